package com.installshield.util;

import com.installshield.wizard.service.WizardServices;

/**
 * Resolves strings for beans, also at build time when there are no services (then only $L and
 * $J are known).
 */
public class StringResolverUtil {
    private static StringResolver buildResolver = null;

    /**
     * Returns the resolved value, or null if it cannot be resolved; the failure goes to the log
     * as a warning naming the source (for example the property being resolved).
     */
    public static String resolveString( String value, String source, Log log, Object bean, WizardServices services ) {
        if( value == null )
            return null;
        try {
            if( services != null )
                return services.resolveStringWithValidation( value );
            return getBuildResolver().resolveWithValidation( value );
        }
        catch( StringResolverException e ) {
            if( log != null )
                log.logEvent( bean, "wrn", "cannot resolve " + source + " \"" + value + "\": " + e.getMessage() );
            return null;
        }
    }

    private static synchronized StringResolver getBuildResolver() {
        if( buildResolver == null ) {
            buildResolver = new StringResolver();
            buildResolver.addMethod( new LocalizedResolverMethod() );
            buildResolver.addMethod( new JavaPropertiesMethod() );
        }
        return buildResolver;
    }
}
