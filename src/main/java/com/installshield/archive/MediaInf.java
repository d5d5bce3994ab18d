package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The "media.inf" file of one installation media: java.util.Properties text whose "mediaId" is
 * the media number (1 for the first).
 */
public class MediaInf {

    private int mediaId;

    public MediaInf( InputStream in ) throws IOException {
	Properties p = new Properties();
	p.load( in );
	String id = p.getProperty( "mediaId" );
	try {
	    // A missing mediaId gives null, and trim() then throws. Both a missing and a non-numeric
	    // value become the IOException. " 2 " parses as 2.
	    mediaId = Integer.parseInt( id.trim() );
	}
	catch( RuntimeException e ) {
	    throw new IOException( "media.inf has no valid mediaId: " + id );
	}
    }

    public int getMediaId() {
	return mediaId;
    }

    void write( OutputStream out ) throws IOException {
	Properties p = new Properties();
	p.setProperty( "mediaId", String.valueOf( mediaId ) );
	// Writes only mediaId. Any other keys the file was read with are not written back.
	p.store( out, null );
    }
}
