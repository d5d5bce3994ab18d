package com.installshield.wizard.service;

/**
 * Names an asynchronous operation; two keys with the same name are equal.
 */
public class OperationKey {
    private String key;

    public OperationKey( String key ) {
        this.key = key;
    }

    public boolean equals( Object o ) {
        // String.valueOf turns a null name into "null", so a key with no name equals a key named
        // "null".
        return o instanceof OperationKey && String.valueOf( key ).equals( String.valueOf( ((OperationKey)o).key ) );
    }

    public int hashCode() {
        // Hashes the same string that equals compares, so equal keys hash alike.
        return String.valueOf( key ).hashCode();
    }

    public String toString() {
        // Returns null for a key made with no name.
        return key;
    }
}
