package com.installshield.wizard.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.ExitCodes;
import com.installshield.wizard.Wizard;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The AWT wizard: two runs of the example installer in a child JVM whose {@link Driver} presses
 * the wizard's own buttons (these need a display; .ci/run runs them under xvfb-run), and the tree
 * of its feature panels.
 */
public class AWTWizardUITest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private String output;

	@Test
	public void nextThroughThePanelsInstallsTheChosenFeatures() throws Exception {
		// A JDK folder whose lib holds an empty tools.jar is enough for the JAVA_HOME panel to
		// accept it.
		File jdk = temp.newFolder("jdk", "lib").getParentFile();
		new File(jdk, "lib/tools.jar").createNewFile();
		File dest = new File(temp.getRoot(), "dest");
		// Steps in panel order. An empty directory name is tried first to reach the error dialog,
		// then the real folder; clicking Hub unchecks it, so no hub folder is installed.
		int status = runWizard(
			"click:I accept the terms of the license agreement.", "click:Next >",
			"see:Directory Name", "text:", "click:Next >", "see:Please specify a directory name.", "click:Ok",
			"text:" + dest, "click:Next >",
			"click:Next >",
			"click:Custom", "click:Next >",
			"click:Hub", "click:Next >",
			"see:JAVA_HOME", "text:" + jdk, "click:Next >",
			"click:No, do not launch the install routine for rpmspec", "click:Next >",
			"see:for a total size:", "click:Next >",
			"see:has successfully installed Brimerix WSTK.", "click:Finish");
		assertEquals(output, ExitCodes.NORMAL_EXIT, status);
		assertTrue(output, new File(dest, "requestor/README.txt").isFile());
		assertTrue(output, new File(dest, "supplier/README.txt").isFile());
		assertFalse(output, new File(dest, "hub").exists());

		// a second run into the same folder marks the installed features; Cancel, Yes ends it
		status = runWizard("see:already installed", "click:Next >",
			"click:I accept the terms of the license agreement.", "click:Next >",
			"text:" + dest, "click:Next >", "click:Next >", "click:Custom", "click:Next >",
			"click:Requestor (installed)", "click:Hub", "click:Supplier (installed)", "click:Cancel", "click:Yes");
		// Cancel then Yes ends with USER_EXITED, seen here as its low 8 bits.
		assertEquals(output, ExitCodes.USER_EXITED & 0xff, status);
	}

	@Test
	public void treeNodesWithoutIdsFindTheirChildParentAndPath() {
		AWTTreeNode root = new AWTTreeNode("root");
		root.addChild("a");
		root.addChild("b");
		AWTTreeNode b = (AWTTreeNode)root.getChildren().elementAt(1);
		b.addChild("c");
		AWTTreeNode c = (AWTTreeNode)b.getChildren().elementAt(0);
		// Names are set after the children are added; the tree path lists each name below the root
		// followed by "->".
		b.setName("b");
		c.setName("c");
		assertNull(root.getChild("x"));
		assertSame(b, root.getParent(root, c));
		assertEquals("b->c->", root.getTreePath(root, c));
	}

	/** Runs the example installer with the AWT wizard and the driver's steps; returns its exit status. */
	private int runWizard(String... steps) throws Exception {
		File root = temp.getRoot();
		File out = new File(root, "out");
		// The Driver runs in the child JVM with the test classes after the jar; user.home points
		// into the temp folder as well.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
			"-Dis.registry.dir=" + root, "-Duser.home=" + root, "-cp",
			new File("target/brimerix-setup.jar").getAbsolutePath() + File.pathSeparator
				+ new File("target/test-classes").getAbsolutePath(),
			Driver.class.getName()));
		command.addAll(Arrays.asList(steps));
		// Everything after "--" goes to the wizard; the default location differs from dest, so the
		// first run must type dest.
		command.addAll(Arrays.asList("--", "-awt", "-P", "wstkProduct.installLocation=" + new File(root, "default")));
		Process p = new ProcessBuilder(command).redirectOutput(out).redirectErrorStream(true).start();
		try {
			assertTrue("wizard did not end", p.waitFor(120, TimeUnit.SECONDS));
		}
		finally {
			// Always destroyed so a timed-out wizard cannot outlive the test, and the output is
			// read even when the wait fails.
			p.destroyForcibly();
			output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		}
		return p.exitValue();
	}

	/**
	 * Starts the wizard (which ends the JVM with its exit code) and performs the steps given before
	 * "--", each as soon as it can: "click:L" presses the showing, enabled button or checkbox
	 * labelled L; "text:V" puts V into the showing text field; "see:T" waits for a showing text
	 * that contains T. A step that cannot be done within 30 seconds ends the JVM with 99.
	 */
	public static class Driver {
		public static void main(String[] args) throws Exception {
			// With no "--", split is -1: every argument goes to the wizard and no steps run.
			int split = Arrays.asList(args).indexOf("--");
			final String[] wizardArgs = Arrays.copyOfRange(args, split + 1, args.length);
			// The wizard runs in its own thread because it ends the JVM itself; this thread only
			// drives it.
			new Thread(() -> Wizard.main(wizardArgs), "wizard").start();
			for (int i = 0; i < split; i++) {
				long end = System.currentTimeMillis() + 30000;
				// Each step splits at its first colon, so a value may hold colons, and is retried
				// every 100 ms until the 30 seconds run out.
				while (!perform(args[i].substring(0, args[i].indexOf(':')), args[i].substring(args[i].indexOf(':') + 1))) {
					if (System.currentTimeMillis() > end) {
						System.err.println("step not done: " + args[i]);
						System.exit(99);
					}
					Thread.sleep(100);
				}
				// The pause lets posted events be handled before the next step looks at the
				// windows.
				Thread.sleep(200);
			}
		}

		private static boolean perform(String kind, String value) throws Exception {
			for (Window w : Window.getWindows())
				if (w.isShowing() && perform(w, kind, value))
					return true;
			return false;
		}

		private static boolean perform(Component c, String kind, String value) throws Exception {
			if (!c.isShowing())
				return false;
			// Only enabled components whose label equals the value exactly.
			if (kind.equals("click") && c.isEnabled() && (c instanceof Button && value.equals(((Button)c).getLabel())
					|| c instanceof Checkbox && value.equals(((Checkbox)c).getLabel()))) {
				// the events a click makes, posted to the event queue as the peers post them
				AWTEvent e;
				if (c instanceof Button)
					e = new ActionEvent(c, ActionEvent.ACTION_PERFORMED, value);
				else {
					Checkbox box = (Checkbox)c;
					// The state is flipped here as a real click would do, before the ItemEvent
					// reports the new state.
					box.setState(!box.getState());
					e = new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, value, box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
				}
				// Posted rather than dispatched, so the listeners run on the event dispatch
				// thread.
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
				return true;
			}
			if (kind.equals("text") && c instanceof TextField && ((TextField)c).isEditable()) {
				((TextField)c).setText(value);
				return true;
			}
			// Any component with a public String getText() counts, and the value only has to be
			// contained in its text.
			if (kind.equals("see")) {
				Method getText = getTextMethod(c);
				// String.valueOf turns a null text into "null".
				if (getText != null && String.valueOf(getText.invoke(c)).contains(value))
					return true;
			}
			// Depth first in component order; the first match wins and is the only one acted on.
			if (c instanceof Container)
				for (Component child : ((Container)c).getComponents())
					if (perform(child, kind, value))
						return true;
			return false;
		}

		private static Method getTextMethod(Component c) {
			try {
				Method m = c.getClass().getMethod("getText");
				return m.getReturnType() == String.class ? m : null;
			}
			catch (NoSuchMethodException e) {
				return null;
			}
		}
	}
}
