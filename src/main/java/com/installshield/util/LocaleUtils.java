package com.installshield.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Locale lists as stored in definitions.
 */
public class LocaleUtils {
    private LocaleUtils() {
    }

    /**
     * Splits a list of locale names separated by commas, semicolons or blanks
     * ("en, fr_FR" gives {"en", "fr_FR"}); empty items are dropped.
     */
    public static String[] parseLocales( String locales ) {
        Vector v = new Vector();
        if ( locales != null ) {
            // Delimiters in a row give no token, so "en,,fr" gives two locales; null or blank
            // input gives an empty array.
            StringTokenizer st = new StringTokenizer( locales, ",; \t\r\n" );
            while ( st.hasMoreTokens() )
                v.addElement( st.nextToken() );
        }
        String[] a = new String[v.size()];
        v.copyInto( a );
        return a;
    }
}
