package com.installshield.archive;

import com.installshield.util.Log;

import java.io.IOException;
import java.net.URL;

/**
 * What the installer builder offers a bean's build method: it puts classes, resources and service
 * requirements into the installer archive. Build messages go to logEvent.
 */
public interface ArchiveBuilderSupport extends Log {

    /**
     * Puts a class (binary name, nested ones with '$') into the archive.
     */
    void putClass( String className ) throws IOException;

    /**
     * Puts every class of a package into the archive.
     */
    void putPackage( String packageName ) throws IOException;

    /**
     * Declares that the installer needs the named service at run time.
     */
    void putRequiredService( String serviceName );

    /**
     * Puts the URL's content under "&lt;resId&gt;/&lt;name&gt;".
     */
    void putResource( URL url, String name ) throws IOException;

    /**
     * Puts the file's content under "&lt;resId&gt;/&lt;name&gt;".
     */
    void putResource( String file, String name ) throws IOException;

    /**
     * The writer of the installer archive.
     */
    ArchiveWriter getWriter();
}
