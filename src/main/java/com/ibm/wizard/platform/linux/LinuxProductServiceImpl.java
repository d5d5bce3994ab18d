package com.ibm.wizard.platform.linux;

import com.ibm.wizard.platform.linux.utils.RPM;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductActionEvent;
import com.installshield.product.ProductActionListener;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.actions.Files;
import com.installshield.product.iterators.ProductComponentTreeIterator;
import com.installshield.product.service.product.ProductServiceImplementor;
import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Product service for Linux that records the files each component creates, writes one RPM spec
 * file per component, and registers those spec files in the RPM database through rpmspec after
 * install. After uninstall it removes the matching packages from the RPM database.
 */
public  class LinuxProductServiceImpl extends PureJavaProductServiceImpl implements ProductServiceImplementor, ProductActionListener {


	// a private temporary folder, made on the first spec file and removed after post-install
	private static String specFileDir = null;
	private static String SPEC       = ".spec";
	/**
	 * Replaced with a new Vector for each component in preInstallProductComponent and filled by
	 * productActionPerformed, so each spec file lists only that component's files.
	 */
	private static Vector installedFiles = new Vector();
	private static String uninstallSource = null;
	private static  int nameCounter =0;
	/**
	 * Set by getComponentInfo to name-version-release and read by createSpecFile to name the file,
	 * so getComponentInfo must run first.
	 */
	private static String packageName = new String();

	private static String 	SUCCESS = "The installation completed without errors.";


	/**
	 * Full spec file paths queued across all components; postInstallProduct consumes the list and
	 * then clears it.
	 */
	private static Vector specFiles = new Vector();
	/**
	 * Set by getSystemCompatibility only when rpm 3 or 4 is found; while null, postInstallProduct
	 * skips the RPM database update.
	 */
	private static RPM rpm;
	GenericLinuxCommands commandLineInterface = new GenericLinuxCommands();


  /**
   * This method creates a spec file from the properties.
   * 
   * @param pc ProductComponent
   * 
   */
  private void createSpecFile(ProductComponent pc) 
  {

	// Call getComponentInfo method which takes the values and adds them to the Vector
	Vector vec = getComponentInfo(pc);


        FileWriter specWriter = null;
        try
        {
            // Created once and shared by every spec file until postInstallProduct deletes it and
            // resets the field. The trailing "/" is needed because file names are appended by
            // plain string concatenation.
            if(specFileDir == null)
                specFileDir = java.nio.file.Files.createTempDirectory("specFile").toString() + "/";
	        // packageName was just set by getComponentInfo; "foo-1.0-1" gives
	        // "<dir>/foo-1.0-1.spec".
	        File outFile = new File(packageName);

          specWriter = new FileWriter(specFileDir + outFile + SPEC);
	        for(int i = 0; i<(vec.size()); i++)
		      {
			      specWriter.write((String)vec.elementAt(i));
			      specWriter.write("\n");
		      }

		      // The %files section is written only when the component created files; otherwise the
		      // spec has only the header tags and the description.
		      if(!(installedFiles.size() == 0))
		      {
		        specWriter.write("\n%files\n");

		        for(int fileCounter = 0; fileCounter < (installedFiles.size()); fileCounter++)
		        {
		          File file = (File)installedFiles.elementAt(fileCounter);
				      specWriter.write(file.getAbsolutePath());
				      specWriter.write("\n");
		        }
		      }
            
          specWriter.close();
	      // The path is queued only after the writes succeed; on an IOException nothing is queued,
	      // so rpmspec never runs for this component.
	      specFiles.addElement(specFileDir + packageName + SPEC);
        }
        catch(IOException ioe)
        {
            getServices().logEvent(
                this, "wrn", "Could not create SPEC File"
                );
        }
        finally
        {
            if(specWriter != null)
            {
                try
                {
                    specWriter.close();
                }
                catch(IOException e)
                {
                }
            }
        }
 }  // void createSpecFile()


