package com.installshield.util;

/**
 * Thrown when an operation (cancel, suspend, a change of a tree) is refused.
 */
public class OperationRejectedException extends Exception {
}
