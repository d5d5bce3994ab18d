package com.installshield.qjml;

/**
 * Marks a class whose state QJML reads and writes through its bean properties.
 */
public interface PropertyAccessible {
}
