package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.iterators.ActiveProductTreeIterator;
import com.installshield.product.iterators.ProductActionTreeIterator;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.ServiceException;

import java.util.Enumeration;

/**
 * This is an abstract class for objects that visit product tree software objects to conditionally
 * handle them.  
 *
 * @see com.installshield.product.service.product.RequiredBytes
 */
public abstract class InstallableObjectVisitor {
    /**
     * Keys recorded by checkInstalledVersion; wasVisited consults this list so each software
     * object key is checked and counted once per visitor.
     */
    private java.util.Vector visitedKeys = new java.util.Vector();
    /**
     * Maps a product component bean ID to a Vector of the product beans that referred to it; a key
     * present here marks the component as installable for visitInstallableComponents.
     */
    private java.util.Hashtable installableComponents = new java.util.Hashtable();


    /**
     * Returns an indicator as to whether actions have failed.  Subclasses may override this method.
     * Default implementation returns <code>false</code>
     *
     * @param result the result of the actions processing.
     *
     * @return whether actions have failed
     */
    boolean actionsFailed(Object result) {
        return false;
    }


    /**
     * Returns an indicator as to whether actions have failed during an action list replace.  
     * Subclasses may override this method to determine whether these kinds of actions failures
     * are semantically equivalent to actions failure during the normal add install action processing.
     * Default implementation always returns <code>false</code>
     *
     * @param result the result of the actions processing.
     * @return whether actions have failed
     */
    boolean actionsReplaceFailed(Object result) {
        return false;
    }

    
    
    /**
     *
     * Adds virtual active state of the installable component sub-tree rooted at specified product bean
     * to virtualStates.  
     *
     * @param PB The root product bean.
     * @param treeSource The product tree source.
     * @param virtualStates Table to update.  This table contains the key values of the visited nodes
     * and an empty string for their values.  When this method completes, this table contains any
     * virtual active components in the active component tree that are rooted at PB
     */
    private static void addToVirtualStates(ProductBean PB,
                                           ProductTreeSource treeSource,
										   RegistryService registry,
                                           Log log, 
                                           java.util.Hashtable virtualStates, 
                                           boolean resolveProductReferences) {

        ProductBean resolvedBean;
        ProductTreeIterator iterator;
        ProductBean child;   

        // we want to visit all processed children of this product bean
        if (PB == null || virtualStates.containsKey(PB.getBeanId())) {
            return;
        }

        // The value is only a placeholder; callers test membership by bean ID alone.
        virtualStates.put(PB.getBeanId(), new String());
        resolvedBean = resolveProductBean(PB);

        // A reference and its target are both recorded, so later lookups succeed under either bean
        // ID.
        if (resolvedBean != null && resolvedBean != PB) {
            virtualStates.put(resolvedBean.getBeanId(), new String());
        }

        // this is an error case
        if (resolvedBean == null) {
            return;
        }

        // add all installable children contained within this product bean
        iterator = ProductTreeIteratorFactory.
                   createInstallableComponentIterator(resolvedBean, 
				                                      registry,
													  treeSource, 
                                                      log, 
                                                      resolveProductReferences, 
                                                      false);
       
        child = iterator.getNext(iterator.begin());
        
        while (child != null && child != iterator.end()) {
            // The iterator may hand back the root bean itself, and recursing on it would only
            // return at once, so it is skipped.
            if (child == resolvedBean) {
                 child = iterator.getNext(child);
                 continue;
            }
            
            addToVirtualStates(child, treeSource, registry, log, virtualStates, resolveProductReferences);
            child = iterator.getNext(child);
        }

        // Generic software objects also pull in the products they require, whether they appear as
        // references or directly.
        if (resolvedBean instanceof GenericSoftwareObject) {
            // ensure we process all products which are required by this generic software object,
            // since this implies we will install or reconcile against their virtual components too
            iterator = ProductTreeIteratorFactory.createProductBeansRequiredBySoftwareObjectIterator((GenericSoftwareObject)resolvedBean, false);
            
            child = iterator.getNext(iterator.begin());
        
            // Unlike the loop above there is no null check, so this iterator is expected to reach
            // end rather than return null.
            while (child != iterator.end()) {                       
                GenericSoftwareObject reference = null;
                
                if (child instanceof SoftwareObjectReference) {
                    SoftwareObject object = resolvedBean.getProductTree().resolveKey(((SoftwareObjectReference)child).getKey());
		            
                    if (object instanceof GenericSoftwareObject) {
                        reference = (GenericSoftwareObject)object;
                    }
                } else if (child instanceof GenericSoftwareObject) {
                    reference = (GenericSoftwareObject)child;              
                }

                // The recursion receives the child, which may be the reference, and not the
                // resolved object; membership is tested on the resolved bean ID.
                if (reference != null && !virtualStates.containsKey(reference.getBeanId())) {
                    addToVirtualStates(child, treeSource, registry, log, virtualStates, resolveProductReferences);
                }
                
                child = iterator.getNext(child);
            }
        }
    }    


