package com.installshield.beans.editors;

import java.beans.PropertyEditor;

/**
 * A component that edits a value held by a PropertyEditor: it loads the value from the editor
 * and stores the edited value back into it.
 */
public interface EditorUI {

/**
 * Show the editor's current value.
 */
void readFromEditor(PropertyEditor pe);

/**
 * Store the edited value into the editor.
 * @throws IllegalArgumentException if the edited text is not a valid value
 */
void writeToEditor(PropertyEditor pe);
}
