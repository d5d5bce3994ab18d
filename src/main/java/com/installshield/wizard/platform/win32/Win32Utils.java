/*
 * Names and packages the Win32 native support files. Every resource path is built by prefixing a
 * file name with getWin32PPKSubdir(), so the entries written into the archive match the paths the
 * launcher extra and file service ask for. addHelperClassesToArchive and addNativeSupportToArchive
 * only feed a ServiceBuilderSupport at build time, while loadDLL is the runtime side that loads
 * the library from a URL.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.util.LibraryLoader;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;

public class Win32Utils {

    public static final String JVM_VERIFY_CLASS_NAME = "Verify.jar";
    public static final String LAUNCHER_NAME = "LauncherMain.exe";


public static void addHelperClassesToArchive(ServiceBuilderSupport builder) throws IOException {
	builder.putClass("com.installshield.wizard.platform.win32.Win32Platform");
	builder.putClass("com.installshield.wizard.platform.win32.Win32Utils");

}


// note: don't include Platform classes.
public static void addNativeSupportToArchive(ServiceBuilderSupport builder, WizardServices services) throws IOException {

	// add win32ppk.dll to launcher resources
	String[] resources = new String[3];
	resources[0] = getJNIDLLName();
	resources[1] = "isjecln.exe";
	resources[2] = JVM_VERIFY_CLASS_NAME;

	for (int i=0;
	    i<resources.length;
	    i++) {
	    // The prefixed path serves both to fetch the resource from the wizard services and as its
	    // name in the archive, so it ends up where getJNIDLLResourceName and the other getters
	    // later look.
	    String respath = getWin32PPKSubdir() + resources[i];
	    builder.putResource(services.getResource(respath), respath);
	}

}


public static String getJNIDLLName() {
    return "win32ppk.dll";
    }


/**
 * return the resource path of win32ppk.dll.
 */
public static String getJNIDLLResourceName() {
    return getWin32PPKSubdir() + getJNIDLLName();
}


public static String getPlatformLauncherResource() {
    return getWin32PPKSubdir() + LAUNCHER_NAME;
}


public static String getVerifyClassResource() {
    return getWin32PPKSubdir() + JVM_VERIFY_CLASS_NAME;
}


public static String getWin32PPKSubdir() {
    return "win32ppk/";
}


/**
 * load the dll from the given location; a failure is reported, not thrown.
 */
public static void loadDLL(URL dllURL, String filename) {

    // Catching Throwable means link errors from a missing or broken library are printed rather
    // than thrown, so the caller carries on without the native methods.
    try {
	// load library
	LibraryLoader.loadLibrary(dllURL, filename);
    } catch (Throwable e) {
	System.out.println(
	    LocalizedStringResolver.resolve(
	    "com.installshield.wizard.platform.win32.i18n.Win32Resources",
	    "Win32Utils.cannotLoadJniDll",
	    new String[] { dllURL.toString() }));
	e.printStackTrace();
    }
}
}
