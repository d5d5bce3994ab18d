package com.installshield.wizard.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.ExitCodes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs "java -jar target/brimerix-setup.jar -console", then the uninstaller it wrote, with the
 * answers piped on stdin. The panels build AWT components, so the tests need a display (.ci/run
 * runs them under xvfb-run).
 */
public class ConsoleInstallTest {
    private static final File INSTALLER = new File("target/brimerix-setup.jar");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private String output;

    /** Runs the console wizard of the jar on the given input lines; returns its exit status. */
    private int run(File jar, String... lines) throws Exception {
        File root = temp.getRoot();
        File input = new File(root, "in");
        File out = new File(root, "out");
        // One answer per line, with a final newline so the last answer is read.
        Files.write(input.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Dis.registry.dir=" + root, "-Duser.home=" + root,
            "-jar", jar.getAbsolutePath(), "-console");
        // Both user.home and HOME point at the temp folder, so anything written under a home
        // folder lands there and can be checked.
        pb.environment().put("HOME", root.getPath());
        // Errors are merged into the output so assertion messages show everything.
        Process p = pb.redirectInput(input).redirectOutput(out).redirectErrorStream(true).start();
        assertTrue("wizard did not end", p.waitFor(120, TimeUnit.SECONDS));
        output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        return p.exitValue();
    }

    /** The sizes the pre-install summaries of the output show, in order. */
    private List<Double> totalSizes() {
        List<Double> sizes = new ArrayList<>();
        // Grouping commas are removed before parsing: "1,234.5" reads as 1234.5.
        Matcher m = Pattern.compile("for a total size:\\s+([0-9.,]+) KB").matcher(output);
        while (m.find())
            sizes.add(Double.valueOf(m.group(1).replace(",", "")));
        return sizes;
    }

    @Test
    public void installsTheFeaturesOfTheChosenSetupTypeIntoTheChosenFolderThenUninstalls() throws Exception {
        File jdk = temp.newFolder("jdk", "lib").getParentFile();
        new File(jdk, "lib/tools.jar").createNewFile();
        File dest = new File(temp.getRoot(), "dest");
        // Each entry answers one prompt; a change in panel order or menu numbering shifts every
        // answer after it.
        int status = run(INSTALLER,
            "", "1", "0", "1",                // licence: page, accept, done, Next
            "  ", "1", dest.getPath(), "1",   // destination: empty (asks again), then the folder
            "0", "0", "0", "1",               // features: all three, Next
            "2", "1",                         // setup type Custom: keeps the features chosen
            "1", "1", "1", "2",               // feature tree: uncheck the product, visit its features
            "4", "1", "1", "3", "1",          // 4 is not on the list (asks again); check Requestor, Supplier
            "0", "1",                         // continue, Next
            jdk.getPath(), "1",               // JAVA_HOME
            "2", "0", "1",                    // RPM check (this machine's rpm shows it): no
            "2", "0", "2", "", "2",           // summary: back past the RPM check and JAVA_HOME
            "1", "2", "2", "1", "0", "1",     // feature tree: visit the product, check Hub, continue, Next
            "", "1", "0", "1",                // JAVA_HOME, RPM check
            "1",                              // summary: Next installs
            "1");                             // summary after the install: Finish
        assertEquals(output, 0, status);
        // the total size grows with the hub's files
        List<Double> sizes = totalSizes();
        // One summary before going back and one after Hub is added.
        assertEquals(output, 2, sizes.size());
        assertTrue(output, sizes.get(1) > sizes.get(0));
        assertTrue(output, output.contains("The InstallShield Wizard has successfully installed Brimerix WSTK."));
        assertTrue(output, output.contains("I accept the terms of the license agreement."));
        assertTrue(output, output.contains("Please specify a directory name."));
        assertTrue(output, output.contains("Select the number corresponding to the type of install"));
        // unchecking the product unchecked the features the setup type had left checked
        assertTrue(output, output.contains("1.   [ ] Requestor\n   2.   [ ] Hub\n   3.   [ ] Supplier"));
        // The rejected "4" gets this message.
        assertTrue(output, output.contains("Please enter a value between -1 and 3"));
        assertTrue(output, new File(dest, "requestor/README.txt").isFile());
        assertTrue(output, new File(dest, "supplier/README.txt").isFile());
        // The hub is installed because it was checked on the second visit to the tree.
        assertTrue(output, new File(dest, "hub/lib/hub.bin").isFile());
        assertFalse(output, new File(temp.getRoot(), "brimerix").exists());

        // The uninstaller is the one the install wrote into _uninst.
        status = run(new File(dest, "_uninst/uninstall.jar"),
            "0", "1",                         // features to uninstall: all installed, Next
            "1",                              // summary: Next uninstalls
            "1");                             // summary after the uninstall: Finish
        assertEquals(output, 0, status);
        assertTrue(output, output.contains("Brimerix WSTK will be uninstalled from the following location:\n" + dest
            + "\nwith the following features:\nRequestor\nHub\nSupplier\n\n"));
        assertTrue(output, output.contains("The InstallShield Wizard has successfully uninstalled Brimerix WSTK."));
        // Uninstalling removes the whole destination folder.
        assertFalse(output, dest.exists());
    }

    @Test
    public void decliningTheLicenceEndsTheWizardWithoutInstalling() throws Exception {
        // Licence page, decline, done, Next.
        int status = run(INSTALLER, "", "2", "0", "1");
        assertEquals(output, ExitCodes.USER_EXITED & 0xff, status);
        assertTrue(output, output.contains("The terms were not accepted."));
        assertFalse(output, new File(temp.getRoot(), "brimerix").exists());
        // Nothing installed, so no registry file is written.
        assertFalse(output, new File(temp.getRoot(), "registry.properties").exists());
    }
}