    /**
     * Checks the version of the specified software object <code>obj</code> against the one that is currently
     * installed (if any).  If the installed version exists, then this is passed to
     * the <code>reVisit</code> method for further evaluation.  Unless the installed version is kept,
     * the key of <code>obj</code> is recorded as visited.
     *
     * @param installedComponent The installed software object component.
     * @param obj The component that is being visited.
     * @param actionLogList The list where the results should be logged.
     * @param log The log.
     *
     * @return Whether an installed version exists that is not to be replaced
     */
    boolean checkInstalledVersion(SoftwareObject installedComponent,
                               SoftwareObject obj,
                               ProductActionSupport actionLogList,
                               Log log) throws ServiceException {
                                  
	    // True means an installed version exists and reVisit chose to keep it; only then is the
	    // key left unrecorded.
	    boolean checked = false;

        if (installedComponent != null && reVisit(installedComponent, obj, actionLogList, log) == false) {       
            checked = true;  
        }
        else {
            // Recorded when there is no installed copy or when it is to be replaced, so later
            // visits of the same key are skipped.
            visitedKeys.addElement(obj.getKey());
        }
        
		return checked;
    }    


    /**
     * Compares the version of the keys of the specified software objects.
     * @param ob1 an object
     * @param ob2 another object
     * @return a negative number <code>ob1</code> has an earlier version than <code>ob2</code>.
     * The return value is zero if the two objects have the same version.  It's a positive number if
     * <code>ob1</code> has a later version.
     */
    private int compareKeyVersions(SoftwareObject ob1, SoftwareObject ob2) throws com.installshield.util.OperationRejectedException {
        // Sign convention follows compareTo: -1 older, 0 equal, 1 newer for ob1 against ob2.
        return ob1.getKey().getVersion().compareTo(ob2.getKey().getVersion());
    }


    /**
     * Compute the virtual active states that would result if the specified product bean were installed.
     * 
     * @param productBean product bean
     * @param treeSource product tree source
	 * @param registry
     * @param log log
     * @param resolveProductReferences true if product references should be resolved
     *
     * @return virtual active states
     */
    public static java.util.Hashtable createVirtualActiveStates(ProductBean productBean,
                                                                ProductTreeSource treeSource,
								                                RegistryService registry,
                                                                Log log,
                                                                boolean resolveProductReferences) {
        java.util.Hashtable virtualStates = new java.util.Hashtable();
        ProductTreeIterator iterator;
        ProductBean child;
        
        iterator = ProductTreeIteratorFactory.createInstallableComponentIterator(productBean, 
			                                                                     registry,
                                                                                 treeSource, 
                                                                                 log, 
                                                                                 resolveProductReferences,
                                                                                 false);
        
        child = iterator.getNext(iterator.begin());
        
        // Each top-level installable child seeds a recursive walk; a shared table keeps beans
        // reached from several roots from being processed twice.
        while (child != null && child != iterator.end()) {
            addToVirtualStates(child, treeSource, registry, log, virtualStates, resolveProductReferences);                       
            child = iterator.getNext(child);
        }
    
        return virtualStates;
    }


