/*
 * A string resolver method that forwards its arguments, split into bundle, key and format
 * arguments, to LocalizedStringResolver.lookup.
 */
package com.installshield.util;

/**
 * <code>$L(bundle, key, arg...)</code>: a localized string from a resource bundle.
 */
public class LocalizedResolverMethod extends StringResolverMethod {
    public String getName() {
        return "L";
    }

    public String evaluate( String[] args ) {
        // Fewer than two arguments give null, since both bundle and key are needed.
        if( args.length < 2 )
            return null;
        // With arguments {b, k, x, y}, formatArgs is {x, y}; with exactly two arguments it is
        // empty.
        String[] formatArgs = new String[args.length - 2];
        System.arraycopy( args, 2, formatArgs, 0, formatArgs.length );
        return LocalizedStringResolver.lookup( args[0], args[1], formatArgs );
    }
}
