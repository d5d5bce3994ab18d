package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

/**
 * The archive index: an ordered list of entries, stored under "&lt;resId&gt;/index". A product
 * action owns a slice of it (offset and length).
 * <p>
 * Format (java.io.DataOutput): int magic 0x49534149 ("ISAI"), int version 1, int count, then per
 * entry: byte resourceType, UTF fileName, int type, long size, long lastModified, boolean
 * hasAttributes, int attribute bits, UTF md5Name, UTF source, int startMediaNumber, int
 * endMediaNumber, boolean duplicate, int extra length, extra bytes.
 */
public class ArchiveIndex {

    /**
     * read() rejects data whose magic or version differ, so changing either constant makes
     * existing indexes unreadable.
     */
    private static final int MAGIC = 0x49534149;
    private static final int VERSION = 1;

    private Vector entries = new Vector();

    /**
     * Appends an entry and returns its position.
     */
    public int add( ArchiveIndexEntry entry ) {
	entries.addElement( entry );
	// This position is what getEntry and ArchiveIndexReader take, counting from 0.
	return entries.size() - 1;
    }

    public int getEntryCount() {
	return entries.size();
    }

    public ArchiveIndexEntry getEntry( int index ) {
	return (ArchiveIndexEntry)entries.elementAt( index );
    }

    public void write( OutputStream out ) throws IOException {
	DataOutputStream data = new DataOutputStream( out );
	data.writeInt( MAGIC );
	data.writeInt( VERSION );
	data.writeInt( entries.size() );
	for( int i = 0; i < entries.size(); i++ ) {
	    ArchiveIndexEntry e = getEntry( i );
	    data.writeByte( e.resourceType );
	    // writeUTF fails on a null name or on one whose encoding exceeds 65535 bytes; the same
	    // holds for md5Name and source.
	    data.writeUTF( e.fileName );
	    data.writeInt( e.type );
	    data.writeLong( e.size );
	    data.writeLong( e.lastModified );
	    // The flag goes before the bits so that null attributes differ from attributes with no
	    // bits set. The bits are written in both cases.
	    data.writeBoolean( e.attributes != null );
	    data.writeInt( attributeBits( e.attributes ) );
	    // A null md5Name or source is written as "", so read() returns "" rather than null.
	    data.writeUTF( e.md5Name != null ? e.md5Name : "" );
	    data.writeUTF( e.source != null ? e.source : "" );
	    data.writeInt( e.startMediaNumber );
	    data.writeInt( e.endMediaNumber );
	    data.writeBoolean( e.duplicate );
	    // A null extra is written as length 0, and read() returns an empty array.
	    byte[] extra = e.extra != null ? e.extra : new byte[0];
	    data.writeInt( extra.length );
	    data.write( extra );
	}
	// Flushed but not closed; the caller owns out.
	data.flush();
    }

    public static ArchiveIndex read( InputStream in ) throws IOException {
	DataInputStream data = new DataInputStream( in );
	if( data.readInt() != MAGIC )
	    throw new IOException( "not an archive index" );
	int version = data.readInt();
	if( version != VERSION )
	    throw new IOException( "unsupported archive index version " + version );
	ArchiveIndex index = new ArchiveIndex();
	// The count is not checked. A negative count yields an empty index.
	int count = data.readInt();
	for( int i = 0; i < count; i++ ) {
	    ArchiveIndexEntry e = new ArchiveIndexEntry();
	    e.resourceType = data.readByte();
	    e.fileName = data.readUTF();
	    e.type = data.readInt();
	    e.size = data.readLong();
	    e.lastModified = data.readLong();
	    boolean hasAttributes = data.readBoolean();
	    // Read even when hasAttributes is false, to keep the stream aligned with what write() put
	    // out.
	    int bits = data.readInt();
	    e.attributes = hasAttributes ? createAttributes( bits ) : null;
	    e.md5Name = data.readUTF();
	    e.source = data.readUTF();
	    e.startMediaNumber = data.readInt();
	    e.endMediaNumber = data.readInt();
	    e.duplicate = data.readBoolean();
	    // A negative length throws NegativeArraySizeException, and a short stream throws
	    // EOFException from readFully.
	    e.extra = new byte[data.readInt()];
	    data.readFully( e.extra );
	    index.add( e );
	}
	return index;
    }

    /**
     * Reads the index at the given URL (for example archive:&lt;jar&gt;+/&lt;resId&gt;/index).
     */
    public static ArchiveIndexReader getReader( URL url ) throws IOException {
	InputStream in = url.openStream();
	// The stream is closed whether read() succeeds or fails.
	try {
	    return new ArchiveIndexReader( read( in ) );
	}
	finally {
	    in.close();
	}
    }

    private static int attributeBits( FileAttributes attributes ) {
	int bits = 0;
	if( attributes != null ) {
	    // Only bits 0 to 30 are carried, so a state at 1 << 31 is neither written nor restored.
	    // createAttributes mirrors this.
	    for( int i = 0; i < 31; i++ ) {
		if( attributes.getAttributeState( 1 << i ) )
		    bits |= 1 << i;
	    }
	}
	return bits;
    }

    private static FileAttributes createAttributes( int bits ) {
	FileAttributes attributes = new FileAttributes();
	for( int i = 0; i < 31; i++ ) {
	    if( (bits & (1 << i)) != 0 )
		attributes.setAttributeState( 1 << i, true );
	}
	return attributes;
    }
}
