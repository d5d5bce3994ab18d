/*
 * Serves "archive:" URLs by splitting the path at its last "+/" and reading the entry from a
 * directory or from a zip file. Open zip files live in one static table keyed by absolute path and
 * shared by every handler the registered factory makes, so a zip opened for one URL stays open for
 * later ones until closeArchive or closeAllArchives. parseURL only stores the text after the
 * scheme; nothing is opened until a connection's getInputStream.
 */
package com.installshield.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Handler of "archive:" URLs. The form is <code>archive:&lt;archive&gt;+/&lt;entry&gt;</code>,
 * where the archive is a zip/jar file or a directory; the last "+/" splits the two. Without
 * "+/" the URL names a plain file. Opened zip files are kept open until closed by name.
 */
public class ArchiveURLStreamHandler extends URLStreamHandler {

    /**
     * Absolute zip path to its open ZipFile; every use locks the table itself.
     */
    private static final Hashtable archives = new Hashtable();
    private static boolean registered = false;

    /**
     * Installs one URLStreamHandlerFactory for "archive:" and "compressed:". Later calls do
     * nothing. If another factory is already installed, the error is reported on stderr.
     */
    public static synchronized void registerProtocols() {
	if( registered )
	    return;
	// Set before the attempt, so a failed registration is not tried again on a later call.
	registered = true;
	try {
	    URL.setURLStreamHandlerFactory( new URLStreamHandlerFactory() {
		public URLStreamHandler createURLStreamHandler( String protocol ) {
		    if( "archive".equals( protocol ) )
			return new ArchiveURLStreamHandler();
		    if( "compressed".equals( protocol ) )
			return new CompressedURLStreamHandler();
		    return null;
		}
	    } );
	}
	catch( Error e ) {
	    System.err.println( "WARNING: cannot register the archive: and compressed: URL handlers: " + e.getMessage() );
	}
    }

    /**
     * Closes the open archives whose path or file name equals the given name.
     */
    public static void closeArchive( String name ) throws IOException {
	synchronized( archives ) {
	    // Keys are copied first so entries can be removed while looping over them.
	    String[] paths = (String[])archives.keySet().toArray( new String[0] );
	    for( int i = 0; i < paths.length; i++ ) {
		// A key matches by full path, by its last name part, or as the absolute form of the name:
		// "/tmp/x.jar" closes for "/tmp/x.jar" or "x.jar". Several open archives sharing a file
		// name all close.
		if( paths[i].equals( name ) || new File( paths[i] ).getName().equals( name )
		    || paths[i].equals( new File( name ).getAbsolutePath() ) )
		    ((ZipFile)archives.remove( paths[i] )).close();
	    }
	}
    }

    public static void closeAllArchives() {
	synchronized( archives ) {
	    Enumeration e = archives.elements();
	    while( e.hasMoreElements() ) {
		try {
		    ((ZipFile)e.nextElement()).close();
		}
		catch( IOException ioe ) { }
	    }
	    // Cleared even when a close failed, so later URLs open their files anew.
	    archives.clear();
	}
    }

    /**
     * Keeps everything after "archive:" as the URL's file, unchanged.
     */
    protected void parseURL( URL u, String spec, int start, int limit ) {
	String file = spec.substring( start, limit );
	if( file.length() == 0 )
	    throw new IllegalArgumentException( "empty archive URL" );
	// No host, port or query is split out; "archive:/a.jar+/b" keeps "/a.jar+/b" as its file.
	setURL( u, u.getProtocol(), "", -1, null, null, file, null, null );
    }

    protected String toExternalForm( URL u ) {
	return u.getProtocol() + ":" + u.getFile();
    }

    protected URLConnection openConnection( URL u ) throws IOException {
	return new URLConnection( u ) {
	    public void connect() throws IOException {
		// Nothing is opened here; each getInputStream opens a new stream from the stored path.
		connected = true;
	    }

	    public InputStream getInputStream() throws IOException {
		return openStream( getURL().getFile() );
	    }
	};
    }

    private static InputStream openStream( String path ) throws IOException {
	if( path.length() == 0 )
	    throw new MalformedURLException( "empty archive URL" );
	// The last "+/" splits: "/a/b.zip+/c.zip+/d" gives the archive "/a/b.zip+/c.zip" and the entry
	// "d".
	int split = path.lastIndexOf( "+/" );
	if( split < 0 ) {
	    File f = new File( path );
	    if( !f.isFile() )
		throw new FileNotFoundException( path );
	    return new FileInputStream( f );
	}
	String archive = path.substring( 0, split );
	String entry = path.substring( split + 2 );
	// Leading slashes are cut so the entry is looked up as a relative name: "x.zip+//a/b" reads
	// "a/b".
	while( entry.startsWith( "/" ) )
	    entry = entry.substring( 1 );

	File archiveFile = new File( archive );
	if( archiveFile.isDirectory() ) {
	    File f = new File( archiveFile, entry );
	    if( !f.isFile() )
		throw new FileNotFoundException( "no entry " + entry + " in " + archive );
	    return new FileInputStream( f );
	}
	if( !archiveFile.isFile() )
	    throw new FileNotFoundException( "no archive " + archive );

	// Keyed by absolute path, so relative and absolute spellings of one file share one open
	// ZipFile.
	ZipFile zip = getArchive( archiveFile.getAbsolutePath() );
	ZipEntry zipEntry = zip.getEntry( entry );
	// A directory entry of a zip has no content to read, so it counts as missing.
	if( zipEntry == null || zipEntry.isDirectory() )
	    throw new FileNotFoundException( "no entry " + entry + " in " + archive );
	return zip.getInputStream( zipEntry );
    }

    private static ZipFile getArchive( String path ) throws IOException {
	// Lookup and insert run under one lock, so two threads never open the same path twice.
	synchronized( archives ) {
	    ZipFile zip = (ZipFile)archives.get( path );
	    if( zip == null ) {
		zip = new ZipFile( path );
		archives.put( path, zip );
	    }
	    return zip;
	}
    }
}
