package com.installshield.archive.index;

import com.installshield.util.FileAttributes;

/**
 * One entry of the archive index: a file or directory that a product action installs, and where
 * its bytes are kept.
 */
public class ArchiveIndexEntry {

    /** Kept under the resource id by its file name. */
    public static final int NORMAL_RESOURCE = 0;
    /** Kept under "md5/&lt;md5Name&gt;", compressed. */
    public static final int INDEXED_RESOURCE = 1;
    /** Kept outside the archive, under the external resource location. */
    public static final int EXTERNAL_RESOURCE = 2;

    /**
     * A new entry counts as kept under md5/ unless the type is set otherwise.
     */
    public int resourceType = INDEXED_RESOURCE;
    /** Target path, '/' separated, relative to the install location. */
    public String fileName = "";
    /** Stream type: 2 = binary, other = text. */
    public int type = 0;
    /** Uncompressed size in bytes; 0 for a directory. */
    public long size = 0L;
    public long lastModified = 0L;
    /**
     * null means no attributes; it is written with hasAttributes false and read back as null.
     */
    public FileAttributes attributes = null;
    /** Name of the payload entry under "md5/"; empty for a directory. */
    public String md5Name = "";
    /** Folder of an external resource. */
    public String source = "";
    /**
     * Media numbers count from 1, like mediaId in media.inf; both default to the first media.
     */
    public int startMediaNumber = 1;
    public int endMediaNumber = 1;
    /** True if an earlier entry has the same content, so the payload is read more than once. */
    public boolean duplicate = false;
    /**
     * Never null after read(); a null is written as an empty array.
     */
    public byte[] extra = new byte[0];
}
