/*
 * Supplies the English-locale texts for the same bundle family, as a ListResourceBundle whose
 * getContents exposes a static table of key/message rows. Given the base name and an English
 * locale, ResourceBundle.getBundle creates this class through its public constructor and sets the
 * base WizardResources bundle as its parent, so a key missing here would be looked up there. The
 * table holds the same keys and texts as the base bundle, so a text change has to be made in both
 * places to keep English and fallback locales consistent. There is no instance state; the data is
 * a single static array.
 */
package com.installshield.wizard.i18n;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden; lookup, key enumeration and parent-chain fallback are inherited
 * from ListResourceBundle and ResourceBundle.
 */
public class WizardResources_en extends ListResourceBundle {
	
    /**
     * Holds the base name without the _en suffix, which is the form getBundle takes. getBundle
     * appends the locale suffix on its own, so this constant and WizardResources.NAME both lead to
     * this class for an English locale.
     */
    public static final String NAME = "com.installshield.wizard.i18n.WizardResources";
    
    /**
     * Public no-argument constructor required for reflective creation by getBundle; nothing needs
     * initialising because contents is static.
     */
    public WizardResources_en() {
    }
    
    /**
     * Hands back the shared static array on every call, without copying it. The superclass copies
     * its rows into a lookup map on first access, so the array is read once per bundle instance.
     * Keys must be non-null Strings and values non-null, or that first lookup throws.
     */
    public Object[][] getContents() {
        return contents;
    }
    

