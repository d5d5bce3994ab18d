/*
 * Builds an AWT tree out of nested panels, where each node owns a column container. The first
 * entry in that container is the node's own row, and the containers of its children follow, so
 * nesting the containers gives the indentation. Adding the first child swaps the row's plain
 * indent for an expand/collapse button. That button reports back through actionPerformed, which
 * shows or hides everything after the row. The search helpers take an explicit root node and walk
 * the child vectors recursively, so none of them reads the state of the node it is called on.
 */
package com.installshield.wizard.awt;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/** AWT TreeNode class
*/
public class AWTTreeNode implements ActionListener {

	/**
	 * Column container holding this node's row first, then each child's container in the order
	 * added; this is what a parent embeds.
	 */
	private IndentedContainer container;
	/**
	 * Snapshot of the container's components, refreshed after each layout change in the
	 * constructor and in addChild.
	 */
	private Component[] nodeComponents;
	private Component nodeComponent;
	/**
	 * Row panel: the node component East, an inset panel Center, and, once the node has children,
	 * the expand/collapse button West.
	 */
	private Container rootContainer;
	private AWTImageButton buttonExpandCollapse;
	private Image imgExpanded, imgCollapsed;
	private InsetsPanel insetsExpandCollapse, insetsChildNoButton;
	private String name, id;
	/**
	 * Direct children in insertion order; every search below walks this vector.
	 */
	private Vector vecChildren;
	public static int NODE_SEARCH_BY_ID = 0;
	public static int NODE_SEARCH_BY_NAME = 1;
	public static int NODE_SEARCH_BY_COMPONENT = 2;
	/**
	 * Depth below the node this one was added to, set by the parent in addChild; a node that is
	 * never added stays at 0.
	 */
	private int treeLevel = 0;

	/**
	 * init must run first, because it creates every panel used here; the row starts without a
	 * button, with the wider inset panel in its place.
	 */
	public AWTTreeNode(Component component) {

		init();
		setName(component.getName());
		rootContainer.add(component, "East");
		setNodeComponent(component);

		// set up the container
		rootContainer.add(insetsChildNoButton, "Center");
		container.add(rootContainer, new ColumnConstraints(ColumnConstraints.LEFT, ColumnConstraints.NONE));
		rootContainer.doLayout();
		container.doLayout();
		nodeComponents = container.getComponents();
	}

	/**
	 * The Label becomes the node component, and the id is set to "0"; nodes built from a Component
	 * keep a null id, which getChild skips.
	 */
	public AWTTreeNode(String label) {

		this(new Label(label));
		setId("0");
	}

	public void actionPerformed(ActionEvent ae) {

		// Only events from the expand/collapse button with event id 500 toggle the node; the
		// button's current expanded flag picks the direction.
		if (ae.getSource() instanceof AWTImageButton && ae.getID() == 500) {

			if (((AWTImageButton)ae.getSource()).getExpanded() == true)
				expandTree();
			else
				collapseTree();
		}
	}

	public void addChild(AWTTreeNode child) {

		// Only the child's own level is set; if the child already has children, their levels are
		// left as they were.
		child.setLevel(getLevel() + 1);
		vecChildren.addElement(child);

		// if we are gaining our first child, re-do our layout
		if (getChildCount() == 1) {

			// re-do the panel layouts
			rootContainer.removeAll();
			rootContainer.add(nodeComponent, "East");
			rootContainer.add(insetsExpandCollapse, "Center");
			rootContainer.add(buttonExpandCollapse, "West");
			// AWT removes a component from its current parent before adding it, so rootContainer
			// is moved, not duplicated; as the only entry it stays first, ahead of the child added
			// below.
			container.add(rootContainer, new ColumnConstraints(ColumnConstraints.LEFT, ColumnConstraints.NONE));
		}

		// The child's whole container is appended, so a child that has its own children brings its
		// subtree with it.
		container.add(child.getContainer(), new ColumnConstraints(ColumnConstraints.LEFT, ColumnConstraints.NONE));
		rootContainer.doLayout();
		container.doLayout();
		nodeComponents = container.getComponents();
	}

	public void addChild(String label) {

		Checkbox checkbox = new Checkbox(label);
		addChild(new AWTTreeNode(checkbox));
	}

	public void collapseTree() {

		// collapse all sub-nodes
		Component[] cs = container.getComponents();
		// Hides every entry, this node's own row included, and the row is restored below; the
		// children's containers stay hidden until expandTree.
		for (int i = 0; i < cs.length; i++)
			cs[i].setVisible(false);

		// we are at least visible
		nodeComponent.setVisible(true);
		rootContainer.setVisible(true);

		rootContainer.doLayout();
		container.doLayout();
	}

	public void expandTree() {

		// expand all sub-nodes
		Component[] cs = container.getComponents();
		// Shows each direct entry without touching the entries inside the children's containers,
		// so a child that was collapsed stays collapsed.
		for (int i = 0; i < cs.length; i++)
			cs[i].setVisible(true);

		rootContainer.doLayout();
		container.doLayout();
	}

	public AWTTreeNode getChild(String name) {

		boolean fFound = false;
		AWTTreeNode child = null;
		Enumeration elements = vecChildren.elements();
		// Matches on id, not name, and ignores case; the first match wins, and the result is null
		// if nothing matches.
		while (elements.hasMoreElements() && fFound == false) {

			AWTTreeNode tChild = (AWTTreeNode)elements.nextElement();
			if (tChild.getId() != null && tChild.getId().equalsIgnoreCase(name) == true) {

				fFound = true;
				child = tChild;
			}
		}

		return child;
	}

