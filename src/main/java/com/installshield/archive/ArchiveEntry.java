package com.installshield.archive;

/**
 * An entry read from an archive: its name, its content and, if a filter sets one, the writer that
 * stores it in the output archive.
 */
public class ArchiveEntry {

    private String name;
    private ResourceReader reader;
    /**
     * Stays null unless a filter sets a writer.
     */
    private ResourceWriter writer = null;

    public ArchiveEntry( String name, ResourceReader reader ) {
	this.name = name;
	this.reader = reader;
    }

    /**
     * The entry name, '/' separated, as in the archive.
     */
    public String getName() {
	return name;
    }

    public ResourceReader getReader() {
	return reader;
    }

    public ResourceWriter getWriter() {
	return writer;
    }

    public void setWriter( ResourceWriter writer ) {
	this.writer = writer;
    }
}