    /**
     * Creates an <code>Enumeration</code> of all the valid <code>ProductAction</code> elements of
     * a specified product component.
     *
     * @param comp The product component.  Actions are obtained from this product bean's immediate children.
     *
     * @return The enumeration.
     *
     */
    Enumeration enumerateActions(ProductBean comp) {
        java.util.Vector actions = new java.util.Vector();

        // Only immediate children are considered, and non-action children are silently dropped.
        for (int i=0;i < comp.getProductTree().getChildCount(comp);i++) {
            ProductBean child = comp.getProductTree().getChild(comp, i);

            if (child instanceof ProductAction) {
                actions.addElement(child);
            }
        }

        return actions.elements();
    }
       

    /**
     * Searches the specified <code>ProductComponent</code> and returns the action with the specified Bean ID.
     *
     * @return The <code>ProductAction</code> object.
     * @param parent The parent <code>ProductComponent</code> object.
     * @param beanId The Bean ID of the <code>ProductAction</code> object to find.
     */    
    ProductAction findAction(ProductComponent parent, String beanId) {
        ProductAction foundAction = null;
        
        // Stops at the first match; children that are not actions are passed over.
        for (int i = 0; foundAction == null && i < parent.getProductTree().getChildCount(parent); i++) {
            Object child = parent.getProductTree().getChild(parent, i);
            
            if (child instanceof ProductAction && ((ProductAction)child).getBeanId().equals(beanId)) {
                foundAction = (ProductAction)child;
            }
        }
        
        return foundAction;
    }
  

    /**
     * Returns the default result for this visitor implementation.  Derived classes must implement.
     *
     * @return the default result of this visitor.
     */
    abstract Object getDefaultResult();


    /**
     * Subclasses must override the default implementation to specify whether product references shall be
     * resolved.
     *
     * @return whether product references shall be resolved
     */
    abstract boolean getResolveProductReferences();
    

    /**
     *
     * Processes the specified append product action, that is, an action whose
     * <code>ProductComponent</code> is already installed but which is not among its installed actions.
     *
     * @param action The action.
     * @param sourceObject The installed component in the installed product tree.
     * @param currentProductTree The product tree for processing.
     * @param actionLogList The action list.
     *
     * @return the result
     */
    abstract Object getResultForAppendProductAction(ProductAction action,
                                                      SoftwareObject sourceObject,
                                                      ProductTree currentProductTree,
                                                      ProductActionSupport actionLogList) throws ServiceException;    


    /**
     * Subclass implementation.
     *
     * @param action The action
     * @param actionLogList The action list.
     * @return the result
     */
    abstract Object getResultForProductAction(ProductAction action, ProductActionSupport actionLogList) throws ServiceException;


    /**
     * Subclass implementation.
     *
     * Processes the specified remove product action.
     *
     * @param actionLogList The action list.
     * @param productTree The product tree for processing.
     * @param sourceObject The installed product component in the installed product tree.
     * @param action The action
     *
     * @return the result
     */        
    abstract Object getResultForRemoveProductAction(SoftwareObject sourceObject,
                                                    UninstallProductAction action,
                                                    ProductTree productTree,
                                                    ProductActionSupport actionLogList) throws ServiceException;


    /**
     *
     * Processes the specified replace product action.
     *
     * @param installedAction The installed action.
     * @param action The action to process.
     * @param actionLogList The action list.
     *    
     * @return the result
     */  
    abstract Object getResultForReplaceProductAction(ProductAction installedAction,
							ProductAction action,
							ProductActionSupport actionLogList) throws ServiceException;


    /**
     * Subclasses may override this method to log that a replace action would cause
     * override another product bean.  Default implementation does nothing.
     *
     * @param installedComponent the installed product bean.
     * @param obj the product bean to be installed
     * @param actionLogList the action log list
     * @param log the log
     */
    void logCantReplace(SoftwareObject installedComponent,
                               SoftwareObject obj,
                               ProductActionSupport actionLogList,
                               Log log) {
    }


    /**
     * Subclasses may override this method to perform additional operations after visiting a product
     * component.  Default implementation does nothing.
     *
     * @param productComponent the product bean
     * @param actionLogList the action log list.
     */
    void postVisitComponent(ProductBean productComponent,
                                    ProductActionSupport actionLogList) throws ServiceException {
    }