    /**
     * Each row maps a key to its English text. Texts with markers are MessageFormat patterns:
     * percentCompleteAt with 75 yields "75% Complete", and
     * PureJavaFileServiceImpl.couldNotMoveFile with a, b and c yields "Could not move file from a
     * to b because c could not be deleted". ''J'' formats to 'J' but keeps both quotes if the text
     * is read raw. Texts without markers, such as the size units GB, MB and KB, are returned
     * unchanged.
     */
    static final Object[][] contents = {
	{"Wizard.badCondition", "The wizard cannot run because of the following condition: {0}"},
	{"WizardLoader.couldNotLoadService", "WARNING: could not load services specified in {0}" },
	{"WizardLoader.error104", "ERROR: cannot read the wizard definition of {0}" },
	{"WizardLoader.error105", "ERROR: cannot read /wizard.inf in {0}" },
	{"WizardLoader.error106", "ERROR: cannot read the wizard tree of {0}" },
	{"Eval.evalCreationNotice", "This wizard created with an evaluation version of InstallShield MultiPlatform Edition." },
	{"Eval.evalRestrictionNotice", "Wizards created with evaluation versions of {0} are restricted to run on the machine where they were built." },
	{"AWTWizardUI.selectLanguage", "Select a language to be used for this wizard." },
	{"WizardBuilder.buildStopped", "Build stopped because of errors" },
	{"WizardBuilder.buildFinished", "Build finished ({0} seconds)" },
	{"WizardAction.cancelOperation", "Cancel the current operation?" },
	{"WizardBeansPropertiesMethod.oneArgError", "ERROR: expected 1 argument for ''W'' method" },
	{"WizardBeansPropertiesMethod.couldNotReadProp", "could not read property {0} for bean {1} because the following error occurred: " },
	{"JavaPropertiesMethod.oneArgError", "ERROR: expected 1 argument for ''J'' method" },
	{"LocalizedResolverMethod.twoArgError", "ERROR: expected at least 2 argument for ''L'' method" },
	{"StringResolver.resolveError", "ERROR: Unable to resolve" },
	{"AbstractWizardServices.resourceNotFound", "Could not obtain resource: {0}" },
	{"AbstractWizardServices.notNormalResource", "Resource with index ({0}) not normal resource." },
	{"AbstractWizardServices.notIndexedResource", "Resource with index ({0}) not indexed resource." },
	{"AbstractWizardServices.notExternalResource", "Resource with index ({0}) not external resource." },
	{"AbstractWizardServices.askForMediaTitle", "Media" },
	{"AbstractWizardServices.askForMediaMessage", "Insert Media #{0}" },
	{"AbstractWizardServices.multiMediaInSilentMode", "Cannot prompt user to switch disks when installing in silent mode."},
	{"AbstractWizardServices.invalidTestFolderLayout", "Improper test folder structure."},
	{"AbstractWizardServices.mediaInfNotFound", "Invalid archive:  MediaInf could not be found."},
	{"AWTWizardUI.initializeWizard", "Initializing wizard..." },
	{"AWTWizardUI.cannotCancelOperation", "The current operation cannot be canceled." },
	{"AWTWizardUI.cannotSuspendOperation", "The current operation cannot be suspended." },
	{"AWTWizardUI.wantToExit", "Do you want to exit?" },
	{"ErrorMessagePanel.title", "Wizard Error" },
	{"ErrorMessagePanel.description", "An error has occurred. Read the error message provided for more information." },
	{"PureJavaFileServiceImpl.couldNotMoveFile", "Could not move file from {0} to {1} because {2} could not be deleted" },
	{"PureJavaFileServiceImpl.couldNotMoveFileException", "Could not move file from {0} to {1}: " },
	{"WizardServicesFactory.noRemotePackage", "Remote package is not available." },
	{"QWizardBeanWrapper.couldNotLoadBean", "The wizard bean \"{0}\" could not be loaded because the following exception occurred:\n\n" },
	
	{"pressEnterToExit", "Please press Enter to Exit" },
	{"pressEnterToContinue", "Please press Enter to Continue" },    
	
	// for displaying in panel buttons, or other components
	{"cancel", "Cancel" },
	{"close", "Close" },
	{"finish", "Finish" },
	{"ok", "OK" },
	{"yes", "Yes" },
	{"no", "No" },
	{"yesToAll", "Yes to All" },
	{"noToAll", "No to All" },
	{"confirm", "Confirm" },
	{"browse", "Browse..." },
	{"continue", "Continue" },
	{"exit", "Exit" },
	{"errorAt", "ERROR: " },
	{"back", "< Back" },
	{"next", "Next >" },
	{"install","Install"},
	{"percentComplete", "% Complete" },
	{"percentCompleteAt", "{0}% Complete" },
	{ "getParentFrameError", "Cannot get the parent frame of a null component." }, 
	{ "launcherTitle", "InstallShield Wizard" }, 
    
	
	/* display-related */
	{"ttyDisplayEnterChoice", "Enter the number corresponding to your choice ", },
	{"ttyDisplayQuit", "Type {0} to quit" },
	{"ttyDisplayCharN", "n" },
	{"ttyDisplayContinue", "Press ENTER to {0}" },
	{"ttyDisplayCharQ", "q" },
	{"ttyDisplayQuestionMark", "?" },
	{"ttyDisplayReadText", "read the text" },
	{"ttyDisplayCharY", "y" },
	{"ttyDisplayEnterValueRange","Please enter a value between {0} and {1}" },
	{"ttyDisplayNoHelp", "No help available" },
	{"ttyDisplaySelectChoice", "Please type one of {0} or {1}" },
	{"ttyDisplayNoDefault", "No default value" },
	
	/* frame title */
	{"installer", "Installer" },
	{"uninstaller","Uninstaller" },
	{"wizard.frame.title", "{0} - InstallShield Wizard" },

	{"dismiss", "Dismiss" },
	{"notReboot","Don not Reboot" },
	{"reboot","Reboot" },
	{"stop", "Stop" },
	
	{"extracting", "Extracting..." },
	{"initializing", "Initializing..." },
	{"transferring", "Transferring Wizard..." },

	/* chooser panel */
	{"about", "About..." },
	{"change", "Change..." },
	{"installed", "Installed" },

	{"noEnoughSpace", 
	 "WARNING: {0} partition has "
	 +"insufficient space to install the items selected.  "
	 +"{1} additional space would be needed to install "
	 +"selected items." }, 
		
	/* for display in uninstallation */
	{"uninstall","Uninstall" },
	
	/* units of size */
	{"GB", "GB" },
	{"MB", "MB" },
	{"KB", "KB" },
	// user input panel
	{ "UserInputPanel.panelCaption", "Please enter required information" },
	{ "UserInputPanel.textInputFieldCaption", "Enter required information:" },
	{ "UserInputPanel.singleSelectChoiceInputFieldCaption", "Select one of the following:" },
	{ "UserInputPanel.multiSelectChoiceInputFieldCaption", "Select from the following:" },
	{ "UserInputPanel.integerInputFieldCaption", "Enter the required value:" },
	{ "UserInputPanel.numericInputError", "{0} input field requires you to enter a numeric value." },
	{ "UserInputPanel.integerInputError", "{0} input field requires you to enter an integer value." },
	{ "UserInputPanel.textInputError", "{0} input field requires you to enter text." },
	{ "UserInputPanel.title", "User Input Panel" },
};
	
	
}
