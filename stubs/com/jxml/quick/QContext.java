// Stand-in for the com.jxml.quick XML binding library (no registry serves it), written from its
// callers in com.installshield.qjml.
package com.jxml.quick;

import org.xml.sax.Locator;

/**
 * The state of one read or write against a schema; doc holds the document read last.
 */
public class QContext {
	public QDoc doc;
	final QDoc schema;
	Locator locator;

	QContext( QDoc schema ) {
		this.schema = schema;
	}
}
