// Stand-in for com.ibm.xml.parsers.SAXParser, the SAX1 parser class that QJML falls back to when
// no parser class is set: it hands on to the JDK's own XML parser.
package com.ibm.xml.parsers;

/**
 * A SAX1 parser over the JDK's SAX2 parser.
 */
public class SAXParser extends com.sun.xml.parser.Parser {
	public SAXParser() throws org.xml.sax.SAXException {
	}
}
