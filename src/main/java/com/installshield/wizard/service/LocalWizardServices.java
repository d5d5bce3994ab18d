package com.installshield.wizard.service;

import com.installshield.util.JavaPropertiesMethod;
import com.installshield.util.LocalizedResolverMethod;
import com.installshield.util.StringResolverMethod;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.util.WizardBeansPropertiesMethod;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardUI;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The wizard services of a running wizard, all in this VM. A service is made on first use from
 * its entry in the services definition: of the candidate implementors that load, the one with
 * the highest system compatibility is initialized and called through a proxy that implements the
 * service interface. User prompts go to the wizard's user interface.
 */
public class LocalWizardServices extends AbstractWizardServices {
    private Wizard wizard;
    /** Service proxies by service name. */
    private Hashtable services = new Hashtable();
    /** The implementor proxies, closed on shutdown. */
    private Vector proxies = new Vector();

    /**
     * @param wizard the running wizard (its UI answers user prompts); may be null
     * @param id the resource id of the installer
     * @param home the install source (jar or folder), also the media archive home
     * @param def the services definition; null means an empty one
     */
    public LocalWizardServices( Wizard wizard, String id, String home, ServicesDefinition def ) {
        // The install source serves both as home and as media archive home.
        super( id, home, home, null, null, def != null ? def : new ServicesDefinition() );
        this.wizard = wizard;
        addStringResolverMethod( new LocalizedResolverMethod() );
        addStringResolverMethod( new JavaPropertiesMethod() );
        // The wizard may be null here; it is passed on as given.
        addStringResolverMethod( new WizardBeansPropertiesMethod( wizard ) );
    }

    /**
     * Runs from the super constructor, before this class's fields are set.
     */
    protected void addStringResolverMethod( StringResolverMethod method, int context ) {
        // Runs while the super constructor runs, so it may use only the inherited method, not this
        // class's fields.
        addStringResolverMethod( method );
    }

    /**
     * Synchronized, so concurrent first calls make one proxy and initialize one implementor.
     */
    public synchronized Service getService( String serviceName ) throws ServiceException {
        Service service = (Service)services.get( serviceName );
        if( service != null )
            return service;

        ServiceDef def = getServicesDefinition().getServiceDef( serviceName );
        if( def == null )
            throw new ServiceException( ServiceException.NO_SUCH_SERVICE, "no such service: " + serviceName );
        Class serviceType;
        Class implementorType;
        try {
            // Both types load before any candidate; if either is missing, the whole service fails.
            serviceType = Class.forName( def.getServiceType() );
            implementorType = Class.forName( def.getImplementorType() );
        }
        catch( Exception e ) {
            throw new ServiceException( e );
        }

        ServiceImplementor best = null;
        // Starts at 0, so a candidate must report more than 0 to be chosen; on a tie the earlier
        // candidate stays, because the test is strictly greater.
        int bestCompatibility = 0;
        String[] candidates = def.getImplementors();
        for( int i = 0; i < candidates.length; i++ ) {
            try {
                // Each candidate needs a no-argument constructor; a candidate without one lands in
                // the catch below.
                Object o = Class.forName( candidates[i] ).getDeclaredConstructor().newInstance();
                // An object that is not of the implementor type counts as 0 and is never chosen.
                int compatibility = implementorType.isInstance( o ) ? ((ServiceImplementor)o).getSystemCompatibility() : 0;
                if( compatibility > bestCompatibility ) {
                    best = (ServiceImplementor)o;
                    bestCompatibility = compatibility;
                }
            }
            catch( Throwable t ) {
                // a candidate that is missing or fails is skipped
                logEvent( this, "dbg", "skipping implementor " + candidates[i] + " of " + serviceName + ": " + t );
            }
        }
        if( best == null )
            throw new ServiceException( 305, "no implementor of " + serviceName + " runs on this system" );

        logEvent( this, "dbg", "service " + serviceName + ": " + best.getClass().getName() );
        // Only the chosen implementor is initialized; the other candidates are constructed and
        // dropped.
        best.initialize( this );
        LocalImplementorProxy proxy = new LocalImplementorProxy( implementorType, best );
        // Kept so shutdown can close it.
        proxies.addElement( proxy );
        // The proxy implements only the service interface and is defined in that interface's class
        // loader.
        service = (Service)Proxy.newProxyInstance( serviceType.getClassLoader(), new Class[] { serviceType }, new ServiceHandler( serviceName, proxy ) );
        // Cached only after initialize returns, so if initialize throws, nothing is cached and the
        // next call tries again.
        services.put( serviceName, service );
        return service;
    }

