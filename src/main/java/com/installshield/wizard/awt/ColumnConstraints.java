package com.installshield.wizard.awt;

/**
 * Placement of one component in a {@link ColumnLayout}: its horizontal alignment and whether it
 * takes the column's full width, the column's extra height, or both.
 */
public class ColumnConstraints {

	/**
	 * Alignment and fill values overlap (1..3 and 1..4), so the constructor cannot tell its
	 * arguments apart; their order matters.
	 */
	static final int LEFT = 1;
	static final int CENTER = 2;
	static final int RIGHT = 3;

	static final int NONE = 1;
	static final int HORIZONTAL = 2;
	static final int VERTICAL = 3;
	static final int BOTH = 4;

	/**
	 * ColumnLayout reads these fields directly.
	 */
	final int alignment;
	final int fill;

	/**
	 * @param alignment LEFT (1), CENTER (2) or RIGHT (3)
	 * @param fill NONE (1), HORIZONTAL (2), VERTICAL (3) or BOTH (4)
	 */
	public ColumnConstraints(int alignment, int fill) {
		this.alignment = alignment;
		this.fill = fill;
	}

	public static ColumnConstraints createLeftAlign() {
		return new ColumnConstraints(LEFT, NONE);
	}

	public static ColumnConstraints createCenterAlign() {
		return new ColumnConstraints(CENTER, NONE);
	}

	public static ColumnConstraints createHorizontalFill() {
		return new ColumnConstraints(LEFT, HORIZONTAL);
	}

	/**
	 * A vertical fill stays left aligned at its preferred width.
	 */
	public static ColumnConstraints createVerticalFill() {
		return new ColumnConstraints(LEFT, VERTICAL);
	}

	boolean fillsWidth() {
		return fill == HORIZONTAL || fill == BOTH;
	}

	boolean fillsHeight() {
		return fill == VERTICAL || fill == BOTH;
	}
}
