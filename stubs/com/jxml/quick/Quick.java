// Stand-in for the com.jxml.quick XML binding library (no registry serves it), written from its
// callers in com.installshield.qjml.
package com.jxml.quick;

import com.jxml.quick.access.QAccess;
import com.jxml.quick.access.QIterator;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 * Binds beans to XML by a QJML schema (see QConvert for reading). A schema is
 * <pre>
 * &lt;qjml root="TAG"&gt;
 *   &lt;type tag="TAG" class="fq.Class or *"&gt;
 *     &lt;property name="p" as="attribute|element" tag="xmlTag" list="true" access="fq.QAccess" transient="true"/&gt;
 *   &lt;/type&gt;
 * &lt;/qjml&gt;
 * </pre>
 * Bean properties with a getter and a setter are written unless null or transient: scalars as
 * text elements (or attributes), arrays and Vectors as repeated elements, beans as nested
 * elements with class="..." where the class cannot be told from the tag or the declared type.
 */
public class Quick {

	public static QContext createContext( QDoc schemaDoc ) {
		return new QContext( schemaDoc );
	}

	public static QDoc parseSchema( Parser parser, String schemaURL ) throws SAXException, java.io.IOException {
		final QDoc schema = new QDoc();
		parser.setDocumentHandler( new HandlerBase() {
			QDoc.Type type;

			public void startElement( String name, AttributeList atts ) {
				if ( name.equals( "qjml" ) )
					schema.rootTag = atts.getValue( "root" );
				else if ( name.equals( "type" ) && type == null ) {
					type = new QDoc.Type();
					type.tag = atts.getValue( "tag" );
					type.className = atts.getValue( "class" );
					schema.types.put( type.tag, type );
				}
				else if ( name.equals( "property" ) && type != null ) {
					QDoc.Prop p = new QDoc.Prop();
					p.name = atts.getValue( "name" );
					p.tag = atts.getValue( "tag" );
					p.attribute = "attribute".equals( atts.getValue( "as" ) );
					p.isTransient = "true".equals( atts.getValue( "transient" ) );
					p.access = atts.getValue( "access" );
					type.props.put( p.name, p );
				}
			}

			public void endElement( String name ) {
				if ( name.equals( "type" ) )
					type = null;
			}
		} );
		parser.parse( schemaURL );
		return schema;
	}

	public static QDoc parse( Parser parser, QContext context, InputSource source )
		throws SAXException, java.io.IOException {
		parser.setDocumentHandler( new QConvert( context ) );
		parser.parse( source );
		return context.doc;
	}

	public static Object getRoot( QDoc doc ) {
		return doc.root;
	}

	public static QDoc createDoc( Object root ) {
		QDoc doc = new QDoc();
		doc.root = root;
		return doc;
	}

