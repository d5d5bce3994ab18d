/*
 * Starts the packaged installer in a child JVM through ProcessBuilder and checks its exit status
 * and captured stdout and stderr. Each test gets its own TemporaryFolder, which holds the registry
 * folder and the product's install location. run builds the command, waits up to 120 seconds and
 * reads the output files. assertBeansRanInOrder checks that three bean ids appear in stdout in a
 * fixed order. The last test reads the resource bundle directly, without a child process.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the example installer as "java -cp target/brimerix-setup.jar run ..." and checks what the
 * run prints and its exit status (the low 8 bits of the ExitCodes value).
 */
public class WizardTest {
    /**
     * Resolved once against the working directory when the class loads.
     */
    private static final String INSTALLER = new File("target/brimerix-setup.jar").getAbsolutePath();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The child's exit status and the full text of its two streams.
     */
    private static class Result {
        int status;
        String out;
        String err;
    }

    private Result run(String installSource, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Dis.debug");
        command.add("-Dis.registry.dir=" + temp.getRoot());
        command.add("-cp");
        // A jar is the whole classpath; a folder is placed after target/classes, so the wizard
        // classes come from the build and the folder is searched after them.
        command.add(installSource.endsWith(".jar") ? installSource
            : new File("target/classes").getAbsolutePath() + File.pathSeparator + installSource);
        command.add("run");
        for (String a : args)
            command.add(a);
        // Appended after the caller's arguments so every run installs under the test's own folder.
        command.add("-P");
        command.add("wstkProduct.installLocation=" + new File(temp.getRoot(), "product"));
        ProcessBuilder pb = new ProcessBuilder(command);
        // Output goes to files, not pipes, so the child cannot block on a full pipe buffer while
        // the test only waits for it.
        File out = File.createTempFile("wizard", ".out");
        File err = File.createTempFile("wizard", ".err");
        // Input from /dev/null ends any prompt at once instead of leaving the child waiting for
        // input.
        pb.redirectOutput(out).redirectError(err).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        Process p = pb.start();
        assertTrue("wizard did not end", p.waitFor(120, TimeUnit.SECONDS));
        Result r = new Result();
        // The operating system reports only the low 8 bits, which is why other tests mask the
        // ExitCodes values with 0xff.
        r.status = p.exitValue();
        r.out = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        r.err = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
        out.delete();
        err.delete();
        return r;
    }

    private static void assertBeansRanInOrder(Result r) {
        // Both streams go into the failure message so a failed run shows everything it printed.
        assertEquals(r.out + r.err, ExitCodes.NORMAL_EXIT, r.status);
        int a = r.out.indexOf("(fixDefaultPath)");
        int b = r.out.indexOf("(licensePanel)");
        int c = r.out.indexOf("(installAction)");
        // indexOf gives -1 when a text is missing; a >= 0 together with a < b < c requires all
        // three texts, in this order.
        assertTrue(r.out, a >= 0 && a < b && b < c);
    }

    @Test
    public void responseFileWithSilentActsLikeSilent() throws Exception {
        // The response file holds a '#' comment line and the -silent option, and the run must then
        // behave as with -silent.
        File options = temp.newFile("options.txt");
        try (FileWriter w = new FileWriter(options)) {
            w.write("# response file\n-silent\n");
        }
        assertBeansRanInOrder(run(INSTALLER, "-options", options.getAbsolutePath()));
    }

    @Test
    public void badOptionsEndWithInvalidOption() throws Exception {
        Result unknown = run(INSTALLER, "-nosuchoption");
        assertEquals(ExitCodes.INVALID_COMMANDLINE_OPTION & 0xff, unknown.status);
        assertTrue(unknown.err, unknown.err.contains("Invalid command line option: 'nosuchoption'"));

        // Two known options that are not allowed together must also end with the invalid-option
        // status.
        Result illegal = run(INSTALLER, "-awt", "-silent");
        assertEquals(ExitCodes.INVALID_COMMANDLINE_OPTION & 0xff, illegal.status);
        assertTrue(illegal.err, illegal.err.contains("'silent' cannot be used with 'awt'"));
    }

    @Test
    public void folderWithoutWizardInfEndsWithError105() throws Exception {
        Result r = run(temp.newFolder("empty").getAbsolutePath(), "-silent");
        String message = ResourceBundle.getBundle("com.installshield.wizard.i18n.WizardResources")
            .getString("WizardLoader.error105");
        // The run fills {0} with a value the test does not know, so only the text before the
        // placeholder is compared; the message must contain {0}.
        assertTrue(r.err, r.err.contains(message.substring(0, message.indexOf("{0}"))));
        assertTrue(r.status != 0);
    }

    @Test
    public void integerAndTextInputErrorsSayWhatTheFieldNeeds() {
        // Checks both the base bundle and the English one, so either lookup gives the same
        // endings.
        Locale[] locales = { Locale.ROOT, Locale.ENGLISH };
        for (int i = 0; i < locales.length; i++) {
            ResourceBundle bundle = ResourceBundle.getBundle("com.installshield.wizard.i18n.WizardResources", locales[i]);
            assertTrue(bundle.getString("UserInputPanel.integerInputError").endsWith("an integer value."));
            assertTrue(bundle.getString("UserInputPanel.textInputError").endsWith("enter text."));
        }
    }
}
