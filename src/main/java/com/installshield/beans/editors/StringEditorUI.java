package com.installshield.beans.editors;

import java.beans.PropertyEditor;

import javax.swing.JTextField;

/**
 * Edits a value as text (PropertyEditor.getAsText/setAsText). Enter fires an ActionEvent.
 */
public class StringEditorUI extends JTextField implements EditorUI {

public void readFromEditor(PropertyEditor pe) {
	String text = pe.getAsText();
	// A null text shows as an empty field.
	setText(text != null ? text : "");
}

public void writeToEditor(PropertyEditor pe) {
	// setAsText may throw IllegalArgumentException for text the editor rejects, and it reaches the
	// caller.
	pe.setAsText(getText());
}
}
