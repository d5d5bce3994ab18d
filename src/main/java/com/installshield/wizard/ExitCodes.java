/*
 * Integer exit codes for the wizard: zero for a normal exit, and values from 1000 up for user
 * exit, command-line problems, required callbacks, initialization failure and unhandled errors.
 */
package com.installshield.wizard;

public class ExitCodes {
    public static final int EXIT_CODE_MIN = 0;
    public static final int NORMAL_EXIT = 0;
    public static final int USER_EXITED = 1000;
    public static final int INVALID_COMMANDLINE_OPTION = 1001;
    public static final int MISSING_COMMANDLINE_OPTION = 1002;
    public static final int WIZARD_CALLBACK_REQUIRED = 1003;
    public static final int UNHANDLED_ERROR = 1005;
	public static final int WIZARD_INITIALIZE_ERROR = 1004;
}
