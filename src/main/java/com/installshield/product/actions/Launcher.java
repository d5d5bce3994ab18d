/*
 * Defines a product action that writes a platform-specific launcher executable for the installed
 * product. At build time it checks the title, the JVM id and the per-platform LauncherExtra
 * entries, and it registers the JVM utility package, services and class that runtime needs. At
 * install or replace time it picks the LauncherExtra matching the JVM service's platform ID. It
 * resolves the title, main class, class path, system properties and arguments into a LaunchScript,
 * and it attaches JVM files and a verify-then-find instruction program to a LauncherWriter. It
 * then writes the file and marks it executable, keeping the path in installedFileName so uninstall
 * can delete it.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.jvm.Instructions;
import com.installshield.util.jvm.JVMFile;
import com.installshield.util.jvm.LaunchScript;
import com.installshield.util.jvm.LauncherWriter;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.jvm.JVMService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Use this action to create a platform launcher that starts the product.
 *
 */
public class Launcher extends ProductAction {
    /**
    * @serial
    */
    private String title = "";

    /**
    * @serial
    */
    private String mainClass = "";

    /**
    * @serial
    */
    private String mainClassArgs = "";

    /**
    * @serial
    */
    private String[] classPath = new String[0];

    /**
    * @serial
    */
    private String[] systemProperties = new String[0];

    /**
    * @serial
    */
    private String javaArgs = "";

    /**
    * @serial
    */
    private String jvmId = "jvm";

    /**
    * @serial
    */
    private String installedFileName = null;

    /**
     * Set only through the package constructor; when non-null it is reported as the origin of
     * logged events in place of this action, as getEventOrigin shows.
     */
    private Object wrapper = null;

    public Launcher() {
    }

    /**
     * @internal
     */
    Launcher(Object wrapper) {
        this.wrapper = wrapper;
    }

    public void build(ProductBuilderSupport support) {
        // Build only logs missing settings as warnings or errors and never aborts, so a
        // misconfigured launcher still builds and problems show up in the log.
        if (jvmId == null || jvmId.trim().length() == 0) {
            support.logEvent(getEventOrigin(), "wrn", "JVM Id is not specified -- this property must be specified to create a launcher");
        }

        if ((title == null) || title.length() <= 0) {
            support.logEvent(getEventOrigin(), "wrn", "Title is not specified -- the title bar in the launcher UI will be blank");
        }

        Enumeration e = getExtras();
        boolean foundExtra = false;

        // Each LauncherExtra among the extended properties must name an output file; foundExtra
        // only records whether any extra exists at all.
        while (e.hasMoreElements()) {
            LauncherExtra extra = (LauncherExtra)e.nextElement();

            if (extra.getFileName() == null || extra.getFileName().length() <= 0) {
                support.logEvent(getEventOrigin(), "err", "File Name for " + extra.getPlatformId() + " is not specified -- this property must be specified to create a launcher");
            }

            foundExtra = true;
        }

        // The warning about having no platform extras is skipped for inactive actions.
        if (isActive() && !foundExtra) {
            support.logEvent(getEventOrigin(), "wrn", "No platform specific launcher properties included -- will not create a launcher at runtime");
        }

	// Registers what install needs at runtime: the jvm utility package, the JVM and file services,
	// and the LauncherExtra class; an IOException here is logged, not thrown.
	try {
	    support.putPackage("com.installshield.util.jvm");
	    support.putRequiredService("jvmService");	
	    support.putRequiredService("fileService");
	    support.putClass(LauncherExtra.class.getName());
        }
        catch (IOException exc) {
            support.logEvent(getEventOrigin(), "err", exc);
        }
    }

    /**
     * Creates SystemProperties for passing to LaunchScript.
     */
    private Dictionary createLaunchScriptSystemProperties(String[] nvps) {
        // A Hashtable, so a later pair whose resolved name matches an earlier one replaces it.
        Dictionary props = new Hashtable();

        for (int i = 0; i < nvps.length; i++) {
            // parse the name=value pair
            String nvp = nvps[i];
            // Splits at the first '=', so "a=b=c" gives the name "a" and the value "b=c"; an entry
            // without '=' becomes a name with an empty value.
            int index = nvp.indexOf('=');
            String name = (index != -1) ? nvp.substring(0, index) : nvp;
            String value = (index != -1) ? nvp.substring(index + 1) : "";

            // must format the values for the script
            name = LaunchScript.formatValue(resolveString(name));
            // Each half is resolved before it is formatted, so the script sees the final resolved
            // text in its formatted form.
            value = LaunchScript.formatValue(resolveString(value));

            // add the property
            props.put(name, value);
        }

        return props;
    }

