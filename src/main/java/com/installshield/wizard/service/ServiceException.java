package com.installshield.wizard.service;

/**
 * A service failure with an error code (for example 305 not supported, 311 no such implementor
 * method, 317 the user cannot be prompted).
 */
public class ServiceException extends Exception {
    /** Code used for a failure that carries only a cause. */
    public static final int UNEXPECTED_ERROR = 300;
    /** Code used when no service of the requested name exists. */
    public static final int NO_SUCH_SERVICE = 301;

    private int errorCode;

    public ServiceException( int errorCode ) {
        // The message stays null, so toString shows only the code.
        this( errorCode, null );
    }

    public ServiceException( int errorCode, String message ) {
        super( message );
        this.errorCode = errorCode;
    }

    public ServiceException( Throwable cause ) {
        // The cause's text becomes the message; a null cause fails here with a
        // NullPointerException.
        super( cause.toString(), cause );
        this.errorCode = UNEXPECTED_ERROR;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String toString() {
        String message = getMessage();
        // For example "com.installshield.wizard.service.ServiceException: (error code = 305) file
        // owner not supported".
        return getClass().getName() + ": (error code = " + errorCode + ")" + ( message != null ? " " + message : "" );
    }
}
