package com.installshield.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Expands expressions <code>$NAME(arg1, arg2, ...)</code> with the method of that name. Arguments
 * are split at top-level commas, trimmed and resolved first, so expressions nest, as in
 * <code>$P($P(beanId).key.UID)</code>; a method's result is resolved again. Text that is not an
 * expression of a known method is kept as it is.
 */
public class StringResolver {
    /** Bounds the resolution of results that hold expressions again. */
    private static final int MAX_DEPTH = 16;

    private Hashtable methods = new Hashtable();

    /**
     * Adds a method; it replaces a method of the same name.
     */
    public void addMethod( StringResolverMethod method ) {
        methods.put( method.getName(), method );
    }

    public void removeMethod( StringResolverMethod method ) {
        if( methods.get( method.getName() ) == method )
            methods.remove( method.getName() );
    }

    /**
     * Resolves the string; an expression that cannot be resolved stays in the result as written.
     */
    public String resolve( String s ) {
        try {
            return resolve( s, false, 0 );
        }
        catch( StringResolverException e ) {
            // not thrown when not validating
            return s;
        }
    }

    /**
     * Resolves the string; an expression that cannot be resolved throws.
     */
    public String resolveWithValidation( String s ) throws StringResolverException {
        return resolve( s, true, 0 );
    }

    private String resolve( String s, boolean validate, int depth ) throws StringResolverException {
        if( s == null || s.indexOf( '$' ) < 0 )
            return s;
        StringBuffer out = new StringBuffer();
        int i = 0;
        while( i < s.length() ) {
            char c = s.charAt( i );
            if( c == '$' ) {
                int j = i + 1;
                while( j < s.length() && Character.isJavaIdentifierPart( s.charAt( j ) ) && s.charAt( j ) != '$' )
                    j++;
                StringResolverMethod method = j > i + 1 && j < s.length() && s.charAt( j ) == '('
                    ? (StringResolverMethod)methods.get( s.substring( i + 1, j ) ) : null;
                int end = method != null ? closingParen( s, j ) : -1;
                if( end > 0 ) {
                    String expression = s.substring( i, end + 1 );
                    String[] args = splitArgs( s.substring( j + 1, end ) );
                    for( int k = 0; k < args.length; k++ )
                        args[k] = resolve( args[k], validate, depth );
                    String value = null;
                    try {
                        value = method.evaluate( args );
                    }
                    catch( Exception e ) {
                        if( validate )
                            throw new StringResolverException( errorText( expression ) + ": " + e );
                    }
                    if( value == null ) {
                        if( validate )
                            throw new StringResolverException( errorText( expression ) );
                        out.append( expression );
                    }
                    else {
                        out.append( depth < MAX_DEPTH ? resolve( value, validate, depth + 1 ) : value );
                    }
                    i = end + 1;
                    continue;
                }
            }
            out.append( c );
            i++;
        }
        return out.toString();
    }

    private static String errorText( String expression ) {
        return LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "StringResolver.resolveError" ) + " " + expression;
    }

    /**
     * Returns the index of the parenthesis that closes the one at open, or -1.
     */
    private static int closingParen( String s, int open ) {
        int level = 0;
        for( int i = open; i < s.length(); i++ ) {
            if( s.charAt( i ) == '(' )
                level++;
            else if( s.charAt( i ) == ')' && --level == 0 )
                return i;
        }
        return -1;
    }

    private static String[] splitArgs( String s ) {
        Vector args = new Vector();
        int level = 0;
        int start = 0;
        for( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt( i );
            if( c == '(' )
                level++;
            else if( c == ')' )
                level--;
            else if( c == ',' && level == 0 ) {
                args.addElement( s.substring( start, i ).trim() );
                start = i + 1;
            }
        }
        args.addElement( s.substring( start ).trim() );
        String[] result = new String[args.size()];
        args.copyInto( result );
        return result;
    }
}
