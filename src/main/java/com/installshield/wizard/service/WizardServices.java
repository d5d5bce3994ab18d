package com.installshield.wizard.service;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.util.Log;
import com.installshield.util.StringResolverException;

import java.io.IOException;
import java.net.URL;

/**
 * What the wizard and its beans use at run time: named services, resources, values, string
 * resolution, user prompts and the event log.
 */
public interface WizardServices extends Log {
    Service getService( String serviceName ) throws ServiceException;

    boolean isServiceAvailable( String serviceName ) throws ServiceException;

    void displayUserMessage( String title, String message, int buttonType ) throws ServiceException;

    /**
     * Declared to throw ServiceException; code 317 stands for a user who cannot be prompted.
     */
    Object getUserInput( String title, String prompt, Object[] options, Object defaultChoice ) throws ServiceException;

    void ensureResources( String resourceName, String location ) throws ServiceException;

    WizardLog getWizardLog();

    /**
     * Cannot throw StringResolverException; use resolveStringWithValidation when resolution errors
     * must be seen.
     */
    String resolveString( String aString );

    String resolveStringWithValidation( String aString ) throws StringResolverException;

    URL getResource( String resourceName ) throws IOException;

    URL getApplicationResource( String resourceName ) throws IOException;

    ArchiveIndexAccessor getArchiveIndexAccessor() throws ServiceException, IOException;

    URL getIndexedResource( int resourceKey ) throws ServiceException, IOException;

    URL getNormalResource( int resourceKey ) throws ServiceException, IOException;

    URL getExternalResource( int resourceKey ) throws ServiceException, IOException;

    Object getValue( String key );

    void setValue( String key, Object value );

    String getHome();

    String getId();

    /**
     * Releases what the services hold; every service implementor gets its cleanup call.
     */
    void shutdown();
}
