package com.installshield.beans;

import com.installshield.beans.editors.StringEditorUI;
import com.installshield.product.ProductTree;
import com.installshield.qjml.QJML;

import java.beans.PropertyChangeEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The property sheet editing the product bean (wstkProduct) of the example installer, read from
 * src/main/installer/wstk/product.xml. Each edit prints the bean's new value. Run from the
 * repository root after the build, on a display (or under xvfb-run):
 * <pre>java -cp target/classes:target/test-classes com.installshield.beans.PropertiesViewExample [property=value]</pre>
 * With property=value the example types the value into that property's cell, presses Enter
 * and exits.
 */
public class PropertiesViewExample {

public static void main(String[] args) throws Exception {
	// The parser class must be set before QJML.read.
	QJML.setParserClass("com.sun.xml.parser.Parser");
	ProductTree tree = (ProductTree)QJML.read(
		new File("src/main/installer/wstk/product.xml").toURI().toURL(), ProductTree.class);
	final BeanEditor editor = new BeanEditor(tree.getRoot()) {
		public void propertyChange(PropertyChangeEvent evt) {
			System.out.println(evt.getPropertyName() + " of the bean is now: " + valueOf(getBean(), evt.getPropertyName()));
		}
	};
	final StandardPropertyFilter filter = new StandardPropertyFilter();
	final PropertiesView view = new PropertiesView(editor, filter);
	// The view is built and shown on the event thread; invokeAndWait makes the frame exist before
	// any edit.
	SwingUtilities.invokeAndWait(new Runnable() {
		public void run() {
			// Until the filter has the BeanInfo the view shows no rows.
			filter.setBeanInfo(editor.getBeanInfo());
			JFrame frame = new JFrame(tree.getRoot().getBeanId() + " properties");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(new JScrollPane(view));
			frame.setSize(500, 450);
			frame.setVisible(true);
		}
	});
	if (args.length > 0) {
		// The argument must contain "="; only the first one splits, so the value may hold more.
		final String name = args[0].substring(0, args[0].indexOf('='));
		final String value = args[0].substring(args[0].indexOf('=') + 1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JTable table = (JTable)view.getComponent(0);
				for (int row = 0; row < view.getPropertyCount(); row++) {
					if (view.getPropertyName(row).equals(name)) {
						// Column 1 holds the values; the cast holds only where the editor is a
						// StringEditorUI.
						table.editCellAt(row, 1);
						StringEditorUI field = (StringEditorUI)table.getEditorComponent();
						field.setText(value);
						// Posting the action event is the Enter that commits the edit to the bean.
						field.postActionEvent();
					}
				}
			}
		});
		// Exits, because the open frame would keep the JVM running.
		System.exit(0);
	}
}

/**
 * Reads the named property of the bean; null if there is no such property or the read fails.
 */
static Object valueOf(Object bean, String name) {
	try {
		java.beans.PropertyDescriptor[] pds = java.beans.Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
		for (int i = 0; i < pds.length; i++) {
			if (pds[i].getName().equals(name)) {
				return BeanEditor.getPropertyValue(bean, pds[i]);
			}
		}
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	return null;
}
}
