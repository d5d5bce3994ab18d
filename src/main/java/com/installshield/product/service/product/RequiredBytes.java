package com.installshield.product.service.product;

import com.installshield.product.DynamicSuite;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.StaticSuite;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.actions.UninstallerLauncher;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;

/**
 * Calculate required bytes for a product tree, etc.
 */
public class RequiredBytes extends InstallableObjectVisitor {
    /**
     * Calculates the resources required for installation of all installable components in a product
     * tree.
     *
     * @param PB The product bean defining the component.
     * @param treeToProcess Tree to process
     * @param treeSource
	 * @param registry
     * @param log The log.
     *
     * @return Required bytes for the specified product tree and its source tree.
     */
    public RequiredBytesTable getEstimatedRequiredBytes(ProductBean PB, 
														ProductTree treeToProcess, 
														ProductTreeSource treeSource,
														RegistryService registry,
                                                        Log log) throws ServiceException {
        ProductBean child;
        RequiredBytesTable requiredBytes = (RequiredBytesTable)getDefaultResult();
        ProductTreeIterator iterator;

		// if the incoming is a dynamic suite, then we compute required bytes
		// for all of the suite's children
		if (PB instanceof DynamicSuite) {
			// For a dynamic suite each member product is estimated with its own fresh visitor, so
			// visited keys and registered components are not shared between members.
			iterator = ProductTreeIteratorFactory.createDynamicSuiteProductIterator(treeToProcess,
				                                                                    treeSource,
                                                                                    log);
																					
			child = iterator.getNext(iterator.begin());
			
			while (shouldContinue(requiredBytes) && child != iterator.end()) {
				requiredBytes = (RequiredBytesTable)processNewResult(requiredBytes,new RequiredBytes().getEstimatedRequiredBytes(child, child.getProductTree(), treeSource, registry, log));

				child = iterator.getNext(child);
			}
		}
		else {
			// Null is passed as the action log, so nothing is written to one and visitComponent
			// debug traces go to standard out.
			requiredBytes = (RequiredBytesTable)processNewResult(requiredBytes, visitProductBeans(PB, treeSource, null, registry, log));
		}
        
        return(requiredBytes);
    }
    

    /**
     * Subclasses must override the default implementation to specify whether product references shall be
     * resolved.  This implementation returns <code>true</code>
     *
     * @return whether product references shall be resolved
     */
    boolean getResolveProductReferences() {
        return true;
    }

    
    /**
     * Processes the specified append product action.  This method delegates
     * operation to <code>getResultForProductAction</code>.
     *
     * @param action The action.
     * @param sourceObject The installed component in the installed product tree.
     * @param currentProductTree The product tree for processing.
     * @param actionLogList The action list.
     *
     * @return the required bytes of the action.
     */
    Object getResultForAppendProductAction(ProductAction action,
                                                  SoftwareObject sourceObject,
                                                  ProductTree currentProductTree,
                                                  ProductActionSupport actionLogList) throws ServiceException {
        return(getResultForProductAction(action, actionLogList));
    }    


    /**
     * Subclass implementation.
     *
     * @param action The action
     * @param actionLogList The action list.
     *
     * @return the required bytes of the action.
     */
    Object getResultForProductAction(ProductAction action, 
                                                 ProductActionSupport actionLogList) throws ServiceException {
        
        try {
            return(action.getRequiredBytes());
        }
        catch (ProductException pe) {
            throw new ServiceException(pe);
        }
    }


    /**
     * Subclass implementation.
     *
     * @param sourceObject The installed product component in the installed product tree.
     * @param productTree The product tree for processing.
     * @param action The action
     * @param actionLogList The action list.
     *
     * @return the default result.
     */        
    Object getResultForRemoveProductAction(SoftwareObject sourceObject,
                                            UninstallProductAction action,
                                            ProductTree productTree,
                                            ProductActionSupport actionLogList) throws ServiceException {
        
        // Removals free nothing in this estimate, so they add an empty table.
        return(getDefaultResult());
    }


