package com.installshield.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Base of progress renderers with a cancel control: fireCancelPerformed tells the cancel
 * listeners (the user interface, which then cancels the bean).
 */
public abstract class AbstractCancelableProgressRenderer implements ProgressRenderer {
    private Vector cancelListeners = new Vector();

    public void addCancelListener(ActionListener listener) {
        cancelListeners.addElement(listener);
    }

    protected void fireCancelPerformed() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "cancel");
        for (int i = 0; i < cancelListeners.size(); i++)
            ((ActionListener) cancelListeners.elementAt(i)).actionPerformed(event);
    }
}
