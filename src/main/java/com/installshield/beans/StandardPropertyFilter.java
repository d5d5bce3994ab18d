package com.installshield.beans;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A bean property filter of standard properties.
 */

class StandardPropertyFilter extends BeanPropertyFilter {
/**
 * Determine whether a property descriptor matches criteria given a bean info.
 * @param beanInfo a BeanInfo describing the bean to which the descriptor applies
 * @param pd a property descriptor
 * @return a value true if the descriptor is accepted
 * @see PropertyDescriptor
 */
public boolean accept(BeanInfo beanInfo, PropertyDescriptor pd) {
	// Accepts only descriptors from the very BeanInfo this filter holds, compared by identity, and
	// leaves out hidden and expert ones.
	return (
		beanInfo == getBeanInfo() &&
		! pd.isHidden() && 
		! pd.isExpert()
	);
}
}
