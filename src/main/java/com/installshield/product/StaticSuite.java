package com.installshield.product;

/**
 * A suite whose member products are part of its own tree.
 */
public class StaticSuite extends GenericSoftwareObject {
}
