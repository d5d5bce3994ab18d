package com.installshield.product;

/**
 * A reference to a product component.
 */
public class ProductComponentReference extends SoftwareObjectReference {
}
