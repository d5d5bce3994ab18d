package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Shows one image at its natural size; that size is also the component's preferred size.
 */
public class ImagePanel extends Component {

	private Image image;

	public void setImage(Image image) {
		this.image = image;
		// Starts loading now, so imageUpdate reports the width and height as soon as they are
		// known.
		if (image != null)
			prepareImage(image, this);
		invalidate();
		repaint();
	}

	public Dimension getPreferredSize() {
		if (image == null)
			return new Dimension(0, 0);
		// The image reports -1 while its size is still unknown; that counts as 0.
		return new Dimension(Math.max(image.getWidth(this), 0), Math.max(image.getHeight(this), 0));
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
		// the size becomes known while the image loads: lay out again once it is
		if ((flags & (WIDTH | HEIGHT)) != 0 && getParent() != null) {
			// Invalidate first, so the parent's validate lays this panel out again with its new
			// preferred size.
			invalidate();
			getParent().validate();
		}
		return super.imageUpdate(img, flags, x, y, w, h);
	}

	public void paint(Graphics g) {
		if (image != null)
			g.drawImage(image, 0, 0, this);
	}
}
