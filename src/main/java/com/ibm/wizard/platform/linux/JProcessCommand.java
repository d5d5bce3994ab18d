package com.ibm.wizard.platform.linux;

import com.ibm.wizard.platform.linux.utils.LinuxEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Runs one command and hands its standard output and exit code to a CommandLineListener.
 * Standard error is read and dropped. The child gets the installer's environment, including the
 * changes made through ProcessEnvironmentVariableManager.
 *
 * <p>When the setting <code>is.rpm.dbpath</code> (system property) names a folder, every
 * <code>sh -c</code> command runs with <code>rpm</code> pointed at the RPM database in that
 * folder (and the folder is passed on as <code>IS_RPM_DBPATH</code>), so a private database can
 * stand in for the system one.
 */
public class JProcessCommand {

    /** System property naming the folder of the RPM database that commands use. */
    public static final String RPM_DBPATH_PROPERTY = "is.rpm.dbpath";

    private final CommandLineListener listener;

    /**
     * Starts the command.
     *
     * @param listener receives the output and the exit code
     * @param cmdArray the program and its arguments
     * @param envp the whole environment as NAME=value entries, or null for the installer's own
     * @param wait true to return only after the command ended
     */
    public JProcessCommand( CommandLineListener listener, String[] cmdArray, String[] envp, boolean wait ) {
        this.listener = listener;
        final Process process;
        try {
            ProcessBuilder builder = new ProcessBuilder( rpmDatabaseCommand( cmdArray ) );
            Map env = builder.environment();
            if ( envp != null ) {
                env.clear();
                for ( int i = 0; i < envp.length; i++ ) {
                    int eq = envp[i].indexOf( '=' );
                    if ( eq > 0 )
                        env.put( envp[i].substring( 0, eq ), envp[i].substring( eq + 1 ) );
                }
            }
            else {
                LinuxEnvironment.applyChanges( env );
            }
            String dbPath = System.getProperty( RPM_DBPATH_PROPERTY );
            if ( dbPath != null && dbPath.length() > 0 )
                env.put( "IS_RPM_DBPATH", dbPath );
            process = builder.start();
        }
        catch ( IOException e ) {
            listener.commandEnded( -1 );
            return;
        }
        try {
            process.getOutputStream().close();
        }
        catch ( IOException e ) {
        }
        final Thread stderr = drain( process.getErrorStream(), false );
        final Thread stdout = drain( process.getInputStream(), true );
        Thread waiter = new Thread( "JProcessCommand" ) {
            public void run() {
                try {
                    stdout.join();
                    stderr.join();
                    listener.commandEnded( process.waitFor() );
                }
                catch ( InterruptedException e ) {
                    listener.commandEnded( -1 );
                }
            }
        };
        waiter.setDaemon( true );
        waiter.start();
        if ( wait ) {
            try {
                waiter.join();
            }
            catch ( InterruptedException e ) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * With the RPM database setting, prefixes a <code>sh -c</code> command with a shell function
     * that adds <code>--dbpath</code> to every rpm call in it.
     */
    private static String[] rpmDatabaseCommand( String[] cmdArray ) {
        String dbPath = System.getProperty( RPM_DBPATH_PROPERTY );
        if ( dbPath == null || dbPath.length() == 0 || cmdArray.length != 3
            || !"sh".equals( cmdArray[0] ) || !"-c".equals( cmdArray[1] ) )
            return cmdArray;
        return new String[] { cmdArray[0], cmdArray[1],
            "rpm() { command rpm --dbpath \"$IS_RPM_DBPATH\" \"$@\"; }; " + cmdArray[2] };
    }

    private Thread drain( final InputStream in, final boolean keep ) {
        Thread t = new Thread( "JProcessCommand output" ) {
            public void run() {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                try {
                    int n;
                    while ( ( n = in.read( buf ) ) != -1 ) {
                        if ( keep )
                            bytes.write( buf, 0, n );
                    }
                    in.close();
                }
                catch ( IOException e ) {
                }
                if ( keep )
                    listener.outputReceived( bytes.toString() );
            }
        };
        t.setDaemon( true );
        t.start();
        return t;
    }
}
