package com.installshield.wizard.awt;

import com.installshield.util.LocalizedStringResolver;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal message with a row of buttons. A leading "*" marks the default button (it gets the
 * focus) and is not shown. After the dialog closes, {@link #getResult()} tells which button was
 * pressed: its index, or -1 when the dialog was closed otherwise.
 */
public class MessageDialog extends java.awt.Dialog implements ActionListener {

	private final Button[] buttons;
	/**
	 * Stays -1 unless a button is pressed, as when the window is closed from its title bar.
	 */
	private int result = -1;

	public MessageDialog(Frame parent, String message, String title, String[] buttonLabels) {
		// A null title is shown as an empty one.
		super(parent, title == null ? "" : title, true);
		setLayout(new BorderLayout());

		Container body = new InsetsPanel(15, 15, 5, 15);
		body.setLayout(new BorderLayout());
		body.add(new FlowLabel(message), BorderLayout.CENTER);
		add(body, BorderLayout.CENTER);

		Panel buttonRow = new Panel(new FlowLayout(FlowLayout.CENTER, 8, 8));
		buttons = new Button[buttonLabels.length];
		Button defaultButton = null;
		for (int i = 0; i < buttonLabels.length; i++) {
			String label = buttonLabels[i];
			// Only the first label starting with "*" becomes the default button; any later "*" is
			// simply dropped from its label.
			boolean isDefault = label.startsWith("*");
			buttons[i] = new Button(isDefault ? label.substring(1) : label);
			buttons[i].addActionListener(this);
			buttonRow.add(buttons[i]);
			if (isDefault && defaultButton == null)
				defaultButton = buttons[i];
		}
		add(buttonRow, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		// one size for the peer: a pack() followed by setSize() can lose the second size on X11
		addNotify();
		// The peer exists after addNotify, so the preferred size is measured with the real fonts.
		Dimension size = getPreferredSize();
		// At least 300 pixels wide, even for a short message.
		size.width = Math.max(size.width, 300);
		setSize(size);
		validate();
		setResizable(false);
		// Centred over the parent when it is showing, otherwise over the whole screen.
		Rectangle area = parent != null && parent.isShowing() ? parent.getBounds()
			: new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		setLocation(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);

		// Focus goes to the default button, else to the first button; with no buttons nothing gets
		// the focus.
		final Button focus = defaultButton != null ? defaultButton : (buttons.length > 0 ? buttons[0] : null);
		if (focus != null)
			addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					// Asked once the window is open, because a focus request before the window is
					// shown has no effect.
					focus.requestFocus();
				}
			});
	}

	public void actionPerformed(ActionEvent e) {
		// The result is the index of the button that sent the event.
		for (int i = 0; i < buttons.length; i++)
			if (e.getSource() == buttons[i])
				result = i;
		dispose();
	}

	/**
	 * @return the index of the pressed button, or -1
	 */
	public int getResult() {
		return result;
	}

	/**
	 * Returns the frame that contains the component, or null when it is in none.
	 */
	public static Frame getParentFrame(Component c) {
		// A null component is rejected, rather than being answered with null.
		if (c == null)
			throw new IllegalArgumentException(LocalizedStringResolver.resolve(
				"com.installshield.wizard.i18n.WizardResources", "getParentFrameError"));
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		// Null when no ancestor is a Frame.
		return (Frame)c;
	}
}
