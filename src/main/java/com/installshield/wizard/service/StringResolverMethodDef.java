package com.installshield.wizard.service;

/**
 * Names a string resolver method class in a services definition.
 */
public class StringResolverMethodDef {
    private String className = null;
    /**
     * Defaults to 0, so a method with no context set applies everywhere.
     */
    private int context = 0;

    public String getClassName() {
        return className;
    }

    public void setClassName( String className ) {
        this.className = className;
    }

    /**
     * Where the method applies; 0 = everywhere.
     */
    public int getContext() {
        return context;
    }

    public void setContext( int context ) {
        this.context = context;
    }
}
