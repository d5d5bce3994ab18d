package com.installshield.util;

import com.installshield.wizard.Wizard;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.StringTokenizer;

/**
 * <code>$W(beanId.property)</code>: a property of a bean of the wizard tree; the property may be
 * a path, as in <code>$W(beanId.a.b)</code>.
 */
public class WizardBeansPropertiesMethod extends StringResolverMethod {
    private Wizard wizard;

    public WizardBeansPropertiesMethod( Wizard wizard ) {
        this.wizard = wizard;
    }

    public String getName() {
        return "W";
    }

    public String evaluate( String[] args ) throws Exception {
        if( args.length != 1 || wizard == null || wizard.getWizardTree() == null )
            return null;
        StringTokenizer path = new StringTokenizer( args[0], "." );
        if( path.countTokens() < 2 )
            return null;
        Object value = wizard.getWizardTree().getBean( path.nextToken() );
        while( value != null && path.hasMoreTokens() )
            value = readProperty( value, path.nextToken() );
        return value != null ? value.toString() : null;
    }

    private static Object readProperty( Object bean, String name ) throws Exception {
        PropertyDescriptor[] pds = Introspector.getBeanInfo( bean.getClass() ).getPropertyDescriptors();
        for( int i = 0; i < pds.length; i++ ) {
            if( pds[i].getName().equals( name ) && pds[i].getReadMethod() != null )
                return pds[i].getReadMethod().invoke( bean, new Object[0] );
        }
        return null;
    }
}
