package com.installshield.product;

import java.util.EventObject;

/**
 * Sent by a product action while it works, for example "createFile" with the created file.
 */
public class ProductActionEvent extends EventObject {
    /**
     * The component and the data are whatever the firing action passes; nothing here checks them.
     */
    private final ProductComponent component;
    private final String command;
    private final Object data;

    public ProductActionEvent(Object source, ProductComponent component, String command, Object data) {
        super(source);
        this.component = component;
        this.command = command;
        this.data = data;
    }

    public ProductComponent getComponent() {
        return component;
    }

    public String getCommand() {
        return command;
    }

    public Object getData() {
        return data;
    }
}
