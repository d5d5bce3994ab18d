package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;

/**
 * The source of one resource to be written into an archive.
 */
public interface ResourceReader {

    /**
     * The number of bytes getInputStream yields.
     */
    long getSize() throws IOException;

    /**
     * ArchiveWriter's readers return a fresh stream on every call.
     */
    InputStream getInputStream() throws IOException;
}
