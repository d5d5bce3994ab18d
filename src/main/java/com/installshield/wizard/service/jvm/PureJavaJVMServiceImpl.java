package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

/**
 * The JVM service in pure Java: the JVM that runs the wizard (java.home) is the one defined
 * JVM, whatever the id.
 */
public class PureJavaJVMServiceImpl extends AbstractServiceImplementor implements JVMServiceImplementor {
    /**
     * Any id, even null, counts as defined, because the running JVM serves for every id.
     */
    public boolean isJVMDefined( String jvmId ) throws ServiceException {
        return true;
    }

    /**
     * Returns the java program of the running JVM.
     */
    public String getJVMFile( String jvmId ) throws ServiceException {
        // The program is java.exe only where os.name starts with Windows; if os.name is missing,
        // plain java is used.
        String exe = System.getProperty( "os.name", "" ).startsWith( "Windows" ) ? "java.exe" : "java";
        return new File( new File( System.getProperty( "java.home" ), "bin" ), exe ).getAbsolutePath();
    }

    public String[] getJVMSearchFiles( String jvmId ) throws ServiceException {
        return new String[0];
    }
}
