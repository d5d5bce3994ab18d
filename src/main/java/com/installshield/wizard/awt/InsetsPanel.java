package com.installshield.wizard.awt;

import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel that keeps the given empty margins around its layout.
 */
public class InsetsPanel extends Panel {

	private Insets insets;

	public InsetsPanel(int top, int left, int bottom, int right) {
		this(new Insets(top, left, bottom, right));
	}

	public InsetsPanel(Insets insets) {
		this.insets = insets;
	}

	public Insets getInsets() {
		// Returns a copy, so a caller that changes the result does not change the margins.
		return (Insets)insets.clone();
	}

	public void setInsets(Insets insets) {
		this.insets = insets;
		// Marks the layout stale, so the next validate applies the new margins.
		invalidate();
	}
}