  /**
   * This method gets the spec file information from the properties.
   * 
   * @param pc ProductComponent
   * 
   * @return	a Vector with the values
   * 
   */
  private Vector getComponentInfo(ProductComponent pc) {

	Dictionary dictionary = pc.getExtendedProperties();                                        //get the product component extended properties
	LinuxProductComponentExtra pce = new LinuxProductComponentExtra();
	String linuxString = "linux";

	// First, pick the linux properties out of the extended properties.  Ignore the other properties.

	Enumeration keys = dictionary.keys();                                                      //check to see if the component has linux properties
	Object currentKey;
	Object currentObject;
	while (keys.hasMoreElements()){
		currentKey = keys.nextElement();
		currentObject = dictionary.get(currentKey);
		// Only an entry keyed "linux" holding a LinuxProductComponentExtra is used; otherwise the
		// defaults of a fresh LinuxProductComponentExtra apply.
		if (currentKey.equals(linuxString) && currentObject instanceof LinuxProductComponentExtra) {
			pce = (LinuxProductComponentExtra)currentObject;
		}
	}

	// Now retrieve them

	packageName    =getFullPackageName(pc)+"-"+getPackageVersion(pc)+"-"+getPackageRelease(pc);

	String packageVendor    =getPackageVendor(pc);
	String packageWebsite   =getPackageWebsite(pc);


	// Turn them into a vector to return them

	Vector info = new Vector();
	info.addElement("Name: " + getFullPackageName(pc));
  info.addElement("Version: " + getPackageVersion(pc));
	info.addElement("Release: " + getPackageRelease(pc));
	// "Required" is treated like an empty value, and "NA" is written instead.
	if(pce.getSummary() != null &&
		!pce.getSummary().equals("") &&
		!pce.getSummary().equals("Required"))
		info.addElement("Summary: " + pce.getSummary());
	else
		info.addElement("Summary: " + "NA");

	if(pce.getCopyright() != null &&
		!pce.getCopyright().equals("") &&
		!pce.getCopyright().equals("Required"))
		info.addElement("License: " + pce.getCopyright());
	else
		info.addElement("License: " + "NA");
	if(pce.getGroup() != null &&
		!pce.getGroup().equals("") &&
		!pce.getGroup().equals("Required"))
		info.addElement("Group: " + pce.getGroup());
	else
		info.addElement("Group: " + "NA");
  if(!packageVendor.equals("") ||
  	 packageVendor == null)
    info.addElement("Vendor: " + getPackageVendor(pc));
  if(!packageWebsite.equals("") ||

  	 packageWebsite == null)
    info.addElement("URL: " + getPackageWebsite(pc));
	if(!pce.getDistribution().equals("") &&
		pce.getDistribution() != null)
		info.addElement("Distribution: " + pce.getDistribution());
	if(!pce.getPackager().equals("") &&
		pce.getPackager() != null)
		info.addElement("Packager: " + pce.getPackager());
	if(!pce.getProvides().equals("") &&
		pce.getProvides() != null)
		info.addElement("Provides: " + pce.getProvides());
	if(pce.getAutoReqProv() == true)
		info.addElement("AutoReqProv: " + "Yes");
	else if(pce.getAutoReqProv() == false)
		info.addElement("AutoReqProv: " + "No");
	if(!pce.getSource().equals("") &&
		pce.getSource() != null)
		info.addElement("Source: " + pce.getSource());
	if(!pce.getPatch().equals("") &&
		pce.getPatch() != null)
		info.addElement("Patch: " + pce.getPatch());

  // The description goes last, after a blank line, because the header tags must come before
  // %description.
  info.addElement("\n" + "%description" + "\n" + pce.getDescription());

	return info;

} // Vector getComponentInfo

/**
 * Returns only the name part, used for the Name tag and as the first part of name-version-release.
 */
private String getFullPackageName(ProductComponent pc)
{

    Dictionary dictionary = pc.getExtendedProperties();                                        //get the product component extended properties
    LinuxProductComponentExtra pce = new LinuxProductComponentExtra();
    String linuxString = "linux";

    // First, pick the linux properties out of the extended properties.  Ignore the other properties.

    Enumeration keys = dictionary.keys();                                                      //check to see if the component has linux properties
    Object currentKey;
    Object currentObject;
    while (keys.hasMoreElements()){
        currentKey = keys.nextElement();
        currentObject = dictionary.get(currentKey);
        if (currentKey.equals(linuxString) && currentObject instanceof LinuxProductComponentExtra) {
            pce = (LinuxProductComponentExtra)currentObject;
		}
    }

    // Now retrieve them

    String packageVersion    = getPackageVersion(pc);
    String packageName = getPackageName(pc);
    String packageRelease = getPackageRelease(pc);

    return packageName;
}

  
  /**
   * This method returns the name of this service implementation.
   * 
   * @return
   * 
   */
  public String getName() {
    return "LinuxProductServiceImpl";
  }


