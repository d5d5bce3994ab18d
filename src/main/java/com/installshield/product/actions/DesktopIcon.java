package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.service.desktop.DesktopService;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class defines an action that can be used to create a desktop icon on a specific platform. For example, 
 * to create a desktop icon on the Windows platform, the action would specify a 
 * Windows icon file (.ICO) for the icon. 
 */

public class DesktopIcon extends ProductAction
{
	/**
	 * Every string property starts as an empty string, and the install and uninstall code test
	 * length, so an unset property counts the same as a blank one.
	 */
	private String folder = "";
	private String name = "";
	private String args = "";
	private String workingDirectory = "";
	private String target = "";
	private String itemOwner = "";
	private String itemGroup = "";
	private String folderOwner = "";
	private String folderGroup = "";
	private boolean relativeTarget = true;
	private boolean workingDirectoryRelative = true;

	/**
	 * The installed* fields and scriptFile are filled in by install() and read back by
	 * uninstall(), so they must keep the values written at install time.
	 */
	private String installedIconFile = "";
	private String installedFolder = "";
	private String installedName = "";
	private String scriptFile = "";

/**
 * DesktopIcon constructor.
 */
public DesktopIcon() {
}

/**
 * Registers the bean classes, the required services and the external icon files with the build.
 */
public void build(ProductBuilderSupport support) {
	try {
		// The bean info and extra classes are registered so the built product can load them at
		// runtime.
		support.putClass(DesktopIconBeanInfo.class.getName());
		support.putClass(DesktopIconExtra.class.getName());
		support.putRequiredService("desktopService");
		support.putRequiredService("fileService");

		boolean extraFound = false;
		Enumeration iconExtras = getExtras();
		while ( iconExtras.hasMoreElements() ) {
			DesktopIconExtra iconExtra = (DesktopIconExtra)iconExtras.nextElement();
			// A null result from resolving the icon file stops the whole build step at once, so
			// later extras are neither resolved nor packaged and no warning is logged.
			String iconFile = StringResolverUtil.resolveString(iconExtra.getIconFile(),"iconFile",support,iconExtra,getServices());
			if ( iconFile == null) {
				return;
			}
			// The resolved name is stored back on the extra, so the getIconFile() calls below and
			// at runtime see the resolved value.
			iconExtra.setIconFile(iconFile);
			// icon file type 2 is an external file that is packaged as a resource
			if ( iconFile != null && iconFile.length() > 0 && iconExtra.getIconFileType() == 2)
			{
				String iconFileName = FileUtils.getName(iconExtra.getIconFile());
				// The resource name is bean id, platform id and bare file name joined by slashes,
				// for example "icon1/win32/app.ico"; getRequiredBytes and installIconFile must
				// build exactly the same string or the resource will not be found.
				String iconResourceName = getBeanId() + "/" + iconExtra.getPlatformId() + "/" + iconFileName;
				support.getWriter().putResource(iconExtra.getIconFile(),iconResourceName);
			}
			extraFound = true;
		}
		// The warning is logged only for an active action that has no DesktopIconExtra at all,
		// because install() then finds no extra and creates nothing.
		if ( isActive() && !extraFound ) {
			support.logEvent(this,"wrn","No platform specific desktop icon properties included -- " + resolveString(getName()) + " will not be created at runtime");
		}


	} catch ( java.io.IOException ioe ) {
		logEvent(this,"err",ioe);
	}
}

/**
 * Method createFileName.
 * @return String
 * @param parent parent directory
 * @param child child path
 */
private String createFileName(String parent, String child) {
	// A relative child is resolved against parent and an absolute child replaces it; both kinds of
	// slash are then turned into the platform separator.
	String fileName = new File(parent,child).getAbsolutePath();
	fileName = fileName.replace('\\',File.separatorChar);
	fileName = fileName.replace('/',File.separatorChar);

	return fileName;
}

/**
 * Method createFileNameRelativeToDestination.
 * @return String
 * @param fName file name relative to the install location
 */
private String createFileNameRelativeToDestination(String fName) {
	// Names the icon file under the install location for entries that are not packaged resources.
	return new File(getProductTree().getInstallLocation(this),fName).getAbsolutePath();
}

/**
 * Get the command-line arguments to include with the desktop icon.
 * If this property is not set by <code>setArgs()</code>, a blank string is
 * returned.
 * @return java.lang.String
 */
public String getArgs() {
	return args;
}


/**
 * Get the desktop icon extra node for the specified platform ID. 
 * @return com.installshield.product.actions.DesktopIconExtra
 */
private DesktopIconExtra getExtra(String platformId) {
	// Returns the first extra whose platform id matches, or null if none does or there are no
	// extended properties; platformId must not be null.
	DesktopIconExtra extra = null;
	Dictionary dictionary = getExtendedProperties();
	if ( dictionary != null ) {
		Enumeration e = dictionary.keys();
		// The loop stops at the first match, so if two extras share a platform id, which one wins
		// depends on the dictionary's key order.
		while ( e.hasMoreElements() && (extra == null) ) {
			Object key = e.nextElement();
			Object o = dictionary.get(key);
			if ( (o != null) && (o instanceof DesktopIconExtra) ) {
				String curPlatformId = ((DesktopIconExtra)o).getPlatformId();
				if ( platformId.equals(curPlatformId) ) {
					extra = (DesktopIconExtra)o;
				}
			}
		}
	}

	return extra;
}


/**
 * Get all desktop icon extra nodes of this action.
 * @return Enumeration
 */
private Enumeration getExtras() {
	Vector list = new Vector();
	Dictionary dictionary = getExtendedProperties();

	// Unlike getExtra, this assumes the dictionary is not null and that every key is a String.
	Enumeration e = dictionary.keys();
	while ( e.hasMoreElements() ) {
		String key = (String)e.nextElement();
		if ( dictionary.get(key) instanceof DesktopIconExtra ) {
			list.addElement(dictionary.get(key));
		}
	}

	return list.elements();
}


/**
 * Get the folder where the desktop icon will be created.
 * If this property is not set by <code>setFolder()</code>, a blank string is
 * returned.
 * @return java.lang.String
 */
public String getFolder() {
	return folder;
}

/**
 * Get the desktop folder group. If the group was not set using <code>setFolderGroup()</code>,
 * then an empty string is returned.
 * @return String
 */
public String getFolderGroup() {
	return folderGroup;
}

/**
 * Get the desktop folder owner. If the owner was not set using <code>setFolderOwner()</code>,
 * then an empty string is returned.
 * @return String
 */
public String getFolderOwner() {
	return folderOwner;
}

/**
 * Get the location on the target system where the desktop icon folder was created.
 * @return java.lang.String
 */
public String getInstalledFolder() {
	return installedFolder;
}

/**
 * Get the location on the target system where the icon file associated with the desktop icon was copied.<br>
 * This value is used to find and remove the icon file when the desktop icon is uninstalled.
 * @return java.lang.String
 */
public String getInstalledIconFile() {
	return installedIconFile;
}

/**
 * Get the name of the desktop icon on the target system.
 * @return java.lang.String
 */
public String getInstalledName() {
	return installedName;
}

/**
 * Get the desktop icon group. If the group was not set using <code>setItemGroup()</code>,
 * then an empty string is returned.
 * @return String
 */
public String getItemGroup() {
	return itemGroup;
}

/**
 * Get the desktop icon owner. If the owner was not set using <code>setItemOwner()</code>,
 * then an empty string is returned.
 * @return String
 */
public String getItemOwner() {
	return itemOwner;
}

/**
 * Get the name of the desktop icon.
 * If this property is not set by <code>setName()</code>, a blank string is
 * returned.
 * @return java.lang.String
 */
public String getName() {
	return name;
}

/**
 * @see com.installshield.product.ProductAction#getRequiredBytes() 
 */
public RequiredBytesTable getRequiredBytes() throws ProductException {
	try {
		//create table to hold the number of bytes:
		RequiredBytesTable rbt = new RequiredBytesTable();

		// Only a packaged icon (type 2) needs disk space; the size counted is that of the bundled
		// resource, charged to the partition that holds the install location.
		DesktopIconExtra extra = getExtra(((DesktopService)getService("desktopService")).getPlatformId());
		if ( extra != null ) {
			String iconFile = extra.getIconFile();
			int iconFileType = extra.getIconFileType();
			if ( iconFile != null && iconFile.trim().length() > 0 ) {
				if ( iconFileType == 2) {
					String[] partitions = ((FileService)getService("fileService")).getPartitionNames();
					String iconFileName = FileUtils.getName(iconFile);
					String iconResourceName = getBeanId() + "/" + extra.getPlatformId() + "/" + iconFileName;
					URL iconResource = getResource(iconResourceName);
					if ( iconResource == null) {
						// A missing resource is reported here as an IOException and, through the
						// catch below, as a ProductException.
						throw new IOException(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","DesktopIcon.iconResourceNotFound",new String[]{getBeanId() + "/" + iconFileName}));
					} else {
						File installedIconFile = new File(getProductTree().getInstallLocation(this),iconFileName);
						// Taking the length through URL.getFile() only works when the resource is
						// a plain file; for any other URL the File usually does not exist and
						// length() gives 0.
						rbt.addBytes(FileUtils.getPartitionName(installedIconFile.getAbsolutePath(),partitions),new File(iconResource.getFile()).length());
					}
				}
			}
		}

		return rbt;
	} catch ( Exception e ) {
		// Any failure, including a bad service cast, is wrapped so callers only have to handle
		// ProductException.
		throw new ProductException(e);
	}
}


/**
 * Get the script file created to launch the target, if any.
 * @return String
 */
public String getScriptFile() {
	return scriptFile;
}


/**
 * Get where the desktop icon should point.
 * If this property is not set by <code>setTarget()</code>, a blank string is
 * returned.
 * @return java.lang.String
 */
public String getTarget() {
	return target;
}


/**
 * Get the name of the program working directory in which your desktop icon will execute.<br>
 * If this property is not set by <code>setWorkingDirectory()</code>, the default directory is where
 * your program is installed.
 * @return java.lang.String
 */
public String getWorkingDirectory() {
	return workingDirectory;
}

/**
 * Initializes the action based on all previously defined properties. Performed as part of the install process.
 */
public void install( ProductActionSupport support ) throws ProductException {
	try {
		DesktopService desktopService = (DesktopService)getService("desktopService");
		// Nothing is created when no extra matches the current platform; only a message is logged
		// in the else branch.
		DesktopIconExtra extra = getExtra(desktopService.getPlatformId());
		if ( extra != null ) {
			File installedFolderFile = new File(getProductTree().getInstallLocation(this));
			String target = getTarget();
			String iconResourceName = null; 
			String iconLibraryName = null;
			boolean isRelativeTarget = isRelativeTarget();
	
			// A non-blank platform-specific target replaces the generic one together with its own
			// relative flag, so the two values are always taken from the same source.
			String platformSpecificTarget = extra.getPlatformSpecificTarget();
			if ( platformSpecificTarget != null && platformSpecificTarget.trim().length() > 0 ) {
				target = platformSpecificTarget;
				isRelativeTarget = extra.isRelativePlatformSpecificTarget();
			}

			// The icon is installed before the target is resolved; a null result, when there is no
			// icon entry or the copy failed, is passed on to createDesktopItem as is.
			String iconFile = installIconFile(extra.getPlatformId(),extra.getIconFile(),extra.getIconFileType());

			// A relative target is joined to the install folder, for example "bin/app" under
			// "/opt/prod" gives "/opt/prod/bin/app"; an absolute target is only normalized.
			target = isRelativeTarget ? 
						  createFileName(installedFolderFile.getAbsolutePath(), resolveString(target)) :
						  FileUtils.normalizeFileName(resolveString(target));

			String folderContext = extra.getFolderContext();
			if ( folderContext != null && folderContext.trim().length() > 0 ) {
				// The folder context gets a trailing separator so the resolved folder name is
				// added as a child of it.
				installedFolder = FileUtils.appendSeparator(folderContext);
				installedFolder += resolveString(folder);
			} else {
				installedFolder = resolveString(folder);
			}

			String workingDir = "";
			workingDir = isWorkingDirectoryRelative() ?
						 FileUtils.createFileName(getProductTree().getInstallLocation(this), resolveString(getWorkingDirectory())) :
						 FileUtils.normalizeFileName(resolveString(getWorkingDirectory()));
			
			installedName = resolveString(name);
			// When the extra writes a launcher script, the icon points at the script instead and
			// the arguments are cleared, since they have already gone into the script.
			scriptFile = extra.createScriptFile(workingDir,target,resolveString(args));
			if ( scriptFile != null && scriptFile.length() != 0 ) {
				target = scriptFile;
				// This overwrites the configured args field itself, so the action's arguments stay
				// empty after install.
				args = "";

				FileService fs = (FileService)getServices().getService("fileService");
				// The script must be made executable before the desktop item points at it.
				fs.setFileExecutable(target);
			}

			desktopService.createDesktopItem(installedFolder,
											 installedName,
											 target, 
											 resolveString(args), 
											 iconFile,
											 workingDir);

			// Owner and group are set only when they resolve to non-empty values; a null or blank
			// setting leaves the system default in place.
			String group = null;
			if ( itemGroup != null ) {
				group = resolveString(itemGroup);
			}
			if ( group != null && group.length() > 0 ) {
				desktopService.setDesktopItemOwnerGroup(installedFolder,
														installedName,
														group);
			}

			String owner = null;
			if ( itemOwner != null ) {
				owner = resolveString(itemOwner);
			}
			if ( owner != null && owner.length() > 0 ) {
				desktopService.setDesktopItemOwner(installedFolder,
												   installedName,
												   owner);
			}

			// Folder owner and group are applied only when a folder was configured, so the shared
			// desktop folder is never changed.
			if ( folder != null && folder.length() > 0 ) {
				group = null;
				if ( folderGroup != null ) {
					group = resolveString(folderGroup);
				}
				if ( group != null && group.length() > 0 ) {
					desktopService.setDesktopFolderOwnerGroup(installedFolder,
															  group);
				}
	
				owner = null;
				if ( folderOwner != null ) {
					owner = resolveString(folderOwner);
				}
				if ( owner != null && owner.length() > 0 ) {
					desktopService.setDesktopFolderOwner(installedFolder,
													     owner);
				}
			}
		} else {
			logEvent(this,"msg1",LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","DesktopIcon.extraNotFound",new String[]{resolveString(name)}));
		}
	} catch ( ServiceException se ) {
		logEvent(this,"err",se);
		// A service failure is logged in two places and is not rethrown, so the install carries on
		// without the icon.
		support.logEvent(this,"err",LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","DesktopIcon.couldNotCreate",new String[]{resolveString(name)}));
	}
}

/**
 * Method installIconFile.
 * Copies an external icon file resource to the install location, or resolves
 * the icon file relative to it.
 * @return String
 */
private String installIconFile(String platformId,String iconFileEntry,int iconFileEntryType) {
	try {
		if ( iconFileEntry != null && iconFileEntry.trim().length() > 0 ) {
			// Type 2 entries are copied out of the packaged resources into the install location;
			// other types are treated as paths under that location.
			if ( iconFileEntryType == 2) {
				String iconFileName = FileUtils.getName(iconFileEntry);
				String iconResourceName = getBeanId() + "/" + platformId + "/" + iconFileName;
				URL iconResource = getResource(iconResourceName);
				if ( iconResource != null ) {
					File installedIconFile = new File(getProductTree().getInstallLocation(this),iconFileName);
					// Both streams are closed, also when the copy throws.
					FileUtils.copy(iconResource.openStream(),installedIconFile);
						
					// The path is recorded so uninstall can delete the copied icon.
					this.installedIconFile = installedIconFile.getAbsolutePath();
					return this.installedIconFile;
				} else {
					throw new IOException(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","DesktopIcon.iconResourceNotFound",new String[]{getBeanId() + "/" + iconFileName}));
				}
			} else {
				return createFileNameRelativeToDestination(iconFileEntry);
			}
		}
	} catch ( Exception e ) {
		// Every failure, a missing resource included, is only logged and null is returned, so the
		// icon is created without an image.
		logEvent(this,"err",e);
	}

	return null;
}


/**
 * Get the relative target value for the desktop icon.
 * If this property is not set by <code>setRelativeTarget()</code>, the default value of true is returned.
 * @return boolean
 */
public boolean isRelativeTarget() {
	return relativeTarget;
}


/**
 * Determine whether the working directory is relative.
 * If this property is not set by <code>setWorkingDirectoryRelative()</code>, the default value of true is returned.
 * @return boolean
 */
public boolean isWorkingDirectoryRelative() {
	return workingDirectoryRelative;
}


/**
 * Specify the command-line arguments for the target program. Pass an empty string (the default) to specify no arguments.
 * @param newArgs java.lang.String
 */
public void setArgs(String newArgs) {
	if ( newArgs == null ) {
		throw new IllegalArgumentException("args can not be null. ");
	}
	args = newArgs;
}

/**
 * Specify the folder where the desktop icon will be created.
 * The default is an empty string.
 * @param newFolder java.lang.String
 */
public void setFolder(String newFolder) {
	if ( newFolder == null ) {
		throw new IllegalArgumentException("folderName cannot be null");
	}
	folder = newFolder;
}

/**
 * Specify the desktop folder group. The default is an empty string. 
 * @param newFolderGroup String
 */
public void setFolderGroup(String newFolderGroup) {
	folderGroup = newFolderGroup;
}

/**
 * Specify the desktop folder owner. The default is an empty string. 
 * @param newFolderOwner String
 */
public void setFolderOwner(String newFolderOwner) {
	folderOwner = newFolderOwner;
}

/**
 * Tell the desktop icon where the desktop icon folder was created on your target system.
 * Default is an empty string.
 * @param newInstalledFolder java.lang.String
 */
public void setInstalledFolder(String newInstalledFolder) {
	this.installedFolder = newInstalledFolder;
}
/**
 * Tell the desktop icon where the icon file associated with the desktop icon was to be copied.
 * This value is used to remove the icon file that accompanies the desktop icon.
 * Default is an empty string.
 * @param newInstalledIconFile java.lang.String
 */
public void setInstalledIconFile(String newInstalledIconFile) {
	this.installedIconFile = newInstalledIconFile;
}
/**
 * Tell the desktop icon the name under which it was created on your target system.
 * This value is used to remove the desktop icon.
 * Default is an empty string.
 * @param newInstalledName java.lang.String
 */
public void setInstalledName(String newInstalledName) {
	this.installedName = newInstalledName;
}

/**
 * Specify the desktop icon group. The default is an empty string. 
 * @param newItemGroup String
 */
public void setItemGroup(String newItemGroup) {
	itemGroup = newItemGroup;
}

/**
 * Specify the desktop icon owner. The default is an empty string. 
 * @param newItemOwner String
 */
public void setItemOwner(String newItemOwner) {
	itemOwner = newItemOwner;
}

/**
 * Specify the name of the desktop icon.
 * The default is an empty string.
 * @param newName java.lang.String
 */
public void setName(String newName) {
	if ( newName == null ) {
		throw new IllegalArgumentException("name cannot be null");
	}
	name = newName;
}

/**
 * Specify whether the target for the desktop item is relative to the product installation directory.
 * If this property is not set by <code>setRelativeTarget()</code>, the default value of true is used.
 * @param newRelativeTarget boolean
 */
public void setRelativeTarget(boolean newRelativeTarget) {
	relativeTarget = newRelativeTarget;
}


/**
 * Set the script file created to launch the target.
 * @param newScriptFile
 */
public void setScriptFile(String newScriptFile) {
	scriptFile = newScriptFile;
}


/**
 * Specify where the desktop icon should point.
 * The default is an empty string.
 * @param newAction java.lang.String
 */
public void setTarget(String newAction) {
	if ( newAction == null ) {
		throw new IllegalArgumentException("action cannot be null");
	}
	target = newAction;
}


/**
 * Specify the program working directory in which your desktop icon will execute.
 * The default working directory is the program installation location.<br>
 * <br>
 * Note:  If you specify another working directory, be sure to create any directories on the
 *        target system that are not created by your installation program.
 * @param newHomeDir java.lang.String
 */
public void setWorkingDirectory(String newHomeDir) {
	if ( newHomeDir == null ) {
		throw new IllegalArgumentException("workingDirectory can not be null. ");
	}
	workingDirectory = newHomeDir;
}


/**
 * Specify whether the program working directory specified by <code>setWorkingDirectory()</code> is relative.
 * If this property is not set, the default value of true is used.
 * @param newWorkingDirectoryRelative boolean
 */
public void setWorkingDirectoryRelative(boolean newWorkingDirectoryRelative) {
	workingDirectoryRelative = newWorkingDirectoryRelative;
}


/**
 * Uninstalls the action. Performed as part of the uninstall process.
 */
public void uninstall( ProductActionSupport support ) {
	try {
		DesktopService desktopService = (DesktopService)getService("desktopService");

		// The icon file is deleted before the item is removed; a file that no longer exists is
		// skipped and does not raise an error.
		if ( installedIconFile != null && installedIconFile.trim().length() > 0 ) {
			FileService fileService = (FileService)getService("fileService");
			if ( fileService.fileExists(installedIconFile) ) {
				fileService.deleteFile(installedIconFile);
			}
		}

		if ( installedName != null && installedName.length() > 0 ) {
			desktopService.removeDesktopItem(installedFolder,installedName);
		}

		if ( scriptFile != null && scriptFile.length() != 0 ) {
			FileService fs = (FileService)getService("fileService");
			if ( fs.fileExists(scriptFile) ) {
				fs.deleteFile(scriptFile);
			}
		}
	} catch ( com.installshield.wizard.service.ServiceException se ) {
		logEvent(this,"err",se);
		// Uses the unresolved name, unlike install, which resolves it first.
		support.logEvent(this,"err",LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","DesktopIcon.couldNotRemove",new String[]{name}));
	}
}
}
