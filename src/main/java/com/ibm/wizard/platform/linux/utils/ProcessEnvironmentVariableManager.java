/*
 * Changes variables of the installer process through LinuxEnvironment, whose table of changes is
 * read before the start values, so a later read here sees an earlier write. Set and delete write
 * straight through. Append and prepend read the current value and write the joined one. Un-append
 * and un-prepend share one helper that removes an element and writes only when the value changed.
 */
package com.ibm.wizard.platform.linux.utils;

import com.installshield.wizard.platform.common.environment.GenericEnvironmentVariableManager;
import com.installshield.wizard.service.ServiceException;

/**
 * Changes environment variables of the running installer (see LinuxEnvironment), so that what
 * the installer starts afterwards sees them. List values are joined with the given separator.
 */
public class ProcessEnvironmentVariableManager
{

    public void setVariable( String name, String value ) throws ServiceException
    {
        LinuxEnvironment.setProcessEnvironmentVariable( name, value );
    }

    public void deleteVariable( String name ) throws ServiceException
    {
        LinuxEnvironment.setProcessEnvironmentVariable( name, null );
    }

    public void appendVariable( String name, String value, String separator ) throws ServiceException
    {
        String current = LinuxEnvironment.getProcessEnvironmentVariable( name );
        // An unset or empty variable takes the value alone, so no stray separator appears:
        // appending "/opt/b" with ":" to "/opt/a" gives "/opt/a:/opt/b", and to an empty variable
        // gives "/opt/b".
        setVariable( name, current == null || current.length() == 0 ? value : current + sep( separator ) + value );
    }

    public void prependVariable( String name, String value, String separator ) throws ServiceException
    {
        String current = LinuxEnvironment.getProcessEnvironmentVariable( name );
        // Mirrors appendVariable with the new value in front: prepending "/opt/b" with ":" to
        // "/opt/a" gives "/opt/b:/opt/a".
        setVariable( name, current == null || current.length() == 0 ? value : value + sep( separator ) + current );
    }

    public void unAppendVariable( String name, String value, String separator ) throws ServiceException
    {
        remove( name, value, separator, true );
    }

    public void unPrependVariable( String name, String value, String separator ) throws ServiceException
    {
        remove( name, value, separator, false );
    }

    private void remove( String name, String value, String separator, boolean last ) throws ServiceException
    {
        String current = LinuxEnvironment.getProcessEnvironmentVariable( name );
        // An unset variable has nothing to remove and stays unset; an empty one still goes through
        // removeElement.
        if ( current == null )
            return;
        String rest = GenericEnvironmentVariableManager.removeElement( current, value, sep( separator ), last );
        // Writing only on change avoids a needless table entry and native call when the element
        // was not there.
        if ( !rest.equals( current ) )
            setVariable( name, rest );
    }

    private static String sep( String separator )
    {
        // A null separator means the values are joined with nothing between them.
        return separator == null ? "" : separator;
    }
}
