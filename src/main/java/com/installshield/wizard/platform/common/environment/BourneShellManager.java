package com.installshield.wizard.platform.common.environment;

import java.io.File;

/**
 * Environment variables in a Bourne shell login script (such as /etc/profile or ~/.profile):
 * <code>NAME="value"</code> followed by <code>export NAME</code>.
 */
public class BourneShellManager extends ScriptEnvironmentVariableManager {

    public BourneShellManager( String scriptFile ) {
        super( scriptFile );
    }

    protected String getCommentString() {
        return "#";
    }

    protected String getEchoCommandString( String variableName ) {
        return "${" + variableName + "}";
    }

    protected String getBackupFileName( String parentDirName, String fileName ) {
        // The backup is kept next to the script, with ".bak" added to its name.
        return new File( parentDirName, fileName + ".bak" ).getPath();
    }

    protected String writeVariable( String variable, String value, String valueWithoutEcho ) {
        // The assignment and the export are separate lines because the Bourne shell does not
        // accept "export NAME=value".
        return variable + "=" + quote( value ) + lineSeparator + "export " + variable;
    }

    /**
     * Double-quotes a value for sh, bash and csh: references such as ${PATH} still expand,
     * blanks stay inside the value.
     */
    static String quote( String value ) {
        // For example, a"b becomes "a\"b".
        StringBuffer b = new StringBuffer( "\"" );
        for ( int i = 0; i < value.length(); i++ ) {
            char c = value.charAt( i );
            // Escapes the characters that keep a special meaning inside double quotes, except $,
            // so variable references still expand.
            if ( c == '"' || c == '\\' || c == '`' )
                b.append( '\\' );
            b.append( c );
        }
        return b.append( '"' ).toString();
    }
}
