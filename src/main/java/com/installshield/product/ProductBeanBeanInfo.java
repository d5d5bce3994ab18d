package com.installshield.product;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *  This class provides bean information to tools that allow
 *  visual authoring and display of <code>ProductBean</code> objects.
 */
public class ProductBeanBeanInfo extends SimpleBeanInfo {
	
	private PropertyDescriptor[] pds = null;
	
	public PropertyDescriptor[] getPropertyDescriptors() {
		// The descriptors are built once on the first call and cached. The same array is returned
		// each time, so changing it affects later callers.
		if ( pds == null ) {
			try {
				pds = new PropertyDescriptor[3];
				pds[0] = new PropertyDescriptor( "beanId", ProductBean.class );
				pds[1] = new PropertyDescriptor( "displayName", ProductBean.class );
				// displayName is hidden from authoring tools but is still a bean property.
				pds[1].setHidden( true );
				pds[2] = new PropertyDescriptor( "active", ProductBean.class );
			}
			catch( Exception e ) {
				// A property that cannot be described means ProductBean's accessors do not match
				// these names.
				throw new Error();
			}
		}
		
		return( pds );
	}


}
