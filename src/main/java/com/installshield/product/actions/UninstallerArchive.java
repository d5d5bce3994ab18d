package com.installshield.product.actions;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.archive.ArchiveEntry;
import com.installshield.archive.ArchiveFilter;
import com.installshield.archive.ArchiveReader;
import com.installshield.archive.ArchiveResourceWriterFactory;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.ArchiveWriterEntry;
import com.installshield.archive.ArchiveWriterOutputStream;
import com.installshield.archive.ArchiveWriterZipOutputStream;
import com.installshield.archive.ResourceReaderFactory;
import com.installshield.archive.ResourceWriterFactory;
import com.installshield.archive.StandardResourceReaderFactory;
import com.installshield.product.Locatable;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.util.CommandLineTokenizer;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.ZipUtils;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardInf;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * The <b>UninstallerArchive</b> builds the uninstaller for a product.
 */
public class UninstallerArchive extends ProductAction implements Locatable {
	private static final String SERVICES_DEF = "/services.xml";
	private static final String WIZARD_DEF = "/wizard.xml";
	private static final String WIZARDTREE_DEF = "/wizardTree.xml";
	private static final String PRODUCT_DEF = "/product.xml";
	private static final String ARCHIVE_INDEX_NAME = "index";
	private static final String MD5_FOLDER_NAME = "md5";
	private static final long RESOURCE_ARCHIVE_DEFAULT_SIZE = 100000;
	private static final double DEFAULT_COMPRESSION_ESTIMATE = 0.7;
	private String installLocation = "_uninst";
	private String archiveName = "uninstall.jar";
	private String resourcesFileName = "uninstall.dat";
	private Vector resourceExclusions = new Vector();
	private Vector installedFiles = new Vector();
	private String uninstallerWizardId = null;
	private String uninstallerResId = null;
	private String uninstallerWizard = null;
	private String uninstallerWizardTree = null;
	private long uninstallerSize = -1;
	private String uninstallResources = null;

	//uninstaller
	private static class UninstallerFilterUtils {
		public static String createResourcePath(String location, String name) {
			location = location.replace(File.separatorChar, '/');
			name = name.replace(File.separatorChar, '/');
			StringBuffer sb = new StringBuffer();
			if (!location.startsWith("/"))
				sb.append('/');
			sb.append(location);
			if (!location.endsWith("/")) {
				if (!name.startsWith("/"))
					sb.append('/');
			}
			sb.append(name);
			return sb.toString();
		}

		public static String stripId(String resId, String fileName) {
			String s = "/" + resId + "/";
			if (fileName.startsWith(s))
				return fileName.substring(s.length());
			else
				return fileName;
		}
	}

	//uninstaller
	private abstract class AbstractCreateUninstallerFilter implements ArchiveFilter {
		protected String installerResId;
		protected String uninstallerResId;
		protected String installerDef;
		protected String installerTreeDef;
		protected String uninstallerId;
		protected String uninstaller;
		protected String uninstallerTreeDef;
		protected Vector exclusions;
		protected String productDef;
		protected String servicesDef;
		protected String archiveIndexName;
		protected String md5FolderName;

		AbstractCreateUninstallerFilter(
			String installerResId,
			String uninstallerResId,
			String installerDef,
			String installerTreeDef,
			UninstallerArchive uninstallerArchive,
			String productDef,
			String servicesDef,
			String archiveIndexName,
			String md5FolderName) {
			this.installerResId = installerResId;
			this.uninstallerResId = uninstallerResId;
			this.installerDef = UninstallerFilterUtils.createResourcePath(installerResId, installerDef);
			this.installerTreeDef = UninstallerFilterUtils.createResourcePath(installerResId, installerTreeDef);
			this.uninstallerId = uninstallerArchive.getUninstallerWizardId();
			this.uninstaller =
				UninstallerFilterUtils.createResourcePath(installerResId, uninstallerArchive.getUninstallerWizard());
			this.uninstallerTreeDef =
				UninstallerFilterUtils.createResourcePath(installerResId, uninstallerArchive.getUninstallerWizardTree());
			this.exclusions = new Vector();
			String[] resourceExclusions = uninstallerArchive.getResourceExclusions();
			for (int i = 0; i < resourceExclusions.length; i++) {
				String exclusion = UninstallerFilterUtils.createResourcePath(installerResId, resourceExclusions[i]);
				if (!exclusions.contains(exclusion))
					exclusions.addElement(exclusion);
			}
			this.productDef = UninstallerFilterUtils.createResourcePath(installerResId, productDef);
			this.servicesDef = UninstallerFilterUtils.createResourcePath(installerResId, servicesDef);
			this.archiveIndexName = UninstallerFilterUtils.createResourcePath(installerResId, archiveIndexName);
			this.md5FolderName = UninstallerFilterUtils.createResourcePath(installerResId, md5FolderName);
		}

		public abstract boolean filter(ArchiveEntry entry, ResourceWriterFactory writerFactory) throws IOException;
	}

