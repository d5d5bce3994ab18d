package com.installshield.util;

/**
 * One resolver method, written in strings as <code>$NAME(arg1, arg2, ...)</code>. Subclasses
 * have a public no-arg constructor when they are named in a services definition.
 */
public abstract class StringResolverMethod {
    /**
     * Returns the name written after the "$", for example "J".
     */
    public abstract String getName();

    /**
     * Returns the value for the given arguments, which are already resolved and trimmed.
     * Returning null or throwing means the expression cannot be resolved.
     */
    public abstract String evaluate( String[] args ) throws Exception;
}
