/*
 * Carries out the file service's operations on the local file system with java.io.File and
 * java.nio.file, and reports failures as ServiceException: 399 for a path that is missing or of
 * the wrong kind, 305 where the file system has no owner or group support, and UNEXPECTED_ERROR
 * for other failures, including wrapped IOExceptions. Many methods first call existing so that a
 * missing path fails before any work is done. Permissions are translated between FileAttributes
 * flags and POSIX permissions through the parallel arrays FLAGS and PERMISSIONS. Where no POSIX
 * view exists, only the owner's read, write and execute flags are handled. deleteFile and moveFile
 * return 0 or throw.
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.HashSet;
import java.util.Set;

/**
 * The file service done with java.io and java.nio, so it works on any machine. Permissions,
 * owner and group are POSIX ones where the file system has them; elsewhere only what
 * java.io.File can do.
 */
public class PureJavaFileServiceImpl extends AbstractServiceImplementor implements FileServiceImplementor {
    /** FileAttributes flags in the order of the POSIX permissions below. */
    private static final int[] FLAGS = {
        FileAttributes.OWNER_READ, FileAttributes.OWNER_WRITE, FileAttributes.OWNER_EXECUTE,
        FileAttributes.GROUP_READ, FileAttributes.GROUP_WRITE, FileAttributes.GROUP_EXECUTE,
        FileAttributes.WORLD_READ, FileAttributes.WORLD_WRITE, FileAttributes.WORLD_EXECUTE };
    /**
     * PERMISSIONS must stay index-aligned with FLAGS: index i of one names the same permission as
     * index i of the other, for example index 4 is group write in both. The conversion loops run
     * over PERMISSIONS.length and index FLAGS with it.
     */
    private static final PosixFilePermission[] PERMISSIONS = {
        PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE,
        PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_EXECUTE,
        PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_EXECUTE };

    private static Path toPath( String name ) {
        // File.toPath throws the unchecked InvalidPathException for a name the default file system
        // cannot parse, and none of the callers catch it.
        return new File( name ).toPath();
    }

    /**
     * Throws 399 unless the file or folder exists.
     */
    private static File existing( String name ) throws ServiceException {
        File f = new File( name );
        // exists follows symbolic links, so a link whose target is gone counts as missing here.
        if ( !f.exists() )
            throw new ServiceException( 399, "file does not exist: " + name );
        return f;
    }

    /**
     * Returns the exception rather than throwing it, so callers write "throw failed(...)" and the
     * compiler sees the branch end.
     */
    private static ServiceException failed( String what, String name ) {
        return new ServiceException( ServiceException.UNEXPECTED_ERROR, what + ": " + name );
    }

    private static PosixFileAttributeView posixView( String name ) {
        // Returns null when the file system offers no POSIX view. Callers use that null to fall
        // back to java.io.File or to report error 305.
        return Files.getFileAttributeView( toPath( name ), PosixFileAttributeView.class );
    }

    public boolean canRead( String path ) {
        // Answers for the user running the JVM, not for any other account.
        return new File( path ).canRead();
    }

    public void createAsciiFile( String path, String[] lines ) throws ServiceException {
        try {
            // FileOutputStream truncates an existing file. The writer uses the platform default
            // charset, and println ends each line with the platform line separator.
            PrintWriter out = new PrintWriter( new OutputStreamWriter( new FileOutputStream( path ) ) );
            for ( int i = 0; lines != null && i < lines.length; i++ )
                out.println( lines[i] == null ? "" : lines[i] );
            out.close();
            // PrintWriter swallows write errors, so they show up only through checkError. The
            // catch below sees only failures to open the file.
            if ( out.checkError() )
                throw failed( "cannot write file", path );
        }
        catch ( IOException e ) {
            throw new ServiceException( e );
        }
    }

    public void createDirectory( String path ) throws ServiceException {
        File f = new File( path );
        // mkdirs returns false when the folder already exists, so the isDirectory test turns that
        // case into success. An existing regular file at the path still fails.
        if ( !f.mkdirs() && !f.isDirectory() )
            throw failed( "cannot create directory", path );
    }

    public int deleteDirectory( String path ) throws ServiceException {
        // With recurse false a non-empty folder stays in place and the result is 1.
        return deleteDirectory( path, false, false );
    }

