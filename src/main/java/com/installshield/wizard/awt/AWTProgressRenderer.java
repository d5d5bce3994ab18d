package com.installshield.wizard.awt;

import com.installshield.wizard.ProgressRenderer;

import java.awt.Component;

/**
 * A progress renderer that the AWT wizard shows in its window while a bean runs.
 */
public interface AWTProgressRenderer extends ProgressRenderer {

	/**
	 * Returns the component that displays the progress.
	 */
	Component getComponent();
}
