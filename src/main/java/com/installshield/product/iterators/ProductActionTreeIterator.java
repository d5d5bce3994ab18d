/*
 * Keeps only beans that are ProductAction instances, subclasses included; the filtering base skips
 * every other bean of the source walk.
 */
package com.installshield.product.iterators;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes on the product actions.
 */
public class ProductActionTreeIterator extends FilteredProductTreeIterator {
    public ProductActionTreeIterator(ProductTreeIterator source) {
        super(source);
    }

    protected boolean accept(ProductBean bean) {
        return bean instanceof ProductAction;
    }
}
