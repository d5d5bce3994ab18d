package com.installshield.product;

/**
 * A product bean or condition that puts what it needs at run time into the installer archive.
 */
public interface ProductBuilder {

    /**
     * Called while the installer is built, not at install time.
     */
    void build( ProductBuilderSupport support );
}
