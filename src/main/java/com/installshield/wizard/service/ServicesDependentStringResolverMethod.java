package com.installshield.wizard.service;

import com.installshield.util.StringResolverMethod;

/**
 * A resolver method that needs the wizard services; they are given to it before it is added.
 */
public abstract class ServicesDependentStringResolverMethod extends StringResolverMethod {
    private AbstractWizardServices services = null;

    /**
     * Must be called before getServices is used; until then it returns null.
     */
    public void initialize( AbstractWizardServices services ) {
        this.services = services;
    }

    protected AbstractWizardServices getServices() {
        return services;
    }
}
