/*
 * Connects wizard lifecycle events to the interface the wizard names. wizardInitializing chooses
 * and initializes that interface, then sets a flag under this object's monitor; wizardStarted
 * blocks until the flag is set. For each bean change, the interface gets the first chance to
 * handle it; otherwise the listener runs the bean itself, with a wait cursor shown around the
 * work.
 */
package com.installshield.wizard;

public class StandardWizardListener implements WizardListener {
	private WizardUI ui = null;
	private boolean uiInitialized = false;

	public StandardWizardListener() {}

	public void currentBeanChanged(WizardEvent event) {
		setWaitCursor();
		// The listener executes the bean only when there is no interface or the interface returns
		// false.
		if (this.ui == null || !this.ui.currentBeanChanged(event)) {
			if (event.getWizard().getCurrentBean() instanceof RunnableWizardBean) {
				RunnableWizardBean currentBean = (RunnableWizardBean) event.getWizard().getCurrentBean();
				// Cancelable beans get the normal cursor back before they run, not only after.
				if (currentBean.isCancelable())
					setDefaultCursor();
				execute(currentBean, event);
			}
			else
				execute(event.getWizard().getCurrentBean(), new WizardBeanEvent(event, this.ui));
		}
		setDefaultCursor();
	}

	private void execute(RunnableWizardBean bean, WizardEvent event) {
		WizardBeanEvent beanEvent = new WizardBeanEvent(event, this.ui);
		// Asynchronous beans run on their own thread, but join makes this method return only after
		// that thread has finished, with the interface told when the bean starts and stops.
		if (bean.isSynchronous())
			bean.execute(beanEvent);
		else {
			Thread thread = new RunnableWizardBeanContext(bean, beanEvent);
			if (this.ui != null)
				this.ui.runnableBeanStarted(bean);
			thread.start();
			synchronized (thread) {
				try {
					thread.join();
				}
				catch (InterruptedException e) {
					// An interrupted join is only reported, and runnableBeanStopped is still
					// called.
					System.out.println("ERROR: runnable context interrupted");
				}
			}
			if (this.ui != null)
				this.ui.runnableBeanStopped(bean);
		}
	}

	private void execute(WizardBean bean, WizardBeanEvent event) {
		bean.execute(event);
	}

	private WizardUI getWizardUI(Wizard wizard) {
		String uiName = wizard.getInterfaceName();
		// A missing name or "none" means no interface; otherwise the first interface whose name
		// matches exactly is used, and a missing match prints a warning and returns null.
		if (uiName == null || uiName.equals("none"))
			return null;

		WizardUI[] uis = wizard.getInterfaces();
		for (int i = 0; i < uis.length; i++) {
			WizardUI ui = uis[i];
			if (ui.getName().equals(wizard.getInterfaceName()))
				return ui;
		}

		System.out.println("WARNING: interface " + wizard.getInterfaceName() + " not found in wizard definition");

		return null;
	}

	public synchronized boolean isUiInitialized() {
		return this.uiInitialized;
	}

	private void setDefaultCursor() {
		if (this.ui == null || !(this.ui instanceof WizardUICursorManager))
			return;

		((WizardUICursorManager) this.ui).setDefaultCursor();
	}

	private synchronized void setUiInitialized(boolean uiInitialized) {
		this.uiInitialized = uiInitialized;
		// Wakes the thread blocked in waitUntilUiInitialized so that it re-checks the flag.
		notify();
	}

	private void setWaitCursor() {
		if (this.ui == null || !(this.ui instanceof WizardUICursorManager))
			return;

		((WizardUICursorManager) this.ui).setWaitCursor();
	}

	private synchronized void waitUntilUiInitialized() {
		// Re-checks the flag after each wake-up and ignores interrupts, so it returns only once
		// the flag is true.
		while (!isUiInitialized()) {
			try {
				wait();
			}
			catch (InterruptedException e) {
				// do nothing
			}
		}
	}

	public void wizardFinished(WizardEvent event) {
		if (this.ui != null)
			this.ui.destroy();
	}

	public void wizardInitializing(WizardEvent event) {
		// Clearing the flag first makes wizardStarted wait for the whole of initialization.
		setUiInitialized(false);

		Wizard wizard = event.getWizard();

		// get the user interface designated in the wizard definition
		this.ui = getWizardUI(wizard);

		// if there's a user interface, initialize it
		if (this.ui != null) {
			try {
				this.ui.initialize(wizard);
				wizard.setUI(this.ui);
			}
			catch (Throwable t) {
				// On failure, ui stays set but wizard.setUI is skipped; the flag below is still
				// set, so waiting threads are released.
				System.out.println("WARNING: could not initialize interface " + this.ui.getName());
				t.printStackTrace();
			}
		}

		setUiInitialized(true);
	}

	public void wizardStarted(WizardEvent event) {
		setWaitCursor(); // set the wait cursor now, and set default cursor again once UI initializes
		waitUntilUiInitialized();
		setDefaultCursor();
	}
}
