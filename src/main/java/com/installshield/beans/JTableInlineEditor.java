package com.installshield.beans;

import java.awt.event.ActionListener;

/**
 * A custom property editor component that edits in the table cell itself. It keeps its
 * PropertyEditor's value up to date and fires an ActionEvent when the edit is to be committed.
 */
public interface JTableInlineEditor {

/**
 * Listeners hear when to commit the edit. By then the value is already in the PropertyEditor.
 */
void addActionListener(ActionListener listener);
}
