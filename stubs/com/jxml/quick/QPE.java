// Stand-in for the com.jxml.quick XML binding library (no registry serves it), written from its
// callers in com.installshield.qjml.
package com.jxml.quick;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * A binding error (unknown element, bad value, missing class), located in the document being read.
 */
public class QPE extends SAXParseException {
	public QPE( String message, QContext context ) {
		super( message, locator( context ) );
	}

	public QPE( Exception e, QContext context ) {
		super( e.toString(), locator( context ), e );
	}

	private static Locator locator( QContext context ) {
		return context != null ? context.locator : null;
	}
}
