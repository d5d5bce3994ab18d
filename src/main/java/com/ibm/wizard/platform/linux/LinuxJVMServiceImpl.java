/*
 * Supplies the Linux platform id and the launcher and verify resource paths to the pure Java JVM
 * service. It reports compatibility 5 only when LinuxPlatform.isCompatibleWith accepts this
 * system.
 */
package com.ibm.wizard.platform.linux;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.jvm.PureJavaJVMServiceImpl;

public class LinuxJVMServiceImpl extends PureJavaJVMServiceImpl
{
	/**
	 * @see com.installshield.wizard.service.Service#getPlatformId()
	 */
	public String getPlatformId() throws ServiceException
	{
		return "linux.platform";
	}
	
	protected String getPlatformLauncherResource() throws ServiceException
	{
		return "linuxppk/launcher";
	}

	/**
	 * @see com.installshield.wizard.service.PureJavaServiceImplementor#getSystemCompatibility()
	 */
	public int getSystemCompatibility() 
	{
		int compatibility = 0;
        try
        {
            // Unlike the file and desktop services, no command object is swapped in here; any
            // exception is printed and leaves the result at 0.
            if ( LinuxPlatform.isCompatibleWith(LinuxPlatform.LINUX_ANY, LinuxPlatform.ARCH_X86 )   ) 
                compatibility= 5;
        }catch ( Exception e)
        {
            e.printStackTrace();
        }
        return ( compatibility ); 
	}
	
	protected String getVerifyClassResource() throws ServiceException
	{
		return "linuxppk/Verify.jar";
	}
}
