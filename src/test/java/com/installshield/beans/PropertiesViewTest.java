/*
 * Drives PropertiesView over a ProductFeature without showing any window. The view takes its rows
 * from a StandardPropertyFilter, which shows none until it is given the editor's BeanInfo, and
 * edits made through the table model go into the bean itself.
 */
package com.installshield.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductFeature;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Test;

/**
 * The property sheet over a product bean, without a screen: the filter's rows and a write of a
 * String property through the table model.
 */
public class PropertiesViewTest {

	@Test
	public void showsVisiblePropertiesAndWritesTextToTheBean() throws Exception {
		ProductFeature bean = new ProductFeature();
		bean.setInstallLocation("hub");
		BeanEditor editor = new BeanEditor(bean);
		StandardPropertyFilter filter = new StandardPropertyFilter();
		PropertiesView view = new PropertiesView(editor, filter);
		// Before the filter has a BeanInfo, the view lists no rows.
		assertEquals(0, view.getPropertyCount());

		filter.setBeanInfo(editor.getBeanInfo());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getPropertyCount(); i++) {
			names.add(view.getPropertyName(i));
		}
		assertTrue(names.contains("beanId"));
		assertTrue(names.contains("installLocation"));
		assertFalse(names.contains("displayName"));   // hidden in ProductBeanBeanInfo

		int row = names.indexOf("installLocation");
		// The table is the view's first child component, and column 1 holds the property value.
		TableModel model = ((JTable)view.getComponent(0)).getModel();
		assertEquals("hub", model.getValueAt(row, 1));
		assertTrue(model.isCellEditable(row, 1));
		// Writing through the model calls the bean's setter, as the getter then shows.
		model.setValueAt("supplier", row, 1);
		assertEquals("supplier", bean.getInstallLocation());
	}

	@Test
	public void emptyViewClearsItsSelectionAndADisabledTableEditsNothing() throws Exception {
		BeanEditor editor = new BeanEditor(new ProductFeature());
		StandardPropertyFilter filter = new StandardPropertyFilter();
		PropertiesView view = new PropertiesView(editor, filter);
		// Clearing the selection on a view that has no rows must not throw.
		view.setSelectedProperty(null);

		filter.setBeanInfo(editor.getBeanInfo());
		int row = 0;
		// The row is looked up by name because the filter decides the order.
		while (!view.getPropertyName(row).equals("installLocation"))
			row++;
		JTable table = (JTable)view.getComponent(0);
		assertTrue(table.isCellEditable(row, 1));
		table.setEnabled(false);
		assertFalse(table.isEnabled());
		// Disabling the table makes the value cell read-only, though the same cell was editable
		// just before.
		assertFalse(table.isCellEditable(row, 1));
	}
}
