package com.installshield.product;

/**
 * A suite whose member products come from their own product trees.
 */
public class DynamicSuite extends GenericSoftwareObject {
}