	/**
	 * This method returns the package or product name.
	 * 
	 * @param pc
	 * 
	 * @return
	 * 
	 */
  private String getPackageName(ProductComponent pc) {
    // Spaces in the UID become underscores; "My App" gives "My_App". The spec file name and the
    // RPM queries both use this form.
    return pc.getKey().getUID().replace(' ', '_');
  }


	/**
	 * This method returns the package release.
	 * 
	 * @param pc
	 * 
	 * @return
	 * 
	 */
  private String getPackageRelease(ProductComponent pc) {
    // Uses the first non-empty maintenance number from the component, then its parent, then its
    // grandparent, and defaults to "1". The component must have a parent; only the grandparent may
    // be missing.
    SoftwareVersion sv = pc.getKey().getVersion();
    String release = null;

    // if the component has no maintenance number, fall back to the parent's
    // and then to the grandparent's
    if(sv.getMaintenance().equals(""))
    {
        GenericSoftwareObject parent = pc.getParent();
        SoftwareVersion sv1 = parent.getKey().getVersion();
        if(sv1.getMaintenance().equals(""))
        {
            parent = parent.getParent();
            if(parent != null)
            {
                sv1 = parent.getKey().getVersion();
                if(!sv1.getMaintenance().equals(""))
                {
                    release = sv1.getMaintenance();
                }
            }
        }
        else
        {
            release = sv1.getMaintenance();
        }
    }
    else
    {
        release = sv.getMaintenance();
    }
    if(release == null ||
       release.equals(""))
        release = "1";
    return release;
  }

/**
 * Takes the first non-null vendor from the component, its parent, or its grandparent. Returns ""
 * rather than null.
 */
private String getPackageVendor(ProductComponent pc) {
    String vendor = pc.getVendor();

    if(vendor == null)
    {
        GenericSoftwareObject parent = pc.getParent();
        vendor = parent.getVendor();
        if(vendor == null)
        {
            parent = parent.getParent();
            if(parent != null)
            {
                vendor = parent.getVendor();
            }
        }
    }

    if(vendor == null)
    	vendor = "";
    return vendor;
  }


/**
 * This method gets the version of the package.
 * 
 * @param pc
 * 
 *  */


