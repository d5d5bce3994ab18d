/*
 * Lets the Quick XML binding store QProperty children in a parent object's extended Properties and
 * read them back. The parent is reached only through reflection on a public no-argument
 * getExtendedProperties method that returns Properties. Reading goes through a
 * QExtendedPropertiesIterator, which setIteratorParent binds to the parent.
 */
package com.installshield.qjml;

import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.access.QAccess;
import com.jxml.quick.access.QIterator;
import com.jxml.quick.tf.QTargetFactory;

import java.util.Hashtable;
import java.util.Properties;

public class QExtendedPropertiesAccess extends QAccess {
public void add( Object parent, QTargetFactory factory, Object child, QContext context )
    throws QPE {

    Hashtable props = null;
    // Any failure in the reflective call leaves props null, which is then reported as an
    // IllegalArgumentException rather than passed on.
    try {
	props = 
	    (Properties)parent.getClass().getMethod( "getExtendedProperties", new Class[0] ).invoke( parent, new Object[0] );
    }
    catch ( Throwable t ) {
	// failure indicates bad parent
    }

    if ( props == null )
	throw new IllegalArgumentException( "parent a method getExtendedProperties that returns java.util.Properties" );

    if ( !( child instanceof QProperty ) )
    	throw new QPE( "type mismatch: expected parent to be of type QProperty",
	    context );

    QProperty p = (QProperty)child;
    try {
	// The value is resolved against the context first; a Hashtable rejects null keys and values,
	// and any such non-QPE error is wrapped in a QPE with the context.
	props.put( p.getName(), p.getValue( context ) );
    }
    catch ( QPE qpe ) {
	throw qpe;
    }
    catch ( Exception e ) {
	throw new QPE( e, context );
    }
}

public QIterator createIterator() {
    return new QExtendedPropertiesIterator();
}

public boolean readable( QTargetFactory factory, QContext context )
    throws QPE {
    return true;
}

public void setIteratorParent( QIterator i, Object parent, QTargetFactory factory, QContext context )
    throws QPE {

    // Assumes the iterator came from createIterator; any other QIterator causes a
    // ClassCastException.
    QExtendedPropertiesIterator itorThis = (QExtendedPropertiesIterator)i;
    itorThis.setParent( parent );
}

public boolean writeable( QTargetFactory factory, QContext context )
    throws QPE {
    return true;
}
}
