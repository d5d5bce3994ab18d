package com.installshield.wizard.awt;

import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel that keeps the given empty margins around its layout.
 */
public class InsetsPanel extends Panel {

	private Insets insets;

	public InsetsPanel() {
		this(0, 0, 0, 0);
	}

	public InsetsPanel(int top, int left, int bottom, int right) {
		this(new Insets(top, left, bottom, right));
	}

	public InsetsPanel(Insets insets) {
		this.insets = (Insets)insets.clone();
	}

	public Insets getInsets() {
		return (Insets)insets.clone();
	}

	public void setInsets(Insets insets) {
		this.insets = (Insets)insets.clone();
		invalidate();
	}
}
