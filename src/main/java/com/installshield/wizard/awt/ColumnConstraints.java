package com.installshield.wizard.awt;

/**
 * Placement of one component in a {@link ColumnLayout}: its horizontal alignment and whether it
 * takes the column's full width, the column's extra height, or both.
 */
public class ColumnConstraints implements Cloneable {

	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;

	public static final int NONE = 1;
	public static final int HORIZONTAL = 2;
	public static final int VERTICAL = 3;
	public static final int BOTH = 4;

	int alignment;
	int fill;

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

	public static ColumnConstraints createVerticalFill() {
		return new ColumnConstraints(LEFT, VERTICAL);
	}

	boolean fillsWidth() {
		return fill == HORIZONTAL || fill == BOTH;
	}

	boolean fillsHeight() {
		return fill == VERTICAL || fill == BOTH;
	}

	public Object clone() {
		return new ColumnConstraints(alignment, fill);
	}
}