    /**
     * Returns an array of class path entries.
     */
    public String[] getClassPath() {
        return classPath;
    }

    public int getEstimatedTimeToInstall() {
        return EST_TIME_TO_INSTALL;
    }

    public int getEstimatedTimeToReplace() {
        return getEstimatedTimeToInstall();
    }

    /**
     * @internal
     */
    private Object getEventOrigin() {
        return ((wrapper != null) ? wrapper : this);
    }

    /**
     * @internal
     */
    private LauncherExtra getExtra(String platformId) {
        // Returns the first LauncherExtra found whose platform ID equals platformId, or null when
        // none matches or there are no extended properties; with several matches, the winner
        // depends on the Dictionary's enumeration order.
        LauncherExtra extra = null;

        Dictionary extendedProps = getExtendedProperties();

        if (extendedProps != null) {
            for (Enumeration e = extendedProps.keys(); e.hasMoreElements() && extra == null;) {
                Object obj = extendedProps.get(e.nextElement());

                if (obj != null && obj instanceof LauncherExtra && platformId.equals(((LauncherExtra)obj).getPlatformId()))
                    extra = (LauncherExtra)obj;
            }
        }

        return extra;
    }

    /**
     * @internal
     */
    private Enumeration getExtras() {
        Vector extras = new Vector();
        Dictionary extendedProps = getExtendedProperties();

        for (Enumeration e = extendedProps.keys(); e.hasMoreElements();) {
            // Keys are cast to String, and the extended properties are used without the null check
            // that getExtra makes.
            String key = (String) e.nextElement();
            Object obj = extendedProps.get(key);

            if (obj instanceof LauncherExtra)
                extras.addElement(extendedProps.get(key));
        }

        return extras.elements();
    }

    /**
     * Returns the file name of the installed launcher.
     */
    public String getInstalledFileName() {
        return installedFileName;
    }

    /**
     * Returns the JVM associated with this launcher.
     */
    public String getJVMId() {
        return jvmId;
    }

    /**
     * Returns the arguments passed to the JVM.
     */
    public String getJavaArguments() {
        return javaArgs;
    }

    /**
     * Returns the main class to start.
     */
    public String getMainClass() {
        return mainClass;
    }

    /**
     * Returns the arguments passed to the main class.
     */
    public String getMainClassArguments() {
        return mainClassArgs;
    }

    public RequiredBytesTable getRequiredBytes() throws ProductException {
        RequiredBytesTable table = null;

        try {
            JVMService jvm = (JVMService)getService("jvmService");
            // Only the extra for the platform reported by the JVM service counts; with no match an
            // empty table is returned, so no space is reserved.
            LauncherExtra extra = getExtra(jvm.getPlatformId());

            if (extra != null) {
                String installDir = getProductTree().getInstallLocation(this);
                // The target path is the resolved file name under this action's install location,
                // the same derivation the private install overload uses.
                File f = new File(installDir, resolveString(extra.getFileName()));

                table = getRequiredBytes(extra, f.getAbsolutePath());
            } else {
                table = new RequiredBytesTable();
            }
        }
        catch (ServiceException e) {
            throw new ProductException(e);
        }

        return table;
    }

    public RequiredBytesTable getRequiredBytes(LauncherExtra extra, String fileName) throws ProductException {
        // Bytes are charged to the launcher's parent directory, not to the file itself.
        String targetDir = FileUtils.getParent(fileName);
        RequiredBytesTable table = new RequiredBytesTable();

        try {
            URL resource = getResource(extra.getPlatformLauncherResource());

            if (resource != null) {
                InputStream in = resource.openStream();

                // Uses InputStream.available(), the bytes readable without blocking, as the size
                // of the launcher stub; a resource that getResource cannot find adds nothing.
                table.addBytes(targetDir, in.available());
                in.close();
            }

            resource = getResource(extra.getVerifyClassResource());

            if (resource != null) {
                InputStream in = resource.openStream();

                table.addBytes(targetDir, in.available());
                in.close();
            }
        }
        catch (IOException e) {
            throw new ProductException(e);
        }

        return table;
    }

    public RequiredBytesTable getRequiredBytesForReplace() throws ProductException {
        return getRequiredBytes();
    }

