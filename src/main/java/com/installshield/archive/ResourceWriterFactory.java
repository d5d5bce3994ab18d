package com.installshield.archive;

/**
 * Makes the writers that put resources into one output archive.
 */
public interface ResourceWriterFactory {

    /**
     * A writer for a definition (wizard.xml, services.xml, ...) under the archive's resource id.
     */
    ResourceWriter createDefinitionWriter( String name );

    /**
     * A writer for a file resource under the archive's resource id.
     */
    ResourceWriter createFileResourceWriter( String name );

    /**
     * A writer for an entry at the given name from the archive root (classes, wizard.inf).
     */
    ResourceWriter createClassWriter( String name );
}