    /**
     * Subclasses may override this method to perform additional operations before visiting a product
     * component.  Default implementation returns <code>true</code>.
     *
     * @param productComponent the product bean
     * @param actionLogList the action log list.
     * @return whether the product bean should be visited
     */
    boolean preVisitComponent(ProductBean productComponent,
                                      ProductActionSupport actionLogList) throws ServiceException {
        
        return true;
    }


    /**
     * Subclasses may override this method to perform additional processing when visiting
     * actions within a product component results in a failure. Default implementation does nothing.
     *
     * @see #actionsFailed
     * 
     * @param productComponent Product component to visit
     * @param actionLogList Action list
     * @param actionIterator Iterator used to enumerate the product actions
     *
     */    
    void processActionsFailed(ProductBean productComponent, ProductActionSupport actionLogList, ProductTreeIterator actionIterator) throws ServiceException {
    }


    /**
     * Subclasses may override this method to perform additional processing when replacing
     * actions within a product component used during an uninstall-install results in a failure.
     *
     * @see #actionsReplaceFailed
     * 
     * @param productComponent Product component to process
     * @param actionLogList Action log list
     *
     */
    void processActionsReplaceFailed(ProductBean productComponent, ProductActionSupport actionLogList) throws ServiceException {
    }

    
    /**
     * Subclasses must implement this method to process a result and a new result into a single result.
     * @param oldResult previous result
     * @param newResult most recent new result
     * @return the combined result
     */
    abstract Object processNewResult(Object oldResult, Object newResult);
    
   
    /** 
     * Subclasses may override this method to prompt the user during a replace operation.
     * Default implementation returns <code>true</code>
     *
     * @param installedBean the installed component
     * @param sourceBean the prospective new component
     * @param replaceOption replace option setting for the component
     * @param actionLogList the action log list.
     * @return whether the component should be replace and processing should continue.
     */
    boolean promptToReplace(SoftwareObject installedBean,
                                    SoftwareObject sourceBean,
                                    int replaceOption,
                                    ProductActionSupport actionLogList) {
        
        return true;
    }

    
    /**
     * Determines from the replace option of the specified software object whether the installed
     * software object shall be replaced by it.
     *
     * @param parent The installed software object.
     * @param obj Software object to check.
     * @param actionLogList Action log list.
     * @param log Log.
     *
     * @return Whether the installed software object shall be replaced.
     */
    boolean reVisit(SoftwareObject parent,
                    SoftwareObject obj,
                    ProductActionSupport actionLogList,
                               Log log) throws ServiceException {

        int optionToCheck;
        boolean replace = true;
        
        // Generic objects take their option from the product tree; other objects use their own
        // value, with 0 mapped to 4.
        if (obj instanceof GenericSoftwareObject) {
            GenericSoftwareObject genObj = (GenericSoftwareObject)obj;
            optionToCheck = genObj.getProductTree().getReplaceOption(genObj);            
        }
        else {
            optionToCheck = obj.getReplaceOption();
            
                        // 0 is the default - treat it as option 4
                        if (optionToCheck == 0) {
                optionToCheck = 4;
            }
        }

        // With no installed copy there is nothing to compare, so replace stays true whatever the
        // option.
        if (parent != null)
        {
            switch( optionToCheck ) {
                // Option 2 never replaces.
                case 2:
                    replace = false;
                    logCantReplace(parent, obj, actionLogList, log);
                    break;

                // Option 1 always replaces.
                case 1:
                    replace = true;
                    break;

                // Option 3 replaces only a strictly older installed version: versions 2.0 over 2.0
                // or 1.0 over 2.0 are kept.
                case 3:
                    try {
                        if (compareKeyVersions(obj, parent) <= 0) {
                            replace = false;
                            logCantReplace(parent, obj, actionLogList, log);
                        }
                    }
                    catch (OperationRejectedException oe) {
                        // A failed version comparison is turned into an unchecked Error, so it
                        // aborts the whole walk instead of surfacing as a ServiceException.
                        throw new Error(oe.getMessage());
                    }
                    break;

                // Option 4 replaces equal or newer versions silently and asks through
                // promptToReplace only when the new version is older.
                case 4:
                    try {
                        if (compareKeyVersions(obj, parent) < 0) {
                            replace = promptToReplace(parent, obj, 4, actionLogList);

                            if (replace == false) {
                                logCantReplace(parent, obj, actionLogList, log);
                            }
                        }
                    }
                    catch (OperationRejectedException oe) {
                        throw new Error(oe.getMessage());
                    }
                    break;
                    
                // Option 5 always asks.
                case 5:
                    replace = promptToReplace(parent, obj, 5, actionLogList);

                    if (replace == false) {
                        logCantReplace(parent, obj, actionLogList, log);
                    }
                    
                    break;
                    
                default:
                    replace = false;
                    // The message reports obj.getReplaceOption(), which for generic objects may
                    // differ from the option actually switched on.
                    String msg = "illegal replace option: option = " + obj.getReplaceOption();
                    actionLogList.logEvent(this, "err", msg);
                    log.logEvent(this, "err", msg);
                    break;
            }
        }

        return replace;
    }
    
    
    /**
     * Replaces the specified product component.  Each action of the component is processed against
     * the corresponding installed component in the uninstall tree, if any.
     *
     * @param comp The product component to replace.
     * @param actionLogList The list to store action results.
     *
     * @return the result of processing
     */  
    Object replaceComponent(ProductBean comp, ProductActionSupport actionLogList) throws ServiceException {
        // Separate accumulators: result gathers all outcomes, replaceResult holds only the latest
        // per-action value.
        Object result = getDefaultResult();
		Object replaceResult;
        
        if (preVisitComponent(comp, actionLogList)) {
            ProductTree uninstallTree = comp.getProductTree().getUninstallTree();
            String installLocation = comp.getProductTree().getInstallLocation(comp);
            // The installed counterpart is looked up in the uninstall tree by UID and this
            // component's install location.
            SoftwareObject installedComponent = (SoftwareObject)uninstallTree.findSoftwareObject(((SoftwareObject)comp).getKey().getUID(), installLocation);
            Enumeration actions = enumerateActions(comp);
            
            // The loop checks for failure before each action, so processing stops after the first
            // action that makes actionsReplaceFailed true.
            while (actionsReplaceFailed(result) == false && actions.hasMoreElements()) {
			    ProductAction action = (ProductAction)actions.nextElement();
			    replaceResult = getDefaultResult();
			
				// Without an installed component every action is handled as a fresh install.
				if (installedComponent != null) {
					if (action instanceof UninstallProductAction) {				
						UninstallProductAction uninstallAction = (UninstallProductAction)action;
						
						// An uninstall action counts only if its target still exists in the
						// installed component and that component has install status 3; otherwise
						// it adds nothing.
						if (findAction((ProductComponent)installedComponent, uninstallAction.getTargetBeanId()) != null
							&& installedComponent.getInstallStatus() == 3) {
				            replaceResult = getResultForRemoveProductAction(installedComponent,uninstallAction,uninstallTree, actionLogList);
                        }
					}
					else {
						// Actions are matched to installed actions by bean ID.
						ProductAction installedAction = findAction((ProductComponent)installedComponent, action.getBeanId());
					
						if (installedAction != null)  {
							// Status 3 selects replace handling; any other status treats the
							// matched action as a fresh install.
							if (installedComponent.getInstallStatus() == 3) {
								replaceResult = getResultForReplaceProductAction(installedAction, action, actionLogList);
                            }
							else {
								replaceResult = getResultForProductAction(action, actionLogList);
                            }
						}
						else {
							// No installed action with this ID means the action is new to the
							// installed component and is appended.
							replaceResult = getResultForAppendProductAction(action, installedComponent, uninstallTree, actionLogList);
                        }
					}
				}
				else {
					replaceResult = getResultForProductAction(action, actionLogList);
				}
                
                // When no branch assigned above, the default result is folded in.
                result = processNewResult(result, replaceResult);
		    }
	   
            if (actionsReplaceFailed(result)) {
                processActionsReplaceFailed(comp, actionLogList);
            }
            
            postVisitComponent(comp, actionLogList);
        }
        
        return result;
    }

    
    /**
     *
	 * Returns the underlying product bean of the specified software object reference, or the specified
	 * product bean.
     *
     * @param PB The product bean.
     *
     * @return The resolved <code>ProductBean</code> or <code>null</code>.
     */
    private static ProductBean resolveProductBean(ProductBean PB) {
        ProductBean replacementPB = null;
        SoftwareObject resolvedSO;
        
        if (PB instanceof SoftwareObjectReference) {
            resolvedSO = PB.getProductTree().resolveKey(((SoftwareObjectReference)PB).getKey());
            
            // An unresolvable reference, or one that resolves to a non-bean, yields null.
            if (resolvedSO != null && resolvedSO instanceof ProductBean) {
                replacementPB = (ProductBean)resolvedSO;
            }
        }
        else {
            replacementPB = PB;
        }
        
        return replacementPB;
    }
    

