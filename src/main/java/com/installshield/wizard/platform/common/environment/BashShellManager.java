package com.installshield.wizard.platform.common.environment;

/**
 * Environment variables in a bash login script (~/.bash_profile, ~/.bash_login):
 * <code>export NAME="value"</code>.
 */
public class BashShellManager extends BourneShellManager {

    public BashShellManager( String scriptFile ) {
        super( scriptFile );
    }

    protected String writeVariable( String variable, String value, String valueWithoutEcho ) {
        // bash accepts the assignment inside export, so one line is enough; the value is quoted as
        // for sh.
        return "export " + variable + "=" + quote( value );
    }
}
