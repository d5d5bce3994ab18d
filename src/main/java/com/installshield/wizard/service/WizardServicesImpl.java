package com.installshield.wizard.service;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The services as their implementation sees them: the definition they were built from, the
 * resource archives and the services tree.
 */
public interface WizardServicesImpl extends WizardServices {
    ServicesDefinition getServicesDefinition();

    void closeResourceArchive( String name ) throws IOException;

    /**
     * Returns the names of the services.
     */
    Enumeration services();

    WizardServices getWizardServices( String servicesId ) throws ServiceException;

    void setWizardServices( String servicesPath, WizardServices services ) throws ServiceException;
}