    /**
     * Subclasses may override this method to determine whether processing should continue.
     * Default implementaion returns <code>true</code>.
     *
     * @param result the current result
     * @return whether processing should continue
     */
     boolean shouldContinue(Object result) {
        return true;
    }


    /**
     * Subclasses may override this method to perform additional software object processing.
     * Default implementation does nothing.
     *
     * @param virtual the virtual software object
     * @param real the corresponding real software object
     */
    void updateSoftwareObject(ProductBean virtual, SoftwareObjectKey real) throws ServiceException {
    }

    
    /**
     * Processes the specified product component.
     *
     * @param productComponent The product component.
     * @param actionLogList The action log list.
     *
     * @return the result of processing
     *
     */
    Object visitComponent(ProductBean productComponent, ProductActionSupport actionLogList) throws ServiceException {
	    ProductBean child;
        Object result;
        
        // Setting the is.debug system property to any value enables this trace; output goes to the
        // action log when there is one, otherwise to standard out.
        if (System.getProperty("is.debug") != null) {
            if (actionLogList != null) {
                actionLogList.logEvent(this, "wrn", 
                                                     "Installing Component: name = " + productComponent.getDisplayName() + " : " + "id = " + productComponent.getBeanId());
            } else {
                System.out.println("Installing Component: name = " + productComponent.getDisplayName() + " : " + "id = " + productComponent.getBeanId());
            }
        }
        
        result = getDefaultResult();
        
        if (preVisitComponent(productComponent, actionLogList)) {
            // The iterators are stacked so that only active product actions under this component
            // are visited.
            StandardProductTreeIterator treeIterator = new StandardProductTreeIterator(productComponent);
            ActiveProductTreeIterator activeIterator = new ActiveProductTreeIterator(treeIterator);
            ProductActionTreeIterator actionIterator = new ProductActionTreeIterator(activeIterator);                
            
            child = actionIterator.getNext(actionIterator.begin());
            
            // Processing stops after the first action that makes actionsFailed true; the iterator
            // is passed on so a subclass can see where it stopped.
            while (actionsFailed(result) == false && child != actionIterator.end()) {
                ProductAction action = (ProductAction)child;
                Object actionResult = getResultForProductAction(action, actionLogList);
                result = processNewResult(result, actionResult);                
                child = actionIterator.getNext(child);
            }
            
            if (actionsFailed(result)) {
                processActionsFailed(productComponent, actionLogList, actionIterator);
            }

            postVisitComponent(productComponent, actionLogList);
        }
        
        return result;
    }
    

