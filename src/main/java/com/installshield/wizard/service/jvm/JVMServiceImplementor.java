package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.ServiceImplementor;
import com.installshield.wizard.service.ServiceException;

/**
 * An implementor of the JVM service; it has the methods of {@link JVMService}.
 */
public interface JVMServiceImplementor extends ServiceImplementor {
    /**
     * Returns true if a JVM is known for the JVM id.
     */
    boolean isJVMDefined( String jvmId ) throws ServiceException;

    /**
     * Returns the file that tells a launcher where the JVM for the id is.
     */
    String getJVMFile( String jvmId ) throws ServiceException;

    /**
     * Returns further files a launcher may search for a JVM of the id (may be empty).
     */
    String[] getJVMSearchFiles( String jvmId ) throws ServiceException;
}
