package com.installshield.util;

/**
 * Attributes of a file as a set of bit flags. Masks may combine several flags
 * (<code>setAttributeState(OWNER_EXECUTE | GROUP_EXECUTE | WORLD_EXECUTE, true)</code>).
 */
public class FileAttributes implements Cloneable {
    /**
     * Each flag is a distinct bit, so masks can be ORed; DIRECTORY sits apart from the nine
     * permission bits at 4096.
     */
    public static final int OWNER_READ = 1;
    public static final int OWNER_WRITE = 2;
    public static final int OWNER_EXECUTE = 4;
    public static final int GROUP_READ = 8;
    public static final int GROUP_WRITE = 16;
    public static final int GROUP_EXECUTE = 32;
    public static final int WORLD_READ = 64;
    public static final int WORLD_WRITE = 128;
    public static final int WORLD_EXECUTE = 256;
    public static final int DIRECTORY = 4096;

    private int attributes = 0;

    /**
     * Returns true when every flag of <code>mask</code> is set.
     */
    public boolean getAttributeState( int mask ) {
        // A combined mask needs all its flags set, not just one; a mask of 0 always gives true.
        return ( attributes & mask ) == mask;
    }

    /**
     * Sets or clears every flag of <code>mask</code>.
     */
    public void setAttributeState( int mask, boolean state ) {
        if ( state )
            attributes |= mask;
        else
            attributes &= ~mask;
    }

    /**
     * All flags as one value (the bean property that definitions and the archive index store).
     */
    public int getAttributes() {
        return attributes;
    }

    public void setAttributes( int attributes ) {
        this.attributes = attributes;
    }

    public Object clone() {
        try {
            // A shallow copy is a full copy, since the only state is an int.
            return super.clone();
        }
        catch ( CloneNotSupportedException e ) {
            // Cannot happen, as the class implements Cloneable.
            throw new Error( e );
        }
    }

    public boolean equals( Object o ) {
        return o instanceof FileAttributes && ( (FileAttributes)o ).attributes == attributes;
    }

    public int hashCode() {
        // Objects that are equal hold the same int, so this agrees with equals.
        return attributes;
    }
}
