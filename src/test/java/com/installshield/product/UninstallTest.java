/*
 * Runs an installer jar and the uninstaller it leaves behind as separate silent JVM processes,
 * then checks the files on disk and the UIDs in the properties registry after each run. Both tests
 * share two helpers: run points each child JVM's registry at the temporary folder, and
 * registeredUIDs reads the registry file found there. The first test uninstalls in two passes,
 * keeping one feature and then removing the rest. The second installs twice into one folder and
 * checks that one uninstaller removes what both installs put there. In both tests a file the user
 * wrote survives, and so does its folder.
 */
package com.installshield.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installs the example silently into a temporary folder, then runs the uninstaller it wrote
 * ("java -jar &lt;folder&gt;/_uninst/uninstall.jar -silent"). The registry lives in a temporary
 * folder too.
 */
public class UninstallTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The command is the current JVM's java binary, the registry folder property, -jar with the
     * jar, -silent, then any extra arguments such as "-P" name=value pairs. Output and errors go
     * together into the file out, which each run overwrites, so a failed exit check shows what the
     * child printed as the assertion message. Input comes from /dev/null so the child never waits
     * on a prompt.
     */
    private void run(String jar, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Dis.registry.dir=" + temp.getRoot(), "-jar", jar, "-silent"));
        command.addAll(Arrays.asList(args));
        File out = new File(temp.getRoot(), "out");
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out)
            .redirectInput(new File("/dev/null")).start();
        // waitFor with a timeout returns false while the child is still running after 120 seconds,
        // which fails the test here.
        assertTrue("did not end", p.waitFor(120, TimeUnit.SECONDS));
        assertEquals(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8), 0, p.exitValue());
    }

    /**
     * count says how many entries there are, and entries 0 to count-1 each carry a uid key; for
     * example count=2 yields the values of 0.uid and 1.uid in that order. A missing file or count
     * property throws rather than giving an empty list.
     */
    private List<String> registeredUIDs() throws Exception {
        Properties registry = new Properties();
        try (InputStream in = new FileInputStream(new File(temp.getRoot(), "registry.properties"))) {
            registry.load(in);
        }
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < Integer.parseInt(registry.getProperty("count")); i++)
            uids.add(registry.getProperty(i + ".uid"));
        return uids;
    }

    @Test
    public void uninstallerRemovesTheChosenFeaturesThenEverythingInstalledButNotTheUsersFile() throws Exception {
        File product = new File(temp.getRoot(), "product");
        // The install location is passed as a property override, so everything installed lands
        // under product in the temporary folder.
        run(new File("target/brimerix-setup.jar").getAbsolutePath(), "-P", "wstkProduct.installLocation=" + product);
        String uninstaller = new File(product, "_uninst/uninstall.jar").getPath();
        assertTrue(new File(uninstaller).isFile());
        assertTrue(new File(product, "_uninst/uninstall.dat").isFile());
        File userFile = new File(product, "hub/notes.txt");
        // Written after the install, so the uninstaller has no record of it; the final checks
        // expect it and the hub folder holding it to stay.
        Files.write(userFile.toPath(), "mine".getBytes());

        // keep the hub feature: the other two go
        run(uninstaller, "-P", "hubFeature.activeForUninstall=false");
        assertFalse(new File(product, "requestor").exists());
        assertFalse(new File(product, "supplier").exists());
        assertTrue(new File(product, "hub/lib/hub.bin").isFile());
        // The uninstaller jar must outlive this partial pass so it can run again below, and the
        // registry still lists the product, the hub feature and its files.
        assertTrue(new File(uninstaller).isFile());
        List<String> uids = registeredUIDs();
        assertTrue(uids.toString(), uids.containsAll(Arrays.asList("brimerix.wstk", "brimerix.wstk.hub",
            "brimerix.wstk.hub.files")));
        assertFalse(uids.toString(), uids.contains("brimerix.wstk.requestor"));

        // With no overrides the uninstaller removes all that is still installed; the product
        // folder keeps only hub/notes.txt, and the registry ends with no UIDs.
        run(uninstaller);
        assertEquals(Arrays.asList("hub"), Arrays.asList(product.list()));
        assertEquals(Arrays.asList("notes.txt"), Arrays.asList(new File(product, "hub").list()));
        assertEquals(new ArrayList<String>(), registeredUIDs());
    }

    @Test
    public void uninstallerOfASecondInstallIntoTheSameFolderRemovesWhatBothInstalled() throws Exception {
        File product = new File(temp.getRoot(), "product");
        String installer = new File("target/brimerix-setup.jar").getAbsolutePath();
        String location = "wstkProduct.installLocation=" + product;
        // The first install has only requestor active and the second only supplier, with hub off
        // both times.
        run(installer, "-P", location, "-P", "hubFeature.active=false", "-P", "supplierFeature.active=false");
        run(installer, "-P", location, "-P", "hubFeature.active=false", "-P", "requestorFeature.active=false");
        assertTrue(new File(product, "requestor/README.txt").isFile());
        assertTrue(new File(product, "supplier/README.txt").isFile());
        assertFalse(new File(product, "hub").exists());
        assertTrue(registeredUIDs().containsAll(Arrays.asList("brimerix.wstk.requestor.files",
            "brimerix.wstk.supplier.files")));
        assertFalse(registeredUIDs().contains("brimerix.wstk.hub"));
        // A user file in requestor, so that folder must outlive the uninstall while supplier goes
        // entirely.
        Files.write(new File(product, "requestor/notes.txt").toPath(), "mine".getBytes());

        // Both installs use the same uninstaller path, and this one run must remove the first
        // install's files as well as the second's.
        run(new File(product, "_uninst/uninstall.jar").getPath());
        assertEquals(Arrays.asList("requestor"), Arrays.asList(product.list()));
        assertEquals(Arrays.asList("notes.txt"), Arrays.asList(new File(product, "requestor").list()));
        assertEquals(new ArrayList<String>(), registeredUIDs());
    }
}
