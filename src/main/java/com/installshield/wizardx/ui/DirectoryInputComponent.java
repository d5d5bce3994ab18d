package com.installshield.wizardx.ui;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.file.FileService;

import java.awt.Frame;

/**
 * Path input component set up for picking a directory, with directory-specific captions.
 */
public class DirectoryInputComponent extends PathInputComponent {
	private static final String RESOURCES = "com.installshield.wizardx.i18n.WizardXResources";

	public DirectoryInputComponent() {
		// The directory name starts empty, and the frame and file service are null; the captions
		// below are still set.
		this("", null, null);
	}

	/**
	 * @param directoryName The initial directory name.
	 * @param ui The frame that owns the browser dialog (may be null).
	 * @param fs File service (may be null).
	 */
	public DirectoryInputComponent(String directoryName, Frame ui, FileService fs) {
		// Mode 1 lists folders only, because PathInputComponent treats only mode 2 as file mode.
		super(directoryName, ui, fs, 1);
		// The captions are set after super and replace PathInputComponent's empty defaults.
		setLabel(LocalizedStringResolver.resolve(RESOURCES, "DirectoryInputComponent.DirectoryName"));
		setDialogTitle(LocalizedStringResolver.resolve(RESOURCES, "DirectoryInputComponent.selectDirectory"));
		setConsoleCaption(LocalizedStringResolver.resolve(RESOURCES, "DirectoryInputComponent.specifyDirectory"));
		setBrowserPathDisplayText(LocalizedStringResolver.resolve(RESOURCES, "DirectoryBrowser.Folder"));
	}

	public String getDirectoryName() {
		return getPathName();
	}

	public void setDirectoryName(String directoryName) {
		setPathName(directoryName);
	}
}
