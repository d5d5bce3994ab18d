package com.installshield.product;

/**
 * A software object that owns the product actions the product service runs.
 */
public class ProductComponent extends GenericSoftwareObject {
}
