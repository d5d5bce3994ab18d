package com.installshield.wizardx.ui;

import java.util.EventListener;

/**
 * Notified when an option of a ChoiceComponent is selected or deselected.
 */
public interface ChoiceComponentListener extends EventListener {
	/**
	 * ApprovalPanel re-reads the selected index here rather than relying on the event.
	 */
	void choiceComponentStateChanged(ChoiceComponentEvent event);
}
