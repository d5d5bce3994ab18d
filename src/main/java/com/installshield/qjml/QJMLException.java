package com.installshield.qjml;

import java.io.IOException;

/**
 * A QJML failure with an error code: 1002 no schema for the class, 3000 XML error, 3001 no
 * parser, 3002 binding error.
 */
public class QJMLException extends IOException {
	private int errorCode;

public QJMLException( int errorCode ) {
	// A bare null picks the String constructor, the more specific overload, so the message is just
	// "QJML error " and the code.
	this( errorCode, null );
}
public QJMLException( int errorCode, Object detail ) {
	// A null detail adds no ": ..." suffix; any other detail is written through its toString().
	this( errorCode, detail == null ? null : detail.toString() );
}
public QJMLException( int errorCode, String message ) {
	super( "QJML error " + errorCode + ( message != null ? ": " + message : "" ) );
	this.errorCode = errorCode;
}
public int getErrorCode() {
	return errorCode;
}
}
