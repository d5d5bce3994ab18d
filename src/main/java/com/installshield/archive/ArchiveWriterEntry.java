package com.installshield.archive;

/**
 * One entry being written to an ArchiveWriterOutputStream.
 */
public class ArchiveWriterEntry {

    /** A plain entry of the archive. */
    public static final int RESOURCE = 1;

    private int entryType;
    private String id;
    private boolean external;

    /**
     * external decides whether ArchiveWriterZipOutputStream sends this entry's bytes to the
     * external media or into the zip.
     */
    public ArchiveWriterEntry( int entryType, String id, boolean external ) {
	this.entryType = entryType;
	this.id = id;
	this.external = external;
    }

    public int getEntryType() {
	return entryType;
    }

    /**
     * The entry name.
     */
    public String getId() {
	return id;
    }

    /**
     * True for an entry written outside the archive, on external media.
     */
    public boolean isExternal() {
	return external;
    }
}
