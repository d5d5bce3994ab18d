package com.ibm.wizard.platform.linux.utils;

/**
 * An rpm version the Linux services work with (3 or 4), and the names of the rpmspec helper
 * packages for them, as stored under <code>linuxppk/rpmspec/&lt;name&gt;.rpm</code>.
 */
public class RPM
{

    /** File name (without ".rpm") of the rpmspec helper package for rpm 3. */
    public static final String RPMSPEC = "rpmspec-helper-1.0-1.noarch";

    /** File name (without ".rpm") of the rpmspec helper package for rpm 4. */
    public static final String RPMSPEC4 = "rpmspec-helper-1.0-1.noarch";

    /** The major version ("3", "4"; "" for none). */
    public String major;

    /**
     * @param major the major version
     * @param second the rest of the version; not used
     */
    public RPM( String major, String second )
    {
        // Stored as given, null included; GenericLinuxCommands compares it as text, so "4" matches
        // while "4.0" or "04" does not.
        this.major = major;
    }
}
