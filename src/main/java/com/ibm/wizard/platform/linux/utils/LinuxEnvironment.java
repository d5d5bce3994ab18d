package com.ibm.wizard.platform.linux.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The installer process's own environment. Java reads its environment once at start, so the
 * changes made through ProcessEnvironmentVariableManager are kept here, read before the start
 * values and handed to every command the Linux services run. Where the native library is loaded
 * the C environment of the process is changed as well.
 */
public class LinuxEnvironment
{

    /** Changed variables: name to value, or to null for a deleted one. */
    private static final Map changes = new HashMap();

    private LinuxEnvironment()
    {
    }

    /**
     * Returns the current value of the variable in the installer process, or null if it is not
     * set.
     */
    public static synchronized String getProcessEnvironmentVariable( String name )
    {
        // containsKey, not get: a deleted variable (null value) hides the start value instead of
        // falling through to System.getenv. Every method locks the class because the table is
        // shared.
        if ( changes.containsKey( name ) )
            return (String)changes.get( name );
        return System.getenv( name );
    }

    /**
     * Puts the changes into an environment about to be given to a child process.
     */
    public static synchronized void applyChanges( Map environment )
    {
        for ( Iterator i = changes.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry e = (Map.Entry)i.next();
            // A null value is a deletion, so the variable is removed from the child's environment.
            if ( e.getValue() == null )
                environment.remove( e.getKey() );
            else
                environment.put( e.getKey(), e.getValue() );
        }
    }

    /**
     * Sets (value null: deletes) the variable in the installer process.
     */
    static synchronized void setProcessEnvironmentVariable( String name, String value )
    {
        // Recorded first, so the table holds the change even when the native call fails.
        changes.put( name, value );
        try
        {
            // Throws UnsatisfiedLinkError when liblinuxppk.so is not loaded, which is an expected
            // case.
            setenv( name, value );
        }
        catch ( UnsatisfiedLinkError e )
        {
            // native library not loaded: the change lives in the table only
        }
    }

    /**
     * setenv(3), or unsetenv(3) for a null value (liblinuxppk.so).
     */
    private static native void setenv( String name, String value );
}
