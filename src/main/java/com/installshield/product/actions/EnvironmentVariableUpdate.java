package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;

/**
 * This action is used to update the external
 * environment of the target system on which your product is installed.
 */

public class EnvironmentVariableUpdate extends ProductAction {
	/**
	 * Prepends a new value to an existing environment variable.
	 */
    public static final int PREPEND = 1;
    /**
     * Appends a new value to an existing environment variable.
     */
	public static final int APPEND = 2;
    /**
     * Replaces a value of an existing environment variable.
     */
	public static final int REPLACE = 3;
	/**
	 * Deletes an environment variable.
	 */
	public static final int DELETE = 4;
	
    /**
     * Neither install nor uninstall handles these two values; they fall through to the default
     * case and nothing happens.
     */
    public static final int UNPREPEND = 5;
	public static final int UNAPPEND = 6;

    private String variableName = "";
    private String variableValue = "";
    /**
     * APPEND is the default operation; a value that matches no case is silently ignored.
     */
    private int operation = APPEND;
    private boolean includePathSeparator = true;
    private String variableValueBeforeInstall = null;
    private boolean isRebootRequired = false;
    private boolean normalizePath = false;

    private String installedVariableName = "";
    private String installedVariableValue = "";
    
public void build(ProductBuilderSupport support) {
	try {
		support.putClass(EnvironmentVariableUpdateBeanInfo.class.getName());
		support.putClass(EnvironmentVariableUpdateExtra.class.getName());
		support.putRequiredService("systemUtilService");
        // The warning is based on the size of the extended properties, not on whether an extra
        // exists for any platform.
        if ( isActive() && (getExtendedProperties().size() <= 0) ) {
            support.logEvent(this,"wrn",
                             "No platform specific environment variable update properties included" + 
                             " -- " + resolveString(getVariableName()) + " will not be updated at runtime");
        }
	} catch ( java.io.IOException ioe ) {
		support.logEvent(this,"err",ioe);
	}
}

/**
 * Two nulls count as equal, and null is never equal to a non-null string.
 */
private boolean equalsWithNull(String s1,String s2) {
	boolean equals = false;
	if ( s1 == null ) {
		equals = (s2 == null);
	} else {
		if ( s2 == null ) {
			equals = false;
		} else {
			equals = s1.equals(s2);
		}
	}

	return equals;
}



/**
 * Get the environment variable extra node for the specified platform ID. 
 * @return com.installshield.product.actions.EnvironmentVariableUpdateExtra
 */
private EnvironmentVariableUpdateExtra getExtra(String platformId) {
	EnvironmentVariableUpdateExtra extra = null;
	Dictionary dictionary = getExtendedProperties();
	if ( dictionary != null ) {
		Enumeration e = dictionary.keys();
		while ( e.hasMoreElements() && (extra == null) ) {
			Object key = e.nextElement();
			Object o = dictionary.get(key);
			// Returns the first extra for platformId, or null if there is none; platformId must
			// not be null.
			if ( (o != null) && (o instanceof EnvironmentVariableUpdateExtra) ) {
				String curPlatformId = ((EnvironmentVariableUpdateExtra)o).getPlatformId();
				if ( platformId.equals(curPlatformId) ) {
					extra = (EnvironmentVariableUpdateExtra)o;
				}
			}
		}
	}

	return extra;
}


/**
 * Get a value indicating whether or not to use a path separator with the value.
 * @return boolean
 */
public boolean getIncludePathSeparator() {
	return includePathSeparator;
}



/**
 * Get the name of the environment variable that was updated on the target system.<br>
 * This value is used to find and remove the environment variable when product is uninstalled.
 * @return java.lang.String
 */
public String getInstalledVariableName() {
	return installedVariableName;
}



/**
 * Get the value of the environment variable on the target system.<br>
 * This value is used to find and remove the environment variable when product is uninstalled.
 * @return java.lang.String
 */
public String getInstalledVariableValue() {
	return installedVariableValue;
}



/**
 * Get a value indicating whether or not to normalize a path name of the value.
 * @return boolean
 */
public boolean getNormalizePath() {
	return normalizePath;
}

/**
 * Get the operation to perform on an existing environment variable.
 * If this property is not set by <code>setOperation()</code>, the default value of APPEND is returned.
 * @return int
 */
public int getOperation() {
	return operation;
}
/**
 * Get the name of the environment variable to add or modify.
 * If this property is not set by <code>setVariableName()</code>, the default empty string is returned.
 * @return java.lang.String
 */
public String getVariableName() {
	return variableName;
}
/**
 * Get the value of the environment variable to add or modify.
 * If this property is not set by <code>setVariableValue()</code>, the default empty string is returned.
 * @return java.lang.String
 */
public String getVariableValue() {
	return variableValue;
}
/**
 * Get the value of the environment variable before it was changed during the installation.<br>
 * This value is used to determine whether or not to undo the changes made to the environment
 * variable during installation if it is 1) not found on the target installation machine,
 * or 2) it has been changed after the installation has been performed.
 * @return java.lang.String
 */
public String getVariableValueBeforeInstall() {
	return this.variableValueBeforeInstall;
}

/**
 * Initializes the action based on all previously defined properties. Performed as part of the install process.
 */
public void install( ProductActionSupport support ) throws ProductException {
	try {
		SystemUtilService systemUtilService = (SystemUtilService)getService("systemUtilService");
		EnvironmentVariableUpdateExtra extra = getExtra(systemUtilService.getPlatformId());

		if ( extra != null ) {
			String name = resolveString(getVariableName());
			// If the name resolves to null, the name and previous value stay as they were set
			// earlier, and the operation below uses that earlier name.
			if ( name != null ) {
				installedVariableName = name;
				// The raw value is recorded before any change, so a later REPLACE uninstall can
				// restore it; a null result means the variable did not exist. The null check on
				// extra can never be true here.
				setVariableValueBeforeInstall(systemUtilService.getRawEnvironmentVariable(installedVariableName,extra == null ? 2 : extra.getLevel()));
			}

			String value = resolveString(getVariableValue());
			if ( value != null ) {
				// Normalizing treats the value as a file path; with it turned off the resolved
				// value is stored exactly as given.
				if ( normalizePath ) {
					installedVariableValue = FileUtils.normalizeFileName(value);
				} else {
					installedVariableValue = value;
				}
			}
			
			String separator = "";
			if ( getIncludePathSeparator() ) {
				// The separator is the platform's path-list separator, ":" on Unix and ";" on
				// Windows, and is placed between the existing value and the new one.
				separator = File.pathSeparator;
			}
				

			switch ( getOperation() ) {
				case DELETE :
					systemUtilService.deleteEnvironmentVariable(installedVariableName,extra == null ? 2 : extra.getLevel());
					break;

				case APPEND :
					systemUtilService.appendEnvironmentVariable(installedVariableName,installedVariableValue,separator,extra == null ? 2 : extra.getLevel());
					break;

				case PREPEND :
					systemUtilService.prependEnvironmentVariable(installedVariableName,installedVariableValue,separator,extra == null ? 2 : extra.getLevel());
					break;

				case REPLACE :
					systemUtilService.setEnvironmentVariable(installedVariableName,installedVariableValue,extra == null ? 2 : extra.getLevel());
					break;

				default :
			}
		} else {
			logEvent(this,"msg1",LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","EnvironmentVariableUpdate.extraNotFound",new String[]{resolveString(resolveString(getVariableName()))}));
		}
	} catch ( Exception e ) {
		// Unlike DesktopIcon, any failure here is rethrown as a ProductException and is not just
		// logged.
		throw new ProductException(e);
	}
}


/**
 * Whether a reboot is required after the update.
 * @return boolean
 */
public boolean isRebootRequired() {
	return isRebootRequired;
}


/**
 * Removes the value specified from the value passed in.
 */
private String removeValue(String currentValue, String value, boolean first) {
	// Returns null when currentValue is null or value does not occur; an exact match returns an
	// empty string.
	String newValue = null;

	if ( currentValue != null ) {
		if ( currentValue.equals(value) ) {
			newValue = "";
		} else {
			int index = -1;
			if ( first ) {
				// The first or last occurrence is cut out, for example removing "b" from "abc"
				// gives "ac"; any separator next to it stays.
				index = currentValue.indexOf(value);
			} else {
				index = currentValue.lastIndexOf(value);
			}
			if ( index == 0 ) {
				newValue = currentValue.substring(value.length());
			} else if ( index > 0 ) {
				int endIndex = index + value.length();
				newValue = currentValue.substring(0,index);
				if ( endIndex < currentValue.length() ) {
					newValue += currentValue.substring(endIndex);
				}
			}
		}
	}

	return newValue;
}


/**
 * Tell the action whether to use a path separator with the variable value. <br>
 * The defalt value is true. <br>
 * @param newIncludePathSeparator boolean
 */
public void setIncludePathSeparator(boolean newIncludePathSeparator) {
	includePathSeparator = newIncludePathSeparator;
}


/**
 * Tell the environment variable under which name the variable was updated on your target system.<br>
 * This value is used to find and remove the environment variable when product is uninstalled.
 * Default is an empty string.
 * @param newInstalledName java.lang.String
 */
public void setInstalledVariableName(String newInstalledName) {
	this.installedVariableName = newInstalledName;
}


/**
 * Tell the environment variable which value was set on your target system.<br>
 * This value is used to find and remove the environment variable when product is uninstalled.
 * Default is an empty string.
 * @param newInstalledValue java.lang.String
 */
public void setInstalledVariableValue(String newInstalledValue) {
	this.installedVariableValue = newInstalledValue;
}



/**
 * Tell the action whether to normalize a path variable value. <br>
 * The defalt value is false. <br>
 * @param newNormalizePath boolean
 */
public void setNormalizePath(boolean newNormalizePath) {
	normalizePath = newNormalizePath;
}



/**
 * Specify the operation to perform on the specified value.
 * The default is APPEND.
 * @param newOperation int
 */
public void setOperation(int newOperation) {
	operation = newOperation;
}


/**
 * Specify whether a reboot is required after the update.
 * @param newIsRebootRequired boolean
 */
public void setRebootRequired(boolean newIsRebootRequired) {
	isRebootRequired = newIsRebootRequired;
}


/**
 * Specify the name of the environment variable on which to perform the action.
 * Note: If you set this property, you must also set the applicable variable value using <code>setVariableValue()</code>.
 * The default is an empty string.<p>
 * @param newName java.lang.String
 */
public void setVariableName(String newName) {
	variableName = newName;
}
/**
 * Specify the value to add to the environment variable. The default is an empty string.<p>
 * @param newVariableValue java.lang.String
 */
public void setVariableValue(String newVariableValue) {
	variableValue = newVariableValue;
}
/**
 * Tell the environment variable what the value of the environment variable was on your target system
 * before the installation was run.<br>
 * This value is used to determine whether or not to undo the changes made to the environemtn
 * variable during installation if it is 1) not found on the target installation machine,
 * or 2) it has been changed after the installation has been performed.
 * Default is null.
 * @param newValue java.lang.String
 */
public void setVariableValueBeforeInstall(String newValue) {
	this.variableValueBeforeInstall = newValue;
}
/**
 * Uninstalls the action. Performed as part of the uninstall process.
 */
public void uninstall( ProductActionSupport support ) throws ProductException {
	try {
		SystemUtilService systemUtilService = (SystemUtilService)getService("systemUtilService");
		EnvironmentVariableUpdateExtra extra = getExtra(systemUtilService.getPlatformId());

		if ( extra != null ) {
			String separator = "";
			String value = null;

			// The current value is read before the switch; REPLACE and DELETE compare it with the
			// values recorded at install time.
			value = systemUtilService.getRawEnvironmentVariable(installedVariableName,extra == null ? 2 : extra.getLevel());
			if ( getIncludePathSeparator() ) {
				separator = File.pathSeparator;
			}
	
			switch ( getOperation() ) {
				case PREPEND :
					// remove the prepended value
					systemUtilService.unPrependEnvironmentVariable(installedVariableName,installedVariableValue,separator,extra == null ? 2 : extra.getLevel());
					break;
	
				case APPEND :
					// remove the appended value
					systemUtilService.unAppendEnvironmentVariable(installedVariableName,installedVariableValue,separator,extra == null ? 2 : extra.getLevel());
					break;
	
				case REPLACE :
					/**
					 * If the current value differs from the one found before install but still
					 * equals the value we set, restore the previous value, or delete the
					 * variable if there was none. Otherwise, do nothing.
					 */ 
					String previousVal = getVariableValueBeforeInstall();
					// Nothing is undone if the value still equals the value from before install,
					// or if something other than this install has changed it since.
					if ( !equalsWithNull(value,previousVal) ) {
						if ( equalsWithNull(value,installedVariableValue) ) {
							if ( previousVal == null ) {
								systemUtilService.deleteEnvironmentVariable(installedVariableName,extra == null ? 2 : extra.getLevel());
							} else {
								systemUtilService.setEnvironmentVariable(installedVariableName,previousVal,extra == null ? 2 : extra.getLevel());
							}
						}
					}
					break;
	
				case DELETE :
					/**
					 * If the variable is not found on the system, set it back
					 * to the value it had before install, if it had one
					 */ 
					if ( value == null && getVariableValueBeforeInstall() != null ) {
						systemUtilService.setEnvironmentVariable(installedVariableName,getVariableValueBeforeInstall(),extra == null ? 2 : extra.getLevel());
					}
					break;
	
				default :
			}
		}
	} catch ( Exception e ) {
		throw new ProductException(e);
	}
}
}
