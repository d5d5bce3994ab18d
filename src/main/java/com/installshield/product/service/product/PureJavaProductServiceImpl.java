/*
 * Reads product trees from QJML documents, keeps each one by URL, and reads and writes bean
 * properties on them through JavaBeans introspection and dotted paths. Assignments made with
 * setRetainedProductBeanProperty are stored and applied again when a tree for that URL is first
 * read. Install and uninstall each run as an Operation on a new thread: the key is stored in
 * operations so the status methods can find it, and a Support object carries that run's tree,
 * visitor, failure flag and uninstaller resources. During install, InstallProduct walks the
 * components, and preInstallProductComponent calls back into it through support.visitor. When a
 * run ends, its failure flag is copied into lastOperationFailed, which getProductSummary reports.
 */
package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductException;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.iterators.ActiveChildProductTreeIterator;
import com.installshield.product.iterators.ActiveProductTreeIterator;
import com.installshield.product.iterators.ProductActionTreeIterator;
import com.installshield.product.iterators.ProductComponentTreeIterator;
import com.installshield.product.iterators.SoftwareObjectTreeIterator;
import com.installshield.product.iterators.VisitedComponentTreeIterator;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.qjml.QJML;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Log;
import com.installshield.util.Progress;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesImpl;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The pure Java product service. It reads product trees (QJML documents such as
 * <code>/product.xml</code>) through the wizard services, keeps them, sets and reads their bean
 * properties, and installs them on a thread of their own: the install visitor walks the active
 * components in install order and runs their actions, sets the install statuses and records the
 * software objects in the registry.
 */
public class PureJavaProductServiceImpl extends AbstractServiceImplementor implements ProductServiceImplementor {
    /**
     * Resource bundle that text() and logCantReplace resolve their localized keys from.
     */
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";
    /** Error code of the failures this service reports itself. */
    private static final int PRODUCT_SERVICE_ERROR = 300;
    /**
     * One counter shared by every instance and both kinds of operation, so the first install and
     * the uninstall after it get the keys "install1" and "uninstall2".
     */
    private static int operationCount = 0;

    /**
     * Cache of the trees read so far. It is also the lock that getProductTree holds while it
     * reads, initializes and caches a tree.
     */
    private final ProductTreeSource treeSource = new ProductTreeSource();
    /**
     * Maps each started operation's key to the operation. start adds the entry, and getOperation
     * looks it up for the status, cancel, suspend and resume calls.
     */
    private final Hashtable operations = new Hashtable();
    /** Retained assignments: {url, beanId, property, value}. */
    private final Vector retained = new Vector();
    /**
     * Written by the operation thread at the end of each run and read by getProductSummary. It
     * describes the most recent run to finish, whether that run was an install or an uninstall.
     */
    private boolean lastOperationFailed = false;

    // ---- trees and bean properties