    /**
     * Returns the system properties as name=value pairs.
     */
    public String[] getSystemProperties() {
        return systemProperties;
    }

    /**
     * Returns the title string to be used in the launcher's UI.
     */
    public String getTitle() {
        return title;
    }

    public void install(ProductActionSupport support) throws ProductException {
        try {
	    JVMService jvm = (JVMService)getService("jvmService");		       
            LauncherExtra extra = getExtra(jvm.getPlatformId());

            if (extra != null) {
                install(extra, support);
            } else {
                logEvent(this, "msg1",LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "Launcher.extraNotFound"));
            }

            // Progress is reported as complete even when no extra matched and nothing was written.
            support.getOperationState().updatePercentComplete(EST_TIME_TO_INSTALL, EST_TIME_TO_INSTALL, EST_TIME_TO_INSTALL);
        }
        catch (ProductException e) {
            // A ProductException, including one from installFailed, passes through unchanged,
            // while any other failure is logged and then wrapped.
            throw e;
        }
        catch (Exception e) {
            logEvent(getEventOrigin(), "err", e);
            throw new ProductException(e);
        }
    }

    private void install(LauncherExtra extra, ProductActionSupport support) throws ProductException, ServiceException, IOException {
        String installDir = getProductTree().getInstallLocation(this);
        File file = new File(installDir, resolveString(extra.getFileName()));

        install(extra, file.getAbsolutePath(), support);
    }

    /**
     * @internal
     */
    public void install(LauncherExtra extra, String fileName, ProductActionSupport support) throws ProductException, ServiceException, IOException {
        // check that the associated JVM is defined
        JVMService jvmService = ((JVMService)getService("jvmService"));

        // installFailed always throws, so nothing below runs when the JVM service does not know
        // jvmId.
        if (!jvmService.isJVMDefined(jvmId))
            installFailed("jvm \"" + jvmId + "\" is not defined");

        // find the JVM file (if any)
        String path = jvmService.getJVMFile(jvmId);

        // create the LauncherWriter object
        LauncherWriter writer = new LauncherWriter();
        writer.setLauncherPurpose((byte) 1);
        writer.setFileName(fileName);
        // The stub and verify class come from the platform extra's resource names, so each
        // platform gets its own binary.
        writer.setLauncherStub(getResource(extra.getPlatformLauncherResource()));
        writer.setVerifyClass(getResource(extra.getVerifyClassResource()));

        // create the LaunchScript object
        LaunchScript script = new LaunchScript();
        writer.setLaunchScript(script);
        script.setTitle(resolveString(title));
        // The main class and class path entries are formatted after resolution, but mainClassArgs
        // and javaArgs (set below) are only resolved, so they reach the script as the user wrote
        // them.
        script.setMainClass(LaunchScript.formatValue(resolveString(mainClass)));
        script.setMainClassArgs(resolveString(mainClassArgs));

        // Class path entries are resolved first and then formatted, as the system properties
        // are, so a resolved value with spaces is quoted for the script.
        String[] quotedClassPath = resolveStrings(classPath);

        // resolveStrings returns a new array of the same length, so formatting it in place leaves
        // the classPath property untouched.
        for (int i = 0; i < classPath.length; i++) {
            quotedClassPath[i] = LaunchScript.formatValue(quotedClassPath[i]);
        }

        script.setClassPath(quotedClassPath);
        script.setSystemProperties(createLaunchScriptSystemProperties(systemProperties));
        script.setOtherArgs(resolveString(javaArgs));
        script.setConsoleVisible(extra.getShowConsole());
        script.setAutoSetWorkingDir(false);

        // set the JVMFile object
        JVMFile jvmFile = new JVMFile(path, getServices());
        // The primary JVM file is added first; the launcher entry index used by the verify and
        // launch commands below is looked up from its type and 0.
        writer.addJVMFile(jvmFile);

        // write additional jvm search files as well		
        String[] searchFiles = jvmService.getJVMSearchFiles(jvmId);
        // Extra search files are optional; a null array adds none.
        if ( searchFiles != null )
	    for ( int i=0; i<searchFiles.length; i++ ) {
		JVMFile jvmf = new JVMFile(searchFiles[i], getServices());
		writer.addJVMFile(jvmf);
	    }

        // create Instructions for the launcher
        Instructions instructions = new Instructions();
        writer.setInstructions(instructions);
        instructions.add("DESC: Launch Product");
        instructions.add("INSTRUCTIONS:");

        // The launcher UI is initialized only for a nonzero display time, and the verify command's
        // first argument mirrors that choice as "1" or "0".
        if (extra.getLauncherUIDisplayTime() != 0)
            instructions.add(Instructions.createInitializeUICommand());

        String[] args = new String[2];
        if (extra.getLauncherUIDisplayTime() == 0)
            args[0] = "0";
        else
            args[0] = "1";
        args[1] = "0";
        int index = writer.getLauncherEntryIndex(jvmFile.getType(), 0);
		instructions.add(Instructions.createVerifyCommand(args[0],args[1],String.valueOf(index)));
        // The Jmp0 on @N1@ after verify branches to DO_FIND; otherwise the verified entry is
        // launched and control goes to DONE. In DO_FIND a second Jmp0 on @N1@ skips to DONE, and
        // otherwise the launch uses @S2@.
        instructions.add(Instructions.createJmp0Command("@N1@", "DO_FIND"));
        instructions.add(Instructions.createILaunchCommand(String.valueOf(index), String.valueOf(extra.getLauncherUIDisplayTime())));
        instructions.add(Instructions.createGoToCommand("DONE"));
        instructions.add(Instructions.createLabel("DO_FIND"));
        instructions.add(Instructions.createFindJVMCommand("1", "1"));
        instructions.add(Instructions.createJmp0Command("@N1@", "DONE"));
        instructions.add(Instructions.createLaunchCommand("@S2@", String.valueOf(extra.getLauncherUIDisplayTime())));
        instructions.add(Instructions.createLabel("DONE"));
        instructions.add("/:");

        // Set the installed directory
        String[] dirs = FileUtils.createDirs(new File(FileUtils.getParent(fileName)));

        // Every directory that createDirs returns is registered with support as an installed
        // directory.
        for (int i = 0; i < dirs.length; i++) {
            support.putInstalledDirectory(dirs[i]);
        }

        // set the installed file name
        setInstalledFileName(fileName);

        // write the launcher
        writer.write();

        // mark the launcher as executable
        ((FileService)getServices().getService("fileService")).setFileExecutable(fileName);
    }

    /**
     * @internal
     */
    private void installFailed(String message) throws ProductException {
        throw new ProductException(601, message);
    }

    public void replace(ProductAction oldVersion, ProductActionSupport support) throws ProductException {
        // Replace ignores the old version and runs a full install again.
        install(support);
    }

    /**
     * Resolve an array of strings.
     */
    private String[] resolveStrings(String[] values) {
        String[] newValues = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            newValues[i] = resolveString(values[i]);
        }

        return newValues;
    }

    /**
     * Sets the class path.
     */
    public void setClassPath(String[] classPath) {
        this.classPath = classPath;
    }

    /**
     * Sets the installed file name.
     */
    public void setInstalledFileName(String installedFileName) {
        this.installedFileName = installedFileName;
    }

    /**
     * Sets the associated JVM.
     */
    public void setJVMId(String jvmID) {
        jvmId = jvmID;
    }

    /**
     * Sets the arguments to the JVM.
     */
    public void setJavaArguments(String javaArgs) {
        this.javaArgs = javaArgs;
    }

    /**
     * Sets the main class.
     */
    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    /**
     * Sets the arguments to the main class.
     */
    public void setMainClassArguments(String mainClassArgs) {
        this.mainClassArgs = mainClassArgs;
    }

    /**
     * Sets the system properties.
     */
    public void setSystemProperties(String[] systemProperties) {
        this.systemProperties = systemProperties;
    }

    /**
     * Sets the launcher title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void uninstall(ProductActionSupport support) {
        try {
            JVMService jvm = (JVMService)getService("jvmService");
            LauncherExtra extra = getExtra(jvm.getPlatformId());

            // Deletes only the path recorded at install time, and only when an extra exists for
            // the current platform; a file that no longer exists is skipped silently.
            if (extra != null && installedFileName != null && installedFileName.length() > 0) {
                FileService fileService = (FileService)getService("fileService");
                if (fileService.fileExists(installedFileName)) {
                    fileService.deleteFile(installedFileName);
                }
            }
        }
        catch (ServiceException e) {
            // Service failures are logged rather than thrown, so uninstall never fails outward.
            support.logEvent(getEventOrigin(), "err", e);
        }
    }

    /**
     * Serves as the install and replace time estimate and as the progress amount that install
     * reports.
     */
    public static final int EST_TIME_TO_INSTALL = 10;
}
