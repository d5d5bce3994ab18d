/*
 * Keeps only beans that are ProductComponent instances, subclasses included; the filtering base
 * skips every other bean of the source walk.
 */
package com.installshield.product.iterators;

import com.installshield.product.ProductComponent;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes on the product components.
 */
public class ProductComponentTreeIterator extends FilteredProductTreeIterator {
    public ProductComponentTreeIterator(ProductTreeIterator source) {
        super(source);
    }

    protected boolean accept(ProductBean bean) {
        return bean instanceof ProductComponent;
    }
}
