package com.installshield.product;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.net.URL;

/**
 * A bean under a product component that does one job when the product is installed, replaced or
 * uninstalled, and estimates the bytes and time that job needs.
 */
public abstract class ProductAction extends ProductBean implements ProductBuilder {

    /**
     * Puts what the action needs at install time into the installer archive.
     */
    public void build(ProductBuilderSupport support) {
    }

    public void install(ProductActionSupport support) throws ProductException {
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
    }

    /**
     * Replaces the installed action <code>oldAction</code> with this one. By default this
     * uninstalls the old action and installs this one.
     */
    public void replace(ProductAction oldAction, ProductActionSupport support) throws ProductException {
        // The uninstall runs before the install. A subclass must override replace to keep anything
        // of the old action.
        oldAction.uninstall(support);
        install(support);
    }

    public RequiredBytesTable getRequiredBytes() throws ProductException {
        return new RequiredBytesTable();
    }

    public RequiredBytesTable getRequiredBytesForReplace() throws ProductException {
        // By default a replace needs as many bytes as a fresh install.
        return getRequiredBytes();
    }

    /**
     * Estimated time to install, in tenths of seconds.
     */
    public int getEstimatedTimeToInstall() {
        // One tenth of a second, the smallest non-zero estimate.
        return 1;
    }

    public int getEstimatedTimeToReplace() {
        return getEstimatedTimeToInstall();
    }

    public int getEstimatedTimeToUninstall() {
        return 1;
    }

    /**
     * Returns the component that contains this action, or null.
     */
    public ProductComponent getParentComponent() {
        // Returns null outside a tree. Ancestors that are not components are skipped, so the
        // nearest component wins.
        ProductTree tree = getProductTree();
        for (ProductBean b = tree != null ? tree.getParent(this) : null; b != null; b = tree.getParent(b)) {
            if (b instanceof ProductComponent)
                return (ProductComponent)b;
        }
        return null;
    }

    protected URL getResource(String name) throws IOException {
        return getServices().getResource(name);
    }

    protected URL getIndexedResource(int index) throws ServiceException, IOException {
        return getServices().getIndexedResource(index);
    }

    protected URL getExternalResource(int index) throws ServiceException, IOException {
        return getServices().getExternalResource(index);
    }

    protected ArchiveIndexAccessor getArchiveIndexAccessor() throws ServiceException, IOException {
        return getServices().getArchiveIndexAccessor();
    }

    /**
     * Sends the event to the listeners of this action's product tree.
     */
    protected void fireProductActionEvent(ProductActionEvent event) {
        // Events from an action that is not in a tree are dropped.
        if (getProductTree() != null)
            getProductTree().fireProductActionEvent(event);
    }

    /**
     * Waits while the operation is suspended; returns false once it is canceled.
     */
    protected boolean checkOperationState(MutableOperationState state) {
        // wait() requires the lock on state, so whoever resumes or cancels the operation must
        // notify on this same object.
        synchronized (state) {
            while (state.isSuspended() && !state.isCanceled()) {
                try {
                    state.wait();
                }
                catch (InterruptedException e) {
                    // An interrupt ends the wait early. The result then depends only on cancel, so
                    // a still-suspended operation returns true.
                    break;
                }
            }
        }
        return !state.isCanceled();
    }
}
