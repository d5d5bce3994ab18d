/*
 * Runs a full install and uninstall of the built installer jar as child processes against a
 * temporary host layout, then checks what they leave behind: RPM database records, an installed
 * helper, desktop entries, login-script edits and file permissions. The test method must set up
 * bin, home and db first, because run reads these fields to build each child's PATH and HOME.
 * input and javaOptions are also fields, so each later run uses whichever answers file and JVM
 * options were set last. wizard adds the JVM properties that point the installer at this layout
 * and requires exit code 0.
 */
package com.ibm.wizard.platform.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installs (console mode, choosing to install the rpmspec helper on the RPM check panel) and
 * uninstalls the example product on the stand-in of the Linux services' host: an RPM database
 * with a redhat-release record (setting is.rpm.dbpath), os.arch x86_64, stand-in desktop programs
 * and the database's usr/bin (where rpm -i puts the helper there) on PATH, and a user and home
 * folder of the test's own for the login scripts.
 */
public class LinuxInstallTest {
    private static final File PAYLOAD = new File( "src/main/installer/payload" );
    private static final String[] PACKAGES = { "brimerix.wstk.requestor.files", "brimerix.wstk.hub.files",
        "brimerix.wstk.supplier.files" };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File bin;
    private File home;
    private File db;
    /**
     * Until the answers file is written, rpmbuild and rpm read standard input from /dev/null.
     */
    private File input = new File( "/dev/null" );
    /** The JVM options of the programs run, when they cannot be given on a command line. */
    private String javaOptions;

    /** Runs the command with the test's PATH and HOME; returns its output after checking its exit code. */
    private String run( int exitCode, String... command ) throws Exception {
        ProcessBuilder builder = new ProcessBuilder( command ).redirectErrorStream( true )
            .redirectInput( input );
        // The database's usr/bin and then the test's bin are searched before the inherited PATH,
        // so programs placed there win over system copies of the same name.
        builder.environment().put( "PATH", db + "/usr/bin:" + bin + ":" + System.getenv( "PATH" ) );
        builder.environment().put( "HOME", home.getPath() );
        if ( javaOptions != null )
            builder.environment().put( "JAVA_TOOL_OPTIONS", javaOptions );
        Process p = builder.start();
        // Output is read to its end before waitFor, and the error stream is merged in the builder,
        // so a child that fills the pipe cannot block; the 180-second limit therefore starts only
        // once the child has closed its output.
        String out = new String( p.getInputStream().readAllBytes(), StandardCharsets.UTF_8 );
        assertTrue( "did not end: " + Arrays.asList( command ), p.waitFor( 180, TimeUnit.SECONDS ) );
        // The output is the assertion message, so a wrong exit code shows what the program
        // printed.
        assertEquals( out, exitCode, p.exitValue() );
        return out;
    }

    /**
     * The db parameter shadows the field; the test passes the field itself.
     */
    private String wizard( File jar, File db, String... args ) throws Exception {
        List<String> command = new ArrayList<>( Arrays.asList( System.getProperty( "java.home" ) + "/bin/java",
            "-Dis.debug", "-Dos.arch=x86_64", "-Dis.rpm.dbpath=" + db, "-Dis.registry.dir=" + tmp.getRoot(),
            "-Duser.name=tester", "-Duser.home=" + home, "-jar", jar.getAbsolutePath() ) );
        command.addAll( Arrays.asList( args ) );
        return run( 0, command.toArray( new String[0] ) );
    }

