package com.installshield.product.actions;

/**
 * Launcher settings for Linux (platform id "linux.platform", as LinuxJVMServiceImpl reports).
 */
public class LinuxLauncherExtra extends LauncherExtra {

    protected String getPlatformIdImpl() {
        // Must equal the id LinuxJVMServiceImpl reports.
        return "linux.platform";
    }

    protected String getPlatformLauncherResource() {
        // These are resource names, not file paths.
        return "linuxppk/launcher";
    }

    protected String getVerifyClassResource() {
        return "linuxppk/Verify.jar";
    }
}
