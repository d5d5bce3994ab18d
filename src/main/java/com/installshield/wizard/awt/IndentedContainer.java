package com.installshield.wizard.awt;

import java.awt.Insets;
import java.awt.Panel;

/**
 * Holds one level of an {@link AWTTreeNode} tree: its rows start a fixed step to the right of the
 * enclosing level.
 */
public class IndentedContainer extends Panel {

	private static final int INDENT = 15;

	public Insets getInsets() {
		// Only the left side is indented, by 15 pixels per level, since each nested container adds
		// its own inset.
		return new Insets(0, INDENT, 0, 0);
	}
}
