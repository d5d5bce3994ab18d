package com.installshield.wizard;

import com.installshield.util.GenericTreeNode;

import java.util.Vector;

/**
 * The beans of a wizard in a tree. The structure lives in each bean's node; the tree holds the
 * root node, whose children are the top-level beans. Read from the wizard tree definition.
 */
public class WizardTree {
    private GenericTreeNode root = new GenericTreeNode();

    /**
     * Adds a bean (with the beans already below it) as the last child of parent, or at the top
     * level when parent is null.
     */
    void add(WizardBean parent, WizardBean bean) {
        // The user object links the node back to its bean. beansOf and following find beans only
        // through it.
        bean.node.setUserObject(bean);
        if (parent == null)
            root.addChild(bean.node);
        else
            parent.node.addChild(bean.node);
        // The tree is set on the whole subtree, because beans nested before their parent joined a
        // tree have none.
        setTree(bean, this);
    }

    private static void setTree(WizardBean bean, WizardTree tree) {
        bean.tree = tree;
        WizardBean[] children = beansOf(bean.node);
        for (int i = 0; i < children.length; i++)
            setTree(children[i], tree);
    }

    /**
     * The beans right below parent; the top-level beans when parent is null.
     */
    WizardBean[] getChildren(WizardBean parent) {
        return beansOf(parent == null ? root : parent.node);
    }

    /**
     * Every child node must carry a WizardBean as its user object.
     */
    static WizardBean[] beansOf(GenericTreeNode node) {
        GenericTreeNode[] nodes = node.getChildren();
        WizardBean[] beans = new WizardBean[nodes.length];
        for (int i = 0; i < nodes.length; i++)
            beans[i] = (WizardBean) nodes[i].getUserObject();
        return beans;
    }

    /**
     * The bean with the given id, or null.
     */
    public WizardBean getBean(String beanId) {
        WizardBean[] beans = getBeans();
        for (int i = 0; i < beans.length; i++)
            if (beans[i].getBeanId().equals(beanId))
                return beans[i];
        return null;
    }

    /**
     * All beans, parents before their children, in tree order.
     */
    WizardBean[] getBeans() {
        Vector beans = new Vector();
        // Pre-order: each bean comes before its children.
        collect(root, beans);
        WizardBean[] answer = new WizardBean[beans.size()];
        beans.copyInto(answer);
        return answer;
    }

    private static void collect(GenericTreeNode node, Vector beans) {
        WizardBean[] children = beansOf(node);
        for (int i = 0; i < children.length; i++) {
            beans.addElement(children[i]);
            collect(children[i].node, beans);
        }
    }

    /**
     * The bean after the given one in tree order (its first child, else its next sibling, else
     * the next sibling of the nearest ancestor that has one), skipping the subtree of the given
     * bean if skipChildren; null at the end. A null bean gives the first bean.
     */
    WizardBean following(WizardBean bean, boolean skipChildren) {
        if (bean == null) {
            WizardBean[] top = beansOf(root);
            // An empty tree has no first bean.
            return top.length > 0 ? top[0] : null;
        }
        if (!skipChildren && bean.node.getChildCount() > 0)
            return (WizardBean) bean.node.getChildren()[0].getUserObject();
        // For top-level A with children A1 and A2 and a sibling B: after A1 comes A2, after A2
        // comes B, and after B comes null. With skipChildren, A is followed by B.
        for (GenericTreeNode node = bean.node; node.getParent() != null; node = node.getParent()) {
            GenericTreeNode[] siblings = node.getParent().getChildren();
            // The last sibling has no next one, so the search moves up to the parent. It stops at
            // the root, which has no parent.
            for (int i = 0; i < siblings.length - 1; i++)
                if (siblings[i] == node)
                    return (WizardBean) siblings[i + 1].getUserObject();
        }
        return null;
    }
}
