package com.installshield.wizardx.ui;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Swing-free AWT widget that shows options as a drop-down, checkboxes, radio buttons or a list,
 * and also runs a numbered text menu on a console. The type constants select which AWT widgets are
 * built.
 */
public class ChoiceComponent extends AbstractUIComponent implements ConsoleUIComponent, ItemListener {
	public static final int DROP_DOWN_TYPE = 1;
	public static final int CHECKBOX_TYPE = 2;
	public static final int RADIO_BUTTON_TYPE = 3;
	public static final int LIST_TYPE = 4;

	// configurable properties
	private boolean isMultipleSelection = false;
	private int componentType = DROP_DOWN_TYPE;
	private String[] options;
	/**
	 * Indices given at construction or by setSelectedIndexes; once the UI is built and not in
	 * console mode, getSelectedIndexes overwrites this from the widgets.
	 */
	private int[] selectedIndexes = new int[0];
	/**
	 * Indices the console refuses to toggle; in checkbox mode those checkboxes are disabled.
	 */
	private int[] requiredIndices = new int[0];

	/**
	 * When false, entering 0 at the console prompt does not end the loop and the continue caption
	 * is shown instead.
	 */
	private boolean canContinue = true;

	// state variables
	private int componentCount = 0;
	private boolean initialized = false;
	private boolean isConsole = false; // true if component is to be used on a
										// console

	private Vector listeners = new Vector();
	/**
	 * Duplicate-free copy of the selection used by the console toggling logic; rebuilt from
	 * selectedIndexes before each toggle.
	 */
	private Vector selectedIndexList = new Vector();
	private Choice choiceComponent = new Choice();
	private List listComponent = new List();
	private CheckboxGroup group = null;
	private Checkbox[] checkboxComponent;

	private Panel pane; // component that contains UI

	/**
	 * Create a ChoiceComponent with no options.
	 */
	public ChoiceComponent() {
		this(new String[0]);
	}

	/**
	 * Create a ChoiceComponent.
	 * 
	 * @param options
	 *            The option strings.
	 */
	public ChoiceComponent(String[] options) {
		this(options, false);
	}

	/**
	 * Create a ChoiceComponent.
	 * 
	 * @param options
	 *            The option strings.
	 * @param isMultipleSelection
	 *            Set to true to allow multiple selections, false otherwise
	 */
	public ChoiceComponent(String[] options, boolean isMultipleSelection) {
		this(options, isMultipleSelection, DROP_DOWN_TYPE);
	}

	/**
	 * Create a ChoiceComponent.
	 * 
	 * @param options
	 *            The option strings.
	 * @param isMultipleSelection
	 *            Set to true to allow multiple selections, false otherwise
	 * @param componentType
	 *            The desired component type (dropdown, checkbox, radio button
	 *            or list).
	 */
	public ChoiceComponent(String[] options, boolean isMultipleSelection, int componentType) {
		this(options, isMultipleSelection, componentType, new int[0]);
	}

	/**
	 * Create a ChoiceComponent.
	 * 
	 * @param options
	 *            The option strings.
	 * @param isMultipleSelection
	 *            Set to true to allow multiple selections, false otherwise
	 * @param componentType
	 *            The desired component type (dropdown, checkbox, radio button
	 *            or list).
	 * @param selectedIndexes
	 *            An array of integers indicating the items that should be
	 *            selected.
	 */
	public ChoiceComponent(String[] options, boolean isMultipleSelection, int componentType, int[] selectedIndexes) {
		this.options = options;
		this.isMultipleSelection = isMultipleSelection;
		this.componentType = componentType;
		this.selectedIndexes = selectedIndexes;

		// remove any redundant array elements
		for (int i = 0; i < selectedIndexes.length; i++) {
			// Duplicates are dropped here only; the raw array, duplicates included, stays in
			// selectedIndexes.
			if (!selectedIndexList.contains(new Integer(selectedIndexes[i]))) {
				selectedIndexList.addElement(new Integer(selectedIndexes[i]));
			}
		}
	}

