package com.installshield.wizard.awt;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes the bean properties of AWTWizardUI; five of the sixteen are marked hidden.
 */
public class AWTWizardUIBeanInfo extends SimpleBeanInfo {

	/**
	 * Turns a missing class into an Error, so callers do not have to catch a checked exception.
	 */
	static Class loadClass(String className)  {

	try {
	     return  Class.forName(className);
	} catch (java.lang.ClassNotFoundException e) {
	     throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
 }

  private PropertyDescriptor[] pds = null;

  public PropertyDescriptor[] getPropertyDescriptors() {

  // The descriptors are built once, on the first call, and then cached. Unsynchronized, concurrent
  // first calls may each build an array.
  if (pds == null) {
      try{
        // The size must match the highest index filled in below plus one; an unfilled slot would
        // be returned as null.
        pds = new PropertyDescriptor[16];

        // The class is loaded on first use and kept in the static field for every later
        // descriptor.
        pds[0] = new PropertyDescriptor("name",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[1] = new PropertyDescriptor("wizardImage",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

		pds[1].setHidden(true);

        pds[2] = new PropertyDescriptor("wizardImageSource",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[3] = new PropertyDescriptor("wizardImageOrientation",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[4] = new PropertyDescriptor("splashImageSource",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[5] = new PropertyDescriptor("splashDuration",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[6] = new PropertyDescriptor("wizardIcon",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

		pds[6].setHidden(true);

        pds[7] = new PropertyDescriptor("wizardIconSource",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[8] = new PropertyDescriptor("width",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[9] = new PropertyDescriptor("height",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[10] = new PropertyDescriptor("defaultFont",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[11] = new PropertyDescriptor("backgroundColor",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[12] = new PropertyDescriptor("foregroundColor",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

        pds[13] = new PropertyDescriptor("navigationControllerType",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

		pds[13].setHidden(true);

        pds[14] = new PropertyDescriptor("layout",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

		pds[14].setHidden(true);

        pds[15] = new PropertyDescriptor("splashImage",awtWizardUIClass != null ? awtWizardUIClass : (awtWizardUIClass = loadClass("com.installshield.wizard.awt.AWTWizardUI")));

		pds[15].setHidden(true);

      }catch(Exception e) {
      // Any failure, such as a missing getter or setter for a property name, surfaces as an Error
      // without a message.
      throw new Error();} }
   return pds; }
  static Class awtWizardUIClass;
}
