package com.installshield.beans;

/**
 * The edited bean, or its editor, does not support extended properties.
 */
public class ExtendedPropertiesNotSupported extends BeanEditorException {

public ExtendedPropertiesNotSupported(String message) {
	// BeanEditor passes String.valueOf of the bean as the message.
	super(message);
}
}
