package com.installshield.util;

/**
 * A condition that is met or not. An immutable condition is evaluated once and keeps its result.
 */
public interface Condition {
    boolean isMet();

    /**
     * When true, the result of the first isMet call is kept and returned by later calls.
     */
    boolean isImmutable();
}
