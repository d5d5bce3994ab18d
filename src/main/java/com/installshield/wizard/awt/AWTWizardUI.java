/*
 * Builds and drives the graphical wizard window. initialize loads the images, shows the optional
 * splash and opens the frame. The wizard then calls currentBeanChanged for each bean, and
 * runnableBeanStarted and runnableBeanStopped around the beans that run. For a panel, the wizard
 * thread blocks in waitForUser until a button handler stores an action through userActed; this
 * object's monitor guards that handover. While a bean runs, a daemon ProgressForwarder polls the
 * bean's state and passes each change to the renderer under progressLock, which
 * runnableBeanStopped also takes to clear that renderer.
 */
package com.installshield.wizard.awt;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.Progress;
import com.installshield.util.PropertyUtils;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.AbstractCancelableProgressRenderer;
import com.installshield.wizard.ExitCodes;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.RunnableWizardBean;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardEvent;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.WizardUICursorManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.Vector;

/**
 * The graphical wizard interface, named "awt": a frame that shows the current panel under its
 * description, with Back, Next (Finish on the last panel) and Cancel, and the progress of the
 * beans that run in between.
 * <p>
 * The wizard thread calls {@link #currentBeanChanged}; for a panel it waits there until the user
 * moves on, so the panels' hooks and dialogs run on the wizard thread while the event thread
 * stays free to paint.
 */
public class AWTWizardUI implements WizardUI, WizardUICursorManager {

	/**
	 * Resource bundle that LocalizedStringResolver reads for the fixed texts of this interface.
	 */
	private static final String WR = "com.installshield.wizard.i18n.WizardResources";

	/**
	 * Actions handed from the button handlers to the waiting wizard thread; NONE means no answer
	 * has come yet.
	 */
	private static final int NONE = 0;
	private static final int NEXT = 1;
	private static final int BACK = 2;
	private static final int EXIT = 3;

	// bean properties
	private String name = "awt";
	private Image wizardImage = null;
	private String wizardImageSource = null;
	/**
	 * 1 to 4 pick the left, top, right or bottom side; createFrame puts the image on the left side
	 * for any other value.
	 */
	private int wizardImageOrientation = 1;
	private String splashImageSource = null;
	/**
	 * Milliseconds; showSplash skips the splash when this is zero or less.
	 */
	private int splashDuration = 2000;
	private Image wizardIcon = null;
	private String wizardIconSource = null;
	private int width = 600;
	private int height = 440;
	private String defaultFont = null;
	private String backgroundColor = null;
	private String foregroundColor = null;
	private int navigationControllerType = 0;
	private int layout = 0;
	private Image splashImage = null;

	private Wizard wizard;
	/**
	 * Only stored and returned here, through setStopped and isStopped.
	 */
	private boolean stopped = false;

	/** The frame built here. */
	private Frame wizardFrame;
	/** The frame dialogs and cursors go to; InstallAction swaps it while billboards show. */
	private Frame frame;
	private FlowLabel heading;
	private Panel body;
	private Button backButton, nextButton, cancelButton;

	/** Panels shown since the last action, oldest first: Back can go only to these. */
	private final Vector history = new Vector();
	/**
	 * Direction of the last move, so that a panel refusing entry is skipped the same way: after
	 * Back the wizard keeps going back, after Next it keeps going forward.
	 */
	private boolean goingBack = false;
	/**
	 * pendingAction and waitingForUser are read and written only under this object's monitor;
	 * userActed accepts a click only while waitingForUser is set and no action is pending, so a
	 * second click before the wizard thread wakes is dropped.
	 */
	private int pendingAction = NONE;
	private boolean waitingForUser = false;

	/**
	 * Volatile because cancelPressed and CancelHandler read it from listener threads while the
	 * wizard thread sets and clears it.
	 */
	private volatile RunnableWizardBean runningBean;
	/**
	 * Set only while a bean's progress is shown; a ProgressForwarder returns as soon as this no
	 * longer holds its own renderer.
	 */
	private ProgressRenderer renderer;
	private final Object progressLock = new Object();

	// ---- WizardUI

