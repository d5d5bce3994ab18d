package com.installshield.product.actions;

/**
 * Desktop icon settings for Linux (platform id "linux.desktop", as LinuxDesktopServiceImpl
 * reports).
 */
public class LinuxDesktopIconExtra extends DesktopIconExtra {

    protected String getPlatformIdImpl() {
        // Must equal the id LinuxDesktopServiceImpl reports, or Linux icons find no extra.
        return "linux.desktop";
    }
}