	//uninstaller
	private class CreateUninstallerFilter extends AbstractCreateUninstallerFilter {
		CreateUninstallerFilter(
			String installerResId,
			String uninstallerResId,
			String installerDef,
			String installerTreeDef,
			UninstallerArchive uninstallerArchive,
			String productDef,
			String servicesDef,
			String archiveIndexName,
			String md5FolderName) {
			super(
				installerResId,
				uninstallerResId,
				installerDef,
				installerTreeDef,
				uninstallerArchive,
				productDef,
				servicesDef,
				archiveIndexName,
				md5FolderName);
		}

		/**
		 * Returning true keeps the entry in the uninstaller archive and false drops it. The checks
		 * run in order, so the installer's own definitions are dropped before the uninstaller's
		 * definitions are matched.
		 */
		public boolean filter(ArchiveEntry instream, ResourceWriterFactory writerFactory) throws IOException {
			String name = instream.getName().replace(File.separatorChar, '/');
			if (!name.startsWith("/"))
				name = "/" + name;

			if (name.equals(installerDef)) {
				// discourage uninstaller from calling back into the installer
				return false;
			}
			if (name.equals(installerTreeDef)) {
				// discourage uninstaller from calling back into the installer
				return false;
			} else if (name.equals(uninstaller)) {
				// The uninstaller wizard definition is stored under the installer's definition
				// name with the resource id stripped, so the uninstaller loads it where a wizard
				// normally looks for its definition.
				instream.setWriter(writerFactory.createDefinitionWriter(UninstallerFilterUtils.stripId(installerResId, installerDef)));
				return true;
			} else if (name.equals(uninstallerTreeDef)) {
				// The uninstaller tree definition likewise takes the name of the installer's tree
				// definition.
				instream.setWriter(writerFactory.createDefinitionWriter(UninstallerFilterUtils.stripId(installerResId, installerTreeDef)));
				return true;
			} else if (name.equals(productDef)) {
				return false;
			} else if (name.equals(servicesDef)) {
				return false;
			} else if (name.equals(archiveIndexName)) {
				return false;
			} else if (name.startsWith(md5FolderName)) {
				return false;
			} else if (name.startsWith("/" + installerResId)) {
				boolean exclude = false;
				// The loop stops at the first matching pattern. Exclusions are regular
				// expressions, and each is matched against the full slash-rooted path of the
				// entry.
				for (int i = 0; !exclude && i < exclusions.size(); i++) {
					try {
						if (exclusions.elementAt(i) != null && Rex.matches(name, (String) exclusions.elementAt(i))) {
							exclude = true;
						}
					} catch (RegExprSyntaxException e) {
						// A pattern that fails to compile is set to null, so it is skipped for the
						// rest of this filter's life instead of failing again on every entry.
						exclusions.setElementAt(null, i);
					}
				}
				if (exclude)
					return false;
				else {
					// An entry kept under the installer id is written as a file resource with that
					// id stripped, so it sits at the archive root relative to the uninstaller.
					instream.setWriter(writerFactory.createFileResourceWriter(UninstallerFilterUtils.stripId(installerResId, name)));
					return true;
				}
			} else {
				// Entries outside the installer id, such as classes, pass through unchanged.
				return true;
			}
		}
	}

	//uninstaller
	private class CreateInactiveUninstallerFilter extends AbstractCreateUninstallerFilter {
		CreateInactiveUninstallerFilter(
			String installerResId,
			String installerDef,
			String installerTreeDef,
			UninstallerArchive uninstallerArchive,
			String productDef,
			String servicesDef,
			String archiveIndexName,
			String md5FolderName) {
			super(
				installerResId,
				"",
				installerDef,
				installerTreeDef,
				uninstallerArchive,
				productDef,
				servicesDef,
				archiveIndexName,
				md5FolderName);
		}

		/**
		 * This filter only decides which entries would be kept. It sets no writers, so it is used
		 * to estimate size and not to write. Unlike the active filter, it does not drop the
		 * services definition.
		 */
		public boolean filter(ArchiveEntry instream, ResourceWriterFactory writerFactory) throws IOException {
			String name = instream.getName().replace(File.separatorChar, '/');
			if (!name.startsWith("/"))
				name = "/" + name;

			if (name.equals(installerDef)) {
				// discourage uninstaller from calling back into the installer
				return false;
			} else if (name.equals(installerTreeDef)) {
				// discourage uninstaller from calling back into the installer
				return false;
			} else if (name.equals(productDef)) {
				return false;
			} else if (name.equals(archiveIndexName)) {
				return false;
			} else if (name.startsWith(md5FolderName)) {
				return false;
			} else if (name.startsWith("/" + installerResId)) {
				// It returns at the first matching exclusion. A pattern with bad syntax is nulled
				// and skipped from then on.
				for (int i = 0; i < exclusions.size(); i++) {
					try {
						if (exclusions.elementAt(i) != null && Rex.matches(name, (String) exclusions.elementAt(i)))
							return false;
					} catch (RegExprSyntaxException e) {
						exclusions.setElementAt(null, i);
					}
				}
				return true;
			} else
				return true;
		}
	}

	//uninstaller
	private class UpdateUninstallerResourcesFilter implements ArchiveFilter {
		private String productDef;
		private Vector exclusions;
		private String resId;

