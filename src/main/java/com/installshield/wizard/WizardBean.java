package com.installshield.wizard;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.beans.PropertiesExtendible;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.ClassUtils;
import com.installshield.util.ConditionSet;
import com.installshield.util.GenericTreeNode;
import com.installshield.util.Log;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public abstract class WizardBean implements WizardBuilder, PropertyAccessible, Log, PropertiesExtendible {
    /**
     * This static counter is shared by all beans: the first bean created gets "bean1", the next
     * "bean2", and so on.
     */
    private static int nextId = 1;
    private String beanId = "";
    private String displayName = "";
    private boolean active = true;
    private ConditionSet conditionSet = new ConditionSet();// no conditions
    private Properties extendedProperties = new Properties();
    private WizardBean parent = null;
   
    GenericTreeNode node = new GenericTreeNode();
    WizardTree tree = null;

    private Wizard wizard = null;
    private Hashtable values = new Hashtable();

    /**
     * Every bean gets a generated id here. setBeanId may replace it, and nothing checks that the
     * replacement is unique.
     */
    public WizardBean() {
        setBeanId(nextBeanId());
    }

    /**
     * Build method; does nothing by default.
     * @param support
     */
    public void build(WizardBuilderSupport support) {
    }
    
    public Enumeration conditionNames() {
    	return conditionSet.names();
    }
    
    public boolean conditionsMet() {
        return conditionSet.isMet();    
    }

    /**
     * Bean will check for immutable conditions.
     */
    public void evaluateImmutableConditions() {
    	conditionSet.evaluateImmutableConditions();    
    }
    
    /**
     * This is where the action is.
     *
     * @param   event Event for execution of this WizardBean.
     */
    public void execute(WizardBeanEvent event) {
    }
    
    public URL getApplicationResource(String resourceName) throws IOException {
    	// Resource, service and resolver access needs setWizard first. Before that, these methods
    	// throw IllegalStateException instead of returning null.
    	if (this.wizard == null)
    		throw new IllegalStateException("wizard not initialized -- cannot use getApplicationResource");
    	return this.wizard.getApplicationResource(resourceName);
    }
    
    
    public ArchiveIndexAccessor getArchiveIndexAccessor() throws ServiceException, IOException {
    	if (this.wizard == null)
    		throw new IllegalStateException("wizard not initialized -- cannot use getArchiveIndexReader");
    	return this.wizard.getArchiveIndexAccessor();
    }

    /**
     * Get unique bean identifier.
     *
     * @return  Returns a String associated with the bean. 
     */
    public String getBeanId() {
        return this.beanId;
    }

    /**
     * Gets a condition entry by name.
     *
     * @param   name Name of condition.
     */
    public WizardBeanCondition getCondition(String name) {
    	// Only putCondition adds entries to this set, so every stored value is a
    	// WizardBeanCondition.
    	return (WizardBeanCondition)conditionSet.get(name);
    }

    /**
     * Get display name (for trees).
     *
     * @return  Returns a String for display purposes. 
     */
    public String getDisplayName() {
        return this.displayName;
    }

    public Dictionary getExtendedProperties() {
        // This returns the bean's own Properties, so changes made through the Dictionary apply to
        // this bean.
        return this.extendedProperties;
    }
    
    public URL getExternalResource(int res) throws ServiceException, IOException {
        if (this.wizard == null)
            throw new IllegalStateException("wizard not initialized -- cannot use getExternalResource");
        return this.wizard.getExternalResource(res);
    }
    
    public URL getIndexedResource(int res) throws ServiceException, IOException {
        if (this.wizard == null)
            throw new IllegalStateException("wizard not initialized -- cannot use getIndexedResource");
        return this.wizard.getIndexedResource(res);      
    }
  
    public URL getNormalResource(int res) throws ServiceException, IOException {
        if (this.wizard == null)
            throw new IllegalStateException("wizard not initialized -- cannot use getNormalResource");
        return this.wizard.getNormalResource(res);      
    }
    
    public URL getResource(String resource) throws IOException {
    	if (this.wizard == null)
    		throw new IllegalStateException("wizard not initialized -- cannot call getResource");
    	return this.wizard.getResource(resource);
    }
    
    /**
     * Gets a service based on the service name
     */
    protected Service getService(String serviceName) throws ServiceException {
    	if (this.wizard == null) {
    		throw new IllegalStateException("services used before wizard tree is initialized");
    	}

		return this.wizard.getServices().getService(serviceName);
    }

    public WizardServices getServices() {
    	if (this.wizard == null)
    		throw new IllegalStateException("wizard not initialized -- cannot call getResource");
    	return this.wizard.getServices();
    }

    public Object getValue(String key) {
    	// This returns null for a key that was never set.
    	return this.values.get(key);
    }

    /**
     * Get Wizard handle.
     *
     * @return  Returns a reference to the running Wizard. 
     */
    public Wizard getWizard() {
        return this.wizard;
    }

    /**
     * Get a reference to the WizardTree.
     *
     * @return  Returns a reference to the WizardTree for this Wizard. 
     */
    public WizardTree getWizardTree() {
        return this.tree;
    }

    /**
     * Determines whether all of the immutable conditions have been met.
     *
     * @return Boolean indicating whether all of the conditions have been met.
     */
    public boolean immutableConditionsMet() {
    	return conditionSet.isImmutableMet();
    }

    /**
     * Determine if this bean is active.
     *
     * @return  Returns true if active. 
     */
    public boolean isActive() {
        return this.active;
    }

	protected boolean isEventLogged(String eventName) {
		// Before setWizard, every event counts as not logged.
		if (this.wizard != null)
			return this.wizard.getWizardLog().isEventLogged(eventName);
		else
			return false;
	}

    public void logEvent(Object source, String event, Object info) {
		// Before setWizard, output falls back to standard error with only the info; the source and
		// event are dropped.
		if (this.wizard != null)
			this.wizard.getServices().logEvent(source, event, info);
		else
			System.err.println("ERROR: log used before wizard tree is initialized: " + info);
    }

    private static String nextBeanId() {
        return "bean" + nextId++;
    }

    public void putCondition(String name, WizardBeanCondition condition) {
    	// The condition is bound back to this bean so it can reach the wizard log. A condition put
    	// on two beans stays bound to the last one.
    	conditionSet.put(name, condition);
        condition.setWizardBean(this);  
    }
    
    public void removeCondition(String name) {
    	conditionSet.remove(name);
    }

    protected String resolveString(String value) {
		if (this.wizard == null)
			throw new IllegalStateException("string resolver used before wizard tree is initialized");
		return this.wizard.getServices().resolveString(value);
    }

    /**
     * Resolves a string through StringResolverUtil using the given source and log.
     */
    protected String resolveString(String value, String source, Log log) {
		if (this.wizard == null)
		    throw new IllegalStateException("services not initialized");
		// Unlike the one-argument form, this goes through StringResolverUtil with the caller's
		// source and log, and passes this bean along.
		return StringResolverUtil.resolveString(value, source, log, this, this.wizard.getServices());
    }

    /**
     * Resolves a string, throwing a validation exception if the value
     * cannot be successfully resolved.
     */
    protected String resolveStringWithValidation(String value) throws StringResolverException {
		if (this.wizard == null)
			throw new IllegalStateException("string resolver used before wizard tree is initialized");
		return this.wizard.getServices().resolveStringWithValidation(value);
    }
  
    /**
     * Set whether this bean is active.
     *
     * @param   active Whether the bean is active. 
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Set unique bean identifier.
     *
     * @param   beanId Id of bean.
     */
    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    /**
     * Set display name (for trees).
     *
     * @param   displayName Display name for tree.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Set the value of this WizardBean identified by the passed-in key.
     *
     * @param key Any key associated with this WizardBean.
     * @param value The value store in this WizardBean.
     */
    public void setValue(String key, Object value) {
        // Hashtable rejects a null key or value with NullPointerException, so a value cannot be
        // cleared by storing null.
        this.values.put(key, value);
    }

    /**
     * Set the Wizard associated with the WizardBean.
     *
     * @param wizard An instance of Wizard, which controls program execution.
     */
    public void setWizard(Wizard wizard) {
        // Passing null returns the bean to the state where resource, service and resolver calls
        // throw IllegalStateException.
        this.wizard = wizard;
    }
    
    public String toString() {
        // The bean id is appended in parentheses, for example " (bean3)".
        return ClassUtils.createObjectDisplayName(this) + " (" + getBeanId() + ")";
    }
}
