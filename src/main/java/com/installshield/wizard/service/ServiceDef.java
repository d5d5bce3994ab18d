package com.installshield.wizard.service;

/**
 * One service of a services definition: its name, the interfaces of the service and of its
 * implementors, and the candidate implementor classes in order of preference.
 */
public class ServiceDef {
    private String name = null;
    private String serviceType = null;
    private String implementorType = null;
    /**
     * Empty rather than null, so a new definition can be looped over without a null check.
     */
    private String[] implementors = new String[0];

    public ServiceDef() {
    }

    public ServiceDef( String name, String serviceType, String implementorType, String[] implementors ) {
        this.name = name;
        this.serviceType = serviceType;
        this.implementorType = implementorType;
        // The array is kept, not copied; later changes to it show through this definition.
        this.implementors = implementors;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType( String serviceType ) {
        this.serviceType = serviceType;
    }

    public String getImplementorType() {
        return implementorType;
    }

    public void setImplementorType( String implementorType ) {
        this.implementorType = implementorType;
    }

    /**
     * Returns the held array itself; changes to it change this definition.
     */
    public String[] getImplementors() {
        return implementors;
    }

    public void setImplementors( String[] implementors ) {
        // A null array replaces the empty default.
        this.implementors = implementors;
    }
}
