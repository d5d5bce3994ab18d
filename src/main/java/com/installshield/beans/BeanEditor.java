package com.installshield.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.Enumeration;

/**
 * Edits one bean: holds the bean and its BeanInfo (as the Introspector gives it, so BeanInfo
 * classes such as ProductBeanBeanInfo apply) and reads and writes its properties. Views report
 * each property they write to propertyChange. This editor supports no extended properties.
 */
public class BeanEditor implements PropertyChangeListener {

	/**
	 * Names the extended-properties keys that beans of a class may carry.
	 */
	public interface ExtendedPropertiesManager {
		Enumeration extendedPropertiesKeys(Class beanClass);
	}

	/**
	 * When bean is null, beanInfo is null too.
	 */
	private final Object bean;
	private final BeanInfo beanInfo;

/**
 * @param bean the bean to edit, or null for none
 * @throws BeanEditorException if the bean's class cannot be introspected
 */
public BeanEditor(Object bean) throws BeanEditorException {
	this.bean = bean;
	try {
		// The Introspector picks up a matching BeanInfo class and caches the result per class.
		this.beanInfo = (bean != null ? Introspector.getBeanInfo(bean.getClass()) : null);
	}
	catch (IntrospectionException e) {
		throw new BeanEditorException(e);
	}
}

public Object getBean() {
	return bean;
}

public BeanInfo getBeanInfo() {
	return beanInfo;
}

/**
 * Always false, matching the three extended methods below, which always throw.
 */
public boolean isExtendedPropertiesSupported() {
	return false;
}

public ExtendedPropertiesManager getExtendedPropertiesManager() throws ExtendedPropertiesNotSupported {
	// The message is the bean's toString, or "null" when there is no bean.
	throw new ExtendedPropertiesNotSupported(String.valueOf(bean));
}

public Object getExtendedPropertiesBean(Object key) throws ExtendedPropertiesNotSupported {
	throw new ExtendedPropertiesNotSupported(String.valueOf(bean));
}

public BeanInfo getExtendedPropertiesBeanInfo(Object key) throws BeanEditorException {
	// Declared as the wider BeanEditorException, but it always throws
	// ExtendedPropertiesNotSupported.
	throw new ExtendedPropertiesNotSupported(String.valueOf(bean));
}

/**
 * A property of the bean has been written. This editor keeps nothing that depends on the
 * values, so there is nothing to do; subclasses may react.
 */
public void propertyChange(PropertyChangeEvent evt) {
}

/**
 * Get the property editor of a property.
 * @return a new editor, or null if the property is unknown or has no editor
 */
public static PropertyEditor getPropertyEditor(BeanInfo beanInfo, String propertyName) {
	PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
	// The first descriptor with the name wins. A null descriptor array is treated like a missing
	// property.
	for (int i = 0; pds != null && i < pds.length; i++) {
		if (pds[i].getName().equals(propertyName)) {
			return createPropertyEditor(pds[i]);
		}
	}
	return null;
}

/**
 * The descriptor's own editor class if it names one, else the editor registered for the
 * property type (the JDK has those of String, primitives, wrappers, enums, Color, Font).
 */
private static PropertyEditor createPropertyEditor(PropertyDescriptor pd) {
	Class editorClass = pd.getPropertyEditorClass();
	if (editorClass != null) {
		try {
			// Every call makes a new editor, so callers can set values on it without affecting
			// others. Any failure to instantiate counts as no editor.
			return (PropertyEditor)editorClass.newInstance();
		}
		catch (Exception e) {
			return null;
		}
	}
	// A descriptor without a property type, such as an indexed-only one, gets no editor.
	return (pd.getPropertyType() != null ? PropertyEditorManager.findEditor(pd.getPropertyType()) : null);
}

/**
 * @return the property's value, or null if it has no read method
 */
public static Object getPropertyValue(Object bean, PropertyDescriptor pd) throws BeanEditorException {
	// A write-only property gives null, the same result as a null value.
	if (pd.getReadMethod() == null) {
		return null;
	}
	try {
		// Exceptions thrown by the getter arrive wrapped in InvocationTargetException, and then in
		// BeanEditorException.
		return pd.getReadMethod().invoke(bean, new Object[0]);
	}
	catch (Exception e) {
		throw new BeanEditorException(e);
	}
}

public static void setPropertyValue(Object bean, PropertyDescriptor pd, Object value) throws BeanEditorException {
	try {
		// Without a write method this throws NullPointerException, which the catch wraps like any
		// other failure.
		pd.getWriteMethod().invoke(bean, new Object[] { value });
	}
	catch (Exception e) {
		throw new BeanEditorException(e);
	}
}

/**
 * @return true if the property can be read, written and has a property editor
 */
public static boolean isPropertyEditable(PropertyDescriptor pd) {
	// Instantiates an editor just for this test.
	return pd.getReadMethod() != null && pd.getWriteMethod() != null && createPropertyEditor(pd) != null;
}

/**
 * @return the text shown for a value: its tag when the property's editor has tags, else the
 * value's string form ("" for null)
 */
public static String getPropertyValueDisplayName(Object value, PropertyDescriptor pd) {
	if (value == null) {
		return "";
	}
	PropertyEditor pe = createPropertyEditor(pd);
	if (pe != null) {
		// Only tagged editors are asked for text; an untagged editor's getAsText is never used
		// here.
		String[] tags = pe.getTags();
		if (tags != null && tags.length > 0) {
			pe.setValue(value);
			String text = pe.getAsText();
			// An editor that cannot name the value falls back to toString.
			if (text != null) {
				return text;
			}
		}
	}
	return value.toString();
}
}
