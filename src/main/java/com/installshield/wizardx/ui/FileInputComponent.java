package com.installshield.wizardx.ui;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.file.FileService;

import java.awt.Frame;

/**
 * Path input component set up for picking a file, with file-specific captions.
 */
public class FileInputComponent extends PathInputComponent
{
	/**
	 * Create a FileInputComponent. 
	 */
	
	public FileInputComponent() {
	
		this("", null, null);
	}
	
	/**
	 * Create a FileInputComponent. 
	 * 
	 * @param fileName File name at which operations will be performed.
	 * @param ui User interface.
	 * @param fs File service.
	 */
	
	public FileInputComponent(String fileName, Frame ui, FileService fs) {
	
		// The last argument 2 is passed through to PathInputComponent.
		super(fileName, ui, fs, 2); 
		
		String title = LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources",
		"DirectoryInputComponent.selectFile");		
	
		String label = LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources",
		"DirectoryInputComponent.FileName");
		
		String consoleCaption = LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources",
		"DirectoryInputComponent.specifyFile");		
		
		String displayText = LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources",
		"DirectoryBrowser.File");
		
		setLabel(label);
		setDialogTitle(title);
		setConsoleCaption(consoleCaption);
		setBrowserPathDisplayText(displayText);
		
	}
	
	/**
	 * @return The selected File name
	 */
	
	public String getSelectedFileName() {
	
		return getPathName();
	}
	
	/**
	 * Testing method.
	 *
	 * @param args If args count is greater than 0, then a console FileInputComponent is
	 * built. Otherwise, the FileInputComponent is used on a AWT frame.
	 */
	
	public static void main(String[] args) {
	
		PathInputComponent c = new FileInputComponent();
		
		// Any command-line argument runs the console flow; with none an AWT frame holding the
		// component is shown.
		if (args.length > 0)
			c.consoleInteraction();
		else {
			java.awt.Frame f = new java.awt.Frame("Testing Directory input component...");
			f.add(c, "North");
			f.setSize(250, 300);
			f.setVisible(true);
		}
	}

	/**
	 * Set the initial File name.
	 *
	 * @param fileName The initial File name.
	 */
	
	public void setCurrentDirectory(String fileName) {
	
		setPathName(fileName);
	}
}
