package com.installshield.wizard.platform.common.environment;

import java.io.IOException;

/**
 * List operations over get/set/deleteVariable. A variable that this manager does not hold yet is
 * taken as its echo form, so appending "/opt/x/bin" with ":" to PATH gives "${PATH}:/opt/x/bin"
 * and keeps the value the shell already has.
 */
public abstract class GenericEnvironmentVariableManager implements EnvironmentVariableManager {

    public void initialize() throws IOException {
        // Public entry point; subclasses do the reading in initializeImpl.
        initializeImpl();
    }

    protected abstract void initializeImpl() throws IOException;

    /**
     * Returns the text that stands for the variable's value in the script ("${PATH}").
     */
    protected abstract String getEchoCommandString( String variableName );

    /**
     * Returns the text that starts a comment line in the script ("#").
     */
    protected abstract String getCommentString();

    public void appendVariable( String variableName, String value, String delimiter ) {
        String current = currentValue( variableName );
        // With an empty current value there is no leading delimiter, so appending "a" to "" gives
        // "a".
        setVariable( variableName, current.length() == 0 ? value : current + delim( delimiter ) + value );
    }

    public void prependVariable( String variableName, String value, String delimiter ) {
        String current = currentValue( variableName );
        // With an empty current value there is no trailing delimiter.
        setVariable( variableName, current.length() == 0 ? value : value + delim( delimiter ) + current );
    }

    public void unAppendVariable( String variableName, String value, String delimiter ) {
        remove( variableName, value, delimiter, true );
    }

    public void unPrependVariable( String variableName, String value, String delimiter ) {
        remove( variableName, value, delimiter, false );
    }

    private String currentValue( String variableName ) {
        String current = getVariable( variableName );
        // Never null: a variable not held yet is read as its echo form, such as "${PATH}".
        return current != null ? current : getEchoCommandString( variableName );
    }

    private void remove( String variableName, String value, String delimiter, boolean last ) {
        String current = getVariable( variableName );
        // A variable that is not held has nothing to remove; there is no echo-form fallback here.
        if ( current == null )
            return;
        String rest = removeElement( current, value, delim( delimiter ), last );
        // A list that becomes empty deletes the variable, and an unchanged list is not written
        // again.
        if ( rest.length() == 0 )
            deleteVariable( variableName );
        else if ( !rest.equals( current ) )
            setVariable( variableName, rest );
    }

    /**
     * Removes one element from a delimited list, the last occurrence (last true) or the first:
     * "${PATH}:/opt/x/bin" less "/opt/x/bin" gives "${PATH}". A list without it stays as it is.
     */
    public static String removeElement( String list, String element, String delimiter, boolean last ) {
        if ( list.equals( element ) )
            return "";
        // Padding both ends with the delimiter matches whole entries only, at either end: in
        // ":ab:b:" the target ":b:" does not match "ab".
        String padded = delimiter + list + delimiter;
        String target = delimiter + element + delimiter;
        int i = last ? padded.lastIndexOf( target ) : padded.indexOf( target );
        if ( i < 0 )
            return list;
        // For "a:b:c" less "b": padded ":a:b:c:", i = 2, result ":a" + ":" + "c:" = ":a:c:", and
        // the outer delimiters are then cut off, giving "a:c".
        String result = padded.substring( 0, i ) + delimiter + padded.substring( i + target.length() );
        return result.substring( delimiter.length(), result.length() - delimiter.length() );
    }

    private static String delim( String delimiter ) {
        // A null delimiter joins entries with nothing between them.
        return delimiter == null ? "" : delimiter;
    }
}