	public void initialize(Wizard wizard) {
		// Stored first because loadImage and resolve read the wizard.
		this.wizard = wizard;
		// An image that was set directly takes precedence; its source is loaded only when no image
		// was set.
		if (wizardImage == null)
			wizardImage = loadImage(wizardImageSource);
		if (wizardIcon == null)
			wizardIcon = loadImage(wizardIconSource);
		if (splashImage == null)
			splashImage = loadImage(splashImageSource);
		// Blocks the calling thread for the splash duration before the frame is built.
		showSplash();
		createFrame();
		// This heading shows until the first bean replaces it.
		heading.setText(LocalizedStringResolver.resolve(WR, "AWTWizardUI.initializeWizard"));
		wizardFrame.setVisible(true);
	}

	public boolean currentBeanChanged(WizardEvent event) {
		WizardBean bean = event.getWizard().getCurrentBean();
		// Any other bean empties the history, so that Back on the next panel cannot cross it, and
		// all buttons stay off; false is returned for such a bean, true once a panel has been
		// handled.
		if (!(bean instanceof WizardPanel)) {
			// beans run by the wizard listener: no way back over them
			history.removeAllElements();
			setButtons(false, false, false);
			return false;
		}

		WizardPanel panel = (WizardPanel)bean;
		WizardBeanEvent evt = new WizardBeanEvent(event, this);
		// A panel that declines entry is never shown; the wizard is moved on in the current
		// direction and true is returned because that move is already requested.
		if (!panel.queryEnter(evt)) {
			if (goingBack)
				wizard.previous();
			else
				wizard.next();
			return true;
		}

		panel.createPanelUI(evt);
		// Coming back to a panel already in the history cuts off everything after it. For example,
		// history [A, B, C] and Back to B leaves [A, B]. Back is enabled only while more than one
		// panel remains.
		int index = history.indexOf(panel);
		if (index >= 0)
			history.setSize(index + 1);
		else
			history.addElement(panel);
		showPanel(panel);
		panel.entered(evt);
		// Clears a wait cursor that may remain from the bean before this panel.
		setDefaultCursor();

		// Loops only when queryExit refuses Next: the panel stays and the buttons are enabled
		// again.
		while (true) {
			// listen before enabling the buttons, so that no early click is lost
			expectUser();
			setButtons(history.size() > 1, true, true);
			int action = waitForUser();
			setButtons(false, false, false);
			if (action == NEXT) {
				if (!panel.queryExit(evt))
					continue;
				panel.exited(evt);
				// exited and execute run on this thread before the wizard is told to move.
				panel.execute(evt);
				goingBack = false;
				wizard.next();
			}
			else if (action == BACK) {
				// Back needs no queryExit. Any action other than NEXT and BACK can only be EXIT,
				// from cancelPressed, and ends the wizard with USER_EXITED.
				goingBack = true;
				wizard.previous();
			}
			else
				wizard.exit(ExitCodes.USER_EXITED, null);
			return true;
		}
	}

	public void runnableBeanStarted(RunnableWizardBean bean) {
		// Set first so that cancelPressed treats Cancel as cancelling this bean rather than as
		// exiting.
		runningBean = bean;
		ProgressRenderer r = bean.getProgressRendererImpl(AWTProgressRenderer.class);
		// Only an AWT renderer is shown. For any other result, null included, the body keeps its
		// last content and no progress is forwarded.
		if (r instanceof AWTProgressRenderer) {
			// builds the renderer's components (and InstallAction's billboards) before the bean runs
			r.setCancelable(bean.isCancelable());
			showBody(resolve(bean.getDisplayName()), ((AWTProgressRenderer)r).getComponent());
			if (r instanceof AbstractCancelableProgressRenderer)
				((AbstractCancelableProgressRenderer)r).addCancelListener(new CancelHandler(bean));
			r.startProgress();
			// Assigned before the forwarder starts, since the forwarder returns at once when
			// renderer holds something else.
			renderer = r;
			new ProgressForwarder(bean, r).start();
		}
		// While the bean runs, Back and Next are off and Cancel is enabled only for a cancelable
		// bean.
		setButtons(false, false, bean.isCancelable());
	}

