package com.installshield.wizard.service;

import java.io.IOException;
import java.net.URL;

/**
 * Base of the service implementors: keeps the services it was initialized with and answers as a
 * pure-Java implementor (platform id "purejava", system compatibility 1).
 */
public abstract class AbstractServiceImplementor implements ServiceImplementor {
    private WizardServices services = null;

    public void initialize( WizardServices services ) {
        // The services are stored before initialized() runs, so overrides can already use
        // getServices.
        this.services = services;
        initialized();
    }

    /**
     * Called once the services are set; overrides call super.
     */
    protected void initialized() {
    }

    public WizardServices getServices() {
        return services;
    }

    public String getName() {
        // The implementor's name is its class name.
        return getClass().getName();
    }

    public String getPlatformId() throws ServiceException {
        return getPlatformIdImpl();
    }

    protected String getPlatformIdImpl() {
        // Overrides replace this value for platform-specific implementors.
        return "purejava";
    }

    public int getSystemCompatibility() {
        // Service lookup picks the candidate with the highest value above 0, so a platform
        // implementor that returns more wins over this one.
        return 1;
    }

    public URL getResource( String resourceName ) throws IOException {
        // Valid only after initialize has set the services.
        return services.getResource( resourceName );
    }

    public void cleanup() throws ServiceException {
    }

    /**
     * Told by an {@link AsynchronousOperation} of this implementor when its state changes.
     */
    public void operationStateChanged( AsynchronousOperation operation ) {
    }
}
