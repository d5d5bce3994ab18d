/*
 * Wraps an ArchiveIndex that has already been read and answers per-position questions about its
 * entries. Every getter goes through one bounds check, so a bad position raises an IOException
 * rather than the Vector's ArrayIndexOutOfBoundsException.
 */
package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

import java.io.IOException;

/**
 * Answers questions about the entries of a read archive index. A position outside the index is an
 * IOException.
 */
public class ArchiveIndexReader implements ArchiveIndexAccessor {

    private ArchiveIndex index;

    /**
     * Package-private, so code outside this package gets a reader from ArchiveIndex.getReader.
     */
    ArchiveIndexReader( ArchiveIndex index ) {
	this.index = index;
    }

    private ArchiveIndexEntry entry( int i ) throws IOException {
	// Valid positions run from 0 to the count minus one; with 3 entries, position 3 or -1 fails
	// with a message that names the count.
	if( i < 0 || i >= index.getEntryCount() )
	    throw new IOException( "no archive index entry " + i + " (" + index.getEntryCount() + " entries)" );
	return index.getEntry( i );
    }

    public String getFileName( int i ) throws IOException {
	return entry( i ).fileName;
    }

    public int getType( int i ) throws IOException {
	return entry( i ).type;
    }

    public long getSize( int i ) throws IOException {
	return entry( i ).size;
    }

    public long getLastModified( int i ) throws IOException {
	return entry( i ).lastModified;
    }

    public FileAttributes getAttributes( int i ) throws IOException {
	return entry( i ).attributes;
    }

    /**
     * 0 = normal, 1 = indexed (md5/...), 2 = external.
     */
    public int getResourceType( int i ) throws IOException {
	return entry( i ).resourceType;
    }

    public String getSource( int i ) throws IOException {
	return entry( i ).source;
    }

    public int getStartMediaNumber( int i ) throws IOException {
	return entry( i ).startMediaNumber;
    }

    public int getEndMediaNumber( int i ) throws IOException {
	return entry( i ).endMediaNumber;
    }

    public boolean isDuplicateResource( int i ) throws IOException {
	return entry( i ).duplicate;
    }

    /**
     * Never null for a read index, because ArchiveIndex writes a null name as an empty string, as
     * it does for the source.
     */
    public String getMD5Name( int i ) throws IOException {
	return entry( i ).md5Name;
    }
}
