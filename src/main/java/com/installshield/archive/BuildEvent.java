package com.installshield.archive;

import com.installshield.product.ProductBuilderSupport;

import java.util.EventObject;

/**
 * An event of an installer build; its source is the builder's support.
 */
public class BuildEvent extends EventObject {

    public BuildEvent( ProductBuilderSupport support ) {
	super( support );
    }

    /**
     * This cast holds because the only constructor takes a ProductBuilderSupport as the source.
     */
    public ProductBuilderSupport getSupport() {
	return (ProductBuilderSupport)getSource();
    }
}
