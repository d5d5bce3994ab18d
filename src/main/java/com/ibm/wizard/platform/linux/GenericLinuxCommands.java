package com.ibm.wizard.platform.linux;

import com.ibm.wizard.platform.linux.utils.RPM;

/**
 * The shell commands the Linux services rest on, run through <code>sh -c</code>. Subclasses
 * (such as LinuxRedHatCommands) add what one distribution needs; returnCorrectDistribution
 * picks the subclass for the running system. The command fields are shared by all instances,
 * so calls are not safe to run concurrently.
 */
public class GenericLinuxCommands
{

    /** Name of the rpmspec helper: the package in the RPM database and the program it installs. */
    private static final String RPMSPEC_HELPER = "rpmspec-helper";

    /**
     * Each run replaces all three, so they hold only the most recent command, its listener and its
     * process.
     */
    protected static CommandLineListener commandListener;
    protected static String[] cmdArray;
    protected static JProcessCommand process;

    /**
     * Returns the command as run by the shell: <code>{"sh", "-c", command}</code>.
     */
    protected static String[] getCommandArray( String command )
    {
        return new String[] { "sh", "-c", command };
    }

    /**
     * Runs the command to its end and returns its listener.
     */
    private static CommandLineListener run( String command )
    {
        commandListener = new CommandLineListener();
        cmdArray = getCommandArray( command );
        // The constructor runs the command to its end, so the listener is filled when it returns.
        process = new JProcessCommand( commandListener, cmdArray, null, true );
        return commandListener;
    }

    /**
     * Quotes a value for the shell, so it reaches the program as one plain argument.
     */
    private static String quote( String value )
    {
        // Ends the quote, adds an escaped quote, then reopens: it's becomes 'it'\''s'. A null
        // value becomes the text "null".
        return "'" + String.valueOf( value ).replace( "'", "'\\''" ) + "'";
    }

    /**
     * Returns the command set of the running distribution, or null if the distribution is not
     * one this code knows.
     */
    public GenericLinuxCommands returnCorrectDistribution()
    {
        // Only Red Hat is recognised; on any other system callers get null and must check for it.
        if ( LinuxRedHatCommands.isValidDistribution() )
            return new LinuxRedHatCommands();
        return null;
    }

    /**
     * Returns the absolute path of the program as found on the search path, or text that does not
     * start with "/" (possibly empty) if it is not there.
     */
    public String locateExecutable( String program )
    {
        return run( "which " + quote( program ) + " 2>/dev/null" ).getOutput().trim();
    }

    /**
     * Lists what the path holds or tells about it, trimmed.
     *
     * @param mode -1: the names in the folder, one a line, dot-files included but not "." and
     * "..";  0: the permission bits as a decimal number (0755 gives "493");  1: the owner's
     * name;  2: the group's name
     */
    public String listContents( String path, int mode )
    {
        switch ( mode )
        {
            case -1:
                return run( "ls -A " + quote( path ) ).getOutput().trim();
            // -L follows a symbolic link, so the target's bits, owner and group are reported
            // rather than the link's.
            case 0:
                return octalToDecimal( run( "stat -L -c %a " + quote( path ) ).getOutput().trim() );
            case 1:
                return run( "stat -L -c %U " + quote( path ) ).getOutput().trim();
            case 2:
                return run( "stat -L -c %G " + quote( path ) ).getOutput().trim();
            default:
                return "";
        }
    }

    /**
     * Turns octal mode text ("755") into decimal text ("493"); other text stays as it is.
     */
    private static String octalToDecimal( String octal )
    {
        try
        {
            // Radix 8: "755" is 7*64 + 5*8 + 5 = 493. Empty output (stat failed) does not parse
            // and comes back as "".
            return String.valueOf( Integer.parseInt( octal, 8 ) );
        }
        catch ( NumberFormatException e )
        {
            return octal;
        }
    }

    /**
     * Removes the file or folder with all it holds.
     */
    public void removeFiles( String path )
    {
        run( "rm -rf " + quote( path ) );
    }

    /**
     * Asks the KDE panel to reload its menus (KDE 2 through dcop, KDE 1 through kwmcom); does
     * nothing where neither program is found.
     */
    public void kpanelRestart()
    {
        // command -v checks inside the shell whether each program exists; kwmcom is tried only
        // when dcop is absent.
        run( "if command -v dcop >/dev/null 2>&1; then dcop kicker Panel restart; "
            + "elif command -v kwmcom >/dev/null 2>&1; then kwmcom kpanel:restart; fi" );
    }

    /**
     * Returns <code>df</code> output with the type of the file system that holds the path: a
     * header line and one data line whose second field is the type.
     */
    public String fileSystemType( String path )
    {
        // -P keeps each file system on one line even with a long device name, so the field
        // positions hold.
        return run( "df -P -T " + quote( path ) ).getOutput();
    }

    /**
     * Returns <code>df</code> output in 1K blocks for the path: a header line and one data line
     * whose fourth field is the space available.
     */
    public String fileSystemInfo( String path )
    {
        return run( "df -P -k " + quote( path ) ).getOutput();
    }

