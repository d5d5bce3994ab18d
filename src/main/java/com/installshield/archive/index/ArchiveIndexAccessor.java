package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

import java.io.IOException;

/**
 * Read access to the entries of an installer's archive index, by position.
 */
public interface ArchiveIndexAccessor {

    /**
     * index is a position in the index, from 0 to one less than the entry count.
     */
    String getFileName( int index ) throws IOException;

    /**
     * The stream type: 2 = binary, copied unchanged; any other = text.
     */
    int getType( int index ) throws IOException;

    /**
     * Uncompressed size in bytes; 0 for a directory.
     */
    long getSize( int index ) throws IOException;

    long getLastModified( int index ) throws IOException;

    /**
     * May be null. Bit 4096 marks a directory.
     */
    FileAttributes getAttributes( int index ) throws IOException;
}