    public int deleteDirectory( String path, boolean recurse, boolean force ) throws ServiceException {
        File dir = new File( path );
        // A folder that is not there counts as deleted, with nothing left.
        if ( !dir.exists() )
            return 0;
        if ( !dir.isDirectory() )
            throw new ServiceException( 399, "not a directory: " + path );
        return delete( dir, recurse, force );
    }

    /**
     * Deletes a file, a link or a folder (with its contents if recurse); links are not followed.
     * Returns the number of entries left.
     */
    private int delete( File f, boolean recurse, boolean force ) {
        int left = 0;
        // A link to a folder is deleted as a link, and the contents of its target are never listed
        // or deleted.
        boolean isLink = Files.isSymbolicLink( f.toPath() );
        if ( f.isDirectory() && !isLink && recurse ) {
            File[] children = f.listFiles();
            // listFiles gives null on an I/O error. The children are then skipped, and the
            // folder's own delete below fails and counts as 1.
            for ( int i = 0; children != null && i < children.length; i++ )
                left += delete( children[i], true, force );
        }
        // The read-only check applies to regular files only, not to folders. Without force such a
        // file counts as left and no delete is tried. With force it is made writable first, and
        // the delete is tried either way.
        if ( !isLink && f.isFile() && !f.canWrite() ) {
            if ( !force )
                return left + 1;
            f.setWritable( true );
        }
        // Example: a folder with three files, one read-only, deleted with recurse true and force
        // false gives 1 for that file, plus 1 for the folder, which is still not empty, so 2.
        if ( !f.delete() )
            left++;
        return left;
    }

    public int deleteFile( String path ) throws ServiceException {
        File f = new File( path );
        // exists follows links, so a dangling link looks absent. The isSymbolicLink test still
        // lets it be deleted.
        if ( !f.exists() && !Files.isSymbolicLink( f.toPath() ) )
            return 0;
        // A link pointing to a folder is accepted and only the link is removed.
        if ( f.isDirectory() && !Files.isSymbolicLink( f.toPath() ) )
            throw new ServiceException( 399, "not a file: " + path );
        if ( !f.delete() )
            throw failed( "cannot delete file", path );
        return 0;
    }

    public boolean fileExists( String path ) {
        return new File( path ).exists();
    }

    /**
     * Returns the read/write/execute flags (POSIX permissions where available, else what
     * java.io.File tells for the owner) and the directory flag.
     */
    public FileAttributes getFileAttributes( String path ) throws ServiceException {
        File f = existing( path );
        FileAttributes fa = new FileAttributes();
        PosixFileAttributeView view = posixView( path );
        if ( view != null ) {
            try {
                Set perms = view.readAttributes().permissions();
                // Example: mode rwxr-x--- sets all three owner flags plus GROUP_READ and
                // GROUP_EXECUTE, and clears the other four.
                for ( int i = 0; i < PERMISSIONS.length; i++ )
                    fa.setAttributeState( FLAGS[i], perms.contains( PERMISSIONS[i] ) );
            }
            catch ( IOException e ) {
                throw new ServiceException( e );
            }
        }
        else {
            // File reports access for the user running the JVM, and that is stored in the owner
            // flags. The group and world flags are not set in this branch.
            fa.setAttributeState( FileAttributes.OWNER_READ, f.canRead() );
            fa.setAttributeState( FileAttributes.OWNER_WRITE, f.canWrite() );
            fa.setAttributeState( FileAttributes.OWNER_EXECUTE, f.canExecute() );
        }
        // DIRECTORY is set in both branches, after the permission flags.
        fa.setAttributeState( FileAttributes.DIRECTORY, f.isDirectory() );
        return fa;
    }

    public String getFileOwner( String path ) throws ServiceException {
        existing( path );
        try {
            // Files.getOwner throws UnsupportedOperationException when the file system has no
            // owner attribute, and that becomes 305.
            return Files.getOwner( toPath( path ) ).getName();
        }
        catch ( UnsupportedOperationException e ) {
            throw new ServiceException( 305, "file owner not supported" );
        }
        catch ( IOException e ) {
            throw new ServiceException( e );
        }
    }

    public String getFileOwnerGroup( String path ) throws ServiceException {
        existing( path );
        PosixFileAttributeView view = posixView( path );
        // Without a POSIX view there is no group to read, so this fails with 305 before any I/O.
        if ( view == null )
            throw new ServiceException( 305, "file group not supported" );
        try {
            return view.readAttributes().group().getName();
        }
        catch ( IOException e ) {
            throw new ServiceException( e );
        }
    }

