// Stand-in for com.sun.xml.parser.Parser, the SAX1 parser class that WizardLoader names: it hands
// on to the JDK's own XML parser.
package com.sun.xml.parser;

import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * A SAX1 parser over the JDK's SAX2 parser.
 */
public class Parser extends XMLReaderAdapter {
	public Parser() throws SAXException {
		super();
		// report errors only by the exception, not on stderr
		setErrorHandler( new HandlerBase() );
	}
}
