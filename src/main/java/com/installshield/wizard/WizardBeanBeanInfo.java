package com.installshield.wizard;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WizardBeanBeanInfo extends SimpleBeanInfo {
    /**
     * This is filled on first use and reused by every later call.
     */
    static Class wizardBeanClass;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class becomes NoClassDefFoundError, which is unchecked, so callers declare
            // no exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor propertyDescriptors[] = {
                new PropertyDescriptor("beanId", (wizardBeanClass != null ?
                wizardBeanClass :
                (wizardBeanClass = loadClass("com.installshield.wizard.WizardBean")))),
                new PropertyDescriptor("displayName", (wizardBeanClass != null ?
                wizardBeanClass :
                (wizardBeanClass = loadClass("com.installshield.wizard.WizardBean")))),
                new PropertyDescriptor("active", (wizardBeanClass != null ?
                wizardBeanClass :
                (wizardBeanClass = loadClass("com.installshield.wizard.WizardBean")))),
            };
            // Index 1 is displayName. It is hidden from bean editors, while beanId and active stay
            // visible.
            propertyDescriptors[1].setHidden(true);
            return propertyDescriptors;
        } catch (Exception e) {
           // Any failure, such as an IntrospectionException for a property without accessors,
           // becomes an Error with no message.
           throw new Error();
        }
    }
}
