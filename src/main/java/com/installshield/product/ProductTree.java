package com.installshield.product;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.actions.UninstallerLauncher;
import com.installshield.util.OperationRejectedException;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The tree of product beans that a product definition (product.xml) describes: a root software
 * object with features, components and actions beneath it. The tree also answers the product logic
 * that depends on the structure: effective install locations and replace/remove options, key
 * resolution, the uninstall tree and the uninstaller actions.
 */
public class ProductTree {
    private ProductBean root = null;
    /** bean -> Vector of child beans, in order */
    private final Hashtable childLists = new Hashtable();
    /** bean -> parent bean */
    private final Hashtable parents = new Hashtable();
    private ProductTree uninstallTree = null;
    private final Vector listeners = new Vector();

    /** Replace and remove options used when no software object above a bean sets one. */
    private static final int DEFAULT_REPLACE_OPTION = 4;
    private static final int DEFAULT_REMOVE_OPTION = 3;

    /**
     * Makes the bean the root of this tree. A bean that already heads a tree of its own brings its
     * subtree along.
     */
    public void setRoot(ProductBean bean) throws OperationRejectedException {
        // Clearing first drops all prior structure. A bean that already belongs to this tree has
        // nothing to copy, so it becomes a root without children.
        childLists.clear();
        parents.clear();
        root = bean;
        if (bean != null)
            adopt(bean);
    }

    public ProductBean getRoot() {
        return root;
    }

    /**
     * Whether the bean may be added under the parent. Subclasses may veto an add.
     */
    public boolean canAdd(ProductBean parent, ProductBean bean) {
        // The parent must already belong to this tree. The child may come from another tree or
        // from none.
        return parent != null && bean != null && parent.tree == this;
    }

    /**
     * Adds the bean as the last child of the parent, with any subtree the bean already heads.
     */
    public void add(ProductBean parent, ProductBean child) throws OperationRejectedException {
        if (!canAdd(parent, child))
            throw new OperationRejectedException();
        // Read before adopt overwrites child.tree, because the subtree is copied from that former
        // tree.
        ProductTree old = child.tree;
        Vector list = children(parent, true);
        // The child is appended, so children keep the order in which they were added.
        list.addElement(child);
        parents.put(child, parent);
        adopt(child, old);
    }

    private void adopt(ProductBean bean) {
        adopt(bean, bean.tree);
    }

    /**
     * Links the bean to this tree and copies the structure below it from its former tree.
     */
    private void adopt(ProductBean bean, ProductTree old) {
        // Set even when nothing is copied. The former tree's maps are only read and never changed.
        bean.tree = this;
        // A bean new to any tree, or already in this one, brings no structure along.
        if (old == null || old == this)
            return;
        Vector list = (Vector)old.childLists.get(bean);
        if (list == null)
            return;
        for (int i = 0; i < list.size(); i++) {
            ProductBean child = (ProductBean)list.elementAt(i);
            children(bean, true).addElement(child);
            parents.put(child, bean);
            // The recursion copies the whole subtree depth first and keeps the order of each child
            // list.
            adopt(child, old);
        }
    }

    private Vector children(ProductBean bean, boolean create) {
        // With create false, a leaf yields null; the public callers turn that into empty results.
        Vector list = (Vector)childLists.get(bean);
        if (list == null && create) {
            list = new Vector();
            childLists.put(bean, list);
        }
        return list;
    }

    public ProductBean getParent(ProductBean bean) {
        // Subclasses may override getParent. Install-location and option lookups follow that
        // override, while getNextSibling uses the structural parent.
        return getStructuralParent(bean);
    }

    /** The parent in this tree's own structure, whatever getParent is overridden to say. */
    ProductBean getStructuralParent(ProductBean bean) {
        return (ProductBean)parents.get(bean);
    }

    public Enumeration children(ProductBean bean) {
        Vector list = children(bean, false);
        // Never null: a leaf gives an empty enumeration.
        return list != null ? list.elements() : new Vector().elements();
    }

    public int getChildCount(ProductBean bean) {
        Vector list = children(bean, false);
        return list != null ? list.size() : 0;
    }

    public ProductBean getChild(ProductBean bean, int index) {
        // index must be below getChildCount(bean). A bean with no children has no list to index.
        return (ProductBean)children(bean, false).elementAt(index);
    }

    public ProductBean getFirstChild(ProductBean bean) {
        return getChildCount(bean) > 0 ? getChild(bean, 0) : null;
    }

    public ProductBean getNextSibling(ProductBean bean) {
        ProductBean parent = getStructuralParent(bean);
        if (parent == null)
            return null;
        Vector list = children(parent, false);
        int index = list.indexOf(bean);
        // The last child has no next sibling and gives null.
        return index + 1 < list.size() ? (ProductBean)list.elementAt(index + 1) : null;
    }

