package com.installshield.product.service.desktop;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

/**
 * The desktop service in pure Java. Java cannot make menu or desktop entries, so every
 * operation fails with error 305 (not supported). Its platform id "purejava" matches no
 * DesktopIcon extra, so DesktopIcon logs and skips its icons without calling it.
 */
public class PureJavaDesktopServiceImpl extends AbstractServiceImplementor implements DesktopServiceImplementor {
    /**
     * One factory keeps every operation failing with the same code 305 and message.
     */
    private static ServiceException notSupported() {
        return new ServiceException( 305, "desktop items are not supported in pure Java" );
    }

    public void createDesktopItem( String folderPath, String name, String program, String parameters,
                                    String iconLibrary, String currentDirectory ) throws ServiceException {
        // Fails whatever the arguments; nothing is created.
        throw notSupported();
    }

    public void removeDesktopItem( String folderPath, String name ) throws ServiceException {
        // Removing is rejected as well, so no operation of this service ever succeeds.
        throw notSupported();
    }

    public void setDesktopFolderOwner( String folderPath, String owner ) throws ServiceException {
        // Owner and group changes are rejected like the rest.
        throw notSupported();
    }

    public void setDesktopFolderOwnerGroup( String folderPath, String group ) throws ServiceException {
        throw notSupported();
    }

    public void setDesktopItemOwner( String folderPath, String name, String owner ) throws ServiceException {
        throw notSupported();
    }

    public void setDesktopItemOwnerGroup( String folderPath, String name, String group ) throws ServiceException {
        throw notSupported();
    }
}
