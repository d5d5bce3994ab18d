/*
 * Answers product registry lookups on Linux. It asks the inherited pure-Java registry first and,
 * only when that has no record, queries the rpm database through shell commands. Each rpm query
 * names a package as UID-major.minor-maintenance, so UID foo at version 1.2.3 becomes foo-1.2-3,
 * and it runs under sh -c. getNewestInstance is built on getInstalledInstance, and
 * getSoftwareObject builds a record from several separate rpm runs through getPackageInfo.
 * Compatibility is scored from the host's rpm version by a GenericLinuxCommands helper.
 */
package com.ibm.wizard.platform.linux;

import com.ibm.wizard.platform.linux.utils.RPM;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.registry.PureJavaRegistryServiceImpl;
import com.installshield.product.service.registry.RegistryServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class LinuxRegistryServiceImpl extends PureJavaRegistryServiceImpl implements RegistryServiceImplementor
{
    private static final String copyright = "(C) Copyright Sample Vendor 2000.";
    /**
     * The query formats are wrapped in single quotes so sh passes the %{...} tags to rpm unchanged
     * as one argument.
     */
    private static String SH = "sh", C = "-c", RPMQ = "rpm -q ";
	private static String RPMQUERY = "rpm -q --queryformat ", NAME = "'%{NAME}-%{VERSION}-%{RELEASE}'";
	
	private static String VENDOR = "'%{VENDOR}'", URL = "'%{URL}'", DESCRIPTION = "'%{DESCRIPTION}'";
	
	GenericLinuxCommands commandLineInterface = new GenericLinuxCommands();

	public LinuxRegistryServiceImpl() throws ServiceException 
	{
    }

	/**
	 * Builds sh -c <command> so one string holding spaces and quotes is split by the shell rather
	 * than by Runtime.exec.
	 */
	private String[] getCommandArray(String command) {

        String [] cmdArray = new String[3];
        
		cmdArray[0] = SH;
        cmdArray[1] = C; 
        cmdArray[2] = command; 

		return cmdArray;
    }

	/**
	 * Checks to see if the specified product is registered on the system, falling back
	 * to an rpm query when the registry does not know it.
	 */
	
	public int getInstalledInstance(SoftwareObjectKey key, String parentKeyUID) throws ServiceException 
	{
        int instance = super.getInstalledInstance (key, parentKeyUID);
		
		// -1 means not registered; only then is rpm asked. rpm holds one instance of a package, so
		// it is asked for instance 0 or 1 only, and a package it finds is reported as instance 1.
		if(instance == -1 && key.getInstance() <= 1) {
		
			CommandLineListener cll = new CommandLineListener();
		
			// For UID foo at version 1.2.3 this runs rpm -q foo-1.2-3. Only the exit code is read,
			// and 0 means rpm knows the package.
			String [] cmdArray = getCommandArray(RPMQ + key.getUID() + "-" + key.getVersion().getMajor() + "." + key.getVersion().getMinor() + "-" + key.getVersion().getMaintenance());

			new JProcessCommand(cll, cmdArray, null, true);

			if(cll.getReturnCode() == 0) {
				instance = 1;
			}
		}

        return instance;
    }

	public String getName() 
	{
        return "LinuxRegistryServiceImpl";
    }

	public int getNewestInstance(SoftwareObjectKey key) throws ServiceException {
        // Probes instances upward from the first one found until a lookup returns -1, then steps
        // back one.
        int newestInstance = getInstalledInstance(key, "");

        // Example: a key at instance 0 that the registry lacks but rpm finds gives 1 here. The
        // loop then asks for instance 1, which rpm again answers with 1, and instance 2, which is
        // above the rpm limit and gives -1. The result is 2 - 1 = 1.
        if (newestInstance != -1) {
            SoftwareObjectKey _key = (SoftwareObjectKey) key.clone();

            do {
                _key.setInstance(_key.getInstance() + 1);
                newestInstance = getInstalledInstance(_key, "");
            } while (newestInstance != -1);

            newestInstance = _key.getInstance() - 1;
        }
		
        return newestInstance;
    }


	/**
	 * Runs rpm with one queryformat tag and returns rpm's output as the value. A non-zero exit
	 * throws ServiceException 315 carrying that output as its text.
	 */
	private String getPackageInfo(SoftwareObjectKey key, String queryItem) throws ServiceException {
		CommandLineListener cll = new CommandLineListener();
        String [] cmdArray = getCommandArray(RPMQUERY + queryItem + " " + key.getUID() + "-" + key.getVersion().getMajor() + "." + key.getVersion().getMinor() + "-" + key.getVersion().getMaintenance());
		
		new JProcessCommand(cll, cmdArray, null, true);
		
		if(cll.getReturnCode() != 0) {
			throw new ServiceException(315, cll.getOutput());
		}
		
        return cll.getOutput();
	}

	public SoftwareObject getSoftwareObject(SoftwareObjectKey key) throws ServiceException {
        SoftwareObject obj = super.getSoftwareObject(key);

        if (obj != null)
            return obj;

		String [] command = getCommandArray(RPMQ + key.getUID() + "-" + key.getVersion().getMajor() + "." + key.getVersion().getMinor() + "-" + key.getVersion().getMaintenance());
		
        Process process = null;
        try  {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = in.readLine();

            // Output lines are read and discarded until end of stream so rpm cannot stall on a
            // full pipe before waitFor.
            while (line != null) {
                line = in.readLine();
            }

			process.waitFor();

            // A non-zero exit means rpm does not know the package, so null is returned and no
            // further rpm runs happen. An IOException or interruption instead falls through to
            // building the object.
            if (process.exitValue() != 0) {
                return null;
            }		
        } catch (IOException ie) {
            System.out.println("Error in rpm query process in getSoftwareObject");
        } catch (InterruptedException _ie) {
            System.out.println("Error in process.waitFor().");
        } finally {
            if (process != null) {
                try {
                    process.getInputStream().close();
                    process.getErrorStream().close();
                    process.getOutputStream().close();
                } catch (IOException e) {
                }
            }
        }
  
        // The display name is the bare UID. The other four fields each cost one more rpm run, and
        // the first one that fails throws ServiceException out of this method.
        GenericSoftwareObject genericObject = new GenericSoftwareObject();
        genericObject.setKey(key);
        genericObject.setDisplayName(key.getUID());
        genericObject.setName(getPackageInfo(key, NAME));
        genericObject.setVendor(getPackageInfo(key, VENDOR));
        genericObject.setVendorWebsite(getPackageInfo(key, URL));
        genericObject.setDescription(getPackageInfo(key, DESCRIPTION));
        
        return genericObject; 
    }

	/**
	 * Returns 5 on x86 Linux when the host supports rpm 3 or rpm 4, otherwise 0. Any exception
	 * from the checks is swallowed and leaves 0, with a stack trace printed only when is.debug is
	 * set.
	 */
	public int getSystemCompatibility()
	{
		int compatibility = 0;
		RPM rpm3 = new RPM(Integer.toString(3), "");
		RPM rpm4 = new RPM(Integer.toString(4), "");
		
		try
		{
			if (LinuxPlatform.isCompatibleWith(LinuxPlatform.LINUX_ANY, LinuxPlatform.ARCH_X86))
			{
				if(commandLineInterface.isHostRPMSupported(rpm3))
				{
					commandLineInterface.returnCorrectDistribution();
					compatibility = 5;
				}

				else if(commandLineInterface.isHostRPMSupported(rpm4))
				{
					compatibility = 5;
				}
			}
		}
		catch (Exception e)
		{
			if (System.getProperty("is.debug") != null)
			{
				e.printStackTrace();
			}
		}
		
		if(System.getProperty("is.debug") != null) {
			System.out.println("rpmspec.debug - registry service - valid rpm version detected - returning system compatability " + compatibility);
		}

		return compatibility;
	}

	/**
	 * getToken
	 * returns the specified token from the incoming string
	 */

	private String getToken(String input, String delimiter, int retrieve) {
		// Calls nextToken retrieve times and returns the last token, so retrieve counts from 1:
		// getToken("a-b-c", "-", 2) gives b. A retrieve of 0 or less returns null, and one above
		// the token count throws NoSuchElementException.
		int i = 0;
		String _token = null;
		StringTokenizer st = new StringTokenizer(input, delimiter);

		while(i < retrieve) {
			_token = st.nextToken();
			i++;
		}

		return _token;
	}
}