	public void runnableBeanStopped(RunnableWizardBean bean) {
		ProgressRenderer r;
		// Clearing renderer under progressLock makes the forwarder return on its next pass, and
		// this final update cannot interleave with one of its updates.
		synchronized (progressLock) {
			r = renderer;
			renderer = null;
			runningBean = null;
			// the last state: the renderer learns that the operation ended
			if (r != null)
				r.updateProgress(snapshot(bean.getState()));
		}
		// endProgress runs outside the lock, once the forwarder can no longer send updates.
		if (r != null)
			r.endProgress();
		setButtons(false, false, false);
	}

	public UserInputResponse userInputRequested(UserInputRequest request) throws WizardException {
		Object[] options = request.getOptions();
		// With no options the request is only a message with an OK button, and the default choice
		// comes back.
		if (options == null) {
			// a message
			new MessageDialog(getFrame(), request.getPrompt(), request.getTitle(),
				new String[] { "*" + LocalizedStringResolver.resolve(WR, "ok") }).setVisible(true);
			return new UserInputResponse(request.getDefaultChoice());
		}
		String[] labels = new String[options.length];
		// The label equal to the default choice gets a leading "*", the same prefix the other
		// dialogs here put on their first button.
		for (int i = 0; i < options.length; i++) {
			labels[i] = String.valueOf(options[i]);
			if (options[i] != null && options[i].equals(request.getDefaultChoice()))
				labels[i] = "*" + labels[i];
		}
		MessageDialog dialog = new MessageDialog(getFrame(), request.getPrompt(), request.getTitle(), labels);
		dialog.setVisible(true);
		int result = dialog.getResult();
		// A non-negative result is taken as an index into options; any negative result falls back
		// to the default choice.
		return new UserInputResponse(result >= 0 ? options[result] : request.getDefaultChoice());
	}

	/**
	 * Asks only when it must. The platform locale wins when it is available, and a single locale
	 * is taken as it is. Otherwise the user picks from the display names; the first name is
	 * marked, and the first locale is also used when the dialog's result is negative.
	 */
	public Locale getDefaultLocale(Locale[] availableLocales, Locale platformDefaultLocale) {
		if (availableLocales == null || availableLocales.length == 0)
			return platformDefaultLocale;
		for (int i = 0; i < availableLocales.length; i++)
			if (availableLocales[i].equals(platformDefaultLocale))
				return platformDefaultLocale;
		if (availableLocales.length == 1)
			return availableLocales[0];
		String[] labels = new String[availableLocales.length];
		for (int i = 0; i < labels.length; i++)
			labels[i] = (i == 0 ? "*" : "") + availableLocales[i].getDisplayName();
		MessageDialog dialog = new MessageDialog(getFrame(),
			LocalizedStringResolver.resolve(WR, "AWTWizardUI.selectLanguage"), "", labels);
		dialog.setVisible(true);
		return availableLocales[Math.max(dialog.getResult(), 0)];
	}

	public void destroy() {
		if (wizardFrame != null) {
			wizardFrame.dispose();
			wizardFrame = null;
		}
	}

