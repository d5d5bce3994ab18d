package com.installshield.product;

/**
 * An installable unit of software identified by a key (UID, version, instance). Install status 3
 * means installed, 4 uninstalled.
 */
public interface SoftwareObject {
    /**
     * Equal keys (same UID, version and instance) denote the same software object.
     */
    SoftwareObjectKey getKey();

    int getInstallStatus();

    void setInstallStatus(int installStatus);

    int getReplaceOption();

    boolean isActiveForUninstall();
}
