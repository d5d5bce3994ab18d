package com.installshield.util;

/**
 * Thrown when a string holds a resolver expression that cannot be resolved.
 */
public class StringResolverException extends Exception {
    public StringResolverException( String message ) {
        super( message );
    }
}
