package com.installshield.util.jvm;

import java.util.Vector;

/**
 * The steps a launcher runs, one command a line: INIT_UI, VERIFY, JMP0, ILAUNCH, GOTO,
 * FIND_JVM, LAUNCH and labels ("NAME:"). Arguments such as <code>@N1@</code> and
 * <code>@S2@</code> name the launcher's number and text registers.
 */
public class Instructions {
    private final Vector lines = new Vector();

    public void add( String instruction ) {
        lines.addElement( instruction );
    }

    /** Shows the launcher's window. */
    public static String createInitializeUICommand() {
        return "INIT_UI";
    }

    /**
     * Verifies the JVM of a launcher entry with the verify class.
     *
     * @param showUI "1" to show progress in the launcher's window
     * @param quiet "1" to report no failure
     * @param entryIndex index of the JVM's entry in the launcher
     */
    public static String createVerifyCommand( String showUI, String quiet, String entryIndex ) {
        return "VERIFY " + showUI + " " + quiet + " " + entryIndex;
    }

    /** Jumps to the label when the register holds 0. */
    public static String createJmp0Command( String register, String label ) {
        return "JMP0 " + register + " " + label;
    }

    /** Launches with the JVM of a launcher entry. */
    public static String createILaunchCommand( String entryIndex, String uiDisplayTime ) {
        return "ILAUNCH " + entryIndex + " " + uiDisplayTime;
    }

    public static String createGoToCommand( String label ) {
        return "GOTO " + label;
    }

    public static String createLabel( String label ) {
        return label + ":";
    }

    /** Searches the system for a JVM that the JVM files describe. */
    public static String createFindJVMCommand( String showUI, String verify ) {
        return "FIND_JVM " + showUI + " " + verify;
    }

    /** Launches with the JVM found (whose path the register holds). */
    public static String createLaunchCommand( String register, String uiDisplayTime ) {
        return "LAUNCH " + register + " " + uiDisplayTime;
    }

    String[] getLines() {
        String[] result = new String[lines.size()];
        lines.copyInto( result );
        return result;
    }
}
