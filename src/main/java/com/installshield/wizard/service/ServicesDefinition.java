/*
 * Holds the three lists of a services definition (archive resource locations, string resolver
 * method definitions and service definitions) in Vectors, in the order they were added. Each
 * getter copies its Vector into a new array, so callers can change that array without changing the
 * definition. Each setter clears its list and refills it from the given array, and only resource
 * locations are kept free of duplicates. getServiceDef finds a service by name with a linear scan.
 */
package com.installshield.wizard.service;

import com.installshield.util.CommandLineTokenizer;

import java.util.Vector;

/**
 * The services definition of an installer (services.xml): the archive locations searched for
 * application resources, the string resolver methods to add and the services with their
 * candidate implementors.
 */
public class ServicesDefinition {
    private Vector resourceLocations = new Vector();
    private Vector stringResolverMethods = new Vector();
    private Vector services = new Vector();

    public ServicesDefinition() {
    }

    /**
     * A copy of the given definition; the entries are shared.
     */
    public ServicesDefinition( ServicesDefinition def ) {
        // The copy gets its own Vectors, so adding or removing entries on one definition
        // afterwards does not change the other.
        resourceLocations.addAll( def.resourceLocations );
        stringResolverMethods.addAll( def.stringResolverMethods );
        services.addAll( def.services );
    }

    /**
     * The resource locations as one space-delimited string, quoted where needed.
     */
    public String getResourcePath() {
        String[] locations = getResourceLocations();
        // An empty list gives "" without calling the tokenizer.
        return locations.length == 0 ? "" : CommandLineTokenizer.createSpaceDelimitedString( locations );
    }

    public String[] getResourceLocations() {
        String[] locations = new String[resourceLocations.size()];
        resourceLocations.copyInto( locations );
        return locations;
    }

    public void setResourceLocations( String[] locations ) {
        // Refilling goes through putResourceLocation, so duplicates are dropped and the first
        // position wins: ["a", "b", "a"] is stored as ["a", "b"]. A null array leaves the list
        // empty.
        resourceLocations.removeAllElements();
        for( int i = 0; locations != null && i < locations.length; i++ )
            putResourceLocation( locations[i] );
    }

    public void putResourceLocation( String location ) {
        // contains compares with equals, so adding a location already present changes neither the
        // list nor its order.
        if( !resourceLocations.contains( location ) )
            resourceLocations.addElement( location );
    }

    public void removeResourceLocation( String location ) {
        // Removes the first equal element; an absent location leaves the list unchanged.
        resourceLocations.removeElement( location );
    }

    public void removeAllResourceLocations() {
        resourceLocations.removeAllElements();
    }

    public StringResolverMethodDef[] getStringResolverMethods() {
        StringResolverMethodDef[] methods = new StringResolverMethodDef[stringResolverMethods.size()];
        stringResolverMethods.copyInto( methods );
        return methods;
    }

    public void setStringResolverMethods( StringResolverMethodDef[] methods ) {
        // Unlike resource locations, entries are added as given, with no check for duplicates or
        // null elements.
        stringResolverMethods.removeAllElements();
        for( int i = 0; methods != null && i < methods.length; i++ )
            stringResolverMethods.addElement( methods[i] );
    }

    public int getStringResolverMethodCount() {
        return stringResolverMethods.size();
    }

    public StringResolverMethodDef getStringResolverMethod( int index ) {
        // elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to count - 1.
        return (StringResolverMethodDef)stringResolverMethods.elementAt( index );
    }

    public ServiceDef[] getServices() {
        ServiceDef[] defs = new ServiceDef[services.size()];
        services.copyInto( defs );
        return defs;
    }

    public void setServices( ServiceDef[] defs ) {
        services.removeAllElements();
        // Names are not checked for uniqueness; if two services share a name, getServiceDef
        // returns the earlier one.
        for( int i = 0; defs != null && i < defs.length; i++ )
            services.addElement( defs[i] );
    }

    /**
     * Returns the service of the given name, or null.
     */
    public ServiceDef getServiceDef( String name ) {
        for( int i = 0; i < services.size(); i++ ) {
            ServiceDef s = (ServiceDef)services.elementAt( i );
            // Services without a name are skipped, and a null name argument matches none, because
            // equals(null) is false.
            if( s.getName() != null && s.getName().equals( name ) )
                return s;
        }
        return null;
    }
}
