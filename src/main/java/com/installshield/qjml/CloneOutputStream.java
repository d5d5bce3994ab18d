package com.installshield.qjml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A byte buffer that can be read back without copying, used by QJML.clone.
 */
public class CloneOutputStream extends ByteArrayOutputStream {
public CloneOutputStream( int size ) {
	super( size );
}
/**
 * Returns a stream over the bytes written since the last reset.
 */
public synchronized InputStream createInputStream() {
	// The stream reads this buffer directly, so writes or a reset before it is read change what it
	// returns.
	return new ByteArrayInputStream( buf, 0, count );
}
}
