package com.installshield.product.iterators;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes on the software objects that an install visits: those whose conditions are met.
 */
public class VisitedComponentTreeIterator extends FilteredProductTreeIterator {
    public VisitedComponentTreeIterator(ProductTreeIterator source) {
        super(source);
    }

    protected boolean accept(ProductBean bean) {
        // Beans that are not software objects are never visited.
        if (!(bean instanceof SoftwareObject))
            return false;
        // Software objects that are not generic have no conditions and always pass.
        return !(bean instanceof GenericSoftwareObject) || ((GenericSoftwareObject)bean).conditionsMet();
    }
}
