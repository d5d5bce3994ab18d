package com.ibm.wizard.platform.linux.utils;

import com.installshield.wizard.service.WizardServices;

/**
 * Loads the native library of the Linux services (<code>linuxppk/liblinuxppk.so</code> from the
 * installer's resources), which lets LinuxEnvironment change the C environment of the process.
 * A library that cannot be loaded is logged as a warning; the services then work without it.
 */
public class LibraryLoader
{

    private static final String LIBRARY = "linuxppk/liblinuxppk.so";

    /**
     * Static methods only; never instantiated.
     */
    private LibraryLoader()
    {
    }

    public static void loadLibrary( WizardServices services )
    {
        try
        {
            // Both failures below log the same warning and return normally, so a missing library
            // never stops the installer.
            com.installshield.util.LibraryLoader.loadLibrary( services.getResource( LIBRARY ) );
        }
        catch ( Exception e )
        {
            services.logEvent( LibraryLoader.class, "wrn", LIBRARY + ": " + e );
        }
        catch ( LinkageError e )
        {
            // A library that cannot link throws a LinkageError, which is not an Exception and so
            // needs its own catch.
            services.logEvent( LibraryLoader.class, "wrn", LIBRARY + ": " + e );
        }
    }
}
