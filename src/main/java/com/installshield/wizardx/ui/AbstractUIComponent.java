package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

import java.awt.Panel;

/**
 * Base of the wizardx components: a panel whose widgets are made by createComponentUI, so that
 * the component can also be used at the console without them.
 */
public abstract class AbstractUIComponent extends Panel {
	/**
	 * One display for all components: each new TTYDisplay opens a new reader on System.in.
	 */
	private static TTYDisplay ttyDisplay = null;

	/**
	 * Creates the component's widgets (graphical use only).
	 */
	public abstract void createComponentUI();

	/**
	 * The console display, initialized (TTYDisplay.initialize) on first use only; the console
	 * wizard UI and the components share it.
	 */
	public static synchronized TTYDisplay getTTYDisplay() {
		// Because the method is synchronized, two first calls cannot each create a display and
		// open a second reader on System.in.
		if (ttyDisplay == null)
			ttyDisplay = new TTYDisplay();
		return ttyDisplay;
	}
}
