package com.installshield.wizard.console;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.ExitCodes;
import com.installshield.wizard.RunnableWizardBean;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;
import com.installshield.wizardx.ui.AbstractUIComponent;

import java.util.Locale;
import java.util.Vector;

/**
 * Text-mode wizard interface: shows each panel at the terminal through its console hooks, then
 * asks where to go (Next, Previous, Cancel, Redisplay). Actions are left to the wizard listener.
 */
public class ConsoleWizardUI implements WizardUI {
	private static final String XR = "com.installshield.wizardx.i18n.WizardXResources";
	private static final String WR = "com.installshield.wizard.i18n.WizardResources";
	/**
	 * These numbers are the menu choices read by askNavigation; they must match the numbered
	 * entries of the localized navigation prompts.
	 */
	private static final int NEXT = 1;
	private static final int PREVIOUS = 2;
	private static final int CANCEL = 3;
	private static final int REDISPLAY = 4;
	private static final String RULE = "-------------------------------------------------------------------------------";

	private String name = "console";
	private Wizard wizard = null;
	private boolean stopped = false;
	/**
	 * The direction of the last move, so a panel that refuses entry is skipped the same way.
	 */
	private boolean goingBack = false;
	/**
	 * Panels shown since the last action, in order; Previous returns to the one before the last.
	 */
	private Vector shownPanels = new Vector();
	/**
	 * Panels whose consoleInitialize has run, so it runs only once per panel even when a panel is
	 * revisited.
	 */
	private Vector consoleInitialized = new Vector();

	public void initialize(Wizard wizard) {
		this.wizard = wizard;
		// Initializes TTYDisplay once, with the display the console components share.
		AbstractUIComponent.getTTYDisplay();
	}

	public boolean currentBeanChanged(WizardEvent event) {
		WizardBean bean = wizard.getCurrentBean();
		// Beans that are not panels are never shown here and return false.
		if (!(bean instanceof WizardPanel)) {
			// No going back past an action.
			if (bean instanceof RunnableWizardBean)
				shownPanels.removeAllElements();
			return false;
		}
		WizardPanel panel = (WizardPanel) bean;
		WizardBeanEvent beanEvent = new WizardBeanEvent(event, this);

		if (!panel.queryEnter(beanEvent)) {
			// Skipped in the direction of travel.
			if (goingBack)
				wizard.previous();
			else
				wizard.next();
			return true;
		}
		// initializePanel runs on every entry, consoleInitialize only on the first.
		panel.initializePanel();
		if (!consoleInitialized.contains(panel)) {
			consoleInitialized.addElement(panel);
			panel.consoleInitialize(beanEvent);
		}
		// Entering the panel already on top does not push it a second time.
		if (shownPanels.isEmpty() || shownPanels.lastElement() != panel)
			shownPanels.addElement(panel);
		panel.entered(beanEvent);

		// The panel is shown again after Redisplay, after a Next that queryExit refuses, and after
		// a Cancel that is not confirmed.
		while (!stopped) {
			TTYDisplay.showNewline();
			TTYDisplay.showText(RULE);
			panel.consoleInteraction(beanEvent);
			// The panel's own interaction may stop the interface; no navigation question is asked
			// then.
			if (stopped)
				break;
			// Previous is offered only when an earlier panel is on the list.
			int choice = askNavigation(shownPanels.size() > 1);
			if (choice == NEXT) {
				if (panel.queryExit(beanEvent)) {
					panel.exited(beanEvent);
					// As in silent mode, where the listener runs each bean's execute.
					panel.execute(beanEvent);
					goingBack = false;
					wizard.next();
					return true;
				}
			}
			else if (choice == PREVIOUS) {
				// The current panel leaves the list, so the one before it becomes the top again.
				shownPanels.removeElement(panel);
				goingBack = true;
				wizard.previous();
				return true;
			}
			else if (choice == CANCEL) {
				if (confirmExit()) {
					// Set before exit, so the loop ends if exit returns.
					stopped = true;
					wizard.exit(ExitCodes.USER_EXITED, null);
				}
			}
		}
		return true;
	}

	/**
	 * Asks for Next, Previous (when there is a panel to go back to), Cancel or Redisplay.
	 */
	private int askNavigation(boolean canGoBack) {
		String prompt = LocalizedStringResolver.resolve(XR, canGoBack ? "ConsoleWizardUI.navigation" : "ConsoleWizardUI.navigationFirst");
		int choice;
		do {
			TTYDisplay.showNewline();
			choice = TTYDisplay.queryValue(prompt, NEXT, NEXT, REDISPLAY, null);
		}
		while (choice == PREVIOUS && !canGoBack);
		return choice;
	}

	private boolean confirmExit() {
		String yes = LocalizedStringResolver.resolve(WR, "ttyDisplayCharY");
		String no = LocalizedStringResolver.resolve(WR, "ttyDisplayCharN");
		TTYDisplay.showNewline();
		String answer = TTYDisplay.queryValue(LocalizedStringResolver.resolve(XR, "ConsoleWizardUI.wantToExit"),
			no, new String[] { yes, no }, null);
		// The answer is compared with the localized yes in any letter case; anything else keeps
		// the wizard running.
		return yes.equalsIgnoreCase(answer);
	}

	/**
	 * Nothing to release.
	 */
	public void destroy() {
	}

	public Locale getDefaultLocale(Locale[] availableLocales, Locale platformDefaultLocale) {
		// The platform default locale, whatever locales are available.
		return platformDefaultLocale;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void runnableBeanStarted(RunnableWizardBean bean) {
	}

	public void runnableBeanStopped(RunnableWizardBean bean) {
	}

	/**
	 * Asks at the terminal: a numbered menu when the request has options, a line of text when it
	 * is a question without options, else shows the message and waits for Enter.
	 */
	public UserInputResponse userInputRequested(UserInputRequest request) {
		// Requests can come before any panel is shown, so the shared display is set up here too.
		AbstractUIComponent.getTTYDisplay();
		TTYDisplay.showNewline();
		if (request.getTitle() != null && request.getTitle().length() > 0)
			TTYDisplay.showText(request.getTitle());
		Object[] options = request.getOptions();
		if (options != null && options.length > 0) {
			String[] labels = new String[options.length];
			// The first option is the default when none equals the default choice.
			int defaultIndex = 0;
			for (int i = 0; i < options.length; i++) {
				labels[i] = String.valueOf(options[i]);
				if (options[i].equals(request.getDefaultChoice()))
					defaultIndex = i;
			}
			String query = LocalizedStringResolver.resolve(WR, "ttyDisplayEnterChoice");
			int index = TTYDisplay.queryValue(query, request.getPrompt(), labels, defaultIndex, null);
			// Answers with the option object itself, not its label.
			return new UserInputResponse(options[index]);
		}
		// Button type 0 with no options is a question answered by a line of text.
		if (request.getButtonType() == 0) {
			Object dflt = request.getDefaultChoice();
			// With no default choice the default answer is empty.
			return new UserInputResponse(TTYDisplay.queryValue(request.getPrompt(), dflt != null ? dflt.toString() : "", null));
		}
		TTYDisplay.showText(request.getPrompt());
		// No default and no help: the prompt shows no brackets.
		TTYDisplay.queryValue(LocalizedStringResolver.resolve(WR, "pressEnterToContinue"), "");
		// A message-only request answers null.
		return new UserInputResponse(null);
	}
}
