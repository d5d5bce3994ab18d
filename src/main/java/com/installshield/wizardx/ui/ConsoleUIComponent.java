package com.installshield.wizardx.ui;

/**
 * A component that can also talk with the user at the console.
 */
public interface ConsoleUIComponent {
	/**
	 * Shows the component at the console and reads the user's answer.
	 */
	void consoleInteraction();

	/**
	 * True when the console interaction may end.
	 */
	boolean canContinue();
}
