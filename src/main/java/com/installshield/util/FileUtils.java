package com.installshield.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * File name helpers and temp files. Names may use '/' or '\\' as separators; results use the
 * platform separator unless one is given.
 */
public class FileUtils {
    /** Temp files made by createTempFile that are still to be removed. */
    private static final Vector tempFiles = new Vector();
    /**
     * Guarded by the tempFiles lock; one shutdown hook serves every temp file.
     */
    private static boolean cleanupHookAdded = false;

    private FileUtils() {
    }

    private static boolean isSeparator( char c ) {
        return c == '/' || c == '\\';
    }

    /**
     * Same as <code>normalizeFileName(name, File.separatorChar)</code>.
     */
    public static String normalizeFileName( String name ) {
        return normalizeFileName( name, File.separatorChar );
    }

    /**
     * Returns the name with <code>sep</code> as every separator, repeated separators folded, "."
     * segments dropped, ".." segments applied to the segment before them, and no trailing
     * separator unless the name is a root. For example "/opt//a/./b/../c/" gives "/opt/a/c".
     */
    public static String normalizeFileName( String name, char sep ) {
        if ( name == null )
            return null;

        // prefix: root separator, "C:" or "C:\"
        String prefix = "";
        int start = 0;
        // "C:" is kept as it is; a drive-relative name like "C:a" is not rooted, so a leading ".."
        // stays in it.
        if ( name.length() >= 2 && Character.isLetter( name.charAt( 0 ) ) && name.charAt( 1 ) == ':' ) {
            prefix = name.substring( 0, 2 );
            start = 2;
        }
        // Any run of leading separators becomes one sep: "//srv/x" gives "/srv/x".
        if ( start < name.length() && isSeparator( name.charAt( start ) ) ) {
            prefix += sep;
            while ( start < name.length() && isSeparator( name.charAt( start ) ) )
                start++;
        }
        // At a root ".." is dropped ("/../a" gives "/a"); in a relative name it is kept ("../../a"
        // stays).
        boolean rooted = prefix.length() > 0 && isSeparator( prefix.charAt( prefix.length() - 1 ) );

        Vector segments = new Vector();
        int i = start;
        // The loop runs while i <= length, so the segment after the last separator is read; i = j
        // + 1 then passes the end and stops it.
        while ( i <= name.length() ) {
            int j = i;
            while ( j < name.length() && !isSeparator( name.charAt( j ) ) )
                j++;
            String seg = name.substring( i, j );
            if ( seg.length() == 0 || seg.equals( "." ) ) {
                // nothing
            }
            else if ( seg.equals( ".." ) ) {
                // ".." cancels only a real name, never an earlier "..": "a/../../b" gives "../b".
                if ( segments.size() > 0 && !segments.lastElement().equals( ".." ) )
                    segments.removeElementAt( segments.size() - 1 );
                else if ( !rooted )
                    segments.addElement( seg );
            }
            else {
                segments.addElement( seg );
            }
            i = j + 1;
        }

        StringBuffer sb = new StringBuffer( prefix );
        for ( int k = 0; k < segments.size(); k++ ) {
            if ( k > 0 )
                sb.append( sep );
            sb.append( segments.elementAt( k ) );
        }
        // A name that cancels out entirely gives "." ("a/.." gives "."); an empty name stays
        // empty, and "C:" stays "C:".
        if ( sb.length() == 0 && name.length() > 0 )
            return ".";
        return sb.toString();
    }

    /**
     * Joins a folder and a name with the platform separator and normalizes the result;
     * "/opt/prod" and "bin/app" give "/opt/prod/bin/app". A null or empty part is left out.
     */
    public static String createFileName( String dir, String name ) {
        if ( dir == null || dir.length() == 0 )
            return normalizeFileName( name );
        if ( name == null || name.length() == 0 )
            return normalizeFileName( dir );
        // The join is normalized as a whole, so a name with ".." can climb above dir ("/opt/prod"
        // and "../x" give "/opt/x"), and an absolute name is still put under dir ("/opt" and
        // "/bin" give "/opt/bin").
        return normalizeFileName( dir + File.separatorChar + name );
    }

