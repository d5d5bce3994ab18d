/*
 * Converts a string value to the declared type of the named property, then stores it as a retained
 * product-bean property through the product service, or passes it to the inherited property writer
 * for any other target.
 */
package com.installshield.product.service.product;

import java.beans.PropertyDescriptor;

public class ProductPropertyAssignmentHandler extends com.installshield.util.DefaultPropertyAssignmentHandler {


    /**
     * Overridden so that if the specified target is a product bean, we perform a retained assignment using
     * the product service.  Otherwise, we delegate immediately to our superclass.
     */   
    public void writeProperty(Object target, String property, String propertyValue) throws Exception {
        Object value = null;
        String[] tokens;
        Object targetObject;
        	
        tokens = com.installshield.util.DefaultPropertyAssignmentHandler.parseProperty(property);
        
        // If parsing yields no tokens, value stays null and null is what gets stored or written
        // below.
        if (tokens.length >= 1) {
            targetObject = com.installshield.util.DefaultPropertyAssignmentHandler.getPropertyObject(target, tokens);
            // The last token names the property on the object that the earlier tokens lead to, and
            // its descriptor gives the type that createObject converts the string into.
            PropertyDescriptor pd = com.installshield.util.DefaultPropertyAssignmentHandler.getPropertyDescriptor(targetObject, tokens[tokens.length-1]);
            value = createObject(pd.getPropertyType(), propertyValue);
        }

        if (target instanceof com.installshield.product.ProductBean) {
            ProductService prodServ = (ProductService)((com.installshield.product.ProductBean)target).getServices().getService("productService");						
            // The full property path is stored against the bean id under the fixed "/product.xml"
            // name, not just the last token.
            prodServ.setRetainedProductBeanProperty("/product.xml", ((com.installshield.product.ProductBean)target).getBeanId(), property, value); 
        }
        else {
            // Targets that are not product beans get the converted value, not the raw string.
            super.writeProperty(target, property, value);
        }
    } 
}
