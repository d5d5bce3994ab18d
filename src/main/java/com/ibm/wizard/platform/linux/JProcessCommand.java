package com.ibm.wizard.platform.linux;

import com.ibm.wizard.platform.linux.utils.LinuxEnvironment;
import com.installshield.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Runs one command to its end and hands its standard output and exit code to a
 * CommandLineListener. Standard error is dropped. The child gets the installer's environment,
 * including the changes made through ProcessEnvironmentVariableManager.
 *
 * <p>When the setting <code>is.rpm.dbpath</code> (system property) names a folder, every
 * <code>sh -c</code> command runs with <code>rpm</code> pointed at the RPM database in that
 * folder (and the folder is passed on as <code>IS_RPM_DBPATH</code>), so a private database can
 * stand in for the system one. <code>rpm -i</code> there installs what a package puts under /usr
 * into <code>usr</code> of that folder, without a dependency check (the database holds no record
 * of the host's own packages).
 */
public class JProcessCommand
{

    /**
     * Runs the command.
     *
     * @param listener receives the output and the exit code (-1 if the command could not run)
     * @param cmdArray the program and its arguments
     * @param envp not used: callers pass null, and the command gets the installer's environment
     * @param wait not used: callers pass true, and the command always runs to its end
     */
    public JProcessCommand( CommandLineListener listener, String[] cmdArray, String[] envp, boolean wait )
    {
        String dbPath = System.getProperty( "is.rpm.dbpath", "" );
        // Only sh -c commands are wrapped: a shell function named rpm then stands in for the
        // program for the rest of the script.
        if ( dbPath.length() > 0 && cmdArray.length == 3 && "sh".equals( cmdArray[0] ) && "-c".equals( cmdArray[1] ) )
            cmdArray = new String[] { "sh", "-c",
                "rpm() { case \"$1\" in -i) set -- \"$@\" --nodeps --badreloc --relocate /usr=\"$IS_RPM_DBPATH/usr\";; esac; "
                + "command rpm --dbpath \"$IS_RPM_DBPATH\" \"$@\"; }; " + cmdArray[2] };
        // Standard error goes to /dev/null, so an unread stderr pipe cannot fill up and stall the
        // child.
        ProcessBuilder builder = new ProcessBuilder( cmdArray ).redirectError( new File( "/dev/null" ) );
        Map env = builder.environment();
        LinuxEnvironment.applyChanges( env );
        // This is set after applyChanges, so the wrapper always reads this folder even if
        // IS_RPM_DBPATH was changed.
        if ( dbPath.length() > 0 )
            env.put( "IS_RPM_DBPATH", dbPath );
        try
        {
            Process process = builder.start();
            // Closing stdin gives the command end-of-file at once, so one that reads input cannot
            // hang.
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads stdout to its end before waitFor, so a full pipe cannot block both the child
            // and the wait.
            FileUtils.copy( process.getInputStream(), out );
            // Decoded with the platform's default charset.
            listener.outputReceived( new String( out.toByteArray() ) );
            listener.commandEnded( process.waitFor() );
        }
        catch ( IOException e )
        {
            listener.commandEnded( -1 );
        }
        catch ( InterruptedException e )
        {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
            listener.commandEnded( -1 );
        }
    }
}
