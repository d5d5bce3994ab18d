package com.installshield.beans;

import java.awt.ItemSelectable;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * Chooses which bean properties a view shows. A filter fires an ItemEvent to its item listeners
 * whenever its choice changes, so that views rebuild their rows.
 */
public interface PropertyFilter extends ItemSelectable {

/**
 * @param beanInfo the BeanInfo that describes the property
 * @param pd the property
 * @return true if the property is shown
 */
boolean accept(BeanInfo beanInfo, PropertyDescriptor pd);
}
