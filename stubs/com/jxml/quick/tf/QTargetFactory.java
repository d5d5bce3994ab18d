// Stand-in for the com.jxml.quick XML binding library (no registry serves it), written from its
// callers in com.installshield.qjml.
package com.jxml.quick.tf;

/**
 * Makes target objects; the binder always passes null, so it has no members here.
 */
public interface QTargetFactory {
}
