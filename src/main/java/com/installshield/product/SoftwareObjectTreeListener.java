package com.installshield.product;

import com.installshield.product.iterators.ActiveChildProductTreeIterator;
import com.installshield.product.iterators.ImmutableConditionalProductTreeIterator;
import com.installshield.product.iterators.SelectedLocalesIterator;
import com.installshield.product.iterators.SoftwareObjectTreeIterator;
import com.installshield.product.iterators.VisitedComponentTreeIterator;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocaleUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.awt.AWTTreeNode;
import com.installshield.wizard.service.ServiceException;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps the AWT checkbox tree in step with the product tree. Clicks write the "active" property
 * through the product service, and every change rebuilds visibility, labels and check states from
 * the service's current install sequence.
 */
public class SoftwareObjectTreeListener implements ItemListener {

    private AWTTreeNode awtTreeRoot; // Root node of Software Object tree of awtTreeNodes that reflects
    // the currently-displayed tree of software objects in the UI.
    private ProductTree productTree;
    private ProductBean prodTreeRoot; // The root of the Software Object tree as defined by the product.xml
    private String productURL = "/product.xml";
    private Wizard wizard;
    private SoftwareObject[] installableSoftwareObjects = null;
    private ProductService pservice; // The ProductService will be used to get properties from the Software Objects.
    private String installedLabel;

public SoftwareObjectTreeListener() {
    super();
}

public SoftwareObjectTreeListener(AWTTreeNode awtRoot, ProductTree productTree, Wizard wizard) {
    this.awtTreeRoot = awtRoot;
    setProductTree(productTree);
    prodTreeRoot = getProductTree().getRoot();

    this.wizard = wizard;
    try {
        pservice = (ProductService) wizard.getServices().getService("productService"); 
        }
    catch (ServiceException e) {
        wizard.getServices().logEvent(this, "err", e);
        }
        
    // Installed labels get this suffix after a single space. repaintAWTTreeChildren strips the
    // suffix length plus one, so both places must use the same separator.
    installedLabel = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "FeaturePanel.installedLabel");
}
/**
 * Determines if the given ProductBean has the "installed" property set.
 */
private boolean beanInstalled(ProductBean sobj) {
    boolean state=false;
    try {
        state = ((Boolean)pservice.getProductBeanProperty(productURL, sobj.getBeanId(), "installed")).booleanValue();
    }
    catch (Throwable t) {
        // Any failure to read or cast the property falls back to the bean's install status. Beans
        // that are not SoftwareObjects then count as not installed.
        if (sobj instanceof SoftwareObject) {
            if (((SoftwareObject)sobj).getInstallStatus() == 3) {
                state = true;
            }
        }
    }
    return state;
}
/**
 * If an object (feature) had been checked, then each of the ancestors must also be checked.
 * So, get the parent of the checked node, check it and mark it active, and continue
 * with the parent's parent until the root is reached.
 *
 * @param checkedNode com.installshield.wizard.awt.AWTTreeNode
 */
public void checkAllParents(AWTTreeNode checkedNode) {
    AWTTreeNode parentNode = checkedNode.getParent(awtTreeRoot, checkedNode);
    String nodeId = parentNode.getId();
    ProductBean nodeBean = getProductTree().getBean(nodeId);
    boolean isActive = true;

    // Only checkbox nodes get their bean and property updated. A parent with another component is
    // skipped, but the walk still continues upward.
    Component cbox = parentNode.getNodeComponent();
    if (cbox instanceof Checkbox) {
        Checkbox checkbox = (Checkbox)cbox;
        // Checkbox.setState does not fire item events, so programmatic checking here and in
        // repaintAWTTreeChildren never re-enters processCheckboxEvent.
        if (checkbox.getState() != isActive)
            checkbox.setState(isActive);
        // Set the parent's state to active
        nodeBean.setActive(isActive);
        try {
           // A failed write is logged and the walk goes on, so the bean's active flag and the
           // service property can then differ.
           pservice.setProductBeanProperty(productURL, nodeId, "active", new Boolean(isActive));
        }
        catch (ServiceException e) {
            wizard.getServices().logEvent(this, "err", e);
        }
    }
    // The root check comes after the update, so the root's own checkbox and "active" flag are set
    // on the final call.
    if (parentNode != awtTreeRoot) {
        checkAllParents(parentNode);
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
        // Visibility is toggled on the checkbox's container, and the grandparent is laid out again
        // so hidden rows collapse. Every descendant is hidden, whatever its current state.
        cbox.getParent().setVisible(false);
        cbox.getParent().getParent().doLayout();
        cbox.getParent().getParent().repaint();

        hideChildren(node);
    }
}
/**
 * Searches through the list of installable Software Objects to determine
 * if the given product bean ID is "installable" or not.
 */
