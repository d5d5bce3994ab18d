/*
 * A wizard user interface as StandardWizardListener uses it. currentBeanChanged returns whether
 * the interface handled the bean itself, runnableBeanStarted and runnableBeanStopped bracket
 * asynchronous beans, and getName is matched against the wizard's interface name.
 */
package com.installshield.wizard;

import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;

import java.util.Locale;

public interface WizardUI {
    boolean currentBeanChanged(WizardEvent event);

    void destroy();

    Locale getDefaultLocale(Locale[] availableLocales, Locale platformDefaultLocale);

    String getName();

    Wizard getWizard();

    void initialize(Wizard wizard);

    boolean isStopped();

    void runnableBeanStarted(RunnableWizardBean bean);

    void runnableBeanStopped(RunnableWizardBean bean);

    void setName(String name);

    void setStopped(boolean isStopped);

    UserInputResponse userInputRequested(UserInputRequest requests) throws WizardException;
}
