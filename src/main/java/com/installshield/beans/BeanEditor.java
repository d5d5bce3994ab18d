package com.installshield.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.InvocationTargetException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Edits one bean: holds the bean and its BeanInfo (as the Introspector gives it, so BeanInfo
 * classes such as ProductBeanBeanInfo apply) and reads and writes its properties. Views report
 * each property they write to propertyChange. Extended properties (beans kept in the
 * bean's PropertiesExtendible dictionary) are supported once an ExtendedPropertiesManager is set.
 */
public class BeanEditor implements PropertyChangeListener {

	/**
	 * Names the extended-properties keys that beans of a class may carry.
	 */
	public interface ExtendedPropertiesManager {
		Enumeration extendedPropertiesKeys(Class beanClass);
	}

	/** Shared property editors: BeanInfo -> (property name -> PropertyEditor). */
	private static final Map editors = new WeakHashMap();

	private final Object bean;
	private final BeanInfo beanInfo;
	private ExtendedPropertiesManager extendedPropertiesManager = null;

/**
 * @param bean the bean to edit, or null for none
 * @throws BeanEditorException if the bean's class cannot be introspected
 */
public BeanEditor(Object bean) throws BeanEditorException {
	this.bean = bean;
	this.beanInfo = (bean != null ? beanInfo(bean) : null);
}

private static BeanInfo beanInfo(Object bean) throws BeanEditorException {
	try {
		return Introspector.getBeanInfo(bean.getClass());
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

public void setExtendedPropertiesManager(ExtendedPropertiesManager manager) {
	extendedPropertiesManager = manager;
}

public boolean isExtendedPropertiesSupported() {
	return extendedPropertiesManager != null;
}

public ExtendedPropertiesManager getExtendedPropertiesManager() throws ExtendedPropertiesNotSupported {
	if (extendedPropertiesManager == null) {
		throw new ExtendedPropertiesNotSupported("no extended properties manager");
	}
	return extendedPropertiesManager;
}

/**
 * @param key the extended-properties key
 * @return the value the bean keeps under the key
 */
public Object getExtendedPropertiesBean(Object key) throws ExtendedPropertiesNotSupported, NoSuchExtendedPropertiesException {
	if (!isExtendedPropertiesSupported() || !(bean instanceof PropertiesExtendible)) {
		throw new ExtendedPropertiesNotSupported(String.valueOf(bean));
	}
	Dictionary props = ((PropertiesExtendible)bean).getExtendedProperties();
	Object value = (props != null ? props.get(key) : null);
	if (value == null) {
		throw new NoSuchExtendedPropertiesException(String.valueOf(key));
	}
	return value;
}

/**
 * @param key the extended-properties key
 * @return the BeanInfo of the value the bean keeps under the key
 */
public BeanInfo getExtendedPropertiesBeanInfo(Object key) throws BeanEditorException {
	return beanInfo(getExtendedPropertiesBean(key));
}

/**
 * A property of the bean has been written. This editor keeps nothing that depends on the
 * values, so there is nothing to do; subclasses may react.
 */
public void propertyChange(PropertyChangeEvent evt) {
}

/**
 * Get the property editor of a property, shared by all callers for the same BeanInfo and name.
 * @return the editor, or null if the property is unknown or has no editor
 */
public static PropertyEditor getPropertyEditor(BeanInfo beanInfo, String propertyName) {
	synchronized (editors) {
		Hashtable byName = (Hashtable)editors.get(beanInfo);
		if (byName == null) {
			byName = new Hashtable();
			editors.put(beanInfo, byName);
		}
		PropertyEditor pe = (PropertyEditor)byName.get(propertyName);
		if (pe == null) {
			PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
			for (int i = 0; pds != null && i < pds.length && pe == null; i++) {
				if (pds[i].getName().equals(propertyName)) {
					pe = createPropertyEditor(pds[i]);
				}
			}
			if (pe != null) {
				byName.put(propertyName, pe);
			}
		}
		return pe;
	}
}

/**
 * The descriptor's own editor class if it names one, else the editor registered for the
 * property type (the JDK has those of String, primitives, wrappers, enums, Color, Font).
 */
private static PropertyEditor createPropertyEditor(PropertyDescriptor pd) {
	Class editorClass = pd.getPropertyEditorClass();
	if (editorClass != null) {
		try {
			return (PropertyEditor)editorClass.getDeclaredConstructor().newInstance();
		}
		catch (Exception e) {
			return null;
		}
	}
	return (pd.getPropertyType() != null ? PropertyEditorManager.findEditor(pd.getPropertyType()) : null);
}

/**
 * @return the property's value, or null if it has no read method
 */
public static Object getPropertyValue(Object bean, PropertyDescriptor pd) throws BeanEditorException {
	if (pd.getReadMethod() == null) {
		return null;
	}
	try {
		return pd.getReadMethod().invoke(bean);
	}
	catch (InvocationTargetException e) {
		throw new BeanEditorException(e.getTargetException());
	}
	catch (Exception e) {
		throw new BeanEditorException(e);
	}
}

public static void setPropertyValue(Object bean, PropertyDescriptor pd, Object value) throws BeanEditorException {
	if (pd.getWriteMethod() == null) {
		throw new BeanEditorException("property " + pd.getName() + " is read-only");
	}
	try {
		pd.getWriteMethod().invoke(bean, value);
	}
	catch (InvocationTargetException e) {
		throw new BeanEditorException(e.getTargetException());
	}
	catch (Exception e) {
		throw new BeanEditorException(e);
	}
}

/**
 * @return true if the property can be read, written and has a property editor
 */
public static boolean isPropertyEditable(PropertyDescriptor pd) {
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
		String[] tags = pe.getTags();
		if (tags != null && tags.length > 0) {
			pe.setValue(value);
			String text = pe.getAsText();
			if (text != null) {
				return text;
			}
		}
	}
	return value.toString();
}
}
