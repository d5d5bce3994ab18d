package com.installshield.wizardx.ui;

import java.util.EventObject;

/**
 * An option of a ChoiceComponent was selected or deselected; the listeners read the new state
 * from the component.
 */
public class ChoiceComponentEvent extends EventObject {
	/**
	 * The item, index and selected arguments are dropped; only the source is stored.
	 */
	public ChoiceComponentEvent(Object source, String item, int index, boolean selected) {
		super(source);
	}
}
