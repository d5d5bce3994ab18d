/*
 * Tests QJML's mapping between beans and XML with one schema, node.qjml, bound to Node in the
 * static block, together with a parser class set for all of QJML. The tests write a Node graph
 * with express, read it back with read and compare the two XML strings, and repeat that from four
 * threads at once. They also clone a node in a child JVM whose default encoding is ISO-8859-1, run
 * QJML.main, and check the error codes from bad input.
 */
package com.installshield.qjml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class QJMLTest {

	static {
		// Runs once when the class loads, before any test; every read and express here relies on
		// the Node schema being set.
		QJML.setParserClass( "com.sun.xml.parser.Parser" );
		QJML.setClassSchema( Node.class, QJMLTest.class.getResource( "node.qjml" ).toExternalForm() );
	}

	/** The root bean: an attribute, scalars, a nested bean, a list and extended properties. */
	public static class Node {
		private String name;
		/**
		 * A fresh Node carries 7, and mainWritesAFileThatReadsBack expects that value back from
		 * the file.
		 */
		private int count = 7;
		private String text;
		private Node child;
		private Vector items = new Vector();
		private Properties extendedProperties = new Properties();

		public String getName() { return name; }
		public void setName( String name ) { this.name = name; }
		public int getCount() { return count; }
		public void setCount( int count ) { this.count = count; }
		public String getText() { return text; }
		public void setText( String text ) { this.text = text; }
		public Node getChild() { return child; }
		public void setChild( Node child ) { this.child = child; }
		public Vector getItems() { return items; }
		public void setItems( Vector items ) { this.items = items; }
		public Properties getExtendedProperties() { return extendedProperties; }
	}

	/**
	 * Has no schema set, so reading into it gives error 1002.
	 */
	public static class NoSchema {
	}

	@Test
	public void expressedGraphReadsBackEqual() throws Exception {
		// The graph covers each part of the schema: a negative count, a nested child, two list
		// items, a string property and a Node stored as a property value.
		Node root = new Node();
		root.setCount( -3 );
		root.setChild( new Node() );
		root.getChild().setName( "child" );
		for ( int i = 0; i < 2; i++ ) {
			Node item = new Node();
			item.setName( "item" + i );
			root.getItems().add( item );
		}
		Node extra = new Node();
		extra.setText( "extra" );
		root.getExtendedProperties().put( "greeting", "hello" );
		root.getExtendedProperties().put( "bean", extra );

		String xml = QJML.express( root, Node.class );
		Node back = (Node)QJML.read( new ByteArrayInputStream( xml.getBytes( "UTF-8" ) ), Node.class );

		assertEquals( -3, back.getCount() );
		assertEquals( "child", back.getChild().getName() );
		assertEquals( 2, back.getItems().size() );
		assertEquals( "item1", ( (Node)back.getItems().get( 1 ) ).getName() );
		assertEquals( "hello", back.getExtendedProperties().get( "greeting" ) );
		assertEquals( "extra", ( (Node)back.getExtendedProperties().get( "bean" ) ).getText() );
		// Expressing the read-back graph must give the identical string, which also covers fields
		// the asserts above skip.
		assertEquals( xml, QJML.express( back, Node.class ) );
	}

	@Test
	public void extendedPropertiesIteratorStaysOnItsProperty() throws Exception {
		Node node = new Node();
		node.getExtendedProperties().put( "greeting", "hello" );
		// After setParent, the iterator over one property is not complete and sits on that
		// property, showing its name and value as a QProperty.
		QExtendedPropertiesIterator it = new QExtendedPropertiesIterator();
		it.setParent( node );
		assertFalse( it.isComplete() );
		assertEquals( "greeting", ( (QProperty)it.getCurrent() ).getName() );
		assertEquals( "hello", ( (QProperty)it.getCurrent() ).getValue() );
	}

	@Test
	public void readsAtTheSameTimeReadBackEqual() throws Exception {
		Node root = new Node();
		for ( int i = 0; i < 20; i++ ) {
			Node item = new Node();
			item.setName( "item" + i );
			root.getItems().add( item );
		}
		final String xml = QJML.express( root, Node.class );
		// Vector is synchronized, so the four threads can add to it at once; an empty vector
		// prints as [].
		final Vector errors = new Vector();
		Thread[] threads = new Thread[4];
		for ( int i = 0; i < threads.length; i++ ) {
			// Each thread reads and re-expresses the same XML 50 times. A mismatch or exception is
			// recorded rather than thrown, because an exception inside a thread would not fail the
			// test.
			threads[i] = new Thread() {
				public void run() {
					try {
						for ( int j = 0; j < 50; j++ ) {
							Object back = QJML.read( new ByteArrayInputStream( xml.getBytes( "UTF-8" ) ), Node.class );
							if ( !xml.equals( QJML.express( back, Node.class ) ) )
								errors.add( "differs" );
						}
					}
					catch ( Exception e ) {
						errors.add( e );
					}
				}
			};
			threads[i].start();
		}
		// join waits for every thread before the errors are checked.
		for ( int i = 0; i < threads.length; i++ )
			threads[i].join();
		assertEquals( "[]", errors.toString() );
	}

	/** Clones a node with non-ASCII text; exits with 1 when the clone's text differs. */
	public static void main( String[] args ) throws Exception {
		Node node = new Node();
		node.setText( "caf\u00e9" );
		// An exception thrown here also ends the JVM with a nonzero status, which the calling test
		// counts as failure.
		System.exit( "caf\u00e9".equals( ( (Node)QJML.clone( node, Node.class ) ).getText() ) ? 0 : 1 );
	}

	@Test
	public void clonesNonAsciiTextWhereTheDefaultEncodingIsNotUtf8() throws Exception {
		// Runs this class's main in a new JVM with the same class path and ISO-8859-1 as the
		// default encoding, so cloning must not depend on the platform default. The child's output
		// goes to this process's console.
		Process p = new ProcessBuilder( new String[] { System.getProperty( "java.home" ) + "/bin/java",
			"-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty( "java.class.path" ), QJMLTest.class.getName() } )
			.inheritIO().start();
		assertEquals( 0, p.waitFor() );
	}

	@Test
	public void mainWritesAFileThatReadsBack() throws Exception {
		File out = File.createTempFile( "qjml", ".xml" );
		out.deleteOnExit();
		// Node's class name is passed twice, followed by the output path; the file read back must
		// hold a fresh Node's count of 7.
		QJML.main( new String[] { Node.class.getName(), Node.class.getName(), out.getPath() } );
		Node back = (Node)QJML.read( out.toURI().toURL(), Node.class );
		assertEquals( 7, back.getCount() );
	}

	@Test
	public void errorsCarryTheirCodes() throws Exception {
		// Codes by input: an element closed by the wrong end tag gives 3000, an unknown element
		// inside node gives 3002, and a class without a schema gives 1002.
		assertCode( 3000, "<node><count>1</node>", Node.class );
		assertCode( 3002, "<node><nothing/></node>", Node.class );
		assertCode( 1002, "<node/>", NoSchema.class );
	}

	/**
	 * Passes only if read throws a QJMLException with the given code. A successful read fails with
	 * the XML as the message, and any other exception propagates.
	 */
	private static void assertCode( int code, String xml, Class type ) throws Exception {
		try {
			QJML.read( new ByteArrayInputStream( xml.getBytes( "UTF-8" ) ), type );
			fail( "read " + xml );
		}
		catch ( QJMLException e ) {
			assertEquals( code, e.getErrorCode() );
		}
	}
}
