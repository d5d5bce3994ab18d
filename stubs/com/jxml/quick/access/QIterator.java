// Stand-in for the com.jxml.quick XML binding library (no registry serves it), written from its
// callers in com.installshield.qjml.
package com.jxml.quick.access;

/**
 * Walks the children that a QAccess writes. getCurrent() returns null when there are no more.
 */
public interface QIterator {
	Object getCurrent();

	void getNext();
}
