package com.installshield.wizard;

/**
 * Event passed to the hooks of a wizard bean; carries the user interface (null when silent).
 */
public class WizardBeanEvent extends WizardEvent {
    private WizardUI userInterface;

    public WizardBeanEvent(WizardEvent event, WizardUI userInterface) {
        // Only the wizard is taken from the given event.
        super(event.getWizard());
        this.userInterface = userInterface;
    }

    public WizardUI getUserInterface() {
        return this.userInterface;
    }
}
