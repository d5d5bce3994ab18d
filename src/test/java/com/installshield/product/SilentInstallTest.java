/*
 * Runs the built installer jar in a separate JVM in silent mode, installing into a temporary
 * folder that also holds the registry. install builds the command, adds a -P option for each extra
 * property, and captures stdout and stderr in files; it fails unless the process ends with status
 * 0 within 120 seconds. The main test checks that bad -P options are reported on stderr without
 * stopping the install, that each payload file arrives with its bytes and modification time, that
 * the product's UIDs are registered, and that a second run finds the product already installed.
 */
package com.installshield.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installs the example product with "java -jar target/brimerix-setup.jar -silent" into a temporary
 * folder, with the registry in a temporary folder too.
 */
public class SilentInstallTest {
    /**
     * Folder whose files are the expected contents of the install.
     */
    private static final File PAYLOAD = new File("src/main/installer/payload");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File location() {
        return new File(temp.getRoot(), "product");
    }

    /** Runs a silent install; returns {stdout, stderr} after asserting exit status 0. */
    private String[] install(String... properties) throws Exception {
        // Uses the java binary of the JVM running the test; is.registry.dir points the registry at
        // the temporary folder, and the install location is passed as a -P bean property.
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-Dis.debug", "-Dis.registry.dir=" + temp.getRoot(),
            "-jar", new File("target/brimerix-setup.jar").getAbsolutePath(), "-silent",
            "-P", "wstkProduct.installLocation=" + location()));
        for (String p : properties)
            command.addAll(Arrays.asList("-P", p));
        File out = new File(temp.getRoot(), "out");
        File err = new File(temp.getRoot(), "err");
        // stdin comes from /dev/null, so the installer reaches end of input at once instead of
        // waiting on a terminal.
        Process p = new ProcessBuilder(command).redirectOutput(out).redirectError(err)
            .redirectInput(new File("/dev/null")).start();
        assertTrue("install did not end", p.waitFor(120, TimeUnit.SECONDS));
        String[] result = { new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8),
            new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8) };
        // The failure message carries both outputs, so a bad exit shows why it happened.
        assertEquals(result[0] + result[1], 0, p.exitValue());
        return result;
    }

    private List<String> registeredUIDs() throws Exception {
        Properties registry = new Properties();
        try (InputStream in = new FileInputStream(new File(temp.getRoot(), "registry.properties"))) {
            registry.load(in);
        }
        List<String> uids = new ArrayList<>();
        // registry.properties stores count, and then i.uid for each index from 0 to count - 1.
        for (int i = 0; i < Integer.parseInt(registry.getProperty("count")); i++)
            uids.add(registry.getProperty(i + ".uid"));
        return uids;
    }

    private void assertInstalled(String path) throws Exception {
        File source = new File(PAYLOAD, path);
        File installed = new File(location(), path);
        assertTrue(path, installed.isFile());
        assertTrue(path, Arrays.equals(Files.readAllBytes(source.toPath()), Files.readAllBytes(installed.toPath())));
        // The installer must keep the payload file's modification time rather than set the time of
        // the install.
        assertEquals(path, source.lastModified(), installed.lastModified());
    }

    @Test
    public void installsRegistersAndSeesTheProductInstalledOnTheSecondRun() throws Exception {
        String message = null;
        try {
            // A -P argument without = makes the product service throw, and its message is kept to
            // look for in the installer's stderr.
            new PureJavaProductServiceImpl().processProductBeanPropertiesOption("/product.xml", "noEquals");
        }
        catch (ServiceException e) {
            message = e.getMessage();
        }

        String[] first = install("noEquals", "noSuchBean.active=false");
        // The installer prints the same message followed by a line end and still exits 0; an
        // unknown bean name appears in quotes.
        assertTrue(first[1], first[1].contains(message + System.lineSeparator()));
        assertTrue(first[1], first[1].contains("\"noSuchBean\""));
        try (Stream<Path> payload = Files.walk(PAYLOAD.toPath())) {
            // The stream is turned into an Iterable so that a plain loop can call assertInstalled,
            // which throws checked exceptions that a forEach lambda could not pass on.
            for (Path file : (Iterable<Path>)payload.filter(Files::isRegularFile)::iterator)
                assertInstalled(PAYLOAD.toPath().relativize(file).toString());
        }
        assertTrue(registeredUIDs().toString(), registeredUIDs().containsAll(Arrays.asList("brimerix.wstk",
            "brimerix.wstk.requestor", "brimerix.wstk.hub.files", "brimerix.wstk.supplier")));
        // With a fresh registry, the first run's stdout must not name alreadyInstalledPanel.
        assertFalse(first[0], first[0].contains("(alreadyInstalledPanel)"));

        // The second run uses the same registry and install location, so this time its stdout must
        // name that panel.
        String[] second = install();
        assertTrue(second[0], second[0].contains("(alreadyInstalledPanel)"));
    }
}
