package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.wizard.service.ServiceException;

/**
 * Implements {@link RegistryService}; it has the same methods.
 */
public interface RegistryServiceImplementor extends com.installshield.wizard.service.ServiceImplementor {
    /**
     * All installed software objects with the given UID.
     */
    SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException;

    /**
     * The software object with the given UID installed at the given location, or null.
     */
    SoftwareObject getSoftwareObject(String uid, String location) throws ServiceException;

    /**
     * The installed software object with the given key, or null.
     */
    SoftwareObject getSoftwareObject(SoftwareObjectKey key) throws ServiceException;

    /**
     * The instance of the installed object with the key's UID and version (and the given parent
     * UID unless empty), or -1.
     */
    int getInstalledInstance(SoftwareObjectKey key, String parentUID) throws ServiceException;

    /**
     * The highest installed instance of the key's UID and version, or -1.
     */
    int getNewestInstance(SoftwareObjectKey key) throws ServiceException;

    /**
     * Records the software object as installed at the location, under the parent UID (may be
     * null); an earlier record of the same UID and location is replaced.
     */
    void registerSoftwareObject(SoftwareObject object, String location, String parentUID) throws ServiceException;

    /**
     * Removes the record of the software object with the given UID at the given location, if any.
     */
    void unregisterSoftwareObject(String uid, String location) throws ServiceException;
}
