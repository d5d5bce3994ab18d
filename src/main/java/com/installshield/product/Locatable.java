package com.installshield.product;

/**
 * An object that has an install location; relative locations are joined to the location of the
 * nearest located ancestor in the product tree.
 */
public interface Locatable {
    /**
     * The location may be relative. ProductTree.getInstallLocation joins it to the location of the
     * nearest located ancestor.
     */
    String getInstallLocation();

    void setInstallLocation(String location);
}