    private static String read( File file ) throws Exception {
        return new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 );
    }

    private static File script( File file, String text ) throws Exception {
        Files.write( file.toPath(), text.getBytes( StandardCharsets.UTF_8 ) );
        file.setExecutable( true );
        return file;
    }

    @Test
    public void installsAndUninstallsWithTheLinuxServices() throws Exception {
        bin = tmp.newFolder( "desktop", "bin" );
        home = tmp.newFolder( "home" );
        db = tmp.newFolder( "rpmdb" );
        File rpms = tmp.newFolder( "rpms" );
        File inst = new File( tmp.getRoot(), "product" );
        script( new File( bin, "startkde" ), "#!/bin/sh\nexit 0\n" );
        script( new File( bin, "gnome-wm" ), "#!/bin/sh\nexit 0\n" );
        File spec = script( new File( rpms, "redhat-release.spec" ), "Name: redhat-release\nVersion: 9\nRelease: 1\n"
            + "Summary: stand-in\nLicense: NA\nBuildArch: noarch\n%description\nstand-in\n%files\n" );
        // With _topdir and _rpmdir both set to rpms, the package lands at
        // rpms/noarch/redhat-release-9-1.noarch.rpm, built from the spec's Name-Version-Release
        // and BuildArch.
        run( 0, "rpmbuild", "-bb", "--quiet", "--define", "_topdir " + rpms, "--define", "_rpmdir " + rpms, spec.getPath() );
        // --justdb only records the package in the database without unpacking anything, and
        // --nodeps skips dependency checks.
        run( 0, "rpm", "--dbpath", db.getPath(), "-i", "--justdb", "--nodeps",
            new File( rpms, "noarch/redhat-release-9-1.noarch.rpm" ).getPath() );
        File profile = script( new File( home, ".profile" ), "echo hi\n" );
        // newFolder returns jdk/lib, and its parent is the folder given later as the JAVA_HOME
        // answer.
        File jdk = tmp.newFolder( "jdk", "lib" ).getParentFile();
        new File( jdk, "lib/tools.jar" ).createNewFile();
        input = new File( tmp.getRoot(), "answers" );
        // String.join puts no newline after its last element, so the trailing "" is what ends the
        // text with a newline; the leading "" makes the first line empty.
        Files.write( input.toPath(), String.join( "\n", "", "1", "0", "1", "", "1", // licence, folder
            "0", "0", "0", "1", "2", "1", "0", "1",                  // all features, Custom, feature tree
            jdk.getPath(), "1",                                      // JAVA_HOME
            "0", "1", "1", "1", "" ).getBytes( StandardCharsets.UTF_8 ) ); // RPM check: install; summaries

        String log = wizard( new File( "target/brimerix-setup.jar" ), db, "-console", "-P", "wstkProduct.installLocation=" + inst );
        assertTrue( log, log.contains( "registers Multi-Platform installs in the RPM database" ) );
        assertTrue( log, log.contains( "[X]  1  -  Yes, launch the install routine for rpmspec for me" ) );
        // rpm -q exits 0 only when the package is recorded in the database.
        run( 0, "rpm", "--dbpath", db.getPath(), "-q", "rpmspec-helper" );
        assertTrue( new File( db, "usr/bin/rpmspec-helper" ).canExecute() );
        String[][] services = { { "fileService", "File" }, { "systemUtilService", "SystemUtil" },
            { "jvmService", "JVM" }, { "productService", "Product" }, { "registryService", "Registry" },
            { "desktopService", "Desktop" } };
        for ( String[] service : services )
            assertTrue( log, log.contains( "service " + service[0] + ": com.ibm.wizard.platform.linux.Linux" + service[1] + "ServiceImpl" ) );
        assertEquals( "Brimerix hub a b\n", run( 0, new File( inst, "bin/hub" ).getPath(), "a", "b" ) );
        // Desktop entries are looked for under the parent of bin, next to the folder holding
        // startkde and gnome-wm.
        File gnome = new File( bin.getParentFile(), "share/gnome/apps/Brimerix/Brimerix_WSTK.desktop" );
        File kde = new File( bin.getParentFile(), "share/applnk/Brimerix/Brimerix_WSTK.kdelnk" );
        for ( File entry : new File[] { gnome, kde } ) {
            assertTrue( read( entry ), read( entry ).contains( "Name=Brimerix WSTK\n" ) );
            assertTrue( read( entry ), read( entry ).contains( "Exec=\"" + inst + "/bin/hub\"" ) );
        }
        // (?s) lets .* span lines; the original line must stay first, followed by one marked
        // section that appends inst/bin to PATH.
        assertTrue( read( profile ), read( profile ).matches( "(?s)echo hi\n# Begin INSTALLSHIELD Environment Variable Section\n"
            + ".*\nPATH=\"\\$\\{PATH\\}:" + inst + "/bin\"\nexport PATH\n# End INSTALLSHIELD Environment Variable Section\n" ) );
        // The backup must hold the profile exactly as it was before the install.
        assertEquals( "echo hi\n", read( new File( home, ".profile.bak" ) ) );
        try ( Stream<Path> payload = Files.walk( PAYLOAD.toPath() ) ) {
            // The cast lets the for loop consume the stream. The first path is PAYLOAD itself,
            // which relativizes to an empty path, so inst's own permissions are compared too.
            for ( Path source : (Iterable<Path>)payload::iterator ) {
                Path installed = inst.toPath().resolve( PAYLOAD.toPath().relativize( source ) );
                assertEquals( installed.toString(), Files.getPosixFilePermissions( source ), Files.getPosixFilePermissions( installed ) );
            }
        }
        run( 0, "rpm", "--dbpath", db.getPath(), "-q", PACKAGES[0], PACKAGES[1], PACKAGES[2] );

        // the uninstaller's native launcher, started as a user would; the stand-in host's settings
        // go to its JVM through the environment
        javaOptions = "-Dos.arch=x86_64 -Dis.rpm.dbpath=" + db + " -Dis.registry.dir=" + tmp.getRoot()
            + " -Duser.name=tester -Duser.home=" + home;
        // javaOptions was set just before this, so the launcher's JVM receives the host settings
        // through JAVA_TOOL_OPTIONS.
        run( 0, new File( inst, "_uninst/uninstall" ).getPath(), "-silent" );
        assertFalse( inst.exists() );
        assertFalse( gnome.getParentFile().exists() );
        assertFalse( kde.getParentFile().exists() );
        assertEquals( "echo hi\n", read( profile ) );
        // rpm -q exits with the number of packages it did not find, so 3 means all three records
        // are gone.
        run( 3, "rpm", "--dbpath", db.getPath(), "-q", PACKAGES[0], PACKAGES[1], PACKAGES[2] );
    }
}
