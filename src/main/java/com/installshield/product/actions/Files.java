package com.installshield.product.actions;

import com.installshield.archive.BuildEvent;
import com.installshield.archive.BuildListener;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.product.Locatable;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionEvent;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringResolverUtil;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Installs, replaces and uninstalls a set of files.
 */
public class Files extends ProductAction implements BuildListener,Locatable {
	//	CONSTANTS
	public static final String CREATE_FILE = "createFile";
	public static final String REPLACE_FILE = "replaceFile";
	public static final String DELETE_FILE = "deleteFile";

	public static final int ARCHIVE_RESOURCES = 0;
	public static final int EXTERNAL_RESOURCES = 1;

	protected static final String	CANT_SET_ATTRIBUTES_FLAG = "cantSetAttributes";
	protected static final String	CANT_SET_FILE_TIMES_FLAG = "cantSetFileTimes";
	protected static final String	CANT_SET_OWNER_FLAG = "cantSetFileOwner";
	protected static final String	CANT_SET_GROUP_FLAG = "cantSetFileGroup";	
	protected static final String REPLACE_EXISTING = "replaceExistingResponse";
	protected static final String REPLACE_NEWER = "replaceNewerResponse";
	protected static final String REMOVE_EXISTING = "removeExistingResponse";
	protected static final String REMOVE_MODIFIED = "removeModifiedResponse";
	protected static final String YES = "$L(com.installshield.wizard.i18n.WizardResources, yes)";
	protected static final String YES_TO_ALL = "$L(com.installshield.wizard.i18n.WizardResources, yesToAll)";
	protected static final String NO = "$L(com.installshield.wizard.i18n.WizardResources, no)";
	protected static final String NO_TO_ALL = "$L(com.installshield.wizard.i18n.WizardResources, noToAll)";
	protected static final String CANCEL = "$L(com.installshield.wizard.i18n.WizardResources, cancel)";
	protected static final String YES_RESPONSE = "yes";
	protected static final String YES_TO_ALL_RESPONSE = "yesToAll";
	protected static final String NO_RESPONSE = "no";
	protected static final String NO_TO_ALL_RESPONSE = "noToAll";

	// the name of the owner of the files
	private String owner = "";
	// the name of the group that owns the files
	private String group = "";
	// Specifies where to install these files at runtime
	private String installLocation = null;
	// Files in this set
	private Vector files = new Vector();
	// where we store the files
	private int storedAs = ARCHIVE_RESOURCES;
	
	// the location of external resources
	private String externalResourceLocation = "";
	// the id of the media containing external resources
	private int externalResourceMediaId = 1;

	// The total number of bytes installed.
	// any value < 0 means build() must be run first
	protected long totalBytes = -1;

	// these are used by the installer to locate the files to be installed
	protected int archiveIndexOffset = -1;
	protected int archiveIndexLength = -1;

	// ProductBuilder adds elements to files Vector, but during buildtime listeners
	// might try and access it by getFilesCount(), getFile(), or getFiles()
	private boolean building = false;
	
	// the list of installed files
	protected InstalledFiles	installed = null;

	// buf is used by copy(). we allocate once rather than newing each time
	private byte[] buf = new byte[10240];

	// estimated install time, used for progress updates
	protected int timeToInstall = 0;

	// native services availability
	// this is true until we get proof that they are NOT available
	private boolean	nativeServicesAvailable = true;

	public void addFile (SourceFile file) {
		files.addElement (file);
	}

	public void build(ProductBuilderSupport support) {
		buildImpl (null, support, getServices ());
	}

	private boolean buildCanceled (ProductBuilderSupport support) {
		return support != null && support.isBuildCanceled ();
	}

	/**
	 * Adds <code>file</code> to the files in <code>list</code> if <code>list</code>
	 * is non-<code>null</code>. Otherwise adds <code>file</code> and the contents of <code>file</code>
	 * to the archive.
	 */
	protected final void buildFile (String origPattern,
					SourceFile file,
					FileAttributes attributes,
					ProductBuilderSupport support,
					String fileSetRoot,
					Vector list,
					WizardServices services) {

		// A name that cannot be resolved is skipped silently, with nothing logged.
		String fileNameResolved = StringResolverUtil.resolveString (file.getFileName (), "files", support, this, services);
		
		if (fileNameResolved == null) {
			// Unable to resolve the file name.
			return;
		}
		
		File nextFile = new File (fileNameResolved);
		String filePathName = nextFile.getAbsolutePath ();

		if (nextFile.isFile ()) {
			try {
				String fileName = FileUtils.getName (filePathName);
				// The search pattern matches against file names, not paths.
				String pattern = origPattern;
				boolean usingSearchPattern = false;
				// A blank pattern means every file matches. A non-GNU pattern is converted first,
				// and it is always matched against the bare file name.
				if (pattern != null && pattern.trim ().length () != 0) {
					// Don't need to translate if user entered a GNU pattern
					if (!file.isUsingGNUPattern ()) {
						pattern = translateToGNUPattern (pattern);
					}
					usingSearchPattern = true;
				}

				// For recursive directory adds, the file set root is trimmed
				// from the path.
				String relSubPathName = (fileSetRoot != null ? filePathName.substring (fileSetRoot.length ()) : fileName);

				// List mode only describes entries as Properties. It never touches the archive or
				// totalBytes, and support may be null in this mode.
				if (list != null) {

					// Queuing method, called by buildList(), uses Properties to queue
					// up the files instead of adding them to the archive.

					if (usingSearchPattern == false || Rex.matches (fileName, pattern)) {
                        Properties archiveEntry = new Properties ();
                        archiveEntry.put ("sourceName", FileUtils.normalizeFileName (nextFile.getAbsolutePath ()));
                        archiveEntry.put ("targetName", relSubPathName);
                        archiveEntry.put ("size", new Long (nextFile.length ()));
                        archiveEntry.put ("lastModified", new Long (nextFile.lastModified ()));
						archiveEntry.put ("fileType", new Integer (file.getFileType ()));
						archiveEntry.put ("entryType", new Integer (file.getEntryType ()));
						archiveEntry.put ("includeSubdirs", new Boolean (file.getIncludeSubdirs ()));
						list.addElement (archiveEntry);
					}

				}
				else {
					// Actually build entry
					if (usingSearchPattern == false || Rex.matches (fileName, pattern)) {
						FileAttributes actualAttributes = initializeSourceFileForBuild (file, attributes, services);

						// Create the Archive entry
						ArchiveIndexEntry entry = null;
						if (storedAs == ARCHIVE_RESOURCES) {
							URL url = new URL ("file", "", -1, FileUtils.normalizeFileName (nextFile.getAbsolutePath ()));
							// Archive names always use '/', whatever the build platform's
							// separator. install() converts them back.
							entry = support.putIndexedResource (url, getArchiveIndexEntryType (file), relSubPathName.replace(File.separatorChar, '/'), actualAttributes, nextFile.lastModified(), new byte[0]);
						}
						else if (storedAs == EXTERNAL_RESOURCES) {
							URL url = new URL ("file", "", -1, FileUtils.normalizeFileName (nextFile.getAbsolutePath ()));
							entry = support.putExternalResource (url, getArchiveIndexEntryType (file), relSubPathName.replace(File.separatorChar, '/'), actualAttributes, nextFile.lastModified (), externalResourceLocation, new byte[0], externalResourceMediaId);
						}

						// entry stays null if storedAs is neither of the two constants.
						this.totalBytes += entry.size;
					}
				}
			}
			catch (RegExprSyntaxException e) {
				logEvent (support, this, "wrn", "Invalid regular expression: " + e.getMessage ());
			}
			catch (IOException e) {
				logEvent (support, this, "err", e);
			}
		}
		else if (nextFile.isDirectory ()) {
			String[] fileList = nextFile.list ();
			
			// An empty directory is only reported when support is non-null, since the message goes
			// straight to support.
			if ((fileList != null) && (fileList.length == 0) && (support != null)) {
				support.logEvent (this, "wrn", "Directory " + nextFile.getAbsolutePath () + " does not contain any files");
			}
			else if (!file.isDirectoryTree ()) {
				// only add files in the current dir... don't recurse
				boolean foundFileInDir = false;
				// The non-recursive case only checks for and warns about a directory with no plain
				// files. The actual adding happens in the loop below.
				for (int i = 0; i < fileList.length && !buildCanceled (support); i++) {
					File f = new File (nextFile, fileList[i]);
					if (f.isFile ()) {
						foundFileInDir = true;
					}
				}

				if ((foundFileInDir == false) && (buildCanceled (support) == false)) {
					logEvent (support, this, "wrn", "Directory " + nextFile.getAbsolutePath () + " does not contain any files");
				}
			}
			

			for (int i = 0; fileList != null && i < fileList.length && !buildCanceled (support); i++) {
				File f = new File (nextFile, fileList[i]);
				SourceFile sourceFile = new SourceFile (f.getAbsolutePath ());
				sourceFile.setUsingGNUPattern (file.isUsingGNUPattern ());

				if (f.isFile ()) {
					// Use direct source file entry type, regardless of file containing
					// directory entry type.
					sourceFile.setEntryType (SourceFile.FILE_ENTRY_TYPE);
					sourceFile.setFileType (file.getFileType ());
					sourceFile.setIncludeSubdirs (false);

					buildFile (origPattern, sourceFile, attributes, support, fileSetRoot, list, services);
				}
				else if (nextFile.isDirectory () && file.isDirectoryTree ()) {
					// Create directory entry in archive - always add as permanent file.

					try {
						if (list == null) {
							// Don't want any changes made to the original attributes
							// Especially because the attributes object is modified directly
							// for directory attributes
							FileAttributes currentAttributes = new FileAttributes ();
							
							// The attributes are cloned before bit 4096 is set to mark a
							// directory. The caller's object is shared by every entry, and setting
							// the bit on it directly would mark the plain files as directories
							// too.
							if (initializeSourceFileForBuild (file, attributes, services) != null) {
								currentAttributes = (FileAttributes)initializeSourceFileForBuild (file, attributes, services).clone ();
							}
							currentAttributes.setAttributeState (FileAttributes.DIRECTORY, true);

							String entryName = f.getAbsolutePath ();
							String relDirName = (fileSetRoot != null ? entryName.substring (fileSetRoot.length ()) : f.getName ());

							ArchiveIndexEntry entry = null;
							if (this.storedAs == ARCHIVE_RESOURCES) {
								URL url = new URL ("file", "", -1, f.getAbsolutePath ());
								entry = support.putIndexedResource (url, getArchiveIndexEntryType (file), relDirName.replace(File.separatorChar, '/'), currentAttributes, f.lastModified (), new byte[0]);
							}
							else if (this.storedAs == EXTERNAL_RESOURCES) {
								URL url = new URL ("file", "", -1, f.getAbsolutePath ());
								entry = support.putExternalResource (url, getArchiveIndexEntryType (file), relDirName.replace(File.separatorChar, '/'), currentAttributes, f.lastModified (), externalResourceLocation, new byte[0], externalResourceMediaId);
							}

							this.totalBytes += entry.size;
						}
					}
					catch (IOException e) {
						logEvent (support, this, "err", e);
					}

					sourceFile.setEntryType (SourceFile.DIRECTORY_ENTRY_TYPE);
					sourceFile.setFileType (file.getFileType ());
					sourceFile.setIncludeSubdirs (file.getIncludeSubdirs ());
					// The root is fixed once, at the first directory recursed into, and always
					// ends with a separator. The substring calls above depend on that.
					if (fileSetRoot == null) {
						fileSetRoot = filePathName + (!filePathName.endsWith (File.separator) ? File.separator : "");
					}

					if (buildCanceled (support) == false) {
						buildFile (origPattern, sourceFile, attributes, support, fileSetRoot, list, services);	
					}
				}
			}
		}
		else {
			logEvent (support, this, "err", "File does not exist: " + nextFile.getAbsolutePath ());
		}
	}
	