    public boolean isServiceAvailable( String serviceName ) {
        // Looks only at the definition; getService may still fail when no implementor runs here.
        return getServicesDefinition().getServiceDef( serviceName ) != null;
    }

    public Enumeration services() {
        // Names every defined service, including those not made yet.
        Vector names = new Vector();
        ServiceDef[] defs = getServicesDefinition().getServices();
        for( int i = 0; i < defs.length; i++ )
            names.addElement( defs[i].getName() );
        return names.elements();
    }

    public WizardServices getWizardServices( String servicesId ) throws ServiceException {
        // A null id or this instance's own id means this instance.
        if( servicesId == null || servicesId.equals( getId() ) )
            return this;
        throw new ServiceException( ServiceException.NO_SUCH_SERVICE, "no such services: " + servicesId );
    }

    public void setWizardServices( String servicesPath, WizardServices services ) throws ServiceException {
        // Always throws: this instance does not hold nested services.
        throw new ServiceException( 305, "nested services are not supported" );
    }

    /**
     * Shows the message in the wizard's user interface; without one, throws code 317.
     */
    public void displayUserMessage( String title, String message, int buttonType ) throws ServiceException {
        WizardUI ui = getUI();
        if( ui == null )
            throw new ServiceException( 317, message );
        try {
            ui.userInputRequested( new UserInputRequest( title, message, buttonType ) );
        }
        catch( WizardException e ) {
            throw new ServiceException( e );
        }
    }

    /**
     * Asks the wizard's user interface; without one (silent mode) the default is the answer.
     */
    public Object getUserInput( String title, String prompt, Object[] options, Object defaultChoice ) throws ServiceException {
        WizardUI ui = getUI();
        // Without a user interface, as in silent mode, the default choice is the answer.
        if( ui == null )
            return defaultChoice;
        try {
            UserInputResponse response = ui.userInputRequested( new UserInputRequest( title, prompt, options, defaultChoice ) );
            // A null response also yields the default choice.
            return response != null ? response.getValue() : defaultChoice;
        }
        catch( WizardException e ) {
            throw new ServiceException( e );
        }
    }

    private WizardUI getUI() {
        return wizard != null ? wizard.getUI() : null;
    }

    /**
     * Closes every implementor proxy, so each implementor's cleanup runs, then the archives.
     */
    public synchronized void shutdown() {
        // A close that fails is logged, and the remaining proxies are still closed.
        for( int i = 0; i < proxies.size(); i++ ) {
            try {
                ((ImplementorProxy)proxies.elementAt( i )).close();
            }
            catch( Exception e ) {
                logEvent( this, "err", e );
            }
        }
        proxies.removeAllElements();
        // After shutdown, getService builds services afresh.
        services.clear();
        super.shutdown();
    }

    /**
     * Passes calls on the service interface to the implementor proxy.
     */
    private static class ServiceHandler implements InvocationHandler {
        private String name;
        private ImplementorProxy proxy;

        ServiceHandler( String name, ImplementorProxy proxy ) {
            this.name = name;
            this.proxy = proxy;
        }

        public Object invoke( Object p, Method m, Object[] args ) throws Throwable {
            // Object methods are answered here and never reach the implementor: equals and
            // hashCode use identity, and toString gives the service name and implementor type.
            if( m.getDeclaringClass() == Object.class ) {
                if( m.getName().equals( "equals" ) )
                    return Boolean.valueOf( p == args[0] );
                if( m.getName().equals( "hashCode" ) )
                    return Integer.valueOf( System.identityHashCode( p ) );
                return name + " (" + proxy.getImplementorType() + ")";
            }
            // A ServiceException reaches the caller unchanged only if the interface method
            // declares it; otherwise Proxy wraps it in UndeclaredThrowableException.
            return proxy.invoke( m.getName(), m.getParameterTypes(), args );
        }
    }
}