    /**
     * Returns the part after the last separator ("" when the name ends with one).
     */
    public static String getName( String name ) {
        // "a/b" gives "b"; a name without a separator is returned whole.
        int i = name.length() - 1;
        while ( i >= 0 && !isSeparator( name.charAt( i ) ) )
            i--;
        return name.substring( i + 1 );
    }

    /**
     * Returns the part before the last separator, keeping a root ("/a" gives "/", "C:\\a" gives
     * "C:\\"); null for a root or a name without a separator.
     */
    public static String getParent( String name ) {
        // Trailing separators go first, so "/a/b/" gives "/a".
        name = removeTerminalSeparator( name );
        int i = name.length() - 1;
        while ( i >= 0 && !isSeparator( name.charAt( i ) ) )
            i--;
        // After the trim, a name can end with a separator only when it is a root such as "/" or
        // "C:\\", which has no parent.
        if ( i < 0 || i == name.length() - 1 )
            return null;
        int end = i;
        // A run of separators before the last name is skipped: "/a//b" gives "/a".
        while ( end > 0 && isSeparator( name.charAt( end - 1 ) ) )
            end--;
        // A root keeps its separator: "/b" gives "/" (end 0), and "C:\\b" gives "C:\\" (end 2).
        if ( end == 0 || ( end == 2 && name.charAt( 1 ) == ':' ) )
            return name.substring( 0, end + 1 );
        return name.substring( 0, end );
    }

    /**
     * Adds the platform separator unless the name already ends with a separator.
     */
    public static String appendSeparator( String name ) {
        if ( name.length() > 0 && isSeparator( name.charAt( name.length() - 1 ) ) )
            return name;
        return name + File.separatorChar;
    }

    /**
     * Removes trailing separators, but keeps a root ("/" or "C:\\").
     */
    public static String removeTerminalSeparator( String name ) {
        int end = name.length();
        // The loop stops at length 1 to keep "/" and at length 3 after a drive letter to keep
        // "C:\\".
        while ( end > 1 && isSeparator( name.charAt( end - 1 ) ) && !( end == 3 && name.charAt( 1 ) == ':' ) )
            end--;
        return name.substring( 0, end );
    }

    /**
     * Returns true for a name that starts at a root: "/x", "\\x" or "C:\\x".
     */
    public static boolean isAbsolute( String name ) {
        if ( name == null || name.length() == 0 )
            return false;
        if ( isSeparator( name.charAt( 0 ) ) )
            return true;
        // "C:x" is relative to the drive's current folder, so it does not count as absolute.
        return name.length() >= 3 && Character.isLetter( name.charAt( 0 ) ) && name.charAt( 1 ) == ':'
               && isSeparator( name.charAt( 2 ) );
    }

    /**
     * Returns the canonical path of the name, or null if it cannot be found out.
     */
    public static String canonizePath( String path ) {
        if ( path == null )
            return null;
        try {
            // The path need not exist; "." and ".." are resolved, and so are symbolic links where
            // the system has them.
            return new File( path ).getCanonicalPath();
        }
        catch ( IOException e ) {
            return null;
        }
    }

    /**
     * Creates an empty temp file and returns its absolute path. The file is recorded and removed
     * when the program ends unless {@link #deleteTempFile} or {@link #clearTempFile} is called
     * for it first.
     */
    public static String createTempFile() throws IOException {
        String path = File.createTempFile( "istmp", ".tmp" ).getAbsolutePath();
        synchronized ( tempFiles ) {
            tempFiles.addElement( path );
            // The hook is added once, with the first temp file.
            if ( !cleanupHookAdded ) {
                Runtime.getRuntime().addShutdownHook( new Thread( "FileUtils temp files" ) {
                    public void run() {
                        deleteTempFiles();
                    }
                } );
                cleanupHookAdded = true;
            }
        }
        return path;
    }

