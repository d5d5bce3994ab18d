package com.ibm.wizard.platform.linux;

import com.installshield.wizard.service.ServiceException;

/**
 * LinuxPlatform provides methods for reliably determining system information.
 */

public class LinuxPlatform {

    private static final String copyright = "(C) Copyright Example Vendor 2000.";

    /**
     * Value indicating all Linuxes.
     */
    public static final int LINUX_ANY = 1;


    /**
     * Value indicating any architecture.
     */
    public static final int ARCH_ANY = 0;

    /**
     * static strings for runtime
     */
    private static final String SH = "sh";
    private static final String C = "-c";
    /**
     * This is an rpm query that prints only the package VERSION, to be run through sh -c.
     */
    private static final String QUERY = "rpm -q --queryformat '%VERSION'";
    private static String[] distributions;
    private static String[] versions;

    /**
     * Value indicating the x86 architecture.
     */
    public static final int ARCH_X86 = 0;

    static {
        try {
            // names of RedHat release file, SuSE release file, OpenLinux, etc:

           distributions = new String[4] ;
	   // Each entry is paired by index with versions below, e.g. "redhat-release" with "61".
	   distributions[0] = "redhat-release"; 
	   distributions[1] = "OpenLinux";
	   distributions[2] = "aaa_base";
	   distributions[3] = "turbolinux-release-srv";

           // versions matching the distributions above:
          versions = new String[4];
	  versions[0] = "61"; 
	  versions[1]  = "24";
	  versions[2]  = "63";
	  versions[3] = "60";


        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapping the command in sh -c lets shell quoting and pipes in the command string work.
     */
    private static String[] getCommandArray( String command )
    {
       String[] commandArray = new String[3];

        commandArray[0] = SH;
        commandArray[1] = C;
        commandArray[2] = command;

        return( commandArray );
    }



    /**
     * Determines whether this is the default Linux Platform.
     *
     * @param platform The Linux platform (should currently only be LINUX_ANY)
     * @param architecture The architecture of the platform (should be ARCH_ANY)
     *
     * @return Is this platform compatible with the LinuxJVM being used as default?
     */
    public static boolean isCompatibleWith(int platform,int architecture)
                  throws ServiceException 
    {
        int isLinux = 0;
        int isX86 = 0;
        boolean isItLinux = false;
        // The result is true only when os.name begins with "Linux", ignoring case, platform is
        // LINUX_ANY, os.arch contains "86", and a distribution-specific command set is found.
        String operatingSystem = System.getProperty("os.name");
        String linuxString = "Linux";
        
        //check for linux
        if ( (operatingSystem.length() >= linuxString.length()) && 
             operatingSystem.substring(0,linuxString.length()).equalsIgnoreCase(linuxString)   && 
            platform == LINUX_ANY)
        isLinux = 1;

        // Any os.arch containing "86", such as i386, i686 or x86_64, counts as x86.
        if ( System.getProperty("os.arch").indexOf("86") != -1)
        isX86 = 1;

        //if so, check for distributions
        
        if ( isLinux != 0 && isX86 != 0) 
         if  ( ( new GenericLinuxCommands().returnCorrectDistribution()) == null)
            isItLinux = false; 
        else
            isItLinux = true;
            
        return ( isItLinux);
    }
}