    /**
     * Returns the folder from which native libraries can be loaded: the first entry of
     * java.library.path, else the JVM's lib folder.
     */
    protected String getLibraryDirectory() throws ServiceException {
        String libPath = System.getProperty( "java.library.path", "" );
        // Example: "/usr/lib:/opt/lib" gives "/usr/lib". An empty property, or one that starts
        // with the separator, falls back to the lib folder under java.home.
        int i = libPath.indexOf( File.pathSeparatorChar );
        String first = i < 0 ? libPath : libPath.substring( 0, i );
        return first.length() > 0 ? first : new File( System.getProperty( "java.home" ), "lib" ).getPath();
    }

    /**
     * Returns the folder where products usually go: "Program Files" on Windows, else the user's
     * home.
     */
    protected String getStandardInstallDirectory() throws ServiceException {
        // os.name defaults to "", so a missing property takes the user.home branch.
        if ( System.getProperty( "os.name", "" ).startsWith( "Windows" ) ) {
            String pf = System.getenv( "ProgramFiles" );
            // The fixed path is used only when the ProgramFiles environment variable is unset.
            return pf != null ? pf : "C:\\Program Files";
        }
        return System.getProperty( "user.home" );
    }

    protected String getTempDirectory() throws ServiceException {
        String tmp = System.getProperty( "java.io.tmpdir" );
        // Strips one trailing separator: "/tmp/" becomes "/tmp". The length check keeps a bare "/"
        // as it is.
        if ( tmp.length() > 1 && ( tmp.endsWith( "/" ) || tmp.endsWith( "\\" ) ) )
            tmp = tmp.substring( 0, tmp.length() - 1 );
        return tmp;
    }

    /**
     * Knows "home", "temp", "lib" and "install"; any other name gives error 399.
     */
    public String getNamedDirectory( String name ) throws ServiceException {
        // Matching is exact and case-sensitive, and a null name falls through to error 399.
        if ( "home".equals( name ) )
            return System.getProperty( "user.home" );
        if ( "temp".equals( name ) )
            return getTempDirectory();
        if ( "lib".equals( name ) )
            return getLibraryDirectory();
        if ( "install".equals( name ) )
            return getStandardInstallDirectory();
        throw new ServiceException( 399, "unknown named directory: " + name );
    }

    public String getParent( String path ) {
        // Purely textual, with no file system access: "a.txt" and "/" both give null.
        return new File( path ).getParent();
    }

    public String getPartitionFormat( String partition ) throws ServiceException {
        try {
            // getFileStore throws for a path that does not exist, and the IOException is wrapped.
            // The result is the store type the JVM reports.
            return Files.getFileStore( toPath( partition ) ).type();
        }
        catch ( IOException e ) {
            throw new ServiceException( e );
        }
    }

    public long getPartitionFreeSpace( String partition ) throws ServiceException {
        existing( partition );
        // The number of bytes usable by this JVM on the partition holding the path, as
        // File.getUsableSpace reports it.
        return new File( partition ).getUsableSpace();
    }

    /**
     * Returns the file system roots ("/" on Unix, the drives on Windows).
     */
    public String[] getPartitionNames() throws ServiceException {
        File[] roots = File.listRoots();
        // A root's getPath keeps its trailing separator, for example "/" or "C:\".
        String[] names = new String[roots.length];
        for ( int i = 0; i < roots.length; i++ )
            names[i] = roots[i].getPath();
        return names;
    }

    public boolean isDirectoryWritable( String path ) {
        File f = new File( path );
        // Gives false for a missing path or a regular file. Files.isWritable checks access for the
        // JVM's user.
        return f.isDirectory() && Files.isWritable( f.toPath() );
    }

    public boolean isPartitionWritable( String partition ) throws ServiceException {
        try {
            FileStore store = Files.getFileStore( toPath( partition ) );
            // Both the store and the path's own access must allow writing, so a writable folder on
            // a read-only mount gives false.
            return !store.isReadOnly() && Files.isWritable( toPath( partition ) );
        }
        catch ( IOException e ) {
            throw new ServiceException( e );
        }
    }

    public int moveFile( String source, String destination, boolean overwrite ) throws ServiceException {
        existing( source );
        try {
            // Without overwrite, an existing destination makes Files.move throw
            // FileAlreadyExistsException, which is wrapped as UNEXPECTED_ERROR.
            if ( overwrite )
                Files.move( toPath( source ), toPath( destination ), StandardCopyOption.REPLACE_EXISTING );
            else
                Files.move( toPath( source ), toPath( destination ) );
        }
        catch ( IOException e ) {
            throw new ServiceException( e );
        }
        return 0;
    }