    /**
     *
     * Visits the installable components in the specified product bean that were recorded as installable
     * while visiting software objects.  Each recorded component is passed the product beans that referred
     * to it through <code>updateSoftwareObject</code>, and is then visited or replaced unless an installed
     * version is kept.
     *
     * @param PB The product bean.
     * @param actionLogList The action log list.
     */
    Object visitInstallableComponents(ProductBean PB, 
                                      ProductTreeSource treeSource,
                                      ProductActionSupport actionLogList, 
					                  RegistryService registry,
                                      Log log) throws ServiceException { 
        ProductTreeIterator iterator;
        ProductBean child;  
        Object result = getDefaultResult();
        
        iterator = ProductTreeIteratorFactory.createOrderedComponentIterator(PB,
                                                                             treeSource,
                                                                             log,
                                                                             getResolveProductReferences());

        child = iterator.getNext(iterator.begin());
        
        while (shouldContinue(result) && child != iterator.end()) {
            Object visitResult = getDefaultResult();

            // we want to process any product components within the virtual product tree, possibly
            // referenced by the settings of the entire product bean provided
            if (!(child instanceof ProductComponent && installableComponents.containsKey(((ProductComponent)child).getBeanId()))) {
                child = iterator.getNext(child);
                continue;
            }
            
            GenericSoftwareObject comp = (GenericSoftwareObject)child;
			String installLocation = child.getProductTree().getInstallLocation(comp);
            // The installed copy comes from the registry here, whereas replaceComponent searches
            // the uninstall tree.
            SoftwareObject installedComponent = registry.getSoftwareObject(comp.getKey().getUID(), installLocation);        

            // If this is <code>true</code>, an installed version exists that is not to be replaced,
            // so we don't visit the component.
            boolean installedVersionIsKept = checkInstalledVersion(installedComponent, comp, actionLogList, log);
            
            // Every referring bean is updated with the component key even when the component
            // itself is not visited.
            Enumeration releaseBeans = ((java.util.Vector)installableComponents.get(((ProductComponent)child).getBeanId())).elements();

            while (releaseBeans.hasMoreElements()) {
                ProductBean releaseBean = (ProductBean)releaseBeans.nextElement();
                updateSoftwareObject(releaseBean, comp.getKey());
            }

            if (installedVersionIsKept == false) {
                // A replace install of PB routes components through replaceComponent instead of a
                // plain visit.
                if (!ProductTree.isReplaceInstall(PB)) {
                    visitResult = visitComponent((ProductBean)child, actionLogList);
                } else {
                    visitResult = replaceComponent((ProductBean)child, actionLogList);
                }
            }
            
            result = processNewResult(result, visitResult);                
            child = iterator.getNext(child);
        }
        
        return result;
    }    


