package com.installshield.wizard.platform.common.environment;

import java.io.IOException;

/**
 * Keeps the environment variables of one place (such as a login script): read by initialize,
 * changed in memory, written by makeUpdatePersistent. List values are joined with a delimiter.
 */
public interface EnvironmentVariableManager {

    /**
     * Reads the current variables; call it before the other methods.
     */
    void initialize() throws IOException;

    /**
     * Null when this manager does not hold the variable.
     */
    String getVariable( String name );

    void setVariable( String name, String value );

    void deleteVariable( String name );

    void appendVariable( String name, String value, String delimiter );

    void prependVariable( String name, String value, String delimiter );

    void unAppendVariable( String name, String value, String delimiter );

    void unPrependVariable( String name, String value, String delimiter );

    /**
     * Writes the in-memory changes back to their place.
     */
    void makeUpdatePersistent() throws IOException;
}
