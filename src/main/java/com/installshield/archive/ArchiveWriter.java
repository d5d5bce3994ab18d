package com.installshield.archive;

import com.installshield.qjml.QJML;
import com.installshield.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects resources (class resources, definitions, files, the entries of other archives) and
 * writes them all with write(). The first resource put under a name wins; later ones of the same
 * name are dropped. A subclass supplies the reader and writer factories through initialize().
 */
public abstract class ArchiveWriter {

    private ResourceReaderFactory readerFactory;
    private ResourceWriterFactory writerFactory;

    /**
     * readers and writers are parallel: the reader at position i feeds the writer at position i.
     * names holds every entry name put so far.
     */
    private Vector readers = new Vector();
    private Vector writers = new Vector();
    private Hashtable names = new Hashtable();

    protected ArchiveWriter() {
    }

    /**
     * Must run before any put method; until then both factories are null and every put fails with
     * a NullPointerException.
     */
    protected void initialize( ResourceReaderFactory readerFactory, ResourceWriterFactory writerFactory ) {
	this.readerFactory = readerFactory;
	this.writerFactory = writerFactory;
    }

    private void put( ResourceReader reader, ResourceWriter writer ) {
	// The first resource under a name wins. A later one is dropped without being read.
	if( names.containsKey( writer.getName() ) )
	    return;
	names.put( writer.getName(), writer );
	readers.addElement( reader );
	writers.addElement( writer );
    }

    /**
     * Each getInputStream call returns a new stream over the same bytes, so a writer may read the
     * content more than once.
     */
    private static ResourceReader bytesReader( final byte[] bytes ) {
	return new ResourceReader() {
	    public long getSize() {
		return bytes.length;
	    }

	    public InputStream getInputStream() {
		return new ByteArrayInputStream( bytes );
	    }
	};
    }

    /**
     * Puts the stream's content (read now) at the given name from the archive root.
     */
    public void putClassResource( InputStream in, String name ) throws IOException {
	// The whole stream is held in memory from here on. Later changes to its source do not reach
	// the archive.
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	FileUtils.copy( in, bytes );
	put( bytesReader( bytes.toByteArray() ), writerFactory.createClassWriter( name ) );
    }

    /**
     * Puts the entries of an archive (zip file or directory) that the filter keeps, each under the
     * writer the filter set or else under its own name.
     */
    public void putArchive( String archive, ArchiveFilter filter ) throws IOException {
	// The factory keeps this reader open, because the entries are read only when write() runs.
	ArchiveReader reader = readerFactory.openArchive( archive );
	Enumeration e = reader.entries( filter, writerFactory );
	while( e.hasMoreElements() ) {
	    ArchiveEntry entry = (ArchiveEntry)e.nextElement();
	    ResourceWriter writer = entry.getWriter();
	    // When the filter set no writer, the entry keeps its own name from the archive root.
	    if( writer == null )
		writer = writerFactory.createClassWriter( entry.getName() );
	    put( entry.getReader(), writer );
	}
    }

    /**
     * Puts the object as a QJML document (as it is now) under the resource id.
     */
    public void putDefinition( Object definition, Class rootType, String name ) throws IOException {
	put( bytesReader( QJML.expressBytes( definition, rootType ) ), writerFactory.createDefinitionWriter( name ) );
    }

    /**
     * Puts a file (read when written) under the resource id.
     */
    public void putResource( String file, String name ) throws IOException {
	final File f = new File( file );
	// The file must exist now, but it is read only in write(). Its size and content are whatever
	// they are at that time.
	if( !f.isFile() )
	    throw new IOException( "no resource file " + file );
	put( new ResourceReader() {
	    public long getSize() {
		return f.length();
	    }

	    public InputStream getInputStream() throws IOException {
		return new FileInputStream( f );
	    }
	}, writerFactory.createFileResourceWriter( name ) );
    }

    /**
     * Whether write() is to measure its progress. This writer reports no progress, so the call has
     * no effect.
     */
    public void setCalculateProgress( boolean calculateProgress ) {
    }

    /**
     * Writes every resource put so far, in order.
     *
     * @throws UncheckedIOException if a resource cannot be read or written
     */
    public void write() {
	try {
	    // Stops at the first failure. Entries written before it stay written, and those after it
	    // are not written.
	    for( int i = 0; i < writers.size(); i++ )
		((ResourceWriter)writers.elementAt( i )).write( (ResourceReader)readers.elementAt( i ) );
	}
	catch( IOException e ) {
	    // Wrapped so that write() declares no checked exception. The cause is the original
	    // IOException.
	    throw new UncheckedIOException( e );
	}
    }
}