  private String getPackageVersion(ProductComponent pc) {
    // The component's own version is used if either major or minor is non-empty; major "2" with
    // minor "" gives "2.". The grandparent's version is used only if both parts are non-empty. The
    // default is "1.0".
    SoftwareVersion sv = pc.getKey().getVersion();
    String version = null;

    // if the component has no major and minor version, fall back to the parent's
    // and then to the grandparent's
    if(sv.getMajor().equals("") &&
       sv.getMinor().equals(""))
    {
        GenericSoftwareObject parent = pc.getParent();
        SoftwareVersion sv1 = parent.getKey().getVersion();
        if(sv1.getMajor().equals("") &&
           sv1.getMinor().equals(""))
        {
            parent = parent.getParent();
            if(parent != null)
            {
                sv1 = parent.getKey().getVersion();
                if( !sv1.getMajor().equals("") &&
                    !sv1.getMinor().equals(""))
                {
                    version = sv1.getMajor() + "." + sv1.getMinor();
                }
            }
        }
        else
        {
            version = sv1.getMajor() + "." + sv1.getMinor();
        }
    }
    else
    {
        version = sv.getMajor() + "." + sv.getMinor();
    }
    if(version == null ||
       version.equals(""))
        version = "1.0";
    return version;
  }

/**
 * Takes the first non-null website from the component, its parent, or its grandparent, and returns
 * "" rather than null.
 */
private String getPackageWebsite(ProductComponent pc) {
    String website = pc.getVendorWebsite();

    if(website == null)
    {
        GenericSoftwareObject parent = pc.getParent();
        website = parent.getVendorWebsite();
        if(website == null)
        {
            parent = parent.getParent();
            if(parent != null)
            {
                website = parent.getVendorWebsite();
            }
        }
    }
    
    if(website == null)
    	website = "";	
    
    return website;
}

  
  /**
   * The getsystemcompatability method
   * first looks for rpm version 3, then for rpm version 4
   * if we are unable to find the rpm version 3 or 4, we return 0 to indicate that 
   * we were unable to find a package that matches this system. 
   *
   * @return 5 if we have rpm 3 or 4, 0 otherwise.
   */
   public int getSystemCompatibility()
    { 
	
	// Returns 5 only on x86 Linux with rpm 3 or 4, and rpm 3 is checked first. Any exception
	// leaves the result at 0.
	int ret = 0;
	RPM rpm3 = new RPM(Integer.toString(3),"");
	RPM rpm4 = new RPM(Integer.toString(4),"");

	try { 
		if(LinuxPlatform.isCompatibleWith(LinuxPlatform.LINUX_ANY,LinuxPlatform.ARCH_X86))	
	     	{
			if(commandLineInterface.isHostRPMSupported(rpm3))  //we use default rpm 3 to get rpm version
			{   	        
                   	commandLineInterface.returnCorrectDistribution();
                    	rpm=rpm3;
                    	ret=5;
			} 
                   else if (commandLineInterface.isHostRPMSupported(rpm4))
                   {
                 	rpm=rpm4; 	
			ret=5;
    
                  }
		} 		

           }	
           catch (Exception e)
             { 
                if (System.getProperty("is.debug")!=null)
                {
    			 e.printStackTrace();
   	        }
	     }

         if (System.getProperty("is.debug")!=null)
         { 

    		// rpm may still be null here, or may hold a value from an earlier call.
    		System.out.println("rpmspec.debug - linux product service - detected rpmVersion = " + (rpm == null ? null : rpm.major) + " returning system compatability-" + ret);
   	 }
    return ret;
    }




/**
 * This method goes through a string and parses it based on the token string and integer that is passed in
 * 
 * @param str String
 * @param token String
 * @param num int
 * 
 * @return String
 * 
 */
private String getToken( String str, String token, int num ) {
	// Returns the num-th token, counting from 1; getToken("a b c", " ", 2) gives "b". num of 0 or
	// less returns null, and asking past the last token throws NoSuchElementException.
	int n = 1;
	StringTokenizer st = new StringTokenizer( str, token );
 	String gt = null;
	
	while (n <= num  ) {		
		gt = st.nextToken();
		n += 1;
	}
	return gt;
}



