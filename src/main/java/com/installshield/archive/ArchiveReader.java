/*
 * Opens a zip file once at construction, or keeps a directory, and lists the file entries on
 * request; each entry gets a reader that opens its content only when asked. Zip entries all read
 * through the one ZipFile this object holds, so they need it open until close(), while directory
 * entries open plain files and do not. entries first gathers every entry, then runs the filter
 * over them in that order.
 */
package com.installshield.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the entries of an archive: a zip/jar file or a directory (whose files are its entries).
 * Directory entries of a zip are skipped. Entry streams stay readable until close().
 */
public class ArchiveReader {

    private File archive;
    private ZipFile zip = null;

    public ArchiveReader( String path ) throws IOException {
	archive = new File( path );
	// A path that is neither a file nor a directory fails here, so entries never meets a missing
	// archive; a file that is not a zip fails in ZipFile's constructor.
	if( archive.isFile() )
	    zip = new ZipFile( archive );
	else if( !archive.isDirectory() )
	    throw new FileNotFoundException( "no archive " + path );
    }

    /**
     * The entries that the filter keeps, in archive order.
     */
    public Enumeration entries( ArchiveFilter filter, ResourceWriterFactory writerFactory ) throws IOException {
	Vector all = new Vector();
	if( zip != null ) {
	    Enumeration e = zip.entries();
	    while( e.hasMoreElements() ) {
		// Final so the anonymous reader below can capture it.
		final ZipEntry z = (ZipEntry)e.nextElement();
		if( z.isDirectory() )
		    continue;
		all.addElement( new ArchiveEntry( z.getName(), new ResourceReader() {
		    public long getSize() {
			return z.getSize();
		    }

		    public InputStream getInputStream() throws IOException {
			// Reads through this reader's ZipFile, so it works only while that file is still open.
			return zip.getInputStream( z );
		    }
		} ) );
	    }
	}
	else {
	    addFiles( archive, "", all );
	}

	Vector kept = new Vector();
	for( int i = 0; i < all.size(); i++ ) {
	    ArchiveEntry entry = (ArchiveEntry)all.elementAt( i );
	    // A null filter keeps every entry; a filter may also give the entry a writer through the
	    // factory before it is kept.
	    if( filter == null || filter.filter( entry, writerFactory ) )
		kept.addElement( entry );
	}
	return kept.elements();
    }

    private static void addFiles( File dir, String prefix, Vector all ) {
	String[] names = dir.list();
	// A folder that cannot be listed yields null and is skipped without an error.
	if( names == null )
	    return;
	// Sorting gives a fixed name order at each level: with a folder "a" holding "x" and a file
	// "b", the entries are "a/x" then "b".
	java.util.Arrays.sort( names );
	for( int i = 0; i < names.length; i++ ) {
	    final File f = new File( dir, names[i] );
	    if( f.isDirectory() )
		addFiles( f, prefix + names[i] + "/", all );
	    else if( f.isFile() )
		all.addElement( new ArchiveEntry( prefix + names[i], new ResourceReader() {
		    public long getSize() {
			return f.length();
		    }

		    public InputStream getInputStream() throws IOException {
			return new FileInputStream( f );
		    }
		} ) );
	}
    }

    public void close() throws IOException {
	if( zip != null )
	    zip.close();
    }
}