	/**
	 * Register a <code>ChoiceComponentListener</code> for this
	 * <code>ChoiceComponent</code>.
	 * 
	 * @param listener
	 *            The listener.
	 * @see #removeChoiceComponentListener
	 */
	public void addChoiceComponentListener(ChoiceComponentListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * @return true if the console interaction with this component may be
	 *         ended.
	 */
	public boolean canContinue() {
		return canContinue;
	}

	/**
	 * clear component states (unselect all items)
	 */
	private void clearComponentStates() {
		switch (getComponentType()) {
		case CHECKBOX_TYPE:
		case RADIO_BUTTON_TYPE:
			for (int i = 0; i < checkboxComponent.length; i++) {
				checkboxComponent[i].setState(false);
			}
			break;
		case LIST_TYPE:
			for (int i = 0; i < listComponent.getItemCount(); i++) {
				listComponent.deselect(i);
			}
			break;
		}
	}

	/**
	 * Manage interaction with this component via console.
	 */
	public void consoleInteraction() {
		// Once isConsole is set, refreshComponentsState and refreshOptions skip the AWT widgets
		// and getSelectedIndexes returns the stored array.
		getTTYDisplay();
		Vector tableData;
		boolean done = false;
		int queryValue;
		isConsole = true;

		refreshSelectedIndexList();

		String queryStr = LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "ChoiceComponent.caption");
		String continueStr = LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "ChoiceComponent.continueCaption");

