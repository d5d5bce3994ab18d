package com.ibm.wizard.platform.linux.utils;

import com.installshield.wizard.service.ServiceException;

/**
 * Changes environment variables of the running installer (see LinuxEnvironment), so that what
 * the installer starts afterwards sees them. List values are joined with the given separator.
 */
public class ProcessEnvironmentVariableManager {

    public void setVariable( String name, String value ) throws ServiceException {
        LinuxEnvironment.setProcessEnvironmentVariable( name, value );
    }

    public void deleteVariable( String name ) throws ServiceException {
        LinuxEnvironment.setProcessEnvironmentVariable( name, null );
    }

    public void appendVariable( String name, String value, String separator ) throws ServiceException {
        String current = LinuxEnvironment.getProcessEnvironmentVariable( name );
        setVariable( name, current == null || current.length() == 0 ? value : current + sep( separator ) + value );
    }

    public void prependVariable( String name, String value, String separator ) throws ServiceException {
        String current = LinuxEnvironment.getProcessEnvironmentVariable( name );
        setVariable( name, current == null || current.length() == 0 ? value : value + sep( separator ) + current );
    }

    public void unAppendVariable( String name, String value, String separator ) throws ServiceException {
        remove( name, value, separator, true );
    }

    public void unPrependVariable( String name, String value, String separator ) throws ServiceException {
        remove( name, value, separator, false );
    }

    private void remove( String name, String value, String separator, boolean last ) throws ServiceException {
        String current = LinuxEnvironment.getProcessEnvironmentVariable( name );
        if ( current == null )
            return;
        String rest = removeElement( current, value, sep( separator ), last );
        if ( !rest.equals( current ) )
            setVariable( name, rest );
    }

    /**
     * Removes one element from a separated list: the last occurrence (last true) or the first.
     * "a:b:c" less "b" gives "a:c"; a list without the element is returned unchanged.
     */
    static String removeElement( String list, String element, String separator, boolean last ) {
        if ( list.equals( element ) )
            return "";
        if ( separator.length() == 0 ) {
            int i = last ? list.lastIndexOf( element ) : list.indexOf( element );
            return i < 0 ? list : list.substring( 0, i ) + list.substring( i + element.length() );
        }
        String padded = separator + list + separator;
        String target = separator + element + separator;
        int i = last ? padded.lastIndexOf( target ) : padded.indexOf( target );
        if ( i < 0 )
            return list;
        String result = padded.substring( 0, i ) + separator + padded.substring( i + target.length() );
        return result.substring( separator.length(), result.length() - separator.length() );
    }

    private static String sep( String separator ) {
        return separator == null ? "" : separator;
    }
}
