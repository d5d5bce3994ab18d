package com.installshield.wizard.awt;

import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.ExitCodes;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

/**
 * This <code>CommandLineBean</code> is a pseudo-command-line option.  If it is
 * processed, it will set the Wizard to use its AWT <code>WizardUI</code>.
 */
public class AWTMode extends CommandLineBean {

    /**
     * Executes the command, selecting the first AWT <code>WizardUI</code> of the Wizard as its interface.
     *
     * @param wizard the <code>Wizard</code> for the product being installed.
     * @param args no arguments are used/needed by this command.
     * @return <code>boolean</code> always true.
     */ 
	public boolean execute(Wizard wizard, String[] args) {

		// we must not have any arguments
		if( args.length > 0 ) {

			// Exit code 1001 is reported when the option is given any argument; execution is not
			// expected to continue past this call.
			wizard.exit(ExitCodes.INVALID_COMMANDLINE_OPTION,
				"Invalid command line option: '" + getOption().getValue() + "'" +
				" does not take arguments \n\n");
		}

		WizardUI[] interfaces = wizard.getInterfaces();
		// Only the first AWT interface found is chosen; if none is an AWTWizardUI the interface
		// name is left unchanged and true is still returned.
		for( int i=0; i < interfaces.length; i++ ) {

			if( interfaces[i] instanceof AWTWizardUI ) {

				wizard.setInterfaceName(interfaces[i].getName());
				break;
			}
		}

		return true;
	}

    /**
     * Gets a list of strings containing command line option names that are illegal in combination with this option.
     * @return String[] containing the names of incompatible options.
     */
	public String[] getIllegalOptions() {
		// Each of these option names selects a different interface mode, so combining either with
		// this one is rejected.
		return new String[] { "silent", "console" };
	}

    /**
     * Returns a <code>CommandLineOption</code> object with the command name and flag that invoke this command from the command line.	
     *
     * @see com.installshield.wizard.CommandLineOption
     */
	public CommandLineOption getOption() {
		return new CommandLineOption("awt");
	}
}
