package com.ibm.wizard.platform.linux;

/**
 * Red Hat variant of GenericLinuxCommands; the command fields it assigns (commandListener,
 * cmdArray, process) are inherited and shared, so calls here are not safe to run concurrently.
 */
public class LinuxRedHatCommands extends GenericLinuxCommands 
{
	private static String sh = "sh", C = "-c";

	/**
	 * isValidDistribution - returns true if the installed redhat-release package
	 * reports a version that starts with a digit.
	 */

	public static boolean isValidDistribution() {
		boolean _isValid = false;

		commandListener = new CommandLineListener();

		// The query format prints only the bare version with no trailing newline, so the first
		// character is the version's first character.
		cmdArray = getCommandArray("rpm -q --queryformat '%{VERSION}' redhat-release ");

		process = new JProcessCommand(commandListener, cmdArray, null, true);

		String _output = commandListener.getOutput();

		// Null or empty output, for example when the package is not installed and nothing is
		// printed, leaves the result false.
		if(_output !=null && _output.length() > 0) {
			if(Character.isDigit(_output.charAt(0))) {
				_isValid = true;
			}
		}

		return _isValid;
	}

	public void modifyUserPassword(String username, String password) {
		commandListener = new CommandLineListener();

		// Both values are single-quoted so spaces or shell metacharacters in a password or user
		// name reach passwd as plain text.
		cmdArray = getCommandArray("echo " + quoteForShell(password) + " | passwd --stdin " + quoteForShell(username));

		process = new JProcessCommand(commandListener, cmdArray, null, true);

		commandListener.getOutput();
	}

	/**
	 * Wraps a value in single quotes so the shell passes it on as literal text.
	 */
	private static String quoteForShell(String value) {
		// Each embedded quote becomes close-quote, escaped quote, reopen; for example it's becomes
		// 'it'\''s'. A null value is quoted as the text null.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

}
