package com.installshield.beans;

import com.installshield.beans.editors.AbstractEditor;
import com.installshield.beans.editors.EditorUI;
import com.installshield.beans.editors.EllipsesEditorUI;
import com.installshield.beans.editors.StringEditorUI;
import com.installshield.beans.editors.TagSelectionUI;
import com.installshield.util.ClassUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * A GUI component for viewing bean properties.
 */

public class PropertiesView extends JPanel implements ItemSelectable, InitializedListener {
	private PropertyFilter filter;
	private BeanEditor editor;
	private PropertiesTable table;
	private PropertiesModel model;
	private Vector itemListeners = new Vector();
	private Vector initializedListeners = new Vector();
	private boolean requestedVisibility = true;
	private Class beanClass = null;
	private Object[] selectedData = new Object[3];
	private StringBuffer buf = new StringBuffer();

/**
 * PropertiesView constructor.
 * @param editor the BeanEditor
 * @param filter the PropertyFilter
 */
public PropertiesView(BeanEditor editor, PropertyFilter filter) {
	super(new BorderLayout());
	setBorder(BorderFactory.createEmptyBorder());
	if (editor == null) {
		throw new NullPointerException("editor cannot be null");
	}
	this.editor = editor;
	this.filter = filter;
	model = new PropertiesModel(this);
	model.setEditor(editor);
	model.addInitializedListener(this);
	// The model listens to the filter so that any filter change rebuilds the rows; a null filter
	// fails here with a NullPointerException even though only the editor is checked above.
	filter.addItemListener(model);
	table = new PropertiesTable(this,model);
	table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	BeanTableCellEditor cellEditor = new BeanTableCellEditor(this, model);
	BeanTableCellRenderer cellRenderer = new BeanTableCellRenderer(this);
	add(table, BorderLayout.CENTER);
	TableColumnModel tcm = table.getColumnModel();
	// Only the value column gets the custom editor and renderer; the name column keeps the table
	// defaults and is never editable.
	tcm.getColumn(1).setCellEditor(cellEditor);
	tcm.getColumn(1).setCellRenderer(cellRenderer);
}

/**
 * Add a FocusListener.
 * @param listener the FocusListener to add
 */
public void addFocusListener(FocusListener listener) {
	if (table != null) {
		table.addFocusListener(listener);
	}
}

/**
 * Add an InitializedListener.
 * @param listener the InitializedListener to add
 */
public void addInitializedListener(InitializedListener listener) {
	initializedListeners.addElement(listener);
}

/**
 * Add an ItemListener.
 * @param listener the ItemListener to add
 */
public void addItemListener(ItemListener listener) {
	itemListeners.addElement(listener);
}

/**
 * Notification that some data in the bean has changed.
 * This should trigger a refresh on the view if bean is displayed
 * in the view.
 * @param bean the bean
 * @param propertyName the property name
 */
public void beanDataChanged(Object bean, String propertyName) {
	model.beanDataChanged(bean, propertyName);
}

/**
 * Clear the selection information.
 */
public void clearSelected() {
	selectedData[0] = null;
	selectedData[1]= null;
	selectedData[2]= null;
}

/**
 * Notify the item listeners about the currently selected property.
 * @param deselected a value indicating whether the property was deselected
 */
private void fireItemEvent(boolean deselected) {
	// The item is the selected property name, which is null when nothing is selected, and every
	// selection change reports SELECTED because valueChanged always passes false.
	ItemEvent evt = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedProperty(),
		deselected ? ItemEvent.DESELECTED : ItemEvent.SELECTED);
	// Listeners are called in the order they were added; one that adds or removes listeners during
	// the call changes the Vector being walked.
	for (int i = 0; i < itemListeners.size(); i++) {
		((ItemListener)itemListeners.elementAt(i)).itemStateChanged(evt);
	}
}

/**
 * Gets the bean class.
 */
public Class getBeanClass() {
	return beanClass;
}

/**
 * Gets the BeanEditor.
 */
public BeanEditor getBeanEditor() {
	return editor;
}

/**
 * Get the PropertyFilter.
 */
public PropertyFilter getFilter() {
	return filter;
}

/**
 * Get a value indicating the number of properties displayed.
 * @return the number of properties displayed
 */
public int getPropertyCount() {
	return table.getRowCount();
}

/**
 * Get the property name at the given index.
 * @param index the index of the property
 * @return a String containing the property name
 */
