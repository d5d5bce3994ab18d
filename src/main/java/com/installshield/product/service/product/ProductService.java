package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.util.Progress;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**
 * The product service ("productService"): installs and uninstalls product trees and reads and
 * sets the properties of their beans.
 */
public interface ProductService extends Service {
    /**
     * Starts installing the product read from the URL (e.g. "/product.xml"); the returned key
     * names the operation.
     */
    OperationKey installProduct(String url) throws ServiceException;

    /**
     * Starts uninstalling the product read from the URL.
     */
    OperationKey uninstallProduct(String url) throws ServiceException;

    /**
     * Takes the key returned by installProduct or uninstallProduct. Polling this is how callers
     * learn the operation finished.
     */
    boolean isOperationEnded(OperationKey key) throws ServiceException;

    /**
     * True when the operation was canceled rather than finishing.
     */
    boolean isOperationCanceled(OperationKey key) throws ServiceException;

    Progress getOperationProgress(OperationKey key) throws ServiceException;

    /**
     * Cancel, suspend and resume all act on the operation the key names.
     */
    void cancelOperation(OperationKey key) throws ServiceException;

    void suspendOperation(OperationKey key) throws ServiceException;

    void resumeOperation(OperationKey key) throws ServiceException;

    /**
     * Reads a property of a bean of the tree (null bean ID = the root); the property may be a
     * dotted path such as "key.UID". "installed" answers from the registry.
     */
    Object getProductBeanProperty(String url, String beanId, String property) throws ServiceException;

    /**
     * Unlike setRetainedProductBeanProperty, the value is not kept when the tree is read again.
     */
    void setProductBeanProperty(String url, String beanId, String property, Object value) throws ServiceException;

    /**
     * Sets the property and keeps the assignment, so that it holds for the tree however it is
     * read again.
     */
    void setRetainedProductBeanProperty(String url, String beanId, String property, Object value) throws ServiceException;

    /**
     * One Properties per child of the bean (null = root) that passes the filter ("filter.class":
     * the class the child must be an instance of), with the named properties as text.
     */
    Properties[] getProductBeanChildren(String url, String beanId, String[] properties, Properties filter) throws ServiceException;

    /**
     * Returns the product tree read from the URL.
     */
    ProductTree getSoftwareObjectTree(String url) throws ServiceException;

    /**
     * The software objects that an install would install now, in tree order.
     */
    SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String url) throws ServiceException;

    /**
     * A summary of the install (type 1 before, 2 after, 3 before uninstall, 4 after uninstall;
     * 5 and 6 as 2 and 4 when the wizard goes on), as "summary.msg".
     */
    Properties getProductSummary(String url, int type, String format) throws ServiceException;

    /**
     * Applies a command-line assignment "beanId.property=value" as a retained property.
     */
    void processProductBeanPropertiesOption(String url, String value) throws ServiceException;
}
