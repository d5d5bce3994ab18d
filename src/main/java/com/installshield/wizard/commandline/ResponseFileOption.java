package com.installshield.wizard.commandline;

import com.installshield.util.ResponseFilesParser;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.ExitCodes;
import com.installshield.wizard.Wizard;

/**
 * The option -options file...: reads options from response files, one "-name args" per line,
 * and processes them as if they were given on the command line.
 */
public class ResponseFileOption extends CommandLineBean {
    public boolean execute(Wizard wizard, String[] files) {
        // At least one file must follow the option.
        if (files.length < 1)
            wizard.exit(ExitCodes.INVALID_COMMANDLINE_OPTION, "Invalid command line option: " + getOption().getValue()
                + " must have at least one argument");
        // the parser takes the option array { name, files..., "0" }
        String[] option = new String[files.length + 2];
        // For example, two files a and b give { option name, "a", "b", "0" }: two slots more than
        // there are files.
        option[0] = getOption().getValue();
        System.arraycopy(files, 0, option, 1, files.length);
        option[option.length - 1] = "0";
        // The gathered options go through the same processing as options given on the command
        // line.
        wizard.processOptions(ResponseFilesParser.gatherOptions(option));
        return true;
    }

    public CommandLineOption getOption() {
        // A new option object on each call.
        return new CommandLineOption("options");
    }
}
