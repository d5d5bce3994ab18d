package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A label whose text flows over as many lines as its width needs. Line breaks in the text are
 * kept. Without a width of its own it wraps at 400 pixels.
 */
public class FlowLabel extends Component {

	private static final int WRAP_WIDTH = 400;
	private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

	private String text;

	public FlowLabel(String text) {
		// Null text is stored as "", so the code below never sees null.
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		// A new layout is needed only when the height must change; otherwise a repaint is enough.
		if (getPreferredSize().height != getHeight())
			relayout();
		repaint();
	}

	public Font getFont() {
		Font f = super.getFont();
		return f != null ? f : DEFAULT_FONT;
	}

	public void setFont(Font f) {
		super.setFont(f);
		relayout();
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		int textWidth = 0;
		Vector paragraphs = parts(text, '\n');
		for (int i = 0; i < paragraphs.size(); i++)
			textWidth = Math.max(textWidth, fm.stringWidth((String)paragraphs.elementAt(i)));
		// The width is 0 until bounds are set, so the text wraps at 400 pixels until then.
		int wrap = getWidth() > 0 ? getWidth() : WRAP_WIDTH;
		int lines = wrap(fm, wrap).size();
		// The width is capped at the wrap width and padded by 1 pixel; the height is at least one
		// line.
		return new Dimension(Math.min(textWidth, wrap) + 1, Math.max(lines, 1) * fm.getHeight());
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public void setBounds(int x, int y, int width, int height) {
		boolean widthChanged = width != getWidth();
		super.setBounds(x, y, width, height);
		// the height that fits the text depends on the width, so a new width may need a new layout
		if (widthChanged && getPreferredSize().height != height)
			relayout();
	}

	public void paint(Graphics g) {
		g.setFont(getFont());
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		Vector lines = wrap(fm, getWidth() > 0 ? getWidth() : WRAP_WIDTH);
		// The first baseline sits one ascent below the top.
		int y = fm.getAscent();
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String)lines.elementAt(i), 0, y);
			y += fm.getHeight();
		}
	}

	/**
	 * Breaks the text at spaces so that each line fits the width; a word wider than the width
	 * gets a line of its own.
	 */
	private Vector wrap(FontMetrics fm, int width) {
		Vector lines = new Vector();
		Vector paragraphs = parts(text, '\n');
		for (int p = 0; p < paragraphs.size(); p++) {
			Vector words = parts((String)paragraphs.elementAt(p), ' ');
			StringBuffer line = new StringBuffer();
			for (int i = 0; i < words.size(); i++) {
				String word = (String)words.elementAt(i);
				String candidate = i == 0 ? word : line + " " + word;
				// The first word of a line is always placed, even when it alone is wider than the
				// width.
				if (i > 0 && line.length() > 0 && fm.stringWidth(candidate) > width) {
					lines.addElement(line.toString());
					line = new StringBuffer(word);
				}
				else
					line = new StringBuffer(candidate);
			}
			lines.addElement(line.toString());
		}
		return lines;
	}

	/**
	 * The pieces of the string between the separators, empty ones included.
	 */
	private static Vector parts(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		// "a\n\nb" gives "a", "", "b"; "" gives one empty part; a trailing separator gives a
		// trailing empty part.
		for (int end = s.indexOf(separator); end >= 0; end = s.indexOf(separator, start)) {
			parts.addElement(s.substring(start, end));
			start = end + 1;
		}
		parts.addElement(s.substring(start));
		return parts;
	}

	/**
	 * Marks the label's containers invalid and lays its window out again later on the event
	 * thread.
	 */
	private void relayout() {
		invalidate();
		// A label that is not displayable is only invalidated; it is laid out when it is shown.
		if (!isDisplayable())
			return;
		// validate is deferred to the event thread because setText may be called from another
		// thread, and this may run inside a layout through setBounds.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				Container top = getParent();
				// This walks up to the topmost container, so the whole window is laid out again.
				while (top != null && top.getParent() != null)
					top = top.getParent();
				if (top != null)
					top.validate();
			}
		});
	}
}
