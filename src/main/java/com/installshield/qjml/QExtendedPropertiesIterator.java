/*
 * Walks a parent's extended Properties and gives each entry as a QProperty named by its key.
 * getCurrent pulls the next key from a lazily created enumeration and caches it, so repeated calls
 * return the same entry until getNext clears the cache.
 */
package com.installshield.qjml;

import com.jxml.quick.access.QIterator;

import java.util.Enumeration;
import java.util.Properties;

public class QExtendedPropertiesIterator implements QIterator {
private Object parent = null;
private Properties props = null;
private Object curKey = null;
private Enumeration keys = null;

public void clear() {
    keys = null;
    curKey = null;
}

public Object getCurrent() {
    // A cached key means getCurrent was already called for this step, so the same entry is
    // rebuilt.
    if ( curKey != null )
	return new QProperty( curKey.toString(), props.get( curKey ).getClass(), props.get( curKey ), true );

    verifyKeys();

    if ( keys.hasMoreElements() ) {
	curKey = keys.nextElement();
	Object v = props.get( curKey );
	return new QProperty( curKey.toString(), v.getClass(), v, true );
    }
    else {
	return null;
    }
}

/**
 * Does not advance the enumeration itself; the next getCurrent call does.
 */
public void getNext() {
    verifyKeys();
    curKey = null;
}

public Object getParent() {
    return parent;
}

/**
 * Looks only at the enumeration, so once getCurrent has taken the last key this already returns
 * true.
 */
public boolean isComplete() {
    verifyKeys();
    return !keys.hasMoreElements();
}

/**
 * When the reflective call fails, the parent and properties are left as they were and an
 * IllegalArgumentException is thrown.
 */
public void setParent( Object o ) {
    try {
	props = (Properties)o.getClass().getMethod( "getExtendedProperties", new Class[0] ).invoke( o, new Object[0] );
    }
    catch ( Exception e ) {
    	throw new IllegalArgumentException( "parent must have a method getExtendedProperties that returns java.util.Properties" );
    }

    parent = o;
    clear();
}

// for lazy (and single-threaded) initialization of enumerator.
private void verifyKeys() {
    if ( keys == null ) {
	// Reached when no setParent call has succeeded yet.
	if ( props == null )
	    throw new IllegalStateException( "parent not set" );

	keys = props.keys();
    }
}
}
