package com.installshield.wizard.service;

/**
 * Base of every service implementor. The services pick, among the candidates of a service, the
 * one with the highest system compatibility, initialize it and call it through a proxy.
 */
public interface ServiceImplementor {
    /**
     * Called once the implementor is chosen, before calls reach it through the proxy.
     */
    void initialize( WizardServices services );

    String getName();

    String getPlatformId() throws ServiceException;

    /**
     * 0 means "cannot run here"; higher values win over lower ones.
     */
    int getSystemCompatibility();

    /**
     * Called for every implementor when the wizard services shut down.
     */
    void cleanup() throws ServiceException;
}
