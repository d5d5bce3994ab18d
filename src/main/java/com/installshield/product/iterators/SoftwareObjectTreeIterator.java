/*
 * Keeps only beans that implement SoftwareObject; the filtering base skips every other bean of the
 * source walk, such as plain actions.
 */
package com.installshield.product.iterators;

import com.installshield.product.SoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes on the software objects.
 */
public class SoftwareObjectTreeIterator extends FilteredProductTreeIterator {
    public SoftwareObjectTreeIterator(ProductTreeIterator source) {
        super(source);
    }

    protected boolean accept(ProductBean bean) {
        return bean instanceof SoftwareObject;
    }
}
