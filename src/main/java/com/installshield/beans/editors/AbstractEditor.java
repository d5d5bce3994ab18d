package com.installshield.beans.editors;

import java.beans.PropertyEditorSupport;

/**
 * Base of property editors that need the bean whose property they edit; the property sheet
 * sets it before each edit.
 */
public abstract class AbstractEditor extends PropertyEditorSupport {
	/**
	 * This is null until the property sheet sets it, so subclasses must allow for null before the
	 * first edit.
	 */
	private Object bean = null;

public Object getBean() {
	return bean;
}

public void setBean(Object bean) {
	this.bean = bean;
}
}