    /**
     * Returns the output of <code>mount</code>, one "device on mountpoint type fstype (options)"
     * line per mount, each ended by a newline.
     */
    public String mountInfo()
    {
        String text = run( "mount" ).getOutput();
        // Adds a newline only to non-empty output that lacks one, so every line can be split the
        // same way.
        return text.length() == 0 || text.endsWith( "\n" ) ? text : text + "\n";
    }

    /**
     * Sets the permission bits of the path to the mode (an absolute mode, such as 0755).
     */
    public void changeFilePermissions( int mode, String path )
    {
        // Keeps the 12 mode bits (setuid, setgid, sticky and permissions) and writes them in
        // octal: 493 gives "chmod 755".
        run( "chmod " + Integer.toOctalString( mode & 07777 ) + " " + quote( path ) );
    }

    /**
     * Sets the modification time of an existing file (milliseconds since 1970).
     */
    public void touchFile( long millis, String path )
    {
        // For a non-negative time this gives seconds, a dot and three milliseconds digits: 1234005
        // gives "1234.005", since "1005" minus its first digit pads 5 to "005".
        String seconds = ( millis / 1000 ) + "." + String.valueOf( 1000 + Math.abs( millis % 1000 ) ).substring( 1 );
        // -c creates no file when the path is missing, -m leaves the access time alone, and @
        // reads seconds since 1970.
        run( "touch -c -m -d @" + seconds + " " + quote( path ) );
    }

    /**
     * Makes the user the owner of the path.
     */
    public void changeFileOwner( String owner, String path )
    {
        run( "chown " + quote( owner ) + " " + quote( path ) );
    }

    /**
     * Makes the group the group of the path.
     */
    public void changeFileGroup( String group, String path )
    {
        run( "chgrp " + quote( group ) + " " + quote( path ) );
    }

    /**
     * Returns the release of the running kernel (<code>uname -r</code>).
     */
    public String getKernelVersion()
    {
        return run( "uname -r" ).getOutput().trim();
    }

    /**
     * Tells whether rpm is there and its major version is the one the RPM object names.
     */
    public boolean isHostRPMSupported( RPM rpm )
    {
        if ( rpm == null || rpm.major == null || rpm.major.length() == 0 )
            return false;
        // The versions are compared as text; when rpm is missing the output is empty and yields
        // "", which never equals the non-empty major checked above.
        return rpm.major.equals( rpmMajorVersion( run( "rpm --version 2>/dev/null" ).getOutput() ) );
    }

    /**
     * Returns the major version in <code>rpm --version</code> output ("RPM version 4.18.0"
     * gives "4"), or "" if there is none.
     */
    static String rpmMajorVersion( String versionOutput )
    {
        String text = versionOutput.trim();
        // Starts at the last word and keeps its leading digits: in "RPM version 4.18.0" that is
        // "4". Empty text gives start 0 and "".
        int start = text.lastIndexOf( ' ' ) + 1;
        int end = start;
        while ( end < text.length() && Character.isDigit( text.charAt( end ) ) )
            end++;
        return text.substring( start, end );
    }

    /**
     * Tells whether the rpmspec helper is recorded in the RPM database (false for a null RPM or
     * an rpm that is neither 3 nor 4).
     */
    public boolean isRPMSpecInstalled( RPM rpm )
    {
        if ( rpm == null || !( "3".equals( rpm.major ) || "4".equals( rpm.major ) ) )
            return false;
        // For a package that is not installed, rpm prints a message that begins with "package",
        // not with the name.
        return queryRPMDB( RPMSPEC_HELPER ).startsWith( RPMSPEC_HELPER );
    }

    /**
     * Tells whether the rpmspec helper program runs.
     */
    public boolean isRPMSpecRunnable( RPM rpm )
    {
        // Exit code 0 means it ran; a missing program gives the shell's non-zero code, and a
        // failed start gives -1.
        return run( RPMSPEC_HELPER + " --version >/dev/null 2>&1" ).getReturnCode() == 0;
    }

    /**
     * Returns what <code>rpm -q</code> prints for the package: text starting with the package
     * name if it is installed.
     */
    public String queryRPMDB( String packageName )
    {
        return run( "rpm -q " + quote( packageName ) + " 2>/dev/null" ).getOutput();
    }

    /**
     * Records the package that the spec file describes in the RPM database, through the rpmspec
     * helper.
     */
    public void runRpmspec( RPM rpm, String specFile )
    {
        run( RPMSPEC_HELPER + " " + quote( specFile ) );
    }

    /**
     * Removes the package record from the RPM database; the files stay where they are (the
     * uninstaller removes them).
     */
    public void removeRPMPackage( String packageName )
    {
        // --justdb changes only the database; --nodeps removes the record even when other packages
        // depend on it.
        run( "rpm -e --justdb --nodeps " + quote( packageName ) );
    }

    /**
     * Creates the folder and its missing parents.
     */
    public void makeDirectory( String path )
    {
        // -p also makes an existing folder no error.
        run( "mkdir -p " + quote( path ) );
    }

    /**
     * Installs the package file with rpm, adding the given options (may be null).
     */
    public void installRPMPackage( String file, String options )
    {
        // The options are inserted unquoted, so several can be given and the shell splits them;
        // they must already be valid shell text.
        run( "rpm -i " + ( options != null ? options + " " : "" ) + quote( file ) );
    }
}
