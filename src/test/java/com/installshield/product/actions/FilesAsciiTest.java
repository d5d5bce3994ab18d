package com.installshield.product.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files.main translates CR-terminated text into "<name>_new": CR LF becomes the line separator, a
 * lone CR stays, also at the end of the file. It then reports the first index at which the two
 * files differ.
 */
public class FilesAsciiTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void mainTranslatesCrLfAndKeepsLoneCr() throws Exception {
        File in = temp.newFile("a.txt");
        // ISO-8859-1 writes each character as one byte, so the CR and LF bytes are exactly these.
        Files.write(in.toPath(), "a\r\nb\rc\r".getBytes(StandardCharsets.ISO_8859_1));
        com.installshield.product.actions.Files.main(new String[] { in.getPath() });
        String out = new String(Files.readAllBytes(new File(in.getPath() + "_new").toPath()), StandardCharsets.ISO_8859_1);
        // The expected text uses the platform's line separator, so the test holds on any platform.
        assertEquals("a" + System.getProperty("line.separator") + "b\rc\r", out);
    }

    @Test
    public void mainReportsTheFirstIndexWhereTheCopyDiffers() throws Exception {
        File in = temp.newFile("b.txt");
        Files.write(in.toPath(), "a\r\n\n\n".getBytes(StandardCharsets.ISO_8859_1));
        // System.out is restored in finally, so a throwing main cannot leave later tests printing
        // into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            com.installshield.product.actions.Files.main(new String[] { in.getPath() });
        } finally {
            System.setOut(out);
        }
        // "\n" is the line separator here, so the copy "a\n\n\n" differs from "a\r\n\n\n" at index 1
        assertTrue(printed.toString(), printed.toString().contains("Different at index 1"));
    }
}
