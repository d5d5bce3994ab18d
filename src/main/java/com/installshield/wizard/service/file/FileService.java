package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * The file service ("fileService"): files, folders, attributes and partitions of the
 * target machine. Times are milliseconds since 1970.
 */
public interface FileService extends Service {
    /**
     * Writes a text file in the platform encoding, one line per element.
     */
    void createAsciiFile( String path, String[] lines ) throws ServiceException;

    /**
     * Creates the folder and any missing parents.
     */
    void createDirectory( String path ) throws ServiceException;

    /**
     * Deletes the folder if it is empty; returns the number of entries that could not be deleted
     * (0 = gone).
     */
    int deleteDirectory( String path ) throws ServiceException;

    /**
     * Deletes the folder; its contents too if <code>recurse</code>, read-only files too if
     * <code>force</code>. Returns the number of entries that could not be deleted.
     */
    int deleteDirectory( String path, boolean recurse, boolean force ) throws ServiceException;

    /**
     * Deletes a file; returns 0, or 1 when it goes only after a reboot.
     */
    int deleteFile( String path ) throws ServiceException;

    /**
     * Every method here has a twin with the same signature in FileServiceImplementor, which does
     * the work behind the proxy; change both together, since a method missing there fails with
     * error 311.
     */
    boolean fileExists( String path ) throws ServiceException;

    FileAttributes getFileAttributes( String path ) throws ServiceException;

    String getFileOwner( String path ) throws ServiceException;

    String getFileOwnerGroup( String path ) throws ServiceException;

    /**
     * Returns the parent folder, or null for a root.
     */
    String getParent( String path ) throws ServiceException;

    String getPartitionFormat( String partition ) throws ServiceException;

    long getPartitionFreeSpace( String partition ) throws ServiceException;

    String[] getPartitionNames() throws ServiceException;

    boolean isDirectoryWritable( String path ) throws ServiceException;

    boolean isPartitionWritable( String partition ) throws ServiceException;

    /**
     * Moves a file; returns 0, or 1 when the move completes only after a reboot.
     */
    int moveFile( String source, String destination, boolean overwrite ) throws ServiceException;

    void setFileAttributes( String path, FileAttributes attributes ) throws ServiceException;

    void setFileExecutable( String path ) throws ServiceException;

    /**
     * Milliseconds since 1970: 1000 is one second after its start.
     */
    void setFileModified( String path, long modified ) throws ServiceException;

    void setFileOwner( String path, String owner ) throws ServiceException;

    void setFileOwnerGroup( String path, String group ) throws ServiceException;

    /**
     * Argument order is created, modified, accessed.
     */
    void setFileTimes( String path, long created, long modified, long accessed ) throws ServiceException;
}
