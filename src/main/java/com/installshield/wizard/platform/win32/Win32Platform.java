package com.installshield.wizard.platform.win32;

/**
 * Tells whether the running system is a Windows host that the Win32 services serve.
 */
public class Win32Platform {

private Win32Platform() {
}

/**
 * Determine whether this system is compatible with a Windows platform. Callers ask
 * isCompatibleWith(1, 1) for the Windows NT family on x86.
 * @param platform the Windows platform (1: NT family)
 * @param architecture the architecture (1: x86)
 * @return true only on a Windows host (os.name starting with "Windows"); for platform 1
 * Windows 95, 98 and Me do not count
 */
public static boolean isCompatibleWith(int platform, int architecture) {
	String os = System.getProperty("os.name", "");
	if (!os.startsWith("Windows")) {
		return false;
	}
	if (platform == 1) {
		return !(os.equals("Windows 95") || os.equals("Windows 98") || os.equals("Windows Me"));
	}
	return true;
}
}
