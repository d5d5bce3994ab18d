/*
 * Checks that FileInputComponent.main, given one argument, prompts at the console: System.in is
 * fed one typed path, System.out is captured, and the output must hold the file name prompt.
 */
package com.installshield.wizardx.ui;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.installshield.util.TTYDisplay;

/**
 * FileInputComponent.main with an argument asks for the file name at the console.
 */
public class FileInputComponentTest {
    @Test
    public void mainWithArgumentAsksAtTheConsole() {
        // Both streams are kept so the finally block restores them even when main throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("/tmp/answer.txt\n".getBytes()));
            System.setOut(new PrintStream(shown, true));
            TTYDisplay.initialize();
            FileInputComponent.main(new String[] { "console" });
        }
        finally {
            System.setIn(in);
            System.setOut(out);
        }
        // The captured output doubles as the failure message, so a failing run shows everything
        // printed.
        assertTrue(shown.toString(), shown.toString().contains("File Name []:"));
    }
}
