package com.installshield.util.jvm;

import com.installshield.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Use JVMInstaller to define a JVM to install with your application.
 */
public class JVMInstaller extends LauncherEntry {
	
	/**
	 * The path to the local file to write into the installer.
	 */
	private String fileName = "";
	
	/**
	 * Calculates the size that will be used in the installation by this
	 * JVM.
	 * @return size, in bytes
	 */
	public long calculateSize() {
		// A missing file gives a size of 0 rather than an exception, so the size only means
		// something after setFileName points at an existing file.
		return new File(fileName).length();
	}
	
	/**
	 * Returns the file name.
	 * @return file name
	 */
	public String getFileName() {
		return fileName; 
	}
	
	/**
	 * Returns an input stream reading the specified file name.
	 * @return input stream
	 * @throws IOException if a stream cannot be created
	 */
	public InputStream getInputStream() throws IOException {
		// Each call opens a new stream, and LauncherEntry.write closes it after copying.
		return new FileInputStream(fileName);
	}
	
	/**
	 * Returns the type.  
	 * @return type
	 */
	public int getType() {
		return 4;
	}
	
	/**
	 * Sets the file to be installed by this entry.
	 * @param fileName filename
	 */
	public void setFileName(String fileName) {
		// set name to resource file name if not explicitly set
		if (super.getName() == null)
			super.setName(FileUtils.getName(fileName));
		// The entry name comes from the file only when no name was set before, so a later
		// setFileName keeps the earlier name.
		this.fileName = fileName;
	}
}
