package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A panel that shows a text. The text is the text property (resolved when shown) or, when that is
 * empty, the plain text file named by textSource, which the build packages with the wizard.
 */
public class TextDisplayPanel extends ExtendedWizardPanel {
	/**
	 * This suffix is appended to the bean id so each panel gets its own resource key; for example,
	 * bean id license gives license/text.
	 */
	private static final String TEXT_KEY = "/text";

	private String text = "";
	private String textSource = "";
	private boolean showBorder = false;
	private TextDisplayComponent textDisplay = null;

	public String getText() {
		return text;
	}

	/**
	 * Sets the text; a text set after initialize is shown at once.
	 */
	public void setText(String text) {
		// A null text is stored as empty because getDisplayText calls text.length().
		this.text = text != null ? text : "";
		if (textDisplay != null)
			textDisplay.setText(getDisplayText());
	}

	public String getTextSource() {
		return textSource;
	}

	/**
	 * A URL or file path, read at build time, of a plain text file to show when text is empty.
	 */
	public void setTextSource(String textSource) {
		this.textSource = textSource != null ? textSource : "";
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
		if (textDisplay != null)
			textDisplay.setShowBorder(showBorder);
	}

	/**
	 * Packages the textSource file as the resource "beanId/text".
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		// With no textSource, nothing is packaged and only the text property is used.
		if (textSource.length() == 0)
			return;
		String key = getBeanId() + TEXT_KEY;
		try {
			try {
				// textSource is tried as a URL first. A plain path throws MalformedURLException
				// and is then read as a file.
				support.putResource(new URL(textSource), key);
			}
			catch (MalformedURLException e) {
				// Forward slashes become the platform separator, so paths written with / also work
				// on Windows.
				File f = new File(textSource.replace('/', File.separatorChar));
				if (f.isFile())
					support.putResource(f.getAbsolutePath(), key);
				else
					support.logEvent(this, "err", "Cannot build text: " + f.getAbsolutePath() + " does not exist and is not a URL");
			}
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	protected void initialize() {
		super.initialize();
		textDisplay = new TextDisplayComponent(getDisplayText(), false);
		textDisplay.setShowBorder(showBorder);
		getContentPane().add(textDisplay, BorderLayout.CENTER);
	}

	protected void createUI(WizardBeanEvent event) {
		super.createUI(event);
		textDisplay.createComponentUI();
	}

	/**
	 * The resolved text, or the packaged textSource text when the text property is empty.
	 */
	private String getDisplayText() {
		// A non-empty text property wins; the packaged file is read only when text is empty.
		if (text.length() > 0 || textSource.length() == 0)
			return resolveString(text);
		try {
			InputStream in = getResource(getBeanId() + TEXT_KEY).openStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; )
					out.write(buffer, 0, n);
				// The packaged file is decoded as UTF-8 whatever the platform encoding is.
				return out.toString("UTF-8");
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			logEvent(this, "err", e);
			// A missing or unreadable resource is logged and an empty text is shown.
			return "";
		}
	}
}
