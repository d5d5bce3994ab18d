/*
 * Handles the -console option. It passes any argument to wizard.exit with the invalid-option code,
 * then selects the wizard interface named "console". getIllegalOptions names awt and silent as
 * options that are illegal alongside it.
 */
package com.installshield.wizard.console;

import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.ExitCodes;
import com.installshield.wizard.Wizard;

/**
 * The option -console: the wizard uses its interface named "console".
 */
public class ConsoleMode extends CommandLineBean {
    public boolean execute(Wizard wizard, String[] args) {
        if (args.length > 0)
            wizard.exit(ExitCodes.INVALID_COMMANDLINE_OPTION, "Invalid command line option: '" + getOption().getValue() + "'"
                + " does not take arguments \n\n");
        wizard.setInterfaceName("console");
        return true;
    }

    public String[] getIllegalOptions() {
        return new String[] { "awt", "silent" };
    }

    public CommandLineOption getOption() {
        return new CommandLineOption("console");
    }
}
