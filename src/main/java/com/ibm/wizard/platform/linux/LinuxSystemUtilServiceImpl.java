/*
 * Manages environment variables on Linux at two levels at once: in shell login scripts, for future
 * sessions, and in the running process through a ProcessEnvironmentVariableManager. Each mutating
 * method checks the name and asks getEnvVarGroup for the system-wide or per-user group of script
 * managers. It edits that group, flags that a logout is needed, then applies the same edit to the
 * process. The script groups are static and built lazily, so all instances share them, and cleanup
 * writes them to disk once per JVM. Compatibility and OS level come from a GenericLinuxCommands
 * helper that getSystemCompatibility swaps for a distribution-specific one.
 */
package com.ibm.wizard.platform.linux;

import com.ibm.wizard.platform.linux.utils.LibraryLoader;
import com.ibm.wizard.platform.linux.utils.LinuxEnvironment;
import com.ibm.wizard.platform.linux.utils.ProcessEnvironmentVariableManager;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.platform.common.environment.BashShellManager;
import com.installshield.wizard.platform.common.environment.BourneShellManager;
import com.installshield.wizard.platform.common.environment.CShellManager;
import com.installshield.wizard.platform.common.environment.EnvironmentVariableManager;
import com.installshield.wizard.platform.common.environment.EnvironmentVariableManagerGroup;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl;

import java.io.File;
import java.io.IOException;

/**
 * Implementation of the Linux system util service.
 * 
 * <P>This implementation class provides system utility support for Linux.
 */

public class LinuxSystemUtilServiceImpl extends PureJavaSystemUtilServiceImpl {
    private static final String copyright = "(C) Copyright Sample Vendor 2000.";

	public static final String PLATFORM_ID = "linux";
    /**
     * Starts generic. getSystemCompatibility replaces it with the object returnCorrectDistribution
     * returns, and getOSServiceLevel uses whichever one is current.
     */
    private GenericLinuxCommands commandLineInterface = new GenericLinuxCommands();

	private static final String systemCshScript = "/etc/.login";
	private static final String userCshScript = ".login";

	private static final String systemBourneScript = "/etc/profile";
	private static final String userBourneScript = ".profile";
	private static final String userBashProfileScript = ".bash_profile";
	private static final String userBashLoginScript = ".bash_login";

