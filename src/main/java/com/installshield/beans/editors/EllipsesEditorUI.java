package com.installshield.beans.editors;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows a value with a "..." button that opens the property editor's custom editor in a dialog.
 * OK fires an ActionEvent (the custom editor has already set the editor's value); Cancel puts
 * the old value back and cancels the cell edit.
 */
public class EllipsesEditorUI extends JPanel implements EditorUI {
	private final JLabel text = new JLabel();
	private PropertyDescriptor pd = null;
	private PropertyEditor pe = null;
	private CellEditor cellEditor = null;

public EllipsesEditorUI() {
	super(new BorderLayout());
	JButton button = new JButton("...");
	button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			openCustomEditor();
		}
	});
	add(text, BorderLayout.CENTER);
	add(button, BorderLayout.EAST);
}

public void addActionListener(ActionListener listener) {
	// listenerList is the JComponent listener list, so these listeners are separate from the
	// button's own.
	listenerList.add(ActionListener.class, listener);
}

/**
 * Prepare for editing one property.
 * @param bean the bean whose property is edited (an AbstractEditor already holds it)
 * @param pd the property
 * @param pe the property's editor, which supports a custom editor
 * @param cellEditor the cell editor to cancel when the dialog is cancelled
 */
public void setup(Object bean, PropertyDescriptor pd, PropertyEditor pe, CellEditor cellEditor) {
	// setup must run before the button is pressed, because openCustomEditor reads pd and pe
	// without null checks.
	this.pd = pd;
	this.pe = pe;
	this.cellEditor = cellEditor;
}

public void readFromEditor(PropertyEditor pe) {
	// When the editor has no text form, the value's toString is shown instead, or an empty label
	// for a null value.
	String s = pe.getAsText();
	if (s == null) {
		s = (pe.getValue() != null ? pe.getValue().toString() : "");
	}
	text.setText(s);
}

/**
 * Nothing to store: the custom editor writes into the property editor itself.
 */
public void writeToEditor(PropertyEditor pe) {
}

private void openCustomEditor() {
	// This is taken before the dialog opens because the custom editor writes into pe while it is
	// open. Cancel puts this value back.
	Object old = pe.getValue();
	int answer = JOptionPane.showConfirmDialog(this, pe.getCustomEditor(), pd.getDisplayName(),
		JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
	if (answer == JOptionPane.OK_OPTION) {
		// Nothing is written back on OK. Listeners only learn that the edit should be committed.
		ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ok");
		ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].actionPerformed(evt);
		}
	}
	else {
		pe.setValue(old);
		// Without a cell editor, Cancel only restores the value.
		if (cellEditor != null) {
			cellEditor.cancelCellEditing();
		}
	}
}
}
