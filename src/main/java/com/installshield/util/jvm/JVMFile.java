package com.installshield.util.jvm;

import com.installshield.util.FileUtils;
import com.installshield.wizard.service.WizardServices;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A JVM file in a launcher: the text that tells the launcher where to look for a JVM and how to
 * run it. The file is a local file or, failing that, a resource of the installer.
 */
public class JVMFile extends LauncherEntry {
    private final String fileName;
    private final WizardServices services;

    /**
     * @param fileName the JVM file (local path or resource name; null or "" for none)
     * @param services where resources are read from
     */
    public JVMFile( String fileName, WizardServices services ) {
        this.fileName = fileName;
        this.services = services;
        if ( fileName != null && fileName.length() > 0 )
            setName( FileUtils.getName( fileName ) );
    }

    public long calculateSize() throws IOException {
        InputStream in = getInputStream();
        try {
            long size = 0;
            byte[] buf = new byte[4096];
            int n;
            while ( ( n = in.read( buf ) ) != -1 )
                size += n;
            return size;
        }
        finally {
            in.close();
        }
    }

    /**
     * Opens the file; a JVM file with no name reads as empty.
     */
    public InputStream getInputStream() throws IOException {
        if ( fileName == null || fileName.length() == 0 )
            return new ByteArrayInputStream( new byte[0] );
        File file = new File( fileName );
        if ( file.isFile() )
            return new FileInputStream( file );
        URL url = services.getResource( fileName );
        if ( url == null )
            throw new IOException( "JVM file not found: " + fileName );
        return url.openStream();
    }

    public int getType() {
        return 3;
    }
}