	/**
	 * Shared by every instance and built on first use by getEnvVarGroup. Each stays null until
	 * then and is reset to null if building it fails.
	 */
	private static EnvironmentVariableManagerGroup userEnvVarGroup, systemEnvVarGroup;
    /**
     * Per instance and created inside getEnvVarGroup, so every method that uses it calls
     * getEnvVarGroup first.
     */
    private ProcessEnvironmentVariableManager currentProcessEnvVarManager;
	/**
	 * Static, so after the first cleanup on any instance, later cleanup calls write nothing.
	 */
	private static boolean envVarsCleanedUp = false;

public void appendEnvironmentVariable( String name, String value, String separator, int scope ) throws ServiceException
 {
	verifyVariableName( name );

	EnvironmentVariableManagerGroup envVarGroup = getEnvVarGroup( scope );
	if ( envVarGroup != null )
	{	
		envVarGroup.appendVariable( name, value, separator );
		setLogoutRequired( true );
	}
	// The process copy is changed as well, because the script edits only reach new login sessions.
	currentProcessEnvVarManager.appendVariable( name, value, separator );
}/*--------------End function appendEnvironmentVariable()----------*/


/**
 * Writes pending script edits to disk through makeUpdatePersistent for whichever groups have been
 * built.
 */
public void cleanup() throws ServiceException
 {

	if ( ! envVarsCleanedUp )
	{
		if ( userEnvVarGroup != null )
			userEnvVarGroup.makeUpdatePersistent();
		
		if ( systemEnvVarGroup != null )
			systemEnvVarGroup.makeUpdatePersistent();

		envVarsCleanedUp = true;
	}

}/*--------------End function cleanup()----------------------------*/


public void deleteEnvironmentVariable( String name ) throws ServiceException
 {
	// Scope 2 selects the per-user scripts unless the process runs as root.
	deleteEnvironmentVariable( name, 2 );
}/*--------------End function deleteEnvironmentVariable()----------*/


public void deleteEnvironmentVariable( String name, int scope ) throws ServiceException
 {
	verifyVariableName( name );

	EnvironmentVariableManagerGroup envVarGroup = getEnvVarGroup( scope );
	if ( envVarGroup != null )
	{	
		envVarGroup.deleteVariable( name );
		setLogoutRequired( true );
	}
	currentProcessEnvVarManager.deleteVariable( name );
}/*----------End function deleteEnvironmentVariable()---------------*/


private EnvironmentVariableManagerGroup getEnvVarGroup( int scope ) throws ServiceException
 {
	EnvironmentVariableManagerGroup envVarGroup = null;
	EnvironmentVariableManager envVarManager = null;

	if ( currentProcessEnvVarManager == null )
		currentProcessEnvVarManager = new ProcessEnvironmentVariableManager();

	try
	{

		// Scope 1 or the root user selects the system scripts, so for root even scope 2 edits
		// /etc/profile and /etc/.login. Any other scope for a normal user edits files under
		// user.home.
		if ( scope == 1 ||  System.getProperty( "user.name" ).equals( "root" ) )
		{
			if ( systemEnvVarGroup == null )
			{
					systemEnvVarGroup = new EnvironmentVariableManagerGroup();

					File systemBourne = new File( systemBourneScript );
					// Only scripts that exist are added, each initialized before it joins the
					// group. If none exist the group is empty and edits reach only the process.
					if ( systemBourne.exists())
					{
						envVarManager = new BourneShellManager( systemBourneScript );
						envVarManager.initialize();
						systemEnvVarGroup.add( envVarManager );
					}

					File systemC = new File(systemCshScript);
					if (systemC.exists())
					{
						envVarManager = new CShellManager( systemCshScript );
						envVarManager.initialize();
						systemEnvVarGroup.add( envVarManager );
					}
			}
			envVarGroup = systemEnvVarGroup;
		}
		else
		{
			if ( userEnvVarGroup == null )
			{
				userEnvVarGroup = new EnvironmentVariableManagerGroup();

				// User scripts join in the order .profile, .bash_profile, .bash_login, .login,
				// each resolved against user.home.
				File bourneShell = new File( System.getProperty("user.home"), userBourneScript);
				if ( bourneShell.exists() )
				{
					envVarManager = new BourneShellManager( bourneShell.getAbsolutePath() );
					envVarManager.initialize();
					userEnvVarGroup.add( envVarManager );
				}

				File bashProfile = new File( System.getProperty("user.home"), userBashProfileScript);
				if ( bashProfile.exists() )
				{
					envVarManager = new BashShellManager( bashProfile.getAbsolutePath() );
					envVarManager.initialize();
					userEnvVarGroup.add( envVarManager );
				}

				File bashLogin = new File( System.getProperty("user.home"), userBashLoginScript);
				if ( bashLogin.exists() )
				{
					envVarManager = new BashShellManager( bashLogin.getAbsolutePath() );
					envVarManager.initialize();
					userEnvVarGroup.add( envVarManager );
				}

				File cShell = new File( System.getProperty("user.home"), userCshScript);
				if ( cShell.exists() )
				{
					envVarManager = new CShellManager( cShell.getAbsolutePath() );
					envVarManager.initialize();
					userEnvVarGroup.add( envVarManager );
				}
			}
			envVarGroup = userEnvVarGroup;
		}
	}
	catch ( IOException ioe )
	{
		// A failed initialize drops the half-built static group, so the next call builds it again.
		if ( scope == 1 ||  System.getProperty( "user.name" ).equals( "root" ) )
			systemEnvVarGroup = null;
		else
			userEnvVarGroup = null;
		throw new ServiceException( ioe );
	}

	return envVarGroup;

}/*------------------------End function getEnvVarGroup()-----------*/


public String getEnvironmentVariable( String name ) throws ServiceException
 {

	// Reads the process environment through LinuxEnvironment rather than the login scripts;
	// getRawEnvironmentVariable reads the scripts instead.
	return LinuxEnvironment.getProcessEnvironmentVariable( name );

}/*----------------End function getEnvironmentVariable()-----------*/


public String getName()
 {
	return "systemUtilService";

}/*----------------------------End method getName()----------------*/


public String getOSServiceLevel() throws ServiceException
 {
	// Reports the kernel version from the current helper, which is the distribution-specific one
	// once getSystemCompatibility has run.
	return commandLineInterface.getKernelVersion();
}/*------------------End function getOSServiceLevel()--------------*/


protected String getPlatformIdImpl()
 {
	return PLATFORM_ID;
}/*----------------------End function getPlatformIdImpl()----------*/


/**
 * Returns the value recorded in the chosen group of scripts, which can differ from the process
 * value getEnvironmentVariable returns.
 */
public String getRawEnvironmentVariable( String name, int scope ) throws ServiceException
 {
	verifyVariableName( name );

	EnvironmentVariableManagerGroup envVarGroup = getEnvVarGroup( scope );
	if ( envVarGroup != null )
		return envVarGroup.getVariable( name );

	return null;

}/*---------------End function getRawEnvironmentVariable()-----------*/


/**
 * Scores 5 on x86 Linux and 0 otherwise. An exception while picking the distribution helper leaves
 * 0 and keeps the previous helper.
 */
public int getSystemCompatibility() {
	int compatibility = 0;

	try {
		if (LinuxPlatform.isCompatibleWith(LinuxPlatform.LINUX_ANY, LinuxPlatform.ARCH_X86)) {
			commandLineInterface = commandLineInterface.returnCorrectDistribution();
			compatibility = 5;
		}
	} catch (Exception e) {
		if (System.getProperty("is.debug") != null)	{
			e.printStackTrace();
		}
	}

	return compatibility;
}

 
protected void initialized() {
	super.initialized();
	// Loads the native library once the parent's initialization has run, passing it getServices().
	LibraryLoader.loadLibrary( getServices() );
}/*-------------------End function initialized()-------------------*/


public void prependEnvironmentVariable( String name, String value, String separator, int scope )	throws ServiceException
 {
	verifyVariableName( name );

	EnvironmentVariableManagerGroup envVarGroup = getEnvVarGroup( scope );
	if ( envVarGroup != null )
	{	
		envVarGroup.prependVariable( name, value, separator );
		setLogoutRequired( true );
	}
	currentProcessEnvVarManager.prependVariable( name, value, separator );
}/*-----------------End function prependEnvironmentVariable()-------*/


public void setEnvironmentVariable( String name, String value )	throws ServiceException
 {
	// Defaults to scope 2, which is the per-user scripts for a non-root user.
	setEnvironmentVariable( name, value, 2 );
}/*------------------End function setEnvironmentVariable()...-------*/


public void setEnvironmentVariable( String name, String value, int scope ) throws ServiceException
 {
	verifyVariableName( name );

	EnvironmentVariableManagerGroup envVarGroup = getEnvVarGroup( scope );
	if ( envVarGroup != null )
	{	
		envVarGroup.setVariable( name, value );
		setLogoutRequired( true );
	}
	currentProcessEnvVarManager.setVariable( name, value );
}/*---------------------End function setEnvironmentVariable()------*/


public void unAppendEnvironmentVariable( String name, String value, String separator, int scope )	throws ServiceException
 {
	verifyVariableName( name );

	EnvironmentVariableManagerGroup envVarGroup = getEnvVarGroup( scope );
	if ( envVarGroup != null )
	{	
		envVarGroup.unAppendVariable( name, value, separator );
		setLogoutRequired( true );
	}
	currentProcessEnvVarManager.unAppendVariable( name, value, separator );
}/*-------------End function unAppendEnvironmentVariable()---------*/


public void unPrependEnvironmentVariable( String name, String value, String separator, int scope )	throws ServiceException
 {
	verifyVariableName( name );

	EnvironmentVariableManagerGroup envVarGroup = getEnvVarGroup( scope );
	if ( envVarGroup != null )
	{	
		envVarGroup.unPrependVariable( name, value, separator );
		setLogoutRequired( true );
	}
	currentProcessEnvVarManager.unPrependVariable( name, value, separator );
}/*-------------END function unPrependEnvironmentVariable()---------*/


private void verifyVariableName( String name ) throws ServiceException
 {
	// A null or empty name fails with ServiceException 399 and the localized
	// systemUtil.variableNameRequired text before any group or process state is touched.
	if ( name == null || name.length() == 0 )
		throw new ServiceException( 399, LocalizedStringResolver.resolve( LinuxResources.NAME, "systemUtil.variableNameRequired" ) );
}/*-------------------End function verifyVariableName()------------*/

}
