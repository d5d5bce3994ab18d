package com.installshield.wizard.awt;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;

import org.junit.Test;

/**
 * Runs without a screen: only lightweight components and a Panel are laid out.
 */
public class ColumnLayoutTest {

	/**
	 * A lightweight component with a fixed preferred size; it has no peer, so no display is
	 * needed.
	 */
	private static Component box(final int w, final int h) {
		return new Component() {
			public Dimension getPreferredSize() {
				return new Dimension(w, h);
			}
		};
	}

	@Test
	public void stacksVisibleComponentsWithTheirConstraints() {
		// Insets top 5, left 10, bottom 5, right 10, as the bounds below show.
		Panel p = new InsetsPanel(5, 10, 5, 10);
		// The argument is the vertical gap between visible components.
		p.setLayout(new ColumnLayout(2));
		Component plain = box(50, 10);
		Component hidden = box(300, 30);
		// A hidden component takes neither height, width nor a gap.
		hidden.setVisible(false);
		Component fill = box(40, 10);
		Component center = box(20, 10);
		Component grow = box(10, 10);
		p.add(plain);
		p.add(hidden, new ColumnConstraints(1, 1));
		p.add(fill, ColumnConstraints.createHorizontalFill());
		p.add(center, ColumnConstraints.createCenterAlign());
		p.add(grow, ColumnConstraints.createVerticalFill());

		// widest visible 50, heights 4 x 10 + 3 gaps of 2, plus insets
		assertEquals(new Dimension(70, 56), p.getPreferredSize());

		p.setSize(120, 100);
		p.doLayout();
		assertEquals(new Rectangle(10, 5, 50, 10), plain.getBounds());
		// Horizontal fill spans the inner width 120 - 20 = 100; each row starts 10 + 2 below the
		// last.
		assertEquals(new Rectangle(10, 17, 100, 10), fill.getBounds());
		// Centred in the inner width: 10 + (100 - 20) / 2 = 50.
		assertEquals(new Rectangle(50, 29, 20, 10), center.getBounds());
		// the 44 pixels left over go to the vertical fill
		assertEquals(new Rectangle(10, 41, 10, 54), grow.getBounds());
	}
}
