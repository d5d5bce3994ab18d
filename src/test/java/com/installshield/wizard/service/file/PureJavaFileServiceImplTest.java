/*
 * Exercises PureJavaFileServiceImpl on one folder tree under a TemporaryFolder. The test creates a
 * nested folder, writes a text file, moves it into the subfolder, sets and reads POSIX attributes
 * where the file system supports them, and deletes the tree without and with recursion. The steps
 * build on each other: the delete results depend on b.txt having been moved into sub.
 */
package com.installshield.wizard.service.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.util.FileAttributes;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PureJavaFileServiceImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesFoldersAndAttributes() throws Exception {
        PureJavaFileServiceImpl fs = new PureJavaFileServiceImpl();
        File dir = new File( tmp.getRoot(), "d" );
        String sub = new File( dir, "sub" ).getPath();
        // d does not exist yet; creating sub also creates it.
        fs.createDirectory( sub );

        String a = new File( dir, "a.txt" ).getPath();
        fs.createAsciiFile( a, new String[] { "one", "two" } );
        // Each array element becomes one line of the file.
        assertEquals( Arrays.asList( "one", "two" ), Files.readAllLines( new File( a ).toPath() ) );

        String b = new File( sub, "b.txt" ).getPath();
        // 0 means the move succeeded; the checks below confirm the source is gone and the target
        // exists.
        assertEquals( 0, fs.moveFile( a, b, true ) );
        assertFalse( fs.fileExists( a ) );
        assertTrue( fs.fileExists( b ) );

        // Runs only where the file system offers a POSIX attribute view.
        if ( Files.getFileAttributeView( dir.toPath(), java.nio.file.attribute.PosixFileAttributeView.class ) != null ) {
            FileAttributes rwxr_x___ = new FileAttributes();
            // The permission bits are ORed into one mask, giving rwxr-x--- when set true together.
            rwxr_x___.setAttributeState( FileAttributes.OWNER_READ | FileAttributes.OWNER_WRITE | FileAttributes.OWNER_EXECUTE
                                         | FileAttributes.GROUP_READ | FileAttributes.GROUP_EXECUTE, true );
            fs.setFileAttributes( b, rwxr_x___ );
            assertEquals( rwxr_x___, fs.getFileAttributes( b ) );
            // A folder reports the DIRECTORY attribute.
            assertTrue( fs.getFileAttributes( sub ).getAttributeState( FileAttributes.DIRECTORY ) );
        }

        // without recursion (also the one-argument form) a folder that is not empty stays: one entry left
        assertEquals( 1, fs.deleteDirectory( dir.getPath(), false, false ) );
        assertEquals( 1, fs.deleteDirectory( dir.getPath() ) );
        // Recursive deletion removes sub, b.txt and d and returns 0.
        assertEquals( 0, fs.deleteDirectory( dir.getPath(), true, false ) );
        assertFalse( dir.exists() );
    }
}