	public Wizard getWizard() {
		return wizard;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// ---- WizardUICursorManager

	public void setWaitCursor() {
		// Acts on frame, which may have been swapped through setFrame, and does nothing before
		// createFrame.
		if (frame != null)
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setDefaultCursor() {
		if (frame != null)
			frame.setCursor(Cursor.getDefaultCursor());
	}

	// ---- frame

	/**
	 * Returns the frame that dialogs should use as parent: the wizard frame, or the window that
	 * stands in for it.
	 */
	public Frame getFrame() {
		return frame;
	}

	/**
	 * Changes only the frame that {@link #getFrame()} returns; the wizard frame itself is left as
	 * it is.
	 */
	public void setFrame(Frame frame) {
		this.frame = frame;
	}

	/**
	 * Builds the frame and points frame at it. heading, body and the buttons exist only after this
	 * runs, and showBody and setButtons use them.
	 */
	private void createFrame() {
		wizardFrame = new Frame(LocalizedStringResolver.resolve(WR, "wizard.frame.title",
			new String[] { LocalizedStringResolver.resolve(WR, "installer") }));
		frame = wizardFrame;
		if (wizardIcon != null)
			wizardFrame.setIconImage(wizardIcon);
		// Without a font property the frame uses Dialog, plain, 12 points; the heading below takes
		// the same face in bold, 2 points larger.
		wizardFrame.setFont(defaultFont != null ? Font.decode(defaultFont) : new Font("Dialog", Font.PLAIN, 12));
		// When the color text cannot be read, the frame's current background is passed as the
		// fallback.
		if (backgroundColor != null)
			wizardFrame.setBackground(PropertyUtils.createColor(backgroundColor, wizardFrame.getBackground()));
		else
			wizardFrame.setBackground(Color.lightGray);
		if (foregroundColor != null)
			wizardFrame.setForeground(PropertyUtils.createColor(foregroundColor, Color.black));
		wizardFrame.setLayout(new BorderLayout());

		Panel main = new InsetsPanel(10, 10, 0, 10);
		main.setLayout(new BorderLayout(0, 10));
		heading = new FlowLabel(" ");
		heading.setFont(new Font(wizardFrame.getFont().getName(), Font.BOLD, wizardFrame.getFont().getSize() + 2));
		main.add(heading, BorderLayout.NORTH);
		body = new Panel(new BorderLayout());
		main.add(body, BorderLayout.CENTER);
		wizardFrame.add(main, BorderLayout.CENTER);

		if (wizardImage != null) {
			ImagePanel image = new ImagePanel();
			image.setImage(wizardImage);
			String[] sides = { BorderLayout.WEST, BorderLayout.NORTH, BorderLayout.EAST, BorderLayout.SOUTH };
			// For example, orientation 3 gives index 2, EAST; 0 or 5 gives index 0, WEST.
			int side = wizardImageOrientation >= 1 && wizardImageOrientation <= 4 ? wizardImageOrientation - 1 : 0;
			wizardFrame.add(image, sides[side]);
		}

		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT, 8, 10));
		backButton = new Button(LocalizedStringResolver.resolve(WR, "back"));
		nextButton = new Button(LocalizedStringResolver.resolve(WR, "next"));
		cancelButton = new Button(LocalizedStringResolver.resolve(WR, "cancel"));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		wizardFrame.add(buttons, BorderLayout.SOUTH);
		// All buttons stay off until the first panel arrives.
		setButtons(false, false, false);

		// Back and Next only record the action through userActed, which ignores a click while no
		// panel is waiting.
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				userActed(BACK);
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				userActed(NEXT);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelPressed();
			}
		});
		// Closing the window acts like Cancel.
		wizardFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelPressed();
			}
		});

		// Centered on the screen: with a 1024 by 768 screen and the default 600 by 440 size, the
		// frame goes to (212, 164). A frame larger than the screen is placed at 0 rather than at a
		// negative position.
		wizardFrame.setSize(width, height);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		wizardFrame.setLocation(Math.max((screen.width - width) / 2, 0), Math.max((screen.height - height) / 2, 0));
	}

	private void showPanel(WizardPanel panel) {
		// Finish shows when the iterator finds no qualifying bean after this panel. The iterator
		// checks activity and conditions as it runs, so this is worked out each time a panel is
		// shown.
		boolean last = wizard.getIterator().getNext(panel) == wizard.getIterator().end();
		nextButton.setLabel(LocalizedStringResolver.resolve(WR, last ? "finish" : "next"));
		showBody(resolve(panel.getDescription()), panel.getContentPane());
	}

	private void showBody(String title, Component content) {
		// A single space keeps the heading's line when the title is null or empty.
		heading.setText(title == null || title.length() == 0 ? " " : title);
		body.removeAll();
		if (content != null)
			body.add(content, BorderLayout.CENTER);
		// The whole frame is validated so that the heading's new height and the new content are
		// laid out together.
		wizardFrame.validate();
		body.repaint();
	}

	private void setButtons(boolean back, boolean next, boolean cancel) {
		backButton.setEnabled(back);
		nextButton.setEnabled(next);
		cancelButton.setEnabled(cancel);
	}

	// ---- the user's answers

	private synchronized void expectUser() {
		// Clears any stale action and opens the window for clicks; it runs before the buttons are
		// enabled.
		pendingAction = NONE;
		waitingForUser = true;
	}

	/**
	 * wait() releases the monitor so that userActed can store the action. The loop goes back to
	 * waiting after a spurious wakeup or an interrupt. The finally closes the window, so later
	 * clicks are dropped until expectUser runs again.
	 */
	private synchronized int waitForUser() {
		try {
			while (pendingAction == NONE) {
				try {
					wait();
				}
				catch (InterruptedException e) {
					// keep waiting
				}
			}
			return pendingAction;
		}
		finally {
			waitingForUser = false;
		}
	}

	private synchronized void userActed(int action) {
		// notifyAll wakes the wizard thread blocked in waitForUser.
		if (waitingForUser && pendingAction == NONE) {
			pendingAction = action;
			notifyAll();
		}
	}

	/**
	 * On a panel: asks whether to exit. While a bean runs: asks whether to cancel it.
	 */
	private void cancelPressed() {
		// Copies the volatile field once, so the check and the use see the same bean. With no bean
		// running, the exit question appears only while a panel waits; otherwise Cancel does
		// nothing.
		RunnableWizardBean bean = runningBean;
		if (bean != null) {
			if (bean.isCancelable())
				new CancelHandler(bean).cancelPerformed();
		}
		else if (isWaitingForUser() && confirm(LocalizedStringResolver.resolve(WR, "AWTWizardUI.wantToExit")))
			userActed(EXIT);
	}

	private synchronized boolean isWaitingForUser() {
		return waitingForUser;
	}

	private boolean confirm(String question) {
		MessageDialog dialog = new MessageDialog(getFrame(), question, wizardFrame.getTitle(),
			new String[] { "*" + LocalizedStringResolver.resolve(WR, "yes"), LocalizedStringResolver.resolve(WR, "no") });
		dialog.setVisible(true);
		// Yes is the first label, so only result 0 counts as Yes; every other result counts as No.
		return dialog.getResult() == 0;
	}

	// ---- progress

	/**
	 * A copy of the progress with empty texts in place of missing ones.
	 */
	private static Progress snapshot(Progress p) {
		// The values are read once, so the copy does not follow the bean's later state. Null texts
		// become empty strings, so neither the forwarder's comparison key nor the renderer gets
		// null.
		final int percent = p.getPercentComplete();
		final String description = p.getStatusDescription() != null ? p.getStatusDescription() : "";
		final String detail = p.getStatusDetail() != null ? p.getStatusDetail() : "";
		return new Progress() {
			public int getPercentComplete() {
				return percent;
			}

			public String getStatusDescription() {
				return description;
			}

			public String getStatusDetail() {
				return detail;
			}
		};
	}

	/**
	 * Hands every change of the bean's state to the renderer while the bean runs.
	 */
	private class ProgressForwarder extends Thread {
		private final RunnableWizardBean bean;
		private final ProgressRenderer r;

		ProgressForwarder(RunnableWizardBean bean, ProgressRenderer r) {
			// A daemon thread, so a forwarder still sleeping does not keep the virtual machine
			// running.
			super("progress of " + bean.getBeanId());
			setDaemon(true);
			this.bean = bean;
			this.r = r;
		}

		public void run() {
			String last = null;
			while (true) {
				// Each pass holds progressLock, so it cannot overlap the final update made in
				// runnableBeanStopped.
				synchronized (progressLock) {
					if (renderer != r)
						return;
					Progress p = snapshot(bean.getState());
					// The key joins both texts and the percent with newlines. An update goes to
					// the renderer only when the key differs from the last one, so an unchanged
					// state is not sent again every pass.
					String now = p.getStatusDescription() + "\n" + p.getStatusDetail() + "\n" + p.getPercentComplete();
					if (!now.equals(last))
						r.updateProgress(p);
					last = now;
				}
				try {
					// Polls every 100 milliseconds; an interrupt ends the thread.
					Thread.sleep(100);
				}
				catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Asks whether to cancel the running bean and cancels it on Yes.
	 */
	private class CancelHandler implements ActionListener {
		private final RunnableWizardBean bean;

		CancelHandler(RunnableWizardBean bean) {
			this.bean = bean;
		}

		public void actionPerformed(ActionEvent e) {
			cancelPerformed();
		}

		/**
		 * Returns without asking when another bean, or none, is running. It checks again after the
		 * question, since the bean may have ended while the dialog was open.
		 */
		void cancelPerformed() {
			if (runningBean != bean)
				return;
			// the bean may have ended while the question was open
			if (!confirm(LocalizedStringResolver.resolve(WR, "WizardAction.cancelOperation")) || runningBean != bean)
				return;
			try {
				// A bean that rejects the cancel leaves its run going, and the user gets a message
				// instead.
				bean.cancel();
			}
			catch (OperationRejectedException e) {
				new MessageDialog(getFrame(), LocalizedStringResolver.resolve(WR, "AWTWizardUI.cannotCancelOperation"),
					wizardFrame.getTitle(), new String[] { "*" + LocalizedStringResolver.resolve(WR, "ok") }).setVisible(true);
			}
		}
	}

	// ---- resources

	private String resolve(String s) {
		// Returns the string unchanged when it is null, before initialize, or when the wizard has
		// no services.
		if (s == null || wizard == null || wizard.getServices() == null)
			return s;
		return wizard.getServices().resolveString(s);
	}

	private Image loadImage(String source) {
		if (source == null || source.length() == 0)
			return null;
		// The MediaTracker waits until the image has fully loaded; a load error yields null, as
		// does any exception, which is logged as a warning when services exist.
		try {
			Image image = Toolkit.getDefaultToolkit().getImage(wizard.getResource(source));
			// The new Panel serves only as the component that MediaTracker requires.
			MediaTracker tracker = new MediaTracker(new Panel());
			tracker.addImage(image, 0);
			tracker.waitForAll();
			return tracker.isErrorAny() ? null : image;
		}
		catch (Exception e) {
			if (wizard.getServices() != null)
				wizard.getServices().logEvent(this, "wrn", e);
			return null;
		}
	}

	private void showSplash() {
		if (splashImage == null || splashDuration <= 0)
			return;
		// A Window needs an owner frame; this throwaway Frame is never made visible.
		Window splash = new Window(new Frame());
		ImagePanel image = new ImagePanel();
		image.setImage(splashImage);
		splash.add(image);
		splash.pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		splash.setLocation((screen.width - splash.getWidth()) / 2, (screen.height - splash.getHeight()) / 2);
		splash.setVisible(true);
		try {
			// initialize stays blocked for this sleep; an interrupt ends the splash early.
			Thread.sleep(splashDuration);
		}
		catch (InterruptedException e) {
			// show the wizard now
		}
		splash.dispose();
	}

	// ---- bean properties

	public Image getWizardImage() {
		return wizardImage;
	}

	public void setWizardImage(Image wizardImage) {
		this.wizardImage = wizardImage;
	}

	public String getWizardImageSource() {
		return wizardImageSource;
	}

	public void setWizardImageSource(String wizardImageSource) {
		this.wizardImageSource = wizardImageSource;
	}

	/**
	 * @return the side of the frame that shows the wizard image: 1 left, 2 top, 3 right, 4 bottom
	 */
	public int getWizardImageOrientation() {
		return wizardImageOrientation;
	}

	public void setWizardImageOrientation(int wizardImageOrientation) {
		this.wizardImageOrientation = wizardImageOrientation;
	}

	public String getSplashImageSource() {
		return splashImageSource;
	}

	public void setSplashImageSource(String splashImageSource) {
		this.splashImageSource = splashImageSource;
	}

	/**
	 * @return milliseconds the splash image is shown
	 */
	public int getSplashDuration() {
		return splashDuration;
	}

	public void setSplashDuration(int splashDuration) {
		this.splashDuration = splashDuration;
	}

	public Image getWizardIcon() {
		return wizardIcon;
	}

	public void setWizardIcon(Image wizardIcon) {
		this.wizardIcon = wizardIcon;
	}

	public String getWizardIconSource() {
		return wizardIconSource;
	}

	public void setWizardIconSource(String wizardIconSource) {
		this.wizardIconSource = wizardIconSource;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return a font as {@link Font#decode(String)} reads it, for example "Dialog-PLAIN-12"
	 */
	public String getDefaultFont() {
		return defaultFont;
	}

	public void setDefaultFont(String defaultFont) {
		this.defaultFont = defaultFont;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public int getNavigationControllerType() {
		return navigationControllerType;
	}

	public void setNavigationControllerType(int navigationControllerType) {
		this.navigationControllerType = navigationControllerType;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public Image getSplashImage() {
		return splashImage;
	}

	public void setSplashImage(Image splashImage) {
		this.splashImage = splashImage;
	}
}
