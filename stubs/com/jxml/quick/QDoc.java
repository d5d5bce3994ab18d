// Stand-in for the com.jxml.quick XML binding library (no registry serves it), written from its
// callers in com.installshield.qjml.
package com.jxml.quick;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A parsed document: either a schema (root tag and types) or an instance (its root object).
 */
public class QDoc {
	Object root;
	String rootTag;
	HashMap types = new HashMap();   // tag -> Type

	/** A schema's &lt;type&gt;: the element tag, its class ("*" = from class="...") and its properties. */
	static class Type {
		String tag;
		String className;
		LinkedHashMap props = new LinkedHashMap();   // property name -> Prop

		/** The non-attribute property that child elements of this tag set, or null. */
		Prop element( String tag ) {
			for ( Iterator i = props.values().iterator(); i.hasNext(); ) {
				Prop p = (Prop)i.next();
				if ( !p.attribute && !p.isTransient && p.tag().equals( tag ) )
					return p;
			}
			return null;
		}
		/** The attribute property written under this name, or null. */
		Prop attribute( String tag ) {
			for ( Iterator i = props.values().iterator(); i.hasNext(); ) {
				Prop p = (Prop)i.next();
				if ( p.attribute && !p.isTransient && p.tag().equals( tag ) )
					return p;
			}
			return null;
		}
	}

	/** A schema's &lt;property&gt;. */
	static class Prop {
		String name;
		String tag;
		boolean attribute;
		boolean isTransient;
		String access;

		String tag() {
			return tag != null ? tag : name;
		}
	}

	/** The concrete class the schema gives elements of this tag, or null. */
	String classOf( String tag ) {
		Type t = (Type)types.get( tag );
		return t != null && !"*".equals( t.className ) ? t.className : null;
	}

	/** The type for an element: the one of its tag, else the one of its class or a superclass. */
	Type typeFor( String tag, Class c ) {
		Type t = (Type)types.get( tag );
		for ( ; t == null && c != null; c = c.getSuperclass() ) {
			for ( Iterator i = types.values().iterator(); t == null && i.hasNext(); ) {
				Type u = (Type)i.next();
				if ( c.getName().equals( u.className ) )
					t = u;
			}
		}
		return t;
	}
}
