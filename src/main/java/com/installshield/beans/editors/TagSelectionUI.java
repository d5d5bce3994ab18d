package com.installshield.beans.editors;

import java.beans.PropertyEditor;

import javax.swing.JComboBox;

/**
 * Edits a value by choosing one of its editor's tags. Choosing fires an ActionEvent; loading the
 * tags or the value does not.
 */
public class TagSelectionUI extends JComboBox implements EditorUI {
	/**
	 * This is true while items or the selection are set in code, so JComboBox's own action events
	 * are suppressed.
	 */
	private boolean loading = false;

public void setTags(String[] tags) {
	loading = true;
	try {
		removeAllItems();
		for (int i = 0; i < tags.length; i++) {
			addItem(tags[i]);
		}
	}
	finally {
		loading = false;
	}
}

public void readFromEditor(PropertyEditor pe) {
	loading = true;
	try {
		// In a non-editable combo box, a text that is not among the tags leaves the selection
		// unchanged.
		setSelectedItem(pe.getAsText());
	}
	finally {
		loading = false;
	}
}

public void writeToEditor(PropertyEditor pe) {
	pe.setAsText((String)getSelectedItem());
}

protected void fireActionEvent() {
	if (!loading) {
		super.fireActionEvent();
	}
}
}
