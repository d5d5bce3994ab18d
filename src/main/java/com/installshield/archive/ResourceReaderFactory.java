package com.installshield.archive;

import java.io.IOException;

/**
 * Opens the archives an ArchiveWriter copies from and keeps them open until close(), since their
 * entries are read only when the writer writes.
 */
public interface ResourceReaderFactory {

    ArchiveReader openArchive( String path ) throws IOException;

    /**
     * Call only after the ArchiveWriter has written; until then its entries still need the
     * archives open.
     */
    void close() throws IOException;
}
