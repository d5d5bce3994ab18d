/*
 * Describes the bean properties of AWTWizardUI to tools that use java.beans introspection. It
 * builds sixteen descriptors on the first call and returns the same cached array afterwards, with
 * five of them marked hidden.
 */
package com.installshield.wizard.awt;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AWTWizardUIBeanInfo extends SimpleBeanInfo {

  /**
   * Stays null until the first getPropertyDescriptors call fills it.
   */
  private PropertyDescriptor[] pds = null;

  public PropertyDescriptor[] getPropertyDescriptors() {

  if (pds == null) {
      try{
        // The size must equal the highest index assigned plus one; any slot left unfilled would be
        // returned as null.
        pds = new PropertyDescriptor[16];

        pds[0] = new PropertyDescriptor("name",AWTWizardUI.class);

        pds[1] = new PropertyDescriptor("wizardImage",AWTWizardUI.class);

		// Hidden descriptors stay in the array, but they are flagged so that property editors can
		// leave them out.
		pds[1].setHidden(true);

        pds[2] = new PropertyDescriptor("wizardImageSource",AWTWizardUI.class);

        pds[3] = new PropertyDescriptor("wizardImageOrientation",AWTWizardUI.class);

        pds[4] = new PropertyDescriptor("splashImageSource",AWTWizardUI.class);

        pds[5] = new PropertyDescriptor("splashDuration",AWTWizardUI.class);

        pds[6] = new PropertyDescriptor("wizardIcon",AWTWizardUI.class);

		pds[6].setHidden(true);

        pds[7] = new PropertyDescriptor("wizardIconSource",AWTWizardUI.class);

        pds[8] = new PropertyDescriptor("width",AWTWizardUI.class);

        pds[9] = new PropertyDescriptor("height",AWTWizardUI.class);

        pds[10] = new PropertyDescriptor("defaultFont",AWTWizardUI.class);

        pds[11] = new PropertyDescriptor("backgroundColor",AWTWizardUI.class);

        pds[12] = new PropertyDescriptor("foregroundColor",AWTWizardUI.class);

        pds[13] = new PropertyDescriptor("navigationControllerType",AWTWizardUI.class);

		pds[13].setHidden(true);

        pds[14] = new PropertyDescriptor("layout",AWTWizardUI.class);

		pds[14].setHidden(true);

        pds[15] = new PropertyDescriptor("splashImage",AWTWizardUI.class);

		pds[15].setHidden(true);

      }catch(Exception e) {
      // PropertyDescriptor throws IntrospectionException when AWTWizardUI lacks a matching getter
      // or setter. Such a failure becomes an Error with no message, and pds keeps the partly
      // filled array, so a later call returns it with null slots.
      throw new Error();} }
   return pds; }
}
