/*
 * Supplies JavaBeans introspection metadata for WizardLogAction. It builds a bean descriptor and
 * nine property descriptors on first request and caches them in instance fields for later calls.
 */
package com.installshield.wizardx.actions;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WizardLogActionBeanInfo extends SimpleBeanInfo {


	private BeanDescriptor beanDescriptor = null;
	private PropertyDescriptor propertyDescriptors[] = null;

	public BeanDescriptor getBeanDescriptor() {
		if (beanDescriptor == null){
			try {
			   // Any failure is swallowed, so the method returns null and tries again on the next
			   // call.
			   beanDescriptor = new BeanDescriptor( WizardLogAction.class );
			}
			catch( Throwable t ){
			}
		}
		
		return beanDescriptor;
	}
	
	
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		if( propertyDescriptors == null ) {
			try {
				// The size must match the nine slots filled below, indices 0 through 8.
				propertyDescriptors = new PropertyDescriptor[9];
				// The two-argument form derives accessors from the name, e.g. "logOutput" gives
				// getLogOutput or isLogOutput and setLogOutput. Both must exist or the constructor
				// throws.
				propertyDescriptors[0] = new PropertyDescriptor(
					"logOutput",
					WizardLogAction.class
				);

				propertyDescriptors[1] = new PropertyDescriptor(
					"optionalLogOutput",
					WizardLogAction.class
				);

				// Accessors are named explicitly because the name already starts with "is". The
				// two-argument form would look for isIsOutputEnabled and setIsOutputEnabled.
				propertyDescriptors[2] = new PropertyDescriptor(
					"isOutputEnabled",
					WizardLogAction.class,
					"isOutputEnabled",
					"setOutputEnabled"
				);

				propertyDescriptors[3] = new PropertyDescriptor(
					"isStdoutEnabled",
					WizardLogAction.class,
					"isStdoutEnabled",
					"setStdoutEnabled"
				);

				propertyDescriptors[4] = new PropertyDescriptor(
					"isLogAllEvents",
					WizardLogAction.class,
					"isLogAllEvents",
					"setLogAllEvents"
				);

				propertyDescriptors[5] = new PropertyDescriptor(
					"isLogExceptionStackTraces",
					WizardLogAction.class,
					"isLogExceptionStackTraces",
					"setLogExceptionStackTraces"
				);

				propertyDescriptors[6] = new PropertyDescriptor(
					"loggingContext",
					WizardLogAction.class
				);

				propertyDescriptors[7] = new PropertyDescriptor(
					"isOptionalOutputEnabled",
					WizardLogAction.class,
					"isOptionalOutputEnabled",
					"setOptionalOutputEnabled"
				);

				propertyDescriptors[8] = new PropertyDescriptor(
					"eventsLogged",
					WizardLogAction.class
				);

				return propertyDescriptors;
			}
			catch( Exception e ) {
				// Any introspection failure, such as a missing accessor, surfaces as an Error with
				// no message; the next call tries again.
				propertyDescriptors = null;
				throw new Error();
			}
		}
		
		return propertyDescriptors;			
	}
}
