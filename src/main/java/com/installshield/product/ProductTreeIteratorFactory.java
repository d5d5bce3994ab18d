package com.installshield.product;

import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Creates the iterators that the install walks use.
 */
public class ProductTreeIteratorFactory {

    private ProductTreeIteratorFactory() {
    }

    /**
     * The installable children of the bean: its direct children that are software objects or
     * references, active and with their conditions met.
     */
    public static ProductTreeIterator createInstallableComponentIterator(ProductBean bean, RegistryService registry,
            ProductTreeSource treeSource, Log log, boolean resolveProductReferences, boolean includeBean) {
        Vector beans = new Vector();
        ProductTree tree = bean.getProductTree();
        // The bean itself is added without the installable checks.
        if (includeBean)
            beans.addElement(bean);
        if (tree != null) {
            // Only direct children are visited; grandchildren are not.
            for (int i = 0; i < tree.getChildCount(bean); i++) {
                ProductBean child = tree.getChild(bean, i);
                if (isInstallable(child))
                    beans.addElement(child);
            }
        }
        return new ListIterator(beans);
    }

    /**
     * The references to the software objects that the object requires.
     */
    public static ProductTreeIterator createProductBeansRequiredBySoftwareObjectIterator(GenericSoftwareObject object,
            boolean resolveProductReferences) {
        SoftwareObjectReference[] required = object.getRequired();
        Vector beans = new Vector();
        for (int i = 0; i < required.length; i++)
            beans.addElement(required[i]);
        return new ListIterator(beans);
    }

    /**
     * The product components under the bean (the bean included), in install order: the
     * components that others require come first, otherwise tree order.
     */
    public static ProductTreeIterator createOrderedComponentIterator(ProductBean bean, ProductTreeSource treeSource,
            Log log, boolean resolveProductReferences) {
        Vector components = new Vector();
        StandardProductTreeIterator it = new StandardProductTreeIterator(bean);
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
            if (b instanceof ProductComponent)
                addOrdered((ProductComponent)b, components, new Vector());
        }
        return new ListIterator(components);
    }

    private static void addOrdered(ProductComponent component, Vector ordered, Vector pending) {
        // The pending list stops the recursion on cycles. For example, if A requires B and B
        // requires A, starting at A gives B then A.
        if (ordered.contains(component) || pending.contains(component))
            return;
        pending.addElement(component);
        SoftwareObjectReference[] required = component.getRequired();
        for (int i = 0; i < required.length; i++) {
            // Keys resolve in the component's whole tree, so a required component outside the
            // walked subtree is still added.
            SoftwareObject target = component.getProductTree().resolveKey(required[i].getKey());
            if (target instanceof ProductComponent)
                addOrdered((ProductComponent)target, ordered, pending);
        }
        // The component is added after everything it requires, which gives the install order.
        ordered.addElement(component);
    }

    /**
     * The software objects and references of the tree under the bean, in tree order, that are
     * active in the virtual state table (and, if asked, the bean itself).
     */
    public static ProductTreeIterator createVirtualInstallableComponentIterator(ProductBean bean,
            ProductTreeSource treeSource, Log log, boolean resolveProductReferences, boolean includeVirtualProducts,
            Hashtable virtualStates) {
        Vector beans = new Vector();
        StandardProductTreeIterator it = new StandardProductTreeIterator(bean);
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
            if (!(b instanceof SoftwareObject || b instanceof SoftwareObjectReference))
                continue;
            // Virtual states are keyed by bean ID. With includeVirtualProducts, the bean itself
            // also qualifies when installable, even without an entry.
            if (virtualStates.containsKey(b.getBeanId()) || (includeVirtualProducts && b == bean && isInstallable(b)))
                beans.addElement(b);
        }
        return new ListIterator(beans);
    }

    /**
     * The member products of a dynamic suite: the products directly under the tree's root.
     */
    public static ProductTreeIterator createDynamicSuiteProductIterator(ProductTree tree, ProductTreeSource treeSource,
            Log log) {
        Vector beans = new Vector();
        ProductBean root = tree.getRoot();
        for (int i = 0; root != null && i < tree.getChildCount(root); i++) {
            ProductBean child = tree.getChild(root, i);
            // Only active products directly under the root qualify. Their conditions are not
            // checked here.
            if (child instanceof Product && child.isActive())
                beans.addElement(child);
        }
        return new ListIterator(beans);
    }

    private static boolean isInstallable(ProductBean bean) {
        if (!(bean instanceof SoftwareObject || bean instanceof SoftwareObjectReference))
            return false;
        if (!bean.isActive())
            return false;
        // References need only be active. Conditions are checked only on generic software objects.
        return !(bean instanceof GenericSoftwareObject) || ((GenericSoftwareObject)bean).conditionsMet();
    }

    /**
     * Walks a fixed list of beans.
     */
    private static class ListIterator extends ProductTreeIterator {
        private final Vector beans;

        ListIterator(Vector beans) {
            this.beans = beans;
        }

        public ProductBean getNext(ProductBean bean) {
            // For example, with [a, b], begin gives a, a gives b, and b gives end. An unlisted
            // bean yields index 0 and so ends the walk.
            int index = bean == begin() ? 0 : beans.indexOf(bean) + 1;
            if (bean == end() || index <= 0 && bean != begin() || index >= beans.size())
                return end();
            return (ProductBean)beans.elementAt(index);
        }
    }
}
