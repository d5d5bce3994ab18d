/*
 * Estimates install time for a product bean as an int sum over its tree. Every result here is an
 * Integer, started at getDefaultResult and added up by processNewResult. The action hooks give
 * each action's figure: install time for plain and append actions, uninstall time for remove
 * actions, and the replaced action's replace time for replace actions. A dynamic suite is summed
 * child by child with a fresh visitor for each child, any other bean goes through the inherited
 * visitProductBeans, and root beans add the uninstaller's own cost.
 */
package com.installshield.product.service.product;

import com.installshield.product.DynamicSuite;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.StaticSuite;
import com.installshield.product.UninstallProductAction;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.actions.UninstallerLauncher;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceException;

public class TimeToInstall extends InstallableObjectVisitor {
/**
 * Zero starts every sum and is also the result when a remove action's target cannot be found.
 */
Object getDefaultResult() {
	return new Integer(0);
}
public int getEstimatedTimeToInstall(ProductBean bean, ProductTree tree, ProductTreeSource source, RegistryService registry, Log log) throws ServiceException {
	Object result = getDefaultResult();
	if (bean instanceof DynamicSuite) {
		// A dynamic suite's children come from this iterator over the tree and source rather than
		// from visiting the bean itself.
		ProductTreeIterator iterator = ProductTreeIteratorFactory.createDynamicSuiteProductIterator(tree,source,log);
		ProductBean child = iterator.getNext(iterator.begin());
		while(shouldContinue(result) && child != iterator.end()) {
			TimeToInstall timeToInstall = new TimeToInstall();
			// Each child is estimated against its own product tree, so a child that is itself a
			// dynamic suite recurses again; children estimated at 30 and 45 give 75.
			int childTime = timeToInstall.getEstimatedTimeToInstall(child, child.getProductTree(), source, registry, log);
			result=processNewResult(result, new Integer(childTime));
			child = iterator.getNext(child);
		}
	}
	else {
		Object myresult = visitProductBeans(bean,source,null,registry,log);
		result=processNewResult(result, myresult);
	}
	// The cast holds because processNewResult returns an Integer in every case.
	return ((Integer)result).intValue();	
}
boolean getResolveProductReferences() {
	return false;
}
Object getResultForAppendProductAction(ProductAction action, SoftwareObject parent, ProductTree tree, ProductActionSupport executionSupport) throws ServiceException {
	return getResultForProductAction(action,executionSupport);
}
Object getResultForProductAction(ProductAction action, ProductActionSupport executionSupport) throws ServiceException {
	return new Integer(action.getEstimatedTimeToInstall());
}
Object getResultForRemoveProductAction(SoftwareObject parent, UninstallProductAction action, ProductTree tree, ProductActionSupport executionSupport) throws ServiceException {
	// The remove action names its target by bean id, and the cost is that target's uninstall
	// estimate, looked up under the parent component.
	ProductAction realAction = findAction((ProductComponent)parent, action.getTargetBeanId());
	if (realAction != null) {
		return new Integer(realAction.getEstimatedTimeToUninstall());
	}
	else {
		return getDefaultResult();
	}
}
Object getResultForReplaceProductAction(ProductAction action, ProductAction actionToReplace, ProductActionSupport executionSupport) throws ServiceException {
	// The figure comes from the action being replaced, not from the replacing action.
	return new Integer(actionToReplace.getEstimatedTimeToReplace());
}
private int getUninstallerTime(ProductTree tree) {
	ProductAction archive;
	UninstallerJVMResolution jvmres;
	UninstallerLauncher launcher;

	// When a separate uninstall tree exists, the uninstaller parts are read from it; otherwise
	// they are read from the product tree itself.
	if (tree.getUninstallTree() == null) {
		archive = tree.getUninstallerArchive();
		jvmres = tree.getUninstallerJVMResolution();
		launcher = tree.getUninstallerLauncher();
	}
	else {
		archive = tree.getUninstallTree().getUninstallerArchive();
		jvmres = tree.getUninstallTree().getUninstallerJVMResolution();
		launcher = tree.getUninstallTree().getUninstallerLauncher();
	}

	int estTime = archive.getEstimatedTimeToInstall();

	// The JVM resolution and launcher count only when both are active: with archive 5, resolution
	// 2 and launcher 3 the total is 10, but it is 5 if either is inactive.
	if (jvmres.isActive() && launcher.isActive()) {
		estTime += jvmres.getEstimatedTimeToInstall() + launcher.getEstimatedTimeToInstall();
	}

	return estTime;
}
Object processNewResult(Object prevTotal, Object nextItem) {
	int total = ((Integer)prevTotal).intValue();
	int nextSize = ((Integer)nextItem).intValue();
	
	return new Integer(total + nextSize);
}
Object visitSoftwareObject(ProductBean bean, ProductTreeSource source, ProductActionSupport executionSupport, RegistryService registry, Log log) throws ServiceException {
	Object result = super.visitSoftwareObject(bean,source,executionSupport,registry,log);
	
  // The uninstaller time is added once, at the root bean of its own tree. getClass() == excludes
  // subclasses of Product, while StaticSuite subclasses pass instanceof.
  if ( (bean instanceof StaticSuite || bean.getClass() == Product.class) && 
	   bean == bean.getProductTree().getRoot() ) {

		int ret = getUninstallerTime(bean.getProductTree()) + ((Integer)result).intValue();
		result = new Integer(ret);
	}
	
	return result;
}
}