    /**
     * Visits any additional components implied by the settings and location of the specified product
     * bean.
     *
     * @param productBean Product bean to visit.
     * @param treeSource Tree source.
     * @param actionLogList Action log list.
     * @param registry
     * @param log Log.
     *
     */
    Object visitProductBean(ProductBean productBean, 
                            ProductTreeSource treeSource, 
                            ProductActionSupport actionLogList,
						    RegistryService registry,
                            Log log) throws ServiceException {
        java.util.Hashtable virtualTable;
        ProductTreeIterator iterator;
        ProductBean child;
        Object result = getDefaultResult();
        
        // build up a virtual active state table which accounts for this product bean
        virtualTable = createVirtualActiveStates(productBean, treeSource, registry, log, getResolveProductReferences());

        // The walk starts from the tree root, not from productBean, so the whole tree is filtered
        // through the virtual table.
        iterator = ProductTreeIteratorFactory.createVirtualInstallableComponentIterator(productBean.getProductTree().getRoot(),
                                                                                        treeSource, 
                                                                                        log, 
                                                                                        getResolveProductReferences(),
                                                                                        true, // includeVirtualProducts
                                                                                        virtualTable);

        child = iterator.getNext(iterator.begin());
        
        while (shouldContinue(result) && child != iterator.end()) {                
            result = processNewResult(result, visitSoftwareObject((ProductBean)child, treeSource, actionLogList, registry, log));
            child = iterator.getNext(child);
        }
        
        return result;
    }


    /**
     * Visits any additional components implied by the settings and location of the specified product
     * bean.
     *
     * @param productBean Product bean to visit.
     * @param treeSource Tree source.
     * @param actionLogList Action log list.
     * @param registry
     * @param log Log.
     */
    Object visitProductBeans(ProductBean productBean, 
                             ProductTreeSource treeSource, 
                             ProductActionSupport actionLogList,
							 RegistryService registry,
                             Log log) throws ServiceException {
        Object visitResult;
        Object result;
        
        result = getDefaultResult();
     
        // The first pass registers installable components and the second visits them, so the order
        // must not change.
        visitResult = visitProductBean(productBean, treeSource, actionLogList, registry, log);        
        result = processNewResult(result, visitResult);

        if (shouldContinue(result)) {
            visitResult = visitInstallableComponents(productBean, treeSource, actionLogList, registry, log);
            result = processNewResult(result, visitResult);
        }

        return result;
    }


