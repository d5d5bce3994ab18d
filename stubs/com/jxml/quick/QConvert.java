// Stand-in for the com.jxml.quick XML binding library (no registry serves it), written from its
// callers in com.installshield.qjml.
package com.jxml.quick;

import com.jxml.quick.access.QAccess;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Builds the beans of a document as SAX1 events arrive and leaves the root in context.doc.
 * A bean is made with its no-arg ctor (class from class="...", else the tag's schema type, else
 * the declared property type); attributes and child elements set its properties.
 */
public class QConvert implements DocumentHandler {
	private final QContext context;
	private final ArrayList stack = new ArrayList();
	private Object root;

	/** One open element: a bean, or a scalar whose text is being gathered. */
	private static class Frame {
		String tag;
		Object bean;
		QDoc.Type type;
		LinkedHashMap lists;          // PropertyDescriptor -> ArrayList of items, set at the end
		StringBuffer text;
		Class valueType;
		PropertyDescriptor pd;        // the parent's property this element sets
		boolean listItem;
		QAccess access;
	}

	public QConvert( QContext context ) {
		this.context = context;
	}

	public void setDocumentLocator( Locator locator ) {
		context.locator = locator;
	}

	public void startDocument() {
		stack.clear();
		root = null;
	}

	public void endDocument() {
		QDoc doc = new QDoc();
		doc.root = root;
		context.doc = doc;
	}

	public void startElement( String tag, AttributeList atts ) throws SAXException {
		try {
			Frame f = new Frame();
			f.tag = tag;
			String cls = atts.getValue( "class" );
			if ( stack.isEmpty() )
				startBean( f, cls, null, atts );
			else {
				Frame parent = (Frame)stack.get( stack.size() - 1 );
				if ( parent.bean == null )
					throw new QPE( "unexpected element <" + tag + "> in <" + parent.tag + ">", context );
				QDoc.Prop p = parent.type == null ? null : parent.type.element( tag );
				if ( p != null && p.access != null ) {
					f.access = Quick.newAccess( p.access, context );
					if ( !f.access.readable( null, context ) )
						throw new QPE( "<" + tag + "> cannot be read", context );
					startBean( f, cls, null, atts );
				}
				else {
					f.pd = property( parent.bean.getClass(), p != null ? p.name : tag );
					if ( f.pd == null )
						throw new QPE( "unknown element <" + tag + "> in <" + parent.tag + ">", context );
					Class t = f.pd.getPropertyType();
					if ( t.isArray() ) {
						f.listItem = true;
						t = t.getComponentType();
					}
					else if ( Vector.class.isAssignableFrom( t ) ) {
						f.listItem = true;
						t = Object.class;
					}
					if ( Quick.isScalar( t )
						|| ( t == Object.class && cls == null && context.schema.classOf( tag ) == null ) ) {
						f.valueType = t;
						f.text = new StringBuffer();
					}
					else
						startBean( f, cls, t, atts );
				}
			}
			stack.add( f );
		}
		catch ( SAXException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw qpe( e );
		}
	}

	private void startBean( Frame f, String cls, Class declared, AttributeList atts ) throws Exception {
		String name = cls != null ? cls : context.schema.classOf( f.tag );
		Class c;
		if ( name != null ) {
			try {
				c = Quick.loadClass( name );
			}
			catch ( ClassNotFoundException e ) {
				throw new QPE( "no class " + name + " for <" + f.tag + ">", context );
			}
		}
		else if ( declared != null && Quick.isConcrete( declared ) )
			c = declared;
		else
			throw new QPE( "no class for <" + f.tag + ">", context );

		f.bean = c.getDeclaredConstructor().newInstance();
		f.type = context.schema.typeFor( f.tag, c );
		f.lists = new LinkedHashMap();
		for ( int i = 0; i < atts.getLength(); i++ ) {
			String n = atts.getName( i );
			if ( n.equals( "class" ) || n.startsWith( "xmlns" ) )
				continue;
			QDoc.Prop p = f.type == null ? null : f.type.attribute( n );
			PropertyDescriptor pd = property( c, p != null ? p.name : n );
			if ( pd == null || !Quick.isScalar( pd.getPropertyType() ) )
				throw new QPE( "unknown attribute " + n + " of <" + f.tag + ">", context );
			set( f.bean, pd, Quick.toValue( pd.getPropertyType(), atts.getValue( i ) ) );
		}
	}

	public void characters( char[] ch, int start, int length ) throws SAXException {
		Frame f = (Frame)stack.get( stack.size() - 1 );
		if ( f.text != null )
			f.text.append( ch, start, length );
		else {
			for ( int i = start; i < start + length; i++ )
				if ( !Character.isWhitespace( ch[ i ] ) )
					throw new QPE( "unexpected text in <" + f.tag + ">", context );
		}
	}

	public void ignorableWhitespace( char[] ch, int start, int length ) {
	}

	public void processingInstruction( String target, String data ) {
	}

	public void endElement( String tag ) throws SAXException {
		try {
			Frame f = (Frame)stack.remove( stack.size() - 1 );
			Object value;
			if ( f.text != null )
				value = Quick.toValue( f.valueType, f.text.toString() );
			else {
				value = f.bean;
				for ( Iterator i = f.lists.entrySet().iterator(); i.hasNext(); ) {
					Map.Entry e = (Map.Entry)i.next();
					PropertyDescriptor pd = (PropertyDescriptor)e.getKey();
					ArrayList items = (ArrayList)e.getValue();
					Class t = pd.getPropertyType();
					Object list;
					if ( t.isArray() ) {
						list = Array.newInstance( t.getComponentType(), items.size() );
						for ( int j = 0; j < items.size(); j++ )
							Array.set( list, j, items.get( j ) );
					}
					else
						list = new Vector( items );
					set( f.bean, pd, list );
				}
			}

			if ( stack.isEmpty() ) {
				root = value;
				return;
			}
			Frame parent = (Frame)stack.get( stack.size() - 1 );
			if ( f.access != null )
				f.access.add( parent.bean, null, value, context );
			else if ( f.listItem ) {
				ArrayList items = (ArrayList)parent.lists.get( f.pd );
				if ( items == null )
					parent.lists.put( f.pd, items = new ArrayList() );
				items.add( value );
			}
			else
				set( parent.bean, f.pd, value );
		}
		catch ( SAXException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw qpe( e );
		}
	}

	/** The property of c with this name that has a setter, or null. */
	private static PropertyDescriptor property( Class c, String name ) throws Exception {
		PropertyDescriptor[] pds = Introspector.getBeanInfo( c ).getPropertyDescriptors();
		for ( int i = 0; i < pds.length; i++ )
			if ( pds[ i ].getName().equals( name ) && pds[ i ].getWriteMethod() != null
				&& pds[ i ].getPropertyType() != null )
				return pds[ i ];
		return null;
	}

	private static void set( Object bean, PropertyDescriptor pd, Object value ) throws Exception {
		pd.getWriteMethod().invoke( bean, new Object[] { value } );
	}

	private QPE qpe( Exception e ) {
		if ( e instanceof InvocationTargetException && e.getCause() instanceof Exception )
			e = (Exception)e.getCause();
		return new QPE( e, context );
	}
}
