/*
 * Handles the -silent command-line option: it takes no arguments, calling wizard.exit with an
 * invalid-option code if any are given, then sets the wizard's interface name to "none" and
 * returns true.
 */
package com.installshield.wizard.silent;

import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.ExitCodes;
import com.installshield.wizard.Wizard;

/**
 * The option -silent: the wizard runs without a user interface (interface name "none").
 */
public class SilentMode extends CommandLineBean {
    public boolean execute(Wizard wizard, String[] args) {
        // Any argument after the option is rejected, and the message quotes the option value built
        // by getOption.
        if (args.length > 0)
            wizard.exit(ExitCodes.INVALID_COMMANDLINE_OPTION, "Invalid command line option: '" + getOption().getValue() + "'"
                + " does not take arguments \n\n");
        wizard.setInterfaceName("none");
        return true;
    }

    public String[] getIllegalOptions() {
        // These are the option names returned as illegal alongside -silent.
        return new String[] { "awt", "console" };
    }

    public CommandLineOption getOption() {
        return new CommandLineOption("silent");
    }
}
