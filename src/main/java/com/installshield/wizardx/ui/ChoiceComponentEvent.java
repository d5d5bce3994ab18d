package com.installshield.wizardx.ui;

import java.util.EventObject;

/**
 * An option of a ChoiceComponent was selected or deselected.
 */
public class ChoiceComponentEvent extends EventObject {
	private String item;
	private int index;
	private boolean selected;

	public ChoiceComponentEvent(Object source, String item, int index, boolean selected) {
		super(source);
		this.item = item;
		this.index = index;
		this.selected = selected;
	}

	public String getItem() {
		return item;
	}

	public int getIndex() {
		return index;
	}

	public boolean isSelected() {
		return selected;
	}
}
