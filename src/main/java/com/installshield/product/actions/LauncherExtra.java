package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;

/**
 * The platform part of a Launcher (and UninstallerLauncher): the launcher's file name, whether
 * a console shows, how long the launcher's own window shows, and the launcher stub and verify
 * class resources of the platform. The action uses the extra whose platform id equals the JVM
 * service's.
 */
public abstract class LauncherExtra implements PropertyAccessible {
    /**
     * "" until set.
     */
    private String fileName = "";
    private boolean showConsole = false;
    /**
     * 0 means the launcher shows no window of its own.
     */
    private int launcherUIDisplayTime = 0;

    /**
     * Matched against the JVM service's platform id to choose this extra.
     */
    public final String getPlatformId() {
        return getPlatformIdImpl();
    }

    protected abstract String getPlatformIdImpl();

    /**
     * Returns the resource name of the platform's launcher stub.
     */
    protected abstract String getPlatformLauncherResource();

    /**
     * Returns the resource name of the class (jar) that verifies a JVM.
     */
    protected abstract String getVerifyClassResource();

    /**
     * Returns the launcher's file name, relative to the action's install location.
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName( String fileName ) {
        // The name is relative to the action's install location, not an absolute path.
        this.fileName = fileName;
    }

    public boolean getShowConsole() {
        return showConsole;
    }

    public void setShowConsole( boolean showConsole ) {
        this.showConsole = showConsole;
    }

    /**
     * Returns how long the launcher's window shows (0: none).
     */
    public int getLauncherUIDisplayTime() {
        return launcherUIDisplayTime;
    }

    public void setLauncherUIDisplayTime( int launcherUIDisplayTime ) {
        // No range check is made; the value is stored as given.
        this.launcherUIDisplayTime = launcherUIDisplayTime;
    }
}
