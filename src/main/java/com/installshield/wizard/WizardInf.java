/*
 * Holds the settings read from wizard.inf: the wizard's resource id and the paths of its wizard,
 * wizard tree and services definitions. The stream constructor loads Properties text, requires
 * resId, and keeps the field defaults for any path key that is missing. write stores all four keys
 * back as Properties text, so the constructor can read its output.
 */
package com.installshield.wizard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The content of /wizard.inf (java.util.Properties text): the resource id of the wizard and the
 * names of its wizard, wizard tree and services definitions under /&lt;resId&gt;.
 */
public class WizardInf {
    private String resId = null;
    /**
     * These defaults apply when the file omits the key. With the no-argument constructor, they
     * always apply.
     */
    private String wizard = "/wizard.xml";
    private String wizardTree = "/wizardTree.xml";
    private String services = "/services.xml";

    public WizardInf() {
    }

    /**
     * Reads the whole stream; resId is required.
     */
    public WizardInf(InputStream in) throws IOException {
        Properties p = new Properties();
        p.load(in);
        this.resId = p.getProperty("resId");
        // Without a resId the wizard's resources cannot be located, so reading fails here rather
        // than later.
        if (this.resId == null)
            throw new IOException("no resId in wizard.inf");
        // The current default is passed as the fallback, so a missing key keeps "/wizard.xml" and
        // the others.
        this.wizard = p.getProperty("wizard", this.wizard);
        this.wizardTree = p.getProperty("wizardTree", this.wizardTree);
        this.services = p.getProperty("services", this.services);
    }

    public String getResId() {
        return this.resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getWizard() {
        return this.wizard;
    }

    public String getWizardTree() {
        return this.wizardTree;
    }

    public String getServices() {
        return this.services;
    }

    public void write(OutputStream out) throws IOException {
        Properties p = new Properties();
        // Properties rejects null values with a NullPointerException, so resId must be set before
        // write is called.
        p.setProperty("resId", this.resId);
        p.setProperty("wizard", this.wizard);
        p.setProperty("wizardTree", this.wizardTree);
        p.setProperty("services", this.services);
        // A null comment writes no comment line of the caller's own; Properties still adds its
        // timestamp line.
        p.store(out, null);
    }
}