	public void buildFinished(BuildEvent event) {
		// totalBytes goes back to -1 after the build, so getRequiredBytes reports nothing until
		// totalBytes is set again.
		building = false;
		totalBytes = -1;
		event.getSupport ().removeBuildListener (this);
	}

	/**
	 * If <code>list</code> is non-<code>null</code>, then this method populates
	 * <code>list</code> with a description of each file in the build.  If <code>list</code> is <code>null</code>,
	 * the build actually takes place.
	 */
	private void buildImpl(Vector fileList, ProductBuilderSupport support, WizardServices services) {
		try {

		// List mode returns before building is set and before the build listener is registered, so
		// it leaves build state untouched.
		if (fileList != null) {
			int numFiles = files.size();

			for (int i = 0; i < numFiles; i++) {
				SourceFile file = (SourceFile)files.elementAt(i);

				buildFile (file.getPattern (), file, file.getAttributes (), support, null, fileList, services);				
			}
			return;
		}

		building = true;
		support.addBuildListener (this);
		
		//	there is no easy way to say "we don't know yet" for nativeServices...
		//	so this must be reset at every build.  otherwise nativeServices may be disabled
		//	from a previous build.
		nativeServicesAvailable = true;
		
			// Add the classes needed at install time to the product.

		support.putClass (SourceFile.class.getName());
		support.putClass (FilesBeanInfo.class.getName());
		support.putClass("com.installshield.product.actions.Files$InstalledFile");
		support.putClass("com.installshield.product.actions.Files$InstalledFiles");
		support.putClass("com.installshield.product.actions.Files$NativeAsciiInputStream");

		support.putRequiredService("fileService");
		
		totalBytes = 0L; // the builder wants to know how many bytes will be installed

		// Offset and length are taken from the builder's index position before and after all
		// entries are added. Together they give the contiguous index slice install() walks.
		// Example: start 40, end 52 gives length 12.
		archiveIndexOffset = support.getCurrentArchiveIndexOffset();

		// Locked so that nobody changes the list while it is being walked. getFiles also returns
		// null while building is true.
		synchronized (files) {
			int numFiles = files.size();
			for (int i = 0; i < numFiles && buildCanceled (support) == false; i++) {
				SourceFile file = (SourceFile)files.elementAt(i);
				buildFile (file.getPattern (), file, file.getAttributes (), support, null, null, services);
			}
		}

		archiveIndexLength = support.getCurrentArchiveIndexOffset() - archiveIndexOffset;

		}
		catch (IOException e) {
			logEvent(this, "err", e);
		}
	}
	
	/**
	 * Returns an enumeration of Properties entries for each file in the build,
	 * including the installed name for each file.
	 *
	 */
	public Enumeration buildList (WizardServices services) {
		Vector fileList = new Vector ();
		buildImpl (fileList, null, services);
		return fileList.elements ();
	}
	
	public void buildStarted(BuildEvent event) {
	}

	/**
	 * <code>timePerEntry</code> is part of estimated time calculation (see below).
	 */
	private int calculateTimeToInstall(int numEntries, long numBytes) {
		// Each entry counts 0.25 and each byte 2.5e-7, rounded separately, with a minimum of 1.
		// Example: 100 entries and 10,000,000 bytes give 25 + round(2.5)=3, so 28.
		float timePerEntry = (float)0.25;

		// time spent installing files changes with the number of bytes.
		float timePerByte = ((float)2.5 / 10000000);

		return Math.max(1, Math.round(numEntries * timePerEntry) + Math.round(numBytes * timePerByte));
	}

