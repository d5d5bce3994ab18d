package com.installshield.wizardx.i18n;

import java.util.ListResourceBundle;

/**
 * Strings of the wizardx panels and components and of the console wizard interface. Values with
 * {n} placeholders are MessageFormat patterns.
 */
public class WizardXResources extends ListResourceBundle {
	/**
	 * ListResourceBundle builds its lookup table from this array, which is returned as it is.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Panels and components resolve these keys by the full class name given as a string, so
	 * renaming this class or a key breaks those lookups.
	 */
	static final Object[][] contents = {
		// ChoiceComponent console menu
		{ "ChoiceComponent.caption", "To select an item enter its number, or 0 when you are finished:" },
		{ "ChoiceComponent.continueCaption", "Select an item by entering its number before you continue:" },
		{ "ChoiceComponent.couldNotUnselect", "This item is required and cannot be deselected." },

		// path input components and the browser
		{ "DirectoryInputComponent.selectDirectory", "Select a Directory" },
		{ "DirectoryInputComponent.DirectoryName", "Directory Name:" },
		{ "DirectoryInputComponent.specifyDirectory", "Directory Name:" },
		{ "DirectoryInputComponent.selectFile", "Select a File" },
		{ "DirectoryInputComponent.FileName", "File Name:" },
		{ "DirectoryInputComponent.specifyFile", "File Name:" },
		{ "DirectoryBrowser.Folder", "Folder:" },
		{ "DirectoryBrowser.File", "File:" },
		{ "DirectoryBrowser.up", "Up One Level" },

		// approval panel at the console
		{ "ApprovalPanel.notApproved", "The terms were not accepted. The wizard will now exit." },

		// console wizard interface
		{ "ConsoleWizardUI.navigation", "Press 1 for Next, 2 for Previous, 3 to Cancel or 4 to Redisplay" },
		{ "ConsoleWizardUI.navigationFirst", "Press 1 for Next, 3 to Cancel or 4 to Redisplay" },
		{ "ConsoleWizardUI.wantToExit", "Do you want to exit the wizard?" },
	};
}
