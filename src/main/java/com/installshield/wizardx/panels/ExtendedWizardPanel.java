package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import java.awt.Component;
import java.awt.Container;

/**
 * A wizard panel whose console interaction, by default, runs every console-capable component of
 * its content pane in order (nested containers included).
 */
public class ExtendedWizardPanel extends WizardPanel {

	/**
	 * Returns a new empty container for laying out part of the panel.
	 */
	protected Container getPane() {
		// A new panel is made on every call, and the caller adds it where it belongs, as
		// ApprovalPanel does to the content pane.
		return new InsetsPanel(0, 0, 0, 0);
	}

	/**
	 * Shows the description, then runs each ConsoleUIComponent of the content pane until it lets
	 * the user continue.
	 */
	public void consoleInteraction(WizardBeanEvent event) {
		super.consoleInteraction(event);
		runConsoleComponents(getContentPane());
	}

	private void runConsoleComponents(Container container) {
		// getComponents, not getComponent(int): ChoiceComponent gives getComponent(int) another
		// meaning.
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof ConsoleUIComponent) {
				ConsoleUIComponent c = (ConsoleUIComponent) components[i];
				// Each component runs at least once and repeats until canContinue. One that never
				// allows continuing holds the console here.
				do {
					c.consoleInteraction();
				} while (!c.canContinue());
			}
			else if (components[i] instanceof Container) {
				// Only containers that are not console components are searched, so a console
				// component's children are not run again.
				runConsoleComponents((Container) components[i]);
			}
		}
	}
}