    /**
     * Subclass implementation.
     *
     * @param installedAction The installed action.
     * @param action The action to process.
     * @param actionLogList The action list.
     *
     * @return the result
     */
    Object getResultForReplaceProductAction(ProductAction installedAction,
						ProductAction action,
						ProductActionSupport actionLogList) throws ServiceException {
 
        try {
	        return(action.getRequiredBytesForReplace());
    	}
    	catch (ProductException pe) {
	        throw new ServiceException(pe);
    	}
    }


    /**
     * Returns the default result for this visitor implementation.
     *
     * @return the default result of this visitor.
     */
    Object getDefaultResult() {
        return(new RequiredBytesTable());
    }


	/**
	 * Estimates the required space size of the uninstaller for the specified product tree.
	 *
	 * @param productTree The product tree.
	 */
	private RequiredBytesTable getUninstallerSize(ProductTree productTree) throws ProductException {
		UninstallerArchive archive = null;
		UninstallerJVMResolution jvmResolution = null;
		UninstallerLauncher launcher = null;

		// Uninstaller parts come from the uninstall tree when one exists, so an upgrade is
		// estimated against the uninstaller already present.
		if (productTree.getUninstallTree() == null) {
			archive = productTree.getUninstallerArchive();
			jvmResolution = productTree.getUninstallerJVMResolution();
			launcher = productTree.getUninstallerLauncher();
		}
		else {
			archive = productTree.getUninstallTree().getUninstallerArchive();
			jvmResolution = productTree.getUninstallTree().getUninstallerJVMResolution();	
			launcher = productTree.getUninstallTree().getUninstallerLauncher();
		}


		RequiredBytesTable requiredBytes = new RequiredBytesTable();
		requiredBytes.addBytes(archive.getRequiredBytes());

	
		// JVM resolution and launcher bytes count only when both are active and no launcher file
		// is already installed.
		if (jvmResolution.isActive() && launcher.isActive() && launcher.getInstalledFileName() == null) {
			requiredBytes.addBytes(jvmResolution.getRequiredBytes());
			requiredBytes.addBytes(launcher.getRequiredBytes());
		}
		
		return(requiredBytes);
	}

    
    /**
     * Subclass implementation.
     *
     * @param oldResult result
     * @param newResult new result
     *
     * @return The new result
     */
    Object processNewResult(Object oldResult, Object newResult) {
        // Mutates and returns oldResult; a null newResult leaves it unchanged.
        RequiredBytesTable requiredBytesTable = (RequiredBytesTable)oldResult;
        
        if (newResult != null) {
            requiredBytesTable.addBytes((RequiredBytesTable)newResult);
        }

        return(requiredBytesTable);
    }


    /**
     * Subclass implementation.
     *
     * Also accounts for the required bytes of the uninstaller when the product bean is the root
     * product or static suite of its product tree.
     *
     * @param PB The product bean defining the component.
     * @param treeSource The tree source containing any referenced keys.
     * @param actionLogList A list of action statuses associated with the current installation session.
     * @param registry
     * @param log The log.
     *
     * @return The result of this operation
     */
    Object visitSoftwareObject(ProductBean PB, 
                               ProductTreeSource treeSource, 
                               ProductActionSupport actionLogList,
							   RegistryService registry,
                               Log log) throws ServiceException {
        Object result;

		result = super.visitSoftwareObject(PB, treeSource, actionLogList, registry, log);

		// if this is a top level product, account for the estimated
		// required bytes of the uninstaller for the install in progress
		// we only do it at the top level because all of the uninstaller
		// items are shared in lower levels
		if (
                (
                    //uninstaller size should be included for a product or a static suite only
                    PB instanceof StaticSuite ||
                    PB.getClass() ==  Product.class
                )
                                                            &&
			    PB == PB.getProductTree().getRoot()) {
			try {	
				RequiredBytesTable bytes = getUninstallerSize(PB.getProductTree());
				((RequiredBytesTable)result).addBytes(bytes);
			}
			catch(com.installshield.product.ProductException e) {
				// A failure costs only the uninstaller estimate; the rest of the result is still
				// returned.
				log.logEvent(this, "err", e);
				log.logEvent(this, "wrn", "unable to include required bytes for uninstaller");
			}
		}
		
        return(result);
    }
}
