package com.installshield.beans;

/**
 * A bean property could not be read, written or described.
 */
public class BeanEditorException extends Exception {

public BeanEditorException(String message) {
	super(message);
}

public BeanEditorException(Throwable cause) {
	// The message is taken from the cause and may be null.
	super(cause.getMessage(), cause);
}
}
