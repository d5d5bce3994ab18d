package com.installshield.wizard.service;

import java.io.IOException;

/**
 * The services as their implementation sees them: the definition they were built from and the
 * resource archives.
 */
public interface WizardServicesImpl extends WizardServices {
    /**
     * Beans see WizardServices; this extension is for the implementation side.
     */
    ServicesDefinition getServicesDefinition();

    void closeResourceArchive( String name ) throws IOException;
}
