/*
 * Keeps only beans whose own isActive is true and ignores their ancestors, so an active child of
 * an inactive parent still passes.
 */
package com.installshield.product.iterators;


import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes on the active beans.
 */
public class ActiveProductTreeIterator extends FilteredProductTreeIterator {
    public ActiveProductTreeIterator(ProductTreeIterator source) {
        super(source);
    }

    protected boolean accept(ProductBean bean) {
        return bean.isActive();
    }
}