    /**
     * Deletes the temp file (if it still exists) and forgets it.
     */
    public static void deleteTempFile( String path ) {
        new File( path ).delete();
        // Vector methods lock the vector itself, the same monitor the synchronized blocks use.
        tempFiles.removeElement( path );
    }

    /**
     * Forgets the temp file without deleting it (it was moved or is kept).
     */
    public static void clearTempFile( String path ) {
        tempFiles.removeElement( path );
    }

    private static void deleteTempFiles() {
        synchronized ( tempFiles ) {
            // Runs from the shutdown hook, so files stay behind when the JVM is halted or killed.
            for ( Enumeration e = tempFiles.elements(); e.hasMoreElements(); )
                new File( (String)e.nextElement() ).delete();
            // The list is emptied so a second call finds nothing to delete.
            tempFiles.removeAllElements();
        }
    }

    /**
     * Copies the rest of <code>in</code> to <code>out</code> and returns the number of bytes.
     * Neither stream is closed.
     */
    public static int copy( InputStream in, OutputStream out ) throws IOException {
        byte[] buf = new byte[8192];
        int total = 0;
        int n;
        while ( ( n = in.read( buf ) ) != -1 ) {
            out.write( buf, 0, n );
            total += n;
        }
        // Flushed so that a buffered out holds every byte on return, though it is left open.
        out.flush();
        return total;
    }

    /**
     * Copies the rest of <code>in</code> into the file and closes both.
     */
    public static void copy( InputStream in, File to ) throws IOException {
        // The outer finally closes in even when the file cannot be opened.
        try {
            OutputStream out = new FileOutputStream( to );
            try {
                copy( in, out );
            }
            finally {
                out.close();
            }
        }
        finally {
            in.close();
        }
    }

    /**
     * Creates the folder and its missing parents; returns the absolute paths of the folders
     * created, outermost first.
     */
    public static String[] createDirs( File dir ) throws IOException {
        Stack missing = new Stack();
        File f = dir.getAbsoluteFile();
        // The walk climbs to the nearest existing ancestor; f ends up null only when not even the
        // root exists.
        while ( f != null && !f.exists() ) {
            missing.push( f );
            f = f.getParentFile();
        }
        Vector created = new Vector();
        while ( !missing.isEmpty() ) {
            File d = (File)missing.pop();
            // A folder that exists by the time mkdir runs counts as created; one that cannot be
            // made under a plain file fails.
            if ( !d.mkdir() && !d.isDirectory() )
                throw new IOException( "cannot create directory " + d.getAbsolutePath() );
            // If a later folder fails, those already made stay on disk and are not returned.
            created.addElement( d.getAbsolutePath() );
        }
        String[] a = new String[created.size()];
        created.copyInto( a );
        return a;
    }

    /**
     * Returns the partition among <code>partitions</code> that holds the path: the longest one
     * the path lies in. Null when none does.
     */
    public static String getPartitionName( String path, String[] partitions ) {
        String best = null;
        for ( int i = 0; partitions != null && i < partitions.length; i++ ) {
            String p = partitions[i];
            if ( p == null || p.length() == 0 )
                continue;
            // Matching against p plus a separator keeps "/opt2" out of "/opt"; the last test lets
            // "/opt/" hold "/opt".
            boolean inside = path.equals( p ) || path.startsWith( appendSeparator( p ) )
                             || path.equals( removeTerminalSeparator( p ) );
            // The longest match wins ("/opt/prod" over "/opt" for "/opt/prod/bin"); between equal
            // lengths the first is kept.
            if ( inside && ( best == null || p.length() > best.length() ) )
                best = p;
        }
        return best;
    }

    /**
     * Encoded data (such as an image written into a bean definition) is not supported: this
     * always throws IOException, and callers take their path without the data.
     */
    public static byte[] decodeBytes( String encoded ) throws IOException {
        throw new IOException( "decoding of encoded data is not supported" );
    }
}
