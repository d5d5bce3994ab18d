package com.installshield.util.rex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Regular expressions in the GNU-like form the product beans write, matched with
 * java.util.regex. Besides the usual operators, text between double quotes is literal
 * (<code>.*"."t""x""t"</code> matches names ending in ".txt"), and a backslash quotes the next
 * character. A pattern must match the whole string.
 */
public class Rex {
    private Rex() {
    }

    /**
     * Returns whether <code>pattern</code> matches all of <code>s</code>.
     */
    public static boolean matches( String s, String pattern ) throws RegExprSyntaxException {
        try {
            return Pattern.compile( toJavaPattern( pattern ) ).matcher( s ).matches();
        }
        catch ( PatternSyntaxException e ) {
            throw new RegExprSyntaxException( e.getMessage() );
        }
    }

    /**
     * Turns quoted literals into java.util.regex quoting; everything else is passed on.
     */
    static String toJavaPattern( String pattern ) throws RegExprSyntaxException {
        StringBuffer out = new StringBuffer();
        int i = 0;
        while ( i < pattern.length() ) {
            char c = pattern.charAt( i );
            if ( c == '"' ) {
                int end = pattern.indexOf( '"', i + 1 );
                if ( end < 0 ) {
                    throw new RegExprSyntaxException( "unterminated quote at " + i + " in " + pattern );
                }
                if ( end > i + 1 ) {
                    out.append( Pattern.quote( pattern.substring( i + 1, end ) ) );
                }
                i = end + 1;
            }
            else if ( c == '\\' ) {
                if ( i + 1 >= pattern.length() ) {
                    throw new RegExprSyntaxException( "trailing backslash in " + pattern );
                }
                char next = pattern.charAt( i + 1 );
                if ( next == '"' ) {
                    out.append( '"' );
                }
                else {
                    out.append( c ).append( next );
                }
                i += 2;
            }
            else {
                out.append( c );
                i++;
            }
        }
        return out.toString();
    }
}