  /**
   * The postinstall action
   * to enter the installed packages into the RPM database
   *
   * @return void
   */
    protected void postInstallProduct(ProductTree p,
                                  ProductActionSupport event)
                                  throws ServiceException
    {
        // The base install runs first so the files in each %files list exist before rpmspec
        // registers them.
        super.postInstallProduct(p, event);
	boolean rpmSpecFailure = false; 
	try
   	{  
		if(rpm!=null) //if RPM is supported   
        	{    
         		if(commandLineInterface.isRPMSpecInstalled(rpm))  //if RPM Spec is installed 
                	{
                   		if(commandLineInterface.isRPMSpecRunnable(rpm)) //if RPM Spec is runnable
                   		{  
		          		//perform the RPM database update operation
                     			//show the status of installation
                     			event.getOperationState().setStatusDescription(LocalizedStringResolver.resolve("com.ibm.wizard.platform.linux.LinuxResources","LinuxProductServiceImpl.updatingRPMDatabase"));
					for (int j = 0; j < specFiles.size(); j++)
                     			{ 
						 
						boolean rpmSpecSuccess = false;
                       				String result = "";
						int k = 0;
						String specFile = (String) specFiles.elementAt(j);
						// Recovers the name between the last '/' and the last '.';
						// "/tmp/specFile123/foo-1.0-1.spec" gives "foo-1.0-1". This relies on the
						// "/" and ".spec" that createSpecFile appends.
						String packageName = specFile.substring(specFile.lastIndexOf('/')+1,specFile.lastIndexOf('.'));
						//first query to check if the package is already entered into RPM DB
						result = commandLineInterface.queryRPMDB(packageName);
						// A package already in the RPM database is skipped; the match is a prefix
						// match on the query output.
						if (!result.startsWith(packageName))
						{    
                                   		//run the command to get into RPM DB  
                                         	 //retry if it fails (after a certian interval & number of retries)  
							while(rpmSpecSuccess == false)
							{
								commandLineInterface.runRpmspec(rpm,specFile);
 								// query again to find if the package is installed                         		
                                				result = commandLineInterface.queryRPMDB(packageName);
                                				if (result.startsWith(packageName))//package now in RPM DB
                                				{ 	
									rpmSpecSuccess = true;
									if (System.getProperty("is.debug")!=null)
                                               				{
                                                   				System.out.println("rpmspec.debug - The RPM package " + packageName + " entered into RPM Db");
 									}
                                				}
					  		//If rpm could not enter it after 12 tries, break out of it
							 	if (k == 12)  
                                   				{  
	                               	 				getServices().logEvent(this, "wrn", "The RPM package " + packageName + " could not be entered into RPM Db");
                              					rpmSpecFailure = true;
								rpmSpecSuccess = true;
                      					}
                 			   		else
                      					{
                                  	 			// An interrupt here goes to the outer catch, which
                                  	 			// ends processing of the remaining spec files; the
                                  	 			// cleanup below still runs.
                                  	 			Thread.sleep(250);
                                 		}
						k++;
							}//while(rpmSpecSuccess == false)
					
					}//if (!result.startsWith(packageName))
				}//for (int j=0;j<specFiles.size();j++)
			
                	 }//if(CommandLineInterface.isRPMSpecRunnable(rpm))
			 else
             		 { 
				 if (System.getProperty("is.debug")!=null)
                   		 {
                         		System.out.println("rpmspec.debug - The RPM Packge is not entered into RPM Db. RPMSpec is not runnable.");
                   		 }

              		 }

         	}//if(CommandLineInterface.isRPMSpecInstalled(rpm))
          	else
       		{
			if (System.getProperty("is.debug")!=null)
             		{  
		  		System.out.println("rpmspec.debug - The RPM Packge is not entered into RPM Db. RPMSpec is not installed.");
           		}
        	}

        }//if (rpm!=null)
     }//try
    catch(Exception e)
     { 
        if (System.getProperty("is.debug")!=null)
        {    
	 		e.printStackTrace();
        }
     }
     // A failed registration is only logged, and installation carries on.
     if (rpmSpecFailure)
     {
     	getServices().logEvent(this, "wrn", "The install could not successfully add the product information into the RPM database. Installation will continue as this is not critical to the installation of the product.");
     }
     // Cleanup runs whether or not rpm was found or an exception occurred. Resetting the directory
     // to null makes the next install create a fresh one.
     specFiles.removeAllElements();
     if (specFileDir != null)
     	commandLineInterface.removeFiles(specFileDir);
     specFileDir = null;
    }  //void postInstallProduct(ProductTree p,ProductActionSupport event)

  
  
