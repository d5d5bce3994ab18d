/*
 * Makes writers that each copy one resource into the shared output stream as a new plain entry.
 * Names pass through strip first; definitions and file resources then get the resId prefix, class
 * resources do not. With resId "r", the definition name "\d\x.txt" becomes "r/d/x.txt", and the
 * class name "/p/C.class" becomes "p/C.class".
 */
package com.installshield.archive;

import com.installshield.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writers into an ArchiveWriterOutputStream. Definitions and file resources go to
 * "&lt;resId&gt;/&lt;name&gt;", class resources to the name itself; all as plain entries (type 1).
 */
public class ArchiveResourceWriterFactory implements ResourceWriterFactory {

    private ArchiveWriterOutputStream out;
    private String resId;

    public ArchiveResourceWriterFactory( ArchiveWriterOutputStream out, String resId ) {
	this.out = out;
	this.resId = resId;
    }

    public ResourceWriter createDefinitionWriter( String name ) {
	return new EntryWriter( resId + "/" + strip( name ) );
    }

    public ResourceWriter createFileResourceWriter( String name ) {
	return new EntryWriter( resId + "/" + strip( name ) );
    }

    public ResourceWriter createClassWriter( String name ) {
	return new EntryWriter( strip( name ) );
    }

    private static String strip( String name ) {
	// Backslashes become slashes before leading slashes are cut, so "\a" and "//a" both end as
	// "a".
	name = name.replace( '\\', '/' );
	while( name.startsWith( "/" ) )
	    name = name.substring( 1 );
	return name;
    }

    private class EntryWriter implements ResourceWriter {
	private String name;

	EntryWriter( String name ) {
	    this.name = name;
	}

	public String getName() {
	    return name;
	}

	public void write( ResourceReader reader ) throws IOException {
	    ArchiveWriterEntry entry = new ArchiveWriterEntry( ArchiveWriterEntry.RESOURCE, name, false );
	    out.putNextEntry( entry );
	    InputStream in = reader.getInputStream();
	    try {
		FileUtils.copy( in, out );
	    }
	    finally {
		// The input stream is closed even when the copy fails, but the entry is closed only after
		// a full copy.
		in.close();
	    }
	    out.closeEntry();
	}
    }
}
