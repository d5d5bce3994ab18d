/*
 * Draws a bar whose filled part is proportional to a progress value from 0 to 100, with a centred,
 * localized percentage label over it. setProgress clamps the value and repaints only when it
 * changes. paint draws the white background, the fill, the grey border and then the text. getFont
 * falls back to a plain 12-point Dialog font when the component has none, and the preferred height
 * is that font's line height plus 8 pixels.
 */
package com.installshield.wizard.awt;

import com.installshield.util.LocalizedStringResolver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A horizontal bar that fills from the left with the percentage done and shows it as text,
 * for example "40% Complete".
 */
public class ISProgressBar extends Component {

	private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
	private static final Color BAR_COLOR = new Color(110, 160, 230);

	private int progress = 0;

	/**
	 * @param percent 0 to 100; values outside are clamped
	 */
	public void setProgress(int percent) {
		// For example, 150 becomes 100 and -5 becomes 0, so the fill in paint never passes the
		// interior.
		percent = Math.max(0, Math.min(100, percent));
		if (percent != progress) {
			progress = percent;
			repaint();
		}
	}

	public Font getFont() {
		Font f = super.getFont();
		return f != null ? f : DEFAULT_FONT;
	}

	public Dimension getPreferredSize() {
		return new Dimension(300, getFontMetrics(getFont()).getHeight() + 8);
	}

	public Dimension getMinimumSize() {
		return new Dimension(50, getPreferredSize().height);
	}

	public void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(Color.white);
		g.fillRect(0, 0, w - 1, h - 1);
		g.setColor(BAR_COLOR);
		// Integer division rounds down: a width of 302 at 40% fills 300 * 40 / 100 = 120 pixels of
		// the interior.
		g.fillRect(1, 1, (w - 2) * progress / 100, h - 2);
		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);

		String text = LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources",
			"percentCompleteAt", new String[] { String.valueOf(progress) });
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.black);
		// The y value is the baseline: the line box is centred in the height, then moved down by
		// the ascent.
		g.drawString(text, (w - fm.stringWidth(text)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
	}
}
