package com.installshield.wizard;

import java.util.EventObject;

/**
 * Event sent to WizardListeners; its source is the wizard.
 */
public class WizardEvent extends EventObject {
    public WizardEvent(Wizard wizard) {
        super(wizard);
    }

    public Wizard getWizard() {
        // The cast holds because the only constructor takes a Wizard.
        return (Wizard) getSource();
    }
}
