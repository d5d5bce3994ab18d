package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;

/**
 * The platform part of a DesktopIcon: the icon file, a target of the platform's own, and the
 * folder the icon's folder goes under. The action uses the extra whose platform id equals the
 * desktop service's.
 */
public abstract class DesktopIconExtra implements PropertyAccessible {
    /**
     * "" until set.
     */
    private String iconFile = "";
    /** 1: a file of the installed product (relative to the install location); 2: a file packaged
     *  into the installer and copied at install. */
    private int iconFileType = 1;
    /**
     * "" means the action's own target is used.
     */
    private String platformSpecificTarget = "";
    /**
     * Defaults to true.
     */
    private boolean relativePlatformSpecificTarget = true;
    /**
     * "" puts the icon's folder at the desktop's top.
     */
    private String folderContext = "";

    /**
     * Final, so every extra reports its id through getPlatformIdImpl. The action picks the extra
     * whose id equals the desktop service's.
     */
    public final String getPlatformId() {
        return getPlatformIdImpl();
    }

    /**
     * Must return exactly the id the matching desktop service reports, for example
     * "linux.desktop"; otherwise this extra is never chosen.
     */
    protected abstract String getPlatformIdImpl();

    public String getIconFile() {
        return iconFile;
    }

    public void setIconFile( String iconFile ) {
        this.iconFile = iconFile;
    }

    public int getIconFileType() {
        return iconFileType;
    }

    public void setIconFileType( int iconFileType ) {
        // The value is not checked; anything other than 1 or 2 is stored as is.
        this.iconFileType = iconFileType;
    }

    /**
     * Returns the target to use instead of the action's own on this platform ("" for none).
     */
    public String getPlatformSpecificTarget() {
        return platformSpecificTarget;
    }

    public void setPlatformSpecificTarget( String platformSpecificTarget ) {
        this.platformSpecificTarget = platformSpecificTarget;
    }

    public boolean isRelativePlatformSpecificTarget() {
        return relativePlatformSpecificTarget;
    }

    public void setRelativePlatformSpecificTarget( boolean relativePlatformSpecificTarget ) {
        this.relativePlatformSpecificTarget = relativePlatformSpecificTarget;
    }

    /**
     * Returns the folder the icon's folder is put in ("" for the desktop's top).
     */
    public String getFolderContext() {
        return folderContext;
    }

    public void setFolderContext( String folderContext ) {
        this.folderContext = folderContext;
    }

    /**
     * Writes a script that starts the target, for platforms whose desktop entries cannot carry
     * it, and returns the script's path; returns null when the entry points at the target
     * itself, as here.
     */
    public String createScriptFile( String workingDirectory, String target, String arguments ) {
        // Null means no script. Subclasses for platforms that need a script override this.
        return null;
    }
}
