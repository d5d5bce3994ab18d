/*
 * Loads a wizard from its install source, applies the command-line options, leads the user through
 * the beans of the wizard tree and then exits the JVM. main finds the source and loads the wizard.
 * run then sets up the services, gives the wizard to every bean, runs the options, fires
 * wizardInitializing and wizardStarted, and walks the tree. During the walk, listeners hear of
 * each current bean, and the user interface steers the walk by calling next() or previous() before
 * that notification returns. run and exit both end in finish, which does its work once, and then
 * in System.exit.
 */
package com.installshield.wizard;

import com.installshield.archive.ArchiveURLStreamHandler;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.AbstractWizardServices;
import com.installshield.wizard.service.LocalWizardServices;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.WizardLog;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * A running wizard. Its definition (wizard.xml) gives the user interfaces, the name of the one to
 * use, the listeners and the command-line options; the loader adds the install source, the wizard
 * tree and the services definition. main loads it, processes the command line, walks the tree
 * and exits with an {@link ExitCodes} value.
 */
public class Wizard {
    private static final String RESOURCES = "com.installshield.wizard.i18n.WizardResources";

    private WizardUI[] interfaces = new WizardUI[0];
    private String interfaceName = null;
    private WizardListener[] listeners = new WizardListener[0];
    private CommandLineBean[] commandLineBeans = new CommandLineBean[0];

    private String home = null;
    private WizardInf wizardInf = null;
    private String[] commandLineArgs = new String[0];
    private ServicesDefinition servicesDefinition = null;
    private WizardTree wizardTree = null;
    private WizardUI ui = null;
    private AbstractWizardServices services = null;
    private WizardTreeIterator iterator = null;

    private WizardBean currentBean = null;
    /**
     * These flags are volatile because next() and previous() can be called from the user-interface
     * thread while the walk thread reads them.
     */
    private volatile boolean goBack = false;
    private volatile boolean nextCalled = false;
    /**
     * Used as a stack of the beans left with next(). previous() pops from it.
     */
    private Vector history = new Vector();
    /**
     * Names of the options already executed, in order. A repeatable option appears once for each
     * use.
     */
    private Vector processedOptions = new Vector();
    /**
     * Both flags are read and written under the lock on this, so finish sees a consistent pair
     * even when exit runs on another thread.
     */
    private boolean started = false;
    private boolean finished = false;

    /**
     * Starts the wizard of the install source on the class path and exits when it is done.
     */
    public static void main(String[] args) {
        String source = findInstallSource();
        Wizard wizard;
        try {
            ArchiveURLStreamHandler.registerProtocols();
            wizard = new WizardLoader().load(source, args);
        }
        catch (WizardException e) {
            // The resource key is built from the error code. Code 105, for example, gives
            // "WizardLoader.error105", with the source as its argument.
            String message = LocalizedStringResolver.resolve(RESOURCES,
                "WizardLoader.error" + e.getErrorCode(), new String[] { source });
            if (e.getMessage() != null)
                message += " (" + e.getMessage() + ")";
            System.err.println(message);
            System.exit(ExitCodes.WIZARD_INITIALIZE_ERROR);
            return;
        }
        catch (Throwable t) {
            System.err.println("ERROR: " + t);
            // A stack trace is printed only when the is.debug system property is set, whatever its
            // value.
            if (System.getProperty("is.debug") != null)
                t.printStackTrace();
            System.exit(ExitCodes.UNHANDLED_ERROR);
            return;
        }
        wizard.run();
    }

