package com.installshield.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Helpers for zip archives.
 */
public class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Returns the name as a zip entry name: '/' separators and no leading '/'
     * ("/a\\b" gives "a/b").
     */
    public static String cleanZipEntry( String name ) {
        name = name.replace( '\\', '/' );
        while ( name.startsWith( "/" ) )
            name = name.substring( 1 );
        return name;
    }

    /**
     * Wraps the stream of a zip entry in a buffer for reading; closing it closes the entry
     * stream.
     */
    public static InputStream createZipInputStream( InputStream in ) {
        return new BufferedInputStream( in );
    }

    /**
     * Returns true if the file is empty or a zip archive without entries.
     */
    public static boolean isZipEmpty( String path ) throws IOException {
        if ( new File( path ).length() == 0 )
            return true;
        ZipInputStream zin = new ZipInputStream( new FileInputStream( path ) );
        try {
            return zin.getNextEntry() == null;
        }
        finally {
            zin.close();
        }
    }
}
