package com.installshield.wizard;

/**
 * The thread on which an asynchronous bean runs; failures go to the wizard log.
 */
public class RunnableWizardBeanContext extends Thread {
    private RunnableWizardBean bean;
    private WizardBeanEvent event;

    public RunnableWizardBeanContext(RunnableWizardBean bean, WizardBeanEvent event) {
        // The thread is named after the bean id, e.g. "bean b1".
        super("bean " + bean.getBeanId());
        this.bean = bean;
        this.event = event;
    }

    public void run() {
        try {
            bean.execute(event);
        }
        catch (Throwable t) {
            bean.logEvent(bean, "err", t);
        }
    }
}
