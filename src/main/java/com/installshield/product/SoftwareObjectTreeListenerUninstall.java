package com.installshield.product;

import com.installshield.product.iterators.ImmutableConditionalProductTreeIterator;
import com.installshield.product.iterators.SelectedLocalesIterator;
import com.installshield.product.iterators.SoftwareObjectTreeIterator;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocaleUtils;
import com.installshield.wizard.awt.AWTTreeNode;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

/**
 * Uninstall counterpart of the tree listener. A click writes "activeForUninstall", and the whole
 * tree is then reloaded from the service and redrawn.
 */
public class SoftwareObjectTreeListenerUninstall implements ItemListener {
    private AWTTreeNode awtTreeRoot; // Root node of Software Object tree of awtTreeNodes that reflects
    // the currently-displayed tree of software objects in the UI.
    private ProductTree productTree;
    private ProductBean prodTreeRoot; // The root of the Software Object tree as defined by the product.xml
    private String productURL = "/product.xml";
    private WizardServices services;
    protected ProductService pservice; // The ProductService will be used to get properties from the Software Objects.

public SoftwareObjectTreeListenerUninstall(AWTTreeNode awtRoot, ProductTree productTree, WizardServices services) {
    super();
    this.awtTreeRoot = awtRoot;
    this.productTree = productTree;
    prodTreeRoot = this.productTree.getRoot();

    this.services = services;
    try {
        pservice = (ProductService) services.getService("productService"); 
        }
        catch (ServiceException e) {
            services.logEvent(this, "err", e);
        }
}
/**
 * Returns productTree
 */
private ProductTree getProductTree() {
    return productTree;
}
/**
 * Gets the selected locales from the product tree.
 */
private String[] getSelectedLocales(ProductTree tree) {
    String[] result = new String[0];
    if (tree != null) {
        if (tree.getSelectedLocales() != null) {
            result = LocaleUtils.parseLocales(tree.getSelectedLocales());
            }
        }
    return result;
}
/**
 * Hide visible children of the specified node.
 */
public void hideChildren(AWTTreeNode parent) {
    Enumeration e = parent.getChildren().elements();
    while (e.hasMoreElements()) {
        AWTTreeNode node = (AWTTreeNode)e.nextElement();
        Component cbox = node.getNodeComponent();
        // Only hides rows. Unlike the install listener, there is no relayout or repaint here.
        cbox.getParent().setVisible(false);

        hideChildren(node);
    }
}

private boolean isInstalled(ProductBean sobj) {
    boolean state = false;

    try {
        state = ((Boolean)pservice.getProductBeanProperty(productURL, sobj.getBeanId(), "installed")).booleanValue();
    }
    catch (Throwable t) {
        // Same fallback as the install listener: any failure uses the bean's install status, and
        // beans that are not SoftwareObjects count as not installed.
        if (sobj instanceof SoftwareObject) {
            if ( ((SoftwareObject)sobj).getInstallStatus() == 3)
                state = true;
        }
    }
    return state;
}
/**
 * Method implementation: ItemListener
 * Invoked when the item changes.
 */
public void itemStateChanged(ItemEvent event) {
    if (event.getSource() instanceof Checkbox) {
        Checkbox checkbox = (Checkbox)event.getSource();
        processCheckboxEvent(checkbox, checkbox.getState());
        }
}
/**
 * Called when the user selects/deselects an SWO in the tree.
 *
 * @param checkbox Checkbox
 * @param isChecked boolean
 */
public void processCheckboxEvent(Checkbox checkbox, boolean isChecked) {
    AWTTreeNode checkedNode = awtTreeRoot.getNode(awtTreeRoot, checkbox, AWTTreeNode.NODE_SEARCH_BY_COMPONENT);
    String nodeId = checkedNode.getId();
    try {
        // Set SWO to active for uninstall state
        pservice.setProductBeanProperty(productURL, nodeId, "activeForUninstall", new Boolean(isChecked));
    }
    catch (ServiceException e) {
        // A failed write is shown to the user. If even that fails, it is only logged as a warning.
        try {
           services.displayUserMessage(services.resolveString("$L(com.installshield.product.i18n.ProductResources, SoftwareObjectTreeListenerUninstall.setPropertyErrorTitle)"),         // title of message
                          services.resolveString("$L(com.installshield.product.i18n.ProductResources, SoftwareObjectTreeListenerUninstall.setPropertyErrorMessage, " + e.getMessage() + ")"),   // message text                          
                          4);       // message type                          
           }
           catch (ServiceException ue) {
                services.logEvent(this, "wrn", ue);
           }
    }

    // Runs whether or not the write succeeded, so the boxes are always redrawn from the service's
    // tree.
    refreshTree();
}
/**
 * Reloads the product tree from the product service and re-paints it.
 */
public void refreshTree() {

    try {
		// The tree is replaced from the service instead of patching beans locally, so the repaint
		// reflects the property just written.
		setProductTree(pservice.getSoftwareObjectTree(productURL));
        repaintAWTTreeChildren();
       }
    catch(ServiceException se) {
        services.logEvent(this, "err", se);
    }
}
public void repaintAWTTreeChildren() {

    // Hide all the AWT TreeNodes so that we can re-display them.
    hideChildren(awtTreeRoot);

    // Re-display the visible AWT TreeNodes.
    StandardProductTreeIterator treeIter = new StandardProductTreeIterator(getProductTree());
    ImmutableConditionalProductTreeIterator cIter = new ImmutableConditionalProductTreeIterator(treeIter);
    SelectedLocalesIterator localesIter = new SelectedLocalesIterator(cIter, getSelectedLocales(getProductTree()));
    SoftwareObjectTreeIterator visibleIter = 	new SoftwareObjectTreeIterator(localesIter);		
	ProductBean visibleBean = visibleIter.getNext(visibleIter.begin());
    while (visibleBean != null && visibleBean != visibleIter.end()) {
        String beanId = visibleBean.getBeanId();
		AWTTreeNode awtBean = awtTreeRoot.getNode(awtTreeRoot, beanId, AWTTreeNode.NODE_SEARCH_BY_ID);
   	 	if (awtBean != null) {
			// A row is shown only when its parent row is already visible in this pass.
			if ((!(visibleBean instanceof ProductFeature) || ((ProductFeature)visibleBean).isVisible()) &&
					awtBean.getParent(awtTreeRoot, awtBean).getNodeComponent().getParent().isVisible()) {
				Component cbox = awtBean.getNodeComponent();
				cbox.getParent().setVisible(true);
		    }
		}
       visibleBean = visibleIter.getNext(visibleBean);
	}		
		// 1. Uncheck all the checkboxes since they may have been installed/deselected in a different order.
		// 2. Uncheck and disable the checkboxes that are not installed
		// 3. Check the installed checkboxes that are active for uninstall so they can be deselected
		
		uncheckChildren(awtTreeRoot);
		
	    // After every box is cleared, beans that are not installed end up unchecked and disabled.
	    // Installed beans active for uninstall end up checked. Other installed beans stay
	    // unchecked but enabled.
	    StandardProductTreeIterator treeIter3 = 	new StandardProductTreeIterator(getProductTree());
	    ProductTreeIterator swIter = 	new SoftwareObjectTreeIterator(treeIter3);		
		ProductBean swObj = swIter.getNext(swIter.begin());
		while (swObj != swIter.end()) {
			String beanId = swObj.getBeanId();
			AWTTreeNode awtBean = awtTreeRoot.getNode(awtTreeRoot, beanId, AWTTreeNode.NODE_SEARCH_BY_ID);
			if (awtBean != null) {
				Component c = awtBean.getNodeComponent();
				if (c instanceof Checkbox) {
					Checkbox cbox = (Checkbox)c;
					boolean installed = isInstalled(swObj);
					if (!installed) {
						cbox.setState(false);
						cbox.setEnabled(false);
						}
					else if (swObj instanceof SoftwareObject) {
						if (installed && ((SoftwareObject)swObj).isActiveForUninstall()) {
							cbox.setState(true);
							cbox.setEnabled(true);
							}
						}
					}
				}
			swObj = swIter.getNext(swObj);
			}
}

private void setProductTree(ProductTree productTree) {
    this.productTree = productTree;
}
/**
 * Uncheck and enable all descendant nodes. 
 */
public void uncheckChildren(AWTTreeNode parent) {
    // Clears every box whatever its install state, unlike the install listener's uncheckChildren.
    Enumeration e = parent.getChildren().elements();
    boolean isChecked = false;
    while (e.hasMoreElements()) {
        AWTTreeNode node = (AWTTreeNode)e.nextElement();
		Component c = node.getNodeComponent();
		if (c instanceof Checkbox) {
			Checkbox cbox = (Checkbox)c;
			cbox.setState(isChecked);
			cbox.setEnabled(true);
			}
		uncheckChildren(node);
		}
    }
}