public String getPropertyName(int index) {
	PropertyDescriptor pd = model.getPD(index);
	return pd.getName();
}

/**
 * Get the selected bean.
 * @return an object representing the bean instance for 
 * the property currently selected in view
 */
public Object getSelectedBean() {
	return selectedData[0];
}

/**
 * Get the Class of the selected bean.
 * @return the bean type
 */
public Class getSelectedBeanType() {
	return (Class)selectedData[1];
}

/**
 * Get the selected properties.
 * @return an array of selected property names
 */
public Object[] getSelectedObjects() {
	Object[] o;
    // Returns an empty array rather than null when no property is selected, following the
    // ItemSelectable contract.
    String name = getSelectedProperty();
    if (name != null) {
        o = new Object[] { name };
    }
    else {
    	o = new Object[] { };
    }
	return o;
}

/**
 * Get the currently selected property.
 * @return a String indicating the name property currently selected in view
 */
public String getSelectedProperty() {
	return (String)selectedData[2];
}

/**
 * Determine if the PropertiesView currently has focus.
 * @return a value indicating whether the view has current focus
 */
public boolean hasFocus() {
	return (table != null ? table.hasFocus() : false);
}

/**
 * Handle a notification that the model has initialized.
 * @param evt details on the initialization
 */
public void initialized(InitializedEvent evt) {
	// Hiding and reshowing forces a relayout; setVisible below only really shows the view when the
	// model has at least one row, so an empty bean leaves it hidden.
	setVisible(false);
	setVisible(true);
	// The event is re-sent with this view as its source so outside listeners never see the
	// internal model.
	InitializedEvent newEvt = new InitializedEvent(this, evt.isEmpty());
	for (int i = 0; i < initializedListeners.size(); i++) {
		((InitializedListener)initializedListeners.elementAt(i)).initialized(newEvt);
	}
}

/**
 * Remove a FocusListener.
 * @param listener the FocusListener to remove
 */
public void removeFocusListener(FocusListener listener) {
	if (table != null) {
		table.removeFocusListener(listener);
	}
}

/**
 * Remove an InitializedListener.
 * @param listener the InitializedListener to remove
 */
public void removeInitializedListener(InitializedListener listener) {
	initializedListeners.removeElement(listener);
}

/**
 * Remove an ItemListener.
 * @param listener the ItemListener to remove
 */
public void removeItemListener(ItemListener listener) {
	itemListeners.removeElement(listener);
}

/**
 * Request that a property be selected.
 */
public void selectBeanProperty(Object bean, String propertyName) {
	// Rows are matched by bean identity, not equals, so an extended-properties bean must be the
	// same instance the model holds; -1 leaves the selection unchanged.
	int index = model.getRowForProperty(bean, propertyName);
	if (index >= 0) {
		table.setRowSelectionInterval(index, index);
		table.requestFocus();
	}
}

/**
 * Set the bean class.
 * @param cls the bean class
 */
public void setBeanClass(Class cls) {
	beanClass = cls;
}

/**
 * @see javax.swing.JComponent#setEnabled(boolean)
 */
public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);	
	setHighlighting(hasFocus());
}

/**
 * Set the highlight characteristics of the views.
 * Colors are based on the system colors.
 * @param set a value indicating whether or not to
 * show the selection
 */
public void setHighlighting(boolean set) {
	if (set) {
		table.setSelectionBackground(SystemColor.textHighlight);
		table.setSelectionForeground(SystemColor.textHighlightText);
	}
	else {
		table.setSelectionBackground(SystemColor.window);
		table.setSelectionForeground(SystemColor.textText);
	}
}

/**
 * Set the selected property.
 * @param name the property name
 */
public void setSelectedProperty(String name) {
	if (name != null) {
		// The scan does not stop at the first match, so if two rows share a name the last one ends
		// up selected; an unknown name leaves the selection untouched.
		for (int i = 0; i < table.getRowCount(); i++) {
			PropertyDescriptor pd = model.getPD(i);
			if (pd.getName().equals(name)) {
				table.setRowSelectionInterval(i, i);
				// Selecting both columns highlights the whole row, name and value.
				table.setColumnSelectionInterval(0, 1);
			}
		}
	}
	else if (table.getRowCount() > 0) {
		// A null name clears whatever row is selected; with no rows there is nothing to clear.
		table.removeRowSelectionInterval(0, table.getRowCount()-1);
	}
}

