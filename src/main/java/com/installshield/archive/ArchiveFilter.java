package com.installshield.archive;

import java.io.IOException;

/**
 * Decides which entries of an archive are copied into another; it may give an entry a writer
 * that stores it under another name.
 */
public interface ArchiveFilter {

    /**
     * @return true to keep the entry
     */
    boolean filter( ArchiveEntry entry, ResourceWriterFactory writerFactory ) throws IOException;
}
