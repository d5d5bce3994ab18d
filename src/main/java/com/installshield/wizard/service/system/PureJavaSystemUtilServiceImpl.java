package com.installshield.wizard.service.system;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The system utility service in pure Java. Environment variables are read from the process
 * environment; changes cannot reach the system from Java, so they are kept in memory and seen
 * by later reads of this service. Files and folders to delete on exit are removed by a shutdown
 * hook, files first.
 */
public class PureJavaSystemUtilServiceImpl extends AbstractServiceImplementor implements SystemUtilServiceImplementor {
    /** Files, then folders, to delete when the JVM ends; a folder entry is {path, recurse}. */
    private static final Vector filesOnExit = new Vector();
    /**
     * Both lists are static, so every instance feeds the one shutdown hook; filesOnExit is the
     * lock for both lists and for hookAdded.
     */
    private static final Vector directoriesOnExit = new Vector();
    private static boolean hookAdded = false;

    /** Variables changed through this service; a null value means deleted. */
    private final Map changedVariables = new HashMap();
    private boolean rebootRequired = false;
    private boolean logoutRequired = false;

    public String getEnvironmentVariable( String name ) throws ServiceException {
        synchronized ( changedVariables ) {
            // A name changed through this service takes precedence over the process environment,
            // even after a delete: the stored null hides the real value.
            if ( changedVariables.containsKey( name ) )
                return (String)changedVariables.get( name );
        }
        return System.getenv( name );
    }

    /**
     * Same as getEnvironmentVariable: pure Java sees no stored, unexpanded form.
     */
    public String getRawEnvironmentVariable( String name, int scope ) throws ServiceException {
        return getEnvironmentVariable( name );
    }

    public void setEnvironmentVariable( String name, String value, int scope ) throws ServiceException {
        put( name, value );
    }

    public void appendEnvironmentVariable( String name, String value, String separator, int scope ) throws ServiceException {
        String current = getEnvironmentVariable( name );
        // With no current value (null or empty), the value is set alone, so no leading separator
        // appears. For example, current a, separator ":" and value b give "a:b".
        put( name, current == null || current.length() == 0 ? value : current + sep( separator ) + value );
    }

    public void prependEnvironmentVariable( String name, String value, String separator, int scope ) throws ServiceException {
        String current = getEnvironmentVariable( name );
        put( name, current == null || current.length() == 0 ? value : value + sep( separator ) + current );
    }

    /**
     * Removes the last occurrence of <code>value</code> as an item of the list; the variable
     * goes when nothing is left.
     */
    public void unAppendEnvironmentVariable( String name, String value, String separator, int scope ) throws ServiceException {
        removeItem( name, value, sep( separator ), true );
    }

    /**
     * Removes the first occurrence of <code>value</code> as an item of the list; the variable
     * goes when nothing is left.
     */
    public void unPrependEnvironmentVariable( String name, String value, String separator, int scope ) throws ServiceException {
        removeItem( name, value, sep( separator ), false );
    }

    public void deleteEnvironmentVariable( String name, int scope ) throws ServiceException {
        put( name, null );
    }

    private static String sep( String separator ) {
        return separator == null ? "" : separator;
    }

    /**
     * All writes go through here; a null or empty name is refused with code 399, and a null value
     * records a deletion.
     */
    private void put( String name, String value ) throws ServiceException {
        if ( name == null || name.length() == 0 )
            throw new ServiceException( 399, "variable name required" );
        synchronized ( changedVariables ) {
            changedVariables.put( name, value );
        }
    }

    private void removeItem( String name, String value, String separator, boolean last ) throws ServiceException {
        String current = getEnvironmentVariable( name );
        // Nothing happens when the variable is unset or no value is given.
        if ( current == null || value == null )
            return;
        String result;
        if ( current.equals( value ) ) {
            result = null;
        }
        else if ( separator.length() == 0 ) {
            // Without a separator the value is cut out as a plain substring, even from inside a
            // longer item.
            int i = last ? current.lastIndexOf( value ) : current.indexOf( value );
            if ( i < 0 )
                return;
            result = current.substring( 0, i ) + current.substring( i + value.length() );
        }
        else {
            // work on separator-delimited items: ":a:b:" holds a and b
            String padded = separator + current + separator;
            String item = separator + value + separator;
            int i = last ? padded.lastIndexOf( item ) : padded.indexOf( item );
            if ( i < 0 )
                return;
            // The match and its two separators become one separator, which keeps the neighbours
            // apart. For example, ":a:b:c:" minus ":b:" gives ":a:c:", and the result is "a:c".
            padded = padded.substring( 0, i ) + separator + padded.substring( i + item.length() );
            // If only separators are left, the list is empty and the variable is deleted rather
            // than set to an empty string.
            result = padded.length() <= 2 * separator.length()
                     ? null
                     : padded.substring( separator.length(), padded.length() - separator.length() );
        }
        put( name, result );
    }

    public void setRebootRequired( boolean required ) {
        rebootRequired = required;
    }

    /**
     * Records that the user must log in again to see changed variables (set by platform
     * implementors that write login scripts).
     */
    protected void setLogoutRequired( boolean required ) {
        logoutRequired = required;
    }

    public void deleteFileOnExit( String path ) throws ServiceException {
        synchronized ( filesOnExit ) {
            addHook();
            filesOnExit.addElement( path );
        }
    }

    /**
     * Removes the folder when the program ends if it is empty by then. With
     * <code>recurse</code> its empty subfolders go first; folders that still hold files are kept,
     * so files the install did not make are never removed.
     */
    public void deleteDirectoryOnExit( String path, boolean recurse ) throws ServiceException {
        synchronized ( filesOnExit ) {
            addHook();
            directoriesOnExit.addElement( new Object[] { path, Boolean.valueOf( recurse ) } );
        }
    }

    private static void addHook() {
        if ( hookAdded )
            return;
        // The hook is added at most once per JVM; later calls only add to the lists.
        Runtime.getRuntime().addShutdownHook( new Thread( "delete on exit" ) {
            public void run() {
                deleteOnExit();
            }
        } );
        hookAdded = true;
    }

    private static void deleteOnExit() {
        synchronized ( filesOnExit ) {
            // Files go before folders so that a folder emptied of them can then be removed; failed
            // deletes are ignored.
            for ( Enumeration e = filesOnExit.elements(); e.hasMoreElements(); )
                new File( (String)e.nextElement() ).delete();
            for ( Enumeration e = directoriesOnExit.elements(); e.hasMoreElements(); ) {
                Object[] entry = (Object[])e.nextElement();
                deleteEmptyDirectory( new File( (String)entry[0] ), ( (Boolean)entry[1] ).booleanValue() );
            }
        }
    }

    private static void deleteEmptyDirectory( File dir, boolean recurse ) {
        // Symbolic links are not followed, so folders they point to are never entered or removed.
        if ( !dir.isDirectory() || Files.isSymbolicLink( dir.toPath() ) )
            return;
        if ( recurse ) {
            File[] children = dir.listFiles();
            for ( int i = 0; children != null && i < children.length; i++ )
                deleteEmptyDirectory( children[i], true );
        }
        // Only an empty folder is deleted, so one that still holds anything stays.
        dir.delete();
    }
}
