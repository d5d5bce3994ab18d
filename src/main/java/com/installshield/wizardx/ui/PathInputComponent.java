package com.installshield.wizardx.ui;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.service.file.FileService;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Entry of a directory (mode 1) or file (mode 2) path: a label, a text field and a Browse button
 * that opens a DirectoryBrowser; at the console a prompt with the current path as default.
 */
public class PathInputComponent extends AbstractUIComponent implements ConsoleUIComponent, ActionListener {
	/**
	 * Any mode other than 2 browses folders only.
	 */
	private static final int FILE_MODE = 2;

	private String pathName;
	private Frame parent;
	private int mode;
	private String label = "";
	private String dialogTitle = "";
	private String consoleCaption = "";
	private String browserPathDisplayText = "";
	private TextField pathField = null;

	public PathInputComponent(String path, Frame parent, FileService fs, int mode) {
		// A null path is kept as empty so that later reads never return null.
		this.pathName = path != null ? path : "";
		this.parent = parent;
		this.mode = mode;
	}

	public String getPathName() {
		// Once the widgets exist, the text field holds the current path, and pathName is refreshed
		// from it on each read.
		if (pathField != null)
			pathName = pathField.getText();
		return pathName;
	}

	public void setPathName(String path) {
		pathName = path != null ? path : "";
		if (pathField != null)
			pathField.setText(pathName);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public void setConsoleCaption(String consoleCaption) {
		this.consoleCaption = consoleCaption;
	}

	public void setBrowserPathDisplayText(String browserPathDisplayText) {
		this.browserPathDisplayText = browserPathDisplayText;
	}

	/**
	 * Not needed: the browser reads the folders with java.io.
	 */
	public void setFileService(FileService fileService) {
	}

	public void createComponentUI() {
		removeAll();
		setLayout(new BorderLayout(5, 2));
		add(new Label(label), BorderLayout.NORTH);
		// The field starts from pathName, so a path set before the widgets existed is kept.
		pathField = new TextField(pathName);
		add(pathField, BorderLayout.CENTER);
		Button browse = new Button(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "browse"));
		browse.addActionListener(this);
		add(browse, BorderLayout.EAST);
	}

	/**
	 * Browse: lets the user pick a path in a DirectoryBrowser.
	 */
	public void actionPerformed(ActionEvent event) {
		Frame owner = parent;
		// With no frame given, the nearest enclosing Frame owns the dialog. If there is none, the
		// owner stays null.
		for (Component c = this; owner == null && c != null; c = c.getParent())
			if (c instanceof Frame)
				owner = (Frame) c;
		DirectoryBrowser browser = new DirectoryBrowser(owner, dialogTitle, browserPathDisplayText,
			mode == FILE_MODE, getPathName());
		// This call blocks until the modal browser is closed.
		browser.setVisible(true);
		// Cancel or closing the window leaves the path unchanged.
		if (browser.getSelectedPath() != null)
			setPathName(browser.getSelectedPath());
	}

	/**
	 * Asks for the path; Enter keeps the current one, blanks give an empty path.
	 */
	public void consoleInteraction() {
		// This sets up the shared display before the static TTYDisplay calls use it.
		getTTYDisplay();
		TTYDisplay.showNewline();
		String answer = TTYDisplay.queryValue(consoleCaption, getPathName(), null);
		// A null answer leaves the path as it was.
		if (answer != null)
			setPathName(answer.trim());
	}

	public boolean canContinue() {
		// Any path is accepted, including an empty one, so the console loop runs this component
		// once.
		return true;
	}
}
