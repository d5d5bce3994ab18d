package com.installshield.util;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;

/**
 * Display names of classes and properties.
 */
public class ClassUtils {
    private ClassUtils() {
    }

    /**
     * Returns the display name of the object's class: the BeanInfo's display name when the class
     * has a BeanInfo that gives one, else the unqualified class name as words
     * ("InstallAction" gives "Install Action").
     */
    public static String createObjectDisplayName( Object o ) {
        Class c = o.getClass();
        // the Introspector's default display name is the class name without its package
        String defaultName = c.getName().substring( c.getName().lastIndexOf( '.' ) + 1 );
        // For a nested class "Outer$Inner" the words are made from "Inner", while defaultName
        // keeps "Outer$Inner" to compare with the Introspector's default.
        String shortName = defaultName.substring( defaultName.lastIndexOf( '$' ) + 1 );
        try {
            BeanDescriptor bd = Introspector.getBeanInfo( c ).getBeanDescriptor();
            // A display name equal to the default means the BeanInfo set none of its own, so the
            // formatted class name is used instead.
            if ( bd != null && bd.getDisplayName() != null && !bd.getDisplayName().equals( defaultName ) )
                return bd.getDisplayName();
        }
        catch ( IntrospectionException e ) {
        }
        // Also reached when introspection fails.
        return formatPropertyName( shortName );
    }

    /**
     * Turns a camel-case name into capitalized words: "installLocation" gives
     * "Install Location", "URLPath" gives "URL Path".
     */
    public static String formatPropertyName( String name ) {
        if ( name == null || name.length() == 0 )
            return name;
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < name.length(); i++ ) {
            char c = name.charAt( i );
            if ( i == 0 ) {
                sb.append( Character.toUpperCase( c ) );
                continue;
            }
            char prev = name.charAt( i - 1 );
            boolean nextLower = i + 1 < name.length() && Character.isLowerCase( name.charAt( i + 1 ) );
            // A space goes before a capital that follows a lowercase letter or digit, or that ends
            // a run of capitals and precedes a lowercase letter: "URLPath" splits before 'P', and
            // "Version2Beta" gives "Version2 Beta".
            if ( Character.isUpperCase( c )
                 && ( Character.isLowerCase( prev ) || Character.isDigit( prev ) || ( Character.isUpperCase( prev ) && nextLower ) ) )
                sb.append( ' ' );
            sb.append( c );
        }
        return sb.toString();
    }
}
