package com.installshield.wizard;

/**
 * Receives the events of a wizard run, in this order: wizardInitializing, wizardStarted,
 * currentBeanChanged for each bean, wizardFinished.
 */
public interface WizardListener {
    void wizardInitializing(WizardEvent event);

    void wizardStarted(WizardEvent event);

    /**
     * This is fired each time the walk makes a bean current, including after going back.
     */
    void currentBeanChanged(WizardEvent event);

    void wizardFinished(WizardEvent event);
}