    /**
     * The class-path entry (jar or directory) that holds wizard.inf; without one, the location of
     * the wizard classes.
     */
    private static String findInstallSource() {
        String classPath = System.getProperty("java.class.path", "");
        StringTokenizer entries = new StringTokenizer(classPath, File.pathSeparator);
        while (entries.hasMoreTokens()) {
            String entry = entries.nextToken();
            // createWizardInf failing with an IOException means the entry is not an install
            // source, so the search moves on to the next entry.
            try {
                WizardLoader.createWizardInf(entry);
                return entry;
            }
            catch (IOException e) {
                // not an install source
            }
        }
        try {
            return new File(Wizard.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        }
        catch (Exception e) {
            // This is the last fallback: the first class-path entry. With "a.jar:b.jar" and ":" as
            // the separator, it gives "a.jar"; with a single entry, it gives the whole path.
            int end = classPath.indexOf(File.pathSeparatorChar);
            return end < 0 ? classPath : classPath.substring(0, end);
        }
    }

    private void run() {
        int code = ExitCodes.NORMAL_EXIT;
        try {
            // Services must exist before the beans and the options run, because setCurrentBean and
            // the resource methods call them.
            setServices(new LocalWizardServices(this, wizardInf.getResId(), home, servicesDefinition));
            WizardBean[] beans = wizardTree.getBeans();
            for (int i = 0; i < beans.length; i++)
                beans[i].setWizard(this);
            // Options are processed before any listener event. An invalid option therefore exits
            // before started is set, and no wizardFinished is fired.
            processOptions(parseCommandLine(commandLineArgs));

            WizardEvent event = new WizardEvent(this);
            for (int i = 0; i < listeners.length; i++)
                listeners[i].wizardInitializing(event);
            // started is set under the lock so that finish, which reads it under the same lock,
            // fires wizardFinished only after wizardStarted could be sent.
            synchronized (this) {
                started = true;
            }
            for (int i = 0; i < listeners.length; i++)
                listeners[i].wizardStarted(event);
            walk();
        }
        catch (Throwable t) {
            System.err.println("ERROR: " + t);
            if (System.getProperty("is.debug") != null)
                t.printStackTrace();
            code = ExitCodes.UNHANDLED_ERROR;
        }
        finish();
        System.exit(code);
    }

    /**
     * Makes each qualifying bean current in tree order. After a bean, the walk goes on with the
     * next bean, or, if previous() was called, with the last bean for which next() was called.
     */
    private void walk() {
        WizardTreeIterator it = getIterator();
        WizardBean bean = it.getNext(null);
        while (bean != it.end()) {
            // The flags are cleared before the bean is shown. Only calls made while the listeners
            // handle this bean count for it.
            goBack = false;
            nextCalled = false;
            setCurrentBean(bean);
            if (goBack) {
                // With an empty history, bean is unchanged and the same bean is shown again.
                if (!history.isEmpty()) {
                    bean = (WizardBean) history.lastElement();
                    history.removeElementAt(history.size() - 1);
                }
            }
            else {
                // A bean left without next() (a skipped panel, for instance) is not recorded, so
                // previous() passes over it. Example with beans A, B, C: next on A stores A and
                // shows B; previous on B pops A and shows A again.
                if (nextCalled)
                    history.addElement(bean);
                bean = it.getNext(bean);
            }
        }
    }

    private void setCurrentBean(WizardBean bean) {
        this.currentBean = bean;
        // The dbg event is a subclass of "wizard", so the log can filter these messages.
        services.logEvent(this, WizardLog.subclassEvent("dbg", "wizard"), "current bean: " + bean);
        WizardEvent event = new WizardEvent(this);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].currentBeanChanged(event);
    }

    /**
     * Called by a user interface when the user leaves the current panel forward.
     */
    public void next() {
        nextCalled = true;
        goBack = false;
    }

    /**
     * Called by a user interface when the user goes back: the walk returns to the previous panel
     * left with next().
     */
    public void previous() {
        goBack = true;
    }

    /**
     * Ends the wizard: prints the message (standard error unless code is 0), tells the listeners
     * that the wizard finished, shuts the services down and exits the JVM with code.
     */
    public void exit(int code, String message) {
        if (message != null)
            (code == ExitCodes.NORMAL_EXIT ? System.out : System.err).println(message);
        finish();
        System.exit(code);
    }

    private void finish() {
        // The guard makes finish a no-op after its first call, so exit() during run and the finish
        // at the end of run do not fire wizardFinished twice or shut the services down twice.
        boolean fire;
        synchronized (this) {
            if (finished)
                return;
            finished = true;
            fire = started;
        }
        if (fire) {
            WizardEvent event = new WizardEvent(this);
            for (int i = 0; i < listeners.length; i++)
                listeners[i].wizardFinished(event);
        }
        // services is null when finish runs before run has created them.
        if (services != null)
            services.shutdown();
    }

    /**
     * Splits the command line into option arrays { name, args..., "0" }, the form
     * ResponseFilesParser gives.
     */
    private Vector parseCommandLine(String[] args) {
        Vector options = new Vector();
        Vector option = null;
        for (int i = 0; i < args.length; i++) {
            // A lone "-" counts as an argument, not an option name. Anything starting with "-"
            // followed by more text, such as "-5", starts a new option.
            if (args[i].startsWith("-") && args[i].length() > 1) {
                option = new Vector();
                option.addElement(args[i].substring(1));
                options.addElement(option);
            }
            else if (option == null)
                exit(ExitCodes.INVALID_COMMANDLINE_OPTION, "Invalid command line option: '" + args[i] + "'");
            else
                option.addElement(args[i]);
        }
        // Example: {"-silent", "-P", "a=b"} gives {"silent", "0"} and {"P", "a=b", "0"}.
        for (int i = 0; i < options.size(); i++) {
            Vector v = (Vector) options.elementAt(i);
            v.addElement("0");
            String[] array = new String[v.size()];
            v.copyInto(array);
            options.setElementAt(array, i);
        }
        return options;
    }

