package com.ibm.wizard.platform.linux;

/**
 * Collects what a command run by JProcessCommand printed on its standard output and the code it
 * exited with. Standard error is kept apart and never shows in the output.
 */
public class CommandLineListener {

    private final StringBuffer output = new StringBuffer();
    private int returnCode = -1;

    /**
     * Returns the standard output of the command so far ("" before it printed anything).
     */
    public synchronized String getOutput() {
        return output.toString();
    }

    /**
     * Returns the exit code of the command, or -1 while it runs or when it could not start.
     */
    public synchronized int getReturnCode() {
        return returnCode;
    }

    synchronized void outputReceived( String text ) {
        output.append( text );
    }

    synchronized void commandEnded( int code ) {
        returnCode = code;
    }
}
