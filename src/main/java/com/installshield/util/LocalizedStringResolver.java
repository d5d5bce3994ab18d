package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized strings in resource bundles of the default locale and fills in their
 * arguments with MessageFormat. A missing bundle or key gives the key itself.
 */
public class LocalizedStringResolver {
    public static String resolve( String bundle, String key ) {
        return resolve( bundle, key, null );
    }

    public static String resolve( String bundle, String key, String[] args ) {
        try {
            return lookup( bundle, key, args );
        }
        catch( MissingResourceException e ) {
            return key;
        }
    }

    /**
     * Like resolve, but a missing bundle or key throws.
     */
    static String lookup( String bundle, String key, String[] args ) throws MissingResourceException {
        String text = ResourceBundle.getBundle( bundle ).getString( key );
        if( args == null || args.length == 0 )
            return text;
        return MessageFormat.format( text, (Object[])args );
    }
}
