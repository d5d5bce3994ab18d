package com.installshield.wizardx.panels;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.ExitCodes;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

/**
 * A text panel that the user must approve to go on: below the text, a choice between the approve
 * and the disapprove caption (none chosen at first). Next is refused until the user approves; at
 * the console, leaving without approval ends the wizard.
 */
public class ApprovalPanel extends TextDisplayPanel implements ChoiceComponentListener {
	/**
	 * The approve caption is the first of the two options built in initialize; keep this index in
	 * step with that order.
	 */
	private static final int APPROVE_INDEX = 0;

	private String approveCaption = "";
	private String disapproveCaption = "";
	private ChoiceComponent choice = null;

	public String getApproveCaption() {
		return approveCaption;
	}

	public void setApproveCaption(String approveCaption) {
		this.approveCaption = approveCaption;
	}

	public String getDisapproveCaption() {
		return disapproveCaption;
	}

	public void setDisapproveCaption(String disapproveCaption) {
		this.disapproveCaption = disapproveCaption;
	}

	protected void initialize() {
		super.initialize();
		// Made here, not when the bean is loaded: ChoiceComponent creates AWT widgets.
		choice = new ChoiceComponent(new String[] { resolveString(approveCaption), resolveString(disapproveCaption) },
			false, ChoiceComponent.RADIO_BUTTON_TYPE);
		// This panel is its own listener. The console menu opens for leaving only after the user
		// chooses an option.
		choice.addChoiceComponentListener(this);
		// At the console an answer is required before the menu can be left.
		choice.setContinue(false);

		Container pane = getPane();
		pane.setLayout(new FlowLayout(FlowLayout.LEFT));
		pane.add(choice);
		getContentPane().add(pane, BorderLayout.SOUTH);
	}

	protected void createUI(WizardBeanEvent event) {
		super.createUI(event);
		choice.createComponentUI();
	}

	/**
	 * Any choice, approve or disapprove, lets the console menu end. queryExit then decides whether
	 * the wizard moves on.
	 */
	public void choiceComponentStateChanged(ChoiceComponentEvent event) {
		choice.setContinue(choice.getSelectedIndex() >= 0);
	}

	/**
	 * True when the approve caption is chosen.
	 */
	private boolean isApproved() {
		// Before initialize, choice is null and nothing counts as approved.
		return choice != null && choice.getSelectedIndex() == APPROVE_INDEX;
	}

	/**
	 * Lets the user go on only after approval. At the console, not approving ends the wizard with
	 * USER_EXITED.
	 */
	public boolean queryExit(WizardBeanEvent event) {
		if (isApproved())
			return true;
		if (isConsoleInteraction()) {
			TTYDisplay.showNewline();
			TTYDisplay.showText(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "ApprovalPanel.notApproved"));
			WizardUI ui = event.getUserInterface();
			// The interface may be null; the wizard is exited either way.
			if (ui != null)
				ui.setStopped(true);
			getWizard().exit(ExitCodes.USER_EXITED, null);
		}
		// In the graphical interface, returning false only keeps the user on this panel.
		return false;
	}
}
