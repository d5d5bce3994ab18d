package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceImplementor;
import com.installshield.wizard.service.ServiceException;

/**
 * An implementor of the system utility service; it has the methods of
 * {@link SystemUtilService}.
 */
public interface SystemUtilServiceImplementor extends ServiceImplementor {
    /**
     * Returns the variable's value as this process sees it, or null.
     */
    String getEnvironmentVariable( String name ) throws ServiceException;

    /**
     * Returns the value as the platform stores it for the scope (1 system, 2 user) without
     * expanding references to other variables, or null.
     */
    String getRawEnvironmentVariable( String name, int scope ) throws ServiceException;

    /**
     * Sets the variable for the scope (1 system, 2 user), replacing any value. The pure Java
     * implementor cannot change the system, so it keeps the value in memory for later reads
     * through the same service.
     */
    void setEnvironmentVariable( String name, String value, int scope ) throws ServiceException;

    /**
     * Adds <code>value</code> at the end, after <code>separator</code> if the variable has a value.
     */
    void appendEnvironmentVariable( String name, String value, String separator, int scope ) throws ServiceException;

    /**
     * Adds <code>value</code> at the front, before <code>separator</code> if the variable has a
     * value.
     */
    void prependEnvironmentVariable( String name, String value, String separator, int scope ) throws ServiceException;

    /**
     * Undoes appendEnvironmentVariable: removes <code>value</code> and its separator from the end.
     */
    void unAppendEnvironmentVariable( String name, String value, String separator, int scope ) throws ServiceException;

    /**
     * Undoes prependEnvironmentVariable: removes <code>value</code> and its separator from the
     * front.
     */
    void unPrependEnvironmentVariable( String name, String value, String separator, int scope ) throws ServiceException;

    /**
     * Removes the variable for the scope. In the pure Java implementor later reads return null
     * even if the process environment still holds it; a null or empty name is refused.
     */
    void deleteEnvironmentVariable( String name, int scope ) throws ServiceException;

    /**
     * Records that the machine must restart for the install to take full effect.
     */
    void setRebootRequired( boolean required ) throws ServiceException;

    /**
     * Deletes the file when the program ends.
     */
    void deleteFileOnExit( String path ) throws ServiceException;

    /**
     * Deletes the folder when the program ends, with its contents if <code>recurse</code>
     * (else only if empty by then).
     */
    void deleteDirectoryOnExit( String path, boolean recurse ) throws ServiceException;
}
