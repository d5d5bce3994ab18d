/*
 * Supplies the English text for installer and uninstaller messages as a fixed table of key and
 * value pairs that the standard Java resource bundle lookup serves by key. The static contents
 * array holds every pair, and getContents hands that same array to ListResourceBundle, which reads
 * it to build its key lookup. Most values are patterns for java.text.MessageFormat, with numbered
 * placeholders such as {0} filled by the caller. Some values also carry HTML tags or newline
 * escapes for the text areas that show them.
 */
package com.installshield.product.i18n;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle for product resources.
 */
public class ProductResources extends ListResourceBundle {
	/**
	 * Holds the fully qualified name of this class, the base name that ResourceBundle.getBundle
	 * takes to find this bundle. It must match the package and class name exactly, so moving or
	 * renaming the class without changing this string makes such lookups fail with
	 * MissingResourceException. Locale variants would be found from this base name plus a locale
	 * suffix, for example ProductResources_de for German.
	 */
	public static final String NAME = "com.installshield.product.i18n.ProductResources";

	/**
	 * ListResourceBundle calls this when it builds its lookup table, the first time a key is
	 * requested. It turns each inner array into one entry, the first element as the String key and
	 * the second as the value. A null key or value there would make that build throw.
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself rather than a copy, so every instance of this
		// bundle reads the same pairs.
		return contents;
	}

	/**
	 * Each row is {key, English text}. Keys are grouped by a prefix naming the panel, action or
	 * service that uses them, such as Files., FeaturePanel. or PureJavaProductServiceImpl. A few
	 * keys such as ok, failed and errorOccured have no prefix. Values are MessageFormat patterns,
	 * so a literal apostrophe is written twice: item''s shows as item's, while a single apostrophe
	 * would start a quoted section and stop the placeholders after it from being filled. As an
	 * example, FeaturePanel.requiredBy formatted with Docs and Core gives Feature "Docs" is
	 * required by Core. Archive.notJARFile and errorOccured end in a colon and a space and have no
	 * placeholder.
	 */
	static final Object[][] contents = {
		{"Uninstaller.resourcesNotEnsured", "Uninstaller resources could not be ensured.  Some resources may be unavailable during uninstallation."},
		{"LocalePanel.description", "{0} localized data for the languages showing a checked box will be installed:"},
		{"LocalePanel.title", "Locale Selection"},
		{"Files.installError", "One or more errors occurred during the copying of files ({0}) . Please refer to the install log for additional information."},
		{"Files.illegalReplaceOption", "Illegal replaceOption value ({0}): assuming value to be NEVER_REPLACE"},
		{"Files.replaceExistingFile", "Replace Existing File"},
		{"Files.olderVersionExists", "An older version of {0} already exists on this system. Do you want to replace this file?"},
		{"Files.alreadyExist", "{0} already exists on this system. Do you want to replace this file?"},
		{"Files.newerVersionExist", "{0} exists on this system and is newer than the file being installed. Do you want to replace this file?"},
		{"Files.cannotSetFileAttributes", "Cannot set file attributes: operation is not supported by the current file service implementation."},
		{"Files.fileAttributeError", "File attributes could not be set because native support for that operation is not available."},
		{"Files.cannotSetFileTimes", "Cannot set file times: operation is not supported by the current file service implementation."},
		{"Files.fileTimesError", "File times could not be set because native support for that operation is not available."},
		{"Files.couldNotDeleteDir", "Could not delete directory {0}"},
		{"Files.uninstallError", "One or more errors occurred during the uninstallation of files ({0}). Refer to the uninstall log for additional information."},
		{"Files.replaceError", "One or more errors occurred during the replacement of files ({0}) with files ({1}). Refer to the uninstall log for additional information."},
		{"Files.couldNotUninstallFiles", "Some files could not be removed during uninstallation ({0}). Refer to the uninstall log for additional information."},
		{"Files.removeExistingFile", "Remove Existing File"},
		{"Files.fileExisting", "{0} exists on this system. Do you want to remove this file?"},
		{"Files.fileModified", "{0} exists on this system and it has been modified since installation. Do you want to remove this file?"},
		{"Files.illegalRemoveOption", "Illegal removeOption value ({0}): assuming value to be NEVER_REMOVE"},
		{"Files.couldNotDeleteFile", "Could not delete file {0}"},
		{"Files.fileNotExist", "File does not exist: {0}"},
		{"Files.invalidRegExpression", "Invalid regular expression: {0}"},
		{"Files.couldNotCreateDir", "Could not create directory: {0}"},
		{"Files.updatingUninstallerInfo", "Updating uninstall information..."},

		{"ExternalFiles.emptyDirectory", "External directory {0} contains no files to install."},

		{"JVMResolution.installJVM", "Install JVM"},
		{"JVMResolution.installJVMWarning", "A Java Virtual Machine (JVM) is being installed in \"{0}\" and will overwrite the contents of this directory. Do you want to overwrite this directory?"},
		{"JVMResolution.extraNotFound", "Unable to find platform specific JVM resolution information. Could not resolve JVM"},
		{"JVMResolution.jvmNotFound", "JVM not found"},

		{"Launcher.extraNotFound", "Unable to find platform specific launcher information. Could not create launcher"},

		{"Archive.sourceNotExist", "Archive source {0} does not exist"},
		{"Archive.notJARFile", "Not a jar or zip file : "},

		{"DesktopIcon.couldNotCreate", "Could not create desktop icon {0}"},
		{"DesktopIcon.couldNotRemove", "Could not remove desktop icon {0}"},
		{"DesktopIcon.iconResourceNotFound", "Could not find icon resource \"{0}\""},
		{"DesktopIcon.extraNotFound", "Unable to find platform specific desktop icon information. Could not create desktop icon \"{0}\""},
		
		{"EnvironmentVariableUpdate.extraNotFound", "Unable to find platform specific environment variable information. Could not update environment variable \"{0}\""},
	
		{"WelcomePanel.message", "<STRONG>Welcome to the InstallShield Wizard for {0}<p></STRONG>The InstallShield Wizard will install {1} on your computer.<br>To continue, click Next.<blockquote font=12>{2}<br>{3}<br>{4}</blockquote>"},
		{"UninstallWelcomePanel.message", "<STRONG>Welcome to the InstallShield Wizard for {0}<p></STRONG>The InstallShield Wizard will uninstall {1} from your computer.<br>To continue, click Next.<blockquote font=12>{2}<br>{3}<br>{4}</blockquote>"},

		{"LicensePanel.description", "Please read the following license agreement carefully."},

		{"DestinationPanel.description", "Click Next to install \"{0}\" to this directory, or click Browse to install to a different directory."},
		{"DestinationPanel.directoryNotExist", "The directory does not exist.  Do you want to create it?"},
		{"DestinationPanel.createTheDirectory", "Create the directory"},
		{"DestinationPanel.specifyDirectory", "Please specify a directory name."},

		{"DirectoryBrowser.Folder", "Directory:"},
		{"DirectoryInputComponent.DirectoryName", "Directory Name:"},

		{"FeaturePanel.description", "Select the features for \"{0}\" you would like to install: "},
		{"FeaturePanel.consoleChooseItem", "To visit an item''s children or to toggle its install status, enter the item number."},
		{"FeaturePanel.consoleContinueInstall", "Enter -1 to visit the parent or 0 to continue installing."},
		{"FeaturePanel.consoleChooseAction", "Enter command"},
		{"FeaturePanel.consoleToggleInstallStatus", "Toggle install status of {0}"},
		{"FeaturePanel.consoleViewChildren", "Visit children of {0}"},
		{"FeaturePanel.consoleSelectDifferentItem", "Select a different item"},
		{"FeaturePanel.updateStatus", "Update feature status "},

		{"FeaturePanel.requiredByProduct", "Feature \"{0}\" is required by product"},
		{"FeaturePanel.requiredBy", "Feature \"{0}\" is required by {1}"},
		{"FeaturePanel.rootNodeName", "Product Installation"},
		{"FeaturePanel.cannotUncheck", "You cannot uncheck this item.  {0} is required by {1}."},
		{"FeaturePanel.cannotUncheckDialog", "Cannot Uncheck"},
		{"FeaturePanel.installedLabel", "(installed)"},
		
		{"UninstallFeaturePanel.description", "Select the features for \"{0}\" you would like to uninstall: "},
		{"UninstallFeaturePanel.rootNodeName", "Product Uninstallation"},
		{"UninstallFeaturePanel.consoleChooseItem", "To visit an item''s children or to toggle its uninstall status, enter the item number."},
		{"UninstallFeaturePanel.consoleContinueUninstall", "Enter -1 to visit the parent or 0 to continue uninstalling."},
		{"UninstallFeaturePanel.consoleToggleUninstallStatus", "Toggle uninstall status of {0}"},

		{"ProductCheckPanel.defaultStopMessage", "This wizard cannot continue because one or more product checks failed."},
		{"ProductCheckPanel.defaultOverrideMessage", "One or more product checks have failed, do you still want to continue?"},

		{"SetupTypePanel.description", "Choose the setup type that best suits your needs."},
		{"SetupTypePanel.typicalDisplayName", "Typical"},
		{"SetupTypePanel.typicalDescription", "The program will be installed with the suggested configuration.\nRecommended for most users."},
		{"SetupTypePanel.customDisplayName", "Custom"},
		{"SetupTypePanel.customDescription", "The program will be installed with the features you choose.\nRecommended for advanced users."},

		{"SummaryPanel.postInstallDescription", "The following items were installed:"},
		{"SummaryPanel.postUninstallDescription", "The following items were uninstalled:"},
		{"SummaryPanel.preInstallDescription", "The following items will be installed:"},
		{"SummaryPanel.preUninstallDescription", "The following items will be uninstalled:"},
		
		{"QProductActionWrapper.couldNotLoadBean", "The product bean \"{0}\" could not be loaded because the following exception occurred:\n\n"},
		
		{"UninstallAction.unInstallProduct", "Uninstalling product..."},
		{"UninstallAction.operationSuspended", "Operation currently suspended"},
		

		{"PureJavaRegistryServiceImpl.nullParameterNotAllowed", "Method parameter cannot be null"},
		{"PureJavaRegistryServiceImpl.updateObjectNotFound", "Object to update not found in VPD: {0}"},

		{"PureJavaProductServiceImpl.cannotInitializeInstallStatus", "Could not initialize install status for current install tree."},
		{"PureJavaProductServiceImpl.insertionFailed", "Insertion into uninstall tree failed: {0}"},
		{"PureJavaProductServiceImpl.replaceFailed", "An error occurred and product update failed."},
		{"PureJavaProductServiceImpl.forTotalSize", "for a total size:"},
		{"PureJavaProductServiceImpl.totalSizeNotSupported", "Total size required is not supported by current file service implementation"},
		{"PureJavaProductServiceImpl.featureSizeNotSupported", "Feature size required is not supported by current file service implementation"},
		{"PureJavaProductServiceImpl.uninstallSummary", "{0} will be removed from this computer."},
		{"PureJavaProductServiceImpl.noSummary", "Summary not available."},
		{"PureJavaProductServiceImpl.invalidSummaryRequest", "This may be a result of an invalid summary type request -- e.g. requesting an install summary when an uninstall has occurred."},
		{"PureJavaProductServiceImpl.uninstallerNotConfigured", "An uninstaller was not properly configured for this wizard. The installation of the product cannot continue without a properly configured uninstaller."},
		{"PureJavaProductServiceImpl.cannotCreateUninstallBuilder", "cannot create uninstall builder"},
		{"PureJavaProductServiceImpl.installationCanceled", "User cancelled installation."},
		{"PureJavaProductServiceImpl.installationFailed", "An error occurred and product installation failed."},
		{"PureJavaProductServiceImpl.uninstallationFailed", "An error occurred and product uninstallation failed."},
		{"PureJavaProductServiceImpl.seeLogFile", "Look at the log file {0} for details."},
		{"PureJavaProductServiceImpl.beInstalledInDir", "{0} will be installed in the following location:"},
		{"PureJavaProductServiceImpl.beUninstalledFromDir", "{0} will be uninstalled from the following location:"},
		{"PureJavaProductServiceImpl.withFeatures", "with the following features:"},
		{"PureJavaProductServiceImpl.errorOccurredDuring", "Errors occurred during {0}:"},
		{"PureJavaProductServiceImpl.installedWithoutErrors", "The InstallShield Wizard has successfully installed {0}.  \nClick Finish to exit the wizard."},
		{"PureJavaProductServiceImpl.uninstalledWithoutErrors", "The InstallShield Wizard has successfully uninstalled {0}.  \nClick Finish to exit the wizard."},
		{"PureJavaProductServiceImpl.installedWithoutErrorsContinueWizard", "The InstallShield Wizard has successfully installed {0}.  \nClick Next to continue the wizard."},
		{"PureJavaProductServiceImpl.uninstalledWithoutErrorsContinueWizard", "The InstallShield Wizard has successfully uninstalled {0}.  \nClick Next to continue the wizard."},
		{"PureJavaProductServiceImpl.warningGeneratedH", " However, the following warnings were generated:"},
		{"PureJavaProductServiceImpl.warningGenerated", "The following warnings were generated:"},
		{"PureJavaProductServiceImpl.updateUninstallerToNewFile", "Could not delete product uninstaller, updated uninstaller will be written to a new file."},
		{"PureJavaProductServiceImpl.couldNotDeleteUninstaller", "Could not delete product uninstaller."},
		{"PureJavaProductServiceImpl.couldNotDeleteUninstallerResources", "Could not delete product uninstaller resources."},
		{"PureJavaProductServiceImpl.unresolvedReference", "Unable to resolve reference with displayName = {0} and UID = {1} in Product Tree or in VPD."},
		{"PureJavaProductServiceImpl.installedComponentNotInVPD", "Installed Component with UID = {0} was not found in the VPD."},
		{"PureJavaProductServiceImpl.installedComponentParentNotInVPD", "Parent Component with UID = {0} of installed Component with displayName = {1} was not found in the VPD."},
		{"PureJavaProductServiceImpl.Installer.createUninstaller", "Creating uninstaller..."},
		{"PureJavaProductServiceImpl.Installer.installing", "Installing {0}... Please wait."},
		{"PureJavaProductServiceImpl.Uninstaller.uninstalling", "Uninstalling {0}..."},
		{"PureJavaProductServiceImpl.couldNotUpdateUninstallerResources", "Could not update product uninstaller resources."},
		{"PureJavaProductServiceImpl.couldNotUpdateUninstallerClasses", "Could not update product uninstaller classes."},
		{"PureJavaProductServiceImpl.DiskSpaceCheck.nativeSupportRequired", "Checking required disk space requires file service native support."},
		{"PureJavaProductServiceImpl.DiskSpaceCheck.invalidProductSource", "Product Source \"{0}\" is invalid."},
		{"PureJavaProductServiceImpl.DiskSpaceCheck.insufficientSpace", "WARNING: {0} partition has insufficient space to install the items selected.  {1} additional space would be needed to install the selected items."},
		{"PureJavaProductServiceImpl.DependenciesCheck.unresolvedDependency", "Unresolved dependency: {0} has an unresolved dependency on {1}."},
		{"PureJavaProductServiceImpl.DependenciesCheck.parentNotFound", "Parent not found"},
		{"PureJavaProductServiceImpl.UpdateCheck.installingProductOlder", "Unable to install {0} over {1} : Installed product has newer version."},
		{"PureJavaProductServiceImpl.PatchCheck.noProductTargetForPatch", "Unable to install {0} : Patch is associated with a product that is not installed on target machine."},
		{"PureJavaProductServiceImpl.PatchTargetCheck.invalidProductTargetForPatch", "Unable to install {0} : Patch is associated with a product that is not installed in target location \"{1}\"."},
		{"PureJavaProductServiceImpl.ValidInstallationCheck.nothingToInstall", "This installation will result in nothing being installed."},
		{"PureJavaProductServiceImpl.invalidActiveForUninstallState", "Unable to uninstall {0} : {1} is not set for uninstall."},
		{"PureJavaProductServiceImpl.InstallProduct.replaceExistingSO", "Replace Existing Object"},
		{"PureJavaProductServiceImpl.InstallProduct.olderVersionExists", "An older version of {0} already exists on this system. Do you want to replace this object?"},
		{"PureJavaProductServiceImpl.InstallProduct.alreadyExists", "{0} already exists on this system. Do you want to replace this object?"},
		{"PureJavaProductServiceImpl.InstallProduct.newerVersionExists", "{0} exists on this system and is newer than the object being installed. Do you want to replace this object?"},
		{"PureJavaProductServiceImpl.InstallProduct.couldNotReplaceSoftwareObject", "Did not replace installed object ({0}) with object ({1})"},


		{"InstallableObjectVisitor.illegalReplaceOption", "Illegal replaceOption value ({0}): assuming value to be NEVER_REPLACE"},


		{"ProductBeanPropertyMethod.oneArgError", "ERROR: expected 1 or 2 arguments for ''P'' method"},

		{"errorOccured", "An error occurred: "},
		{"uiSupportError", "{0} ({1}) cannot continue because a response was required from the user and the current wizard user interface does not support user input requests."},
		{"noServiceManager", "Service manager not initialized"},
		{"featureAlreadyInstalled", "INSTALLED"},

		{"LicensePanel.approval", "I accept the terms of the license agreement."},
		{"LicensePanel.disapproval", "I do not accept the terms of the license agreement."},
		{"LicensePanel.caption", "Please read the following license agreement carefully."},
		{"LicensePanel.title", "License Agreement"},

		{"JVMSearchPanel.title", "Java (TM) Virtual Machine Search"},
		{"JVMSearchPanel.description", "This program requires a Java Virtual Machine (JVM) in order to work properly. The InstallShield wizard is checking to see if you have the required JVM already installed on your computer."},
		{"JVMSearchPanel.searching", "Searching for a Java Virtual Machine (JVM)...  please wait."},
		{"JVMSearchPanel.installDescription", "A compatible Java Virtual Machine (JVM) was not found on your computer. However, a compatible JVM is bundled with this installation and can be installed now."},
		{"JVMSearchPanel.installQuestion", "Would you like to install the bundled Java Virtual Machine (JVM)?"},
		{"JVMSearchPanel.installYes", "Yes - install the bundled JVM now"},
		{"JVMSearchPanel.installNo", "No - do not install the bundled JVM"},
		{"JVMSearchPanel.installing", "Installing the Java Virtual Machine\u2026.please wait."},
		{"JVMSearchPanel.specifyDescription", "Please specify the Java Virtual Machine (JVM) to use with the application being installed."},
		{"JVMSearchPanel.specifyLabel", "JVM: "},
		{"JVMSearchPanel.notFound", "JVM not found"},
		{"JVMSearchPanel.notFoundHints", "Please install one of the Java Virtual Machines listed below and restart this installation."},
		{"JVMSearchPanel.notFoundStop", "A suitable Java Virtual Machine (JVM) could not be found. The application cannot be installed at this time."},
		{"JVMSearchPanel.notFoundContinue", "A suitable Java Virtual Machine (JVM) could not be found on the system. You may click Back and repeat the attempt to find a suitable JVM or click Next to continue without a JVM."},
		{"JVMSearchPanel.notFoundContinueNotes", "Note that installed launch scripts may not work properly."},
		{"JVMSearchPanel.locatedAt", "JVM is located at:"},
		{"JVMSearchPanel.searchDone", "Search Completed."},
		{"JVMSearchPanel.installDone", "Installation Completed."},
		{"JVMSearchPanel.specifyAgain", "The specified JVM does not exists. Please specify an existing JVM on your local system. "},

		{"InstallAction.stopedByUser", "Product install was stopped by user request."},
		{"InstallAction.cannotStart", "Installation cannot start!"},
		{"InstallAction.queryCancel", "Are you sure you want to cancel this operation?"},
		{"InstallAction.installDone", "Install complete."},
		{"InstallAction.updateUninstaller", "Updating Uninstaller..."},

		{"UninstallAction.caption", "Uninstalling the product..."},
		{"UninstallAction.title", "Uninstalling . . ."},
		{"UninstallAction.progress", "\nUninstalling {0}"},

		{"FeaturePanel.title", "Feature Selection"},
		{"FeaturePanel.title.uninstall", "Feature Uninstallation"},
		{"FeaturePanel.selectFeature", "To check a particular feature, enter its number, or 0 when you are finished:"},
		{"FeaturePanel.featureDisabled", "Sorry, \"{0}\" is disabled.  It cannot be selected or deselected.  Press ENTER to continue."},
		{"SoftwareObjectTreeListenerUninstall.setPropertyErrorTitle", "Selection Error"},
		{"SoftwareObjectTreeListenerUninstall.setPropertyErrorMessage", "Invalid selection: \n{0}"},

		{"DestinationPanel.label", "Destination Folder"},

		{"SetupTypePanel.promptForSelect", "Select the number corresponding to the type of install you would like:"},
		{"SetupTypePanel.title", "Setup Type"},
		{"SetupTypePanel.title.uninstall", "Uninstall Type"},

		{"ProductPanel.alreadyInstalled", "* This product is already installed and has been set to ''No Install''.  To overwrite the existing installation, select Default or Custom Install. "},
		{"ProductPanel.selectProduct", "Please select a product to install."},
		{"ProductPanel.fullInstall", "Full"},
		{"ProductPanel.noInstall", "No\nInstall"},
		{"ProductPanel.desciption", "Select the type of installation you want for each product."},
		{"ProductPanel.title", "Product Selection"},
		{"ProductPanel.product", "Product"},
		{"ProductPanel.setupType", "Setup Type"},
		{"ProductPanel.chooseSetupType", "Choose the setup type for {0}"},

		{"SummaryPanel.content.destination", "Destination: "},
		{"SummaryPanel.content.installedFeatures", "Installed Features: "},
		{"SummaryPanel.content.selectedFeatures", "Selected Features: "},
		{"SummaryPanel.content.uninstalledFeatures", "Uninstalled Features: "},
		{"SummaryPanel.description.postinstall", "The following items were installed:"},
		{"SummaryPanel.description.postuninstall", "The following items were uninstalled:"},
		{"SummaryPanel.description.preinstall", "The following items will be installed:"},
		{"SummaryPanel.description.preuninstall", "The following items will be uninstalled:"},
		{"SummaryPanel.content.unavailable", "Summary not available"},
		{"SummaryPanel.title.postinstall", "Installation Summary"},
		{"SummaryPanel.title.postuninstall", "Uninstallation Summary"},
		{"SummaryPanel.title.preinstall", "Ready to Install"},
		{"SummaryPanel.title.preuninstall", "Ready to Uninstall"},

		{"WelcomePanel.message.uninstall", "Welcome to the {0} uninstallation. To begin the uninstallation, click Next. You can quit the uninstallation at any time by clicking the Cancel button.\n "},
		{"WelcomePanel.title", "Welcome"},
		{"WelcomePanel.warning", "WARNING: This program is protected by copyright law and international treaties.\n Unauthorized reproduction or distribution of this program, or any portion of it, may result in severe civil and criminal penalties, and will be prosecuted to the maximum extent possible under law.\n"},

		{"timeRemaining", "Time remaining: {0}"},

		{"failed", "Failed"},
		{"cannotCreateDirectory", "Error: Could not create directory: {0}"},
		{"notWritable", "Error: {0} is not writable."},

		{"installFailed", "Product Install Failed"},

		{"UninstallFeaturePanel.publiclyShared", "Feature \"{0}\" is publicly shared, uninstalling it will break any external dependencies."},

		{"installingProduct", "Installing product..."},
		{"InstallingProductMessage.message", "The InstallShield Wizard is installing {0}. Please wait."},

		{"copyingFiles", "Copying Files"},
		{"creatingDesktopIcon", "Creating desktop icon"},
		{"removingJVM", "Resolving Java Virtual Machine"},
		{"creatingProductLauncher", "Creating product launcher"},

		{"modifyingAsciiFile", "Modifying ASCII file"},
		{"updatingEnvironmentVariable", "Updating environment variable"},
		{"updatingRegistryValues", "Updating registry values"},

		{"installationError", "Errors occurred during the installation."},
		{"uninstallationError", "Errors occurred during the uninstallation."},

		{"ok", "OK"},
	};
}
