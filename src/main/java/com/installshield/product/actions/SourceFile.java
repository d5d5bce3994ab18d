package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;

/**
 * Describes a source file or directory entry.
 *
 */
public class SourceFile implements PropertyAccessible {
    /**
     * @serial
     */
    private String fileName = "";

    /**
     * @serial
     */
    private boolean resolveRuntimeFileName = false;

    /**
     * @serial
     */
    private String pattern = null;

    /**
     * @serial
     */
    private boolean usingGNUPattern = false;

    /**
     * @serial
     */
    private FileAttributes attributes = null;

    /**
     * @serial
     */
    private int entryType = UNKNOWN_ENTRY_TYPE;

    /**
     * @serial
     */
    private int fileType = UNKNOWN_FILE_TYPE;

    /**
     * @serial
     */
    private boolean includeSubdirs = false;

    // Used for backwards compatability
    private final static int OLD_UNKNOWN_TYPE = 0;
    /**
     * Legacy combined type codes, mapped by setType onto entry type, file type and subdirectory
     * flag.
     */
    private final static int OLD_ASCII_TYPE = 1;
    private final static int OLD_BINARY_TYPE = 2;
    private final static int OLD_DIRECTORY_TYPE = 3;
    private final static int OLD_DIRECTORY_TREE_TYPE = 4;

    public final static int UNKNOWN_FILE_TYPE = 0;
    public final static int ASCII_FILE_TYPE = 1;
    public final static int BINARY_FILE_TYPE = 2;

    public final static int UNKNOWN_ENTRY_TYPE = 0;
    public final static int FILE_ENTRY_TYPE = 1;
    public final static int DIRECTORY_ENTRY_TYPE = 2;
    
    /**
     * Enforce the ability to create a default file object in
     * bean implementations.
     */
    public SourceFile() {
    }

    /**
     * Create a new file with the specified file name and the 
     * default options set.
     */
    public SourceFile(String fileName) {
        setFileName(fileName);
    }

    /**
     * Create a copy of the specified source file.
     */
    public SourceFile(SourceFile d) {
        // Copy constructor; attributes are cloned so the copy does not share a mutable
        // FileAttributes, while the strings are shared because they are immutable.
        this.fileName = d.fileName;
        this.resolveRuntimeFileName = d.resolveRuntimeFileName;
        this.pattern = d.pattern;
        this.usingGNUPattern = d.usingGNUPattern;

        if (d.attributes != null) {
            this.attributes = (FileAttributes)d.attributes.clone();
        }

        this.fileType = d.fileType;
        this.entryType = d.entryType;
        this.includeSubdirs = d.includeSubdirs;
    }

    /**
     * Creates a directory tree SourceFile with a pattern.
     *
     * @param fileName Must be a directory
     * @param pattern
     * @param type ASCII_FILE_TYPE or BINARY_FILE_TYPE
     */
    public SourceFile(String fileName, String pattern, int type) {
        // Fields are set through the setters, so an out-of-range type throws
        // IllegalArgumentException here too.
        setFileName(fileName);
        setIncludeSubdirs(true);
        setFileType(type);
        setEntryType(DIRECTORY_ENTRY_TYPE);
        setPattern(pattern);
    }

    /**
     * Get the file attributes.
     */
    public FileAttributes getAttributes() {
        return attributes;
    }

    /**
     * Returns the entry type.  This is UNKNOWN_ENTRY_TYPE,
     * FILE_ENTRY_TYPE or DIRECTORY_ENTRY_TYPE.
     */
    public int getEntryType() {
        return entryType;
    }

    /**
     * Get the file name.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the file type.
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * If this is a directory document, determine whether it
     * should recursively scan its subdirectories.
     */
    public boolean getIncludeSubdirs() {
        return includeSubdirs;
    }

    /**
     *  Returns the pattern for this entry.
     *  @return pattern, expected to be a filename pattern not a java
     *          regular expression
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Get the resolve runtime file name property value.
     *
     */
    public boolean getResolveRuntimeFileName() {
        return resolveRuntimeFileName;
    }

    /**
     * @internal
     */
    public boolean isDirectoryTree() {
        // A directory entry counts as a tree only when subdirectories are included; a plain
        // directory entry returns false.
        return getEntryType() == DIRECTORY_ENTRY_TYPE && getIncludeSubdirs();
    }

    /**
     *
     * @return true if gnu pattern is used.
     */
    public boolean isUsingGNUPattern() {
        return usingGNUPattern;
    }