	public static String express( QDoc doc, QContext context ) throws QPE {
		StringBuffer out = new StringBuffer( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
		try {
			writeBean( out, context, context.schema.rootTag, doc.root, null, "" );
		}
		catch ( QPE e ) {
			throw e;
		}
		catch ( InvocationTargetException e ) {
			throw new QPE( e.getCause() instanceof Exception ? (Exception)e.getCause() : e, context );
		}
		catch ( Exception e ) {
			throw new QPE( e, context );
		}
		return out.toString();
	}

	private static void writeBean( StringBuffer out, QContext context, String tag, Object bean, Class declared,
		String indent ) throws Exception {

		Class c = bean.getClass();
		QDoc schema = context.schema;
		String inferred = schema.classOf( tag );
		if ( inferred == null && declared != null && isConcrete( declared ) )
			inferred = declared.getName();
		QDoc.Type type = schema.typeFor( tag, c );

		out.append( indent ).append( '<' ).append( tag );
		if ( !c.getName().equals( inferred ) )
			attribute( out, "class", c.getName() );

		StringBuffer body = new StringBuffer();
		String inner = indent + "  ";
		PropertyDescriptor[] pds = Introspector.getBeanInfo( c ).getPropertyDescriptors();
		for ( int i = 0; i < pds.length; i++ ) {
			Method read = pds[ i ].getReadMethod();
			Class t = pds[ i ].getPropertyType();
			if ( read == null || pds[ i ].getWriteMethod() == null || t == null )
				continue;
			QDoc.Prop p = type == null ? null : (QDoc.Prop)type.props.get( pds[ i ].getName() );
			if ( p != null && ( p.isTransient || p.access != null ) )
				continue;
			Object v = read.invoke( bean, new Object[0] );
			if ( v == null )
				continue;
			String ptag = p != null ? p.tag() : pds[ i ].getName();
			if ( p != null && p.attribute && isScalar( t ) )
				attribute( out, ptag, text( v ) );
			else if ( t.isArray() ) {
				for ( int j = 0; j < Array.getLength( v ); j++ ) {
					Object item = Array.get( v, j );
					if ( item != null )
						writeValue( body, context, ptag, item, t.getComponentType(), inner );
				}
			}
			else if ( Vector.class.isAssignableFrom( t ) ) {
				for ( Iterator j = ( (Vector)v ).iterator(); j.hasNext(); ) {
					Object item = j.next();
					if ( item != null )
						writeValue( body, context, ptag, item, Object.class, inner );
				}
			}
			else
				writeValue( body, context, ptag, v, t, inner );
		}

		if ( type != null ) {
			for ( Iterator i = type.props.values().iterator(); i.hasNext(); ) {
				QDoc.Prop p = (QDoc.Prop)i.next();
				if ( p.access == null || p.isTransient )
					continue;
				QAccess access = newAccess( p.access, context );
				if ( !access.writeable( null, context ) )
					continue;
				QIterator it = access.createIterator();
				access.setIteratorParent( it, bean, null, context );
				Object child;
				while ( ( child = it.getCurrent() ) != null ) {
					writeBean( body, context, p.tag(), child, null, inner );
					it.getNext();
				}
			}
		}

		if ( body.length() == 0 )
			out.append( "/>\n" );
		else
			out.append( ">\n" ).append( body ).append( indent ).append( "</" ).append( tag ).append( ">\n" );
	}

	private static void writeValue( StringBuffer out, QContext context, String tag, Object v, Class declared,
		String indent ) throws Exception {

		if ( isScalar( v.getClass() ) && ( declared == Object.class || isScalar( declared ) ) ) {
			out.append( indent ).append( '<' ).append( tag ).append( '>' );
			escape( out, text( v ), false );
			out.append( "</" ).append( tag ).append( ">\n" );
		}
		else
			writeBean( out, context, tag, v, declared, indent );
	}

	private static void attribute( StringBuffer out, String name, String value ) {
		out.append( ' ' ).append( name ).append( "=\"" );
		escape( out, value, true );
		out.append( '"' );
	}

	private static void escape( StringBuffer out, String s, boolean attribute ) {
		for ( int i = 0; i < s.length(); i++ ) {
			char ch = s.charAt( i );
			switch ( ch ) {
			case '&': out.append( "&amp;" ); break;
			case '<': out.append( "&lt;" ); break;
			case '>': out.append( "&gt;" ); break;
			case '\r': out.append( "&#13;" ); break;
			case '"': out.append( attribute ? "&quot;" : "\"" ); break;
			case '\n': out.append( attribute ? "&#10;" : "\n" ); break;
			case '\t': out.append( attribute ? "&#9;" : "\t" ); break;
			default: out.append( ch );
			}
		}
	}

	private static String text( Object v ) {
		return v instanceof Class ? ( (Class)v ).getName() : v.toString();
	}

	// ---- shared with QConvert

	static boolean isScalar( Class t ) {
		return t.isPrimitive() || t == String.class || t == Boolean.class || t == Character.class
			|| t == Class.class || ( Number.class.isAssignableFrom( t ) && t.getName().startsWith( "java.lang." ) );
	}

	static boolean isConcrete( Class t ) {
		return t != Object.class && !t.isInterface() && !t.isArray() && !Modifier.isAbstract( t.getModifiers() );
	}

	/** Converts element or attribute text to a scalar of type t (Object means String). */
	static Object toValue( Class t, String s ) throws Exception {
		if ( t == String.class || t == Object.class )
			return s;
		if ( t == boolean.class || t == Boolean.class )
			return Boolean.valueOf( s.trim() );
		if ( t == char.class || t == Character.class )
			return Character.valueOf( s.charAt( 0 ) );
		if ( t == Class.class )
			return loadClass( s.trim() );
		if ( t == int.class || t == Integer.class )
			return Integer.valueOf( s.trim() );
		if ( t == long.class || t == Long.class )
			return Long.valueOf( s.trim() );
		if ( t == float.class || t == Float.class )
			return Float.valueOf( s.trim() );
		if ( t == double.class || t == Double.class )
			return Double.valueOf( s.trim() );
		if ( t == short.class || t == Short.class )
			return Short.valueOf( s.trim() );
		if ( t == byte.class || t == Byte.class )
			return Byte.valueOf( s.trim() );
		throw new IllegalArgumentException( "not a text type: " + t.getName() );
	}

	static Class loadClass( String name ) throws ClassNotFoundException {
		ClassLoader l = Thread.currentThread().getContextClassLoader();
		return Class.forName( name, true, l != null ? l : Quick.class.getClassLoader() );
	}

	static QAccess newAccess( String className, QContext context ) throws QPE {
		try {
			return (QAccess)loadClass( className ).getDeclaredConstructor().newInstance();
		}
		catch ( Exception e ) {
			throw new QPE( "cannot make access " + className + ": " + e, context );
		}
	}
}
