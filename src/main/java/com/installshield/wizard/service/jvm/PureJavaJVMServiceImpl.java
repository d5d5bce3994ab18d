package com.installshield.wizard.service.jvm;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

/**
 * The JVM service in pure Java: the JVM that runs the wizard (java.home) is the one defined
 * JVM, whatever the id. Pure Java has no native launcher, so there is no launcher stub or
 * verify class (error 305); platform implementors name theirs.
 */
public class PureJavaJVMServiceImpl extends AbstractServiceImplementor implements JVMServiceImplementor {
    public PureJavaJVMServiceImpl() {
    }

    public boolean isJVMDefined( String jvmId ) throws ServiceException {
        return true;
    }

    /**
     * Returns the java program of the running JVM.
     */
    public String getJVMFile( String jvmId ) throws ServiceException {
        String exe = System.getProperty( "os.name", "" ).startsWith( "Windows" ) ? "java.exe" : "java";
        return new File( new File( System.getProperty( "java.home" ), "bin" ), exe ).getAbsolutePath();
    }

    public String[] getJVMSearchFiles( String jvmId ) throws ServiceException {
        return new String[0];
    }

    /**
     * Returns the resource of the native launcher stub of the platform.
     */
    protected String getPlatformLauncherResource() throws ServiceException {
        throw new ServiceException( 305, "no native launcher in pure Java" );
    }

    /**
     * Returns the resource of the class archive a launcher runs to verify a JVM.
     */
    protected String getVerifyClassResource() throws ServiceException {
        throw new ServiceException( 305, "no native launcher in pure Java" );
    }
}
