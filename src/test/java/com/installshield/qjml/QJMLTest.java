package com.installshield.qjml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class QJMLTest {

	static {
		QJML.setParserClass( "com.sun.xml.parser.Parser" );
		QJML.setClassSchema( Node.class, QJMLTest.class.getResource( "node.qjml" ).toExternalForm() );
	}

	/** The root bean: an attribute, scalars, a nested bean, a list and extended properties. */
	public static class Node {
		private String name;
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

	public static class NoSchema {
	}

	@Test
	public void expressedGraphReadsBackEqual() throws Exception {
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
		assertEquals( xml, QJML.express( back, Node.class ) );
	}

	@Test
	public void mainWritesAFileThatReadsBack() throws Exception {
		File out = File.createTempFile( "qjml", ".xml" );
		out.deleteOnExit();
		QJML.main( new String[] { Node.class.getName(), Node.class.getName(), out.getPath() } );
		Node back = (Node)QJML.read( out.toURI().toURL(), Node.class );
		assertEquals( 7, back.getCount() );
	}

	@Test
	public void errorsCarryTheirCodes() throws Exception {
		assertCode( 3000, "<node><count>1</node>", Node.class );
		assertCode( 3002, "<node><nothing/></node>", Node.class );
		assertCode( 1002, "<node/>", NoSchema.class );
	}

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
