/*
 * Walks the beans in pre-order. From begin it yields the top bean. After that it yields a bean's
 * first child, or else the next sibling of the nearest ancestor up to the top that has one. It
 * returns end once the walk climbs back to the top.
 */
package com.installshield.product;

/**
 * Walks a product tree, or the subtree under a bean, depth first in pre-order (the bean itself
 * first).
 */
public class StandardProductTreeIterator extends ProductTreeIterator {
    private final ProductBean top;

    public StandardProductTreeIterator(ProductTree tree) {
        this.top = tree.getRoot();
    }

    public StandardProductTreeIterator(ProductBean bean) {
        this.top = bean;
    }

    public ProductBean getNext(ProductBean bean) {
        if (bean == begin())
            return top != null ? top : end();
        if (bean == end() || top == null)
            return end();
        ProductTree tree = bean.getProductTree();
        if (tree == null)
            return end();
        ProductBean first = tree.getFirstChild(bean);
        if (first != null)
            return first;
        // Stopping at top keeps a subtree walk from moving on to the top bean's own siblings.
        for (ProductBean b = bean; b != null && b != top; b = tree.getStructuralParent(b)) {
            ProductBean sibling = tree.getNextSibling(b);
            if (sibling != null)
                return sibling;
        }
        return end();
    }
}