    /**
     * Visits the specified software object.
     *
     * @param PB The product bean defining the component.
     * @param treeSource The tree source containing any referenced keys.
     * @param actionLogList A list of action statuses associated with the current installation session.
     * @param registry
     * @param log The log.
     */
    Object visitSoftwareObject(ProductBean PB, 
                               ProductTreeSource treeSource, 
                               ProductActionSupport actionLogList,
							   RegistryService registry,
                               Log log) throws ServiceException {
        SoftwareObject resolvedObj = null;
        SoftwareObjectKey resolvedKey = null;
        Object result = getDefaultResult();
        Object visitResult;
        
        if (PB instanceof SoftwareObject) {
            SoftwareObject softwareObject = (SoftwareObject)PB;
            resolvedObj = softwareObject;
            resolvedKey = softwareObject.getKey();
        } else if (PB instanceof SoftwareObjectReference) {
                    SoftwareObjectReference softwareObjectReference = (SoftwareObjectReference)PB;
                    resolvedKey = softwareObjectReference.getKey();
                    // A reference is resolved through the tree; if it cannot be resolved,
                    // resolvedObj stays null and no key check is made, though the reference key is
                    // still passed to updateSoftwareObject.
                    resolvedObj = PB.getProductTree().resolveKey(resolvedKey);
                    
                    if (resolvedObj != null) {
                        resolvedKey = resolvedObj.getKey();
                                
                        // The resolved product is expanded first, so its own components are
                        // registered before this reference is recorded.
                        if (!wasVisited(resolvedKey)) {
                            visitResult = visitProductBean((ProductBean)resolvedObj, treeSource, actionLogList, registry, log);
                            result = processNewResult(result, visitResult);
                            resolvedKey = resolvedObj.getKey();
                        }
                    }
         }

        if (shouldContinue(result)) {
            if (resolvedKey != null) {        
                if (!wasVisited(resolvedKey)) {                    
                    if (resolvedObj != null) {                                      
                        if (resolvedObj instanceof ProductComponent) {                        
                            ProductBean productComponent = (ProductComponent)resolvedObj;
                            
                            // A component is registered here and visited only later in
                            // visitInstallableComponents, not checked now.
                            if (!installableComponents.containsKey(productComponent.getBeanId())) {
                                installableComponents.put(productComponent.getBeanId(), new java.util.Vector());
                            }
                        }
                        else {
                            SoftwareObject installedObject = null;
                            
                            if (resolvedObj instanceof GenericSoftwareObject) {
                                GenericSoftwareObject genericSO = (GenericSoftwareObject)resolvedObj;
                                String installLocation = PB.getProductTree().getInstallLocation(genericSO);
                                installedObject = registry.getSoftwareObject(resolvedKey.getUID(), installLocation);                
                            }
              
                            // Non-component objects are checked at once; this also records their
                            // key as visited unless the installed copy is kept.
                            checkInstalledVersion(installedObject, resolvedObj, actionLogList, log);
                       }
                    }
                }
                
                // Runs even for already visited keys, so each referring bean is still linked to
                // its component or updated.
                if (resolvedObj instanceof ProductComponent) {
                    ProductBean productComponent = (ProductComponent)resolvedObj;
 
                    // we keep a track of any product beans which we visited within a product component
                    // which are to be installed, so that we can update their version information
                    // appropriately
                    if (installableComponents.containsKey(productComponent.getBeanId())) {
                        java.util.Vector virtualElements = (java.util.Vector)installableComponents.get(productComponent.getBeanId());
        
                        // Duplicates are avoided so each referrer is updated only once per
                        // component.
                        if (virtualElements.contains(PB) == false) {
                            virtualElements.addElement(PB);
                        }
                    }
                }
                else {
                    updateSoftwareObject(PB, resolvedKey);        
                }
            }
        }
       
        return result;
    }    
 

    /**
     * Returns an indicator as to whether a software object was visited.
     * @param key the software object key
     */
    boolean wasVisited(SoftwareObjectKey key) {
        return visitedKeys.contains(key);
    }
}
