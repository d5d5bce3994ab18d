package com.installshield.product.actions;

import com.installshield.product.ProductAction;

/**
 * The action that names the Java virtual machine the uninstaller launcher starts.
 */
public class UninstallerJVMResolution extends ProductAction {
    /**
     * The JVM is named by id; "" until set.
     */
    private String jvmId = "";

    public String getJVMId() {
        return jvmId;
    }

    public void setJVMId(String jvmId) {
        this.jvmId = jvmId;
    }
}
