package com.installshield.product;

/**
 * An action that, when a product is replaced, removes an installed action of the installed
 * component (named by its bean ID).
 */
public class UninstallProductAction extends ProductAction {
    /**
     * The bean ID of the installed action to remove. It is null until set.
     */
    private String targetBeanId = null;

    public String getTargetBeanId() {
        return targetBeanId;
    }

    public void setTargetBeanId(String targetBeanId) {
        this.targetBeanId = targetBeanId;
    }
}
