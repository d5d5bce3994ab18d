/*
 * Runs a TextDisplayComponent's console interaction against an empty input and an 80-column output
 * buffer, and compares the printed lines for display types 1 and 2.
 */
package com.installshield.wizardx.ui;

import static org.junit.Assert.assertEquals;

import com.installshield.util.TTYDisplay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TextDisplayComponentTest {
	private static String console(TextDisplayComponent c) {
		AbstractUIComponent.getTTYDisplay();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TTYDisplay.initialize(new ByteArrayInputStream(new byte[0]), out, 80);
		c.consoleInteraction();
		// Carriage returns are dropped so the expected strings hold where the line separator is
		// CRLF.
		return out.toString().replace("\r", "");
	}

	@Test
	public void htmlTextIsShownAsPlainLines() {
		TextDisplayComponent c = new TextDisplayComponent("<p>Selected Features:<br>\n  <b>Hub</b> &amp; Supplier</p><ul><li>one</li></ul>", false);
		c.setDisplayType(1);
		assertEquals("\nSelected Features:\nHub & Supplier\n \n- one\n", console(c));
	}

	@Test
	public void plainTextKeepsBlankLinesAndMarkup() {
		TextDisplayComponent c = new TextDisplayComponent("a <b>\n\nb", false);
		c.setDisplayType(2);
		assertEquals("\na <b>\n \nb\n", console(c));
	}
}
