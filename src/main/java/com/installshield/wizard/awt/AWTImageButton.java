package com.installshield.wizard.awt;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * The expand/collapse box of a tree node: a small square with "-" while expanded and "+" while
 * collapsed. It starts expanded; a click toggles it and fires an action event of id 500.
 */
public class AWTImageButton extends Component {

	private static final int SIZE = 15;
	private static final int BOX = 9;

	private boolean expanded = true;
	private ActionListener listeners;

	public AWTImageButton() {
		// No mouse listener is registered, so without this mask processMouseEvent would never see
		// the clicks.
		enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
	}

	public boolean getExpanded() {
		return expanded;
	}

	public void addActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.add(listeners, l);
	}

	public Dimension getPreferredSize() {
		return new Dimension(SIZE, SIZE);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_CLICKED && isEnabled()) {
			expanded = !expanded;
			repaint();
			// The state has already flipped here, so the command and getExpanded both report the
			// new state.
			if (listeners != null)
				listeners.actionPerformed(new ActionEvent(this, 500, expanded ? "expand" : "collapse"));
			// rows were shown or hidden: lay the whole window out again
			Container top = getParent();
			while (top != null && !(top instanceof Window))
				top = top.getParent();
			if (top != null)
				top.validate();
		}
		super.processMouseEvent(e);
	}

	public void paint(Graphics g) {
		// This centers the 9-pixel box; at the 15-pixel preferred size it starts at (3, 3).
		int x = (getWidth() - BOX) / 2;
		int y = (getHeight() - BOX) / 2;
		g.setColor(Color.white);
		// BOX - 1 is used because drawRect covers one pixel more than its width and height, which
		// makes the outline exactly 9 pixels.
		g.fillRect(x, y, BOX - 1, BOX - 1);
		g.setColor(Color.gray);
		g.drawRect(x, y, BOX - 1, BOX - 1);
		g.setColor(Color.black);
		// mid is 4, so the minus runs from x+2 to x+6, and the plus bar from y+2 to y+6 crosses it
		// at the center.
		int mid = BOX / 2;
		g.drawLine(x + 2, y + mid, x + BOX - 3, y + mid);
		if (!expanded)
			g.drawLine(x + mid, y + 2, x + mid, y + BOX - 3);
	}
}