    /**
     * Set the file attributes.
     */
    public void setAttributes(FileAttributes newAttrs) {
        attributes = newAttrs;
    }

    /**
     * Sets the entry type.  This is UNKNOWN_ENTRY_TYPE,
     * FILE_ENTRY_TYPE or DIRECTORY_ENTRY_TYPE.
     */
    public void setEntryType(int t) {
        // Accepts only 0 to 2, relying on the entry type constants being contiguous.
        if (t < UNKNOWN_ENTRY_TYPE || t > DIRECTORY_ENTRY_TYPE) {
            throw new IllegalArgumentException("entryType: " + t);
        }

        entryType = t;
    }

    /**
     * Set the source file name, normalized to use '/' as separator.
     */
    public void setFileName(String fn) {
        // Null is stored as is; any other name has its separators normalized to '/'.
        if (fn != null)
            fn = FileUtils.normalizeFileName(fn, '/');

        fileName = fn;
    }

    /**
     * Sets the file type.
     *
     * @exception IllegalArgumentException If the value of type
     *  is not one of UNKNOWN_FILE_TYPE, ASCII_FILE_TYPE, or 
     *  BINARY_FILE_TYPE.
     */
    public void setFileType(int type) {
        // Accepts only 0 to 2, relying on the file type constants being contiguous.
        if (type < UNKNOWN_FILE_TYPE || type > BINARY_FILE_TYPE) {
            throw new IllegalArgumentException("fileType: " + type);
        }

        fileType = type;
    }

    /**
     * Sets whether subdirectories should be included
     * in this directory tree.
     *
     * @see #getIncludeSubdirs()
     */
    public void setIncludeSubdirs(boolean b) {
        includeSubdirs = b;
    }

    /**
     *  Sets the pattern for this entry. If a pattern is included
     *   the SourceFile object must represent a directory and not a file.
     *
     *  @param pattern, expected to be a filename pattern not a java
     *         regular expression
     */
    public void setPattern(String pattern) {
        // Stored without checking the entry type; the directory requirement in the doc is not
        // enforced here.
        this.pattern = pattern;
    }

    /**
     * Use runtime file name.
     */
    public void setResolveRuntimeFileName(boolean resolveRuntimeFileName) {
        this.resolveRuntimeFileName = resolveRuntimeFileName;
    }

    /**
     * Set the source file type.  This is reserved for ease-of-use,
     * and for backwards compatability.  If the type cannot map to the
     * more specific API consisting of setEntryType(), setFileType(),
     * and setIncludeSubdirs(), an exception will be thrown.
     *
     * @throws IllegalArgumentException If the value of type is not one
     *    of UNKNOWN=0, FILE_ASCII=1, FILE_BINARY=2, DIRECTORY=3,
     *    or DIRECTORY_TREE=4.
     */
    public void setType(int type) {

        switch (type) {
            // Legacy unknown still maps to a file entry, not to UNKNOWN_ENTRY_TYPE.
            case OLD_UNKNOWN_TYPE:
                setEntryType(FILE_ENTRY_TYPE);
                setFileType(UNKNOWN_FILE_TYPE);
                setIncludeSubdirs(false);
                break;

            case OLD_ASCII_TYPE:
                setEntryType(FILE_ENTRY_TYPE);
                setFileType(ASCII_FILE_TYPE);
                setIncludeSubdirs(false);
                break;

            case OLD_BINARY_TYPE:
                setEntryType(FILE_ENTRY_TYPE);
                setFileType(BINARY_FILE_TYPE);
                setIncludeSubdirs(false);
                break;

            case OLD_DIRECTORY_TYPE:
                // Legacy directory types have no file type of their own, so they are mapped to
                // binary.
                setEntryType(DIRECTORY_ENTRY_TYPE);
                setFileType(BINARY_FILE_TYPE);
                setIncludeSubdirs(false);
                break;

            case OLD_DIRECTORY_TREE_TYPE:
                setEntryType(DIRECTORY_ENTRY_TYPE);
                setFileType(BINARY_FILE_TYPE);
                setIncludeSubdirs(true);
                break;

            default:
                throw new IllegalArgumentException("type: " + type);
        }
    }

    /**
     *  @param usingGNUPattern true if the pattern is a gnu style
     *          pattern.
     */
    public void setUsingGNUPattern(boolean usingGNUPattern) {
        this.usingGNUPattern = usingGNUPattern;
    }
}
