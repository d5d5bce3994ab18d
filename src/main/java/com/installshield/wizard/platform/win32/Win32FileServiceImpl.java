package com.installshield.wizard.platform.win32;

import com.installshield.util.FileAttributes;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileServiceImplementor;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * File service implementation for the WIN32 platform.
 */
public class Win32FileServiceImpl extends com.installshield.wizard.service.file.PureJavaFileServiceImpl implements FileServiceImplementor{

    /**
     * Name passed to getNamedDirectory to select the Windows directory; any other name goes to the
     * pure Java lookup.
     */
    public static final String OS_MAIN_DIR = "os_main";


    /**
     * Abort is disabled only around the check, and the earlier state is restored afterwards so
     * that callers keep their own setting.
     */
    public boolean canRead(String resource) {
	// calling win32EnableAbort() with false
	// prevents a "drive not ready" dialog
	// box from appearing if user doesn't have
	// access to, for example, CD-ROM.
	boolean abortFailState = win32EnableAbort(false);
	boolean canRead = super.canRead(resource);
	win32EnableAbort(abortFailState);
	return canRead;
    }


    /**
     * copy a file from one one location to another.
     * a return code of 1 means a reboot is required.
     */
    public int copyFile(String source, String destination, boolean overwrite) throws ServiceException {
	// A return code of 1 is still returned to the caller after posting the reboot request; the
	// native code decides which codes are possible.
	int retCode = win32CopyFile(source, destination, overwrite);
	if (retCode==1) {
	    // The reboot flag is set only when the system util service is registered; without it the
	    // reboot request is dropped silently.
	    SystemUtilService suSvc = (SystemUtilService)getServices().getService("systemUtilService");
	    if (suSvc!=null) {
		suSvc.setRebootRequired(true);
	    }
	}

	return retCode;
    }


    /**
     * delete a directory recursively without forcing read-only files.
     */
    public int deleteDirectory(String source) throws ServiceException {
	// Recurses but does not force, so read-only files are left in place.
	return deleteDirectory(source, true, false);
    }


    /**
     * delete a directory from the filesystem.  the delete operation recurses into subdirectories if recurse is true.  the
     * operation forces files in the contained directories to be deleted if force is true.
     */

    public int deleteDirectory(String source, boolean recurse, boolean force) throws ServiceException {
	// Same reboot handling as copyFile: code 1 posts a reboot request and is passed back
	// unchanged.
	int retCode = win32DeleteDirectory(source, recurse, force);
	if (retCode==1) {
	    SystemUtilService suSvc = (SystemUtilService)getServices().getService("systemUtilService");
	    if (suSvc!=null) {
		suSvc.setRebootRequired(true);
	    }
	}
	return retCode;
    }


    /**
     * delete a file.  note that the value of the file must be a local path name, such as "C:\Program Files\Test.txt".
     */

    public int deleteFile(String file) throws ServiceException {
	// Same reboot handling as copyFile.
	int retCode = win32DeleteFile(file);
	// get service for posting reboot request, if required
	if (retCode==1) {
	    SystemUtilService suSvc = (SystemUtilService)getServices().getService("systemUtilService");
	    if (suSvc!=null) {
		suSvc.setRebootRequired(true);
	    }
	}
	return retCode;
    }


    public native FileAttributes getFileAttributes(String file) throws ServiceException;


    public native String getFileOwner(String file) throws ServiceException;


    public native String getFileOwnerGroup(String file) throws ServiceException;

    /**
     * get the platform-specific name of the directory from which native libraries could be loaded into the VM.
     */
    protected native String getLibraryDirectory() throws ServiceException;


    /**
     * return the specified named directory.  os_main is the windows
     * directory without a trailing separator.
     */
    public String getNamedDirectory(String dirName) throws ServiceException {
	// Names other than os_main are handled by the superclass; os_main is never looked up there.
	String namedDir= "";
	if (dirName.equals(OS_MAIN_DIR)) {
	    namedDir = win32GetWindowsDirectory();
	    // Exactly one trailing separator is removed, so "C:\WINDOWS\" becomes "C:\WINDOWS"; a root
	    // such as "C:\" would become "C:".
	    if (namedDir.endsWith("/") || namedDir.endsWith("\\") ||
		namedDir.endsWith(File.separator)) {
		namedDir = namedDir.substring(0,namedDir.length() - 1);
	    }
	} else {
	    namedDir = super.getNamedDirectory(dirName);
	}
	return namedDir;
    }


    public native String getPartitionFormat(String drive) throws ServiceException;


    public native long getPartitionFreeSpace(String drive) throws ServiceException;


    public native String[] getPartitionNames() throws ServiceException;


    public native int getPartitionType(String drive) throws ServiceException;


    /**
     * get the standard install directory for this platform.
     */
    protected native String getStandardInstallDirectory() throws ServiceException;


