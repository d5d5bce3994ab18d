package com.installshield.product.actions;

/**
 * Environment variable settings for Linux (platform id "linux", as LinuxSystemUtilServiceImpl
 * reports).
 */
public class LinuxEnvironmentVariableUpdateExtra extends EnvironmentVariableUpdateExtra {

    protected String getPlatformIdImpl() {
        // Must equal the id LinuxSystemUtilServiceImpl reports, or this extra is never chosen.
        return "linux";
    }
}
