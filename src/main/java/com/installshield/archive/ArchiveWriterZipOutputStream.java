package com.installshield.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes entries into one zip file, getApplicationArchiveName(), opened on first use. Each entry
 * goes to putNextInternalEntry or putNextExternalEntry (and the matching close), which a subclass
 * maps to putNextArchiveEntry/closeArchiveEntry or to its external media.
 */
public abstract class ArchiveWriterZipOutputStream extends ArchiveWriterOutputStream {

    private String archiveRootFolder;
    private String archiveName;
    private MediaInf mediaInf;

    /**
     * Created by zip() on first use. finish() always calls zip(), so the file exists after finish
     * even when every entry was external.
     */
    private ZipOutputStream zip = null;
    private ArchiveWriterEntry current = null;
    /**
     * Makes finish() run once only, so that close() after finish() neither writes media.inf again
     * nor finishes the zip twice.
     */
    private boolean finished = false;

    /**
     * @param archiveRootFolder folder of the archive file
     * @param mediaPrefix prefix of the media folders ("disk"); external media are the subclass's part
     * @param archiveName file name of the archive
     * @param externalLocation folder of external resources on the media; the subclass's part
     * @param mediaInf the media.inf written beside the archive when requireMediaInfs() is true
     */
    public ArchiveWriterZipOutputStream( String archiveRootFolder, String mediaPrefix, String archiveName,
					 String externalLocation, MediaInf mediaInf ) {
	this.archiveRootFolder = archiveRootFolder;
	this.archiveName = archiveName;
	this.mediaInf = mediaInf;
    }

    public String getArchiveRootFolder() {
	return archiveRootFolder;
    }

    public String getArchiveName() {
	return archiveName;
    }

    /**
     * The path of the zip file written.
     */
    public abstract String getApplicationArchiveName();

    protected abstract boolean requireMediaInfs();

    protected abstract void putNextInternalEntry( ArchiveWriterEntry entry ) throws IOException;

    protected abstract void closeInternalEntry( ArchiveWriterEntry entry ) throws IOException;

    protected abstract void putNextExternalEntry( ArchiveWriterEntry entry ) throws IOException;

    protected abstract void closeExternalEntry( ArchiveWriterEntry entry ) throws IOException;

    protected abstract void writeToExternalArchive( byte[] buffer, int offset, int len ) throws IOException;

    private ZipOutputStream zip() throws IOException {
	if( zip == null )
	    zip = new ZipOutputStream( new FileOutputStream( getApplicationArchiveName() ) );
	return zip;
    }

    /**
     * Starts a zip entry named by the entry's id (without a leading '/').
     */
    protected void putNextArchiveEntry( ArchiveWriterEntry entry ) throws IOException {
	// Zip entry names are relative and '/' separated; for example "\\lib\\a.jar" becomes
	// "lib/a.jar". An id made only of slashes leaves an empty name.
	String name = entry.getId().replace( '\\', '/' );
	while( name.startsWith( "/" ) )
	    name = name.substring( 1 );
	zip().putNextEntry( new ZipEntry( name ) );
    }

    protected void closeArchiveEntry( ArchiveWriterEntry entry ) throws IOException {
	zip().closeEntry();
    }

    public void putNextEntry( ArchiveWriterEntry entry ) throws IOException {
	// Opening an entry closes the current one first, so callers need not call closeEntry between
	// entries.
	if( current != null )
	    closeEntry();
	current = entry;
	if( entry.isExternal() )
	    putNextExternalEntry( entry );
	else
	    putNextInternalEntry( entry );
    }

    public void closeEntry() throws IOException {
	ArchiveWriterEntry entry = current;
	if( entry == null )
	    return;
	// Cleared before the subclass close runs. If that close throws, a later closeEntry or finish
	// does not close the entry again.
	current = null;
	if( entry.isExternal() )
	    closeExternalEntry( entry );
	else
	    closeInternalEntry( entry );
    }

    public void write( int b ) throws IOException {
	// Sent through the array form so that the open-entry check and the internal/external routing
	// are done in one place.
	write( new byte[] { (byte)b }, 0, 1 );
    }

    public void write( byte[] buffer, int offset, int len ) throws IOException {
	// Bytes written outside an entry fail here rather than landing in the previous entry.
	if( current == null )
	    throw new IOException( "no archive entry open" );
	if( current.isExternal() )
	    writeToExternalArchive( buffer, offset, len );
	else
	    zip().write( buffer, offset, len );
    }

    public void finish() throws IOException {
	if( finished )
	    return;
	// The open entry must end before the zip writes its central directory.
	closeEntry();
	if( requireMediaInfs() ) {
	    // This throws before the zip is finished, and finished stays false, so finish() can be
	    // called again once a MediaInf is available.
	    if( mediaInf == null )
		throw new IOException( "media.inf required for " + getApplicationArchiveName() );
	    OutputStream out = new FileOutputStream( new File( archiveRootFolder, "media.inf" ) );
	    try {
		mediaInf.write( out );
	    }
	    finally {
		// Closed even if the write fails.
		out.close();
	    }
	}
	// If this throws, finished stays false and a later finish() writes media.inf again.
	zip().finish();
	finished = true;
    }

    public void close() throws IOException {
	finish();
	// finish() always runs first, so close() never leaves an unfinished zip behind.
	zip().close();
    }
}
