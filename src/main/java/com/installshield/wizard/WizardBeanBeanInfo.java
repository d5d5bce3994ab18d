/*
 * Gives bean introspection three WizardBean properties: beanId, displayName and active.
 * displayName is marked hidden, and any failure while building the descriptors is rethrown as an
 * Error.
 */
package com.installshield.wizard;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WizardBeanBeanInfo extends SimpleBeanInfo {
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor propertyDescriptors[] = {
                new PropertyDescriptor("beanId", WizardBean.class),
                new PropertyDescriptor("displayName", WizardBean.class),
                new PropertyDescriptor("active", WizardBean.class),
            };
            propertyDescriptors[1].setHidden(true);
            return propertyDescriptors;
        } catch (Exception e) {
           throw new Error();
        }
    }
}
