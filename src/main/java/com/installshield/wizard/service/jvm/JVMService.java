package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * The JVM service ("jvmService"): the JVMs that launchers written by the install can use.
 * Its platform id selects the launcher extra of a Launcher action.
 */
public interface JVMService extends Service {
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
