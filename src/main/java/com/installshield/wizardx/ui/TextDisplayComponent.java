package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.StringTokenizer;

/**
 * Shows a text: as wrapped labels (label display) or in a read-only scrolling area; at the console
 * the text is paged. Display type 1 is HTML (its tags are turned into plain lines), 2 plain text.
 */
public class TextDisplayComponent extends AbstractUIComponent implements ConsoleUIComponent {
	/**
	 * The default type 2 shows the text unchanged.
	 */
	private static final int HTML_TYPE = 1;
	/**
	 * This also sets the column width of the text area.
	 */
	private static final int WRAP_COLUMNS = 70;

	private String text = "";
	private boolean labelDisplay = false;
	private int displayType = 2;
	private boolean showBorder = false;
	private TextArea textArea = null;
	private Panel labelPanel = null;

	public TextDisplayComponent() {
		this("", false);
	}

	public TextDisplayComponent(String text, boolean labelDisplay) {
		this.text = text != null ? text : "";
		this.labelDisplay = labelDisplay;
	}

	public void setText(String text) {
		this.text = text != null ? text : "";
		// Only the widget that createComponentUI built is updated; before that, just the field
		// changes.
		if (textArea != null)
			textArea.setText(getPlainText());
		if (labelPanel != null) {
			fillLabels();
			// validate lays out the newly added labels.
			validate();
		}
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
		repaint();
	}

	public void setLabelDisplay(boolean labelDisplay) {
		this.labelDisplay = labelDisplay;
	}

	public void createComponentUI() {
		removeAll();
		setLayout(new BorderLayout());
		if (labelDisplay) {
			// One column, with one row per wrapped line.
			labelPanel = new Panel(new GridLayout(0, 1));
			fillLabels();
			add(labelPanel, BorderLayout.CENTER);
		}
		else {
			textArea = new TextArea(getPlainText(), 10, WRAP_COLUMNS, TextArea.SCROLLBARS_VERTICAL_ONLY);
			textArea.setEditable(false);
			add(textArea, BorderLayout.CENTER);
		}
	}

	private void fillLabels() {
		labelPanel.removeAll();
		// StringTokenizer skips empty lines, so blank lines produce no label.
		StringTokenizer lines = new StringTokenizer(wrap(getPlainText()), "\n");
		while (lines.hasMoreTokens())
			labelPanel.add(new Label(lines.nextToken()));
	}

	public Insets getInsets() {
		// The 4-pixel insets keep children clear of the border drawn in paint.
		return showBorder ? new Insets(4, 4, 4, 4) : super.getInsets();
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (showBorder) {
			Dimension d = getSize();
			// The rectangle is inset so it fits inside the bounds; for example, 200x100 draws from
			// (1,1) to (198,98).
			g.drawRect(1, 1, d.width - 3, d.height - 3);
		}
	}

	public void consoleInteraction() {
		getTTYDisplay();
		TTYDisplay.showNewline();
		// pageText skips empty lines, so blank lines are kept as a single space.
		TTYDisplay.pageText(getPlainText().replaceAll("\n(?=\n)", "\n "));
	}

	public boolean canContinue() {
		return true;
	}

	/**
	 * The text as plain lines: HTML markup (display type 1) becomes line breaks and characters.
	 */
	private String getPlainText() {
		if (displayType != HTML_TYPE)
			return text;
		// Source newlines count as spaces, as in HTML; only tags make line breaks.
		String s = text.replaceAll("\\s*\\n\\s*", " ");
		// Block tags become breaks before the remaining tags are stripped below.
		s = s.replaceAll("(?i)<br\\s*/?>|</?p\\s*>|</?div\\s*>|</tr\\s*>|</?ul\\s*>|</h\\d\\s*>", "\n");
		s = s.replaceAll("(?i)<li\\s*>", "\n - ");
		s = s.replaceAll("<[^>]*>", "");
		// &amp; is replaced last, so &amp;lt; becomes &lt; and not <.
		s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
			.replace("&quot;", "\"").replace("&amp;", "&");
		// Spaces around breaks are removed, and three or more breaks become one blank line.
		return s.replaceAll(" *\\n *", "\n").replaceAll("\\n{3,}", "\n\n").trim();
	}

	/**
	 * Breaks long lines at spaces so that labels stay within the panel width.
	 */
	private static String wrap(String s) {
		StringBuffer out = new StringBuffer();
		StringTokenizer lines = new StringTokenizer(s, "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			while (line.length() > WRAP_COLUMNS) {
				// The line is cut at the last space within the first 70 characters. With no such
				// space, or one only at index 0, it is cut hard at 70.
				int cut = line.lastIndexOf(' ', WRAP_COLUMNS);
				if (cut <= 0)
					cut = WRAP_COLUMNS;
				out.append(line.substring(0, cut)).append('\n');
				// trim drops the space left at the cut.
				line = line.substring(cut).trim();
			}
			out.append(line).append('\n');
		}
		return out.toString();
	}
}
