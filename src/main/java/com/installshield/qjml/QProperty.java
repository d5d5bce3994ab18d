package com.installshield.qjml;

import com.jxml.quick.QContext;

/**
 * One extended property as QJML writes it: a name, the class of the value and the value, which is
 * either its text (for strings and wrapper types) or a bean.
 */
public class QProperty {
	private String name = null;
	private Class type = null;
	private Object value = null;

public QProperty() {
}
/**
 * The live flag (the value is the property's object itself) is not kept.
 */
public QProperty( String name, Class type, Object value, boolean live ) {
	this.name = name;
	this.type = type;
	this.value = value;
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
 * Returns the value converted to the property's type: text read from a document becomes the
 * wrapper type named by type (for example java.lang.Integer); beans and strings are returned as
 * they are.
 */
public Object getValue( QContext context ) throws Exception {
	// A null value or type, or a value that is already of the type (a bean, a string, an earlier
	// converted wrapper), is returned unchanged.
	if ( value == null || type == null || type.isInstance( value ) )
		return value;
	// Text "42" with type java.lang.Integer goes through Integer.valueOf(String) and gives 42; a
	// type without a public static valueOf(String) throws NoSuchMethodException.
	return type.getMethod( "valueOf", new Class[] { String.class } ).invoke( null, new Object[] { value } );
}
}
