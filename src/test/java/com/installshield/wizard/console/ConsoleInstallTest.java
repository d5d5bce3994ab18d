package com.installshield.wizard.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.ExitCodes;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs "java -jar target/brimerix-setup.jar -console" with the answers piped on stdin. The panels
 * build AWT components, so the tests need a display (.ci/run runs them under xvfb-run).
 */
public class ConsoleInstallTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private String output;

    @Before
    public void needsDisplay() {
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
    }

    /** Runs the console wizard on the given input lines; returns its exit status. */
    private int run(String... lines) throws Exception {
        File root = temp.getRoot();
        File input = new File(root, "in");
        File out = new File(root, "out");
        Files.write(input.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Dis.registry.dir=" + root, "-Duser.home=" + root,
            "-jar", new File("target/brimerix-setup.jar").getAbsolutePath(), "-console",
            "-P", "wstkProduct.installLocation=" + new File(root, "default"));
        pb.environment().put("HOME", root.getPath());
        Process p = pb.redirectInput(input).redirectOutput(out).redirectErrorStream(true).start();
        assertTrue("wizard did not end", p.waitFor(120, TimeUnit.SECONDS));
        output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        return p.exitValue();
    }

    @Test
    public void installsTheFeaturesOfTheChosenSetupTypeIntoTheChosenFolder() throws Exception {
        File jdk = temp.newFolder("jdk", "lib").getParentFile();
        new File(jdk, "lib/tools.jar").createNewFile();
        File dest = new File(temp.getRoot(), "dest");
        int status = run(
            "", "1", "0", "1",                // licence: page, accept, done, Next
            "  ", "1", dest.getPath(), "1",   // destination: empty (asks again), then the folder
            "0", "0", "0", "1",               // features: all three, Next
            "2", "1",                         // setup type Custom: keeps the features chosen
            "1", "1", "1", "2",               // feature tree: uncheck the product, visit its features
            "4", "1", "1", "3", "1",          // 4 is not on the list (asks again); check Requestor, Supplier
            "0", "1",                         // continue, Next
            jdk.getPath(), "1",               // JAVA_HOME
            "2", "0", "1",                    // RPM check (this machine's rpm shows it): no
            "1");                             // summary: Next installs
        assertEquals(output, 0, status);
        assertTrue(output, output.contains("I accept the terms of the license agreement."));
        assertTrue(output, output.contains("Please specify a directory name."));
        assertTrue(output, output.contains("Select the number corresponding to the type of install"));
        // unchecking the product unchecked the features the setup type had left checked
        assertTrue(output, output.contains("1.   [ ] Requestor\n   2.   [ ] Hub\n   3.   [ ] Supplier"));
        assertTrue(output, output.contains("Please enter a value between -1 and 3"));
        assertTrue(output, new File(dest, "requestor/README.txt").isFile());
        assertTrue(output, new File(dest, "supplier/README.txt").isFile());
        assertFalse(output, new File(dest, "hub").exists());
        assertFalse(output, new File(temp.getRoot(), "default").exists());
    }

    @Test
    public void decliningTheLicenceEndsTheWizardWithoutInstalling() throws Exception {
        int status = run("", "2", "0", "1");
        assertEquals(output, ExitCodes.USER_EXITED & 0xff, status);
        assertTrue(output, output.contains("The terms were not accepted."));
        assertFalse(output, new File(temp.getRoot(), "default").exists());
        assertFalse(output, new File(temp.getRoot(), "registry.properties").exists());
    }
}
