/*
 * Exercises the archive index format, the archive: and compressed: URL handlers, and a full
 * build-then-read of an installer archive. An index is written to bytes and read back so every
 * field can be compared, and URLs are opened against small jars made in a temporary folder. The
 * last test feeds each payload file through ExampleInstallerBuilder, then opens the resulting jar
 * with LocalWizardServices and compares sizes, times and contents entry by entry. The protocols
 * are registered once before any test, since the URL constructor rejects an unknown scheme.
 */
package com.installshield.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.builder.ExampleInstallerBuilder;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.LocalWizardServices;
import com.installshield.wizard.service.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The archive index format, the archive: and compressed: URL handlers, and an installer archive
 * built with a payload and read back through the wizard services.
 */
public class ArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void register() {
	ArchiveURLStreamHandler.registerProtocols();
    }

    @Test
    public void indexRoundTrip() throws IOException {
	ArchiveIndex index = new ArchiveIndex();
	ArchiveIndexEntry dir = new ArchiveIndexEntry();
	dir.fileName = "hub/lib";
	dir.attributes = new FileAttributes();
	dir.attributes.setAttributeState( FileAttributes.DIRECTORY, true );
	// A combined attribute value is set beside DIRECTORY to show that attribute bits other than
	// DIRECTORY survive the round trip.
	dir.attributes.setAttributeState( 0x124, true );
	// The file entry gets no attributes, so the read-back check expects null rather than an empty
	// set.
	ArchiveIndexEntry file = new ArchiveIndexEntry();
	file.fileName = "hub/lib/hub.bin";
	file.type = 2;
	file.size = 15;
	file.lastModified = 1234567890123L;
	file.md5Name = "0123456789abcdef0123456789abcdef";
	file.duplicate = true;
	file.extra = new byte[] { 7, 8 };
	// add returns the position the entry takes, counting from 0.
	assertEquals( 0, index.add( dir ) );
	assertEquals( 1, index.add( file ) );

	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	index.write( bytes );
	ArchiveIndex read = ArchiveIndex.read( new ByteArrayInputStream( bytes.toByteArray() ) );

	assertEquals( 2, read.getEntryCount() );
	ArchiveIndexEntry d = read.getEntry( 0 );
	assertEquals( "hub/lib", d.fileName );
	assertTrue( d.attributes.getAttributeState( FileAttributes.DIRECTORY ) );
	assertTrue( d.attributes.getAttributeState( 0x124 ) );
	assertFalse( d.attributes.getAttributeState( FileAttributes.OWNER_WRITE ) );
	ArchiveIndexEntry f = read.getEntry( 1 );
	assertEquals( "hub/lib/hub.bin", f.fileName );
	assertEquals( 2, f.type );
	assertEquals( 15, f.size );
	assertEquals( 1234567890123L, f.lastModified );
	assertNull( f.attributes );
	assertEquals( file.md5Name, f.md5Name );
	assertTrue( f.duplicate );
	// startMediaNumber was never set on the entry, yet it reads back as 1.
	assertEquals( 1, f.startMediaNumber );
	assertArrayEquals( new byte[] { 7, 8 }, f.extra );

	try {
	    // Eight bytes that are not an index must raise IOException rather than give an empty
	    // index.
	    ArchiveIndex.read( new ByteArrayInputStream( new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 } ) );
	    fail( "not an index" );
	}
	catch( IOException expected ) { }
    }

    @Test
    public void urlHandlerErrors() throws IOException {
	File jar = tmp.newFile( "a.jar" );
	ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( jar ) );
	zip.putNextEntry( new ZipEntry( "x/present.txt" ) );
	zip.write( "here".getBytes( "UTF-8" ) );
	zip.close();

	// An archive URL names the jar path, then +, then the entry's path inside the jar.
	assertEquals( "here", read( new URL( "archive", "", -1, jar.getPath() + "+/x/present.txt" ) ) );
	expectIOException( new URL( "archive", "", -1, jar.getPath() + "+/x/missing.txt" ) );
	// A missing entry and a missing jar both surface as IOException when the URL is opened, not
	// when it is built.
	expectIOException( new URL( "archive", "", -1, jar.getPath() + "-missing.jar+/x/present.txt" ) );
	// the stored bytes are not zlib data
	expectIOException( new URL( "compressed:archive:" + jar.getPath() + "+/x/present.txt" ) );

	try {
	    // An archive URL with nothing after the scheme is rejected when the URL is built.
	    new URL( "archive:" );
	    fail( "empty archive URL" );
	}
	catch( MalformedURLException expected ) { }
	try {
	    // An unknown inner protocol gives MalformedURLException, whether from building or from
	    // opening the outer URL.
	    new URL( "compressed:nosuchprotocol:/x" ).openStream();
	    fail( "malformed inner URL" );
	}
	catch( MalformedURLException expected ) { }
	// closeArchive takes the jar's file name, not its full path.
	ArchiveURLStreamHandler.closeArchive( jar.getName() );
    }

    @Test
    public void builtArchiveReadsBackThroughIndex() throws Exception {
	File payload = new File( "src/main/installer/payload" );
	List<File> files = new ArrayList<>();
	Files.walk( payload.toPath() ).filter( Files::isRegularFile ).forEach( p -> files.add( p.toFile() ) );
	// Sorting fixes the order, so file i of the list becomes index entry i + 1.
	Collections.sort( files );
	// Fails at once if the payload folder holds fewer than four files, before the loop below.
	assertTrue( files.size() >= 4 );

	File jar = new File( tmp.getRoot(), "setup.jar" );
	ExampleInstallerBuilder builder = new ExampleInstallerBuilder( "test", jar, tmp.newFolder( "classes" ) );
	// Entry 0 is the payload folder itself, with an empty name and a zero time.
	builder.putIndexedResource( payload.toURI().toURL(), 0, "", null, 0L, new byte[0] );
	for( File f : files ) {
	    String name = payload.toPath().relativize( f.toPath() ).toString().replace( File.separatorChar, '/' );
	    // Names are relative to the payload folder with / separators; .bin files get type 2 and
	    // all others 0.
	    builder.putIndexedResource( f.toURI().toURL(), name.endsWith( ".bin" ) ? 2 : 0, name, null, f.lastModified(), new byte[0] );
	}
	builder.finish();

	LocalWizardServices services = new LocalWizardServices( null, "test", jar.getAbsolutePath(), null );
	try {
	    ArchiveIndexAccessor index = services.getArchiveIndexAccessor();
	    // The folder entry reads back with an empty name and size 0.
	    assertEquals( "", index.getFileName( 0 ) );
	    assertEquals( 0, index.getSize( 0 ) );
	    for( int i = 0; i < files.size(); i++ ) {
		File f = files.get( i );
		assertEquals( f.length(), index.getSize( i + 1 ) );
		assertEquals( f.lastModified(), index.getLastModified( i + 1 ) );
		URL url = services.getIndexedResource( i + 1 );
		// Every indexed resource is served through compressed:archive:, and reading it must give
		// back the original bytes.
		assertTrue( url.toExternalForm().startsWith( "compressed:archive:" ) );
		try( InputStream in = url.openStream() ) {
		    assertArrayEquals( f.getPath(), Files.readAllBytes( f.toPath() ), in.readAllBytes() );
		}
	    }
	    try {
		services.getResource( "missing.xml" );
		fail( "missing resource" );
	    }
	    catch( IOException expected ) { }
	}
	finally {
	    services.shutdown();
	}

	// an archive without an index: the services' own error
	File bare = tmp.newFile( "bare.jar" );
	try( ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( bare ) ) ) {
	    zip.putNextEntry( new ZipEntry( "wizard.inf" ) );
	}
	// A jar that holds only an empty wizard.inf has no index.
	LocalWizardServices bareServices = new LocalWizardServices( null, "test", bare.getAbsolutePath(), null );
	try {
	    bareServices.getArchiveIndexAccessor();
	    fail( "no index" );
	}
	catch( ServiceException e ) {
	    // The test pins the error code 305 that the services use for a missing index.
	    assertEquals( 305, e.getErrorCode() );
	}
	finally {
	    bareServices.shutdown();
	}
    }

    private static String read( URL url ) throws IOException {
	try( InputStream in = url.openStream() ) {
	    return new String( in.readAllBytes(), "UTF-8" );
	}
    }

    private static void expectIOException( URL url ) {
	try {
	    read( url );
	    fail( "expected an IOException from " + url );
	}
	catch( IOException expected ) { }
    }
}
