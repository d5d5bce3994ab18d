/*
 * Provides the English-locale variant of the LinuxResources bundle with the same keys and text.
 * ResourceBundle picks it for locales whose language is en and falls back to the base
 * LinuxResources for any key missing here.
 */
package com.ibm.wizard.platform.linux;

import java.util.ListResourceBundle;

/**
 * 
 * LinuxResources
 * 
 * Allows plugins to retrieve localized status messages for this package
 * 
 */

public class LinuxResources_en extends ListResourceBundle 
{
	/**
	 * Holds the base name rather than this class's name, because lookups go through the base
	 * family and this class is chosen by its _en suffix.
	 */
	public static final String NAME = "com.ibm.wizard.platform.linux.LinuxResources";

    public static final int TITLE = 1;    
    public static final int MESSAGE = 2;
    public static final int DESTINATION = 3;

    /**
     * Key/Value pairs for localization strings
     */

     static final Object[][] contents =
     { 
		{"LinuxProductServiceImpl.updatingRPMDatabase", "Updating the RPM database"},
		{"LinuxProductServiceImpl.removingFromRPMDatabase", "Removing product from the RPM database"},
		{"LinuxRPMPackage.unarchivingRPMPackage", "Unarchiving RPM package."},
		{"LinuxRPMPackage.installing", "Installing "},     
		{"LinuxRPMPackage.uninstalling", "Uninstalling "}, 
		{"LinuxRPMCheckInstallPanel.rpmspecNotFound", "The \'rpmspec\' program was not found on your system. Rpmspec is an open source utility that registers Multi-Platform installs in the RPM database. If you choose not to install rpmspec, the {0} installation will continue but {0} will not be registered in the RPM database.  A copy of rpmspec is included on this CD for your convenience and this program may launch its install routine for you. Please note that your use of rpmspec is subject to the terms of the license agreement which accompanies rpmspec and not the license agreement for {0}. You should review the terms of the rpmspec license agreement before installing rpmspec. By installing rpmspec you indicate your acceptance of the terms of its license agreement. See {1} for more on rpmspec."},
		{"LinuxRPMCheckInstallPanel.installRpmspec", "Yes, launch the install routine for rpmspec for me"},
		{"LinuxRPMCheckInstallPanel.dontInstallRpmspec", "No, do not launch the install routine for rpmspec"},
		{"LinuxRPMPackage.problemUpdating", "This program was not added to the RPM database"},
		{"systemUtil.variableNameRequired", "An environment variable name is required"},
     };


    /**
     * Returns the key/value pairs for this resource
     */
    
    public Object[][] getContents()
	{
		// Keys and text mirror LinuxResources entry for entry. Changing a message means editing
		// both arrays, or English-locale users keep seeing the old text from this one.
		return contents;
	}
    
}
