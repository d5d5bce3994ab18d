/*
 * Resolves archive paths against a home location, opens an ArchiveReader for each one and keeps
 * every reader it opens, so close() can shut them all after the writer has read their entries.
 */
package com.installshield.archive;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Opens archives by path; a relative path is taken from the folder of the home (the installer
 * archive or directory).
 */
public class StandardResourceReaderFactory implements ResourceReaderFactory {

    private String home;
    private Vector readers = new Vector();

    public StandardResourceReaderFactory( String home ) {
	this.home = home;
    }

    public ArchiveReader openArchive( String path ) throws IOException {
	File f = new File( path );
	if( !f.isAbsolute() && home != null ) {
	    File h = new File( home );
	    // A home that is a directory is the base itself; otherwise the base is the folder of the
	    // home file, so home "build/setup.jar" with path "lib/a.jar" opens the absolute form of
	    // "build/lib/a.jar".
	    f = new File( h.isDirectory() ? h : h.getAbsoluteFile().getParentFile(), path );
	}
	ArchiveReader reader = new ArchiveReader( f.getPath() );
	readers.addElement( reader );
	return reader;
    }

    public void close() throws IOException {
	IOException failure = null;
	// Each reader gets a close attempt even after an earlier one fails; the list is still cleared,
	// and only the last failure is rethrown.
	for( int i = 0; i < readers.size(); i++ ) {
	    try {
		((ArchiveReader)readers.elementAt( i )).close();
	    }
	    catch( IOException e ) {
		failure = e;
	    }
	}
	readers.removeAllElements();
	if( failure != null )
	    throw failure;
    }
}
