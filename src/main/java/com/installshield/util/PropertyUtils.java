package com.installshield.util;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Values of bean properties given as text.
 */
public class PropertyUtils {
    private PropertyUtils() {
    }

    /**
     * Makes a colour from "r,g,b" (0-255 each) or a number such as "#0000ff" or "0x0000ff".
     * Returns <code>dflt</code> for null, blank or unreadable text.
     */
    public static Color createColor( String value, Color dflt ) {
        if ( value == null || value.trim().length() == 0 )
            return dflt;
        value = value.trim();
        try {
            if ( value.indexOf( ',' ) >= 0 ) {
                StringTokenizer st = new StringTokenizer( value, "," );
                if ( st.countTokens() != 3 )
                    return dflt;
                int r = Integer.parseInt( st.nextToken().trim() );
                int g = Integer.parseInt( st.nextToken().trim() );
                int b = Integer.parseInt( st.nextToken().trim() );
                return new Color( r, g, b );
            }
            return Color.decode( value );
        }
        catch ( IllegalArgumentException e ) {
            // NumberFormatException, or a component out of range
            return dflt;
        }
    }
}