  /**
   * The postuninstall action
   * to remove the uninstalled packages from the RPM database
   *
   * @return void
   */
   protected void postUninstallProduct(ProductActionSupport event, String uninstallSource)
   throws ServiceException
   {

	StandardProductTreeIterator treeIterator = null;
    try
    {
      // The tree comes from the source stored by uninstallProduct(String), not from the parameter.
      treeIterator = new StandardProductTreeIterator(getProductTree(LinuxProductServiceImpl.uninstallSource).getRoot());
      ProductComponentTreeIterator pcTreeIterator = new ProductComponentTreeIterator(treeIterator);
      ProductBean pb = pcTreeIterator.getNext(pcTreeIterator.begin());
 
     
      while(pb != pcTreeIterator.end())
      {
		int i = 0;
		boolean removedRPM = false;
         // Must be built the same way as in getComponentInfo, so the query matches the package
         // registered at install.
         String packageName = getFullPackageName((ProductComponent)pb) + "-" + getPackageVersion((ProductComponent)pb) + "-" + getPackageRelease((ProductComponent)pb);

	
		if(System.getProperty("is.debug") != null)
       		{
			System.out.println("rpmspec.debug - querying the RPM DB for package " + packageName);
        	}
         //check if the packgage is present in RPM database by querying the database
	    String result = commandLineInterface.queryRPMDB(packageName);
         //----------if present, run the uninstalall with the command line interface object-----------------
         //check again to if it is removed; if not -try again after a certian interval & number of retries   
         if(result.startsWith(packageName))
         {
      

               event.getOperationState().setStatusDescription(LocalizedStringResolver.resolve("com.ibm.wizard.platform.linux.LinuxResources", "LinuxProductServiceImpl.removingFromRPMDatabase"));
               commandLineInterface.removeRPMPackage(packageName);
               // After the first removal, up to 5 more attempts are made 1 second apart, about 5
               // seconds; if the package is still present, only a warning is logged.
               while(removedRPM == false)
               {
     			result = commandLineInterface.queryRPMDB(packageName);
                    if(!result.startsWith(packageName))
                    {
					if(System.getProperty("is.debug") != null)
					{
         					System.out.println("rpmspec.debug - removed the package " + packageName + " from RPM DB");
       					}
					removedRPM = true;
                    }
                    else
                    {
                               
				//If rpm could not remove it after 5 tries, break out of it
	  		    		if(i >= 5)
               		{ 
					getServices().logEvent(this, "wrn",   "The RPM package " +  packageName + " could not be removed from RPM");
                          removedRPM = true;
				 }
		
                        else
				 {
                          try
                          {
                               Thread.sleep(1000);
                               i++;
					commandLineInterface.removeRPMPackage(packageName);
					} 
				catch(InterruptedException e2)
                           {

                           }
                        }
                    }
            	} //while(removedRPM == false)
         }  //if(result.startsWith(packageName))
	    else
	    {
             if(System.getProperty("is.debug") != null)
		    {
                 System.out.println("rpmspec.debug - query result = " + result + " doesn't match " + packageName);
		    }

	    }
		 pb = pcTreeIterator.getNext(pb);	
	 }//while(pb != pcTreeIterator.end())

		return;
	
	}//try
	catch(ServiceException se)
	{
		// If the tree cannot be read, the whole RPM removal pass is skipped with only a warning.
		getServices().logEvent(this, "wrn", "Error: Could not create tree iterator");
 	}

    }

  
  /**
   * Overrides the PureJavaProductServiceImpl method to record the files created
   * while the component is installed and to write a spec file for it.
   */

    protected boolean preInstallProductComponent(ProductBean pb,
                                         ProductActionSupport action)
                                         throws ServiceException
    {
        // The listener is attached only around the base call, so only this component's createFile
        // events are recorded; finally detaches it even on an exception.
        installedFiles = new Vector();
        pb.getProductTree().addProductActionListener(this);
        boolean shouldInstall;
        try
        {
            shouldInstall = super.preInstallProductComponent(pb, action);
        }
        finally
        {
            pb.getProductTree().removeProductActionListener(this);
        }
        
	    // Written after the base call so %files can list the files just created. This happens only
	    // for ProductComponent beans, and only when rpmspec is present.
	    if(pb instanceof ProductComponent)
            if(commandLineInterface.isRPMSpecInstalled(rpm))
            {
            	createSpecFile((ProductComponent)pb);
            }
        
        return shouldInstall;
    }
    
    public void productActionPerformed(ProductActionEvent e)
    {
        if(e.getSource() instanceof Files &&
           e.getCommand().equals("createFile"))
        {
            // createSpecFile casts these entries to File.
            installedFiles.addElement(e.getData());
        }
    }
    
    
  /**
   * Overrides the ProductService.uninstallProduct method
   */

    protected OperationKey uninstallProduct(ProductTree pt,
                                            ProductActionSupport action)
                                            throws ServiceException
    {
        return super.uninstallProduct(pt, action);
    }

    public OperationKey uninstallProduct(String uninstallSource)
                                         throws ServiceException
    {
        // Kept in a static field because postUninstallProduct reads the source from there.
        this.uninstallSource = uninstallSource;
        return super.uninstallProduct(uninstallSource);
    }
    
}
