// Stand-in for the com.jxml.quick XML binding library (no registry serves it), written from its
// callers in com.installshield.qjml.
package com.jxml.quick.access;

import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.tf.QTargetFactory;

/**
 * A plug-in that stores child elements into a parent object on read (add) and lists them on
 * write (an iterator). Named by a schema property's access="..."; made with the no-arg ctor.
 */
public abstract class QAccess {
	public abstract void add( Object parent, QTargetFactory factory, Object child, QContext context )
		throws QPE;

	public abstract QIterator createIterator();

	public abstract boolean readable( QTargetFactory factory, QContext context ) throws QPE;

	public abstract void setIteratorParent( QIterator i, Object parent, QTargetFactory factory, QContext context )
		throws QPE;

	public abstract boolean writeable( QTargetFactory factory, QContext context ) throws QPE;
}
