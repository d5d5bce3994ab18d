/*
 * Gives the launcher extra a fixed platform id and takes both resource paths from Win32Utils,
 * which builds them under the shared win32ppk/ subdirectory.
 */
package com.installshield.wizard.platform.win32;

public class Win32LauncherExtra extends com.installshield.product.actions.LauncherExtra {
    
protected String getPlatformIdImpl() {
    return "win32ppk";
}

protected String getPlatformLauncherResource() {
    return Win32Utils.getPlatformLauncherResource();
}

protected String getVerifyClassResource() {
    return Win32Utils.getVerifyClassResource();
}
}
