/*
 * Holds the UID, version and instance that name a software object. equals and hashCode use all
 * three fields, so keys can serve as hash keys. clone builds a new key and copies the version
 * through the version's own clone.
 */
package com.installshield.product;

import com.installshield.qjml.PropertyAccessible;

/**
 * Identifies a software object by UID, version and instance. Two keys are equal when all three
 * are equal.
 */
public class SoftwareObjectKey implements Cloneable, PropertyAccessible {
    private String uid = null;
    /**
     * This field is never null, because setVersion replaces a null with a fresh version, so
     * equals, hashCode and clone call it without a check.
     */
    private SoftwareVersion version = new SoftwareVersion();
    private int instance = 0;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public SoftwareVersion getVersion() {
        return version;
    }

    public void setVersion(SoftwareVersion version) {
        this.version = version != null ? version : new SoftwareVersion();
    }

    public int getInstance() {
        return instance;
    }

    public void setInstance(int instance) {
        this.instance = instance;
    }

    public Object clone() {
        SoftwareObjectKey copy = new SoftwareObjectKey();
        copy.uid = uid;
        copy.version = (SoftwareVersion)version.clone();
        copy.instance = instance;
        return copy;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SoftwareObjectKey))
            return false;
        SoftwareObjectKey other = (SoftwareObjectKey)obj;
        return (uid == null ? other.uid == null : uid.equals(other.uid))
            && version.equals(other.version)
            && instance == other.instance;
    }

    public int hashCode() {
        // Equal keys give equal hashes because each part comes from a field that equals compares;
        // a null UID counts as 0.
        return (uid == null ? 0 : uid.hashCode()) * 31 + version.hashCode() + instance;
    }

    public String toString() {
        return uid + " " + version + " (" + instance + ")";
    }
}
