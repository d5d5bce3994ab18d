package com.ibm.wizard.platform.linux;

/**
 * Collects what a command run by JProcessCommand printed on its standard output and the code it
 * exited with.
 */
public class CommandLineListener
{

    private String output = "";
    /**
     * Stays -1 when commandEnded is never called, so a command that could not run reads as failed.
     */
    private int returnCode = -1;

    /**
     * Returns the standard output of the command ("" if it printed nothing).
     */
    public String getOutput()
    {
        return output;
    }

    /**
     * Returns the exit code of the command, or -1 when it could not run.
     */
    public int getReturnCode()
    {
        return returnCode;
    }

    void outputReceived( String text )
    {
        // Replaces rather than appends: JProcessCommand hands over the whole output in one call.
        output = text;
    }

    void commandEnded( int code )
    {
        returnCode = code;
    }
}
