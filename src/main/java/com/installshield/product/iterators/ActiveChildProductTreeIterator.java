package com.installshield.product.iterators;


import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes on the beans that are active and whose ancestors are all active.
 */
public class ActiveChildProductTreeIterator extends FilteredProductTreeIterator {
    public ActiveChildProductTreeIterator(ProductTreeIterator source) {
        super(source);
    }

    protected boolean accept(ProductBean bean) {
        // Walks up through the parents. Any inactive ancestor hides the whole subtree beneath it.
        // A bean in no tree is judged by its own flag only.
        for (ProductBean b = bean; b != null; b = b.getProductTree() != null ? b.getProductTree().getParent(b) : null) {
            if (!b.isActive())
                return false;
        }
        return true;
    }
}