    public int getSystemCompatibility() {
	// 0 unless the platform check succeeds; a failed check is logged and also gives 0.
	int compat = 0;
	try {
	    boolean isNT4 = Win32Platform.isCompatibleWith(1, 1);
	    if (isNT4) {
		compat = 5;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return compat;
    }


    /**
     * get the platform-specific temp directory.  e.g. c:\temp
     */
    protected native String getTempDirectory() throws ServiceException;


    /**
     * initialized this service.
     */
    protected void initialized() {
	super.initialized();

	// load win32ppk.dll
	try {
	    // A failure to load the dll is only printed, so the service still starts and later native
	    // calls fail instead.
	    Win32Utils.loadDLL(getResource(Win32Utils.getJNIDLLResourceName()), Win32Utils.getJNIDLLName());
	} catch (Exception e) {
	    System.out.println(
		LocalizedStringResolver.resolve(
		"com.installshield.wizard.platform.win32.i18n.Win32Resources",
		"serviceCannotLoadJniDll",
		new String[] {
		    "fileService",
		    Win32Utils.getJNIDLLName()
		}));
	    e.printStackTrace();
	}
    }


    public native boolean isDirectoryWritable(String dir);

    
    /**
     * rename a file.
     */
    public int moveFile(String source, String destination, boolean overwrite) throws ServiceException {
	// Same reboot handling as copyFile.
	int retCode = win32MoveFile(source, destination, overwrite);
	// get service for posting reboot request, if required
	if (retCode==1) {
	    SystemUtilService suSvc = (SystemUtilService)getServices().getService("systemUtilService");
	    if (suSvc!=null) {
		suSvc.setRebootRequired(true);
	    }
	}
	return retCode;
    }


    /**
     * adjust the milliseconds that Java wants to a 100s of nanoseconds that Win32 wants.
     */
    private long normalizeDate(long millis) {

	// count milliseconds from midnight, January 1, 1970

        Calendar calendar = new GregorianCalendar();
	// Only year, month and day are set; the time of day stays at the current time in both dates,
	// so it cancels out in the difference.
	calendar.set(1601, 0, 1);  // calendar months begin at 0
	long millis1601 = calendar.getTime().getTime();

	calendar.set(1970, 0, 1);  // calendar months begin at 0
	long millis1970 = calendar.getTime().getTime();

	// increase millis since midnight, January 1, 1970 by number of millis
	// between midnight, January 1, 1601 and midnight, January 1, 1970.
	millis += (millis1970 - millis1601);	// unix

	// return value in 100s of nanoseconds
	return (millis * 10000); // nt
    }


    /**
     * set all the attributes on the object.
     */
    public native void setFileAttributes(String file, FileAttributes attr) throws ServiceException;


    public void setFileCreated(String file, long date) throws ServiceException {
	// Java passes milliseconds since 1970, and normalizeDate turns them into the 100 ns count
	// since 1601 that the native call takes.
	win32SetFileCreated(file, normalizeDate(date));
    }


    public void setFileExecutable(String file) throws ServiceException {
	// verify that file exists
	File f = new File(file);
	// The only check is that the file exists; no executable bit is set on Win32, and a missing
	// file gives error 399.
	if (!f.isFile()) {
	    throw new ServiceException(399,
		LocalizedStringResolver.resolve(
		"com.installshield.wizard.platform.win32.i18n.Win32Resources",
		"Win32FileServiceImpl.fileDoesNotExist", new String[]{file}));

	}
	// nothing else to do on Win32

    }

    public void setFileModified(String file, long date) throws ServiceException {
	win32SetFileModified(file, normalizeDate(date));
    }


    public native void setFileOwner(String file, String user) throws ServiceException;


    public native void setFileOwnerGroup(String file, String group) throws ServiceException;


    public void setFileTimes(String file, long created, long modified, long accessed) throws ServiceException {
	// Each of the three times is converted separately, so any of them may differ.
	win32SetFileTimes(file, normalizeDate(created), normalizeDate(modified), normalizeDate(accessed));
    }


    public native boolean supportsLongFileNames(String drive);


    private native int win32CopyFile(String source, String sink, boolean overwrite) throws ServiceException;


    /**
     * delete a directory from the filesystem.
     */

    private native int win32DeleteDirectory(String source, boolean withFiles, boolean deleteReadOnly) throws ServiceException;


    /**
     * delete a file.  note that the value of the file must be a local path name, such as "C:\Program Files\Test.txt".
     */

    public native int win32DeleteFile(String file) throws ServiceException;


    public native boolean win32EnableAbort(boolean enable);


    protected native String win32GetWindowsDirectory();


    /**
     * rename a file.
     */

    private native int win32MoveFile(String source, String sink, boolean overwrite) throws ServiceException;


    private native void win32SetFileCreated(String file, long date) throws ServiceException;


    private native void win32SetFileModified(String file, long date) throws ServiceException;


    private native void win32SetFileTimes(String file, long created, long modified, long accessed) throws ServiceException;
}
