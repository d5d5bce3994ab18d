package com.installshield.product;

import com.jxml.quick.access.QIterator;

/**
 * Walks the children of a product bean in its product tree, for writing a product definition.
 */
public class QProductTreeIterator implements QIterator {
    private ProductBean parent = null;
    private int index = 0;

    /**
     * Returns null, meaning done, when no parent is set, the parent is in no tree, or index has
     * passed the last child. getNext itself never checks bounds.
     */
    public Object getCurrent() {
        if (parent == null || parent.tree == null || index >= parent.tree.getChildCount(parent))
            return null;
        return parent.tree.getChild(parent, index);
    }

    public void getNext() {
        index++;
    }

    public void setParent(Object parent) {
        // A parent that is not a ProductBean throws ClassCastException here.
        this.parent = (ProductBean)parent;
    }
}
