package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.archive.BuildListener;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;

import java.io.IOException;
import java.net.URL;

/**
 * The builder support handed to product actions and product conditions: besides classes and
 * resources it takes payload files, each recorded as an entry of the archive index.
 */
public interface ProductBuilderSupport extends ArchiveBuilderSupport {

    /**
     * Appends an index entry for the file or directory at the URL; a file's content is stored
     * once per distinct content under "&lt;resId&gt;/md5/&lt;md5 name&gt;".
     *
     * @param type stream type: 2 = binary, other = text
     * @param name target path, '/' separated
     */
    ArchiveIndexEntry putIndexedResource( URL url, int type, String name, FileAttributes attributes,
					  long lastModified, byte[] extra ) throws IOException;

    /**
     * Appends an index entry for a file kept outside the archive, on the given media.
     */
    ArchiveIndexEntry putExternalResource( URL url, int type, String name, FileAttributes attributes,
					   long lastModified, String location, byte[] extra, int mediaId ) throws IOException;

    /**
     * The position the next index entry will get.
     */
    int getCurrentArchiveIndexOffset();

    /**
     * A builder that puts many resources can check this between puts to stop a canceled build.
     */
    boolean isBuildCanceled();

    void addBuildListener( BuildListener listener );

    void removeBuildListener( BuildListener listener );
}
