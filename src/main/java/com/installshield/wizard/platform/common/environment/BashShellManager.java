package com.installshield.wizard.platform.common.environment;

import java.io.File;

/**
 * Environment variables in a bash login script (~/.bash_profile, ~/.bash_login):
 * <code>export NAME="value"</code>.
 */
public class BashShellManager extends ScriptEnvironmentVariableManager {

    public BashShellManager( String scriptFile ) {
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
        return "export " + variable + "=" + BourneShellManager.quote( value );
    }
}
