package com.installshield.util;

/**
 * <code>$J(name)</code>: the Java system property of that name.
 */
public class JavaPropertiesMethod extends StringResolverMethod {
    public String getName() {
        return "J";
    }

    public String evaluate( String[] args ) {
        // Any other number of arguments gives null, as does a property that is not set.
        return args.length == 1 ? System.getProperty( args[0] ) : null;
    }
}
