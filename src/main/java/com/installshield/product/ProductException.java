package com.installshield.product;

/**
 * A failure of a product action, with an error code (601 = JVM not defined).
 */
public class ProductException extends Exception {
    /**
     * 0 means no code was given, as with the cause constructor.
     */
    private int errorCode = 0;

    /**
     * cause must not be null, because its toString() becomes the message.
     */
    public ProductException(Throwable cause) {
        super(cause.toString(), cause);
    }

    public ProductException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
