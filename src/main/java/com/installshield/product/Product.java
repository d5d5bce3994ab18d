package com.installshield.product;

/**
 * The root software object of a product tree.
 */
public class Product extends GenericSoftwareObject {
}
