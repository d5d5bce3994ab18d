package com.installshield.archive;

import java.io.IOException;

/**
 * Writes one resource into an archive under a fixed entry name.
 */
public interface ResourceWriter {

    /**
     * The entry name the resource is written to.
     */
    String getName();

    /**
     * ArchiveWriter.write() calls this once for each kept resource, in put order.
     */
    void write( ResourceReader reader ) throws IOException;
}
