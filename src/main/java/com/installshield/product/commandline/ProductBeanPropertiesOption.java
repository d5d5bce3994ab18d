/*
 * Handles the repeatable P command-line option by passing each of its values, one call per value,
 * to the product service together with the fixed product URL.
 */
package com.installshield.product.commandline;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.ExitCodes;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

/**
 * Passes each argument of the P option to the product service as product bean properties.
 */
public class ProductBeanPropertiesOption extends CommandLineBean {
    private String productURL = "/product.xml";
  
    public boolean execute(Wizard wizard, String [] values) {
        // With no values, the wizard exits with the invalid-option code; a zero-length array would
        // skip the loop anyway.
        if ( values.length < 1 ) {
            wizard.exit( ExitCodes.INVALID_COMMANDLINE_OPTION, "Invalid command line option: P must have "
			+"at least one argument" );	    
        }
	
        for ( int i = 0; i < values.length; i++ ) {
            // The service is looked up for each value. A failure is printed to standard error and
            // the loop goes on with the remaining values, and execute returns true regardless.
            try {
                ProductService service = (ProductService)wizard.getServices().getService("productService");
                service.processProductBeanPropertiesOption(productURL, values[i]);
            }
            catch ( ServiceException e ) {
                System.err.println(e.getMessage());
            }
        }
	
        return true;
    }
    
    public CommandLineOption getOption() {
        return new CommandLineOption("P");
    }
   
    public boolean isRepeatable() {
        return true;
    }
}
