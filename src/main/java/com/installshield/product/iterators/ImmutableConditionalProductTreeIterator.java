/*
 * Keeps every bean that is not a GenericSoftwareObject; of those that are, it keeps only the ones
 * whose immutableConditionsMet returns true.
 */
package com.installshield.product.iterators;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes on the beans whose immutable conditions are met.
 */
public class ImmutableConditionalProductTreeIterator extends FilteredProductTreeIterator {
    public ImmutableConditionalProductTreeIterator(ProductTreeIterator source) {
        super(source);
    }

    protected boolean accept(ProductBean bean) {
        return !(bean instanceof GenericSoftwareObject) || ((GenericSoftwareObject)bean).immutableConditionsMet();
    }
}