/**
 * @see java.awt.Component#setVisible(boolean)
 */
public void setVisible(boolean b) {
	// A request to show is ignored while the model is empty, so the panel stays hidden until rows
	// exist.
	super.setVisible(b && model.getRowCount() > 0);
}

/**
 * This table displays a list of properties with their values.
 */
static class PropertiesTable extends JTable {
	private final PropertiesView propertiesView;
	private boolean initialized;
	private boolean resizingColumn;
	private int columnBeingResized;
	private Point resizingBeganAt;
	private int drawLineAtX;
	private boolean processingKeyEvent;

	public PropertiesTable(PropertiesView propertiesView, PropertiesModel model) {
		super(model);
		this.propertiesView = propertiesView;
		initialized = false;
		resizingColumn = false;
		columnBeingResized = -1;
		resizingBeganAt = null;
		drawLineAtX = -1;
		processingKeyEvent = false;
		// Key and mouse events are enabled so the overridden process methods below receive them
		// for tab handling and divider dragging.
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		// Set last so that valueChanged calls made while the superclass sets itself up do not
		// touch the outer view's selection data.
		initialized = true;
		setRowHeight(20);
	}

	public boolean editCellAt(int row, int column, EventObject e) {
		boolean result = super.editCellAt(row, column, e);
		if (result) {
			Component editor = getEditorComponent();
			if (editor != null) {
				editor.requestFocus();
				editor.repaint();
			}
		}
		return result;
	}

	private int getColumnDivider(Point p) {
		int columnDivider = -1;
		int x = 0;
		TableColumnModel tcm = getColumnModel();
		int colCount = tcm.getColumnCount();
		// Stops before the last column because only the boundaries between columns can be dragged;
		// returns the index of the column to the left of the divider.
		for (int i = 0; i < colCount - 1 && columnDivider < 0; i++) {
			x += tcm.getColumn(i).getWidth();
			// A press counts as on the divider within 3 pixels either side; with a first column
			// 120 wide, x from 117 to 123 matches divider 0.
			if (p.x >= x - 3 && p.x <= x + 3) {
				columnDivider = i;
			}
		}
		return columnDivider;
	}

	public boolean isCellEditable(int row, int col) {
		return isEnabled() && super.isCellEditable(row, col);
	}

	public void paint(Graphics g) {
		// make sure to keep the selection for the first time
		if (hasFocus() && getSelectedRow() == -1 && getRowCount() > 0) {
			// Gives a focused table with no selection a first row, so keyboard navigation starts
			// from a visible selection.
			addRowSelectionInterval(0, 0);
		}
		super.paint(g);
		if (resizingColumn && drawLineAtX >= 0) {
			// Draws the drag guide line at the current pointer x while a divider is being moved.
			g.drawLine(drawLineAtX, 0, drawLineAtX, getHeight());
		}
	}

