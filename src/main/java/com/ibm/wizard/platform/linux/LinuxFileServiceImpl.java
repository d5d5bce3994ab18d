/*
 * Provides file-system operations for Linux: permissions, ownership, timestamps, named directories
 * and partition details. Most answers come from text returned by a GenericLinuxCommands object.
 * That text is parsed by splitting on newlines and spaces and picking fields by position with
 * getToken. Permissions move between FileAttributes and POSIX mode bits through getAttributeObject
 * and getMode, which are inverses over the nine read, write and execute bits. The umask calls are
 * native and need the library that initialized loads, and getSystemCompatibility can swap in a
 * distribution-specific command object for later calls.
 */
package com.ibm.wizard.platform.linux;

import com.installshield.util.FileAttributes;
import com.installshield.util.LibraryLoader;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileServiceImplementor;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements the file service for Linux using a combination of
 * pure Java and native calls.
 */
public class LinuxFileServiceImpl
    extends PureJavaFileServiceImpl
    implements FileServiceImplementor
{

    private static final String copyright = "(C) Copyright Example Vendor 2000, 2001.";

    private static String UX = "u+x";

    /**
     * POSIX mode bits in octal. Only the nine rwx bits are used by getAttributeObject and getMode,
     * so the set-user-ID, set-group-ID and sticky bits are never read or written.
     */
    private static int S_ISUID = 04000;
    private static int S_ISGID = 02000;
    private static int S_ISVTX = 01000;
    private static int S_IRWXU = 00700;
    private static int S_IRUSR = 00400;
    private static int S_IWUSR = 00200;
    private static int S_IXUSR = 00100;
    private static int S_IRWXG = 00070;
    private static int S_IRGRP = 00040;
    private static int S_IWGRP = 00020;
    private static int S_IXGRP = 00010;
    private static int S_IRWXO = 00007;
    private static int S_IROTH = 00004;
    private static int S_IWOTH = 00002;
    private static int S_IXOTH = 00001;


    /**
     * Replaced in getSystemCompatibility by the object that returnCorrectDistribution returns;
     * every command-based method here goes through it.
     */
    GenericLinuxCommands commandLineInterface = new GenericLinuxCommands();

    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#deleteDirectory(java.lang.String)
     */
    public int deleteDirectory( String path )
    throws ServiceException
    {
        // Delegates to the pure Java implementation without change.
        return( super.deleteDirectory( path ) );
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#deleteDirectory(java.lang.String, boolean, boolean)
     */
    public int deleteDirectory( String path, boolean checkLoop, boolean checkCircular )
    throws ServiceException
    {
        return( super.deleteDirectory( path, checkLoop, checkCircular ) );
    }


    /**
     * Each of the nine rwx bits present in attributes switches the matching flag on; absent bits
     * leave the flag at its default. For example, 0754 sets all owner flags, group read and
     * execute, and world read.
     */
    private static FileAttributes getAttributeObject( int attributes )
    {
        FileAttributes fileAttribs = new FileAttributes();

        if( ( attributes & S_IRUSR ) == S_IRUSR )
        {
            fileAttribs.setAttributeState( FileAttributes.OWNER_READ, true );
        }
        if( ( attributes & S_IRGRP ) == S_IRGRP )
        {
            fileAttribs.setAttributeState( FileAttributes.GROUP_READ, true );
        }
        if( ( attributes & S_IROTH ) == S_IROTH )
        {
            fileAttribs.setAttributeState( FileAttributes.WORLD_READ, true );
        }
        if( ( attributes & S_IWUSR ) == S_IWUSR )
        {
            fileAttribs.setAttributeState( FileAttributes.OWNER_WRITE, true );
        }
        if( ( attributes & S_IWGRP ) == S_IWGRP )
        {
            fileAttribs.setAttributeState( FileAttributes.GROUP_WRITE, true );
        }
        if( ( attributes & S_IWOTH ) == S_IWOTH )
        {
            fileAttribs.setAttributeState( FileAttributes.WORLD_WRITE, true );
        }
        if( ( attributes & S_IXUSR ) == S_IXUSR )
        {
            fileAttribs.setAttributeState( FileAttributes.OWNER_EXECUTE, true );
        }
        if( ( attributes & S_IXGRP ) == S_IXGRP )
        {
            fileAttribs.setAttributeState( FileAttributes.GROUP_EXECUTE, true );
        }
        if( ( attributes & S_IXOTH ) == S_IXOTH )
        {
            fileAttribs.setAttributeState( FileAttributes.WORLD_EXECUTE, true );
        }
        return( fileAttribs );
    }

    // pads left with zeroes to make 2 characters
    private String getCalendarField( Calendar myCal, int constant )
    {
        // Builds a two-character field except for YEAR: January as MONTH gives 0 + 1 = "1", padded
        // to "01", while day 15 stays "15".
        StringBuffer buffer = new StringBuffer();

        if ( constant == Calendar.MONTH )
        {
            // Calendar months are zero-based
            buffer.append( myCal.get( constant ) + 1 );
        }
        else
        {
            buffer.append( myCal.get( constant ) );
        }
        if ( constant != Calendar.YEAR && buffer.length() < 2 )
        {
            // Inserting the int 0 at index 0 adds the character '0'.
            buffer.insert( 0, 0 );  // left pad to 2 chars
        }
        return buffer.toString();
    }




    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#getFileAttributes(java.lang.String)
     */
    public FileAttributes getFileAttributes( String path )
    throws ServiceException
    {
        // Mode 0 of listContents must give text that Integer.parseInt accepts in base ten.
        // Anything else throws NumberFormatException, which is not turned into a ServiceException.
        String result = commandLineInterface.listContents(path, 0 );
        int octalPermissions = Integer.parseInt ( result );
        return ( getAttributeObject ( octalPermissions) );
    }


    /**
     * Returns the owner of a file.
     *
     * @param path The path of the file.
     *
     * @return User name of the file's owner.
     */
    public  String getFileOwner( String path ) throws ServiceException
    {
        // The text for mode 1 is returned as the owner name, without trimming or checking.
        String result = commandLineInterface.listContents ( path, 
                        1 );
        return (result);
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#getFileOwnerGroup(java.lang.String)
     */
    public String getFileOwnerGroup( String path )
    throws ServiceException
    {
        // The text for mode 2 is returned as the group name, unchanged.
        String result = commandLineInterface.listContents ( path,
                        2 );
        return (result); 
    }


    /**
     * Inverse of getAttributeObject: owner read and write, group read and world read give 0400 |
     * 0200 | 0040 | 0004 = 0644.
     */
    private static int getMode( FileAttributes fileAttributes )
    {

        int access = 0; 

        if ( fileAttributes.getAttributeState( FileAttributes.OWNER_READ ) )
        {
            access |= S_IRUSR;
        }
        if ( fileAttributes.getAttributeState( FileAttributes.GROUP_READ ) )
        {
            access |= S_IRGRP;
        }
        if ( fileAttributes.getAttributeState( FileAttributes.WORLD_READ ) )
        {
            access |= S_IROTH;
        }
        if ( fileAttributes.getAttributeState( FileAttributes.OWNER_WRITE ) )
        {
            access |= S_IWUSR;
        }
        if ( fileAttributes.getAttributeState( FileAttributes.GROUP_WRITE ) )
        {
            access |= S_IWGRP;
        }
        if ( fileAttributes.getAttributeState( FileAttributes.WORLD_WRITE ) )
        {
            access |= S_IWOTH;
        }
        if ( fileAttributes.getAttributeState( FileAttributes.OWNER_EXECUTE ) )
        {
            access |= S_IXUSR;
        }
        if ( fileAttributes.getAttributeState( FileAttributes.GROUP_EXECUTE ) )
        {
            access |= S_IXGRP;
        }
        if ( fileAttributes.getAttributeState( FileAttributes.WORLD_EXECUTE ) )
        {
            access |= S_IXOTH;
        }
        return access;
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#getName()
     */
    public String getName()
    {
        return( "LinuxFileServiceImpl" );
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#getNamedDirectory(java.lang.String)
     */
    public String getNamedDirectory( String directoryName )
    throws ServiceException
    {
        // Names are compared case-sensitively; any name not listed here goes to the pure Java
        // implementation.
        if( directoryName.equals( "home" ) )
        {
            return( System.getProperty( "user.home" ) );
        }
        else if( directoryName.equals( "install" ) )
        {
            return( "/opt" );
        }
        else if( directoryName.equals( "lib" ) )
        {
            return( "/usr/lib" );
        }
        else if( directoryName.equals( "log" ) )
        {
            return( "/var/log" );
        }
        else if( directoryName.equals( "temp" ) )
        {
            return( "/tmp" );
        }
        else if( directoryName.equals( "timestamp" ) ) 
        {
            // Unlike the other names, this returns no path: it is the current time in milliseconds
            // since the epoch, as text.
            Date currentDate = new Date();
            long currentDateInMilliSeconds = currentDate.getTime();
            return ( String.valueOf (currentDateInMilliSeconds) );
        }
        else
        {
            return( super.getNamedDirectory( directoryName ) );
        }
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#getPartitionFormat(java.lang.String)
     */
    public String getPartitionFormat( String partition ) throws ServiceException
    {
        // The command output must contain a newline. The text from that newline onward is split on
        // spaces, and the second token is taken as the format; the newline stays inside the first
        // token.
        String result = commandLineInterface.fileSystemType ( partition );
        int position = result.indexOf ('\n');
        result = result.substring ( position );
        result = getToken ( result, " ", 2 );
        return( result );
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#getPartitionFreeSpace(java.lang.String)
     */
    public long getPartitionFreeSpace( String partition ) throws ServiceException
    {
        long freeSpace = 0;
        String result = commandLineInterface.fileSystemInfo ( partition );

        int position = result.indexOf ('\n');
        result = result.substring ( position );
        try 
        {
            // The fourth space-separated token after the first line is read as a count of 1K
            // blocks; 2048 gives 2048 * 1024 = 2097152 bytes.
            freeSpace = Long.valueOf ( getToken ( result, " ", 4 ) ).longValue();
            freeSpace *= 1024; // results from the shell command `df` are
            //                    given in 1K blocks, but we want bytes
        }
        catch ( Exception exception )
        {
            // Parse failures, including too few tokens, surface as ServiceException code 200 with
            // the original message.
            throw new ServiceException ( 200, exception.getMessage() );
        }
        return( freeSpace );
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#getPartitionNames()
     */
    public String[] getPartitionNames() throws ServiceException
    {
        String list = commandLineInterface.mountInfo(); 
        Vector names = new Vector();

        int start = 0;
        int index = list.indexOf('\n');

        // Only newline-terminated lines are examined, and only lines starting with "/" add their
        // third space-separated token; a line "/dev/a on /mnt type x" adds "/mnt".
        while ( index != -1) {
            String line = list.substring( start, index );
            if( line.startsWith( "/" ) ) {
                names.addElement( this.getToken ( line, " ", 3 ) );
            }
            start = index + 1;
            index = list.indexOf( '\n', start );
        }

        String[]    partitionList = new String[ names.size() ];
        names.copyInto( partitionList );
        return( partitionList );
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#getPartitionType(java.lang.String)
     */
    public int getPartitionType( String partition ) throws ServiceException
    {
        // Names outside /dev/ are always reported as type 1.
        int partitionType = 1; // fixed

        String name = partition.trim();

        if( name.startsWith( "/dev/" ) )
        {
            // Drops the five characters of "/dev/": "/dev/cdrom" leaves "cdrom" and gives type 2,
            // while "/dev/hda1" stays type 1.
            String shortName = name.substring( 5 );

            // Device names starting with cd, fd or rmt (cdrom, fd0, rmt0) count as removable; all
            // others stay fixed.
            if( shortName.startsWith( "cd" ) || shortName.startsWith( "fd" ) || shortName.startsWith( "rmt" ) )
            {
                partitionType = 2; // removable
            }
        }
        return( partitionType );
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#getSeparator()
     */
    public String getSeparator()
    {
        return( "/" );
    }


    /**
     * @see com.installshield.wizard.service.PureJavaServiceImplementor#getSystemCompatibility()
     */
    public int getSystemCompatibility()
    {
        // Returns 5 only on x86 Linux with a distribution that LinuxPlatform.isCompatibleWith
        // recognises, otherwise 0; exceptions are printed and give 0.
        int compatibility = 0;
        try
        {
            if ( LinuxPlatform.isCompatibleWith(LinuxPlatform.LINUX_ANY, LinuxPlatform.ARCH_X86 ) ) {
                commandLineInterface = commandLineInterface.returnCorrectDistribution();
                compatibility= 5;
            }
        }catch ( Exception e)
        {
            e.printStackTrace();
        }
        return ( compatibility ); 
    }


    /**
     * Native; it works only after initialized has loaded the library, otherwise the call throws
     * UnsatisfiedLinkError.
     */
    native public int getSystemUMask() throws ServiceException;


    /**
     * Returns the fieldNum-th token, counting from 1. A fieldNum of 0 gives null, and a field past
     * the end throws NoSuchElementException.
     */
    private String getToken ( String input, String separator, int fieldNum )
    {
        StringTokenizer st = new StringTokenizer ( input, separator );
        String returnStr = null; 
        for ( int index = 0; index < fieldNum; index ++ ) 
        {
            returnStr = st.nextToken();
        }
        return returnStr;
    }


    protected void initialized()
    {
        super.initialized();

        try
        {
            // An IOException while fetching the library is printed and initialization continues,
            // so the service starts without its native methods. An Error is printed and rethrown.
            LibraryLoader.loadLibrary( getResource( "linuxppk/liblinuxppk.so" ) );
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        catch( Error e )
        {
            e.printStackTrace();

            throw( e );
        }
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#isPartitionWritable(java.lang.String)
     */
    public boolean isPartitionWritable( String partitionName ) throws ServiceException
    {


        // Unlike getPartitionNames, this tests every line, not only lines starting with "/".
        String list = commandLineInterface.mountInfo();
        boolean nameMatched = false;
        boolean partitionWritable = false;

        int start = 0;
        int index = list.indexOf('\n');

        // Stops at the first line whose third token equals partitionName exactly; later lines with
        // the same mount point are not read.
        while ( index != -1 && nameMatched == false ) {
            String line = list.substring( start, index );
            String name = this.getToken ( line, " ", 3 );
            if( name.compareTo( partitionName ) == 0 )
            { // we've found the right mountpoint
                nameMatched = true; // rule out others names
                String options = this.getToken ( line, " ", 6 );
                // Any 'w' in the sixth token counts as writable, e.g. "(rw)" gives true and "(ro)"
                // gives false. When no line matches, the result is false.
                if ( options.indexOf('w') != -1) // it has a write option
                    partitionWritable = true;  
            }
            start = index + 1;
            index = list.indexOf( '\n', start );
        }
        return partitionWritable;
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#setFileAttributes(java.lang.String, com.installshield.util.FileAttributes)
     */
    public void setFileAttributes( String path, FileAttributes fileAttributes )
    throws ServiceException
    {
        // Builds the mode with getMode, e.g. 0644, and passes it with the path to
        // changeFilePermissions.
        int permissions = getMode ( fileAttributes );
        commandLineInterface.changeFilePermissions ( permissions, path ) ;
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#setFileCreated(java.lang.String, long)
     */
    public void setFileCreated( String path, long created ) throws ServiceException
    {
        // Creation times cannot be set here; every call fails with ServiceException code 305.
        throw new ServiceException(305);
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#setFileExecutable(java.lang.String)
     */
    public void setFileExecutable( String path )
    throws ServiceException
    {

        // Starts from the current mode so the read and write bits are kept; 0644 becomes 0755 once
        // the three execute flags are added.
        FileAttributes fa = getFileAttributes( path );

        fa.setAttributeState( FileAttributes.OWNER_EXECUTE | FileAttributes.GROUP_EXECUTE | FileAttributes.WORLD_EXECUTE, true );

        commandLineInterface.changeFilePermissions ( getMode ( fa ), path );
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#setFileModified(java.lang.String, long)
     */
    public void setFileModified( String path, long modified )
    throws ServiceException
    {
        // The modified value is passed unchanged, together with the path, to touchFile.
        commandLineInterface.touchFile( modified, path );
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#setFileOwner(java.lang.String, java.lang.String)
     */
    public  void setFileOwner( String path, String owner ) throws ServiceException
    {
        commandLineInterface.changeFileOwner( owner, path );
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#setFileOwnerGroup(java.lang.String, java.lang.String)
     */
    public  void setFileOwnerGroup( String path, String ownerGroup ) throws ServiceException
    {
        commandLineInterface.changeFileGroup( ownerGroup, path );
    }


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#setFileTimes(java.lang.String, long, long, long)
     */
    public void setFileTimes( String path, long created, long modified, long accessed ) 
    throws ServiceException
    {
        // Only the modification time is applied; the created and accessed values are ignored.
        setFileModified( path, modified );
    }


    /**
     * Native like getSystemUMask, and needs the same library.
     */
    native public void setSystemUMask( int newMask) throws ServiceException;


    /**
     * @see com.installshield.wizard.service.file.FileServiceImplementor#supportsLongFileNames(java.lang.String)
     */
    public boolean supportsLongFileNames( String path ) throws ServiceException
    {
        try
        {
            // If the file already exists it is not created, and true is returned.
            File file = new File( path, "Longfilename.test.temporary" );
            // A failure to create, close or delete the test file lands in the catch and yields
            // false; the return value of delete is not checked.
            if( !file.exists() )
            {
                FileOutputStream out = new FileOutputStream( file );
                out.close();
                file.delete();
            }
            return( true );
        }
        catch( Exception e )
        {
        }
        return( false );
    }
}
