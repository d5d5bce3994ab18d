package com.installshield.product.wizardbeans;

import java.awt.Button;
import java.awt.Component;

/**
 * The parts of a progress display that the billboard window takes over while it is shown.
 */
public interface BillboardProgressRenderer {

	Component getCaption();

	Component getProgressBar();

	/**
	 * The cancel button must be an AWT Button, not just any Component.
	 */
	Button getCancelButton();
}
