package com.installshield.wizardx.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The AWT widgets of a choice component (they need a display; .ci/run runs the tests under
 * xvfb-run).
 */
public class ChoiceComponentTest {

	@Test
	public void singleSelectListWithNothingSelectedHasNoSelectedItems() {
		ChoiceComponent c = new ChoiceComponent(new String[] { "Hub", "Supplier" }, false, ChoiceComponent.LIST_TYPE);
		// Builds the AWT widgets, so a display is needed; nothing is selected before the asserts.
		c.createComponentUI();
		assertEquals(0, c.getSelectedItems().length);
		assertEquals(null, c.getSelectedItem());
	}
}
