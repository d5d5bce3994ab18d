package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Loads native libraries that live in the installer archive (or anywhere a URL reaches). A
 * library that is not a plain file is copied to a temp folder first, since the JVM loads only
 * files. Each URL is loaded once.
 */
public class LibraryLoader {
    /**
     * Keys are URL strings; values are the paths of the files actually loaded.
     */
    private static final Hashtable loaded = new Hashtable();

    private LibraryLoader() {
    }

    /**
     * Loads the library, keeping the last segment of the URL as its file name.
     */
    public static void loadLibrary( URL url ) throws IOException {
        if ( url == null )
            throw new IOException( "native library not found" );
        String path = url.getPath();
        loadLibrary( url, path.substring( path.lastIndexOf( '/' ) + 1 ) );
    }

    /**
     * Loads the library as a file named <code>fileName</code>.
     *
     * @throws IOException if the URL is null or cannot be read
     * @throws UnsatisfiedLinkError if the JVM cannot link the library
     */
    public static synchronized void loadLibrary( URL url, String fileName ) throws IOException {
        if ( url == null )
            throw new IOException( "native library not found: " + fileName );
        // A URL already loaded returns at once; a different URL with the same file name is copied
        // and loaded again.
        if ( loaded.containsKey( url.toString() ) )
            return;

        File lib = null;
        if ( "file".equals( url.getProtocol() ) ) {
            try {
                // toURI decodes escapes such as %20; the raw path serves for URLs that are not
                // valid URIs.
                lib = new File( url.toURI() );
            }
            catch ( Exception e ) {
                lib = new File( url.getPath() );
            }
            // A file URL that names a missing file or a folder falls through to the copy, where
            // openStream throws.
            if ( !lib.isFile() )
                lib = null;
        }
        if ( lib == null ) {
            // A unique temp name is reused as a folder, so the library keeps its own file name
            // inside it.
            File dir = File.createTempFile( "islib", "" );
            dir.delete();
            dir.mkdir();
            // deleteOnExit removes files in reverse order of registration, so the library goes
            // before its folder.
            dir.deleteOnExit();
            lib = new File( dir, fileName );
            lib.deleteOnExit();
            FileUtils.copy( url.openStream(), lib );
        }
        System.load( lib.getAbsolutePath() );
        // The URL is recorded only after System.load succeeds, so a library that failed to link
        // can be tried again.
        loaded.put( url.toString(), lib.getAbsolutePath() );
    }
}
