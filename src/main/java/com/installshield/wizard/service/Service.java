package com.installshield.wizard.service;

/**
 * Base of every service interface that beans get from {@link WizardServices#getService}.
 */
public interface Service {
    /**
     * Every service has this; like any service call it may fail with a ServiceException.
     */
    String getPlatformId() throws ServiceException;
}
