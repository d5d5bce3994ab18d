package com.installshield.util.rex;

/**
 * Thrown when a regular expression given to {@link Rex} has bad syntax.
 */
public class RegExprSyntaxException extends Exception {
    public RegExprSyntaxException( String message ) {
        super( message );
    }
}
