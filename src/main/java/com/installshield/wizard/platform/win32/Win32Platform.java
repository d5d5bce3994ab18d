package com.installshield.wizard.platform.win32;

/**
 * Tells whether the running system is a Windows host that the Win32 services serve.
 */
public class Win32Platform {

/**
 * Only static use.
 */
private Win32Platform() {
}

/**
 * Determine whether this system is compatible with a Windows platform. Callers ask
 * isCompatibleWith(1, 1) for the Windows NT family on x86.
 * @return true on a Windows host (os.name starting with "Windows")
 */
public static boolean isCompatibleWith(int platform, int architecture) {
	// Answers from os.name alone; a missing property counts as not Windows.
	return System.getProperty("os.name", "").startsWith("Windows");
}
}
