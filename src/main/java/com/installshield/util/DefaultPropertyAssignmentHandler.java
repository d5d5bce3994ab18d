package com.installshield.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Assigns a bean property from text, as in <code>bean.property=value</code>. The property may be
 * a path through nested beans ("extra.level" sets level on the bean returned by getExtra()).
 */
public class DefaultPropertyAssignmentHandler {
    /**
     * Splits a property path at dots: "a.b.c" gives {"a", "b", "c"}.
     */
    public static String[] parseProperty( String property ) {
        // StringTokenizer drops empty segments: "a..b" gives {"a", "b"}, and "" or "." gives an
        // empty array, which writeProperty rejects.
        StringTokenizer st = new StringTokenizer( property, "." );
        String[] tokens = new String[st.countTokens()];
        for ( int i = 0; i < tokens.length; i++ )
            tokens[i] = st.nextToken().trim();
        return tokens;
    }

    /**
     * Follows all tokens but the last from <code>target</code> through the getters and returns
     * the bean that owns the last property.
     */
    public static Object getPropertyObject( Object target, String[] tokens ) throws Exception {
        Object o = target;
        // With a single token the loop does not run and target itself owns the property.
        for ( int i = 0; i < tokens.length - 1; i++ ) {
            PropertyDescriptor pd = getPropertyDescriptor( o, tokens[i] );
            Method read = pd.getReadMethod();
            if ( read == null )
                throw new IllegalArgumentException( "property " + tokens[i] + " of " + o.getClass().getName() + " cannot be read" );
            o = read.invoke( o, new Object[0] );
            // A null bean along the path stops the walk, since the next property cannot be looked
            // up on it.
            if ( o == null )
                throw new IllegalArgumentException( "property " + tokens[i] + " is null" );
        }
        return o;
    }

    /**
     * Returns the descriptor of the named property of the bean's class.
     *
     * @throws IntrospectionException if the bean has no such property
     */
    public static PropertyDescriptor getPropertyDescriptor( Object bean, String name ) throws IntrospectionException {
        PropertyDescriptor[] pds = Introspector.getBeanInfo( bean.getClass() ).getPropertyDescriptors();
        for ( int i = 0; i < pds.length; i++ ) {
            // Names are compared exactly as the Introspector gives them: getLevel gives "level",
            // but getURL gives "URL".
            if ( pds[i].getName().equals( name ) )
                return pds[i];
        }
        throw new IntrospectionException( "no property " + name + " in " + bean.getClass().getName() );
    }

    /**
     * Makes a value of <code>type</code> from text: the text for String, the single character
     * for char, else through a property editor (primitives and their wrappers have one; the text
     * is trimmed) or a constructor taking one String.
     */
    public Object createObject( Class type, String value ) throws Exception {
        // For Object the text itself is the value.
        if ( type == String.class || type == Object.class )
            return value;
        if ( type == char.class || type == Character.class ) {
            // The text is not trimmed here, so " a" is rejected.
            if ( value.length() != 1 )
                throw new IllegalArgumentException( "not a single character: " + value );
            return Character.valueOf( value.charAt( 0 ) );
        }
        PropertyEditor editor = PropertyEditorManager.findEditor( type );
        if ( editor != null ) {
            // The editor throws IllegalArgumentException for text it cannot parse, such as "abc"
            // for an int.
            editor.setAsText( value.trim() );
            return editor.getValue();
        }
        // With no editor and no public String constructor this throws NoSuchMethodException.
        Constructor c = type.getConstructor( new Class[] { String.class } );
        return c.newInstance( new Object[] { value } );
    }

    /**
     * Sets the property (a dotted path from <code>target</code>) to <code>value</code>.
     */
    public void writeProperty( Object target, String property, Object value ) throws Exception {
        String[] tokens = parseProperty( property );
        if ( tokens.length == 0 )
            throw new IllegalArgumentException( "no property given" );
        Object owner = getPropertyObject( target, tokens );
        PropertyDescriptor pd = getPropertyDescriptor( owner, tokens[tokens.length - 1] );
        Method write = pd.getWriteMethod();
        if ( write == null )
            throw new IllegalArgumentException( "property " + property + " of " + owner.getClass().getName() + " cannot be written" );
        // A null value for a primitive property makes invoke throw IllegalArgumentException.
        write.invoke( owner, new Object[] { value } );
    }

    /**
     * Sets the property (a dotted path from <code>target</code>) to a value made from the text
     * by {@link #createObject(Class, String)}.
     */
    public void writeProperty( Object target, String property, String value ) throws Exception {
        String[] tokens = parseProperty( property );
        if ( tokens.length == 0 )
            throw new IllegalArgumentException( "no property given" );
        Object owner = getPropertyObject( target, tokens );
        // The descriptor is looked up only to get the type the text is converted to.
        PropertyDescriptor pd = getPropertyDescriptor( owner, tokens[tokens.length - 1] );
        // createObject returns Object, so this call goes to the Object overload, which walks the
        // path again, not back into this method.
        writeProperty( target, property, createObject( pd.getPropertyType(), value ) );
    }
}