		public UpdateUninstallerResourcesFilter(UninstallerArchive uninstallerArchive, String resId, String productDef) {
			this.productDef = UninstallerFilterUtils.createResourcePath(resId, productDef);
			this.resId = resId;
			this.exclusions = new Vector();
			String[] resourceExclusions = uninstallerArchive.getResourceExclusions();
			for (int i = 0; i < resourceExclusions.length; i++) {
				String exclusion = UninstallerFilterUtils.createResourcePath(resId, resourceExclusions[i]);
				if (!exclusions.contains(exclusion))
					exclusions.addElement(exclusion);
			}
		}

		/**
		 * This filter drops the old product tree from the existing resource archive, because the
		 * writer has already added a fresh one. It also drops entries under the id that now match
		 * an exclusion.
		 */
		public boolean filter(ArchiveEntry instream, ResourceWriterFactory writerFactory) throws IOException {
			String name = instream.getName().replace(File.separatorChar, '/');
			if (!name.startsWith("/"))
				name = "/" + name;

			if (name.equals(productDef)) {
				return false;
			} else if (name.startsWith("/" + resId)) {
				for (int i = 0; i < exclusions.size(); i++) {
					try {
						if (exclusions.elementAt(i) != null && Rex.matches(name, (String) exclusions.elementAt(i)))
							return false;
					} catch (RegExprSyntaxException e) {
						exclusions.setElementAt(null, i);
					}
				}
				return true;
			} else
				return true;
		}
	}

	//uninstaller
	private class UpdateUninstallerClassesFilter implements ArchiveFilter {
		private Hashtable exclusions;
		private String exclusionArchiveName;
		private boolean isInitialized = false;

		public UpdateUninstallerClassesFilter(String exclusionArchiveName) {
			this.exclusionArchiveName = exclusionArchiveName;
		}

		/**
		 * Both files and directories are recorded. Directories carry a trailing separator, and
		 * every key is relative to the base directory. For example, a base of "/a/" holds a file
		 * "/a/b/c" and gives the key "/b/c".
		 */
		private void addFileEntries(File dir, int baseDirLen, Hashtable entries) throws IOException {
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				File file = new File(dir, files[i]);
				// The recursion runs before the directory itself is added, so the nested entries
				// come first. Order does not matter for a Hashtable.
				if (file.isDirectory())
					addFileEntries(file, baseDirLen, entries);
				if (file.isFile() || file.isDirectory())
					entries.put(formatExclusion(format(file).substring(baseDirLen)), "");
			}
		}

		/**
		 * An entry of the old class archive is dropped when the same path exists in the
		 * application home, so the newer copy, already written by the class writer, takes
		 * precedence.
		 */
		public boolean filter(ArchiveEntry instream, ResourceWriterFactory writerFactory) throws IOException {
			String name = instream.getName().replace(File.separatorChar, '/');
			if (!name.startsWith("/"))
				name = "/" + name;
			return !shouldExclude(name);
		}

		private String format(File file) {
			String s = file.getAbsolutePath();
			// The trailing separator makes directory keys match zip directory entries, which end
			// in "/".
			if (file.isDirectory() && !s.endsWith("/") && !s.endsWith(File.separator))
				s = s + File.separator;
			return s;
		}

		private String formatExclusion(String s) {
			s = s.replace(File.separatorChar, '/');
			if (!s.startsWith("/"))
				s = "/" + s;
			return s;
		}

		/**
		 * The exclusion table is built lazily on the first lookup and only once. A failure leaves
		 * the filter uninitialized, so the next lookup tries again.
		 */
		private void initializeExclusions() throws IOException {
			if (!isInitialized) {
				exclusions = new Hashtable();
				initializeExclusions(exclusionArchiveName, exclusions);
				isInitialized = true;
			}
		}

		public void initializeExclusions(String path, Hashtable table) throws IOException {
			File f = new File(path);
			if (f.isFile()) {
				// only a non-empty zip archive contributes entries
				if (!ZipUtils.isZipEmpty(path)) {
					ZipFile zip = new ZipFile(f);
					try {
						Enumeration e = zip.entries();
						while (e.hasMoreElements()) {
							ZipEntry entry = (ZipEntry) e.nextElement();
							table.put(formatExclusion(entry.getName()), "");
						}
					} finally {
						zip.close();
					}
				}
			} else if (f.isDirectory()) {
				String rootName = f.getAbsolutePath();
				int baseDirLen = rootName.length();
				// Adding one skips the separator that follows the root, so the relative paths
				// start right after it. For example, "/a" has length 2, the base length becomes 3,
				// and "/a/b" gives "b", which is then formatted as "/b".
				if (!rootName.endsWith("/") && !rootName.endsWith(File.separator))
					baseDirLen++;
				addFileEntries(f, baseDirLen, table);
			}
		}

