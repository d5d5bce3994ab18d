/*
 * Checks how the Linux services parse command output and edit login scripts, partly by feeding
 * them fixed text and partly by running real shells and a fake rpm. Mount and df text reaches
 * LinuxFileServiceImpl through a GenericLinuxCommands subclass that returns fixed strings. In the
 * script tests one shell manager writes a variable section and a second manager reads it back and
 * undoes it. The rpm and desktop tests put their own programs at the front of the PATH that child
 * commands see, and dropFakePath takes that entry off again after each test, so fakePath is the
 * state a test shares with the cleanup hook.
 */
package com.ibm.wizard.platform.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.wizard.platform.linux.utils.ProcessEnvironmentVariableManager;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.registry.PureJavaRegistryServiceImpl;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.platform.common.environment.BashShellManager;
import com.installshield.wizard.platform.common.environment.BourneShellManager;
import com.installshield.wizard.platform.common.environment.CShellManager;
import com.installshield.wizard.platform.common.environment.ScriptEnvironmentVariableManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The parsing rules the Linux services rest on: mount and df output, the environment variable
 * section of login scripts, rpm versions and package names.
 */
public class LinuxParsingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Directory the current test put in front of PATH; it stays null in tests that add none, which
     * tells dropFakePath to do nothing, and JUnit builds a new instance per test, so it never
     * carries over.
     */
    private String fakePath;

    @After
    public void dropFakePath() throws Exception {
        // Undoes the prepend so a later test's commands no longer find this test's fake rpm or
        // desktop programs first.
        if ( fakePath != null )
            new ProcessEnvironmentVariableManager().unPrependVariable( "PATH", fakePath, ":" );
    }

    /** Puts an "rpm" that runs the given shell text first on the PATH of the commands run. */
    private void fakeRpm( String body ) throws Exception {
        // newFolder refuses a name that already exists, so a test can call fakeRpm only once.
        File dir = tmp.newFolder( "bin" );
        File rpm = new File( dir, "rpm" );
        // The #!/bin/sh line lets the file run directly once it is marked executable; body is
        // appended as it is, so its quoting has to be valid sh.
        Files.write( rpm.toPath(), ( "#!/bin/sh\n" + body + "\n" ).getBytes( StandardCharsets.UTF_8 ) );
        rpm.setExecutable( true );
        fakePath = dir.getAbsolutePath();
        new ProcessEnvironmentVariableManager().prependVariable( "PATH", fakePath, ":" );
    }

    private static LinuxFileServiceImpl fileService( final String mount, final String df ) {
        LinuxFileServiceImpl fs = new LinuxFileServiceImpl();
        // Overrides only the three command methods the parsing uses; the path argument is ignored,
        // so every partition sees the same df text, and fileSystemType and fileSystemInfo both
        // return it.
        fs.commandLineInterface = new GenericLinuxCommands() {
            public String mountInfo() {
                return mount;
            }

            public String fileSystemType( String path ) {
                return df;
            }

            public String fileSystemInfo( String path ) {
                return df;
            }
        };
        return fs;
    }

    @Test
    public void mountAndDfOutput() throws Exception {
        // The expected names below drop the proc entry and keep mount order for the rest: / first,
        // then /media/cd.
        String mount = "proc on /proc type proc (rw,relatime)\n"
            + "/dev/vda on / type ext4 (rw,relatime)\n"
            + "/dev/sr0 on /media/cd type iso9660 (ro,nosuid)\n";
        LinuxFileServiceImpl fs = fileService( mount, "Filesystem     Type 1024-blocks     Used Available Capacity Mounted on\n"
            + "/dev/vda       ext4   264212084 14864020  83698812      16% /\n" );
        String[] names = fs.getPartitionNames();
        assertEquals( 2, names.length );
        assertEquals( "/", names[0] );
        assertEquals( "/media/cd", names[1] );
        assertTrue( fs.isPartitionWritable( "/" ) );
        // The ro option on /media/cd makes it read-only, against rw for /.
        assertFalse( fs.isPartitionWritable( "/media/cd" ) );
        assertEquals( "ext4", fs.getPartitionFormat( "/" ) );

        // Without the Type column the Available figure is still found: 83698812 blocks of 1024
        // bytes give 85707583488 bytes.
        fs = fileService( mount, "Filesystem     1024-blocks     Used Available Capacity Mounted on\n"
            + "/dev/vda         264212084 14864020  83698812      16% /\n" );
        assertEquals( 83698812L * 1024, fs.getPartitionFreeSpace( "/" ) );
    }

    @Test
    public void modeBitsFromStat() throws Exception {
        File f = tmp.newFile( "m" );
        // Octal 0754 is 7*64 + 5*8 + 4 = 492, which listContents with mode 0 returns as a decimal
        // string.
        new GenericLinuxCommands().changeFilePermissions( 0754, f.getPath() );
        assertEquals( "492", new GenericLinuxCommands().listContents( f.getPath(), 0 ) );
        FileAttributes a = new LinuxFileServiceImpl().getFileAttributes( f.getPath() );
        // These assertions fit attribute bits 1, 2 and 4 for the owner, 8, 16 and 32 for group
        // read, write and execute, and 64, 128 and 256 for others, so 0754 sets every bit except
        // 16, 128 and 256.
        assertTrue( a.getAttributeState( 1 ) && a.getAttributeState( 2 ) && a.getAttributeState( 4 ) );
        assertTrue( a.getAttributeState( 8 ) && a.getAttributeState( 32 ) && a.getAttributeState( 64 ) );
        assertFalse( a.getAttributeState( 16 ) || a.getAttributeState( 128 ) || a.getAttributeState( 256 ) );
    }

    private static String run( String shell, String command ) throws Exception {
        // Output is read to the end before waitFor, so the child is never left blocked on a full
        // pipe; trim drops echo's newline, and only the printed text is returned, not the exit
        // status.
        Process p = new ProcessBuilder( shell, "-c", command ).start();
        String out = new String( p.getInputStream().readAllBytes(), StandardCharsets.UTF_8 ).trim();
        p.waitFor();
        return out;
    }

    @Test
    public void scriptSectionRoundTrip() throws Exception {
        File script = tmp.newFile( ".profile" );
        String original = "# my profile\numask 022\n";
        Files.write( script.toPath(), original.getBytes( StandardCharsets.UTF_8 ) );

        // initialize reads the existing script before any edit, and the file is checked only after
        // makeUpdatePersistent.
        ScriptEnvironmentVariableManager m = new BourneShellManager( script.getPath() );
        m.initialize();
        // The value holds a space, which the written line must quote for sh to keep it as one
        // word, as the sourcing check below shows.
        m.appendVariable( "PATH", "/opt/x bin", ":" );
        m.setVariable( "APP_HOME", "/opt/x" );
        m.makeUpdatePersistent();

        String text = new String( Files.readAllBytes( script.toPath() ), StandardCharsets.UTF_8 );
        // The section goes after the untouched original text, between Begin and End marker lines,
        // and each variable gets a # var comment with its number and raw value ahead of its
        // assignment and export.
        assertTrue( text.startsWith( original + "# Begin INSTALLSHIELD Environment Variable Section\n" ) );
        assertTrue( text.contains( "# var 1 : PATH=${PATH}:/opt/x bin\nPATH=\"${PATH}:/opt/x bin\"\nexport PATH\n" ) );
        assertTrue( text.endsWith( "# End INSTALLSHIELD Environment Variable Section\n" ) );
        // The first persistent write leaves a .bak copy of the script as it was before.
        assertEquals( original, new String( Files.readAllBytes( new File( script.getPath() + ".bak" ).toPath() ), StandardCharsets.UTF_8 ) );
        // Sourcing with PATH=/usr/bin runs the section: ${PATH} expands to /usr/bin, which gives
        // /usr/bin:/opt/x bin, then a space, then APP_HOME.
        assertEquals( "/usr/bin:/opt/x bin /opt/x", run( "sh", "PATH=/usr/bin; . '" + script + "'; echo \"$PATH $APP_HOME\"" ) );

        // a second manager reads the section back, and undoing the changes removes it
        m = new BourneShellManager( script.getPath() );
        m.initialize();
        // getVariable returns the stored expression with ${PATH} unexpanded, not the value a shell
        // would see.
        assertEquals( "${PATH}:/opt/x bin", m.getVariable( "PATH" ) );
        assertEquals( "/opt/x", m.getVariable( "APP_HOME" ) );
        m.unAppendVariable( "PATH", "/opt/x bin", ":" );
        m.deleteVariable( "APP_HOME" );
        m.makeUpdatePersistent();
        // With every change undone, the whole section, markers included, is removed and the file
        // equals the original byte for byte.
        assertEquals( original, new String( Files.readAllBytes( script.toPath() ), StandardCharsets.UTF_8 ) );
    }

    @Test
    public void bashAndCshForms() throws Exception {
        File bash = tmp.newFile( ".bash_profile" );
        ScriptEnvironmentVariableManager m = new BashShellManager( bash.getPath() );
        m.initialize();
        m.prependVariable( "CLASSPATH", "/opt/x/a.jar", ":" );
        m.makeUpdatePersistent();
        // bash gets a one-line export form, and a prepend puts the new entry before ${CLASSPATH}.
        assertTrue( new String( Files.readAllBytes( bash.toPath() ), StandardCharsets.UTF_8 )
            .contains( "export CLASSPATH=\"/opt/x/a.jar:${CLASSPATH}\"\n" ) );
        // With CLASSPATH unset, ${CLASSPATH} expands to nothing and leaves the trailing colon:
        // /opt/x/a.jar:.
        assertEquals( "/opt/x/a.jar:", run( "bash", "unset CLASSPATH; . '" + bash + "'; echo $CLASSPATH" ) );

        File csh = tmp.newFile( ".login" );
        m = new CShellManager( csh.getPath() );
        m.initialize();
        m.appendVariable( "PATH", "/opt/x/bin", ":" );
        m.makeUpdatePersistent();
        String text = new String( Files.readAllBytes( csh.toPath() ), StandardCharsets.UTF_8 );
        // csh wraps setenv in a $?PATH test, so an unset variable gets only the new value instead
        // of a reference to a missing variable.
        assertTrue( text.contains( "if ( $?PATH ) then\nsetenv PATH \"${PATH}:/opt/x/bin\"\nelse\nsetenv PATH \"/opt/x/bin\"\nendif\n" ) );
    }

    @Test
    public void sectionKeepsEqualsSignsAndNonAsciiText() throws Exception {
        File bash = tmp.newFile( ".bashrc" );
        // Existing text with a non-ASCII character must come through the rewrite intact as UTF-8.
        Files.write( bash.toPath(), "# caf\u00e9\nexport Z=1\n".getBytes( StandardCharsets.UTF_8 ) );
        ScriptEnvironmentVariableManager m = new BashShellManager( bash.getPath() );
        m.initialize();
        m.setVariable( "OPTS", "-Da=b" );
        m.appendVariable( "PATH", "/opt/caf\u00e9/bin", ":" );
        m.makeUpdatePersistent();
        m = new BashShellManager( bash.getPath() );
        m.initialize();
        // A value that itself contains = comes back whole, not cut at its own =.
        assertEquals( "-Da=b", m.getVariable( "OPTS" ) );
        m.deleteVariable( "OPTS" );
        m.unAppendVariable( "PATH", "/opt/caf\u00e9/bin", ":" );
        m.makeUpdatePersistent();
        // Removing both variables must give back the exact original bytes, é included.
        assertEquals( "# caf\u00e9\nexport Z=1\n", new String( Files.readAllBytes( bash.toPath() ), StandardCharsets.UTF_8 ) );
    }

    /**
     * The timeout bounds a test that starts several rpm processes.
     */
    @Test( timeout = 20000 )
    public void rpmVersionsAndPackageNames() throws Exception {
        // The major version is the number before the first dot, with or without a trailing
        // newline.
        assertEquals( "4", GenericLinuxCommands.rpmMajorVersion( "RPM version 4.18.0\n" ) );
        assertEquals( "3", GenericLinuxCommands.rpmMajorVersion( "RPM version 3.0.6" ) );

        File log = new File( tmp.getRoot(), "rpm.log" );
        // The fake rpm logs each argument list to rpm.log and then answers by the whole list:
        // --version, any query naming redhat-release (printf gives 9.3 with no newline), the one
        // installed package foo_bar-1.2-3, and otherwise a not-installed message with exit status
        // 1.
        fakeRpm( "echo \"$@\" >> " + log + "\n"
            + "case \"$*\" in\n"
            + "  --version) echo 'RPM version 4.18.0' ;;\n"
            + "  *redhat-release*) printf 9.3 ;;\n"
            + "  '-q foo_bar-1.2-3') echo foo_bar-1.2-3.noarch ;;\n"
            + "  *) echo \"package $2 is not installed\"; exit 1 ;;\n"
            + "esac" );
        GenericLinuxCommands commands = new GenericLinuxCommands();
        // A major version of 4 counts as supported and 3 does not; the second constructor argument
        // is left empty.
        assertTrue( commands.isHostRPMSupported( new com.ibm.wizard.platform.linux.utils.RPM( "4", "" ) ) );
        assertFalse( commands.isHostRPMSupported( new com.ibm.wizard.platform.linux.utils.RPM( "3", "" ) ) );
        // isValidDistribution holds because the fake rpm answers the redhat-release query, and
        // returnCorrectDistribution then picks the Red Hat commands.
        assertTrue( LinuxRedHatCommands.isValidDistribution() );
        assertTrue( commands.returnCorrectDistribution() instanceof LinuxRedHatCommands );
        assertTrue( commands.queryRPMDB( "foo_bar-1.2-3" ).startsWith( "foo_bar-1.2-3" ) );
        // For a package that is not installed, queryRPMDB returns rpm's message, which starts with
        // "package" rather than the name.
        assertFalse( commands.queryRPMDB( "foo_bar-1.2-4" ).startsWith( "foo_bar-1.2-4" ) );

        // the registry asks rpm for UID-major.minor-maintenance
        String dir = System.setProperty( PureJavaRegistryServiceImpl.REGISTRY_DIR_PROPERTY, tmp.newFolder( "registry" ).getPath() );
        try {
            SoftwareVersion v = new SoftwareVersion();
            v.setMajor( "1" );
            v.setMinor( "2" );
            v.setMaintenance( "3" );
            SoftwareObjectKey key = new SoftwareObjectKey();
            key.setUID( "foo_bar" );
            key.setVersion( v );
            // Key foo_bar at 1.2.3 makes the query foo_bar-1.2-3, which the fake rpm answers,
            // giving 1; at 1.2.4 the query fails and the result is -1.
            assertEquals( 1, new LinuxRegistryServiceImpl().getInstalledInstance( key, "" ) );
            v.setMaintenance( "4" );
            assertEquals( -1, new LinuxRegistryServiceImpl().getInstalledInstance( key, "" ) );
            v.setMaintenance( "3" );
            // getNewestInstance finds the same instance, 1, for the installed version.
            assertEquals( 1, new LinuxRegistryServiceImpl().getNewestInstance( key ) );
        }
        finally {
            if ( dir == null )
                System.clearProperty( PureJavaRegistryServiceImpl.REGISTRY_DIR_PROPERTY );
            else
                System.setProperty( PureJavaRegistryServiceImpl.REGISTRY_DIR_PROPERTY, dir );
        }
        // The log shows the failing lookup did ask rpm for foo_bar-1.2-4 rather than stopping
        // earlier.
        assertTrue( new String( Files.readAllBytes( log.toPath() ), StandardCharsets.UTF_8 ).contains( "-q foo_bar-1.2-4\n" ) );
    }

    @Test
    public void noReleasePackageMeansNoDistribution() throws Exception {
        // Every rpm call, the redhat-release query included, reports not installed with exit
        // status 1.
        fakeRpm( "echo 'package redhat-release is not installed'; exit 1" );
        assertFalse( LinuxRedHatCommands.isValidDistribution() );
        assertNull( new GenericLinuxCommands().returnCorrectDistribution() );
    }

    @Test
    public void fileTimesKeepTheModificationTime() throws Exception {
        File f = tmp.newFile( "t" );
        // The third argument becomes the modification time, and the fourth differs, so a swap of
        // the two would fail; 1000000000000 ms is a whole number of seconds, so file systems that
        // keep only seconds still keep it exactly.
        new LinuxFileServiceImpl().setFileTimes( f.getPath(), 0, 1000000000000L, 1200000000000L );
        assertEquals( 1000000000000L, f.lastModified() );
    }

    @Test
    public void menuFolderAndItemAttributes() throws Exception {
        File bin = tmp.newFolder( "desktop", "bin" );
        // startkde and gnome-wm only need to exist and be executable on PATH; the menu folders
        // checked below sit under share beside their bin directory.
        for ( String name : new String[] { "startkde", "gnome-wm" } ) {
            Files.write( new File( bin, name ).toPath(), "#!/bin/sh\n".getBytes( StandardCharsets.UTF_8 ) );
            new File( bin, name ).setExecutable( true );
        }
        fakePath = bin.getAbsolutePath();
        new ProcessEnvironmentVariableManager().prependVariable( "PATH", fakePath, ":" );
        LinuxDesktopServiceImpl ds = new LinuxDesktopServiceImpl();
        ds.createDesktopFolder( "My Apps" );
        // The spaces in "My Apps" and "Foo Bar" become underscores in both the KDE applnk path and
        // the GNOME apps path.
        File kde = new File( bin.getParentFile(), "share/applnk/My_Apps/Foo_Bar.kdelnk" );
        File gnome = new File( bin.getParentFile(), "share/gnome/apps/My_Apps/Foo_Bar.desktop" );
        // createNewFile needs its parent directory to exist, so this also checks that
        // createDesktopFolder made both My_Apps folders.
        assertTrue( kde.createNewFile() && gnome.createNewFile() );
        FileAttributes a = new FileAttributes();
        a.setAttributeState( 1, true );
        a.setAttributeState( 2, true );
        ds.setDesktopItemAttributes( "My Apps", "Foo Bar", a );
        // Attributes 1 and 2 give owner read and write, octal 0600, which is 6*64 = 384, on both
        // menu files.
        assertEquals( "384", new GenericLinuxCommands().listContents( kde.getPath(), 0 ) );
        assertEquals( "384", new GenericLinuxCommands().listContents( gnome.getPath(), 0 ) );
        // Bit 8 was never set, so it reads back false.
        assertFalse( ds.getDesktopItemAttributes( "My Apps", "Foo Bar" ).getAttributeState( 8 ) );
        // listContents with mode 1 gives the owner of the KDE folder's parent, and
        // getDesktopFolderOwner must return the same.
        assertEquals( new GenericLinuxCommands().listContents( kde.getParent(), 1 ), ds.getDesktopFolderOwner( "My Apps" ) );
    }
}
