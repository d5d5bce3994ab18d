package com.installshield.product;

/**
 * A software object that the user can select for installation.
 */
public class ProductFeature extends GenericSoftwareObject {
    /**
     * Features start visible.
     */
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