    /**
     * Processes option arrays { name, args..., "0" } with the command-line beans: an unknown
     * option, a repeated one that is not repeatable or two options that one of them names in its
     * illegal options end the wizard with INVALID_COMMANDLINE_OPTION.
     */
    public void processOptions(Vector options) {
        for (int i = 0; i < options.size(); i++) {
            String[] option = (String[]) options.elementAt(i);
            String name = option[0];
            CommandLineBean bean = getCommandLineBean(name);
            // exit does not return; it ends the JVM, so the lines below never see a null bean.
            if (bean == null)
                exit(ExitCodes.INVALID_COMMANDLINE_OPTION, "Invalid command line option: '" + name + "'");
            if (processedOptions.contains(name) && !bean.isRepeatable())
                exit(ExitCodes.INVALID_COMMANDLINE_OPTION,
                    "Invalid command line option: '" + name + "' can be given only once");
            for (int j = 0; j < processedOptions.size(); j++) {
                String other = (String) processedOptions.elementAt(j);
                // The check is symmetric: the pair is refused if either option lists the other
                // among its illegal options.
                if (contains(bean.getIllegalOptions(), other)
                    || contains(getCommandLineBean(other).getIllegalOptions(), name))
                    exit(ExitCodes.INVALID_COMMANDLINE_OPTION,
                        "Invalid command line option: '" + name + "' cannot be used with '" + other + "'");
            }
            processedOptions.addElement(name);
            // The name and the trailing "0" are dropped. {"P", "a=b", "0"} has length 3, so args
            // is {"a=b"}, and {"silent", "0"} gives an empty array.
            String[] args = new String[option.length - 2];
            System.arraycopy(option, 1, args, 0, args.length);
            // A bean returns false to reject its arguments.
            if (!bean.execute(this, args))
                exit(ExitCodes.INVALID_COMMANDLINE_OPTION, "Invalid command line option: '" + name + "'");
        }
    }

    /**
     * Names are compared exactly and case-sensitively against each bean's option value. The first
     * match wins, and null means the option is unknown.
     */
    private CommandLineBean getCommandLineBean(String name) {
        for (int i = 0; i < commandLineBeans.length; i++)
            if (commandLineBeans[i].getOption().getValue().equals(name))
                return commandLineBeans[i];
        return null;
    }

    private static boolean contains(String[] names, String name) {
        // A null names array holds nothing, so the method returns false.
        for (int i = 0; names != null && i < names.length; i++)
            if (name.equals(names[i]))
                return true;
        return false;
    }

    /**
     * The manifest of an installer archive: its main class is run.
     */
    public static Manifest createManifest() {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "run");
        return manifest;
    }

    public WizardUI[] getInterfaces() {
        return this.interfaces;
    }

    public void setInterfaces(WizardUI[] interfaces) {
        this.interfaces = interfaces;
    }

    public String getInterfaceName() {
        return this.interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public WizardListener[] getListeners() {
        return this.listeners;
    }

    public void setListeners(WizardListener[] listeners) {
        this.listeners = listeners;
    }

    public CommandLineBean[] getCommandLineBeans() {
        return this.commandLineBeans;
    }

    public void setCommandLineBeans(CommandLineBean[] commandLineBeans) {
        this.commandLineBeans = commandLineBeans;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public void setWizardInf(WizardInf wizardInf) {
        this.wizardInf = wizardInf;
    }

    public void setCommandLineArgs(String[] commandLineArgs) {
        this.commandLineArgs = commandLineArgs;
    }

    public void setServicesDefinition(ServicesDefinition servicesDefinition) {
        this.servicesDefinition = servicesDefinition;
    }

    public void setWizardTree(WizardTree wizardTree) {
        this.wizardTree = wizardTree;
    }

    public WizardTree getWizardTree() {
        return this.wizardTree;
    }

    public WizardUI getUI() {
        return this.ui;
    }

    public void setUI(WizardUI ui) {
        this.ui = ui;
    }

    public WizardBean getCurrentBean() {
        return this.currentBean;
    }

    public WizardTreeIterator getIterator() {
        // The iterator is created on first use and kept. It stays null while no wizard tree is
        // set.
        if (iterator == null && wizardTree != null)
            iterator = new WizardTreeIterator(wizardTree);
        return iterator;
    }

    public WizardServices getServices() {
        return this.services;
    }

    public void setServices(AbstractWizardServices services) {
        this.services = services;
    }

    /**
     * This and the resource getters below delegate to the services. They can only be used once run
     * has set the services.
     */
    public WizardLog getWizardLog() {
        return services.getWizardLog();
    }

    public URL getResource(String name) throws IOException {
        return services.getResource(name);
    }

    public URL getApplicationResource(String name) throws IOException {
        return services.getApplicationResource(name);
    }

    public ArchiveIndexAccessor getArchiveIndexAccessor() throws ServiceException, IOException {
        return services.getArchiveIndexAccessor();
    }

    public URL getIndexedResource(int key) throws ServiceException, IOException {
        return services.getIndexedResource(key);
    }

    public URL getNormalResource(int key) throws ServiceException, IOException {
        return services.getNormalResource(key);
    }

    public URL getExternalResource(int key) throws ServiceException, IOException {
        return services.getExternalResource(key);
    }
}
