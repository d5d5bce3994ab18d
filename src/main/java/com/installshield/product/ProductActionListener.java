package com.installshield.product;

import java.util.EventListener;

/**
 * Receives the events that product actions fire through their product tree.
 */
public interface ProductActionListener extends EventListener {
    /**
     * Called on the firing thread, in the order the listeners were added to the tree.
     */
    void productActionPerformed(ProductActionEvent event);
}
