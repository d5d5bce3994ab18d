package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.zip.InflaterInputStream;

/**
 * Handler of "compressed:" URLs: <code>compressed:&lt;inner URL&gt;</code> reads the inner URL's
 * bytes through an Inflater (zlib format, as java.util.zip.DeflaterOutputStream writes them).
 */
public class CompressedURLStreamHandler extends URLStreamHandler {

    /**
     * Keeps everything after "compressed:" as the URL's file, unchanged.
     */
    protected void parseURL( URL u, String spec, int start, int limit ) {
	// Everything after "compressed:" is kept verbatim, including its own colons; for example
	// "compressed:file:/tmp/a.z" keeps "file:/tmp/a.z".
	String file = spec.substring( start, limit );
	if( file.length() == 0 )
	    throw new IllegalArgumentException( "empty compressed URL" );
	// No host, no port (-1), and no query or ref, so a '#' stays part of the inner URL.
	setURL( u, u.getProtocol(), "", -1, null, null, file, null, null );
    }

    protected String toExternalForm( URL u ) {
	return u.getProtocol() + ":" + u.getFile();
    }

    protected URLConnection openConnection( URL u ) throws IOException {
	// a malformed inner URL fails here, as a MalformedURLException
	final URL inner = new URL( u.getFile() );
	return new URLConnection( u ) {
	    public void connect() throws IOException {
		// Opens nothing. Each getInputStream call opens the inner URL again and inflates it from
		// the start.
		connected = true;
	    }

	    public InputStream getInputStream() throws IOException {
		return new InflaterInputStream( inner.openStream() );
	    }
	};
    }
}