    /**
     * Sets the read/write/execute flags: all nine as POSIX permissions where available, else the
     * owner's through java.io.File. The directory flag is not changed.
     */
    public void setFileAttributes( String path, FileAttributes attributes ) throws ServiceException {
        File f = existing( path );
        PosixFileAttributeView view = posixView( path );
        if ( view != null ) {
            // The set is built from scratch, so every flag that is off in attributes is removed:
            // only OWNER_READ and OWNER_WRITE gives rw-------.
            Set perms = new HashSet();
            for ( int i = 0; i < PERMISSIONS.length; i++ ) {
                if ( attributes.getAttributeState( FLAGS[i] ) )
                    perms.add( PERMISSIONS[i] );
            }
            try {
                view.setPermissions( perms );
            }
            catch ( IOException e ) {
                throw new ServiceException( e );
            }
        }
        else {
            // The results of setReadable and setExecutable are not checked; only a failing
            // setWritable raises an error.
            f.setReadable( attributes.getAttributeState( FileAttributes.OWNER_READ ) );
            f.setExecutable( attributes.getAttributeState( FileAttributes.OWNER_EXECUTE ) );
            if ( !f.setWritable( attributes.getAttributeState( FileAttributes.OWNER_WRITE ) ) )
                throw failed( "cannot set attributes", path );
        }
    }

    /**
     * Makes the file executable for everybody who can run it (owner, group and others).
     */
    public void setFileExecutable( String path ) throws ServiceException {
        File f = existing( path );
        // ownerOnly false asks for execute permission for every user, not only the owner.
        if ( !f.setExecutable( true, false ) )
            throw failed( "cannot make executable", path );
    }

    public void setFileModified( String path, long modified ) throws ServiceException {
        File f = existing( path );
        // File.setLastModified rejects a negative time with IllegalArgumentException, which is not
        // wrapped.
        if ( !f.setLastModified( modified ) )
            throw failed( "cannot set modification time", path );
    }

    public void setFileOwner( String path, String owner ) throws ServiceException {
        existing( path );
        try {
            UserPrincipalLookupService lookup = toPath( path ).getFileSystem().getUserPrincipalLookupService();
            // An unknown name throws UserPrincipalNotFoundException, an IOException, which is
            // wrapped as UNEXPECTED_ERROR. A file system without principal lookup throws
            // UnsupportedOperationException, which becomes 305.
            Files.setOwner( toPath( path ), lookup.lookupPrincipalByName( owner ) );
        }
        catch ( UnsupportedOperationException e ) {
            throw new ServiceException( 305, "file owner not supported" );
        }
        catch ( IOException e ) {
            throw new ServiceException( e );
        }
    }

    public void setFileOwnerGroup( String path, String group ) throws ServiceException {
        existing( path );
        PosixFileAttributeView view = posixView( path );
        if ( view == null )
            throw new ServiceException( 305, "file group not supported" );
        try {
            UserPrincipalLookupService lookup = toPath( path ).getFileSystem().getUserPrincipalLookupService();
            // As with the owner, an unknown group name is wrapped as UNEXPECTED_ERROR, and missing
            // lookup support becomes 305.
            view.setGroup( lookup.lookupPrincipalByGroupName( group ) );
        }
        catch ( UnsupportedOperationException e ) {
            throw new ServiceException( 305, "file group not supported" );
        }
        catch ( IOException e ) {
            throw new ServiceException( e );
        }
    }

    /**
     * Sets the times that are greater than 0 and leaves the others.
     */
    public void setFileTimes( String path, long created, long modified, long accessed ) throws ServiceException {
        existing( path );
        BasicFileAttributeView view = Files.getFileAttributeView( toPath( path ), BasicFileAttributeView.class );
        try {
            // setTimes takes modified, accessed and created, in that order, and a null leaves that
            // time as it is. Example: created 0, modified 1000 and accessed 0 changes only the
            // modification time.
            view.setTimes( modified > 0 ? FileTime.fromMillis( modified ) : null,
                           accessed > 0 ? FileTime.fromMillis( accessed ) : null,
                           created > 0 ? FileTime.fromMillis( created ) : null );
        }
        catch ( IOException e ) {
            throw new ServiceException( e );
        }
    }
}
