/*
 * Wraps a source iterator and passes on its begin and end markers. getNext asks the source for the
 * next bean and keeps skipping until accept approves one or the source reaches its end, so
 * subclasses only decide which beans to accept.
 */
package com.installshield.product.iterators;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Base of the iterators that pass on only the beans of another iterator that they accept.
 */
public abstract class FilteredProductTreeIterator extends ProductTreeIterator {
    private final ProductTreeIterator source;

    protected FilteredProductTreeIterator(ProductTreeIterator source) {
        this.source = source;
    }

    public ProductBean begin() {
        return source.begin();
    }

    public ProductBean end() {
        return source.end();
    }

    public ProductBean getNext(ProductBean bean) {
        ProductBean next = source.getNext(bean);
        while (next != null && next != source.end() && !accept(next))
            next = source.getNext(next);
        // A null from the source is turned into the source's end marker.
        return next != null ? next : source.end();
    }

    protected abstract boolean accept(ProductBean bean);
}
