/*
 * Accepts each archive entry as it is, setting no writer on it.
 */
package com.installshield.archive;

/**
 * Keeps every entry unchanged.
 */
public class AllArchiveFilter implements ArchiveFilter {

    public boolean filter( ArchiveEntry entry, ResourceWriterFactory writerFactory ) {
	return true;
    }
}