private boolean inInstallableArray(ProductBean sobj) {
    boolean result = false;
    String targetID = sobj.getBeanId();
    int len = installableSoftwareObjects.length;
    for (int i = 0; i < len && !result; i++) {
        SoftwareObject sob = installableSoftwareObjects[i];
        if (sob instanceof ProductBean) {
            if (targetID.equals(((ProductBean)sob).getBeanId()))
                result = true;
            }
        }
    return result;
}
/**
 * Method implementation: ItemListener
 * Invoked when the item changes.
 */
public void itemStateChanged (ItemEvent iev) {
    if (iev.getSource() instanceof Checkbox) {
        Checkbox checkbox = (Checkbox)iev.getSource();
        if (checkbox.getState()) {
            processCheckboxEvent(checkbox, true);
            }
        else {
            processCheckboxEvent(checkbox, false);
            }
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
    ProductBean feature = getProductTree().getBean(nodeId);
    // Set SWO to active state
    try {
        ProductBean root = getProductTree().getRoot();
        // The IDs are compared with != on the String objects, so the root is only recognised when
        // getBean and getRoot yield the same ID instance.
        if (feature.getBeanId() != root.getBeanId()) {   // The root node's active state is not changed
            feature.setActive(isChecked);
            pservice.setProductBeanProperty(productURL, nodeId, "active", new Boolean(isChecked));
        }

        // Checking pulls the ancestors active. Unchecking pushes down only to visible children, so
        // hidden descendants keep their active state.
        if (isChecked) {
            // Set the parents of the checked (active) state node to active as well.
            checkAllParents(checkedNode);
            }
        else {
            // Deactivate the visible children
            setChildrenActiveState(checkedNode, false);
            }
        // Fetched again after the active flags change, because the last repaint step reads this
        // sequence.
        installableSoftwareObjects = pservice.getCurrentSoftwareObjectInstallSequence(productURL);
        repaintAWTTreeChildren();
    }
    catch (ServiceException e) {
        wizard.getServices().logEvent(this, "err", e);
    }
}
public void refreshTree(ProductTree productTree) {
 try {
	    setProductTree(productTree);
	    // The new tree is set before the sequence is fetched and the repaint walks that tree.
	    installableSoftwareObjects = pservice.getCurrentSoftwareObjectInstallSequence(productURL);
	    repaintAWTTreeChildren();
    }
    catch (ServiceException e) {
        wizard.getServices().logEvent(this, "err", e);
    }
}	
/**
 * Re-paint the AWTTree nodes.
 * This is used when Software Objects are added/deleted.
 */
public void repaintAWTTreeChildren() {
    Vector prodVisibleSwos = new Vector(); // The Software Objects corresponding to the AWTTree nodes that are visible.

    // Hide all the AWT TreeNodes so that we can re-display them.
    hideChildren(awtTreeRoot);

    // Re-display the visible AWT TreeNodes, except for the ones that are disabled
    StandardProductTreeIterator treeIter = new StandardProductTreeIterator(getProductTree());
    // Visible beans are the full tree, filtered by immutable conditions, then by the selected
    // locales, then to software objects.
    ImmutableConditionalProductTreeIterator activeIter = new ImmutableConditionalProductTreeIterator(treeIter);
    SelectedLocalesIterator localesIter = new SelectedLocalesIterator(activeIter, getSelectedLocales(getProductTree()));
    SoftwareObjectTreeIterator visibleIter = 	new SoftwareObjectTreeIterator(localesIter);		
    ProductBean visibleBean = visibleIter.getNext(visibleIter.begin());
    while (visibleBean != null && visibleBean != visibleIter.end()) {
		String beanId = visibleBean.getBeanId();
		prodVisibleSwos.addElement(beanId);
		AWTTreeNode treeNode = awtTreeRoot.getNode(awtTreeRoot, beanId, AWTTreeNode.NODE_SEARCH_BY_ID);
		if (treeNode != null) {
			if (!(visibleBean instanceof ProductFeature) || ((ProductFeature)visibleBean).isVisible()) {
				AWTTreeNode parent = treeNode.getParent(awtTreeRoot, treeNode);
				// Every row was hidden above, so a parent row is visible only if it was shown
				// earlier in this same walk. A node whose parent is still hidden stays hidden.
				if (parent.getNodeComponent().getParent().isVisible()) {
					Component cbox = treeNode.getNodeComponent();
					cbox.getParent().setVisible(true);
					cbox.getParent().getParent().doLayout();
					cbox.getParent().getParent().repaint();
					}		
				}
			}
			visibleBean = visibleIter.getNext(visibleBean);
		}

		// 1. Uncheck all the checkboxes that are not installed.
		// 2. Update the installed labels.
		// 3. Check the checkboxes that are "active", along with their parents.
		// 4. Check and disable the installable checkboxes that are still unchecked.
		
		uncheckChildren(awtTreeRoot);
		
		
		// Update installed labels 
		StandardProductTreeIterator treeIter2 = 	new StandardProductTreeIterator(getProductTree());
		// The label pass walks the unfiltered tree, so hidden beans also get their labels
		// corrected.
		SoftwareObjectTreeIterator swIter = new SoftwareObjectTreeIterator(treeIter2);
		ProductBean swObj = swIter.getNext(swIter.begin());
		while (swObj != swIter.end()) {
			String beanId = swObj.getBeanId();
			AWTTreeNode awtBean = awtTreeRoot.getNode(awtTreeRoot, beanId, AWTTreeNode.NODE_SEARCH_BY_ID);
			if (awtBean != null) {
				Component c = awtBean.getNodeComponent();
				if (c instanceof Checkbox) {
					Checkbox cbox = (Checkbox)c;
					String label = cbox.getLabel();
					// endsWith keeps repeated repaints from stacking the suffix. For example, an
					// 11-character suffix plus its space removes the last 12 characters.
					if (beanInstalled(swObj) && !label.endsWith(installedLabel)) {
						cbox.setLabel(label+" "+installedLabel);
					}
					else if (!beanInstalled(swObj) && label.endsWith(installedLabel)) {
						cbox.setLabel(label.substring(0, label.length()-(installedLabel.length()+1)));
					}
				}
			}
			swObj = swIter.getNext(swObj);
		}
		
		
		// Check active components
		StandardProductTreeIterator treeIter3 = 	new StandardProductTreeIterator(getProductTree());
		// Runs after uncheckChildren, so only installed boxes and active beans (with their
		// ancestors) end up checked.
		ActiveChildProductTreeIterator treeIterCondProdIter3 = 	new ActiveChildProductTreeIterator(treeIter3);
		VisitedComponentTreeIterator treeIter3a = new VisitedComponentTreeIterator(treeIterCondProdIter3);		
		SoftwareObjectTreeIterator swIter3 =  	new SoftwareObjectTreeIterator(treeIter3a);
		ProductBean swObj1 = swIter3.getNext(swIter3.begin());
		while (swObj1 != swIter3.end()) {
			String beanId = swObj1.getBeanId();
			AWTTreeNode awtBean = awtTreeRoot.getNode(awtTreeRoot, beanId, AWTTreeNode.NODE_SEARCH_BY_ID);
			if (awtBean != null) {
				Component c = awtBean.getNodeComponent();
				if (c instanceof Checkbox) {
					Checkbox cbox = (Checkbox)c;
					cbox.setState(true);
					cbox.setEnabled(true);
					}
				// Ancestors are checked even when this node's component is not a checkbox.
				checkAllParents(awtBean);
				}
			swObj1 = swIter3.getNext(swObj1);
			}
		
		
		// Check components that are installable but not currently checked, and disable them
		int len = installableSoftwareObjects.length;
		for (int i = 0; i < len; i++) {
			SoftwareObject sob = installableSoftwareObjects[i];
			if (sob instanceof ProductBean) {
				String beanId = ((ProductBean)sob).getBeanId();
				AWTTreeNode awtBean = awtTreeRoot.getNode(awtTreeRoot, beanId, AWTTreeNode.NODE_SEARCH_BY_ID);
				if (awtBean != null) {
					Component c = awtBean.getNodeComponent();
					if (c instanceof Checkbox) {
						Checkbox cbox = (Checkbox)c;
						if (!cbox.getState()) {
							cbox.setState(true);
							cbox.setEnabled(false);
							awtBean.getContainer().doLayout();
							}
						}
					}	
				}
			}
}

/**
 * Only visible children change. A hidden child stops the descent, so its whole subtree keeps its
 * state.
 */
public void setChildrenActiveState(AWTTreeNode parent, boolean isActive) {
    String childId;
    Enumeration e = parent.getChildren().elements();
    while (e.hasMoreElements()) {
        AWTTreeNode child = (AWTTreeNode)e.nextElement();
        // Set the active property of each visible child to the given state.
        childId = child.getId();
        ProductBean sObj = getProductTree().getBean(childId);
        Component cbox = child.getNodeComponent();
        if (cbox.getParent().isVisible()) {
            sObj.setActive(isActive);
            try {
               pservice.setProductBeanProperty(productURL, childId, "active", new Boolean(isActive));
            }
            catch (ServiceException error) {
                wizard.getServices().logEvent(this, "err", error);
            }
            setChildrenActiveState(child, isActive);
            }
        }
}

private void setProductTree(ProductTree productTree) {
    this.productTree = productTree;
}
/**
 * Uncheck nodes that are not installed.
 */
public void uncheckChildren(AWTTreeNode parent) {
    Enumeration e = parent.getChildren().elements();
    boolean isChecked = false;
    while (e.hasMoreElements()) {
        AWTTreeNode node = (AWTTreeNode)e.nextElement();
		String beanId = node.getId();
        ProductBean sObj = getProductTree().getBean(beanId);
		// Installed beans keep their current check state. Others are unchecked and re-enabled,
		// which undoes the disabling done by the last step of an earlier repaint.
		if (!beanInstalled(sObj)) {
			Component c = node.getNodeComponent();
			if (c instanceof Checkbox) {
				Checkbox cbox = (Checkbox)c;
				cbox.setState(isChecked);
				cbox.setEnabled(true);
				}
			}
           
        uncheckChildren(node);
        }
}
}