	public int getChildCount() {

		return vecChildren.size();
	}

	public Vector getChildren() { return vecChildren; }
	public Container getContainer() { return container; }
	public String getId() { return id; }
	public int getLevel() { return treeLevel; }
	public String getName() { return name; }

	/**
	 * Searches depth-first in pre-order from rootNode, comparing the chosen field with equals. For
	 * example, searching by name for "B" in R(A(B), C) checks R, then A, then B, and never reaches
	 * C. An unknown search type leaves nothing to compare, so the result is null.
	 */
	public AWTTreeNode getNode(AWTTreeNode rootNode, Object oName, int iSearchType) {

		boolean fFound = false;
		AWTTreeNode result = null;
		Object oMatch = null;

		// see how we are searching for the node
		if (iSearchType == NODE_SEARCH_BY_NAME)
			oMatch = rootNode.getName();
		else if (iSearchType == NODE_SEARCH_BY_ID)
			oMatch = rootNode.getId();
		else if (iSearchType == NODE_SEARCH_BY_COMPONENT)
			oMatch = rootNode.getNodeComponent();

		// see if the passed-in name matches this node
		if (oMatch != null && oMatch.equals(oName) == true) {

			result = rootNode;
			fFound = true;
		}

		int iChildCount = rootNode.getChildCount();
		if (fFound == false && iChildCount > 0) {

			// search by passing other nodes to this method
			Vector vecChildren = rootNode.getChildren();
			Enumeration children = vecChildren.elements();
			while (children.hasMoreElements() && fFound == false) {

				result = getNode((AWTTreeNode)children.nextElement(), oName, iSearchType);
				if (result != null)
					fFound = true;
			}
		}

		return result;
	}

	public Component getNodeComponent() { return nodeComponent; }

	/** Returns the parent node.
	* Iterates through the tree from rootNode; returns the parent of targetNode
	*/
	public AWTTreeNode getParent(AWTTreeNode rootNode, AWTTreeNode targetNode) {

		boolean fFound = false;
		AWTTreeNode result = null;
		// Checks every direct child by reference first, then recurses into each child in order;
		// returns null when targetNode is rootNode itself or is not in its subtree.
		int iChildCount = rootNode.getChildCount();

		// see if the target node is one of our children
		if (fFound == false && iChildCount > 0) {

			// search by passing other nodes to this method
			Vector vecChildren = rootNode.getChildren();
			Enumeration children = vecChildren.elements();
			while (children.hasMoreElements() && fFound == false) {

				if (children.nextElement() == targetNode) {

					result = rootNode;
					fFound = true;
				}
			}

			// if we still have not found the node, recurse on children
			children = vecChildren.elements();
			while (children.hasMoreElements() && fFound == false) {

				result = getParent((AWTTreeNode)children.nextElement(), targetNode);
				if (result != null)
					fFound = true;
			}
		}

		return result;
	}

	/** return the tree path from the rootNode to targetNode, each node name followed by "->" */
	public String getTreePath(AWTTreeNode rootNode, AWTTreeNode targetNode) {

		String path = new String();
		// Each step calls getParent, which searches again from rootNode, and rootNode's own name
		// is left out. For R→A→B, target B gives "B->", then A gives "A->B->", and the loop stops
		// at R. A target outside the tree yields only its own name.
		while (targetNode != null && targetNode != rootNode) {

			path = targetNode.getName() + "->" + path;
			targetNode = getParent(rootNode, targetNode);
		}

		return path;
	}

	/**
	 * Called by the constructors before anything else; calling it again replaces the children
	 * vector and all of the panels.
	 */
	public void init() {

		name = new String("");
		vecChildren = new Vector();
		insetsExpandCollapse = new InsetsPanel(0, 5, 0, 0);
		insetsChildNoButton = new InsetsPanel(0, 20, 0, 0);
		rootContainer = new Panel();
		rootContainer.setLayout(new BorderLayout());
		container = new IndentedContainer();
		container.setLayout(new ColumnLayout());
		buttonExpandCollapse = new AWTImageButton();
		buttonExpandCollapse.addActionListener(this);
	}

	public void insertChild(AWTTreeNode child, int index) {

		// The index applies only to container, where position 0 holds this node's own row; in the
		// vector the child always goes to the end.
		vecChildren.addElement(child);
		container.add(child.getContainer(), index);
		container.doLayout();
	}

	public void insertChild(String label, int index) {

		Checkbox checkbox = new Checkbox(label);
		insertChild(new AWTTreeNode(checkbox), index);
	}

	/** Returns whether one of the direct children of this node has the given name. */
	public boolean isChild(String label) {

		boolean fFound = false;
		boolean result = false;

		// search the children for the node
		Enumeration children = vecChildren.elements();
		AWTTreeNode child = null;
		while (children.hasMoreElements() && fFound == false) {

			child = (AWTTreeNode)children.nextElement();
			// Exact, case-sensitive comparison on name, unlike getChild, which matches id ignoring
			// case.
			if (child.getName().equals(label) == true) {

				result = true;
				fFound = true;
			}
		}

		return result;
	}

	public void removeChild(AWTTreeNode child) {

		vecChildren.removeElement(child);
		container.remove(child.getContainer());
		container.doLayout();
	}

	public void setId(String id) { this.id = id; }
	public void setLevel(int iLevel) {treeLevel = iLevel; }
	public void setName(String name) { this.name = name; }
	/** Sets the Component that represents the node; i.e. the label.
	*/
	private void setNodeComponent(Component component) { nodeComponent = component; }
	/**
	 * The name comes from the component's getName at construction, not from a label's text.
	 */
	public String toString() { return name; }
}
