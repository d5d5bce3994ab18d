package com.installshield.util.jvm;

import com.installshield.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents a file to install as part of the JVM installer.
 */
public abstract class LauncherEntry {
	
	/**
	 * The filename of the entry.
	 */
	private String name = null;
	
	/**
	 * The input stream to use rather than calling getInputStream().
	 */
	private InputStream inputStream = null;
	
	/**
	 * Calculates the size that will be used in the installation by this
	 * file.
	 * @return size, in bytes
	 */
	public abstract long calculateSize() throws IOException;
	
	/**
	 * Returns an input stream reading from the implementation's
	 * underlying source.
	 * @return input stream
	 * @throws IOException if a stream cannot be created
	 */
	public abstract InputStream getInputStream() throws IOException;
	
	/**
	 * Returns the name of the entry.
	 * @return name
	 */
	public String getName() {
		// This is null until setName is called. JVMInstaller.setFileName fills it from the file
		// name while it is still null.
		return name;
	}
	
	/**
	 * Returns the type of the entry.
	 * @return type
	 */
	public abstract int getType();
	
	
	/**
	 * Sets the name.
	 * @param name name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Sets the input stream to use when writing out this entry instead of
	 * the stream returned by <code>getInputStream()</code>.
	 * @param inputStream
	 */
	public void setSource(InputStream inputStream) {
		// Passing null makes write read from getInputStream again.
		this.inputStream = inputStream;
	}
	
	/**
	 * Writes the file implemented by this class to the given output stream.
	 * It is the caller's responsibility to close the streams it creates.
	 * @param out output stream
	 * @return number of bytes written
	 * @throws IOException if an error occurs while trying to write a file
	 */
	public int write(OutputStream out) throws IOException {
		// use already-set input stream, if available, otherwise read
		// from the default input stream that the subclass implements.
		// when the input stream is closed again here, if the caller
		// attempts to read from it again, an exception will get thrown
		InputStream in = null;
		if (inputStream != null)
			in = inputStream;
	 	else
	 		in = getInputStream();
	 		
		// Only the input stream is closed here. The output stream stays open and belongs to the
		// caller.
		int bc;
		try {
			bc = FileUtils.copy(in, out);
		}
		finally {
			in.close();
		}
		
		// This is the byte count reported by FileUtils.copy for this one entry.
		return bc;
	}
	
}
