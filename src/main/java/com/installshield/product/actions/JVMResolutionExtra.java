/*
 * Holds per-platform JVM resolution settings as a property-accessible bean: a resolution mode, JVM
 * file sources and their resources, a bundled JVM's source, resource and arguments, a timeout, and
 * a flag to use the current JVM. Subclasses supply the JVM key and platform ID through the
 * protected abstract hooks, and the final public getters forward to them. Setters store values as
 * given, with no validation or copying, so any array passed in or returned is shared with the
 * caller.
 */
package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.jvm.JVMFile;

public abstract class JVMResolutionExtra implements PropertyAccessible {
    /**
     * Defaults to 1; nothing in this class checks the value, so any int given to setJVMResolution
     * is kept as is.
     */
    private int jvmResolution = 1;

    /**
     * Arrays start empty rather than null, so a fresh instance can be iterated without a null
     * check until a setter stores null.
     */
    private JVMFile[] jvmFileSources = new JVMFile[0];
    private String[] jvmFileResources = new String[0];
    private String bundledJVMSource = "";
    private String bundledJVMArguments = "";
    private String bundledJVMResource = "";
    private int timeout = 120;
    private boolean useCurrentJVM = false;

    public String getBundledJVMArguments() {
        return bundledJVMArguments;
    }

    public String getBundledJVMResource() {
        return bundledJVMResource;
    }

    public String getBundledJVMSource() {
        return bundledJVMSource;
    }

    public String[] getJVMFileResources() {
        return jvmFileResources;
    }

    public JVMFile[] getJVMFileSources() {
        return jvmFileSources;
    }

    /**
     * Returns the JVM key.
     *
     * @return java.lang.String
     */
    public final String getJVMKey() {
        // Final, so a subclass can change the key only by implementing getJVMKeyImpl, never by
        // overriding this getter.
        return getJVMKeyImpl();
    }

    /**
     * Returns the JVM key.
     *
     * @return java.lang.String
     */
    protected abstract String getJVMKeyImpl();

    public int getJVMResolution() {
        return jvmResolution;
    }

    /**
     * Gets the platform ID.
     *
     * @return java.lang.String
     */
    public final String getPlatformId() {
        return getPlatformIdImpl();
    }

    /**
    * Gets the platform ID.
    *
    * @return java.lang.String
    */
    protected abstract String getPlatformIdImpl();

    public int getTimeout() {
        return timeout;
    }

    public boolean getUseCurrentJVM() {
        return useCurrentJVM;
    }

    public void setBundledJVMArguments(String args) {
        bundledJVMArguments = args;
    }

    public void setBundledJVMResource(String resource) {
        bundledJVMResource = resource;
    }

    public void setBundledJVMSource(String source) {
        bundledJVMSource = source;
    }

    public void setJVMFileResources(String[] resources) {
        jvmFileResources = resources;
    }

    public void setJVMFileSources(JVMFile[] sources) {
        jvmFileSources = sources;
    }

    public void setJVMResolution(int resolution) {
        jvmResolution = resolution;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUseCurrentJVM(boolean useCurrentJVM) {
        this.useCurrentJVM = useCurrentJVM;
    }
}
