/*
 * Routes calls made by method name and parameter types to a service implementor through
 * reflection, limited to one interface type. The constructor requires that type to be an interface
 * the implementor implements. close cleans up the implementor once and then drops it, after which
 * getImplementorType and invoke throw IllegalStateException.
 */
package com.installshield.wizard.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class LocalImplementorProxy implements ImplementorProxy {
    private Class implementorType;

    private ServiceImplementor impl;

    LocalImplementorProxy( Class implementorType, ServiceImplementor impl ) {
	this.implementorType = implementorType;
	this.impl = impl;
	
	if ( !implementorType.isInterface() ) {
	    throw new IllegalArgumentException( "implementorType " + implementorType + " is not an interface" );
	}

	if ( !implementorType.isInstance( impl ) ) {
	    throw new IllegalArgumentException( "impl " + impl.getClass() + " does not implement " + implementorType );
	}
    }
    
    public void close() throws ServiceException {
	// The null check makes a second close do nothing.
	if ( impl != null ) {
	    impl.cleanup();
	    impl = null;
	}
    }
    
    public String getImplementorType() {
	if ( impl == null ) {
	    throw new IllegalStateException( "proxy has been closed" );
	}
	
	return impl.getClass().getName();
    }
    
    /**
     * Implements method on com.installshield.wizard.service.ImplementorProxy
     */
    public Object invoke( String name, Class[] parameterTypes, Object[] arguments ) throws ServiceException {
	if ( impl == null ) {
	    throw new IllegalStateException( "proxy has been closed" );
	}
	
	Method method = null;
	
	try {
	    // The lookup is on the interface, not the implementor's class, so only the interface's
	    // public methods can be called. A missing one raises code 311 with its signature.
	    method = implementorType.getMethod( name, parameterTypes );
	} catch ( NoSuchMethodException e ) {
	    throw new ServiceException( 311, getImplementorType() + "." + ServiceUtils.methodSignature( name, parameterTypes ) );
	}
	
	try {
	    return method.invoke( impl, arguments );
	} catch ( IllegalAccessException e ) {
	    // the method is a public method of the implementor interface, so there is no
	    // possibility of illegal access
	    throw new Error();
	} catch ( InvocationTargetException e ) {
	    // Unwraps the reflective wrapper so callers get the implementor's own ServiceException.
	    // Any other throwable is wrapped in a new ServiceException.
	    if ( e.getTargetException() instanceof ServiceException ) {
		throw (ServiceException)e.getTargetException();
	    } else {
		throw new ServiceException( e.getTargetException() );
	    }
	}
    }
}
