package com.installshield.wizard;

/**
 * A bean that does its work without a panel of its own.
 */
public class WizardAction extends RunnableWizardBean {
}
