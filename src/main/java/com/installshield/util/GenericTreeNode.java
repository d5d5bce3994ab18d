package com.installshield.util;

import java.util.Vector;

/**
 * A node of a tree: a user object, a parent and ordered children. WizardTree and ProductTree
 * link their beans with these.
 */
public class GenericTreeNode {
    private Object userObject;
    private GenericTreeNode parent;
    private final Vector children = new Vector();

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject( Object userObject ) {
        this.userObject = userObject;
    }

    public GenericTreeNode getParent() {
        return parent;
    }

    /**
     * Adds <code>child</code> as the last child; it leaves its former parent first.
     */
    public void addChild( GenericTreeNode child ) {
        insertChild( child, getChildCount() );
    }

    /**
     * Inserts <code>child</code> at <code>index</code> (0 .. getChildCount()); it leaves its
     * former parent first.
     */
    public void insertChild( GenericTreeNode child, int index ) {
        // A node can have only one parent, so the child leaves its old one before it is linked
        // here.
        if ( child.parent != null )
            child.parent.removeChild( child );
        // The clamp matters when the child came from this same node: addChild counted the index
        // before the removal, so it now lies one past the end and the child goes last.
        if ( index > children.size() )
            index = children.size();
        children.insertElementAt( child, index );
        child.parent = this;
    }

    public void removeChild( GenericTreeNode child ) {
        // The parent is cleared only when the child really was one of ours.
        if ( children.removeElement( child ) )
            child.parent = null;
    }

    public GenericTreeNode[] getChildren() {
        // A copy is returned, so callers cannot change the children behind the parent links.
        GenericTreeNode[] a = new GenericTreeNode[children.size()];
        children.copyInto( a );
        return a;
    }

    public int getChildCount() {
        return children.size();
    }
}
