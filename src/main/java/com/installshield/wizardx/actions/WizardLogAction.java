/*
 * Copies its bean properties onto the wizard's log each time the action runs. The two file names
 * go through resolveString first, while every other setting is passed over unchanged. The getters
 * and setters only hold values, so a change made through them takes effect at the next execute,
 * not at once.
 */
package com.installshield.wizardx.actions;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.WizardLog;

/**
 * Configures the wizard log when it runs: which events go to the log files (the types in
 * eventsLogged, or all), the log file logOutput and the optional second file (names resolved, so
 * they may hold $J(...) and the like), console output, stack traces and a context label.
 */
public class WizardLogAction extends WizardAction {
    /**
     * Null means no file name is handed to the log; a non-null name is resolved at execute time,
     * not when it is set.
     */
    private String logOutput = null;
    private String optionalLogOutput = null;
    private boolean outputEnabled = true;
    private boolean stdoutEnabled = true;
    private boolean optionalOutputEnabled = false;
    /**
     * Both this flag and eventsLogged are sent to the log on every run, whichever is true.
     */
    private boolean logAllEvents = false;
    private boolean logExceptionStackTraces = false;
    /**
     * Passed to the log as is, without resolving, unlike the file names.
     */
    private String loggingContext = null;
    /**
     * Default list of event types; setEventsLogged replaces it as a whole.
     */
    private String[] eventsLogged = { "err", "wrn", "msg1" };

    /**
     * Every setting is written on each run, so this action's values, including a null logging
     * context, overwrite whatever the log held before.
     */
    public void execute(WizardBeanEvent event) {
        WizardLog log = getWizard().getWizardLog();
        // resolveString is called only for a non-null name; a null is passed on to the log as it
        // stands.
        log.setLogOutput(logOutput != null ? resolveString(logOutput) : null);
        log.setOptionalLogOutput(optionalLogOutput != null ? resolveString(optionalLogOutput) : null);
        log.setOutputEnabled(outputEnabled);
        log.setOptionalOutputEnabled(optionalOutputEnabled);
        log.setStdoutEnabled(stdoutEnabled);
        log.setLogAllEvents(logAllEvents);
        log.setLogExceptionStackTraces(logExceptionStackTraces);
        log.setLoggingContext(loggingContext);
        log.setEventsLogged(eventsLogged);
    }

    public String getLogOutput() {
        return this.logOutput;
    }

    public void setLogOutput(String logOutput) {
        this.logOutput = logOutput;
    }

    public String getOptionalLogOutput() {
        return this.optionalLogOutput;
    }

    public void setOptionalLogOutput(String optionalLogOutput) {
        this.optionalLogOutput = optionalLogOutput;
    }

    public boolean isOutputEnabled() {
        return this.outputEnabled;
    }

    public void setOutputEnabled(boolean outputEnabled) {
        this.outputEnabled = outputEnabled;
    }

    public boolean isStdoutEnabled() {
        return this.stdoutEnabled;
    }

    public void setStdoutEnabled(boolean stdoutEnabled) {
        this.stdoutEnabled = stdoutEnabled;
    }

    public boolean isOptionalOutputEnabled() {
        return this.optionalOutputEnabled;
    }

    public void setOptionalOutputEnabled(boolean optionalOutputEnabled) {
        this.optionalOutputEnabled = optionalOutputEnabled;
    }

    public boolean isLogAllEvents() {
        return this.logAllEvents;
    }

    public void setLogAllEvents(boolean logAllEvents) {
        this.logAllEvents = logAllEvents;
    }

    public boolean isLogExceptionStackTraces() {
        return this.logExceptionStackTraces;
    }

    public void setLogExceptionStackTraces(boolean logExceptionStackTraces) {
        this.logExceptionStackTraces = logExceptionStackTraces;
    }

    public String getLoggingContext() {
        return this.loggingContext;
    }

    public void setLoggingContext(String loggingContext) {
        this.loggingContext = loggingContext;
    }

    public String[] getEventsLogged() {
        return this.eventsLogged;
    }

    /**
     * Stores the array as given, without copying it.
     */
    public void setEventsLogged(String[] eventsLogged) {
        this.eventsLogged = eventsLogged;
    }
}
