package com.installshield.wizardx.ui;

import com.installshield.util.LocalizedStringResolver;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * Modal dialog for picking a directory (or a file): the folder's entries sorted without regard to
 * case, double-click or Up to move, OK to take the path in the field.
 */
public class DirectoryBrowser extends java.awt.Dialog implements ActionListener {
	/**
	 * Orders the names shown in the browser.
	 */
	public interface Comparator extends java.util.Comparator {
		int compare(Object o1, Object o2);
	}

	/**
	 * The shared wizard bundle provides the OK and Cancel captions.
	 */
	private static final String WR = "com.installshield.wizard.i18n.WizardResources";

	private final boolean fileMode;
	private final TextField pathField;
	private final List entries = new List(15);
	private final Button up;
	private final Button ok;
	private final Button cancel;
	private File folder;
	private String selectedPath = null;

	/**
	 * @param owner Frame that owns the dialog (may be null).
	 * @param title Dialog title.
	 * @param pathDisplayText Caption of the path field.
	 * @param fileMode true to list and pick files as well as folders.
	 * @param path The path to start from.
	 */
	public DirectoryBrowser(Frame owner, String title, String pathDisplayText, boolean fileMode, String path) {
		// The dialog is modal, so setVisible(true) blocks the caller until dispose, and
		// getSelectedPath can be read right after.
		super(owner, title, true);
		this.fileMode = fileMode;
		setLayout(new BorderLayout(5, 5));

		Panel top = new Panel(new BorderLayout(5, 0));
		top.add(new Label(pathDisplayText), BorderLayout.WEST);
		pathField = new TextField(path != null ? path : "");
		top.add(pathField, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);

		entries.addActionListener(this);
		entries.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				String item = entries.getSelectedItem();
				// This is null when the selection was cleared. The field follows the highlighted
				// entry, so OK takes that entry.
				if (item != null)
					pathField.setText(new File(folder, item).getPath());
			}
		});
		add(entries, BorderLayout.CENTER);

		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		up = new Button(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "DirectoryBrowser.up"));
		ok = new Button(LocalizedStringResolver.resolve(WR, "ok"));
		cancel = new Button(LocalizedStringResolver.resolve(WR, "cancel"));
		up.addActionListener(this);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		buttons.add(up);
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as Cancel, and selectedPath stays null.
				dispose();
			}
		});

		// Start in the nearest existing folder of the given path.
		File start = new File(path != null && path.length() > 0 ? path : System.getProperty("user.dir")).getAbsoluteFile();
		// The loop walks up to an existing directory. For example, /opt/app/new/sub with only /opt
		// existing starts in /opt. With no existing ancestor, user.dir is used.
		while (start != null && !start.isDirectory())
			start = start.getParentFile();
		showFolder(start != null ? start : new File(System.getProperty("user.dir")));
		setSize(450, 350);
	}

	/**
	 * The path chosen with OK, or null when the dialog was cancelled.
	 */
	public String getSelectedPath() {
		return selectedPath;
	}

	private void showFolder(File dir) {
		folder = dir;
		String[] names = dir.list(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return fileMode || new File(d, name).isDirectory();
			}
		});
		// list returns null for an unreadable folder or an I/O error, and an empty list is shown
		// instead.
		if (names == null)
			names = new String[0];
		Arrays.sort(names, new DirectoryBrowserClosure());
		entries.removeAll();
		for (int i = 0; i < names.length; i++)
			entries.add(names[i]);
		// The field is reset to the folder itself, so OK without picking an entry returns the
		// folder.
		pathField.setText(dir.getPath());
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == entries) {
			// A double-click on a file does nothing; only directories are entered.
			File f = new File(folder, event.getActionCommand());
			if (f.isDirectory())
				showFolder(f);
		}
		else if (source == up) {
			// At a root the parent is null and Up does nothing.
			if (folder.getParentFile() != null)
				showFolder(folder.getParentFile());
		}
		else if (source == ok) {
			// The text is taken as typed, without checking that it exists.
			selectedPath = pathField.getText();
			dispose();
		}
		else if (source == cancel) {
			dispose();
		}
	}
}
