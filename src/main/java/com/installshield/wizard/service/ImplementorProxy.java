package com.installshield.wizard.service;

/**
 * Calls a service implementor by method name and parameter types.
 */
public interface ImplementorProxy {
    /**
     * The method is chosen by name and parameter types, so overloads are told apart.
     */
    Object invoke( String name, Class[] parameterTypes, Object[] arguments ) throws ServiceException;

    String getImplementorType();

    /**
     * Ends use of the implementor; LocalWizardServices calls it on shutdown.
     */
    void close() throws ServiceException;
}