		while (!done) {
			TTYDisplay.showNewline();
			TTYDisplay.showText("");
			tableData = getTableData();
			TTYDisplay.displayTable(tableData);
			TTYDisplay.showNewline();
			// The menu numbers options from 1 so that 0 can mean "done"; the accepted range is 0
			// to the number of options.
			queryValue = TTYDisplay.queryValue(canContinue ? queryStr : continueStr, 0, 0, tableData.size(), "");

			// Answering 0 ends the loop only while canContinue is true; otherwise the menu is
			// shown again.
			if (queryValue == 0)
				done = canContinue;
			else {
				// Menu number n maps to option index n - 1, so entering 3 toggles options[2].
				if (isRequiredIndex(queryValue - 1)) {
					// this value cannot be unselected since it's required
					TTYDisplay.showNewline();
					TTYDisplay.showText(LocalizedStringResolver.resolve("com.installshield.wizardx.i18n.WizardXResources", "ChoiceComponent.couldNotUnselect"));
				} else
					updateSelectedIndex(queryValue - 1);
			}
		}
	}

	/**
	 * Create the component UI. This method is called during the component's
	 * initialization process.
	 */
	public void createComponentUI() {
		setLayout(new BorderLayout());
		pane = new Panel();
		add(pane, BorderLayout.NORTH);

		// Set before building the widgets because refreshComponentsState does nothing until
		// initialized is true.
		initialized = true;

		// initialize the components and set the components'
		// initial state
		initializeComponents();
		refreshComponentsState(selectedIndexes);
	}

	/*
	 * Get a checkbox component.
	 * 
	 * @param index Index of the checkbox component.
	 */
	public Component getCheckboxComponentAt(int index) {
		if (checkboxComponent != null && index >= 0 && index < checkboxComponent.length)
			return checkboxComponent[index];
		else
			return null;
	}

	/**
	 * @return Number of checkbox components.
	 */
	public int getCheckboxComponentCount() {
		if (checkboxComponent != null)
			return checkboxComponent.length;
		else
			return 0;
	}

	/*
	 * Get an AWT component as identified by sn index. If the component is of
	 * CHECKBOX_TYPE or RADIO_BUTTON_TYPE this method returns a specific
	 * checkbox component identified by the index. If the component is of
	 * DROP_DOWN_TYPE or LIST_TYPE, this method returns a a combo-box of all
	 * options or a list of all options.
	 * 
	 * @param index Index of the AWT component.
	 */
	public Component getComponent(int index) {
		switch (getComponentType()) {
		case DROP_DOWN_TYPE:
			return choiceComponent;
		case CHECKBOX_TYPE:
		case RADIO_BUTTON_TYPE:
			// Only the upper bound is checked; a negative index reaches the array access.
			if (index < checkboxComponent.length)
				return checkboxComponent[index];
			break;
		case LIST_TYPE:
			return listComponent;
		}

		return null;
	}

	/*
	 * Get an AWT component of this panel given a specific input-selection
	 * label. If the component is of CHECKBOX_TYPE or RADIO_BUTTON_TYPE this
	 * method returns a specific checkbox component identified by the label. If
	 * the component is of DROP_DOWN_TYPE or LIST_TYPE, this method returns a
	 * combo-box of all options or a list of all options.
	 * 
	 * @param label Label of the input option.
	 */
	public Component getComponent(String label) {
		switch (getComponentType()) {
		case DROP_DOWN_TYPE:
			return choiceComponent;
		case CHECKBOX_TYPE:
		case RADIO_BUTTON_TYPE:
			Checkbox c;
			for (int i = 0; i < checkboxComponent.length; i++) {
				c = checkboxComponent[i];
				if (c.getLabel().equals(label))
					return c;
			}
			break;
		case LIST_TYPE:
			return listComponent;
		}

		return null;
	}

	/**
	 * @return The component type (dropdown, checkbox, radio button or list).
	 */
	public int getComponentType() {
		return componentType;
	}

	private int getItemIndex(String item) {
		for (int i = 0; i < options.length; i++)
			if (item.equals(options[i]))
				return i;

		return -1;
	}

	/**
	 * @return The option strings.
	 */
	public String[] getOptions() {
		return options;
	}

	/**
	 * @return An array of integers representing the indices of the items in the
	 *         list that cannot be unselected.
	 */
	public int[] getRequiredIndexes() {
		return requiredIndices;
	}

	/**
	 * @return The index of the selected item (applies only if multiple
	 *         selections are not allowed)
	 */
	public int getSelectedIndex() {
		int[] selectedIndexes = getSelectedIndexes();
		if (selectedIndexes.length > 0)
			return selectedIndexes[0];
		else
			return -1;
	}

	/**
	 * @return The indices of the selected items.
	 */
	public int[] getSelectedIndexes() {
		// With a live AWT UI the widgets hold the truth, so every read also replaces the stored
		// array.
		if (initialized && !isConsole)
			selectedIndexes = getUISelectedIndexes();

		return selectedIndexes;
	}

	/**
	 * @return The selected item string (applies only if multiple selections are
	 *         not allowed)
	 */
	public String getSelectedItem() {
		int selectedIndex = getSelectedIndex();
		// An empty options array or no selection gives null.
		if (options.length > 0 && selectedIndex != -1)
			return options[selectedIndex];
		else
			return null;
	}

	/**
	 * @return The selected item strings.
	 */
	public String[] getSelectedItems() {
		int[] selectedIndexes = getSelectedIndexes();
		String[] items = new String[selectedIndexes.length];

		for (int i = 0; i < selectedIndexes.length; i++)
			items[i] = options[selectedIndexes[i]];

		return items;
	}

	/*
	 * Create the table data for the console UI.
	 */
	private Vector getTableData() {
		Vector tableData = new Vector();
		Vector rowData = null;

		for (int i = 0; i < options.length; i++) {
			rowData = new Vector();
			// Each console row is "[X]" or "[ ]", the 1-based number, a dash and the option text.
			rowData.addElement(isSelectedIndex(i) ? "[X]" : "[ ]");
			rowData.addElement(String.valueOf(i + 1));
			rowData.addElement("-");
			rowData.addElement(options[i]);
			tableData.addElement(rowData);
		}

		return tableData;
	}

	/**
	 * @return An array of integers representing the indices of the selected
	 *         items.
	 */
	public int[] getUISelectedIndexes() {
		switch (getComponentType()) {
		case DROP_DOWN_TYPE:
			// Choice.getSelectedIndex returns -1 when the drop-down has no items; that is no
			// selection.
			return choiceComponent.getSelectedIndex() == -1 ? new int[0] : new int[] { choiceComponent.getSelectedIndex() };
		case CHECKBOX_TYPE:
		case RADIO_BUTTON_TYPE:
			int size = checkboxComponent.length;
			Vector selectedItems = new Vector();
			for (int i = 0; i < size; i++) {
				if (checkboxComponent[i].getState()) {
					selectedItems.addElement(new Integer(i));
					// In single-selection mode only the first checked box is reported, even if
					// checkbox mode let several be ticked.
					if (!isMultipleSelection())
						break; // only one selection allowed
				}
			}

			int[] indexes = new int[selectedItems.size()];
			for (int i = 0; i < selectedItems.size(); i++)
				indexes[i] = ((Integer) selectedItems.elementAt(i)).intValue();
			return indexes;
		case LIST_TYPE:
			if (isMultipleSelection())
				return listComponent.getSelectedIndexes();
			else
				return listComponent.getSelectedIndex() == -1 ? new int[0] : new int[] { listComponent.getSelectedIndex() };
		default:
			return selectedIndexes;
		}

	}

	/*
	 * Perform initialization on a checkbox component.
	 */
	private void initializeCheckboxComponents(int componentType) {
		pane.setLayout(new ColumnLayout());
		pane.removeAll();

		// The group is only passed to radio buttons, which makes them mutually exclusive; plain
		// checkboxes stay independent.
		group = new CheckboxGroup(); // this group is empty for checkbox type
		// components
		String[] options = getOptions();
		int count = options.length;
		checkboxComponent = new Checkbox[count];
		for (int i = 0; i < count; i++) {
			if (componentType == RADIO_BUTTON_TYPE)
				checkboxComponent[i] = new Checkbox(options[i], group, false);
			else
				checkboxComponent[i] = new Checkbox(options[i]);
			pane.add(checkboxComponent[i], new ColumnConstraints(1, 1));
		}

		// Every call adds this as a listener again to freshly made checkboxes, so old ones are not
		// double-registered.
		refreshCheckboxListeners();

	}

	/*
	 * Perform any initialization routines on this component. This method is
	 * called from createComponentUI()
	 */
	private void initializeComponents() {
		pane.removeAll();
		int count = getOptions().length;
		String[] options = getOptions();
		// refreshOptions loops up to componentCount, so it must match the option count.
		componentCount = count;

		// This lays out the components differently for
		// different component types
		switch (getComponentType()) {
		case DROP_DOWN_TYPE:
			pane.setLayout(new FlowLayout(FlowLayout.LEFT));
			choiceComponent.removeAll();
			for (int i = 0; i < count; i++)
				choiceComponent.addItem(options[i]);
			pane.add(choiceComponent);
			// register component on as listener
			choiceComponent.addItemListener(this);
			break;
		case CHECKBOX_TYPE:
			initializeCheckboxComponents(CHECKBOX_TYPE);
			break;
		case RADIO_BUTTON_TYPE:
			initializeCheckboxComponents(RADIO_BUTTON_TYPE);
			break;
		case LIST_TYPE:
			pane.setLayout(new BorderLayout());
			listComponent.removeAll();
			listComponent.setMultipleMode(isMultipleSelection());
			listComponent.addItemListener(this);
			for (int i = 0; i < count; i++)
				listComponent.add(options[i]);

			pane.add(listComponent);
			break;

		}
	}

	/**
	 * Determine if this <code>ChoiceComponent</code> allows multiple
	 * selections.
	 * 
	 * @return True if multiple selections are enabled, false otherwise.
	 */
	public boolean isMultipleSelection() {
		return isMultipleSelection;
	}

	/*
	 * Test whether the option at "index" is required or not.
	 */
	private boolean isRequiredIndex(int index) {
		for (int i = 0; i < requiredIndices.length; i++)
			if (requiredIndices[i] == index)
				return true;

		return false;
	}

	/**
	 * @param index
	 *            The selection index.
	 * @return true if the item at given index is selected, otherwise false
	 */
	public boolean isSelectedIndex(int index) {
		if (isMultipleSelection())
		// test if item at index is in the selected indexes array
		{
			int[] selectedIndexes = getSelectedIndexes();
			for (int i = 0; i < selectedIndexes.length; i++)
				if (index == selectedIndexes[i])
					return true;

			return false;
		} else {
			// test if item at index is the selected index
			if (getSelectedIndex() == index)
				return true;
			else
				return false;
		}
	}

	/*
	 * Listen for selections/deselections of options.
	 */
	public void itemStateChanged(ItemEvent evt) {
		boolean selected = evt.getStateChange() == ItemEvent.SELECTED ? true : false;
		String item = null;
		// List events carry the item index as an Integer while Choice and Checkbox events carry
		// the label, so the label is looked up by index here.
		if (evt.getSource() == listComponent)
			item = listComponent.getItem(((Integer) evt.getItem()).intValue());
		else
			item = (String) evt.getItem();
		// The index comes from a label match, so with duplicate option strings it is the first
		// match and -1 if none.
		ChoiceComponentEvent ce = new ChoiceComponentEvent(this, item, getItemIndex(item), selected);
		for (int i = 0; i < listeners.size(); i++)
			((ChoiceComponentListener) listeners.elementAt(i)).choiceComponentStateChanged(ce);
	}

	private void refreshCheckboxListeners() {
		for (int i = 0; i < checkboxComponent.length; i++)
			checkboxComponent[i].addItemListener(this);
	}

	/**
	 * Refresh the state of an array of components.
	 * 
	 * @param indexes
	 *            An array of integers indicating the items that should be
	 *            selected.
	 * @see #refreshComponentsState
	 */
	public void refreshComponentActiveState(int[] indexes) {
		refreshComponentsState(indexes);
	}

	/**
	 * Refresh the state of an array of components.
	 * 
	 * @param indexes
	 *            An array of integers indicating the items that should be
	 *            selected.
	 */
	private void refreshComponentsState(int[] indexes) {
		if (initialized && !isConsole) {
			// Clear first so items left from the previous selection do not stay checked.
			clearComponentStates();
			switch (getComponentType()) {
			case DROP_DOWN_TYPE:
				if (indexes.length > 0)
					choiceComponent.select(indexes[0]);
				break;
			case CHECKBOX_TYPE:
				if (isMultipleSelection())
					for (int i = 0; i < indexes.length; i++)
						checkboxComponent[indexes[i]].setState(true);
				else if (indexes.length > 0)
					checkboxComponent[indexes[0]].setState(true);

				// mark any required components as inactive
				for (int i = 0; i < requiredIndices.length; i++)
					checkboxComponent[requiredIndices[i]].setEnabled(!isRequiredIndex(requiredIndices[i]));
				break;
			case RADIO_BUTTON_TYPE:
				if (indexes.length > 0)
					checkboxComponent[indexes[0]].setState(true);
				break;
			case LIST_TYPE:
				if (isMultipleSelection())
					for (int i = 0; i < indexes.length; i++)
						listComponent.select(indexes[i]);
				else if (indexes.length > 0)
					listComponent.select(indexes[0]);
				break;
			}
		}
	}

	/*
	 * Refresh the options displayed on the component.
	 */
	private void refreshOptions(String[] options) {
		if (initialized && !isConsole) {
			// remove all items from the components and add them
			// again, based on the new options
			switch (getComponentType()) {
			case DROP_DOWN_TYPE:
				// Options are reloaded into the existing widget, keeping its listeners; checkboxes
				// are instead rebuilt.
				choiceComponent.removeAll();
				for (int i = 0; i < this.componentCount; i++)
					choiceComponent.addItem(options[i]);
				break;
			case CHECKBOX_TYPE:
			case RADIO_BUTTON_TYPE:
				initializeCheckboxComponents(getComponentType());
				break;
			case LIST_TYPE:
				listComponent.removeAll();
				listComponent.setMultipleMode(isMultipleSelection());
				for (int i = 0; i < this.componentCount; i++)
					listComponent.add(options[i]);
				break;
			}

			// Invalidate then validate so the pane lays out the changed children.
			pane.invalidate();
			pane.validate();
		}
	}

	/*
	 * Update the selectedIndexList element (based on the values in
	 * selectedIndexes).This allows many selection observers to synchronize and
	 * update their views.
	 */
	private void refreshSelectedIndexList() {
		String[] options = getOptions();
		selectedIndexList.removeAllElements();

		if (isMultipleSelection()) {
			int[] selectedIndexes = getSelectedIndexes();
			for (int i = 0, index; i < selectedIndexes.length; i++) {
				index = selectedIndexes[i];
				if (index < 0 && index >= options.length)
					continue;
				else if (!selectedIndexList.contains(new Integer(index)))
					selectedIndexList.addElement(new Integer(index));
			}
		} else {
			int selectedIndex = getSelectedIndex();
			// Index -1 from getSelectedIndex passes this test and is added, so the list may hold
			// -1.
			if (selectedIndex < 0 && selectedIndex >= options.length)
				;
			else
				selectedIndexList.addElement(new Integer(selectedIndex));
		}
	}

	/**
	 * Remove a listener from this component.
	 * 
	 * @param listener
	 *            The listener.
	 * @see #addChoiceComponentListener
	 */
	public void removeChoiceComponentListener(ChoiceComponentListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Set the <code>ChoiceComponent</code> type
	 * 
	 * @param componentType
	 *            The desired component type.
	 */
	public void setComponentType(int componentType) {
		if (componentType < RADIO_BUTTON_TYPE && componentType > LIST_TYPE) {
			throw new IllegalArgumentException("Invalid component type " + componentType);
		}

		this.componentType = componentType;
	}

	/**
	 * Set whether or not the console interaction with this component may be
	 * ended.
	 */
	public void setContinue(boolean canContinue) {
		this.canContinue = canContinue;
	}

	/**
	 * Set whether or not multiple selections are allowed.
	 * 
	 * @param isMultipleSelection
	 *            Set to true to allow multiple selections, false otherwise.
	 * @see #isMultipleSelection
	 */
	public void setMultipleSelection(boolean isMultipleSelection) {
		this.isMultipleSelection = isMultipleSelection;
	}

	/**
	 * Set the options from which the user can select.
	 * 
	 * @param options
	 *            The option strings.
	 */
	public void setOptions(String[] options) {
		// options must be non-null; its length becomes componentCount before the widgets are
		// refreshed.
		this.options = options;
		this.componentCount = options.length;
		refreshOptions(options);
	}

	/**
	 * Set the item indices in the list that can't be unselected.
	 * 
	 * @param requiredIndices
	 *            An array of integers indicating the items that should be
	 *            required.
	 */
	public void setRequiredIndexes(int[] requiredIndices) {
		this.requiredIndices = requiredIndices;
	}

	/**
	 * Set the selected option index.
	 * 
	 * @param index
	 *            An integer indicating the item that should be selected.
	 */
	public void setSelectedIndex(int index) {
		setSelectedIndexes(new int[] { index });
	}

	/**
	 * Set the selected option indexes.
	 * 
	 * @param selectedIndexes
	 *            An array of integers indicating the items that should be
	 *            selected.
	 */
	public void setSelectedIndexes(int[] selectedIndexes) {
		this.selectedIndexes = selectedIndexes;

		selectedIndexList.removeAllElements();

		// remove any redundant array elements
		for (int i = 0; i < this.selectedIndexes.length; i++) {
			if (!selectedIndexList.contains(new Integer(selectedIndexes[i])))
				selectedIndexList.addElement(new Integer(selectedIndexes[i]));
		}

		// Pushes the new selection into the widgets when they are live; in console mode it only
		// updates the stored state.
		refreshComponentsState(selectedIndexes);
	}

	/*
	 * Determine if each selection will affect the list or if they should be
	 * added together (like checkbox selections).
	 */
	private void updateSelectedIndex(int index) {
		refreshSelectedIndexList();
		// In single-selection mode picking the current item leaves it selected; picking another
		// replaces it.
		if (selectedIndexList.contains(new Integer(index)))
		// option at index in list - it needs to be removed
		{
			if (isMultipleSelection())
				selectedIndexList.removeElement(new Integer(index));
		} else // option at index needs to be added to the list
		{
			if (!isMultipleSelection())
				selectedIndexList.removeAllElements();

			selectedIndexList.addElement(new Integer(index));
		}

		updateSelectedIndexes();

		// tell observers than one of the selections has changed
		ChoiceComponentEvent cce = new ChoiceComponentEvent(this, options[index], index, isSelectedIndex(index));
		for (int i = 0; i < listeners.size(); i++)
			((ChoiceComponentListener) listeners.elementAt(i)).choiceComponentStateChanged(cce);
	}

	/*
	 * Update the selectedIndexes variable.
	 */
	private void updateSelectedIndexes() {
		Enumeration enumeration = selectedIndexList.elements();
		int[] indexes = new int[selectedIndexList.size()];
		int i = 0;

		while (enumeration.hasMoreElements()) {
			Integer e = (Integer) enumeration.nextElement();
			indexes[i++] = e.intValue();
		}

		// Goes through setSelectedIndexes so the list is rebuilt and the widgets refreshed in one
		// path.
		setSelectedIndexes(indexes);
	}
}
