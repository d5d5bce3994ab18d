package com.installshield.wizardx.actions;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WizardLogActionBeanInfo extends SimpleBeanInfo {


	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so the call can sit inside
	 * the field-initialising expressions below.
	 */
	static Class loadClass( String className ) {

            try {

                return Class.forName( className );
			
            }
            catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError( e.getMessage() );
            }

	}
	

	private BeanDescriptor beanDescriptor = null;
	private PropertyDescriptor propertyDescriptors[] = null;
	
	
	// WizardLogAction class, resolved on first use
	static Class wizardLogActionClass;

	public BeanDescriptor getBeanDescriptor() {
		// Built once per BeanInfo instance and then reused.
		if (beanDescriptor == null){
			try {
			   // If the class cannot be loaded, any Throwable is caught and null is returned; the
			   // next call tries again because the field is still null.
			   beanDescriptor = new BeanDescriptor( ( wizardLogActionClass != null ? wizardLogActionClass : (wizardLogActionClass = loadClass ("com.installshield.wizardx.actions.WizardLogAction")))
				   
				   
			   );
			   
			   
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
				// The length must match the number of entries filled below, or trailing slots stay
				// null.
				propertyDescriptors = new PropertyDescriptor[9];
				// The two-argument form derives the accessors from the name, so "logOutput" needs
				// getLogOutput (or isLogOutput for a boolean) and setLogOutput on the action
				// class.
				propertyDescriptors[0] = new PropertyDescriptor(
					"logOutput",
					(wizardLogActionClass != null ? wizardLogActionClass : (wizardLogActionClass = loadClass ("com.installshield.wizardx.actions.WizardLogAction")))
					
				);

				propertyDescriptors[1] = new PropertyDescriptor(
					"optionalLogOutput",
					(wizardLogActionClass != null ? wizardLogActionClass : (wizardLogActionClass = loadClass ("com.installshield.wizardx.actions.WizardLogAction")))
					
				);

				// The four-argument form names the accessors explicitly, because the default rule
				// would look for getIsOutputEnabled and setIsOutputEnabled for this name.
				propertyDescriptors[2] = new PropertyDescriptor(
					"isOutputEnabled",
					(wizardLogActionClass != null ? wizardLogActionClass : (wizardLogActionClass = loadClass ("com.installshield.wizardx.actions.WizardLogAction"))),
					"isOutputEnabled",
					"setOutputEnabled"
				);

				propertyDescriptors[3] = new PropertyDescriptor(
					"isStdoutEnabled",
					(wizardLogActionClass != null ? wizardLogActionClass : (wizardLogActionClass = loadClass ("com.installshield.wizardx.actions.WizardLogAction"))),
					"isStdoutEnabled",
					"setStdoutEnabled"
				);

				propertyDescriptors[4] = new PropertyDescriptor(
					"isLogAllEvents",
					(wizardLogActionClass != null ? wizardLogActionClass : (wizardLogActionClass = loadClass ("com.installshield.wizardx.actions.WizardLogAction"))),
					"isLogAllEvents",
					"setLogAllEvents"
				);

				propertyDescriptors[5] = new PropertyDescriptor(
					"isLogExceptionStackTraces",
					(wizardLogActionClass != null ? wizardLogActionClass : (wizardLogActionClass = loadClass ("com.installshield.wizardx.actions.WizardLogAction"))),
					"isLogExceptionStackTraces",
					"setLogExceptionStackTraces"
				);

				propertyDescriptors[6] = new PropertyDescriptor(
					"loggingContext",
					(wizardLogActionClass != null ? wizardLogActionClass : (wizardLogActionClass = loadClass ("com.installshield.wizardx.actions.WizardLogAction")))
					
				);

				propertyDescriptors[7] = new PropertyDescriptor(
					"isOptionalOutputEnabled",
					(wizardLogActionClass != null ? wizardLogActionClass : (wizardLogActionClass = loadClass ("com.installshield.wizardx.actions.WizardLogAction"))),
					"isOptionalOutputEnabled",
					"setOptionalOutputEnabled"
				);

				propertyDescriptors[8] = new PropertyDescriptor(
					"eventsLogged",
					(wizardLogActionClass != null ? wizardLogActionClass : (wizardLogActionClass = loadClass ("com.installshield.wizardx.actions.WizardLogAction")))
					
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
