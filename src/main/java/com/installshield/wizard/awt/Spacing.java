package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Empty components that keep a fixed distance between their neighbours.
 */
public class Spacing {

	private Spacing() {
	}

	/**
	 * Returns an invisible-looking component of the given height and no width.
	 */
	public static Component createVerticalSpacing(int height) {
		// Zero width, so in a vertical layout it adds only height.
		return new Strut(new Dimension(0, height));
	}

	private static class Strut extends Component {
		private final Dimension size;

		Strut(Dimension size) {
			this.size = size;
		}

		public Dimension getPreferredSize() {
			// A copy each time, so callers cannot change the strut's fixed size.
			return new Dimension(size);
		}

		public Dimension getMinimumSize() {
			return new Dimension(size);
		}
	}
}
