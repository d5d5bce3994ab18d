package com.installshield.wizard;

import com.installshield.util.OperationRejectedException;

/**
 * A bean that does work when it runs: asynchronous beans run on their own thread
 * (RunnableWizardBeanContext) while the user interface shows getState() through the renderer of
 * getProgressRendererImpl.
 */
public abstract class RunnableWizardBean extends WizardBean {
    /**
     * Beans are not cancelable by default, so cancel and suspend are refused until
     * setCancelable(true) is called.
     */
    private boolean cancelable = false;
    private RunnableWizardBeanState state = new RunnableWizardBeanState();

    public boolean isCancelable() {
        return this.cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * False: the bean runs on a thread of its own.
     */
    public boolean isSynchronous() {
        return false;
    }

    public RunnableWizardBeanState getState() {
        return this.state;
    }

    /**
     * Refused unless the bean is cancelable; subclasses stop their work.
     */
    public void cancel() throws OperationRejectedException {
        // An override keeps this refusal only if it calls this method first.
        if (!isCancelable())
            throw new OperationRejectedException();
    }

    /**
     * Refused unless the bean is cancelable; marks the state suspended.
     */
    public void suspend() throws OperationRejectedException {
        if (!isCancelable())
            throw new OperationRejectedException();
        // Only the flag is set here. Suspension takes effect where the running bean checks
        // isSuspended and waits on the state.
        state.setSuspended(true);
    }

    /**
     * Clears the suspension and wakes the bean waiting on its state.
     */
    public void resume() {
        // This is not checked against isCancelable. Every thread waiting on the state is woken.
        state.setSuspended(false);
    }

    /**
     * Returns a renderer of the given kind for this bean's progress, or null for none.
     */
    public ProgressRenderer getProgressRendererImpl(Class rendererType) {
        return null;
    }
}
