package com.installshield.wizard;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Panel;

/**
 * A wizard bean that the user interface shows as a page. The UI calls the hooks in this order:
 * queryEnter, then once initialize and (graphical) createUI or (console) consoleInitialize,
 * entered, then createUI's content pane or consoleInteraction, and on Next queryExit and exited.
 */
public abstract class WizardPanel extends WizardBean {
	private String description = "";
	private Container contentPane = null;
	private boolean componentInitialized = false;
	private boolean uiCreated = false;

	/**
	 * The panel's content, laid out with a BorderLayout; created on first use.
	 */
	public Container getContentPane() {
		// The container is created on first use, so a panel only run at the console never builds
		// one.
		if (contentPane == null)
			contentPane = new Panel(new BorderLayout());
		return contentPane;
	}

	/**
	 * The description as set, unresolved (it may hold $L(...) and similar).
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Builds the panel's components; runs once, before createUI and consoleInitialize.
	 */
	protected void initialize() {
	}

	/**
	 * True once initialize has run.
	 */
	protected boolean isComponentInitialized() {
		return componentInitialized;
	}

	/**
	 * Runs initialize the first time it is called; later calls do nothing. For the UIs.
	 */
	public final void initializePanel() {
		// The flag is set after initialize returns, so if initialize throws, the next call runs it
		// again.
		if (!componentInitialized) {
			initialize();
			componentInitialized = true;
		}
	}

	/**
	 * Creates the graphical components of the panel (after initialize).
	 */
	protected void createUI(WizardBeanEvent event) {
	}

	/**
	 * Runs initialize if needed, then createUI the first time it is called. For graphical UIs.
	 */
	public final void createPanelUI(WizardBeanEvent event) {
		initializePanel();
		if (!uiCreated) {
			// The flag is set before createUI, so a createUI that throws or re-enters is not run a
			// second time.
			uiCreated = true;
			createUI(event);
		}
	}

	/**
	 * Returns false to have the panel skipped.
	 */
	public boolean queryEnter(WizardBeanEvent event) {
		return true;
	}

	/**
	 * Called each time the panel is shown.
	 */
	public boolean entered(WizardBeanEvent event) {
		return true;
	}

	/**
	 * Returns false to keep the user on the panel.
	 */
	public boolean queryExit(WizardBeanEvent event) {
		return true;
	}

	/**
	 * Called when the user leaves the panel forwards.
	 */
	public void exited(WizardBeanEvent event) {
	}

	/**
	 * Prepares the panel for the console; by default runs initialize.
	 */
	public void consoleInitialize(WizardBeanEvent event) {
		// An override that does not call this skips initialize at the console.
		initializePanel();
	}

	/**
	 * Talks with the user at the console; by default shows the description.
	 */
	public void consoleInteraction(WizardBeanEvent event) {
		// The description is resolved here on every call, because getDescription returns it
		// unresolved.
		String text = resolveString(getDescription());
		// A blank description prints nothing, not even the newline.
		if (text != null && text.trim().length() > 0) {
			TTYDisplay.showText(text);
			TTYDisplay.showNewline();
		}
	}

	/**
	 * True when the wizard runs with the console user interface.
	 */
	public boolean isConsoleInteraction() {
		// This is false while the panel has no wizard.
		return getWizard() != null && getWizard().getUI() instanceof ConsoleWizardUI;
	}
}
