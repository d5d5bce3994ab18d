package com.installshield.product.service.desktop;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * The desktop service ("desktopService"): program folders and entries in the desktop's menus.
 * Its platform id selects the DesktopIcon extra.
 */
public interface DesktopService extends Service {
    /**
     * Makes a menu or desktop entry <code>name</code> in the folder that runs
     * <code>program</code> with <code>parameters</code> in <code>currentDirectory</code>, shown
     * with the icon in <code>iconLibrary</code> (may be null).
     */
    void createDesktopItem( String folderPath, String name, String program, String parameters,
                            String iconLibrary, String currentDirectory ) throws ServiceException;

    /**
     * Removes the entry called name from the folder.
     */
    void removeDesktopItem( String folderPath, String name ) throws ServiceException;

    /**
     * Gives the folder to an owner. Every operation here throws ServiceException on failure.
     */
    void setDesktopFolderOwner( String folderPath, String owner ) throws ServiceException;

    void setDesktopFolderOwnerGroup( String folderPath, String group ) throws ServiceException;

    /**
     * Sets the owner and group of a single entry, not of its folder.
     */
    void setDesktopItemOwner( String folderPath, String name, String owner ) throws ServiceException;

    void setDesktopItemOwnerGroup( String folderPath, String name, String group ) throws ServiceException;
}
