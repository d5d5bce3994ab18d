/*
 * Builds, installs and removes a native launcher executable for the uninstaller. At build time it
 * copies its extended properties and active flag into a Launcher, builds it, and registers the
 * classes and services the launcher needs. At install time it picks the LauncherExtra that matches
 * the JVM service's platform id. It then assembles a Launcher in createLauncher and writes it
 * under the uninstaller archive's install location, storing that path in installedFileName.
 * getRequiredBytes, uninstallerLauncherExists and uninstall all read that stored path, so install
 * must run before they can see a launcher.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.jvm.JVMService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

public class UninstallerLauncher extends ProductAction {
    /**
     * Defaults are an empty string and empty arrays, so the loops in createLauncher and
     * createLauncherSystemProperties run zero times until values are set.
     */
    private String wizardArgs = "";
    private String [] additionalClassPaths = new String[0];
    private String [] systemProperties = new String[0];
    // default initial and maximum heap settings for the uninstaller VM
    private String javaArgs = "%IF_EXISTS%(\"INIT_JAVA_HEAP\", "
	    +"\"@INIT_JAVA_HEAP@20m\") %IF_EXISTS%(\"MAX_JAVA_HEAP\", "
	    +"\"@MAX_JAVA_HEAP@60m\")";
    /**
     * Stays null until install or setInstalledFileName runs; while null, uninstall deletes nothing
     * and getRequiredBytes counts the launcher's bytes.
     */
    private String installedFileName = null;
    
    public UninstallerLauncher() {
        // New actions start inactive; build copies this flag onto the launcher it builds.
        setActive( false );
    }

    public void build( ProductBuilderSupport support ) {
        // The launcher built here is a separate instance from the one createLauncher makes at
        // install time; only extended properties and the active flag carry over to it.
        Launcher launcherAction = new Launcher(this);
        launcherAction.setJVMId("foo");
        launcherAction.setTitle("bar");
        
        // Copies every extended property into the launcher, including the per-platform
        // LauncherExtra values that getExtra later searches.
        Dictionary props = getExtendedProperties();
        if (props != null) {
            Enumeration e = props.keys();
            while (e.hasMoreElements()) {
                Object key = e.nextElement();
                Object value = props.get(key);
                launcherAction.getExtendedProperties().put(key, value);
            }
        }
        launcherAction.setActive(isActive());
    
        launcherAction.build(support);
        
        // Registration failures are logged rather than thrown, so build still returns normally.
        try {
            support.putClass( UninstallerLauncherBeanInfo.class.getName() );
            support.putClass( Launcher.class.getName());
            support.putRequiredService( "jvmService" );
            support.putRequiredService( "systemUtilService" );
        } catch ( Exception e ) {
            support.logEvent( this, "err", e );
        }
    }
    
    /**
     * Builds the launcher against the current services. The class path puts the additional entries
     * first and the uninstaller archive jar last. For example, with additional paths {"a", "b"} it
     * becomes {"\"a\"", "\"b\"", quoted jar path}.
     */
    private Launcher createLauncher() {
        Launcher launcher = new Launcher(this);
        launcher.initialize(getServices());
        
        launcher.setTitle("InstallShield Wizard");
        launcher.setMainClass( "run" );
        
        // equate classpath to the uninstaller archive
        UninstallerArchive archive = getProductTree().getUninstallerArchive();
        String installLoc = getProductTree().getInstallLocation(archive);
        String jarPath = FileUtils.createFileName(installLoc, archive.getArchiveName());
        
        // add the classpath
        String [] classPath = new String[additionalClassPaths.length + 1];
        for ( int i = 0; i < additionalClassPaths.length; i++ ) {
            classPath[i] = formatClassPath( additionalClassPaths[i] );
        }
        classPath[classPath.length - 1] = formatClassPath( jarPath );
        launcher.setClassPath(classPath);
        
        // set main class arguments
        launcher.setMainClassArguments(getWizardArguments());
        
        // set system properties
        launcher.setSystemProperties(createLauncherSystemProperties());

        // set java arguments
        launcher.setJavaArguments(getJavaArguments());
        
        // use the JVM resolved for the uninstaller
        String uninstJVMId = getProductTree().getUninstallerJVMResolution().getJVMId();
        launcher.setJVMId(uninstJVMId);
        
        return launcher;
    }

    /**
     * Configured system properties followed by the launcher's own JVM and temp properties.
     */
    private String [] createLauncherSystemProperties() {
        // The configured properties come first and the five launcher properties are appended after
        // them; {"x=1"} yields six entries. Their @...@ and %...% placeholders are passed through
        // here as literal text.
        String [] properties = getSystemProperties();
        Vector allProperties = new Vector();
        for ( int i = 0; i < properties.length; i++ ) {
            allProperties.addElement( properties[i] );
        }
        allProperties.addElement( "is.jvm.file=\"@JVM_FILE@\"" );
        allProperties.addElement( "is.jvm.temp=\"@JVM_TEMP@\"" );
        allProperties.addElement( "is.jvm.home=\"@JVM_HOME@\"" );
        allProperties.addElement( "is.launcher.file=\"%LAUNCHER_FILE%()\"" );
        allProperties.addElement( "temp.dir=\"%TEMP_DIR%()\"" );
        String [] result = new String[allProperties.size()];
        allProperties.copyInto( result );
        return result;
    }

    /**
     * Wraps the class path entry in double quotes where missing.
     */
    private String formatClassPath( String path ) {
        // Each end is checked on the original path: a becomes "a", "a becomes "a", and "a" is
        // returned unchanged.
        String formatted;
        if ( !path.startsWith( "\"" ) ) {
            formatted = "\"" + path;
        } else {
            formatted = path;
        }
        if ( !path.endsWith( "\"" ) ) {
            formatted = formatted + "\"";
        }
        return formatted;
    }
    
    public String [] getAdditionalClassPaths() {
        return additionalClassPaths;
    }
    
    /**
     * Returns the first extended-property value that is a LauncherExtra with an equal platform id,
     * or null if none matches. If several match, the Dictionary's enumeration order decides which
     * one wins. platformId must be non-null because equals is called on it.
     */
    private LauncherExtra getExtra(String platformId) {
        LauncherExtra launcherExtra = null;
        
        Dictionary props = getExtendedProperties();
        if (props != null) {
            Enumeration e = props.keys();
            while (e.hasMoreElements() && launcherExtra == null) {
                Object o = props.get(e.nextElement());
                if (o != null && o instanceof LauncherExtra) {
                    LauncherExtra le = (LauncherExtra)o;
                    if (platformId.equals(le.getPlatformId())) {
                        launcherExtra = le;    
                    }
                }
            }
        }
        
        return launcherExtra;
    }

    public String getInstalledFileName() {
        return installedFileName;
    }

    /**
     * @return the arguments passed to the VM.
     */
    public String getJavaArguments() {
        return javaArgs;
    }

    /**
     * Gets the number of bytes required to install the executable.
     */
    public RequiredBytesTable getRequiredBytes() throws ProductException {
        // The table stays empty when the launcher file already exists or no LauncherExtra matches
        // the platform.
        RequiredBytesTable table = new RequiredBytesTable();
        
        // only allocate space for the launcher if it doesn't exist.
        if ( !uninstallerLauncherExists() ) {
            try {
                JVMService service = (JVMService)getService("jvmService");
                LauncherExtra ex = getExtra(service.getPlatformId());
                if (ex != null) {
                    // This uses the same path computation as install, so the bytes are counted for
                    // the file that install would write.
                    String location = getProductTree().getInstallLocation(getProductTree().getUninstallerArchive());
                    String fullLocation = FileUtils.createFileName(location, resolveString(ex.getFileName()));

                    table.addBytes(createLauncher().getRequiredBytes(ex, fullLocation));
                }
            }
            catch (ServiceException ex) {
                // Service lookup failures surface as ProductException, the only checked exception
                // this method declares.
                throw new ProductException(ex);
            }
        }
        
        return table;
    }

    /**
     * @return the system properties for the launcher.
     */
    public String [] getSystemProperties() {
        return systemProperties;
    }

    /**
     * @return the arguments passed to the wizard inside the uninstaller.
     */
    public String getWizardArguments() {
        return wizardArgs;
    }

    public void install(ProductActionSupport support) throws ProductException {
        try {
            JVMService jvmservice = (JVMService)getService( "jvmService" );
            // With no matching extra, install only logs a localized message and leaves
            // installedFileName unchanged.
            LauncherExtra ex = getExtra(jvmservice.getPlatformId());
            if (ex != null) {
                Launcher launcher = createLauncher();
                
                String location = getProductTree().getInstallLocation(getProductTree().getUninstallerArchive());
                // The path is stored before launcher.install runs, so it is set even if that
                // install throws.
                installedFileName = FileUtils.createFileName(location, resolveString(ex.getFileName()));
    
                launcher.install(ex, installedFileName, support);
            } else {
                logEvent(this, "msg1", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "Launcher.extraNotFound"));
            }
        }
        catch (ProductException ex) {
            throw ex;
        }
        catch (Exception ex) {
            logEvent( this, "err", ex );
            throw new ProductException(ex);
        }
    }

    /**
     * Class paths relative to the installation location that need to get passed to
     * the launcher
     */
    public void setAdditionalClassPaths( String [] paths ) {
        // Null becomes an empty array so the length + 1 sizing in createLauncher still works.
        if ( paths == null ) {
            paths = new String[0];
        }
        
        additionalClassPaths = paths;
    }
    
    public void setInstalledFileName(String fileName) {
        installedFileName = fileName;
    }

    public void setJavaArguments(String args) {
        javaArgs = args;
    }

    /**
     * System properties to be passed to the launcher.
     */
    public void setSystemProperties(String [] properties) {
        systemProperties = properties;
    }

    /** 
     * Arguments to be passed to the wizard inside the uninstaller.
     */
    public void setWizardArguments(String args) {
        wizardArgs = args;
    }

    /**
     * Get the product action name.
     *
     * @return the product action name.
     */
    public String toString() {
        return "Product Uninstaller Launcher";
    }

    /**
     * Uninstalls the launcher executable.
     */
    public void uninstall(ProductActionSupport support) {
        try {
            // A null or blank name means nothing was installed; otherwise deletion is deferred
            // until the VM exits. A service failure is only logged.
            if (installedFileName != null && installedFileName.trim().length() > 0) {
                SystemUtilService service = (SystemUtilService)getService("systemUtilService");
                service.deleteFileOnExit(installedFileName);
            }    
        }
        catch (ServiceException ex) {
            support.logEvent(this, "err", ex);
        }
    }

    /**
     * Simple method that checks to see if the uninstaller launcher already exists in the directory
     */
    public boolean uninstallerLauncherExists() {
        // Checks only the stored path, so it returns false until install or setInstalledFileName
        // has supplied one.
        if ( installedFileName != null ) {
            File f = new File( installedFileName );
            return f.exists();
        } else {
            return false;
        }
    }
}