		private boolean shouldExclude(String fileName) throws IOException {
			initializeExclusions();
			return exclusions.containsKey(fileName);
		}
	}

	private class UninstallerArchiveWriter extends ArchiveWriter {
		private String archiveFileName;
		private ArchiveWriterOutputStream archiveOut;
		private ResourceReaderFactory readerFactory;

		UninstallerArchiveWriter(String outputFileName, String resId) throws IOException {
			File f = new File(outputFileName);

			// ensure output path to file exists and record the created
			// directories as installed files
			String[] dirs = FileUtils.createDirs(new File(f.getParent()));
			for (int i = 0; i < dirs.length; i++) {
				putInstalledFile(dirs[i]);
			}

			archiveFileName = outputFileName;
			archiveOut =
				new UninstallerArchiveWriterOutputStream(UninstallerArchive.this, f.getParent(), f.getName());
			readerFactory = new StandardResourceReaderFactory(UninstallerArchive.this.getServices().getHome());
			// Entries are read relative to the application home and written into this archive
			// under the given resource id.
			initialize(readerFactory, new ArchiveResourceWriterFactory(archiveOut, resId));
		}

		void close() throws IOException {
			// finish the zip output stream. if the archive contains no entries (as can
			// be the case with the uninstaller resource archive if it has simply been
			// created anew for the current installation), then this operation throws an
			// exception - but we can ignore it.
			try {
				archiveOut.finish();
				archiveOut.close();
			} catch (ZipException e) {
				// if the exception is NOT the one we think it is, re-throw it.
				if (!e.getMessage().startsWith("ZIP file must have at least one entry"))
					throw e;
			}
			readerFactory.close();
		}

		String getArchiveFileName() {
			return archiveFileName;
		}

		public void write() {
			// Progress is not calculated, because these archives are written as part of a larger
			// install action.
			setCalculateProgress(false);
			super.write();
		}
	}

	//uninstaller
	private static class UninstallerArchiveWriterOutputStream extends ArchiveWriterZipOutputStream {
		private final UninstallerArchive archive;
		
		public UninstallerArchiveWriterOutputStream(UninstallerArchive uninstallerArchive, String archiveRootFolder, String archiveName) {
			// The archive is a single file on disk, named by the last argument, with no external
			// media. The external entry hooks below refuse any writes.
			super(archiveRootFolder, "disk", archiveName, "", null);
			archive = uninstallerArchive;
		}
	
		protected void closeExternalEntry(ArchiveWriterEntry e) throws IOException {
			throw new IOException("External entries not supported for UninstallerArchive.");
		}
	
		protected void closeInternalEntry(ArchiveWriterEntry e) throws IOException {
			int entryType = e.getEntryType();
			// Only type 1 entries are copied into the zip. Types 2 and 3 and any other type are
			// rejected, so an unsupported entry fails the write instead of being lost.
			if ( entryType == ArchiveWriterEntry.RESOURCE )
				closeArchiveEntry(e);
			else if ( entryType == 2 || 
				entryType == 3 )
				throw new IOException("Indexed entries not supported for UninstallerArchive.");
			else
				throw new IOException("Unknown archive entry type: " + e.getId());
		}
	
		public String getApplicationArchiveName() {
			return FileUtils.createFileName(super.getArchiveRootFolder(), super.getArchiveName());
		}
	
		protected void putNextExternalEntry(ArchiveWriterEntry e) throws IOException {
			throw new IOException("External entries not supported for UninstallerArchive.");
		}
	
		protected void putNextInternalEntry(ArchiveWriterEntry e) throws IOException {
			int entryType = e.getEntryType();
			if ( entryType == ArchiveWriterEntry.RESOURCE )
				putNextArchiveEntry(e);
			else if ( entryType == 2 || 
				entryType == 3 )
				throw new IOException("Indexed entries not supported for UninstallerArchive.");
			else
				throw new IOException("Unknown archive entry type: " + e.getId());		
		}
	
		protected boolean requireMediaInfs() {
			return false;
		}
	
		protected void writeToExternalArchive(byte[] buffer, int offset, int len) throws IOException {
			throw new IOException("External entries not supported for UninstallerArchive.");
		}
	}

	//uninstaller
	private UninstallerArchiveWriter createClassWriter(String outputFileName, String resId, String uninstallerResId)
		throws IOException {
		// The writer uses the uninstaller's resource id, not the installer's, so the resources
		// that are written land under the uninstaller id.
		UninstallerArchiveWriter writer = new UninstallerArchiveWriter(outputFileName, uninstallerResId);

		// create manifest so not default
		writer.putClassResource(createManifest(), "META-INF/MANIFEST.MF");

		// wizard.inf as internal
		writer.putClassResource(createWizardInf(uninstallerResId), "/wizard.inf");

		// transfer the installer's resources, filtered for the uninstaller
		writer.putArchive(
			getServices().getHome(),
			new CreateUninstallerFilter(
				resId,
				uninstallerResId,
				UninstallerArchive.WIZARD_DEF,
				UninstallerArchive.WIZARDTREE_DEF,
				this,
				UninstallerArchive.PRODUCT_DEF,
				UninstallerArchive.SERVICES_DEF,
				UninstallerArchive.ARCHIVE_INDEX_NAME,
				UninstallerArchive.MD5_FOLDER_NAME));

		//copy definitions over
		ServicesDefinition defn = new ServicesDefinition(((WizardServicesImpl) getServices()).getServicesDefinition());

		//point the uninstaller service at the uninstaller resource archive
		defn.removeAllResourceLocations();
		defn.putResourceLocation(getResourcesFileName() + "+/" + uninstallerResId);

		writer.putDefinition(defn, ServicesDefinition.class, UninstallerArchive.SERVICES_DEF);

		return writer;
	}

	//uninstaller
	private InputStream createManifest() throws IOException {
		ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
		Wizard.createManifest().write(tempOut);
		return new ByteArrayInputStream(tempOut.toByteArray());
	}

	//uninstaller
	private UninstallerArchiveWriter createResourceWriter(String outputFileName, String resId) throws IOException {
		UninstallerArchiveWriter writer = new UninstallerArchiveWriter(outputFileName, resId);

		// copy runtime ProductTree to resources
		ProductTree tree;
		// A dedicated uninstall tree takes precedence when one is present; otherwise the whole
		// product tree is used.
		if (getProductTree().getUninstallTree() != null)
			tree = getProductTree().getUninstallTree();
		else
			tree = getProductTree();
		writer.putDefinition(tree, ProductTree.class, UninstallerArchive.PRODUCT_DEF);

		// add uninstall resources to resource archive
		writer.putArchive(getUninstallResources(), new AllArchiveFilter());

		return writer;
	}

	//uninstaller
	private InputStream createWizardInf(String uninstallerResId) throws IOException {
		// create wizard.inf
		WizardInf inf = new WizardInf();
		inf.setResId(uninstallerResId);
		ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
		inf.write(tempOut);
		return new ByteArrayInputStream(tempOut.toByteArray());
	}

	//uninstaller
	private void deleteUninstaller(ProductActionSupport support) {
		// delete uninstaller resource file
		try {
			FileService fileService = (FileService) getService("fileService");

			String resourcesFileName =
				FileUtils.createFileName(getProductTree().getInstallLocation(this), getResourcesFileName());

			// release resource archive stream before deletion
			((WizardServicesImpl) getServices()).closeResourceArchive(resourcesFileName);

			fileService.deleteFile(resourcesFileName);
		} catch (Exception e) {
			support.logEvent(
				this,
				"wrn",
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"PureJavaProductServiceImpl.couldNotDeleteUninstallerResources"));

			this.logEvent(
				this,
				"wrn",
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"PureJavaProductServiceImpl.couldNotDeleteUninstallerResources"));
		}

		try {
			// delete other install files on exit
			SystemUtilService ssvc = (SystemUtilService) getService("systemUtilService");
			String archiveFileName = FileUtils.createFileName(getProductTree().getInstallLocation(this), getArchiveName());
			// The class archive cannot be deleted now while the uninstaller runs from it, so its
			// deletion is scheduled for process exit.
			ssvc.deleteFileOnExit(archiveFileName);
			Enumeration enm = installedFiles.elements();
			while (enm.hasMoreElements()) {
				String file = (String) enm.nextElement();
				logEvent(this, WizardLog.subclassEvent("dbg", "uninstaller"), "attempting to delete " + file + " on exit");
				ssvc.deleteFileOnExit(file);
			}

			// delete install directory on exit
			ssvc.deleteDirectoryOnExit(getProductTree().getInstallLocation(this), true);
		} catch (ServiceException e) {
			support.logEvent(
				this,
				"wrn",
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"PureJavaProductServiceImpl.couldNotDeleteUninstaller"));
			this.logEvent(
				this,
				"wrn",
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"PureJavaProductServiceImpl.couldNotDeleteUninstaller"));
		}
	}

	//uninstaller
	private boolean ensureResources() {
		try {
			// The exclusions are passed as a single space-delimited string. A failure only returns
			// false, and the caller logs a warning and carries on.
			getServices().ensureResources("", CommandLineTokenizer.createSpaceDelimitedString(getResourceExclusions()));
			return true;
		} catch (ServiceException e) {
			this.logEvent(this, "err", e);
			return false;
		}
	}

	/**
	 * Adds the classes that support the uninstaller (archive filters and
	 * archive writers) to the build.
	 *
	 * @param support The <code>ProductBuilderSupport</code> object to which the
	 * classes are added.
	 */
	public void build(ProductBuilderSupport support) {
		// These nested classes are added to the build because they are used at install time.
		try {
			// add the uninstaller filter class files
			support.putClass("com.installshield.product.actions.UninstallerArchive$UninstallerFilterUtils");
			support.putClass("com.installshield.product.actions.UninstallerArchive$UpdateUninstallerResourcesFilter");
			support.putClass("com.installshield.product.actions.UninstallerArchive$UpdateUninstallerClassesFilter");
			support.putClass("com.installshield.product.actions.UninstallerArchive$AbstractCreateUninstallerFilter");
			support.putClass("com.installshield.product.actions.UninstallerArchive$CreateUninstallerFilter");
			support.putClass("com.installshield.product.actions.UninstallerArchive$CreateInactiveUninstallerFilter");
			
			// add the uninstaller archive writer class files
			support.putClass("com.installshield.product.actions.UninstallerArchive$UninstallerArchiveWriter");
			support.putClass("com.installshield.product.actions.UninstallerArchive$UninstallerArchiveWriterOutputStream");
		} catch (Exception e) {
			logEvent(this, "err", e);
		}
	}

	/**
	 * Get the name of the archive of uninstaller classes
	 */
	public String getArchiveName() {
		return archiveName;
	}

	/**
	 * Gets the install location associated with this
	 * action.
	 */
	public String getInstallLocation() {
		return installLocation;
	}

	/**
	 * Get the lists of files installed by this action.
	 */
	public String[] getInstalledFiles() {
		String[] fileNames = new String[installedFiles.size()];
		installedFiles.copyInto(fileNames);
		return fileNames;
	}

	/**
	 * Get the amount of space required to install this object.
	 */
	public RequiredBytesTable getRequiredBytes() throws ProductException {
		// The size is computed once and cached for the life of this object. Zero means the
		// uninstaller already exists and only gets updated.
		String installPath = getProductTree().getInstallLocation(this);
		if (uninstallerSize == -1) {
			// check if uninstaller exists
			if (uninstallerExists()) {
				uninstallerSize = 0;
			} else {
				// This is a base size for the resource archive. The size of each entry the
				// inactive filter would keep is added to it.
				uninstallerSize = RESOURCE_ARCHIVE_DEFAULT_SIZE;

				// determine how big the uninstaller resource archive will be
				String appHome = getServices().getHome();
				AbstractCreateUninstallerFilter filter =
					new CreateInactiveUninstallerFilter(
						getServices().getId(),
						UninstallerArchive.WIZARD_DEF,
						UninstallerArchive.WIZARDTREE_DEF,
						this,
						UninstallerArchive.PRODUCT_DEF,
						UninstallerArchive.SERVICES_DEF,
						UninstallerArchive.ARCHIVE_INDEX_NAME,
						UninstallerArchive.MD5_FOLDER_NAME);
				Enumeration enm;
				ArchiveReader reader = null;
				try {
					reader = new ArchiveReader(appHome);
					enm = reader.entries(filter, null);
					while (enm.hasMoreElements()) {
						ArchiveEntry entry = (ArchiveEntry) enm.nextElement();
						long entrySize = entry.getReader().getSize();
						// The archive is assumed to compress to 70% of its raw size. For example,
						// a 1000-byte entry adds 700 bytes.
						uninstallerSize += Math.round(entrySize * DEFAULT_COMPRESSION_ESTIMATE);
					}
				} catch (IOException e) {
					throw new ProductException(e);
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		RequiredBytesTable table = new RequiredBytesTable();
		table.addBytes(installPath, uninstallerSize);
		return table;
	}

	/**
	 * Get the files that should be excluded from the generated uninstaller
	 * resource archive.
	 */
	public String[] getResourceExclusions() {
		String[] exclusions = new String[resourceExclusions.size()];
		resourceExclusions.copyInto(exclusions);
		return exclusions;
	}

	/**
	 * Get the name of the resource archive for the uninstaller.
	 */
	public String getResourcesFileName() {
		return resourcesFileName;
	}

	/**
	 * Get the uninstall resources.
	 */
	public String getUninstallResources() {
		return uninstallResources;
	}

	/**
	 * Get the resource identifier for the resources used by the uninstaller.
	 */
	public String getUninstallerResId() {
		return uninstallerResId;
	}

	/**
	 * Get the name of the uninstaller wizard definition.
	 */
	public String getUninstallerWizard() {
		return uninstallerWizard;
	}

	/**
	 * Get the id of the uninstaller wizard.
	 */
	public String getUninstallerWizardId() {
		return uninstallerWizardId;
	}

	/**
	 * Get the wizardTree.xml name for the uninstaller.
	 */
	public String getUninstallerWizardTree() {
		return uninstallerWizardTree;
	}

	/**
	 * Installs the uninstaller, or updates it if it already exists.
	 */
	public void install(ProductActionSupport support) throws ProductException {
		// A failure to ensure resources is only a warning, and the install goes on.
		if (!ensureResources())
			support.logEvent(
				this,
				"wrn",
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"Uninstaller.resourcesNotEnsured"));

		// check if uninstaller exists
		if (uninstallerExists()) {
			// update uninstaller by replacing classes with new ones.  it is possible that
			// the uninstaller resources could be updated as well, so we have to handle
			// updating those here
			updateUninstallerResourceArchive(support);

			// update the uninstaller classes in uninstall.jar
			updateUninstallerClassArchive(support);
		} else
			// write uninstaller class and resource archive files
			writeUninstaller(support);
	}

	/**
	 * Determines whether product is uninstalled based on root product object's install status
	 */
	private boolean isProductUninstalled() {
		// A status of 4 on the root object is taken to mean the product is uninstalled.
		return ((SoftwareObject) getProductTree().getRoot()).getInstallStatus() == 4;
	}

	/**
	 * Calls the parent's <code>logEvent</code> method.
	 */
	public void logEvent(Object src, String type, Object what) {
		super.logEvent(src, type, what);
	}

	/**
	 * Adds to the list of files installed by this action.
	 */
	public void putInstalledFile(String fileName) {
		// Duplicates are ignored, so a file is recorded only once.
		if (!installedFiles.contains(fileName))
			installedFiles.addElement(fileName);
	}

	/**
	 * Register a filename to be excluded from the uninstaller resource
	 * archive. The exclusion should be expressed relative to the root installation
	 * directory for the product.
	 */
	public void putResourceExclusion(String fileName) {
		if (!resourceExclusions.contains(fileName))
			resourceExclusions.addElement(fileName);
	}

	/**
	 * Removes a file from the list of files installed by this action.
	 */
	public void removeInstalledFile(String fileName) {
		installedFiles.removeElement(fileName);
	}

	/**
	 * "Unregister" an already registered resource exclusion. 
	 *
	 * @param fileName The registered filename that should no longer be excluded 
	 * from the uninstaller resource archive. The exclusion should be expressed 
	 * relative to the root installation directory for the product.
	 */
	public void removeResourceExclusion(String fileName) {
		resourceExclusions.removeElement(fileName);
	}

	/**
	 * Replace the specified archive with the contents of the temporary archive. The
	 * temporary archive is deleted at the end of the operation.
	 */
	private void replaceArchive(String tempArchiveFileName, String targetFileName)
		throws ServiceException, IOException {
		FileService fileService = (FileService) getServices().getService("fileService");

		// release uninstaller stream before overwrite/move
		((WizardServicesImpl) getServices()).closeResourceArchive(targetFileName);

		// The true flag is passed through to the file service for the move. The temporary archive
		// is gone after a successful move.
		fileService.moveFile(tempArchiveFileName, targetFileName, true);
	}

	/**
	 * Set the name of the archive of uninstaller classes.
	 */
	public void setArchiveName(String archiveName) {
		this.archiveName = archiveName;
	}

	/**
	 * Sets the install location for the uninstaller; a blank location is
	 * stored as null.
	 */
	public void setInstallLocation(String location) {
		// A blank location is stored as null. A null argument throws NullPointerException here.
		if (location.trim().length() == 0)
			location = null;
		this.installLocation = location;
	}

	/**
	 * Set the list of files installed by this action.
	 */
	public void setInstalledFiles(String[] installedFiles) {
		// The existing list is replaced. Unlike putInstalledFile, duplicates in the array are
		// kept.
		this.installedFiles.removeAllElements();
		for (int i = 0; i < installedFiles.length; i++)
			this.installedFiles.addElement(installedFiles[i]);
	}

	/**
	 * Set the files that should be excluded from the generated uninstaller
	 * resource archive. These files should be relative to the root installation
	 * directory for the product.
	 */
	public void setResourceExclusions(String[] exclusions) {
		this.resourceExclusions.removeAllElements();
		for (int i = 0; i < exclusions.length; i++)
			this.resourceExclusions.addElement(exclusions[i]);
	}

	/**
	 * Set the name of the resource archive for the uninstaller.
	 *
	 * @param name The name of the resource archive.
	 */
	public void setResourcesFileName(String name) {
		this.resourcesFileName = name;
	}

	/**
	 * Set the uninstall resources.
	 */
	public void setUninstallResources(String resources) {
		uninstallResources = resources;
	}

	/**
	 * Set the resource identifier for the resources used by the uninstaller.
	 */
	public void setUninstallerResId(String uninstallerResId) {
		this.uninstallerResId = uninstallerResId;
	}

	/**
	 * Set the name of the uninstaller wizard definition.
	 */
	public void setUninstallerWizard(String uninstallerWizard) {
		this.uninstallerWizard = uninstallerWizard;
	}

	/**
	 * Set the id of the uninstaller wizard.
	 */
	public void setUninstallerWizardId(String uninstallerWizardId) {
		this.uninstallerWizardId = uninstallerWizardId;
	}

	/**
	 * Set the wizardTree.xml name for the uninstaller.
	 */
	public void setUninstallerWizardTree(String uninstallerWizardTree) {
		this.uninstallerWizardTree = uninstallerWizardTree;
	}

	/**
	 * The overriden toString() function to handle both cases where
	 * archiveName can be a fully qualified path name or just
	 * a 'short name'.
	 * @return a string representation of this object.
	 */
	public String toString() {
		String name = getArchiveName();
		// An absolute archive name is returned as it is, without the install location.
		if (FileUtils.isAbsolute(name))
			return name;

		StringBuffer buf = new StringBuffer();
		String installLocation = getInstallLocation();
		if (installLocation != null && installLocation.trim().length() > 0)
			buf.append(installLocation + File.separatorChar);
		buf.append(name);

		return buf.toString();
	}

	/**
	 * Deletes the uninstaller once the product is uninstalled, otherwise
	 * updates its resources.
	 */
	public void uninstall(ProductActionSupport support) throws ProductException {
		if (!ensureResources())
			support.logEvent(
				this,
				"wrn",
				LocalizedStringResolver.resolve(
					"com.installshield.product.i18n.ProductResources",
					"Uninstaller.resourcesNotEnsured"));

		// do the following.  if root product installstatus is set to uninstalled,
		// then we can delete
		if (isProductUninstalled()) {
			// delete self
			deleteUninstaller(support);
		} else {
			// update uninstaller by removing resources that were uninstalled
			updateUninstallerResourceArchive(support);
		}
	}

	/**
	 * Determines whether the uninstaller exists by testing for the location of the
	 * resource archive for the uninstaller
	 */
	public boolean uninstallerExists() {
		String resourcesFileName =
			FileUtils.createFileName(getProductTree().getInstallLocation(this), getResourcesFileName());
		File resourceArchiveFile = new File(resourcesFileName);
		// Only the resource archive is tested. The class archive is not checked.
		return resourceArchiveFile.exists();
	}

	/**
	 * Updates the uninstaller class archive.
	 */
	private void updateUninstallerClassArchive(ProductActionSupport support) {
		try {
			String archiveFileName =
				FileUtils.createFileName(getProductTree().getInstallLocation(this), getArchiveName());

			// It is recorded before writing, so it still gets deleted later even if the update
			// fails.
			putInstalledFile(archiveFileName);

			// write uninstaller classes to a temp location
			String tempFileName = FileUtils.createTempFile();
			UninstallerArchiveWriter writer =
				createClassWriter(tempFileName, getServices().getId(), getUninstallerResId());
			try {
				// The old class archive is copied after the new classes, and the filter drops any
				// path now present in the application home, so the new versions win.
				writer.putArchive(
					archiveFileName,
					new UpdateUninstallerClassesFilter(getServices().getHome()));
				writer.write();
			} finally {
				writer.close();
			}

			// move file to target destination
			try {
				replaceArchive(writer.getArchiveFileName(), archiveFileName);
			} catch (Exception e) {
				support.logEvent(
					this,
					"wrn",
					LocalizedStringResolver.resolve(
						"com.installshield.product.i18n.ProductResources",
						"PureJavaProductServiceImpl.couldNotUpdateUninstallerClasses"));

				this.logEvent(this, "err", e);
				this.logEvent(
					this,
					"err",
					LocalizedStringResolver.resolve(
						"com.installshield.product.i18n.ProductResources",
						"PureJavaProductServiceImpl.couldNotUpdateUninstallerClasses"));
			}

		} catch (IOException e) {
			support.logEvent(this, "err", e);
			this.logEvent(this, "err", e);
		}
	}

	/**
	 * Updates the uninstaller resources.
	 */
	private void updateUninstallerResourceArchive(ProductActionSupport support) {
		try {
			// write resources to temp location
			String tempFileName = FileUtils.createTempFile();
			// The new product tree and uninstall resources are written first. The old archive is
			// then appended with its product tree and excluded entries dropped.
			UninstallerArchiveWriter writer = createResourceWriter(tempFileName, getUninstallerResId());

			// append to resources, removing default entries
			UpdateUninstallerResourcesFilter changeResId =
				new UpdateUninstallerResourcesFilter(this, getUninstallerResId(), UninstallerArchive.PRODUCT_DEF);
			String resourcesFileName =
				FileUtils.createFileName(getProductTree().getInstallLocation(this), getResourcesFileName());
			try {
				writer.putArchive(resourcesFileName, changeResId);

				writer.write();
			} finally {
				writer.close();
			}

			// move file to target destination
			try {
				replaceArchive(writer.getArchiveFileName(), resourcesFileName);
			} catch (Exception e) {
				support.logEvent(
					this,
					"wrn",
					LocalizedStringResolver.resolve(
						"com.installshield.product.i18n.ProductResources",
						"PureJavaProductServiceImpl.couldNotUpdateUninstallerResources"));
				this.logEvent(this, "err", e);

				this.logEvent(
					this,
					"err",
					LocalizedStringResolver.resolve(
						"com.installshield.product.i18n.ProductResources",
						"PureJavaProductServiceImpl.couldNotUpdateUninstallerResources"));
			}
		} catch (IOException e) {
			support.logEvent(this, "err", e);
			this.logEvent(this, "err", e);
		}
	}

	/**
	 * Writes the uninstaller class archive file (uninstall.jar) and the uninstaller
	 * resource archive (uninstall.dat)
	 */
	private void writeUninstaller(ProductActionSupport support) {
		try {
			String archiveFileName =
				FileUtils.createFileName(getProductTree().getInstallLocation(this), getArchiveName());
			String resourcesFileName =
				FileUtils.createFileName(getProductTree().getInstallLocation(this), getResourcesFileName());

			// Both archives are recorded before they are written, so a partial write is still
			// removed when the product is deleted.
			putInstalledFile(archiveFileName);
			putInstalledFile(resourcesFileName);

			// write class file archive
			UninstallerArchiveWriter writer =
				createClassWriter(archiveFileName, getServices().getId(), getUninstallerResId());
			writer.write();
			writer.close();

			// write resource file archive
			UninstallerArchiveWriter resWriter = createResourceWriter(resourcesFileName, getUninstallerResId());
			resWriter.write();
			resWriter.close();
		} catch (IOException e) {
			support.logEvent(this, "err", e);
			this.logEvent(this, "err", e);
		}
	}
}
