package com.installshield.wizard.platform.win32.i18n;

import java.util.ListResourceBundle;

/**
 * Strings of the Win32 services. Values with {n} placeholders are MessageFormat patterns.
 */
public class Win32Resources extends ListResourceBundle {

	/**
	 * Keys are looked up by the Win32 services; {0} and {1} are filled by MessageFormat, where a
	 * literal single quote would have to be doubled.
	 */
	static final Object[][] contents = {
		{"serviceCannotLoadJniDll", "The {0} could not load its native library {1}."},
		{"Win32FileServiceImpl.fileDoesNotExist", "The file {0} does not exist."},
		{"Win32Utils.cannotLoadJniDll", "Cannot load the native library {0}."},
	};

	public Object[][] getContents() {
		return contents;
	}
}
