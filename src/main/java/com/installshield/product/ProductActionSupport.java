package com.installshield.product;

import com.installshield.util.Log;
import com.installshield.wizard.service.MutableOperationState;

/**
 * What the product service offers the product actions during one install or uninstall: the
 * operation state, the action log and the uninstaller's records.
 */
public abstract class ProductActionSupport implements Log {

    /**
     * Actions pass this state to checkOperationState to honour suspend and cancel.
     */
    public abstract MutableOperationState getOperationState();

    public abstract void logEvent(Object source, String type, Object data);

    /**
     * Records a directory that the uninstaller removes when it exits.
     */
    public abstract void putInstalledDirectory(String directory);

    /**
     * Puts the file into the uninstaller's resources under the given name.
     */
    public abstract void putUninstallerResource(String file, String name);

    public abstract void putUninstallerResourceExclusion(String name);

    public abstract void removeUninstallerResourceExclusion(String name);
}