    /**
     * Returns the bean with the given bean ID, or null.
     */
    public ProductBean getBean(String beanId) {
        StandardProductTreeIterator it = new StandardProductTreeIterator(this);
        // Returns the first match in iterator order. Every bean walked needs a non-null bean ID,
        // since equals is called on it.
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
            if (b.getBeanId().equals(beanId))
                return b;
        }
        return null;
    }

    /**
     * Returns the effective install location of the bean: its own location if absolute, else its
     * location joined to that of the nearest located ancestor. Strings are resolved through the
     * bean's services when it has them.
     */
    public String getInstallLocation(ProductBean bean) {
        String location = null;
        if (bean instanceof Locatable)
            location = ((Locatable)bean).getInstallLocation();
        // The location is resolved before the absolute test, so one that resolves to an absolute
        // path stops the climb here.
        if (location != null && bean.getServices() != null)
            location = bean.getServices().resolveString(location);
        if (location != null && new File(location).isAbsolute())
            return location;
        ProductBean parent = getParent(bean);
        // The parent's own tree answers, so a getParent that leads into another tree uses that
        // tree's lookup. The recursion climbs until a location is absolute or the root is passed.
        String base = parent != null ? parent.getProductTree() != null ? parent.getProductTree().getInstallLocation(parent) : null : null;
        // With no located ancestor, the relative location, or null, is returned as it is.
        if (base == null)
            return location;
        // A bean without a location of its own takes the ancestor's.
        if (location == null)
            return base;
        // For example, base /opt/app and location lib give /opt/app/lib, with the platform
        // separator.
        return new File(base, location).getPath();
    }

    /**
     * The replace option of the nearest software object (the bean or above) that sets one.
     */
    public int getReplaceOption(ProductBean bean) {
        for (ProductBean b = bean; b != null; b = getParent(b)) {
            // 0 means unset, so the search climbs through getParent.
            if (b instanceof SoftwareObject && ((SoftwareObject)b).getReplaceOption() != 0)
                return ((SoftwareObject)b).getReplaceOption();
        }
        // For example, a component with 0 under a product with 2 gets 2. With no setting anywhere,
        // the result is 4.
        return DEFAULT_REPLACE_OPTION;
    }

    /**
     * The remove option of the nearest software object (the bean or above) that sets one.
     */
    public int getRemoveOption(ProductBean bean) {
        for (ProductBean b = bean; b != null; b = getParent(b)) {
            // Only generic software objects carry a remove option; other beans are climbed past.
            if (b instanceof GenericSoftwareObject && ((GenericSoftwareObject)b).getRemoveOption() != 0)
                return ((GenericSoftwareObject)b).getRemoveOption();
        }
        return DEFAULT_REMOVE_OPTION;
    }

    /**
     * Returns the software object of this tree with the given key, or null.
     */
    public SoftwareObject resolveKey(SoftwareObjectKey key) {
        StandardProductTreeIterator it = new StandardProductTreeIterator(this);
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
            if (b instanceof SoftwareObject && ((SoftwareObject)b).getKey().equals(key))
                return (SoftwareObject)b;
        }
        return null;
    }

    /**
     * Returns the software object with the given UID installed at the given location (any
     * location if null), or null.
     */
    public ProductBean findSoftwareObject(String uid, String location) {
        StandardProductTreeIterator it = new StandardProductTreeIterator(this);
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
            // A null uid matches nothing. The location must equal the effective install location
            // string exactly.
            if (b instanceof SoftwareObject && uid != null && uid.equals(((SoftwareObject)b).getKey().getUID())
                && (location == null || location.equals(getInstallLocation(b))))
                return b;
        }
        return null;
    }

    /**
     * The tree of the installed product that this install replaces; null on a first install.
     */
    public ProductTree getUninstallTree() {
        return uninstallTree;
    }

    public void setUninstallTree(ProductTree uninstallTree) {
        this.uninstallTree = uninstallTree;
    }

    /**
     * Whether the install of the bean's tree replaces an installed product.
     */
    public static boolean isReplaceInstall(ProductBean bean) {
        // False for a bean outside any tree.
        return bean.getProductTree() != null && bean.getProductTree().getUninstallTree() != null;
    }

    public UninstallerArchive getUninstallerArchive() {
        return (UninstallerArchive)findBean(UninstallerArchive.class);
    }

    public UninstallerJVMResolution getUninstallerJVMResolution() {
        return (UninstallerJVMResolution)findBean(UninstallerJVMResolution.class);
    }

    public UninstallerLauncher getUninstallerLauncher() {
        return (UninstallerLauncher)findBean(UninstallerLauncher.class);
    }

    /**
     * Returns the first bean of the type in iterator order, or null if the tree has none.
     */
    private ProductBean findBean(Class type) {
        StandardProductTreeIterator it = new StandardProductTreeIterator(this);
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
            if (type.isInstance(b))
                return b;
        }
        return null;
    }

    /**
     * The locales chosen for the install; always null, as nothing here lets the user choose them.
     */
    public String getSelectedLocales() {
        return null;
    }

    public void addProductActionListener(ProductActionListener listener) {
        listeners.addElement(listener);
    }

    public void removeProductActionListener(ProductActionListener listener) {
        listeners.removeElement(listener);
    }

    void fireProductActionEvent(ProductActionEvent event) {
        // Dispatching over a copy lets a listener add or remove listeners while the event is being
        // delivered.
        Vector copy = (Vector)listeners.clone();
        for (int i = 0; i < copy.size(); i++)
            ((ProductActionListener)copy.elementAt(i)).productActionPerformed(event);
    }
}
