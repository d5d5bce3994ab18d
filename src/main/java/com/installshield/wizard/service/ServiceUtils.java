/*
 * Builds a readable method signature from a name and parameter types, as text for messages about
 * service methods.
 */
package com.installshield.wizard.service;

/**
 * Helpers for service calls.
 */
public class ServiceUtils {
    /**
     * For example "moveFile(java.lang.String, java.lang.String, boolean)".
     */
    public static String methodSignature( String name, Class[] parameterTypes ) {
        StringBuffer sb = new StringBuffer( name ).append( '(' );
        // A null parameterTypes array gives just the name followed by "()".
        for( int i = 0; parameterTypes != null && i < parameterTypes.length; i++ ) {
            if( i > 0 )
                sb.append( ", " );
            sb.append( parameterTypes[i].getTypeName() );
        }
        return sb.append( ')' ).toString();
    }
}
