package com.installshield.beans;

/**
 * The edited bean holds no extended properties under the requested key.
 */
public class NoSuchExtendedPropertiesException extends BeanEditorException {

/**
 * Carries only a message; the exception keeps no key or bean.
 */
public NoSuchExtendedPropertiesException(String message) {
	super(message);
}
}
