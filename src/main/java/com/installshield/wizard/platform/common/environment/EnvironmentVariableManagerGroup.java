/*
 * Applies each environment-variable change to every manager added, in the order they were added,
 * so one call updates several scripts. A read stops at the first manager that returns non-null, so
 * the order of adding decides whose value wins. Members are held in a Vector and are never
 * removed. With no members, getVariable returns null and the changes do nothing.
 * makeUpdatePersistent writes the members in turn and wraps an IOException in a ServiceException.
 */
package com.installshield.wizard.platform.common.environment;

import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.util.Vector;

/**
 * Several managers changed as one: every change goes to each member; a value is read from the
 * first member that holds it.
 */
public class EnvironmentVariableManagerGroup {

    private final Vector managers = new Vector();

    public void add( EnvironmentVariableManager manager ) {
        managers.addElement( manager );
    }

    private EnvironmentVariableManager get( int i ) {
        return (EnvironmentVariableManager)managers.elementAt( i );
    }

    public String getVariable( String name ) {
        for ( int i = 0; i < managers.size(); i++ ) {
            String value = get( i ).getVariable( name );
            // Null means this member does not hold the variable. An empty string still counts as a
            // value and ends the search.
            if ( value != null )
                return value;
        }
        return null;
    }

    public void setVariable( String name, String value ) {
        for ( int i = 0; i < managers.size(); i++ )
            get( i ).setVariable( name, value );
    }

    public void deleteVariable( String name ) {
        for ( int i = 0; i < managers.size(); i++ )
            get( i ).deleteVariable( name );
    }

    public void appendVariable( String name, String value, String delimiter ) {
        for ( int i = 0; i < managers.size(); i++ )
            get( i ).appendVariable( name, value, delimiter );
    }

    public void prependVariable( String name, String value, String delimiter ) {
        for ( int i = 0; i < managers.size(); i++ )
            get( i ).prependVariable( name, value, delimiter );
    }

    public void unAppendVariable( String name, String value, String delimiter ) {
        for ( int i = 0; i < managers.size(); i++ )
            get( i ).unAppendVariable( name, value, delimiter );
    }

    public void unPrependVariable( String name, String value, String delimiter ) {
        for ( int i = 0; i < managers.size(); i++ )
            get( i ).unPrependVariable( name, value, delimiter );
    }

    /**
     * Writes every member.
     */
    public void makeUpdatePersistent() throws ServiceException {
        // The loop is inside the try, so an IOException from one member stops the later members
        // from being written. Members written before it keep their changes.
        try {
            for ( int i = 0; i < managers.size(); i++ )
                get( i ).makeUpdatePersistent();
        }
        catch ( IOException e ) {
            throw new ServiceException( e );
        }
    }
}
