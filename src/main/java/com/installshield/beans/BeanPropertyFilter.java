package com.installshield.beans;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.BeanInfo;
import java.util.Vector;

/**
 * A property filter for the properties of one bean, given by its BeanInfo. Setting the BeanInfo
 * notifies the item listeners; subclasses decide which of its properties to accept.
 */
public abstract class BeanPropertyFilter implements PropertyFilter {
	private BeanInfo beanInfo = null;
	private final Vector itemListeners = new Vector();

/**
 * @return the BeanInfo of the bean whose properties are shown, or null
 */
public BeanInfo getBeanInfo() {
	return beanInfo;
}

/**
 * Set the BeanInfo of the bean to show and tell the item listeners.
 * @param beanInfo the BeanInfo, or null for none
 */
public void setBeanInfo(BeanInfo beanInfo) {
	this.beanInfo = beanInfo;
	// The item is the new BeanInfo: SELECTED when it is non-null and DESELECTED when it is null.
	// Listeners are told even when the value did not change.
	ItemEvent evt = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, beanInfo,
		beanInfo != null ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
	for (int i = 0; i < itemListeners.size(); i++) {
		((ItemListener)itemListeners.elementAt(i)).itemStateChanged(evt);
	}
}

/**
 * @return the BeanInfo in a one-element array, or an empty array when there is none
 */
public Object[] getSelectedObjects() {
	// Returns a new array on every call.
	return beanInfo != null ? new Object[] { beanInfo } : new Object[0];
}

public void addItemListener(ItemListener listener) {
	// Duplicates are not checked, so a listener added twice is told twice. removeItemListener
	// removes one occurrence.
	itemListeners.addElement(listener);
}

public void removeItemListener(ItemListener listener) {
	itemListeners.removeElement(listener);
}
}
