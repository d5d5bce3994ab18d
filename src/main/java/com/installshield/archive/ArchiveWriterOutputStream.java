package com.installshield.archive;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The output of an ArchiveWriter: a stream of named entries.
 */
public abstract class ArchiveWriterOutputStream extends OutputStream {

    /**
     * Starts an entry. Bytes written afterwards belong to it until closeEntry or the next
     * putNextEntry.
     */
    public abstract void putNextEntry( ArchiveWriterEntry entry ) throws IOException;

    public abstract void closeEntry() throws IOException;

    /**
     * Ends the archive without closing the underlying file.
     */
    public abstract void finish() throws IOException;
}
