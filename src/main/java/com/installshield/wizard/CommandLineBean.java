package com.installshield.wizard;

/**
 * A command-line option of the wizard, listed in the wizard definition. The wizard calls
 * execute with the option's arguments; false means the option was invalid.
 */
public abstract class CommandLineBean {
    public abstract boolean execute(Wizard wizard, String[] args);

    public abstract CommandLineOption getOption();

    /**
     * Names of options that must not be given together with this one.
     */
    public String[] getIllegalOptions() {
        return new String[0];
    }

    public boolean isRepeatable() {
        return false;
    }
}
