package com.installshield.product;

import com.installshield.beans.PropertiesExtendible;
import com.installshield.util.ClassUtils;
import com.installshield.util.GenericTreeNode;
import com.installshield.util.Log;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.Dictionary;
import java.util.Properties;

/**
 * This class is the base class for objects in an installation that are
 * added to the product tree.
 */
public abstract class ProductBean implements PropertiesExtendible, Log {
	/**
	 * A counter shared by all beans and never reset. It is incremented without synchronization, so
	 * beans created at the same time on different threads may get the same ID.
	 */
	private static int nextId = 1;
	private String beanId = "";
	private String displayName = "";
	private Properties extendedProperties = new Properties();
	private boolean active = true;
	private ProductBean parent = null;
	/**
	 * The node and tree fields are package-private so that ProductTree can link beans into a tree
	 * directly. tree stays null until the bean is added.
	 */
	GenericTreeNode node = new GenericTreeNode();
	ProductTree tree = null;
	private WizardServices services = null;

   /**
    * This constructor generates an ID for the bean so that other objects
    * can find it.  The ID is derived from a running counter.
    */
    public ProductBean() {
        // Every bean gets an ID such as "bean1", "bean2" and so on, in order of construction.
        // setBeanId can replace it later.
        setBeanId(nextBeanId());
    }

    /**
    * Returns the ID for this bean.
    *
    * @return the ID.
    */
    public String getBeanId() {
        return beanId;
    }

   /**
    * This method returns the name of this bean for display purposes.
    *
    * @return a name for display purposes.
    */
    public String getDisplayName(){
    	return displayName;
    }

    /* (non-Javadoc)
     * @see PropertiesExtendible#getExtendedProperties()
     */
    public Dictionary getExtendedProperties() {
        return extendedProperties;
    }

   /**
    * This method returns the ProductTree that contains this object.
    *
    * @return the ProductTree.
    */
    public ProductTree getProductTree() {
        return tree;
    }
    
	/**
	 * Returns an instance of a local service.
	 * 
	 * @param serviceName
	 *            the name of service to be returned
	 * @return a reference to a service of the requested type
	 * @exception ServiceException
	 *                if the requested service is not available
	 */
	protected Service getService(String serviceName) throws ServiceException {
        
        // Service access, logging and string resolution all require initialize to have been called
        // first. Otherwise they throw an IllegalStateException.
        if (services == null)
            throw new IllegalStateException("service manager not initialized");
            
		return services.getService(serviceName);
	}
	
	/**
	 * Returns an instance of the WizardServices object for this Wizard.
	 * 
	 * @return the WizardServices instance.
	 */
	public WizardServices getServices() {
    	return services;
	}

	/**
	 * Performs initialization operations.
	 * 
	 * @param services used to initialize this object
	 */
	public void initialize(WizardServices services) {
		this.services = services;
	}

	/**
	 * This method returns a value indicating whether this bean is active.
	 *
	 * @return true if this item is active; false otherwise.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 *  Returns a value indicating whether the specified event type is being 
	 *  logged. This method can be used to optimize event logging code.
	 * 
	 *  @param event the event type to check
	 *  @return <font face="Code">true</font> if the event type is in the event threshold; <font face="Code">false</font> otherwise
	 */
	protected boolean isEventLogged(String event) {
		// Unlike logEvent, this returns false instead of throwing when services are not yet set.
		return (services != null && services.getWizardLog().isEventLogged(event));  
	}

	/**
	 * Reports information for user display and logging.
	 * 
	 * @param source a reference to the object reporting information
	 * @param type the type of information (see {@link Log} for values)
	 * @param detail a description of the event or error
	 */
	public void logEvent(Object source, String type, Object detail) {
        
        if (services == null)
            throw new IllegalStateException("services not initialized");
            
    	services.logEvent(source, type, detail);
	}

    private static String nextBeanId() {
        StringBuffer name = new StringBuffer("bean");
        name.append(
        nextId++);

        return name.toString();
    }

	/**
	 * Resolves a string using wizard services. See the <code>resolveString</code> 
	 * method in interface {@link WizardServices}, for more information.
	 * 
	 * @param s the string to resolve
	 * @return the resolved string
	 */
	protected String resolveString(String s) {
        
		if (services == null)
			throw new IllegalStateException("services not initialized");

		return services.resolveString(s);
	}

	/**
	 * Resolves a string using wizard services. See the <code>resolveString</code> 
	 * method in interface {@link WizardServices}, for more information.
	 *
	 * @param s the string to resolve
	 * @param source the source identifying this string (used for error reporting)
	 * @param log an object to which error reporting will be sent
	 * @return the resolved string
	 */
	protected String resolveString(String s, String source, Log log) {
        
		if (services == null)
			throw new IllegalStateException("services not initialized");

		return StringResolverUtil.resolveString(s, source, log, this, services);
	}
	
	/**
	 * Resolves a string using wizard services. See the <code>resolveStringWithValidation</code> 
	 * method in interface {@link WizardServices}, for more information.
	 * 
	 * @param s the string to resolve
	 * @exception StringResolverException if the source contains a reference to data that cannot be resolved
	 * @return the resolved string
	 */
	protected String resolveStringWithValidation(String s) throws StringResolverException {
        
        if (services == null)
            throw new IllegalStateException("services not initialized");
                
		return services.resolveStringWithValidation(s);
	}

   /** 
    * This method allows this object to be "turned on or off" within the
    * installation.
    *
    * @param active true if this item is active; false otherwise.
    */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
    * This method sets the bean ID for this object.
    *
    * @param id the bean's new ID.
    */
    public void setBeanId(String id) {
        beanId = id;
    }

   /**
    * This method sets a displayable name for this bean.
    *
    * @param name a name for the bean.  
    */
    public void setDisplayName(String name){
		this.displayName = name;
    }

    /**
     * Returns the display name of this object and its bean ID.
     * 
     * @return the display string for this <font face="Courier">ProductBean</font>.
     */
    public String toString() {
        // Example output: the display name followed by " (bean7)".
        return ClassUtils.createObjectDisplayName(this)+" ("+getBeanId()+")";
    }
}
