package com.installshield.qjml;

import com.jxml.quick.QContext;
import com.jxml.quick.QPE;

import java.lang.reflect.InvocationTargetException;

/**
 * One extended property as QJML writes it: a name, the class of the value and the value, which is
 * either its text (for strings and wrapper types) or a bean.
 */
public class QProperty {
	private String name = null;
	private Class type = null;
	private Object value = null;
	private boolean live = false;

public QProperty() {
}
public QProperty( String name, Class type, Object value, boolean live ) {
	this.name = name;
	this.type = type;
	this.value = value;
	this.live = live;
}
public String getName() {
	return name;
}
public void setName( String name ) {
	this.name = name;
}
public Class getType() {
	return type;
}
public void setType( Class type ) {
	this.type = type;
}
public Object getValue() {
	return value;
}
public void setValue( Object value ) {
	this.value = value;
}
/**
 * True when the value is the property's object itself rather than read from a document.
 */
public boolean isLive() {
	return live;
}
/**
 * Returns the value converted to the property's type: text read from a document becomes the
 * wrapper type named by type (for example java.lang.Integer); beans and strings are returned as
 * they are.
 */
public Object getValue( QContext context ) throws Exception {
	if ( value == null || type == null || type.isInstance( value ) )
		return value;
	if ( !( value instanceof String ) )
		throw new QPE( "value of property " + name + " is not a " + type.getName(), context );

	String s = (String)value;
	if ( type == Character.class ) {
		if ( s.length() != 1 )
			throw new QPE( "value of property " + name + " is not a character: " + s, context );
		return new Character( s.charAt( 0 ) );
	}
	try {
		return type.getMethod( "valueOf", new Class[] { String.class } ).invoke( null, new Object[] { s } );
	}
	catch ( InvocationTargetException e ) {
		throw new QPE( e.getCause().toString(), context );
	}
}
}
