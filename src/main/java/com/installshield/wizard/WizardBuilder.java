package com.installshield.wizard;

/**
 * An object that puts what it needs at run time into the installer when the installer is built.
 */
public interface WizardBuilder {
    /**
     * This runs while the installer is built, and what it adds is what the installer has at run
     * time.
     */
    void build(WizardBuilderSupport support);
}
