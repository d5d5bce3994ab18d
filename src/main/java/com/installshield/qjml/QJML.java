package com.installshield.qjml;

import com.jxml.quick.QContext;
import com.jxml.quick.QConvert;
import com.jxml.quick.QDoc;
import com.jxml.quick.QPE;
import com.jxml.quick.Quick;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Hashtable;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

/**
 * Utilities for working with QJML documents.
 */
public class QJML {
	/**
	 * The internal parser class. Parsers are not thread-safe.
	 */
	private static String parserClass = null;
	private static Parser parser = null;
	private static Hashtable schemaURLs = new Hashtable();
	private static Hashtable schemaDocs = new Hashtable();
	public static final String QJML_ENCODING = "UTF8";
	/**
	 * Shared buffer for clone. It is used only while its lock is held, so clones run one at a
	 * time.
	 */
	private static CloneOutputStream bytesOut = new CloneOutputStream( 10240 );
/**
 * Clones an object represented by a QJML document.
 *
 * @param o The object that is to be cloned.
 * @param rootType The QJML schema class name of the object.
 *
 * @return The cloned copy of the object.
 */
public static Object clone( Object o, Class rootType ) 
	throws IOException, QJMLException {

	// Clones by writing o as UTF8 QJML into bytesOut and parsing it back with the same schema.
	// Only state that the schema expresses survives the copy.
	try {
		Object clone = null;
		synchronized ( bytesOut ) {
			bytesOut.reset();
			// write object
			QJML.write( o, rootType, new PrintWriter( new OutputStreamWriter( bytesOut, QJML_ENCODING ) ) );

			// read clone of object.
			QContext context =
				Quick.createContext( QJML.getSchemaDoc( rootType ) );
			QConvert handler = new QConvert( context );
			// The shared SAX parser is not thread-safe, so setting its handler and parsing happen
			// under one lock.
			synchronized ( QJML.parser ) {
				Parser parser = QJML.getParser();
				parser.setDocumentHandler( handler );

				InputSource src = 
					new InputSource( bytesOut.createInputStream( ) );
				src.setEncoding( QJML.QJML_ENCODING );

				parser.parse( src );
				clone = Quick.getRoot( context.doc );
			}
		}

		return clone;
	}
	catch ( SAXException se ) {
		if ( System.getProperty( "is.debug" ) != null )
			se.printStackTrace();
		// Every SAX failure surfaces as QJMLException 3000, the same code that read and express
		// use.
		throw new QJMLException( 3000, se.getMessage() );
	}
}
/**
 * Renders an object instance represented as a QJML document. This method
 * is equivalent to calling <code>new String( expressBytes( ... ), "UTF8" )</code>.
 *
 * @param o The object instance to render.
 * @param rootType The type of the object as specified by the Java class implementing
 * the QJML Schema for that object.
 *
 * @see #expressBytes
 *
 * @return String
 */
public static String express(Object o, Class rootType) throws IOException, QJMLException {
	// The bytes are encoded and decoded as UTF8, so the String matches what expressBytes returns.
	return new String( express( o, rootType, QJML_ENCODING ), QJML_ENCODING );
}
/**
 * Renders an object instance represented as a QJML document in the specified encoding.
 *
 * @param o The object instance to render.
 * @param rootType The type of the object as specified by the Java class implementing
 * the QJML Schema for that object.
 *
 * @return QJML document.
 */
private static byte[] express( Object o, Class rootType, String encoding )
	throws IOException, QJMLException {

	try {
		QContext context =
			Quick.createContext( QJML.getSchemaDoc( rootType ) );
		return Quick.express( Quick.createDoc( o ), context ).getBytes( encoding );
	}
	catch ( QPE qpe ) {
		if ( System.getProperty( "is.debug" ) != null ) {
			System.err.println( "line/col: " + qpe.getLineNumber() + "/" + qpe.getColumnNumber() );
			qpe.printStackTrace();
		}
		throw new QJMLException( 3002, qpe.getMessage() );
	}
	catch ( SAXException se ) {
		if ( System.getProperty( "is.debug" ) != null )
			se.printStackTrace();
		throw new QJMLException( 3000, se.getMessage() );
	}
}
/**
 * Renders an object instance represented as a QJML document in the
 * UTF8 encoding.
 *
 * @param o The object instance to render.
 * @param rootType The type of the object as specified by the Java class implementing
 * the QJML Schema for that object.
 *
 * @return byte[]
 */
public static byte[] expressBytes( Object o, Class rootType )
	throws IOException, QJMLException {
	return express( o, rootType, QJML_ENCODING );
}
/**
 * An explicit mapping from setClassSchema wins. Otherwise the method looks for a .qjml resource
 * beside the class, so com.x.Foo maps to /com/x/Foo.qjml. It returns null when neither exists.
 * Resource lookups are not cached.
 */
public static String getClassSchema( Class c ) {
	String schemaURL = (String)QJML.schemaURLs.get( c );
	if ( schemaURL == null ) {
		// look for schema next to the class
		String schemaPath =
			"/" + c.getName().replace( '.', '/' ) + ".qjml";

		try {
			URL url = c.getResource( schemaPath );
			if ( url != null )
				schemaURL = url.toExternalForm();
		}
		catch ( Exception e ) {
			if ( System.getProperty( "is.debug" ) != null )
				e.printStackTrace();
		}
	}

	return schemaURL;
}
/**
 * Retrieves the parser used by the QJML classes
 *
 * @return Parser
 */
private static Parser getParser() throws QJMLException {
	// Creates the single shared parser lazily. parserClass is read only at first creation, so
	// calling setParserClass after that has no effect.
	try {
		if ( QJML.parser == null ) {
			if ( QJML.parserClass != null )
				QJML.parser = ParserFactory.makeParser( QJML.parserClass );
			else
				QJML.parser = ParserFactory.makeParser();
		}
		return QJML.parser;
	}
	catch ( Exception e ) {
		// worth trying to get an IBM parser
		try {
			// Fallback used when the configured or default parser cannot be made.
			QJML.parser =
				ParserFactory.makeParser( "com.ibm.xml.parsers.SAXParser" );
			if ( QJML.parser != null )
				return QJML.parser;
		}
		catch ( Exception e2 ) {
		}

		// Reached only when both attempts fail.
		throw new QJMLException( 3001 );
	}
}
/**
 * Returns parser class for QJML functionality
 *
 * @return Parser class
 */
public static String getParserClass() {
	return QJML.parserClass;
}
public static QDoc getSchemaDoc( Class c )
	throws QJMLException, IOException, SAXException {

	// Parsed schemas are cached per class for the life of the process. Calling setClassSchema
	// after a class's first use does not replace its cached schema.
	QDoc schemaDoc = (QDoc)QJML.schemaDocs.get( c );
	if ( schemaDoc == null ) {
		Parser p = QJML.getParser();
		String schemaRef = QJML.getClassSchema( c );
		if ( schemaRef == null )
			throw new QJMLException( 1002, c );
		synchronized ( p ) {
			schemaDoc = Quick.parseSchema( p, schemaRef );
		}
		QJML.schemaDocs.put( c, schemaDoc );
	}

	return schemaDoc;
}
/**
 * Main executable. Creates an instance of the class specified and
 * writes a QJML representation of it to the file specified.
 *
 * @param args The ordered set of xargs required for the test code
 * to run.
 */
public static void main( String[] args ) {
	// Expects a class with a public no-arg constructor, a QJML type and an output path, and exits
	// with -1 on a wrong argument count. Later errors are printed and do not change the exit
	// status.
	if ( args.length != 3 ) {
		System.err.println( "use: QJML <factory class> <QJML type> <output file>" );
		System.exit( -1 );
	}

	try {
		Object instance = Class.forName( args[ 0 ] ).newInstance();
		Class qjmlType = Class.forName( args[ 1 ] );
		QJML.write( instance, qjmlType, args[ 2 ] );
	}
	catch ( Throwable t ) {
		System.err.println( "The following error occurred: " + t );
		if ( System.getProperty( "is.debug" ) != null )
			t.printStackTrace();
	}
}
/**
 * Reads an object instance represented as a QJML document.
 *
 * @param in An InputStream to obtain the QJML document from.
 *
 * @param rootType The type of the object (as identified by its Java class)
 * which acts as the schema definer for this object.
 *
 * @return Object
 */
public static Object read( InputStream in, Class rootType )
	throws IOException, QJMLException {

    // the InputStream apparently does not have an encoding
    InputSource src = new InputSource( in );
    // The encoding is forced to UTF8 to match what express writes.
    src.setEncoding( QJML.QJML_ENCODING );

	return read( src, rootType );
}
/**
 * Reads an object instance represented as a QJML document.
 *
 * @param u A URL to obtain the QJML document from.
 *
 * @param rootType The type of the object (as identified by its Java class)
 * which acts as the schema definer for this object.
 *
 * @return Object
 */
public static Object read( URL u, Class rootType )
	throws IOException, QJMLException {

	InputStream in = u.openStream();
	try {
		InputSource src = new InputSource( in );
		src.setEncoding( QJML.QJML_ENCODING );
		return read( src, rootType );
	}
	finally {
		in.close();
	}
}
/**
 * Reads an object instance represented as a QJML document.
 *
 * @param in An InputSource which points to a file containing a QJML document.
 *
 * @param rootType The type of the object (as identified by its Java class)
 * which acts as the schema definer for this object.
 *
 * @return Object
 */
private static Object read( InputSource in, Class rootType )
	throws IOException, QJMLException {

	try {
		QContext context =
			Quick.createContext( QJML.getSchemaDoc( rootType ) );

		Parser p = getParser();
		// The shared parser is not thread-safe, so it is used under the lock clone takes.
		synchronized ( p ) {
			QDoc d = Quick.parse( p, context, in );
			return Quick.getRoot( d );
		}
	}
	catch ( QPE qpe ) {
		if ( System.getProperty( "is.debug" ) != null ) {
			System.err.println( "line/col: " + qpe.getLineNumber() + "/" + qpe.getColumnNumber() );
			qpe.printStackTrace();
		}
		throw new QJMLException( 3002, qpe.getMessage() );
	}
	catch ( SAXException se ) {
		if ( System.getProperty( "is.debug" ) != null )
			se.printStackTrace();
		throw new QJMLException( 3000, se.getMessage() );
	}
}
/**
 * Sets URL to schema class mapping.
 */
public static void setClassSchema( Class c, String urlSchema ) {
	if ( urlSchema != null )
		QJML.schemaURLs.put( c, urlSchema );
	else
		QJML.schemaURLs.remove( c );
}
/**
 * Set the new parser to be used for the QJML classes. When name
 * is null, ParserFactory.makeParser( ) will be used (this is the
 * default).
 */
public static void setParserClass( String name ) {
	QJML.parserClass = name;
}
/**
 * Writes an instance of an object to the Java PrintWriter object.
 *
 * @param o The object instance to write.
 * 
 * @param rootType The type of the object as specified by the Java class implementing
 * the QJML Schema for that object.
 *
 * @param out A PrintWriter to write to.
 *
 * @see #express
 */
public static void write( Object o, Class rootType, PrintWriter out )
	throws IOException, QJMLException {

	// Writes the decoded string, so the writer's own encoding decides which bytes are actually
	// produced.
	out.write( QJML.express( o, rootType ) );
	out.flush();
}
/**
 * Writes an instance of an object to a file.
 *
 * @param o The object instance to write.
 *
 * @param rootType The type of the object (as identified by its Java
 * class) which acts as the schema definer for this object.
 *
 * @param filename The name of the file to write the document to.
 * If the file exists, it will be overwritten.
 */
public static void write( Object o, Class rootType, String filename )
	throws IOException, QJMLException {

	// Writes raw UTF8 bytes and truncates any existing file first.
	byte[] qjml = QJML.expressBytes( o, rootType );
	FileOutputStream fout = new FileOutputStream( filename );
	fout.write( qjml );
	fout.close();
}
}