	/** 
	 * @return if it is OK to copy the <code>write</code> file
	 * @throws ServiceException
	 */
	protected boolean canCopyFile (File write, int replaceOption, long internalLastModified, ProductActionSupport support) throws ServiceException {
		
		// initialize replace option
		// otherwise the responses read below would be null
		if (getValue(REPLACE_EXISTING) == null) {
			setValue(REPLACE_EXISTING, "unspecified");
		}
		
		if (getValue(REPLACE_NEWER) == null) {
			setValue(REPLACE_NEWER, "unspecified");
		}
				
		// if file doesn't exist, go the easy route.
		if (write.exists() == false) {
			return true;
		}
		
		// don't worry if it's ok to replace. just do it.
		if (replaceOption == 1) {
			return true;
		}
		
		// never replace files.
		else if (replaceOption == 2) {
			return false;
		}

		// replace if file is newer
		else if (replaceOption == 3) {
			return (compareDates(internalLastModified, write.lastModified()) > 0);
		}
		
		// we must refresh the value
		else if (replaceOption == 4) {
			// prompt if the file on disk is newer than the one we're going to install
			if (compareDates(internalLastModified, write.lastModified()) < 0) {
				refreshReplaceNewerResponse(write);
				String response = (String)getValue(REPLACE_NEWER);
				return (response.equals(YES_RESPONSE) || response.equals(YES_TO_ALL_RESPONSE));	
			}
			
			// replace that file
			else {
				return true;	
			}
		}
		
		// we must refresh the value
		else if (replaceOption == 5) {
			// prompt if the file on disk is newer than the one we're going to install
			if (compareDates(internalLastModified, write.lastModified()) < 0) {

				refreshReplaceNewerResponse(write);
				String response = (String)getValue(REPLACE_NEWER);
				return (response.equals(YES_RESPONSE) || response.equals(YES_TO_ALL_RESPONSE));	
			}
			else {
				// else refresh REPLACE_EXISTING. do something based on response
				boolean fileIsOlder = compareDates(internalLastModified, write.lastModified()) > 0;
				refreshReplaceExistingResponse(write, fileIsOlder);
				String response = (String)getValue(REPLACE_EXISTING);
				return (response.equals(YES_RESPONSE) || response.equals(YES_TO_ALL_RESPONSE));	
			}		
		}
		else {
			// illegal replace option!!!  log it, but don't replace file.  that's "safest" thing to do.
			support.logEvent(this, "err", 
				LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources",
				"Files.illegalReplaceOption",
				new String[] { String.valueOf(replaceOption) } ));
				
			return false;
		}
	}
	
	
	/** 
	 * @return if it is OK to copy the <code>write</code> file
	 * @throws IOException
	 * @throws ServiceException
	 */
	protected boolean canCopyFile (
		File write, 
		int replaceOption, 
		ArchiveIndexAccessor source, 
		int num, 
		ProductActionSupport support
		) throws ServiceException, IOException {
		long lastModified = source.getLastModified (num);
		return canCopyFile (write, replaceOption, lastModified, support);
	}
	
	
	/** 
	 * @return if it is OK to remove the <code>write</code> file
	 * @throws ServiceException
	 */	
	protected boolean canRemoveFile (File write, int removeOption, long internalLastModified, ProductActionSupport support) throws ServiceException {
		// initialize remove option
		// otherwise the responses read below would be null
		if (getValue(REMOVE_EXISTING) == null) {
			setValue(REMOVE_EXISTING, "unspecified");
		}
		
		if (getValue(REMOVE_MODIFIED) == null) {
			setValue(REMOVE_MODIFIED, "unspecified");
		}
				
		// if file doesn't exist, go the easy route.
		if (write.exists() == false) {
			return false;
		}
		
		// always remove files.
		if (removeOption == 1) {
			return true;
		}
		
		// never remove files.
		else if (removeOption == 2) {
			return false;
		}
		// remove if it matches the date it was installed.
		else if (removeOption == 3) {
			// Option 3 removes a file only if it is unchanged since install, within one second.
			return (compareDates(internalLastModified, write.lastModified()) == 0);
		}
		// prompt if modified
		else if (removeOption == 4) {
			long	externalModifiedTime = write.lastModified();
			String	fname = write.getAbsolutePath();
			
			logDebugEvent(fname + "internal last modified = " + internalLastModified);
			logDebugEvent(fname + " last modified = " + externalModifiedTime);
									
			// prompt if modified
			if (compareDates(internalLastModified, externalModifiedTime) != 0) {
				refreshRemoveModifiedResponse(write);
				String response = (String)getValue(REMOVE_MODIFIED);
				return (response.equals(YES_RESPONSE) || response.equals(YES_TO_ALL_RESPONSE)); 
			}
			else
				return true; // dont prompt user
		}
		// prompt if file/dir we remove is modified or already exists
		else if (removeOption == 5) {
			// if modified (give priority to modified, since that's more serious), prompt to remove it
			if (compareDates(internalLastModified, write.lastModified()) != 0) {
				refreshRemoveModifiedResponse(write);
				String response = (String)getValue(REMOVE_MODIFIED);
				return (response.equals(YES_RESPONSE) || response.equals(YES_TO_ALL_RESPONSE)); 
			}
			// if the file exists, prompt to remove it
			else {
				refreshRemoveExistingResponse(write);
				String response = (String)getValue(REMOVE_EXISTING);
				return (response.equals(YES_RESPONSE) || response.equals(YES_TO_ALL_RESPONSE)); 
			}
		}
		else {
			// illegal remove option!!!  log it, but don't remove file.  that's "safest" thing to do.
			support.logEvent(this, "err", 
				LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources",
				"Files.illegalRemoveOption",
				new String[] { String.valueOf(removeOption) } ));
			return false;
		}
	}

	protected int compareDates (long date1, long date2) {
		long diff = date1 - date2;
		// Timestamps within one second of each other count as equal, which absorbs the coarse
		// timestamps of some file systems. Example: 5000 and 4200 give 0, while 5000 and 3500 give
		// 1.
		if (Math.abs(date1 - date2) <= 1000) { // ignore if dates within 1 sec of each other.
			return 0;
		}
		else if (diff > 0) {
			return 1;
		}
		else {
			return -1;
		}
	}
	
	/**
	 * Copy bytes from <code>srcStream</code> to <code>destFile</code>.
	 */
	protected int copy (InputStream srcStream, String destFile, MutableOperationState opState) throws IOException {
		int totalCopied = 0;
		FileOutputStream destStream = null;


		try {
			destStream = new FileOutputStream (destFile);
			int bytesRead = 0;

			// checkOperationState is tested before each read, so a cancel stops the copy and
			// leaves a partly written file. Progress advances by each chunk read.
			while (checkOperationState(opState) && (bytesRead = srcStream.read (buf)) != -1) {
				destStream.write(buf, 0, bytesRead);
				totalCopied += bytesRead;
				opState.updatePercentComplete(timeToInstall, bytesRead, totalBytes);
			}
		}
		finally {
			if (destStream != null) {
				destStream.close ();
			}
		}

		return totalCopied;
	}

		/**
		 * If Java can't write the destination, use the native file service.
		 *
		 * first, copy to a temp file
		 * then, set attributes and file times on the temp file
		 * finally, move the temp file to the destination location with the file service
		 */
	protected final void copyFileWithFileService (InputStream is, File destination, MutableOperationState opState, FileService fileService, ArchiveIndexAccessor index, int num, ProductActionSupport support) throws IOException, ServiceException {
			// copy the file to a temp file using InputStream

		String tempFileName = null;
		
		// create and clear "temp" file location
		tempFileName = FileUtils.createTempFile();		// this returns a removeable file
		
		// copy remote resource to locally-accessible "temp" file location
		copy(is, tempFileName, opState);

		// Attributes and times are set on the temp file before the move, because the Java copy has
		// already closed it.
		if (opState.isCanceled() == false) {
			setAttributes(tempFileName, index, num, fileService, support);
			setFileTimes(tempFileName, index, num, fileService, support);
		}

			// move the file with the service
		moveFileWithFileService(tempFileName, destination, opState, fileService, index, num, support);

		FileUtils.clearTempFile(tempFileName);		
	}

	/**
	 * Create all dirs in <code>file</code>, including any non-existent parents.
	 *
	 * @param file a <code>File</code> dir object
	 * @return a <code>String</code> array of absolute paths to dirs that we create here
	 */
	protected String[] createDirs (File file) throws IOException {
		// Climbs from the target up to the first existing ancestor, pushing each missing level.
		// Popping then creates them from the outermost in. Example: with /a existing, /a/b/c
		// creates /a/b, then /a/b/c.
		Stack missingDirs = new Stack();

		File next = file;
		String parentFilename;
			// first build stack of dirs that need to be created.

		while (next != null && next.exists() == false) {
			missingDirs.push(next);
			parentFilename = next.getParent();
			next = parentFilename != null ? new File(parentFilename) : null;
		}

		Vector createdDirs = new Vector();

			// now pop and create, outermost first
				
		while (missingDirs.isEmpty() == false) {
			File nextMissingDir = (File)missingDirs.pop();

			// Rechecked before mkdir because a directory may have appeared since the stack was
			// built. Only directories actually created are returned.
			if (nextMissingDir.exists() == false) {
				if (nextMissingDir.mkdir() == false) {
					throw new IOException(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","Files.couldNotCreateDir",new String[] {nextMissingDir.getAbsolutePath()}));	
				}

				createdDirs.addElement(nextMissingDir.getAbsolutePath());
			}
		}

		String[] dirNames = new String[createdDirs.size()];
		createdDirs.copyInto(dirNames);
		return dirNames;
	}

	protected boolean deleteDirWithFileService (File directoryName) {
		boolean ok = false;

			// we only support remove on services if java.file can't do the delete

		try {
			FileService	fileService = (FileService)this.getService("fileService");
			if (fileService != null) {
				// A return code of 0 counts as success.
				ok = (fileService.deleteDirectory(directoryName.getAbsolutePath()) == 0);
			}
		}
		catch (ServiceException e) {
		}

		return ok;
	}

	/**
	 * error handling model: we don't throw an error, since this code is run during
	 * uninstall, and failure just means that a user has to delete a file manually.
	 */
	protected boolean deleteFileWithFileService (File destination) {

			// we only support remove on services if java.file can't do the delete

		boolean ok = false;

		try {
			FileService	fileService = (FileService)this.getService("fileService");
			if (fileService != null) {
				// Success means only that no ServiceException was thrown. The service's result is
				// not checked.
				fileService.deleteFile(destination.getAbsolutePath());
				ok = true;
			}
		}
		catch (ServiceException e) {
			logEvent (this, "wrn", e.getMessage ());
		}

		return ok;
	}
	
	/**
	 * Deletes the file using plain Java.
	 */
	protected boolean deleteWithFile (File file) {
		return file.delete ();
	}

	
	
	/** 
	 * Format a description of a file.  Used to show the user info about
	 *		a file that is being copied/replaced/etc.
	 */
	protected final String formatCaption (String fileDesc) {
		// Shortens the caption to 50 characters, trimming the name and the path separately.
		// Example: a 40-character name becomes 30 + "..." (33), and a long path becomes 13 + "..."
		// (16), giving 16 + 1 + 33 = 50. With a 20-character name, the 13 spare characters go to
		// the path: 26 + "...", giving 29 + 1 + 20 = 50.
		int WIDTH = 50;
		int MIN_FILENAME_WIDTH = 33;
		int MIN_PATH_WIDTH = 16;
		String THREE_DOTS = "...";

		// if length short enough, just return it
		if (fileDesc.length() <= WIDTH) {
			return fileDesc;
		}

		int lastSlashPos = fileDesc.lastIndexOf(File.separator);
		String caption = "";
		
		// if has slash, shorten the path and the file name separately
		if (lastSlashPos > 0) {
			String shortFileName = null;
			String shortPath = null;
			String fullFileName = fileDesc.substring(lastSlashPos + 1);
			String fullPath = fileDesc.substring(0, lastSlashPos);
			
			// maybe filename is too long. truncate if necessary
			if (fullFileName.length() <= MIN_FILENAME_WIDTH) {
				shortFileName = fullFileName;	
			}
			else {
				shortFileName = fullFileName.substring(0, MIN_FILENAME_WIDTH - THREE_DOTS.length()) + THREE_DOTS;	
			}

			// find number of remaining chars we can use
			int remChars = MIN_FILENAME_WIDTH - shortFileName.length();

			// maybe path is too long. truncate if necessary
			if (fullPath.length() <= MIN_PATH_WIDTH) {
				shortPath = fullPath;	
			}
			else {
				shortPath = fullPath.substring(0, remChars + MIN_PATH_WIDTH - THREE_DOTS.length()) + THREE_DOTS;
			}	
			
			// build string			
			caption = shortPath + File.separator + shortFileName;
		}
		// no slash, but too long: truncate it
		else {
			caption = fileDesc.substring(0, WIDTH - THREE_DOTS.length()) + THREE_DOTS;	
		}

		return caption;	
	}

	/**
	 * Returns the archive index offset and length for this action's set 
	 * of files, in the form of <offset>/<length>.
	 *
	 */
	public String getArchiveIndexEntry() {
		String retValue = null;
		// Both parts must have been set. Otherwise null is returned rather than "-1/-1".
		if ((archiveIndexOffset >= 0) && (archiveIndexLength >= 0)) {
			retValue = String.valueOf(archiveIndexOffset) + "/" + String.valueOf(archiveIndexLength);
		}
		return retValue;
	}

	/**
	 * Binary files are stored as type 2 and copied unchanged; all other files
	 * are stored as type 0 and get their line terminators translated on install.
	 */
	private int getArchiveIndexEntryType (SourceFile file) {
		// Only file type 2 maps to stream type 2, which is copied unchanged. Every other file type
		// maps to 0, which install() translates as LF-terminated text.
		if (file.getFileType() == SourceFile.BINARY_FILE_TYPE) {
			return 2;
		}
		else {
			return 0;
		}
	}

	public int getEstimatedTimeToInstall() {
		return calculateTimeToInstall(archiveIndexLength, totalBytes);
	}

	public int getEstimatedTimeToReplace() {
		return calculateTimeToInstall(archiveIndexLength, totalBytes);
	}

	/**
	 * @see #setExternalResourceLocation
	 */
	public String getExternalResourceLocation() {
		return externalResourceLocation;
	}

	/**
	 * Gets the media ID where external resources are located.
	 * By default this is 1.
	 *
	 * @return an <code>int</code> media ID.
	 */
	public int getExternalResourceMediaId () {
		return externalResourceMediaId;
	}

	public SourceFile getFile(int index) {
		return (SourceFile)files.elementAt(index);
	}

	public SourceFile[] getFiles() {
		// Returns null while a build is running, so that callers never see a list that is still
		// being filled.
		if (building) {
			return null;
		}
		SourceFile[] fileArray = new SourceFile[files.size()];
		files.copyInto(fileArray);
		return fileArray;
	}

	public int getFilesCount() {
		return files.size();
	}

	public String getGroup() {
		return group;
	}

	public String getInstallLocation () {
		return installLocation;
	}

	public String getOwner() {
		return owner;
	}

      public RequiredBytesTable getRequiredBytes() throws ProductException {
		RequiredBytesTable table = new RequiredBytesTable();
		
		if (totalBytes != -1) {
			table.addBytes (getProductTree().getInstallLocation(this), totalBytes);
		}

		return table;
	}

	/**
	 * Gets a <code>RequiredBytesTable</code> which includes the number of bytes
	 * that will be installed by this bean.
	 * 
     * @return required bytes table
     * @throws ProductException
     */
	public RequiredBytesTable getRequiredBytesForReplace() throws ProductException {
		RequiredBytesTable table = new RequiredBytesTable();
		
		if (totalBytes != -1) {
			table.addBytes (getProductTree().getInstallLocation(this), totalBytes);
		}

		return table;
	}

	/**
	 * Gets the type of storage used within the installer executable.
	 *
	 * @return an <code>int</code> for internal storage type, or external storage type.
	 */
	public int getStoredAs() {
		return storedAs;
	}
	
	/**
	 * Returns the number of bytes in this set of files.
	 * 
     * @return total byte count
     */
	public long getTotalBytes() {
		return totalBytes;
	}

	
	/**
	 * @param s the String is a key to get value from the services.
	 */
	protected Object getValue(String s) {
		return getServices().getValue(s);
	}
	
	/**
	 * Java File API does not allow us to read/modify file attributes.
	 * So if fileAttributes is null, and nativeServices are available,
	 * then it retrieves the attributes from the native file service.
	 *
	 * also disables native services if it encounters an unavailable service.
	 *
	 * @param sourceFile SourceFile
	 */
	protected final FileAttributes initializeSourceFileForBuild (SourceFile sourceFile, FileAttributes attrs, WizardServices services) throws IOException {
	
	//	if nativeServices are required AND that service is available ...
	//	then use the native service to retrieve the source file attributes

	if (nativeServicesAvailable && attrs == null) {
		// Attributes are fetched from the native service only when none were given. Any
		// ServiceException disables the service for the rest of the build. Code 305 is then
		// ignored and null is returned; other codes are rethrown as IOException.
		try {
			FileService	fileService = (FileService)getService("fileService");

			attrs = fileService.getFileAttributes(services.resolveString(sourceFile.getFileName()));
		}
		catch (ServiceException e) {
				// there is no point in continuing to try to get the service.
			nativeServicesAvailable = false;
			
			if (e.getErrorCode() != 305) {
				throw new IOException(e.toString());
			}
		}
	}
	
	return attrs;
}

	
	public void install(ProductActionSupport support) throws ProductException {
		String installLocation = getProductTree ().getInstallLocation (this);
		boolean error = false;
		MutableOperationState opState = support.getOperationState ();

		timeToInstall = getEstimatedTimeToInstall ();

		try {
			// Create the installed file manifest...
			installed = new InstalledFiles();
			// ... and need to put it in the uninstall resource list!
			String installedUninstResName = this.getBeanId() + "/installed";
			support.putUninstallerResource(installed.getIndexFileName(), installedUninstResName);
			support.removeUninstallerResourceExclusion(installedUninstResName);

			File file;
			int replaceOption = getProductTree ().getReplaceOption (this);

			ArchiveIndexAccessor index = getArchiveIndexAccessor ();
			FileService fileService = (FileService)getService ("fileService");
			
			String groupResolved = resolveString(group);
			String ownerResolved = resolveString(owner);

			int offsetEnd = archiveIndexOffset + archiveIndexLength;

			
			// first, build all dirs.
			// then, go through everything and do other stuff (copy, attr, etc.)
			for (int i = archiveIndexOffset; opState.isCanceled () == false && i < offsetEnd; i++) {

				FileAttributes attr = index.getAttributes (i);

				if (attr != null && attr.getAttributeState (FileAttributes.DIRECTORY)) {
					String fileToInstall = index.getFileName (i).replace('/', File.separatorChar);
					file = new File (installLocation, fileToInstall);

					if (!file.exists ()) {
							// this dir hasn't been added to the fileset before (otherwise it would exist)
						String[] missingDirs = createDirs(file);
						                       
							// add all created dirs to installed files registry
						for (int j = 0; j < missingDirs.length; j++) {
								// since we have no way of knowing what date we should apply to all these
								// directories, we just add them all as "directory created" to the uninstaller.
							installed.add(missingDirs[j], -1);
						}
					}
					
					setAttributes (file.getAbsolutePath (), index, i, fileService, support);

					if (groupResolved != null && groupResolved.length () > 0) {
						// Group and owner are applied only when they resolve to non-empty text.
						setFileGroup (file.getAbsolutePath(), groupResolved, fileService);
					}

					if (ownerResolved != null && ownerResolved.length () > 0) {
						setFileOwner (file.getAbsolutePath(), ownerResolved, fileService);
					}
					
					opState.updatePercentComplete (timeToInstall, index.getSize (i), totalBytes);
				}
			}

			// OK... now we've created all the directories -- time to install all the files.
			for (int i = archiveIndexOffset; opState.isCanceled () == false && i < offsetEnd; i++) {
				
				FileAttributes attr = index.getAttributes (i);

				if (attr != null && attr.getAttributeState (FileAttributes.DIRECTORY)) {
					// dirs already created in first stage
				}
				else {
						// Read the archive entry name, but make sure it's in the correct File path format
						String fileToInstall = index.getFileName (i).replace('/', File.separatorChar);
						file = new File (installLocation, fileToInstall);
	
						// A file that is skipped still advances progress by its size, so the
						// percentage reaches its end.
						if (canCopyFile (file, replaceOption, index, i, support)) {
	
							opState.setStatusDetail (formatCaption (file.getAbsolutePath ()));
	
							File containingDir = new File (file.getParent ());
							if (!containingDir.exists()) {
								String[] missingDirs = createDirs (containingDir);
	
								// add all created dirs to installed files registry
								for (int j = 0; j < missingDirs.length; j++) {
									// since we have no way of knowing what date we should apply to all these
									// directories, we just add them all as "directory created" to the uninstaller.
									installed.add(missingDirs[j], -1);
								}
							}
	
							try {
								InputStream is = null;
								if (storedAs == ARCHIVE_RESOURCES) {
									is = getIndexedResource (i).openStream();
								}
								else if (storedAs == Files.EXTERNAL_RESOURCES) {
									is = getExternalResource (i).openStream();
								}
	
								int lineTermination = index.getType(i);
								
								boolean javaCopyOK = false;
								
								try {					
									String destination = file.getAbsolutePath();
									
									// Entries of type 2 are copied byte for byte. Any other type
									// is passed through line-terminator translation, using the
									// type as the delimiter mode.
									if (lineTermination != 2) { // is *not* stream-only.. use to filter CR's before writing to disk
										is = new NativeAsciiInputStream (this, is, lineTermination);
									}
									
									copy(is, destination, opState);
									javaCopyOK = true;
								}
								catch (IOException e) {
									// If the Java write fails, the same stream, possibly partly
									// read already, is handed to the native file service. That
									// path sets attributes and times on its own temp file, which
									// is why javaCopyOK guards the calls below.
									copyFileWithFileService(is, file, opState, fileService, index, i, support);
								}
								finally {
									is.close();
								}
	
								// Times are set only after copy() has closed the file; closing
								// afterwards could overwrite the timestamp. They are also skipped
								// once the operation is canceled.
								if (javaCopyOK && !opState.isCanceled()) {
									setAttributes (file.getAbsolutePath (), index, i, fileService, support);
									setFileTimes (file.getAbsolutePath (), index, i, fileService, support);
								}
	
								if (groupResolved != null && groupResolved.length () > 0) {
									setFileGroup (file.getAbsolutePath(), groupResolved, fileService);
								}
	
								if (ownerResolved != null && ownerResolved.length () > 0) {
									setFileOwner (file.getAbsolutePath(), ownerResolved, fileService);
								}
	
								fireProductActionEvent (new ProductActionEvent (this, getParentComponent (), Files.CREATE_FILE, file));
							}
							finally {
								// add entry to manifest
								// done in finally so that we don't forget
								// to remove file if error occurs.
								installed.add(file.getAbsolutePath(), file.lastModified());
							}
						}
						else {
							opState.updatePercentComplete (timeToInstall, index.getSize (i), totalBytes);
						}
					}
			}
		}
		catch (IOException e) {
			logEvent(this, "err", e);
			error = true;
		}
		catch (ServiceException e) {
			logEvent(this, "err", e);
			error = true;
		}
		finally {
			// The finally block always clears the status line, whatever the outcome.
			support.getOperationState ().setStatusDetail ("");

			// make sure manifest file is finished
			if (installed != null) {
				try {
					// Closing writes the EOF marker, so the manifest stays readable even after an
					// error.
					installed.close();
				}
				catch (IOException e) {
					logEvent(this, "err", e);
					error = true;
				}
			}
		}


		if (error) {
			support.logEvent(this, "err",
		       LocalizedStringResolver.resolve ("com.installshield.product.i18n.ProductResources",
					"Files.installError", new String[] {getBeanId()}));
		}
	}

	/**
	 * Returns true if the build process is actively adding files to this object.
	 * This is necessary because building files is an asynchronous process, and
	 * other threads need to be told when build is/isn't happening.
	 *
	 */
	public boolean isBuilding () {
		return building;
	}
	
	/**
	 * Subclasses that handle directories implicitly
	 * can override this method to return a different value.
	 *
	 * @return determines if file is a directory when uninstalling
	 */
	protected boolean isDirectory(File f) {
		return f.isDirectory();
	}
	
	private void logDebugEvent(String message) {
		logEvent(this, WizardLog.subclassEvent("dbg", "files"), message);
	}

	private void logEvent(ProductBuilderSupport support, Object source, String type, Object obj) {
		if (support != null) {
			support.logEvent(source, type, obj);
		}
	}

	public static void main (String[] args) {
		new Files().testAscii(args);
	}

	// map the localized response to the actual response.
	private String mapResponse(String localizedString) {
		// Text that matches no localized choice is treated as yes.
		String response = YES_RESPONSE;
		if (localizedString.equals(resolveString(YES))) {
			response = YES_RESPONSE;
		}
		else if (localizedString.equals(resolveString(YES_TO_ALL))) {
			response = YES_TO_ALL_RESPONSE;
		}
		else if (localizedString.equals(resolveString(NO))){
			response = NO_RESPONSE;
		}
		else if (localizedString.equals(resolveString(NO_TO_ALL))) {
			response = NO_TO_ALL_RESPONSE;
		}
		return response;
	}

	protected void moveFileWithFileService (
						String tempFile, 
						File destinationFile, 
						MutableOperationState opState, 
						FileService fileService, 
						ArchiveIndexAccessor index, 
						int num,
						ProductActionSupport support
						) throws IOException, ServiceException {
		
		fileService.moveFile(tempFile, destinationFile.getAbsolutePath(), true);
	}

	// asks whether to remove an existing file, unless the response is already "yesToAll" or "noToAll"
	protected void refreshRemoveExistingResponse(File file) throws ServiceException {
		String response = (String)getValue(REMOVE_EXISTING);
		// A stored yesToAll or noToAll answers every later file without asking again. The string
		// is non-null because canRemoveFile initializes it.
		if (response.equals(YES_TO_ALL_RESPONSE) || response.equals(NO_TO_ALL_RESPONSE)) {
			// value already set
		}
		else{
			// set it
			setValue(REMOVE_EXISTING,
				mapResponse((String)getServices().getUserInput(
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","Files.removeExistingFile"),
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","Files.fileExisting",new String[] { file.getAbsolutePath() }),
					new Object[] {
						resolveString(YES),
						resolveString(YES_TO_ALL),
						resolveString(NO),
						resolveString(NO_TO_ALL)
					},
					resolveString(YES)
				))
			);
		}
	}

	// asks whether to remove a modified file, unless the response is already "yesToAll" or "noToAll"
	protected void refreshRemoveModifiedResponse(File file) throws ServiceException {
		String response = (String)getValue(REMOVE_MODIFIED);
		if (response.equals(YES_TO_ALL_RESPONSE) || response.equals(NO_TO_ALL_RESPONSE)) {
			// value already set
		}
		else{
			// set it
			setValue(REMOVE_MODIFIED,
				mapResponse((String)getServices().getUserInput(
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","Files.removeExistingFile"),
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","Files.fileModified",new String[] { file.getAbsolutePath() }),
					new Object[] {
						resolveString(YES),
						resolveString(YES_TO_ALL),
						resolveString(NO),
						resolveString(NO_TO_ALL)
					},
					resolveString(NO)
				))
			);
		}
	}	
		
	// asks whether to replace an existing file, unless the response is already "yesToAll" or "noToAll"
	protected final void refreshReplaceExistingResponse(File file, boolean olderFileExists) throws ServiceException {
		String response = (String)getValue(REPLACE_EXISTING);
		if (response.equals(YES_TO_ALL_RESPONSE) || response.equals(NO_TO_ALL_RESPONSE)) {
			// value already set
		}
		else{
			// set it
			String oldExistsMsg = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","Files.alreadyExist",new String[] { file.getAbsolutePath() });
			if (olderFileExists) {
				oldExistsMsg = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","Files.olderVersionExists",new String[] { file.getAbsolutePath() });
			}
			setValue(REPLACE_EXISTING,
				mapResponse((String)getServices().getUserInput(
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","Files.replaceExistingFile"),
					oldExistsMsg,
					new Object[] {
						resolveString(YES),
						resolveString(YES_TO_ALL),
						resolveString(NO),
						resolveString(NO_TO_ALL)
					},
					resolveString(YES)
				))
			);
		}
	}
	
	// asks whether to replace a newer file, unless the response is already "yesToAll" or "noToAll"
	protected final void refreshReplaceNewerResponse(File file) throws ServiceException {
		String response = (String)getValue(REPLACE_NEWER);
		if (response.equals(YES_TO_ALL_RESPONSE) || response.equals(NO_TO_ALL_RESPONSE)) {
			// value already set
		}
		else{
			// set it
			setValue(REPLACE_NEWER,
				mapResponse((String)getServices().getUserInput(
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","Files.replaceExistingFile"),
					LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources","Files.newerVersionExist",new String[] { file.getAbsolutePath() }),
					new Object[] {
						resolveString(YES),
						resolveString(YES_TO_ALL),
						resolveString(NO),
						resolveString(NO_TO_ALL)
					},
					resolveString(NO)
				))
			);
		}
	}

	public void removeFile(int index) {
		files.removeElementAt(index);
	}

	public void removeFile(SourceFile file) {
		files.removeElement(file);
	}

	public void removeFiles(int[] indices) {
		if (indices == null || indices.length <= 0) {
			return;
		}

		// Files are collected by index before any are removed. Removing by index in place would
		// shift the later positions. Example: removing {1,3} one at a time would take the original
		// item 4 as the second removal.
		SourceFile[] filesToRemove = new SourceFile[indices.length];
		SourceFile file;

		for (int i = 0; i < indices.length; i++) {
			file = getFile(indices[i]);
			filesToRemove[i] = file;
		}

		for (int i = 0; i < filesToRemove.length; i++) {
			removeFile(filesToRemove[i]);
		}
	}

	/**
	 * Replaces the files installed by <code>sourceAction</code> with the files of this action.
	 */
	public void replace (ProductAction sourceAction, ProductActionSupport support) throws ProductException {
		boolean error = false;
		Hashtable	createdDirs = new Hashtable();
		Vector		createdDirsList = new Vector();
		InstalledFiles	indexInstalledSource = null;
		
		try {
			// Files are written under the source action's install location, not this action's.
			String installLocation = sourceAction.getProductTree ().getInstallLocation (sourceAction);
			MutableOperationState opState = support.getOperationState ();

			timeToInstall = getEstimatedTimeToInstall ();
			File file;
			int replaceOption = getProductTree ().getReplaceOption (this);

			ArchiveIndexAccessor index = getArchiveIndexAccessor ();
			FileService fileService = (FileService)getService ("fileService");

			String ownerResolved = resolveString (owner);
			String groupResolved = resolveString (group);

			int terminator = archiveIndexOffset + archiveIndexLength;
			
			// Create the directories first, then copy the files in a second loop.
			for (int i = archiveIndexOffset; !opState.isCanceled () && i < terminator; i++) {
				FileAttributes attr = index.getAttributes (i);

				if (attr != null && attr.getAttributeState (FileAttributes.DIRECTORY)) {
					String fileToInstall = index.getFileName (i).replace('/', File.separatorChar);
					file = new File (installLocation, fileToInstall);

					if (!file.exists ()) {
							// this dir hasn't been added to the fileset before (otherwise it would exist)
						String[] missingDirs = createDirs(file);
		
							// remember all created dirs for the installed files registry
						for (int j = 0; j < missingDirs.length; j++)
						{
							// since we have no way of knowing what date we should apply to all these
							// directories, we just add them all as "directory created" to the uninstaller.
							createdDirs.put(missingDirs[j], new Long(-1));
							createdDirsList.addElement(missingDirs[j]);
						}
					}
						
					setAttributes (file.getAbsolutePath (), index, i, fileService, support);

					if (groupResolved != null && groupResolved.length () > 0) {
						setFileGroup (file.getAbsolutePath(), groupResolved, fileService);
					}

					if (ownerResolved != null && ownerResolved.length () > 0) {
						setFileOwner (file.getAbsolutePath(), ownerResolved, fileService);
					}
					
					opState.updatePercentComplete (timeToInstall, index.getSize (i), totalBytes);
				}
			}
			
			
			for (int i = archiveIndexOffset; !opState.isCanceled () && i < terminator; i++) {
				FileAttributes attr = index.getAttributes (i);

				if (attr != null && attr.getAttributeState (FileAttributes.DIRECTORY)) {
					// dirs already handled in the first loop
				}
				else {
						// Read the archive entry name, but make sure it's in the correct File path format
						String fileToInstall = index.getFileName (i).replace('/', File.separatorChar);
						file = new File (installLocation, fileToInstall);

						if (!canCopyFile (file, replaceOption, index, i, support)) {
							opState.updatePercentComplete (timeToInstall, index.getSize (i), totalBytes);
						}
						else {
							opState.setStatusDetail (formatCaption (file.getAbsolutePath ()));

							File containingDir = new File (file.getParent ());
							if (!containingDir.exists()) {
								String[] missingDirs = createDirs(containingDir);
								
									// remember all created dirs for the installed files registry
								for (int j = 0; j < missingDirs.length; j++)
								{
									// since we have no way of knowing what date we should apply to all these
									// directories, we just add them all as "directory created" to the uninstaller.
									createdDirs.put(missingDirs[j], new Long(-1));
									createdDirsList.addElement(missingDirs[j]);
								}
							}
		
							try {
								InputStream is = null;
								if (storedAs == ARCHIVE_RESOURCES) {
									is = getIndexedResource (i).openStream();
								}
								else if (storedAs == Files.EXTERNAL_RESOURCES) {
									is = getExternalResource (i).openStream();
								}

								int lineTermination = index.getType(i);
								
								boolean javaCopyOK = false;
								
								try {					
									String destination = file.getAbsolutePath();
									
									if (lineTermination != 2) { // is *not* stream-only.. use to filter CR's before writing to disk
										is = new NativeAsciiInputStream (this, is, lineTermination);
									}
									
									copy(is, destination, opState);
									javaCopyOK = true;
								}
								catch (IOException e) {
									copyFileWithFileService(is, file, opState, fileService, index, i, support);
								}
								finally {
									is.close();
								}
									// set attributes
								if (javaCopyOK && !opState.isCanceled()) {
									setAttributes (file.getAbsolutePath (), index, i, fileService, support);
									setFileTimes(file.getAbsolutePath(), index, i, fileService, support);
								}
		
								if (groupResolved != null && groupResolved.length () > 0) {
									setFileGroup (file.getAbsolutePath(), groupResolved, fileService);
								}
			
								if (ownerResolved != null && ownerResolved.length () > 0) {
									setFileOwner(file.getAbsolutePath(), ownerResolved, fileService);
								}
		
								fireProductActionEvent (new ProductActionEvent (this, getParentComponent (), REPLACE_FILE, file));							

							}
							finally {
								// Recorded in finally so that a file whose copy failed partway is
								// still listed and can be removed on uninstall.
								createdDirs.put(file.getAbsolutePath(), new Long(file.lastModified()));
								createdDirsList.addElement(file.getAbsolutePath());
							}
						}
				}
			}
			
			// Now merge the source action's installed registry with the entries created here
			// into a new registry for this action.

			support.getOperationState().setStatusDetail(
				LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
				"Files.updatingUninstallerInfo"));

			// The new manifest is created only after both copy loops have run. Its temp file is
			// then registered as this bean's uninstaller resource.
			installed = new InstalledFiles();
			// ... need to put it in the uninstall resource list!
			String installedUninstResName = this.getBeanId() + "/installed";
			support.putUninstallerResource(installed.getIndexFileName(), installedUninstResName);
			support.removeUninstallerResourceExclusion(installedUninstResName);

			// get source installed registry
			indexInstalledSource = new InstalledFiles(getResource(sourceAction.getBeanId() + "/installed"));

			// Merges the source action's manifest with the paths touched here. Untouched source
			// entries keep their old timestamp. Touched ones get the new timestamp and are removed
			// from createdDirs so they are not written twice.
			for (InstalledFile installedFile = indexInstalledSource.read(); installedFile != null; installedFile = indexInstalledSource.read()) {
				
				// not touched here: keep the source entry as it is
				if (createdDirs.containsKey(installedFile.fileName) == false) {
					installed.add(installedFile.fileName, installedFile.lastModified);	// just add in that file
				}
				// this one came from us. use the new timestamp and don't add it again below
				else {
					installed.add(installedFile.fileName, ((Long)createdDirs.get(installedFile.fileName)).longValue());
					createdDirs.remove(installedFile.fileName);
				}
			}
				
			//
			// now, 'createdDirs' contains those dirs / files that still need to be added to the uninstaller registry
			//
			Enumeration createdDirFiles = createdDirsList.elements();
			while(createdDirFiles.hasMoreElements()) {
				String dirOrFileName = (String)createdDirFiles.nextElement();
				
				if (createdDirs.containsKey(dirOrFileName) == true) {
					installed.add(dirOrFileName, ((Long)createdDirs.get(dirOrFileName)).longValue());
				}
			}
		}
		catch (IOException e) {
			logEvent(this, "err", e);
			error = true;
		}
		catch (ServiceException e) {
			logEvent(this, "err", e);
			error = true;
		}
		finally {
			support.getOperationState ().setStatusDetail ("");			

			if (indexInstalledSource != null) {
				try { indexInstalledSource.close(); indexInstalledSource  = null; }
				catch (IOException e) { }
			}

			if (installed != null) {
				try { installed.close(); }
				catch (IOException e) { logEvent(this, "err", e); error = true; }
			}
		}
		
		if (error) {
			support.logEvent(this, "err",
		        LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
					"Files.replaceError",
						new String[] {sourceAction.getBeanId(), getBeanId()}));
			
		}
	}

	/**
	 * Sets the file set (as a composite of archive index entry and length of archive
	 * index) for this action.
	 */
	public void setArchiveIndexEntry(String archiveIndexEntry) {
		StringTokenizer st = new StringTokenizer(archiveIndexEntry, "/");
		String indexOffset = null;
		String indexLength = null;

		int count = st.countTokens();

		// Only input with exactly two '/'-separated tokens is used. Example: "12/5" gives offset
		// 12 and length 5. Any other token count leaves the values unchanged, and a non-numeric
		// value resets both to -1.
		if (count == 2) {
			try {
				indexOffset = st.nextToken();
				indexLength = st.nextToken();

				archiveIndexOffset = Integer.parseInt(indexOffset);				
				archiveIndexLength = Integer.parseInt(indexLength);
			}
			catch (NumberFormatException nfe) {
				archiveIndexOffset = -1;
				archiveIndexLength = -1;
			}
		}
	}
	
	/**
	 * Set the attributes of the dest file on disk to the attributes stored 
	 * in the archive index for the source file.
	 */
	private void setAttributes (	
		String destinationFileName, 
		ArchiveIndexAccessor archiveIndexAccessor, 
		int archiveIndex, 
		FileService fileService,
		ProductActionSupport support) throws IOException {
			// Once a 305 (unsupported) error has been seen, the flag is stored in the services,
			// and later calls return at once for the rest of the run.
			if (getValue(CANT_SET_ATTRIBUTES_FLAG) != null) {
				return;	
			}
				
			FileAttributes attr = archiveIndexAccessor.getAttributes (archiveIndex);
			
			if (attr != null) {
				try {
					fileService.setFileAttributes (destinationFileName, attr);
				}
				catch (ServiceException e) {
					if (e.getErrorCode() == 305) {
						logEvent(this, "wrn", "Cannot set file attributes: operation is not supported by the current file service implementation.");

						support.logEvent(this, "wrn",
							LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
								"Files.fileAttributeError"));
								
						setValue(CANT_SET_ATTRIBUTES_FLAG, "1");
					}
					// some other error
					else {
						logEvent(this, "err", e);
					}
				}
			}
		}

	/**
	 * Sets the location for external resources.  By default external resources
	 * do not have a location specified (empty String).
	 *
	 * @param location a <code>String</code> location of the external resources.
	 */
	public void setExternalResourceLocation (String location) {
		externalResourceLocation = location;
	}
	
	/**
	 * Sets the media ID where external resources are located.
	 * By default this is 1.  This value is only used when external
	 * resources is set for files.
	 *
	 * @param id an <code>int</code> media ID.
	 */
	public void setExternalResourceMediaId (int id) {
		externalResourceMediaId = id;
	}

	private void setFileGroup (String fileToGroup, String groupResolved, FileService fileService) {
		if (getValue (CANT_SET_GROUP_FLAG) != null) {
			return;	
		}

		try {
			fileService.setFileOwnerGroup (fileToGroup, groupResolved);
		}
		catch (ServiceException e) {
			if (e.getErrorCode () == 305) {
				logEvent (this, "wrn", "Cannot set file group: operation is not supported by the current file service implementation.");
				setValue (CANT_SET_GROUP_FLAG, "1");
			}
			else {
				// either permissions or bad string value
				logEvent (this, "err", e);
			}
		}
	}

	private void setFileOwner (String fileToOwn, String ownerResolved, FileService fileService) {
		if (getValue (CANT_SET_OWNER_FLAG) != null) {
			return;	
		}

		try {
			fileService.setFileOwner (fileToOwn, ownerResolved);
		}
		catch (ServiceException e) {
			if (e.getErrorCode () == 305) {
				logEvent (this, "wrn", "Cannot set file owner: operation is not supported by the current file service implementation.");
				setValue (CANT_SET_OWNER_FLAG, "1");
			}
			else {
				// either permissions or bad string value
				logEvent (this, "err", e);
			}
		}
	}

	/**
	 * Set the last modified date of the dest file on disk to the last modified date that is 
	 * stored in the archive index for the source file.
	 * 
	 * This method should only be performed after the file is completely copied and closed
	 * at the java level.  Otherwise, the set time may get overwritten once the file is 
	 * closed at java level.
	 */
	protected final void setFileTimes (String destinationFileName, ArchiveIndexAccessor indexAccessor, int num, FileService fileService, ProductActionSupport support) throws IOException {
		// don't attempt another set once the service was found to be unavailable
		if (getValue(CANT_SET_FILE_TIMES_FLAG) != null) {
			return;	
		}

		long lastModified = indexAccessor.getLastModified(num);
		
		// Timestamps of 0 or less are not applied.
		if (lastModified > 0) {
			try {
				fileService.setFileModified (destinationFileName, lastModified);
			}
			catch (ServiceException e) {
				if (e.getErrorCode() == 305) {
					logEvent(this, "wrn", "Cannot set file times: operation is not supported by the current file service implementation.");
		
					support.logEvent(this, "wrn",
						LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
							"Files.fileTimesError"));				
							
					setValue(CANT_SET_FILE_TIMES_FLAG, "1");
				}
				else {
					logEvent(this, "err", e);
				}
			}
		}
	}

	/**
	 * Sets the files in this action.  Any existing files in this action will be removed
	 * and replaced with the new files in <code>newFiles</code>.
	 *
	 */
	public void setFiles(SourceFile[] newFiles) {
		files.removeAllElements();

		if (newFiles != null) {
			for (int i = 0; i < newFiles.length; i++) {
				files.addElement(newFiles[i]);
			}
		}
	}
	
	public void setGroup(String group) {
		this.group = group;
	}
	
	/**
	 * Set the destination install directory; an empty value clears it.
	 */
	public void setInstallLocation (String s) {
		// A blank or whitespace-only location is stored as null.
		if (s.trim ().length () == 0) {
			this.installLocation = null;
		}
		else {
			installLocation = s;
		}
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Sets the type of storage used within the installer executable.
	 * Either the installer binary itself (ARCHIVE_RESOURCES), or some external
	 * source (EXTERNAL_RESOURCES).
	 *
	 * @param newStoredAs an <code>ARCHIVE_RESOURCES</code> or <code>EXTERNAL_RESOURCES</code> value.
	 */
	public void setStoredAs(int newStoredAs) {
		storedAs = newStoredAs;
	}

	/**
	 * Sets the number of bytes in this set of files.
	 *
	 * @param newTotalBytes the total number of bytes stored in this set
	 */
	public void setTotalBytes(long newTotalBytes) {
		totalBytes = newTotalBytes;
	}

	/**
	 * @param key the String is a key to get value from the services.
	 * @param obj the Object is the data you try to save.
	 */
	protected void setValue(String key, Object obj) {
		getServices().setValue(key, obj);
	}
	
	void testAscii (String[] fileArgs) {
		// write the translated files to new files on disk
		for (int i = 0; i < fileArgs.length; i++) {
			File f = new File (fileArgs[i]);
			
			if (f.exists () == false) {
				continue;
			}
			
			// Each existing argument is translated as CR-terminated input (mode 1) into a sibling
			// file named with the "_new" suffix. The second loop then compares the two files byte
			// by byte and prints the first index at which they differ.
			try {
				FileInputStream is = new FileInputStream (fileArgs[i]);

				// closes both streams
				FileUtils.copy(new NativeAsciiInputStream  (this, is, 1), new File (fileArgs[i] + "_new"));
			}
			catch (IOException e) {
				System.out.println ("Got IOException while working on " + fileArgs[i] + ": " + e);
			}
		}

		for (int i = 0; i < fileArgs.length; i++) {
			FileInputStream in1 = null;
			FileInputStream in2 = null;
			try {
				in1 = new FileInputStream (fileArgs[i]);
				in2 = new FileInputStream (fileArgs[i] + "_new");

				byte[] in1Bytes = new byte[4096];
				byte[] in2Bytes = new byte[4096];

				int totalRead = 0;

				int in1BytesRead = in1.read (in1Bytes);
				int in2BytesRead = in2.read (in2Bytes);

				boolean diff = false;

				while (in1BytesRead != -1 && in2BytesRead != -1 && diff == false) {

					for (int j=0; j < in1BytesRead && diff == false; j++) {
						if (in1Bytes[j] != in2Bytes[j]) {
							diff = true;
						}
						else {
							totalRead++;
						}
					}
					
					if (diff == false) {
						in1BytesRead = in1.read (in1Bytes);
						in2BytesRead = in2.read (in2Bytes);
					}
				}

				if (diff) {
					System.out.println (fileArgs[i] + " was not successfully copied. Different at index " + totalRead);
				}
				else {
					System.out.println (fileArgs[i] + " was copied successfully.");
				}
			}
			catch (IOException e) {
				System.out.println ("Unable to test " + fileArgs[i] + ": " + e);
			}
			finally {
				try {
					if (in1 != null) {
						in1.close ();
					}
					if (in2 != null) {
						in2.close ();
					}
				}
				catch (IOException e) {
				}
			}
		}
	}

	// Given a UNIX pattern (using '*' and '?' as wildcards), translate it
	// to a pattern usable by the regular expression matcher
	private String translateToGNUPattern(String unixPattern) {
		StringBuffer gnuPattern = new StringBuffer();

		// Backslash is doubled, '*' becomes ".*", '?' becomes ".", and every other character is
		// quoted as a literal. Example: "*.txt" becomes .*"."t""x""t".
		for (int i = 0; i < unixPattern.length(); ++i) {			
			// "." is wild card
			if (unixPattern.charAt(i) == '*' || unixPattern.charAt(i) == '?' || unixPattern.charAt(i) == '\\') {
				if (unixPattern.charAt(i) == '\\') {
					gnuPattern.append('\\');
					gnuPattern.append('\\');
				}
				else if (unixPattern.charAt(i) == '*') {
					gnuPattern.append('.');		// . matches single char
					gnuPattern.append('*');      // * matches zero or more
				}
				else if (unixPattern.charAt(i) == '?') {
					gnuPattern.append('.');
				}
			}
			// all other chars are literal
			else {
				gnuPattern.append('\"');
				gnuPattern.append(unixPattern.charAt(i));
				gnuPattern.append('\"');
			}
		}

		return gnuPattern.toString();
	}

	public void uninstall (ProductActionSupport support) throws ProductException {
		boolean error = false;
		boolean cantUninstall = false;
		Vector filesToRemove = new Vector ();

		try {
			int removeOption = getProductTree ().getRemoveOption (this);

			// Get registry of installed files... if it was written in this session,
			// re-read it from its index file, otherwise read it from the resource
			if (installed != null) {
				installed = new InstalledFiles(new URL("file", "", -1, installed.getIndexFileName()));
			}
			else if (installed == null) {
				installed = new InstalledFiles(getResource(this.getBeanId() + "/installed"));
			}
			
			for (InstalledFile installedFile = installed.read(); installedFile != null; installedFile = installed.read()) {
				File file = new File (installedFile.fileName);
				
				// Directories are deferred until after the files are gone, because a directory
				// cannot be deleted while it still holds them.
				if (isDirectory(file)) {
					filesToRemove.addElement (file);
					// we'll get to it later, after we've removed the kiddies.
					continue;
				}

				try {
					if (canRemoveFile(file, removeOption, installedFile.lastModified, support)) {

						boolean ok = false;
						
						// Any Throwable from the plain Java delete is treated as a failure, so the
						// file-service fallback below still runs.
						try {
							ok = deleteWithFile (file);	
						}
						catch (Throwable t1) {
						}

						if (ok == false) {
							ok = deleteFileWithFileService (file);

							if (ok == false) {
								logEvent (this, "wrn", "Could not delete file " + file.getAbsolutePath ());
								support.logEvent (this, "wrn",
									LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
												"Files.couldNotDeleteFile", new String[] {file.getAbsolutePath ()}));

								// A file that cannot be deleted marks the whole action as partly
								// uninstalled, but the loop continues with the remaining entries.
								cantUninstall = true;
								// keep on going, try to uninstall other files.
							}
						}

						// if we got here, we removed the file.
						if (ok) {
							fireProductActionEvent(new ProductActionEvent(this, getParentComponent(), DELETE_FILE, installedFile.fileName));
						}
					}
				}
				catch (ServiceException e) {
						logEvent (this, "err", e);
				}
			}

			// ensure all content in dirs is removed before we try and remove the dirs.
			int filesRemoved = -1;
			// Repeats until a whole pass deletes nothing, so nesting order in the manifest does
			// not matter. Example: with entries a and a/b, pass 1 deletes only a/b, pass 2 deletes
			// a, and pass 3 removes nothing and stops.
			while (filesRemoved != 0) {
				filesRemoved = 0;
				for (int i = 0; i < filesToRemove.size(); i++) {
					File file = (File)filesToRemove.elementAt(i);
					if (file != null) {
						if (deleteWithFile(file)) {
							filesToRemove.setElementAt(null, i);
							filesRemoved++;
						}
					}
				}
			}

			// now loop through the remaining dirs and remove them with the file service.
			// dirs that still can't be removed are registered as installed directories.
			int i;
			boolean filesRemovedViaService;
			
			// The file service is retried the same way, as long as each pass removes at least one
			// directory. Entries still non-null afterwards are reported as installed directories.
			do {
				filesRemovedViaService = false;
				for (i = 0; i < filesToRemove.size(); i++) {
					File file = (File)filesToRemove.elementAt(i);
					if (file != null) {
						if (deleteDirWithFileService(file) == true) {
							filesRemovedViaService = true;
							filesToRemove.setElementAt(null, i);
						}
					}
				}
			}
			while (filesRemovedViaService == true);
			
			// remaining dirs are reported to the support as installed directories
			for (i = 0; i < filesToRemove.size(); i++) {
				File file = (File)filesToRemove.elementAt(i);
				if (file != null) {
					support.putInstalledDirectory(file.getAbsolutePath());
				}
			}
		}
		catch (IOException e) {
			logEvent(this, "err", e);
			error = true;
		}
		finally {
			if (installed != null) {
				try {
					installed.close();

					// Once the manifest has been consumed, its resource is excluded from later
					// uninstaller data.
					support.putUninstallerResourceExclusion(this.getBeanId() + "/installed");
				}
				catch (IOException e) {
				}
			}
		}
	
		if (error) {
			support.logEvent(this, "err",
		       LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
					"Files.uninstallError",
						new String[] {getBeanId()}));
		}

		if (cantUninstall) {
			support.logEvent(this, "wrn",
		        LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
					"Files.couldNotUninstallFiles",
						new String[] {getBeanId()}));
		}
	}
	
	public void writeFinished(BuildEvent event) {
	}
	
	public void writeStarting(BuildEvent event) {
	}
	
	// Stores / retrieves a list of installed files + directories after install,
	// that we can remove during uninstall.
	protected class InstalledFiles {
		/**
		 * The manifest has one mode per instance. It is write-only when created as a temp file and
		 * read-only when opened from a URL. Calling the wrong operation throws Error.
		 */
		private final int READ = 1;
		private final int WRITE = 2;
		private final byte EOF = -128;

		private int mode;
		private String indexFileName;
		private DataOutputStream out;
		private DataInputStream in;

		public InstalledFiles () throws IOException {
			mode = WRITE;

			indexFileName = FileUtils.createTempFile();
			FileOutputStream fos = new FileOutputStream(indexFileName);
			out = new DataOutputStream(fos);
		}

		public InstalledFiles (URL indexURL) throws IOException {
			mode = READ;
			in = new DataInputStream(indexURL.openStream());
		}

		public void add(String fileName, long timestamp) throws IOException {
			if (mode != WRITE) {
				throw new Error();
			}

			// Each record is a 0 byte, then the UTF name, then the long timestamp. The leading
			// byte lets read() tell a record apart from the -128 end marker.
			out.writeByte(0); // dummy byte to differentiate between EOF
			out.writeUTF(fileName);
			out.writeLong(timestamp);
		}

		public void close() throws IOException {
			// The EOF marker is written only here. A manifest that is never closed has no
			// terminator, and read() would then run into end of stream.
			if (mode == WRITE) {
				// flush out written file names
				out.writeByte(EOF);
				out.flush();
				out.close();
			}
			else if (mode == READ) {
				// close read file
				in.close();
			}
			else {
				throw new Error();
			}
		}

		public String getIndexFileName() {
			return indexFileName;
		}

		public InstalledFile read() throws IOException {
			if (mode != READ) {
				throw new Error();
			}

			// A record is read only after its lead byte is checked against EOF. Timestamp -1 marks
			// a directory created by the installer with no date.
			if (in.readByte() == EOF) {
				return null;
			}
			else {
				String fileName = in.readUTF();
				long timestamp = in.readLong();
				return new InstalledFile(fileName, timestamp);
			}
		}
	}

	
	protected class InstalledFile {
		public final String fileName;
		public final long lastModified;

		public InstalledFile (String name, long time) {
			fileName = name;
			lastModified = time;
		}
	}
	
	//
	// Converts the line terminators of ASCII files to the
	// platform's line separator while they are read.
	//
	private static class NativeAsciiInputStream extends InputStream {
		private byte[] lineSeparatorBytes;
		
		boolean processingLineSeparator;
		
			// index of the next line separator byte to emit
			int lineSeparatorIndex;
			
			int currReadIndex;

		private InputStream in;
		private int lineDelimiter;

			int readBufferSize;
			private byte[] readBuffer = new byte[5*1024];
	

		NativeAsciiInputStream (Files owner, InputStream inStream, int termination) {
			// set system-dependent line sep value
			lineSeparatorBytes = System.getProperty("line.separator").getBytes();
			
			// Falls back to CRLF when the line.separator property yields no bytes. Otherwise every
			// line terminator would be mapped to nothing.
			if (lineSeparatorBytes == null || lineSeparatorBytes.length == 0) {
				lineSeparatorBytes = new String("\r\n").getBytes();
			}			
			
			in = inStream;
			lineDelimiter = termination;
			lineSeparatorIndex = 0;
			processingLineSeparator = false;
			
			currReadIndex = -1;
			readBufferSize = -1;
		}


		public void close() throws IOException {
			in.close ();
			super.close();
		}

		//
		// returns the next byte of the line separator
		// (it may be 2 bytes, and only one is written at a time)
		//
		private byte getNextLineSeparatorByte() {
			// currReadIndex stays on the source terminator until every separator byte has been
			// emitted. Only then is the LF consumed, so a two-byte separator spans two calls
			// without losing its place.
			byte b = lineSeparatorBytes[lineSeparatorIndex];
			lineSeparatorIndex++;

				// done if entire line sep has been written
			if (lineSeparatorIndex >= lineSeparatorBytes.length) {
				currReadIndex++;
				processingLineSeparator = false;
				lineSeparatorIndex = 0;
			}
			

			return b;
		}
		

		/**
		 * @return whether a byte is available to be written
		 */
		private boolean isByteAvailable() throws IOException {
			if (processingLineSeparator) {
				return true;
			}
			
			// The buffer is refilled when it is exhausted or has never been filled (index -1).
			// readBufferSize becomes -1 at end of stream, which makes the check below report that
			// no byte is available.
			if (currReadIndex < 0 || currReadIndex >= readBufferSize) {
				readBufferSize = in.read(readBuffer);
				currReadIndex = 0;
			}

			return (readBufferSize != -1 && (currReadIndex >= 0) && (currReadIndex < readBufferSize));	
		}

		public int read() throws IOException {
			if (isByteAvailable()) {
				// The mask keeps bytes 0x80 to 0xFF as 128 to 255. Without it they would come back
				// negative and be mistaken for end of stream (-1).
				return translateByte() & 0xff;
			}

			return -1;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			// Returns -1 only when nothing at all is available. Otherwise the count can be smaller
			// than len, because a multi-byte separator can end the buffer.
			if (isByteAvailable() == false) {
				return -1;
			}
			
			int byteCount = 0;

			while (byteCount < len && isByteAvailable() != false) {
				b[off + byteCount++] = translateByte();
			}

			return byteCount;
		}

		/**
		 * Builds one output byte and may consume several input bytes doing it. Mode 0 maps each LF
		 * to the platform separator. Mode 1 maps CRLF to the separator and keeps a lone CR. With a
		 * CRLF separator, "a\r\nb" becomes a, CR, LF, b. A lone CR followed by x becomes CR, x.
		 */
		private byte translateByte() throws IOException {
			boolean crReadyToRead = false;				
			byte b = -1;
			boolean gotByteToWrite = false;

			while (!gotByteToWrite && isByteAvailable()) {
				if (processingLineSeparator) {
					b = getNextLineSeparatorByte();
					gotByteToWrite = true;
				}
				// LF-terminated input
				else if (lineDelimiter == 0 && readBuffer[currReadIndex] == '\n') {
					processingLineSeparator = true;
					b = getNextLineSeparatorByte();
					gotByteToWrite = true;
				}
				// CR-terminated input
				else if (lineDelimiter == 1 && readBuffer[currReadIndex] == '\r') {
					if (crReadyToRead) {
						b = '\r';
						gotByteToWrite = true;
					}
					else {	
							// got CR. skip it for now. if the next byte is \n, a single line
							// separator is written; otherwise the CR is written before the next byte.
						crReadyToRead = true;
						// The CR is consumed here. If it was the last byte in the buffer, the next
						// isByteAvailable call refills the buffer before the following byte is
						// examined.
						currReadIndex++;
					}
				}
				else if (lineDelimiter == 1 && readBuffer[currReadIndex] == '\n' && crReadyToRead) {
					// got \r\n. write a line separator instead.
					processingLineSeparator = true;
					b = getNextLineSeparatorByte();
					gotByteToWrite = true;
				}
				else if (crReadyToRead) {
					// got \r that hasn't yet been copied. do so now.
					b = '\r';
					gotByteToWrite = true;
				}
				else {
					// else safely write byte to client's stream
					b = readBuffer[currReadIndex];
					currReadIndex++;
					gotByteToWrite = true;
				}
			}
			// a CR that ends the input is written as it is
			if (crReadyToRead && !gotByteToWrite)
				b = '\r';
				
			return b;		
		}

	}
}
