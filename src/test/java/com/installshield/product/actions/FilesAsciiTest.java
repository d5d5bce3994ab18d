package com.installshield.product.actions;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files.main translates CR-terminated text into "<name>_new": CR LF becomes the line separator, a
 * lone CR stays, also at the end of the file.
 */
public class FilesAsciiTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void mainTranslatesCrLfAndKeepsLoneCr() throws Exception {
        File in = temp.newFile("a.txt");
        Files.write(in.toPath(), "a\r\nb\rc\r".getBytes(StandardCharsets.ISO_8859_1));
        com.installshield.product.actions.Files.main(new String[] { in.getPath() });
        String out = new String(Files.readAllBytes(new File(in.getPath() + "_new").toPath()), StandardCharsets.ISO_8859_1);
        assertEquals("a" + System.getProperty("line.separator") + "b\rc\r", out);
    }
}
