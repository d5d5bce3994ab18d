package com.installshield.wizard.platform.common.environment;

import java.io.File;

/**
 * Environment variables in a C shell login script (~/.login): <code>setenv NAME "value"</code>.
 * csh stops at a reference to an unset variable, so a value that refers to the variable itself
 * (an append or prepend) is set without that reference when the variable is unset.
 */
public class CShellManager extends ScriptEnvironmentVariableManager {

    public CShellManager( String scriptFile ) {
        super( scriptFile );
    }

    protected String getCommentString() {
        return "#";
    }

    protected String getEchoCommandString( String variableName ) {
        return "${" + variableName + "}";
    }

    protected String getBackupFileName( String parentDirName, String fileName ) {
        return new File( parentDirName, fileName + ".bak" ).getPath();
    }

    protected String writeVariable( String variable, String value, String valueWithoutEcho ) {
        // Quoted as for sh, so blanks stay inside the value.
        String set = "setenv " + variable + " " + BourneShellManager.quote( value );
        // Equal values mean there is no self-reference to guard against, so a plain setenv is
        // enough.
        if ( value.equals( valueWithoutEcho ) )
            return set;
        // $?NAME is 1 when the variable is set; only then is the value that refers to it used,
        // otherwise the one without the reference.
        return "if ( $?" + variable + " ) then" + lineSeparator
            + set + lineSeparator
            + "else" + lineSeparator
            + "setenv " + variable + " " + BourneShellManager.quote( valueWithoutEcho ) + lineSeparator
            + "endif";
    }
}
