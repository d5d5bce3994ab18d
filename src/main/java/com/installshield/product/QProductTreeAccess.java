package com.installshield.product;

import com.installshield.util.OperationRejectedException;
import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.access.QAccess;
import com.jxml.quick.access.QIterator;
import com.jxml.quick.tf.QTargetFactory;

/**
 * Reads and writes the children of a product bean as nested elements of the bean's element in a
 * product definition. While a definition is read, a parent that is not yet in the product tree
 * heads a tree of its own; the product tree takes the subtree over when the parent is added.
 */
public class QProductTreeAccess extends QAccess {

    /**
     * Both arguments must be product beans; any other pair is rejected with a QPE before the tree
     * is touched.
     */
    public void add(Object parent, QTargetFactory factory, Object child, QContext context) throws QPE {
        if (!(parent instanceof ProductBean) || !(child instanceof ProductBean))
            throw new QPE("type mismatch: product tree children must be product beans", context);
        ProductBean parentBean = (ProductBean)parent;
        try {
            // A parent that is still outside a tree becomes the root of a new one. The add below
            // dereferences parentBean.tree, so setRoot must leave the bean in that tree.
            if (parentBean.tree == null)
                new ProductTree().setRoot(parentBean);
            parentBean.tree.add(parentBean, (ProductBean)child);
        }
        catch (OperationRejectedException e) {
            // The tree's rejection is rethrown with the reading context, so the definition fails
            // to read.
            throw new QPE(e, context);
        }
    }

    public QIterator createIterator() {
        return new QProductTreeIterator();
    }

    public boolean readable(QTargetFactory factory, QContext context) throws QPE {
        // Children can always be read.
        return true;
    }

    public void setIteratorParent(QIterator i, Object parent, QTargetFactory factory, QContext context) throws QPE {
        ((QProductTreeIterator)i).setParent(parent);
    }

    public boolean writeable(QTargetFactory factory, QContext context) throws QPE {
        // Children can always be written.
        return true;
    }
}