	protected void processKeyEvent(KeyEvent e) {
		// we want to let true tabbing be handled by the selection
		// mechanism, not the default JTable stuff
		if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != KeyEvent.VK_TAB) {
			processingKeyEvent = true;
			try {
				// Any failure from the default key handling is swallowed so a bad key binding or
				// editor cannot break typing in the table.
				super.processKeyEvent(e);
			}
			catch (Throwable t) {
			}
			processingKeyEvent = false;
		}
	}

	protected void processMouseEvent(MouseEvent e) {
		boolean consumed = false;
		// Only a left-button press on a divider starts a resize; such presses are kept from the
		// table so they do not also select or edit a cell.
		if (!resizingColumn && e.getID() == MouseEvent.MOUSE_PRESSED && (e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
			columnBeingResized = getColumnDivider(e.getPoint());
			if (columnBeingResized >= 0) {
				resizingColumn = true;
				resizingBeganAt = e.getPoint();
				consumed = true;
			}
		}
		else if (resizingColumn && e.getID() == MouseEvent.MOUSE_RELEASED && (e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
			// The width change is the horizontal distance from press to release, added to the left
			// column and taken from the right so the total width stays the same; dragging 30
			// pixels right turns widths 100 and 200 into 130 and 170.
			int diff = 	e.getPoint().x - resizingBeganAt.x;
			int w = getColumnModel().getColumn(columnBeingResized).getWidth();
			getColumnModel().getColumn(columnBeingResized).setWidth(w + diff);
			w = getColumnModel().getColumn(columnBeingResized + 1).getWidth();
			getColumnModel().getColumn(columnBeingResized + 1).setWidth(w - diff);
			invalidate();
			repaint();
			columnBeingResized = -1;
			resizingColumn = false;
			resizingBeganAt = null;
			drawLineAtX = -1;
			consumed = true;
		}
		if (!consumed) {
			super.processMouseEvent(e);
		}
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		boolean consumed = false;
		// While dragging, motion only moves the guide line and is not passed on, so the table does
		// not drag-select rows.
		if (resizingColumn) {
			setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			if (drawLineAtX != e.getPoint().x) {
				drawLineAtX = e.getPoint().x;
				invalidate();
				repaint();
			}
			consumed = true;
		}
		else if (getColumnDivider(e.getPoint()) >= 0) {
			setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		}
		else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		if (!consumed) {
			super.processMouseMotionEvent(e);
		}
	}

	/**
	 * Cancel any cell edit in progress when the table is disabled.
	 * @param enabled a value indicating whether or not the table is enabled
	 */
	public void setEnabled(boolean enabled) {
		// An edit is cancelled, not committed, when the table goes from enabled to disabled, so a
		// half-typed value is lost.
		if (!enabled && isEnabled()) {
			int row = getSelectedRow();
			int col = getSelectedColumn();
			if (row >= 0 && row < getRowCount() && col >= 0 && col < getColumnCount()) {
				CellEditor ce = getCellEditor(getSelectedRow(), getSelectedColumn());
				if (ce != null) {
					ce.cancelCellEditing();
				}
			}
		}
		super.setEnabled(enabled);
		setForeground(SystemColor.textText);
	}

	/**
	 * @see javax.swing.JTable#valueChanged(ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent evt) {
		super.valueChanged(evt);
		// Waits for the final selection event of a drag and for construction to finish before
		// updating the shared selection data.
		if (initialized && !evt.getValueIsAdjusting()) {
			int sel = getSelectedRow();
			if (sel != -1) {
				// Slot 0 holds the bean, slot 1 its class from the bean descriptor or null, slot 2
				// the property name; the getters on the view read these same slots.
				propertiesView.selectedData[0] = propertiesView.model.getBean(sel);
				BeanDescriptor bd = propertiesView.model.getBeanInfo(sel).getBeanDescriptor();
				propertiesView.selectedData[1] = (bd != null ? bd.getBeanClass() : null);
				propertiesView.selectedData[2] = propertiesView.model.getPD(sel).getName();
			}
			else {
				propertiesView.clearSelected();
			}
			propertiesView.fireItemEvent(false);
		}
	}
}

/**
 * This class handles the creation of rows in the table.
 */
static class PropertiesModel extends DefaultTableModel implements ItemListener {
	private final PropertiesView propertiesView;
	private BeanEditor editor;
	private Vector properties;
	private Vector initializedListeners;

	/**
	 * PropertiesModel constructor.
	 */
	PropertiesModel(PropertiesView propertiesView) {
		this.propertiesView = propertiesView;
		editor = null;
		properties = new Vector();
		initializedListeners = new Vector();
	}

	/**
	 * Add an InitializedListener.
	 * @param listener the InitializedListener to add
	 */
	public void addInitializedListener(InitializedListener listener) {
		initializedListeners.addElement(listener);
	}

	/**
	 * Add properties to the properties vector.
	 * This will cause the matching properties and their corresponding
	 * values to appear in the propertiesView.
	 */
	private void addProperties(Object bean, BeanInfo beanInfo, PropertyFilter filter) {
		PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
		for (int i = 0; i < pds.length; i++) {
			if (filter.accept(beanInfo, pds[i])) {
				// Rows keep the order in which BeanInfo returns the descriptors, after the filter
				// drops the rejected ones.
				properties.addElement(propertiesView.new PropertiesModelItem(bean, beanInfo, pds[i]));
			}	
		}
	}

	/**
	 * Notification that some data in the bean has changed.
	 * This should trigger a refresh on the view if bean is displayed
	 * in the view.
	 * @param bean the bean
	 * @param propertyName the property name
	 */
	public void beanDataChanged(Object bean, String propertyName) {
		// Compares by identity so that changes to another bean, including an extended-properties
		// bean, never refresh a row here.
		if (editor.getBean() == bean) {
			int row = getRowForProperty(bean, propertyName);
			if (row >= 0) {
				fireTableRowsUpdated(row,row);
			}
		}
	}	

	/**
	 * Get the bean at the specified row.
	 * @param row the row index
	 * @return the bean located at the specified row index
	 */
	Object getBean(int row) {
		return ((PropertiesModelItem)properties.elementAt(row)).getBean();
	}

	/**
	 * Get the BeanInfo at the specified row.
	 * @param row the row index
	 * @return the BeanInfo located at the specified row index
	 */
	BeanInfo getBeanInfo(int row) {
		return ((PropertiesModelItem)properties.elementAt(row)).getBeanInfo();
	}

	/**
	 * Return the class of the object in a column (this is just used
	 * for editing purposes).
	 * @param column column number
	 * @return the object type
	 */
	public Class getColumnClass(int column) {
		switch (column) {
			case 0:
				// Column 0 holds names as String and column 1 values as Object; any other column
				// index is a programming error and throws.
				return String.class;
			case 1:
				return Object.class;
			default:
				throw new Error();
		}
	}

	/**
	 * Return the number of columns in the model, always 2 in this case.
	 * @return the number of columns in the model, i.e. 2
	 */
	public int getColumnCount() {
	    return 2;
	}

	/**
	 * Get the names of the columns.
	 * @param column the column number
	 * @return a String containing the column name
	 */
	public String getColumnName(int column) {
		switch (column) {
			case 0:
				return "Property";
			case 1:
				return "Value";
			default:
				throw new Error();
		}
	}

	/**
	 * Get the PropertyDescriptor at the specified row.
	 * @param row the row index
	 * @return the PropertyDescriptor located at the given row
	 */
	PropertyDescriptor getPD(int row) {
		return ((PropertiesModelItem)properties.elementAt(row)).getPropertyDescriptor();
	}

	/**
	 * Get the PropertyEditor at the specified row.
	 * @param row the row index
	 * @return the property editor for the given row
	 */
	PropertyEditor getPropertyEditor(int row) {
		return BeanEditor.getPropertyEditor(getBeanInfo(row), getPD(row).getName());
	}

	/**
	 * Get the number of rows in the model.
	 * @return a value indicating the number of rows in the model
	 */
	public int getRowCount() {
		return (properties != null ? properties.size() : 0);
	}

	/**
	 * Get the index of the table row containing information
	 * about a specific property.
	 * @return the table row index or -1 if there are no
	 * rows for the property
	 */
	public int getRowForProperty(Object targetBean, String propertyName) {
		int row = -1;
		int count = 0;
		for (Enumeration e = properties.elements(); e.hasMoreElements() && row < 0; count++) {
			PropertiesModelItem item = (PropertiesModelItem)e.nextElement();
			if (item.getBean() == targetBean) {
				if (propertyName.equals(item.getPropertyDescriptor().getName())) {
					row = count;
				}
			}
		}
		return row;
	}

	/**
	 * Get the value of the cell at the specified row and column.
	 * @param row the row index
	 * @param column the column index
	 * @return an object containing the cell value
	 */
	public Object getValueAt(int row, int column) {
		Object bean = getBean(row);
		switch (column) {
			case 0:
				// The display name is passed through ClassUtils.formatPropertyName before it is
				// shown.
				return ClassUtils.formatPropertyName(getPD(row).getDisplayName());
			case 1:
				if (bean != null) {
					try {
						return BeanEditor.getPropertyValue(bean, getPD(row));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				return "";
			default:
				throw new Error();
		}
	}

	/**
	 * Initialize the properties vector with properties appropriate for
	 * this view given a BeanEditor and PropertyFilter.
	 */
	void initialize(BeanEditor editor, PropertyFilter filter) {
		// The rows are always cleared first, so a bean set to null leaves an empty model and
		// listeners are told it is empty.
		properties.removeAllElements();
		this.editor = editor;
		if (editor.getBean() != null) {
			addProperties(editor.getBean(), editor.getBeanInfo(), filter);

			// Extended properties are added after the bean's own, once for each category key
			// registered for the bean's class, each with its own bean and BeanInfo.
			if (editor.isExtendedPropertiesSupported() && editor.getBean() instanceof PropertiesExtendible) {
				try {
					for (Enumeration en = editor.getExtendedPropertiesManager().extendedPropertiesKeys(editor.getBean().getClass()); en.hasMoreElements();) {
						Object cat = en.nextElement();
						addProperties(editor.getExtendedPropertiesBean(cat), 
									  editor.getExtendedPropertiesBeanInfo(cat),
									  filter);
					}
				} catch (ExtendedPropertiesNotSupported e) {
					// this is an error; should never happen
					throw new Error();
				} catch (NoSuchExtendedPropertiesException e) {
					e.printStackTrace();
				} catch (BeanEditorException e) {
					e.printStackTrace();
				}
			}
		}

		// Listeners are told on every rebuild, even when nothing changed, with isEmpty true when
		// no row survived the filter.
		InitializedEvent evt = new InitializedEvent(this, getRowCount() <= 0);
		for (int i = 0; i < initializedListeners.size(); i++) {
			((InitializedListener)initializedListeners.elementAt(i)).initialized(evt);
		}
	}	

	/**
	 * Determine whether a particular cell is editable or not.
	 * @param row the row index
	 * @param column the column index
	 * @return a value indicating whether the cell is editable
	 * based on bean property information
	 */
	public boolean isCellEditable(int row, int column) {
		switch (column) {
			case 0:
				return false;
			case 1:
				// Rows without a bean, or whose property BeanEditor does not count as editable,
				// stay read-only.
				return (getBean(row) != null && BeanEditor.isPropertyEditable(getPD(row)));
			default:
				throw new Error();
		}
	}

	/**
	 * Handle events from the filter.
	 * If filter settings have changed, the model should reinitialize.
	 */
	public void itemStateChanged(ItemEvent evt) {
		initialize(editor, propertiesView.filter);
	}

	/**
	 * Remove an InitializedListener.
	 * @param listener the InitializedListener to remove
	 */
	public void removeInitializedListener(InitializedListener listener) {
		initializedListeners.removeElement(listener);
	}

	/**
	 * Set the editor.
	 * @param editor the new BeanEditor
	 */
	public void setEditor(BeanEditor editor) {
		this.editor = editor;
	}

	/**
	 * Update model with new value (as read from the PropertyEditor).
	 * This method accepts the new value (Object) as well
	 * as the row and column coordinates corresponding to the affected cell.
	 * This routine extracts the corresponding property name from the
	 * row to map the update into the bean as well.
	 * @param value the object value
	 * @param row row index
	 * @param col column index
	 */
	public void setValueAt(Object value, int row, int col) {
		Object bean = getBean(row);
		// Rows without a bean ignore edits; only column 1 can be written, any other column throws.
		if (bean == null) return;

		switch (col) {
			case 1:
				try {
					PropertyDescriptor pd = getPD(row);
					// The old value is read before writing so the editor receives an accurate
					// change event; a failed write is printed and no event is sent.
					Object oldValue = BeanEditor.getPropertyValue(bean, pd);
					BeanEditor.setPropertyValue(bean, pd, value);
					editor.propertyChange(new PropertyChangeEvent(this, pd.getName(), oldValue, value));
				}
				catch (BeanEditorException be) {
					be.printStackTrace();
				}
			break;
			default:
				throw new Error();
		}
	}
}

/**
 * One table row: the bean that owns the property, the BeanInfo that described it, and the
 * descriptor itself.
 */
class PropertiesModelItem {
	private Object bean = null;
	private BeanInfo beanInfo = null;
	private PropertyDescriptor pd = null;

	public PropertiesModelItem(Object bean, BeanInfo beanInfo, PropertyDescriptor pd) {
		this.bean = bean;
		this.beanInfo = beanInfo;
		this.pd = pd;
	}

	public Object getBean() {
		return bean;
	}

	public BeanInfo getBeanInfo() {
		return beanInfo;
	}

	public PropertyDescriptor getPropertyDescriptor() {
		return pd;
	}
}

/**
 * This class handles custom intervention in the model when a cell
 * edit is about to begin and after the cell edit is complete.
 */
static class BeanTableCellEditor extends DefaultCellEditor implements ActionListener {
	private final PropertiesView propertiesView;
	private Component c;
	private PropertyEditor pe;
	private EllipsesEditorUI eeUI;
	private TagSelectionUI tsUI;
	private StringEditorUI seUI;

	/**
	 * BeanTableCellEditor constructor.
	 */
	public BeanTableCellEditor(PropertiesView propertiesView, PropertiesModel model) {
		// The check box only satisfies the DefaultCellEditor constructor; the component actually
		// shown comes from getTableCellEditorComponent.
		super(new JCheckBox());
		this.propertiesView = propertiesView;
		c = null;
		pe = null;
		eeUI = null;
		tsUI = null;
		seUI = null;
		// A single click starts editing the value cell.
		setClickCountToStart(1);
	}

	/**
	 * Handle an action event from the editor.
	 * @param evt details of the action event
	 */
	public void actionPerformed(ActionEvent evt) {
		boolean stopped = false;
		try {
			stopped = stopCellEditing();
		}
		catch (Throwable e) {
			if (System.getProperty("is.debug") != null) {
				e.printStackTrace();
			}
		}
		// A rejected or failed commit beeps and throws the edit away instead of leaving the bad
		// value in the cell.
		if (!stopped) {
			Toolkit.getDefaultToolkit().beep();
			cancelCellEditing();
		}
	}

	/**
	 * Get the value of the cell tables value.
	 * @return an object representing the cell edit value
	 */
	public Object getCellEditorValue() {
		//
		// pe should take care of the object...
		//
		if (c instanceof EditorUI) {
			((EditorUI)c).writeToEditor(pe);
		}
		// Valid only after getTableCellEditorComponent has set pe for the row being edited.
		return pe.getValue();
	}

	/**
	 * Get the cell editor component.
	 * @param table the JTable
	 * @param value the cell edit value
	 * @param isSelected a value indicating whether the cell is selected
	 * @param row the row index
	 * @param col the column index
	 * @return a Component for the cell editor
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
		pe = propertiesView.model.getPropertyEditor(row);
		// Property editors are shared per BeanInfo and property, so each edit reloads the value
		// before building the UI.
		pe.setValue(value);
		if (pe instanceof AbstractEditor) {
			((AbstractEditor)pe).setBean(propertiesView.model.getBean(row));
		}
		//
		// custom editors trump everything else
		//
		if (pe.supportsCustomEditor()) {
			c = pe.getCustomEditor();
			// An inline editor is placed in the cell itself; any other custom editor is wrapped in
			// the ellipsis UI.
			if (c instanceof JTableInlineEditor) {
				((JTableInlineEditor)c).addActionListener(this);
			}
			else {
				// The three UI wrappers are built lazily once and reused for every row, so each
				// call must reload them from the current editor.
				if (eeUI == null) {
					eeUI = new EllipsesEditorUI();
					eeUI.addActionListener(this);
				}
				eeUI.setup(propertiesView.model.getBean(row), propertiesView.model.getPD(row), pe, this);
				eeUI.readFromEditor(pe);
				c = eeUI;
			}
		}
		//
		// editors with tags, behind those...
		//
		else {
			String[] tags = pe.getTags();
			// A non-empty tag list means the property has a fixed set of choices, shown as a
			// selection list.
			if (tags != null && tags.length > 0) {
				if (tsUI == null) {
					tsUI = new TagSelectionUI();
					tsUI.addActionListener(this);
				}
				tsUI.setTags(tags);
				tsUI.readFromEditor(pe);
				c = tsUI;
			}
			//
			// fallback to the use of a string editor...
			//
			else {
				if (seUI == null) {
					seUI = new StringEditorUI();
					seUI.addActionListener(this);
				}
				seUI.readFromEditor(pe);
				c = seUI;
			}
		}
		return c;
	}
}

/**
 * This class controls the appearance of the info in the table.
 */
static class BeanTableCellRenderer extends DefaultTableCellRenderer {
	private final PropertiesView propertiesView;

	/**
	 * BeanTableCellRenderer constructor.
	 */
	BeanTableCellRenderer(PropertiesView propertiesView) {
		this.propertiesView = propertiesView;
	}

	/**
	 * Get the cell renderer component.
	 * @param table the JTable
	 * @param value the cell value
	 * @param isSelected a value indicating whether the cell is selected
	 * @param hasFocus a value indicating whether the cell has focus
	 * @param row the row index
	 * @param col the column index
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		JLabel c = (JLabel)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);
		
		//Special handling for cell 1 because of tag values
		if (((PropertiesModel)table.getModel()).getBean(row) != null) {
			c.setText(BeanEditor.getPropertyValueDisplayName(value, ((PropertiesModel)(table.getModel())).getPD(row)));
		}
		return c;
	}
}

}