    /**
     * Returns the tree read from the URL, reading it on first use: its beans are initialised with
     * the services and the retained assignments for the URL are applied.
     */
    protected ProductTree getProductTree(String url) throws ServiceException {
        // The whole check, read and cache step holds the lock, so two threads asking for an unread
        // URL cause a single read and both get the same tree.
        synchronized (treeSource) {
            ProductTree tree = treeSource.getProductTree(url);
            // A null tree means this URL has not been read yet.
            if (tree == null) {
                try {
                    URL resource = getResource(url);
                    // QJML maps the document onto a ProductTree object graph. An IOException is
                    // wrapped in a ServiceException.
                    tree = (ProductTree)QJML.read(resource, ProductTree.class);
                }
                catch (IOException e) {
                    throw new ServiceException(e);
                }
                // Visits every bean, using the iterator's sentinel pattern: start at
                // getNext(begin()) and stop at end(). Each bean gets the services before any
                // property is written.
                StandardProductTreeIterator it = new StandardProductTreeIterator(tree);
                for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b))
                    b.initialize(getServices());
                // The tree is cached before the retained assignments run. If one of them throws,
                // the tree stays cached with only the assignments before it applied.
                treeSource.putProductTree(url, tree);
                // Retained assignments for this URL are applied in the order they were first
                // recorded, so a later assignment to an overlapping path wins.
                for (int i = 0; i < retained.size(); i++) {
                    Object[] assignment = (Object[])retained.elementAt(i);
                    if (url.equals(assignment[0]))
                        writeProperty(getBean(tree, (String)assignment[1]), (String)assignment[2], assignment[3]);
                }
            }
            return tree;
        }
    }

    /**
     * A null ID selects the root bean. An ID that the tree does not know fails with code 300 and
     * does not fall back to the root.
     */
    private static ProductBean getBean(ProductTree tree, String beanId) throws ServiceException {
        ProductBean bean = beanId == null ? tree.getRoot() : tree.getBean(beanId);
        if (bean == null)
            throw new ServiceException(PRODUCT_SERVICE_ERROR, "Unknown product bean \"" + beanId + "\"");
        return bean;
    }

    /**
     * Reads the tree first if it is not cached yet, so any property read can trigger the document
     * load.
     */
    public Object getProductBeanProperty(String url, String beanId, String property) throws ServiceException {
        ProductTree tree = getProductTree(url);
        ProductBean bean = getBean(tree, beanId);
        // For a software object, "installed" is not read from the bean. The registry is asked
        // whether the object's UID is recorded at the tree's install location for that bean, and
        // the answer comes back as a Boolean.
        if ("installed".equals(property) && bean instanceof SoftwareObject) {
            SoftwareObject installed = getRegistry().getSoftwareObject(((SoftwareObject)bean).getKey().getUID(),
                tree.getInstallLocation(bean));
            return Boolean.valueOf(installed != null);
        }
        // Any other name is a dotted path. A null somewhere along the path gives null.
        return readProperty(bean, property);
    }

    /**
     * Changes only the cached tree. The assignment is not recorded for later reads.
     */
    public void setProductBeanProperty(String url, String beanId, String property, Object value) throws ServiceException {
        writeProperty(getBean(getProductTree(url), beanId), property, value);
    }

    /**
     * Applies the assignment now, then records it so that a tree read later for this URL gets it
     * as well. If the assignment throws, nothing is recorded.
     */
    public void setRetainedProductBeanProperty(String url, String beanId, String property, Object value)
            throws ServiceException {
        setProductBeanProperty(url, beanId, property, value);
        for (int i = 0; i < retained.size(); i++) {
            Object[] assignment = (Object[])retained.elementAt(i);
            // String.valueOf turns a null ID into "null". Two root assignments with a null ID
            // therefore match each other, and an assignment with a null ID also matches a bean ID
            // spelled "null".
            if (url.equals(assignment[0]) && String.valueOf(beanId).equals(String.valueOf(assignment[1])) && property.equals(assignment[2])) {
                // Replacing the value in place keeps the assignment at its first position in the
                // replay order.
                assignment[3] = value;
                return;
            }
        }
        retained.addElement(new Object[] { url, beanId, property, value });
    }

    /**
     * Parses "beanId.property=value" using the first '=' and the first '.' before it. For
     * "comp.active=true": eq is 11 and dot is 4, so beanId is "comp", property is "active" and the
     * text is "true".
     */
    public void processProductBeanPropertiesOption(String url, String value) throws ServiceException {
        int eq = value.indexOf('=');
        int dot = eq < 0 ? -1 : value.substring(0, eq).indexOf('.');
        // Rejected: no '=' at all, no '.' before it (dot is -1), a leading '.' (dot is 0), or
        // nothing between '.' and '=' (an empty property). An empty value after '=' is accepted.
        if (eq < 0 || dot <= 0 || dot == eq - 1)
            throw new ServiceException(PRODUCT_SERVICE_ERROR,
                "Invalid product bean property assignment \"" + value + "\" (expected beanId.property=value)");
        String beanId = value.substring(0, dot).trim();
        String property = value.substring(dot + 1, eq).trim();
        // A bean ID is required here. Unlike getBean, there is no null ID that falls back to the
        // root.
        ProductBean bean = getProductTree(url).getBean(beanId);
        if (bean == null)
            throw new ServiceException(PRODUCT_SERVICE_ERROR,
                "Unknown product bean \"" + beanId + "\" in product bean property assignment \"" + value + "\"");
        try {
            new ProductPropertyAssignmentHandler().writeProperty(bean, property, value.substring(eq + 1));
        }
        catch (ServiceException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ServiceException(PRODUCT_SERVICE_ERROR,
                "Cannot assign product bean property \"" + value + "\": " + e);
        }
    }

    /**
     * Covers only the direct children of the bean. Each matching child becomes one Properties
     * object, in child order.
     */
    public Properties[] getProductBeanChildren(String url, String beanId, String[] properties, Properties filter)
            throws ServiceException {
        ProductTree tree = getProductTree(url);
        ProductBean bean = getBean(tree, beanId);
        // With no "filter.class" entry every bean passes. A class name that cannot be loaded fails
        // through the wrapped ClassNotFoundException.
        Class type = ProductBean.class;
        if (filter != null && filter.getProperty("filter.class") != null) {
            try {
                type = Class.forName(filter.getProperty("filter.class"));
            }
            catch (ClassNotFoundException e) {
                throw new ServiceException(e);
            }
        }
        Vector result = new Vector();
        for (int i = 0; i < tree.getChildCount(bean); i++) {
            ProductBean child = tree.getChild(bean, i);
            if (!type.isInstance(child))
                continue;
            Properties p = new Properties();
            // A null property list gives an empty Properties object for each child. Properties
            // whose value is null are left out, and the others are stored as strings.
            for (int j = 0; properties != null && j < properties.length; j++) {
                Object v = readProperty(child, properties[j]);
                if (v != null)
                    p.put(properties[j], String.valueOf(v));
            }
            result.addElement(p);
        }
        Properties[] array = new Properties[result.size()];
        result.copyInto(array);
        return array;
    }

    public ProductTree getSoftwareObjectTree(String url) throws ServiceException {
        return getProductTree(url);
    }

    /**
     * Uses the same iterator chain as postInstallProduct, so it lists the software objects that a
     * completed install would register, in that order.
     */
    public SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String url) throws ServiceException {
        ProductTree tree = getProductTree(url);
        ProductTreeIterator it = new SoftwareObjectTreeIterator(new VisitedComponentTreeIterator(
            new ActiveChildProductTreeIterator(new StandardProductTreeIterator(tree))));
        Vector result = new Vector();
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b))
            result.addElement(b);
        SoftwareObject[] array = new SoftwareObject[result.size()];
        result.copyInto(array);
        return array;
    }

    /**
     * Type 1 describes the install ahead of time and type 3 the uninstall ahead of time. Types 2
     * and 5 report an install result, 4 and 6 an uninstall result, and any other type gives the
     * "noSummary" text. Only the format "html" selects "<br>"; any other format, including null,
     * gives newlines.
     */
    public Properties getProductSummary(String url, int type, String format) throws ServiceException {
        ProductTree tree = getProductTree(url);
        ProductBean root = tree.getRoot();
        String name = root.getDisplayName();
        String br = "html".equals(format) ? "<br>" : "\n";
        StringBuffer msg = new StringBuffer();
        if (type == 1 || type == 3) {
            msg.append(text(type == 1 ? "beInstalledInDir" : "beUninstalledFromDir", name)).append(br);
            msg.append(tree.getInstallLocation(root)).append(br);
            msg.append(text("withFeatures", null)).append(br);
            ProductTreeIterator it = new ActiveChildProductTreeIterator(new StandardProductTreeIterator(tree));
            for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
                // Because && binds tighter than ||, type 1 lists every active feature. Type 3
                // lists only features that are marked for uninstall along their whole ancestor
                // chain and still hold a component with status 3.
                if (b instanceof ProductFeature
                        && (type == 1 || isMarkedForUninstall(tree, b) && hasInstalledComponent(tree, b)))
                    msg.append(b.getDisplayName()).append(br);
            }
            if (type == 1) {
                // The total is divided by 1024 and printed with exactly two decimals in the
                // default locale. For example, 1536000 bytes prints as "1,500.00 KB" in an English
                // locale.
                RequiredBytesTable bytes = new RequiredBytes().getEstimatedRequiredBytes(root, tree, treeSource,
                    getRegistry(), getServices());
                NumberFormat kb = NumberFormat.getNumberInstance();
                kb.setMinimumFractionDigits(2);
                kb.setMaximumFractionDigits(2);
                msg.append(text("forTotalSize", null)).append(br);
                msg.append(kb.format(bytes.getTotalBytes() / 1024.0)).append(" ")
                    .append(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "KB"));
            }
        }
        else if (type == 2 || type == 5) {
            // Reports the flag of the last run to finish, so an install summary shown after a
            // failed uninstall also reads as failed.
            msg.append(lastOperationFailed ? text("installationFailed", null)
                : text(type == 2 ? "installedWithoutErrors" : "installedWithoutErrorsContinueWizard", name));
        }
        else if (type == 4 || type == 6) {
            msg.append(lastOperationFailed ? text("uninstallationFailed", null)
                : text(type == 4 ? "uninstalledWithoutErrors" : "uninstalledWithoutErrorsContinueWizard", name));
        }
        else {
            msg.append(text("noSummary", null));
        }
        Properties summary = new Properties();
        summary.put("summary.msg", msg.toString());
        return summary;
    }

    /**
     * Keys are looked up under the "PureJavaProductServiceImpl." prefix. When arg is non-null, it
     * is passed as the only substitution argument.
     */
    private static String text(String key, String arg) {
        String fullKey = "PureJavaProductServiceImpl." + key;
        return arg == null ? LocalizedStringResolver.resolve(RESOURCES, fullKey)
            : LocalizedStringResolver.resolve(RESOURCES, fullKey, new String[] { arg });
    }

    /**
     * Reads a dotted property path ("key.UID") of the bean.
     */
    private static Object readProperty(Object bean, String path) throws ServiceException {
        // Each name calls the getter of the current value, so "key.UID" calls getKey on the bean
        // and then getUID on the result. A null value stops the walk and is returned. An empty
        // path returns the bean itself.
        Object value = bean;
        StringTokenizer names = new StringTokenizer(path, ".");
        while (names.hasMoreTokens() && value != null)
            value = invoke(descriptor(value, names.nextToken()).getReadMethod(), value, new Object[0], path);
        return value;
    }

    /**
     * Writes the last property of a dotted path; a String value is converted to the property's
     * type.
     */
    private static void writeProperty(Object bean, String path, Object value) throws ServiceException {
        // Every name except the last is read through its getter, and the last one is written
        // through its setter. An empty path makes the first nextToken throw
        // NoSuchElementException.
        StringTokenizer names = new StringTokenizer(path, ".");
        Object target = bean;
        String name = names.nextToken();
        while (names.hasMoreTokens()) {
            target = invoke(descriptor(target, name).getReadMethod(), target, new Object[0], path);
            name = names.nextToken();
        }
        // Catches a null returned by the getter just before the last name. For "a.b", a null from
        // getA fails here with code 300.
        if (target == null)
            throw new ServiceException(PRODUCT_SERVICE_ERROR, "Cannot set property " + path + ": null value on the way");
        PropertyDescriptor pd = descriptor(target, name);
        // A property without a setter fails in invoke. A string that does not parse as the target
        // number type throws NumberFormatException from convert, which is not wrapped.
        invoke(pd.getWriteMethod(), target, new Object[] { convert(value, pd.getPropertyType()) }, path);
    }

    /**
     * Only String values are converted, and only to boolean, int, long, float or double or their
     * wrappers. The text is trimmed first, so " 42 " becomes 42. Boolean.valueOf gives true only
     * for "true" in any case, so "yes" gives false. Other property types receive the value
     * unchanged.
     */
    private static Object convert(Object value, Class type) {
        if (!(value instanceof String) || type == String.class || type == Object.class)
            return value;
        String s = ((String)value).trim();
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(s);
        if (type == int.class || type == Integer.class)
            return Integer.valueOf(s);
        if (type == long.class || type == Long.class)
            return Long.valueOf(s);
        if (type == float.class || type == Float.class)
            return Float.valueOf(s);
        if (type == double.class || type == Double.class)
            return Double.valueOf(s);
        return value;
    }

    /**
     * Searches the introspected properties by exact name, so the name must follow JavaBeans rules:
     * getInstallStatus is "installStatus", and getUID stays "UID" because its first two letters
     * are upper case. A missing name fails with code 300.
     */
    private static PropertyDescriptor descriptor(Object bean, String name) throws ServiceException {
        try {
            PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++) {
                if (pds[i].getName().equals(name))
                    return pds[i];
            }
        }
        catch (java.beans.IntrospectionException e) {
            throw new ServiceException(e);
        }
        throw new ServiceException(PRODUCT_SERVICE_ERROR, "No property " + name + " in " + bean.getClass().getName());
    }

    /**
     * A null method means the property has no getter or no setter. An exception thrown by the
     * accessor is unwrapped to its cause, and reflection failures are wrapped as they are.
     */
    private static Object invoke(java.lang.reflect.Method m, Object target, Object[] args, String path)
            throws ServiceException {
        if (m == null)
            throw new ServiceException(PRODUCT_SERVICE_ERROR, "Property " + path + " cannot be accessed");
        try {
            return m.invoke(target, args);
        }
        catch (java.lang.reflect.InvocationTargetException e) {
            throw new ServiceException(e.getCause());
        }
        catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Looked up by name on every call, not cached.
     */
    private RegistryService getRegistry() throws ServiceException {
        return (RegistryService)getServices().getService("registryService");
    }

    // ---- operations

    private AsynchronousOperation getOperation(OperationKey key) throws ServiceException {
        // Keys that start never assigned fail with code 300.
        AsynchronousOperation op = (AsynchronousOperation)operations.get(key);
        if (op == null)
            throw new ServiceException(PRODUCT_SERVICE_ERROR, "Unknown operation " + key);
        return op;
    }

    /**
     * The operation is registered before its thread starts, so a status query made as soon as the
     * key is returned already finds it.
     */
    private void start(AsynchronousOperation op) {
        operations.put(op.getKey(), op);
        Thread thread = new Thread(op, "product service operation " + op.getKey());
        thread.start();
    }

    /**
     * The class lock makes the increment atomic across all instances and threads, so no two
     * operations share a key.
     */
    private static synchronized String nextKey(String kind) {
        return kind + (++operationCount);
    }

    /**
     * The tree and registry are fetched on the caller's thread, so a read failure is thrown here
     * and no operation starts.
     */
    public OperationKey installProduct(String url) throws ServiceException {
        final ProductTree tree = getProductTree(url);
        final RegistryService registry = getRegistry();
        Operation op = new Operation(nextKey("install"), this) {
            protected void run(Support support) throws ServiceException {
                install(tree, registry, support);
            }
        };
        start(op);
        return op.getKey();
    }

    /**
     * Unlike install, the tree is put on the support before the thread starts, so the
     * archive-based support methods work from the start of the uninstall.
     */
    public OperationKey uninstallProduct(final String url) throws ServiceException {
        final ProductTree tree = getProductTree(url);
        Operation op = new Operation(nextKey("uninstall"), this) {
            protected void run(Support support) throws ServiceException {
                uninstall(tree, support);
                postUninstallProduct(support, url);
            }
        };
        op.support.tree = tree;
        return uninstallProduct(tree, op.support);
    }

    /**
     * Starts the uninstall operation that the support belongs to.
     */
    protected OperationKey uninstallProduct(ProductTree tree, ProductActionSupport support) throws ServiceException {
        // The support must be one created by an Operation of this class; any other implementation
        // fails the cast.
        Operation op = ((Support)support).operation;
        start(op);
        return op.getKey();
    }

    /**
     * These status methods delegate to the operation under the key and fail for keys that start
     * never assigned.
     */
    public boolean isOperationEnded(OperationKey key) throws ServiceException {
        return getOperation(key).isEnded();
    }

    public boolean isOperationCanceled(OperationKey key) throws ServiceException {
        return getOperation(key).isCanceled();
    }

    public Progress getOperationProgress(OperationKey key) throws ServiceException {
        return getOperation(key).getProgress();
    }

    public void cancelOperation(OperationKey key) throws ServiceException {
        getOperation(key).cancel();
    }

    public void suspendOperation(OperationKey key) throws ServiceException {
        getOperation(key).suspend();
    }

    public void resumeOperation(OperationKey key) throws ServiceException {
        getOperation(key).resume();
    }

    /**
     * Order matters: the uninstall tree is read before the time estimate and the walk, because a
     * replace install looks up installed objects in it.
     */
    private void install(ProductTree tree, RegistryService registry, Support support) throws ServiceException {
        ProductBean root = tree.getRoot();
        support.tree = tree;
        Operation op = support.operation;
        op.setTitle(root.getDisplayName());
        op.setStatusDescription(text("Installer.installing", root.getDisplayName()));
        // Non-null only when an earlier install was found and its resource location was added.
        // That location is removed again after the walk.
        String installedResources = readUninstallTree(tree, registry);
        op.setEstimatedTimeToComplete(estimateTime(tree, registry));

        // support.visitor lets preInstallProductComponent reach installActions during this walk.
        InstallProduct visitor = new InstallProduct(this, registry);
        support.visitor = visitor;
        visitor.visitProductBeans(root, treeSource, support, registry, getServices());
        if (installedResources != null)
            ((WizardServicesImpl)getServices()).getServicesDefinition().removeResourceLocation(installedResources);

        // After a cancel, the uninstaller actions, postInstallProduct and its registry records are
        // skipped, and only a warning is logged.
        if (!op.isCanceled()) {
            op.setStatusDescription(text("Installer.createUninstaller", null));
            // The collected uninstaller resources are handed to the archive before the uninstaller
            // actions run. These run in this order: JVM resolution, launcher, archive; null or
            // inactive ones are skipped.
            support.passUninstallResources();
            ProductAction[] uninstaller = { tree.getUninstallerJVMResolution(), tree.getUninstallerLauncher(),
                tree.getUninstallerArchive() };
            for (int i = 0; i < uninstaller.length; i++) {
                if (uninstaller[i] != null && uninstaller[i].isActive())
                    visitor.getResultForProductAction(uninstaller[i], support);
            }
            postInstallProduct(tree, support);
        }
        else {
            support.logEvent(this, "wrn", text("installationCanceled", null));
        }
        // A false result from the visitor and any error event both leave support.failed set.
        // Operation.execute then copies that flag into lastOperationFailed.
        if (visitor.failed)
            support.failed = true;
        // Set to 100 on both the completed and the canceled path.
        op.setPercentComplete(100);
    }

    /**
     * Where the product is installed at the tree's location, reads the tree its uninstaller wrote
     * (uninstall.dat) as the uninstall tree of this install, and puts the uninstaller's resources
     * on the resource path so that replacing actions find what the installed ones left there.
     * Returns that resource location, or null for a first install.
     */
    private String readUninstallTree(ProductTree tree, RegistryService registry) throws ServiceException {
        // Returns null when there is no uninstaller archive, when the uninstaller does not exist,
        // or when the registry has no record of the root's UID at the tree's install location. The
        // root must be a SoftwareObject for the cast to succeed.
        ProductBean root = tree.getRoot();
        UninstallerArchive archive = tree.getUninstallerArchive();
        if (archive == null || !archive.uninstallerExists()
                || registry.getSoftwareObject(((SoftwareObject)root).getKey().getUID(), tree.getInstallLocation(root)) == null)
            return null;
        // The location is made by joining the archive's install location, its resources file name,
        // "+/" and the uninstaller resource ID.
        String resources = FileUtils.createFileName(tree.getInstallLocation(archive), archive.getResourcesFileName())
            + "+/" + archive.getUninstallerResId();
        try {
            ProductTree installed = (ProductTree)QJML.read(new URL("archive", "", -1, resources + "/product.xml"),
                ProductTree.class);
            // The installed tree gets the services the same way freshly read trees do, before it
            // becomes the uninstall tree.
            StandardProductTreeIterator it = new StandardProductTreeIterator(installed);
            for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b))
                b.initialize(getServices());
            tree.setUninstallTree(installed);
            getServices().logEvent(this, "msg1", "Installing over the product installed in "
                + tree.getInstallLocation(root) + ": its components are replaced");
        }
        catch (IOException e) {
            throw new ServiceException(e);
        }
        // resource locations are taken relative to the folder of the installer
        StringBuffer location = new StringBuffer();
        // Adds one ".." and a separator for each folder in the parent of the services' home. For
        // example, "/opt/setup" has two folders, so the prefix is "../../".
        StringTokenizer folders = new StringTokenizer(FileUtils.getParent(getServices().getHome()), File.separator);
        for (; folders.hasMoreTokens(); folders.nextToken())
            location.append("..").append(File.separatorChar);
        location.append(resources);
        ((WizardServicesImpl)getServices()).getServicesDefinition().putResourceLocation(location.toString());
        return location.toString();
    }

    /**
     * A negative estimate is reported as 0.
     */
    private int estimateTime(ProductTree tree, RegistryService registry) throws ServiceException {
        return Math.max(0, new TimeToInstall().getEstimatedTimeToInstall(tree.getRoot(), tree, treeSource, registry,
            getServices()));
    }

    /**
     * Called after the components are installed: marks every active software object installed
     * (status 3) and records it in the registry.
     */
    protected void postInstallProduct(ProductTree tree, ProductActionSupport support) throws ServiceException {
        // register sets status 3 on each object before recording it, so every object this chain
        // reaches ends as installed.
        RegistryService registry = getRegistry();
        ProductTreeIterator it = new SoftwareObjectTreeIterator(new VisitedComponentTreeIterator(
            new ActiveChildProductTreeIterator(new StandardProductTreeIterator(tree))));
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b))
            register((SoftwareObject)b, registry);
    }

    /**
     * The parent's UID is recorded only when the parent is a software object; otherwise null is
     * passed. The status is set before the registry call, so it stays 3 even if the registry
     * throws.
     */
    static void register(SoftwareObject object, RegistryService registry) throws ServiceException {
        ProductBean bean = (ProductBean)object;
        object.setInstallStatus(3);
        ProductBean parent = bean.getProductTree().getParent(bean);
        String parentUID = parent instanceof SoftwareObject ? ((SoftwareObject)parent).getKey().getUID() : null;
        registry.registerSoftwareObject(object, bean.getProductTree().getInstallLocation(bean), parentUID);
    }

    /**
     * Installs the component: runs its active actions, then marks it installed and records it. The
     * actions run inside this method so that overrides see the events they fire. Returns false
     * when the component has been installed here, true when the caller should still visit it (a
     * replace install).
     */
    protected boolean preInstallProductComponent(ProductBean component, ProductActionSupport support)
            throws ServiceException {
        // A replace install runs no actions here. The actions are left to the visitor's walk.
        if (ProductTree.isReplaceInstall(component))
            return true;
        ((Support)support).visitor.installActions(component, support);
        return false;
    }

    /**
     * Called after an uninstall has run; nothing to do here.
     */
    protected void postUninstallProduct(ProductActionSupport support, String url) throws ServiceException {
    }

    /**
     * Uninstalls the installed components marked for uninstall (they and every software object
     * above them are active for uninstall), last installed first, running their actions in
     * reverse order. A feature or product none of whose components stays installed gets status 4;
     * whatever gets status 4 leaves the registry. The uninstaller's actions run last, the
     * uninstaller archive last of all: it deletes the uninstaller once the root has status 4.
     */
    private void uninstall(ProductTree tree, Support support) throws ServiceException {
        // Components are visited last to first, and each one's active actions are undone last to
        // first. Cancellation is checked only between components.
        RegistryService registry = getRegistry();
        support.operation.setStatusDescription(text("Uninstaller.uninstalling", tree.getRoot().getDisplayName()));
        Vector components = new Vector();
        ProductTreeIterator it = new ProductComponentTreeIterator(new StandardProductTreeIterator(tree));
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b))
            components.insertElementAt(b, 0);
        for (int i = 0; i < components.size() && !support.operation.isCanceled(); i++) {
            ProductComponent component = (ProductComponent)components.elementAt(i);
            // Skipped: components without status 3, and components that have the uninstall flag
            // off on themselves or on any software-object ancestor.
            if (component.getInstallStatus() != 3 || !isMarkedForUninstall(tree, component))
                continue;
            Vector actions = new Vector();
            ProductTreeIterator ai = new ProductActionTreeIterator(
                new ActiveProductTreeIterator(new StandardProductTreeIterator(component)));
            for (ProductBean b = ai.getNext(ai.begin()); b != ai.end(); b = ai.getNext(b))
                actions.insertElementAt(b, 0);
            // A failing action is logged as an error, which marks the run failed. The remaining
            // actions still run and the component is unregistered anyway.
            for (int j = 0; j < actions.size(); j++) {
                try {
                    ((ProductAction)actions.elementAt(j)).uninstall(support);
                }
                catch (ProductException e) {
                    support.logEvent(actions.elementAt(j), "err", e);
                }
            }
            unregister(component, registry);
        }
        // the choice holds for this run: what stays is offered for uninstall again next time
        it = new SoftwareObjectTreeIterator(new StandardProductTreeIterator(tree));
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
            if (!(b instanceof ProductComponent) && !hasInstalledComponent(tree, b))
                unregister((SoftwareObject)b, registry);
            if (b instanceof GenericSoftwareObject)
                ((GenericSoftwareObject)b).setActiveForUninstall(true);
        }
        // Resources go to the archive before any uninstaller action runs. The archive action runs
        // in both branches below.
        support.passUninstallResources();
        ProductAction[] uninstaller = { tree.getUninstallerLauncher(), tree.getUninstallerJVMResolution(),
            tree.getUninstallerArchive() };
        // while a part of the product stays, so does the launcher of its uninstaller
        if (((SoftwareObject)tree.getRoot()).getInstallStatus() != 4)
            uninstaller = new ProductAction[] { tree.getUninstallerArchive() };
        // A failure is logged and the remaining uninstaller actions still run.
        for (int i = 0; i < uninstaller.length; i++) {
            try {
                if (uninstaller[i] != null && uninstaller[i].isActive())
                    uninstaller[i].uninstall(support);
            }
            catch (ProductException e) {
                support.logEvent(uninstaller[i], "err", e);
            }
        }
        support.operation.setPercentComplete(100);
    }

    /**
     * Walks from the bean up to the root and ignores beans that are not software objects. A
     * component is not marked if its feature has the uninstall flag off, even when its own flag is
     * on.
     */
    private static boolean isMarkedForUninstall(ProductTree tree, ProductBean bean) {
        for (ProductBean b = bean; b != null; b = tree.getParent(b)) {
            if (b instanceof SoftwareObject && !((SoftwareObject)b).isActiveForUninstall())
                return false;
        }
        return true;
    }

    /**
     * Searches the whole subtree starting at the bean and stops at the first component with status
     * 3.
     */
    private static boolean hasInstalledComponent(ProductTree tree, ProductBean bean) {
        ProductTreeIterator it = new ProductComponentTreeIterator(new StandardProductTreeIterator(bean));
        for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
            if (((SoftwareObject)b).getInstallStatus() == 3)
                return true;
        }
        return false;
    }

    /**
     * Marks the software object uninstalled (status 4) and removes its registry record.
     */
    private static void unregister(SoftwareObject object, RegistryService registry) throws ServiceException {
        // Returns at once when the status is already 4, so a repeated call makes no second
        // registry call.
        if (object.getInstallStatus() == 4)
            return;
        object.setInstallStatus(4);
        ProductBean bean = (ProductBean)object;
        registry.unregisterSoftwareObject(object.getKey().getUID(), bean.getProductTree().getInstallLocation(bean));
    }

    /**
     * An install or uninstall run on its own thread. Failures are logged; the operation always
     * ends.
     */
    private abstract class Operation extends AsynchronousOperation {
        /**
         * Created in the field initializer, after the super constructor, so the support refers to
         * this operation from the start.
         */
        final Support support = new Support(this);

        Operation(String key, AbstractServiceImplementor service) {
            super(key, service);
        }

        /**
         * Any Throwable from run is logged as an "err" event, which sets support.failed, so a
         * crash also counts as a failed run.
         */
        protected final void execute() {
            try {
                run(support);
            }
            catch (Throwable t) {
                support.logEvent(PureJavaProductServiceImpl.this, "err", t);
            }
            // Published here, after run has returned or thrown.
            lastOperationFailed = support.failed;
        }

        protected abstract void run(Support support) throws ServiceException;
    }

    /**
     * The support the actions of one operation get.
     */
    private class Support extends ProductActionSupport {
        /**
         * tree stays null until install or uninstallProduct sets it. While it is null, archive()
         * returns null and the uninstaller resource methods do nothing.
         */
        final Operation operation;
        ProductTree tree = null;
        InstallProduct visitor = null;
        boolean failed = false;
        /**
         * Maps the resource name to its source file path. Putting the same name twice keeps only
         * the last file.
         */
        final Hashtable uninstallerResources = new Hashtable();

        Support(Operation operation) {
            this.operation = operation;
        }

        public MutableOperationState getOperationState() {
            return operation;
        }

        /**
         * Any event type starting with "err" marks the run failed. Every event is still forwarded
         * to the services' log.
         */
        public void logEvent(Object source, String type, Object data) {
            if (type != null && type.startsWith("err"))
                failed = true;
            getServices().logEvent(source, type, data);
        }

        private UninstallerArchive archive() {
            return tree != null ? tree.getUninstallerArchive() : null;
        }

        public void putInstalledDirectory(String directory) {
            if (archive() != null)
                archive().putInstalledFile(directory);
        }

        public void putUninstallerResource(String file, String name) {
            uninstallerResources.put(name, file);
        }

        /**
         * Copies the uninstaller resources put so far into a new temporary folder, each as
         * <code>&lt;uninstallerResId&gt;/&lt;name&gt;</code>, and hands the folder to the
         * uninstaller archive, which puts its content into the uninstaller's resource archive.
         */
        void passUninstallResources() throws ServiceException {
            UninstallerArchive archive = archive();
            if (archive == null)
                return;
            try {
                // The temp file is deleted and recreated as a directory, which gives a folder with
                // a unique name. Each call creates a new folder.
                File folder = File.createTempFile("uninst", "");
                folder.delete();
                folder.mkdir();
                folder.deleteOnExit();
                for (Enumeration e = uninstallerResources.keys(); e.hasMoreElements();) {
                    String name = (String)e.nextElement();
                    // parents first: what is registered last is deleted first on exit
                    File target = folder;
                    // For the name "lib/a.jar" with resource ID R, the file is copied to
                    // folder/R/lib/a.jar. R, R/lib and R/lib/a.jar are registered for deletion in
                    // that order.
                    StringTokenizer parts = new StringTokenizer(archive.getUninstallerResId() + "/" + name, "/");
                    while (parts.hasMoreTokens()) {
                        target = new File(target, parts.nextToken());
                        target.deleteOnExit();
                    }
                    // Creates the missing parent folders before the copy.
                    target.getParentFile().mkdirs();
                    FileUtils.copy(new FileInputStream((String)uninstallerResources.get(name)), target);
                }
                // The archive receives the folder path even when no resources were put, in which
                // case the folder is empty.
                archive.setUninstallResources(folder.getPath());
            }
            catch (IOException e) {
                throw new ServiceException(e);
            }
        }

        /**
         * Both exclusion methods are forwarded only when an archive exists and are otherwise
         * dropped.
         */
        public void putUninstallerResourceExclusion(String name) {
            if (archive() != null)
                archive().putResourceExclusion(name);
        }

        public void removeUninstallerResourceExclusion(String name) {
            if (archive() != null)
                archive().removeResourceExclusion(name);
        }
    }

    /**
     * The install visitor: installs, replaces or removes the actions of the components that the
     * walk of {@link InstallableObjectVisitor} reaches. Its result is a Boolean, false after a
     * failure.
     */
    static class InstallProduct extends InstallableObjectVisitor {
        /**
         * The service is used for the preInstallProductComponent callback, and the registry for
         * recording components after they are visited.
         */
        private final PureJavaProductServiceImpl service;
        private final RegistryService registry;
        boolean failed = false;

        InstallProduct(PureJavaProductServiceImpl service, RegistryService registry) {
            this.service = service;
            this.registry = registry;
        }

        /**
         * Results start as TRUE, so an operation with no actions counts as successful.
         */
        Object getDefaultResult() {
            return Boolean.TRUE;
        }

        boolean getResolveProductReferences() {
            return true;
        }

        /**
         * Results are combined with AND, and a null result counts as success. After TRUE and then
         * FALSE the result is FALSE and failed is set, and it stays FALSE whatever follows.
         */
        Object processNewResult(Object oldResult, Object newResult) {
            boolean ok = ((Boolean)oldResult).booleanValue() && (newResult == null || ((Boolean)newResult).booleanValue());
            if (!ok)
                failed = true;
            return Boolean.valueOf(ok);
        }

        /**
         * Returns true for every result, so a failure does not stop the visit.
         */
        boolean shouldContinue(Object result) {
            return true;
        }

        /**
         * A canceled operation returns TRUE without running the action, so cancellation is not
         * counted as a failure. ProductException and RuntimeException are logged as errors and
         * give FALSE; Errors propagate.
         */
        Object getResultForProductAction(ProductAction action, ProductActionSupport support) throws ServiceException {
            if (support.getOperationState().isCanceled())
                return Boolean.TRUE;
            try {
                action.install(support);
                return Boolean.TRUE;
            }
            catch (ProductException e) {
                support.logEvent(action, "err", e);
            }
            catch (RuntimeException e) {
                support.logEvent(action, "err", e);
            }
            return Boolean.FALSE;
        }

        /**
         * The source object and tree are ignored, so an appended action installs like any other
         * action.
         */
        Object getResultForAppendProductAction(ProductAction action, SoftwareObject sourceObject,
                ProductTree currentProductTree, ProductActionSupport support) throws ServiceException {
            return getResultForProductAction(action, support);
        }

        /**
         * Does not check for cancel, and only ProductException is turned into FALSE; runtime
         * exceptions propagate.
         */
        Object getResultForReplaceProductAction(ProductAction installedAction, ProductAction action,
                ProductActionSupport support) throws ServiceException {
            try {
                action.replace(installedAction, support);
                return Boolean.TRUE;
            }
            catch (ProductException e) {
                support.logEvent(action, "err", e);
                return Boolean.FALSE;
            }
        }

        Object getResultForRemoveProductAction(SoftwareObject sourceObject, UninstallProductAction action,
                ProductTree productTree, ProductActionSupport support) throws ServiceException {
            // The installed action is found by the target bean ID within the source component. If
            // none is found, nothing is uninstalled and the result is success.
            ProductAction installed = findAction((ProductComponent)sourceObject, action.getTargetBeanId());
            try {
                if (installed != null)
                    installed.uninstall(support);
                return Boolean.TRUE;
            }
            catch (ProductException e) {
                support.logEvent(action, "err", e);
                return Boolean.FALSE;
            }
        }

        boolean preVisitComponent(ProductBean component, ProductActionSupport support) throws ServiceException {
            // Calls through the service so that an override of preInstallProductComponent decides.
            return service.preInstallProductComponent(component, support);
        }

        void postVisitComponent(ProductBean component, ProductActionSupport support) throws ServiceException {
            // Gives the component status 3 and records it, with its parent's UID.
            register((SoftwareObject)component, registry);
            // the uninstall tree is what the uninstaller will know: it holds the component now too
            if (ProductTree.isReplaceInstall(component)) {
                // Looks up the same UID at the same install location in the uninstall tree that
                // readUninstallTree set. A null match is ignored.
                SoftwareObject installed = (SoftwareObject)component.getProductTree().getUninstallTree().findSoftwareObject(
                    ((SoftwareObject)component).getKey().getUID(), component.getProductTree().getInstallLocation(component));
                if (installed != null)
                    installed.setInstallStatus(3);
            }
        }

        /**
         * Runs the active actions of the component in tree order, then marks it installed.
         */
        void installActions(ProductBean component, ProductActionSupport support) throws ServiceException {
            // Cancellation is checked before each action. If the operation is canceled by the end,
            // postVisitComponent is skipped, so the component is neither marked installed nor
            // recorded. The combined result is not returned; a failure shows only through failed.
            Object result = getDefaultResult();
            ProductTreeIterator it = new ProductActionTreeIterator(
                new ActiveProductTreeIterator(new StandardProductTreeIterator(component)));
            for (ProductBean b = it.getNext(it.begin()); b != it.end() && !support.getOperationState().isCanceled();
                    b = it.getNext(b))
                result = processNewResult(result, getResultForProductAction((ProductAction)b, support));
            if (!support.getOperationState().isCanceled())
                postVisitComponent(component, support);
        }

        boolean promptToReplace(SoftwareObject installedBean, SoftwareObject sourceBean, int replaceOption,
                ProductActionSupport support) {
            // no prompt without a user: the newer definition wins
            return true;
        }

        void logCantReplace(SoftwareObject installedComponent, SoftwareObject obj, ProductActionSupport support,
                Log log) {
            // The keys are formatted with String.valueOf, so a null key prints as "null".
            String message = LocalizedStringResolver.resolve(RESOURCES,
                "PureJavaProductServiceImpl.InstallProduct.couldNotReplaceSoftwareObject",
                new String[] { String.valueOf(installedComponent.getKey()), String.valueOf(obj.getKey()) });
            // The warning goes to the support when there is one, otherwise to the log. When both
            // are null, nothing is logged.
            if (support != null)
                support.logEvent(this, "wrn", message);
            else if (log != null)
                log.logEvent(this, "wrn", message);
        }
    }
}
