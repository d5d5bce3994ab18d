package com.installshield.wizard;

import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.access.QAccess;
import com.jxml.quick.access.QIterator;
import com.jxml.quick.tf.QTargetFactory;

/**
 * QJML access to the structure of a wizard tree: the beans nested in a WizardTree (the top-level
 * beans) or in a WizardBean (its children).
 */
public class QWizardTreeAccess extends QAccess {
    public void add(Object parent, QTargetFactory factory, Object child, QContext context) throws QPE {
        if (!(child instanceof WizardBean))
            throw new QPE("expected a wizard bean, found " + child, context);
        WizardBean bean = (WizardBean) child;
        // WizardTree.add also sets the tree on the bean and on every bean already below it.
        if (parent instanceof WizardTree)
            ((WizardTree) parent).add(null, bean);
        else if (parent instanceof WizardBean) {
            WizardBean parentBean = (WizardBean) parent;
            // a parent read before its tree has no tree yet; WizardTree.add sets it on all later
            if (parentBean.tree != null)
                parentBean.tree.add(parentBean, bean);
            else {
                // The node is linked here without a tree. The user object must still be set,
                // because beansOf reads the beans only through it.
                bean.node.setUserObject(bean);
                parentBean.node.addChild(bean.node);
            }
        }
        else
            throw new QPE("wizard beans can only be nested in a wizard tree or a wizard bean", context);
    }

    public QIterator createIterator() {
        return new ListIterator();
    }

    public boolean readable(QTargetFactory factory, QContext context) throws QPE {
        return true;
    }

    public void setIteratorParent(QIterator iterator, Object parent, QTargetFactory factory, QContext context) throws QPE {
        ListIterator it = (ListIterator) iterator;
        // The parent must be a WizardTree or a WizardBean; anything else is cast to WizardBean.
        if (parent instanceof WizardTree)
            it.setItems(((WizardTree) parent).getChildren(null));
        else
            it.setItems(WizardTree.beansOf(((WizardBean) parent).node));
    }

    public boolean writeable(QTargetFactory factory, QContext context) throws QPE {
        return true;
    }

    /**
     * Iterates over a fixed list of objects; getCurrent() is null when done.
     */
    static class ListIterator implements QIterator {
        /**
         * The list is empty until setItems, so a fresh iterator is already done.
         */
        private Object[] items = new Object[0];
        private int index = 0;

        void setItems(Object[] items) {
            this.items = items;
            this.index = 0;
        }

        public Object getCurrent() {
            // Past the last item this returns null rather than throwing, and null marks the end.
            return index < items.length ? items[index] : null;
        }

        public void getNext() {
            index++;
        }
    }
}
