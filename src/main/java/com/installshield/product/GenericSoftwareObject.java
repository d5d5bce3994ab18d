package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.ConditionSet;
import com.installshield.util.OperationRejectedException;

import java.util.Date;
import java.util.Enumeration;

/**
 * The <code>GenericSoftwareObject</code> class is a base class for
 * <font face="Courier New">SoftwareObject</font> classes.
 */
public class GenericSoftwareObject extends ProductBean implements SoftwareObject, PropertyAccessible, Locatable {
    /**
     * Starts out null and is stored exactly as given. Unlike the other string setters, a blank
     * value is not turned into null here.
     */
    private String localizedDisplayName = null;
    /**
     * Never null: it starts as an empty key, and setKey rejects null. addRequired reads it without
     * a null check.
     */
    private SoftwareObjectKey key = new SoftwareObjectKey();
    /**
     * Stored as milliseconds since the epoch. A value of 0 means the object has not been built,
     * and getDateBuilt then gives the epoch date.
     */
    private long built = 0L;
    private String name = null;
    private String description = null;
    private String vendor = null;
    private String vendorWebsite = null;
    private String productNumber = null;
    private boolean activeForUninstall = true;
    private String installLocation = null;
    /**
     * The array fields start as empty arrays, and their setters reject null, so callers can read
     * length without checking. Setters keep the caller's array as it is, so any later change the
     * caller makes to it shows up here.
     */
    private String sources[] = new String[0];
    /**
     * Created lazily by getRequiredTree and replaced by setRequired. While it is null, getRequired
     * returns an empty array.
     */
    private RequiredTree required = null;
    private SoftwareVersion compatibleVersions[] = new SoftwareVersion[0];
    private boolean publiclyShareable = false;
    private String uninstaller = null;
    private int status = 0;
    private int replaceOption = 0;
    private int removeOption = 0;
    private int installFailureOption = 3;
    private int replaceFailureOption = 1;
    private String locale = null;
    private ConditionSet conditionSet = new ConditionSet();
    private SoftwareObjectKey parents[] = new SoftwareObjectKey[0];

    /**
     * A private tree that holds the requirement references under a synthetic root. Its parent
     * lookup and key resolution both point back to the dependant object.
     */
    static class RequiredTree extends ProductTree {
        private final GenericSoftwareObject owner;
        private GenericSoftwareObject dependant;

        RequiredTree(GenericSoftwareObject owner, GenericSoftwareObject dependant) {
            this.owner = owner;
            this.dependant = dependant;

            try {
                setRoot(new RequiredTreeRoot(owner));
            } catch (OperationRejectedException exc) {
                // A root that the tree rejects leaves the tree unusable, so the failure is raised
                // as an Error instead of being passed on as a checked exception.
                throw new Error();
            }
        }

        /**
         * Accepts every bean so that any reference can be added under the root.
         */
        public boolean canAdd(ProductBean parent, ProductBean bean) {
            return true;
        }

        GenericSoftwareObject getDependant() {
            return dependant;
        }

        public ProductBean getParent(ProductBean bean) {
            ProductBean parent = super.getParent(bean);

            // the synthetic root stands for the dependant object itself
            if (parent instanceof RequiredTreeRoot)
                parent = getDependant();

            return parent;
        }

        public SoftwareObject resolveKey(SoftwareObjectKey key) {
            // Keys are resolved in the dependant's own product tree. This throws if the dependant
            // has not been placed in a tree.
            return dependant.getProductTree().resolveKey(key);
        }
    }

    static class RequiredTreeRoot extends ProductBean {
        private final GenericSoftwareObject owner;

        RequiredTreeRoot(GenericSoftwareObject owner) {
            this.owner = owner;
        }

    }

    public GenericSoftwareObject() {
    }

    /**
     * Adds a reference to the given object unless a direct child of the root already has an equal
     * key. Adding the same object twice therefore stores it only once.
     */
    public void addRequired(GenericSoftwareObject newRequired) {
        Enumeration reqEnum = getRequiredTree().children(getRequiredTree().getRoot());
        boolean addNewObject = true;

        // The loop stops at the first match, and addNewObject stays false after that. It assumes
        // every child is a SoftwareObjectReference, otherwise the cast fails.
        while (addNewObject && reqEnum.hasMoreElements()) {
            SoftwareObjectReference objectRef = (SoftwareObjectReference) reqEnum.nextElement();
            addNewObject = !objectRef.getKey().equals(newRequired.getKey());
        }

        if (addNewObject) {
            try {
                // If the tree rejects the add, the requirement is silently dropped.
                getRequiredTree().add(getRequiredTree().getRoot(), new SoftwareObjectReference(newRequired));
            } catch (OperationRejectedException exc) {
                // ignored
            }
        }
    }

    public void build(ArchiveBuilderSupport support) {
        // Records the time of the build. The builder argument is not used here.
        this.built = System.currentTimeMillis();
    }

    /**
	 * Returns the names of the conditions for this object.
	 *
	 * @return The condition names.
	 */
    public Enumeration conditionNames() {
        return conditionSet.names();
    }

    /**
	 * Returns a value indicating whether all this object's conditions have
	 * been met.
	 *
	 * @return <font face="Code">true</font> if all conditions in this
	 * object's condition set are met; <font face="Code">false</font>
	 * otherwise.
	 */
    public boolean conditionsMet() {
        return conditionSet.isMet();
    }

    /**
	 * Evaluates immutable conditions for this object.
	 */
    public void evaluateImmutableConditions() {
        conditionSet.evaluateImmutableConditions();
    }

    /**
     * Inside a product tree, the tree decides the effective location, for example by combining it
     * with parent locations. Outside a tree, the object's own location is returned, which may be
     * null.
     */
    public String getAbsoluteInstallLocation() {
        String location = null;

        if (getProductTree() != null)
            location = getProductTree().getInstallLocation(this);
        else
            location = getInstallLocation();

        return location;
    }

    /**
	 *  Returns the installation versions that the <font face="Code">SoftwareObject</font>
	 *  can upgrade.
	 *
	 *  @return The compatible versions of the object that can be upgraded by this object.
	 */
    public SoftwareVersion[] getCompatibleVersions() {
        return compatibleVersions;
    }

    /**
	 * Returns the <font face="Courier New">ProductBeanCondition</font> object associated
	 * with the passed-in condition name.
	 *
	 * @param name The condition name.
	 * @return The <font face="Courier New">ProductBeanCondition</font> object associated
	 * with the passed-in condition name.
	 */

    public ProductBeanCondition getCondition(String name) {
        return (ProductBeanCondition) conditionSet.get(name);
    }

    /**
	 *  Returns the date this object was built.
	 *
	 *  <p>A <font face="Courier New">SoftwareObject</font>'s built date is set when
	 *  it is built.
	 *
	 *  @return The date this object was built.
	 *
	 */
    public Date getDateBuilt() {
        // A new Date is made on each call, so changing the returned value does not change this
        // object.
        return new Date(built);
    }

    /**
	 * Returns a description of the <font face="Code">SoftwareObject</font>.
	 *
	 * @return The description of the object.
	 */
    public String getDescription() {
        return description;
    }

    /**
	 *  Returns the failure option to use when installing this object.
	 *  @return The failure option to use when installing this object.
	 */
    public int getInstallFailureOption() {
        return installFailureOption;
    }

    /**
	 *  Returns the target installation location of the <font face="Code">SoftwareObject</font>.
	 *
	 *  @return The target installation location of the object.
	 */
    public String getInstallLocation() {
        return installLocation;
    }

    /**
	 * Returns the installation status of the object.
	 * @return The installation status.
	 */
    public int getInstallStatus() {
        return status;
    }

    /**
	 *  Returns the key of the <font face="Code">SoftwareObject</font>.
	 *
	 *  @return The key of the object.
	 */
    public SoftwareObjectKey getKey() {
        return key;
    }

    /**
	 * Returns the locale of this object.
	 *
	 * @return The locale of this object.
	 */
    public String getLocale() {
        return locale;
    }

    /**
	 *  Gets the localized display name of the object.
     *
	 *  @see #setLocalizedDisplayName
     *  @return The localized name of the object.
	 */
    public String getLocalizedDisplayName() {
        return localizedDisplayName;
    }

    /**
	 *  Returns a descriptive name for the object.
     *
	 *  @return The object name.
     */
    public String getName() {
        return name;
    }

    /**
	 * Returns the parent of this object in the product tree.
	 *
	 * @return The parent of this object.
	 */
    public GenericSoftwareObject getParent() {
        // Throws a NullPointerException when the object is not in a tree. Any parent other than a
        // GenericSoftwareObject, or null at the top, is treated as an Error.
        ProductBean parent = getProductTree().getParent(this);
        if (parent == null || parent instanceof GenericSoftwareObject)
            return (GenericSoftwareObject) parent;
        else
            throw new Error();
    }

    /**
	 *  Returns a list of software objects that act as parent locations for this
	 *  software object.
	 *
	 *  @return The list of parent software objects.
	 */
    public SoftwareObjectKey[] getParents() {
        return parents;
    }

    /**
	 *  Returns the product number for the object.
     *
     *  @return The product number for the object.
	 */
    public String getProductNumber() {
        return productNumber;
    }

    /**
	 * Returns the option that determines whether the user can remove this object.
	 *
     * @return The remove option.
	 */
    public int getRemoveOption() {
        return removeOption;
    }

    /**
	 *  Returns the failure option to use when replacing this object.
	 *
	 *  @return The replace failure option.
	 */
    public int getReplaceFailureOption() {
        return replaceFailureOption;
    }

    /**
	 *  Returns the replace option for the object.
	 *
	 * @return The replace option.
	 */
    public int getReplaceOption() {
        return replaceOption;
    }

    /**
	 * Returns the software requirements for this object.
	 * @return
	 * <ul>
	 * <li>A list of software objects that must be installed before a software object will be installed
	 * <li>An empty array if there are no requirements
	 * </ul>
	 */
    public SoftwareObjectReference[] getRequired() {
        if (required == null)
            return new SoftwareObjectReference[0];

        // The array is sized from the child count, then filled by walking the sibling links. For
        // example, 3 children give indexes 0 to 2.
        SoftwareObjectReference requiredArray[] = new SoftwareObjectReference[required.getChildCount(required.getRoot())];

        SoftwareObjectReference o = (SoftwareObjectReference) required.getFirstChild(required.getRoot());
        for (int i = 0; o != null; o = (SoftwareObjectReference) required.getNextSibling(o))
            requiredArray[i++] = o;

        return requiredArray;
    }

    /**
	 * Returns the tree of software requirements, creating it if needed.
	 *
	 * @return The requirements tree of this object.
	 */
    public ProductTree getRequiredTree() {
        // Both the owner and the dependant are this object, so the parent lookup inside the tree
        // maps the root back to this object.
        if (required == null)
            required = new RequiredTree(this, this);
        return required;
    }

    /**
	 *  Returns a list of paths that contain the content for this
	 *  <font face="Code">SoftwareObject</font>.
	 *
	 *  @return The source paths for the object's content.
	 */
    public String[] getSources() {
        return sources;
    }

    /**
	 * Returns the uninstaller command.
	 * @return The uninstaller.
	 */
    public String getUninstaller() {
        return uninstaller;
    }

    /**
	 * Returns the vendor of the product.
	 * @return The vendor of the product.
	 */
    public String getVendor() {
        return vendor;
    }

    /**
	 * Returns the vendor's web site.
	 * @return The vendor's web site.
	 */
    public String getVendorWebsite() {
        return vendorWebsite;
    }

    /**
	 * Returns a value indicating whether all the immutable conditions for this
	 * object have been met.
	 *
	 * @return <code>true</code> if all immutable conditions are met.
	 */
    public boolean immutableConditionsMet() {
        return conditionSet.isImmutableMet();
    }

    /**
	 * Returns a value indicating whether this object is active for the
	 * uninstall process.
	 *
	 * @return true if this object is active for uninstall.
	 */
    public boolean isActiveForUninstall() {
        return activeForUninstall;
    }

    /**
	 * Returns a value indicating whether this object can be shared by multiple
	 * Wizards that are part of a common installation.
	 *
	 * @return <code>true</code> if this object is publicly shareable.
	 */
    public boolean isPubliclyShareable() {
        return publiclyShareable;
    }

    /**
	 * Sets a new condition for this object.
	 *
	 * @param name The name of the condition.
	 * @param cond The <font face="Courier New">ProductBeanCondition</font> object
	 * for this condition.
	 */
    public void putCondition(String name, ProductBeanCondition cond) {
        conditionSet.put(name, cond);
        // The condition is told its owning bean after it is stored, so that it can log through
        // this bean's services. A null condition fails here after it has already been stored.
        cond.setProductBean(this);
    }

    /**
	 * Removes a condition.
	 *
	 * @param name The name of the condition to remove.
	 */
    public void removeCondition(String name) {
        conditionSet.remove(name);
    }

    /**
	 *  Sets a value indicating whether this object should be uninstalled.
     *
	 *  @param active true if this object is active for uninstall
     */
    public void setActiveForUninstall(boolean active) {
        activeForUninstall = active;
    }

    /**
	 * Sets the versions that are compatible for upgrading by this object.
	 * @param versionArray
	 */
    public void setCompatibleVersions(SoftwareVersion[] versionArray) {
        if (versionArray == null)
            throw new IllegalArgumentException("versions cannot be null");
        compatibleVersions = versionArray;
    }

    /**
	 * Sets the built date.
	 * @param date
	 */
    public void setDateBuilt(Date date) {
        if (date == null)
            throw new IllegalArgumentException("date cannot be null");
        built = date.getTime();
    }

    /**
	 * Sets a description for this object.
	 * @param newDescription
	 */
    public void setDescription(String newDescription) {
        description = newDescription;
        // Names, descriptions, locales, product numbers, vendor data and the uninstaller are
        // normalized so that blank or whitespace-only text is stored as null.
        if (description != null && description.trim().length() == 0)
            description = null;
    }

    /**
	 * Sets the failure option to use when installing this object.
	 * @param failureOption
	 */
    public void setInstallFailureOption(int failureOption) {
        installFailureOption = failureOption;
    }

    /**
	 * Sets the installation location for this object. A blank location is
	 * stored as <code>null</code>.
	 * @param location
	 */
    public void setInstallLocation(String location) {
        if (location != null && location.trim().length() == 0)
            installLocation = null;
        else
            installLocation = location;
    }

    /**
	 * Sets the installation status for this object.
	 * @param installStatus
	 */
    public void setInstallStatus(int installStatus) {
        status = installStatus;
    }

    /**
	 * Sets a key for this object.
	 * @param newKey
	 *
	 */
    public void setKey(SoftwareObjectKey newKey) {
        if (newKey == null)
            throw new IllegalArgumentException("key cannot be null");
        key = newKey;
    }

    /**
     * Sets the locale of this object.
     *
     * @param newLocale The locale to set.
     */
    public void setLocale(String newLocale) {
        locale = newLocale;
        if (locale != null && locale.trim().length() == 0)
            locale = null;
    }

    /**
     *  Sets a localized display name for the object.
     *
     *  @param newName A string representing the <font face=Courier>localizedDisplayName</font>
     *  of the object
     *  @see #getLocalizedDisplayName
     */
    public void setLocalizedDisplayName(String newName) {
        localizedDisplayName = newName;
    }

    /**
	 * Sets a name for this object.
	 * @param newName
	 *
	 */
    public void setName(String newName) {
        name = newName;
        if (name != null && name.trim().length() == 0)
            name = null;
    }

    /**
	 *  Sets the location(s) that this object should be installed to.
	 *
	 *   @param newParents
	 */
    public void setParents(SoftwareObjectKey newParents[]) {
        if (newParents == null)
            throw new IllegalArgumentException("parent cannot be null");
        parents = newParents;
    }

    /**
	 * Sets the product number for this object.
	 * @param newProductNumber
	 *
	 */
    public void setProductNumber(String newProductNumber) {
        productNumber = newProductNumber;
        if (productNumber != null && productNumber.trim().length() == 0)
            productNumber = null;
    }

    /**
	 * Sets a value indicating whether this object can be shared among
	 * multiple Wizards that are part of a common installation.
	 *
	 * @param publiclyShareable can be set to true if this object can be shared
	 * among multiple Wizards.
	 */
    public void setPubliclyShareable(boolean publiclyShareable) {
        this.publiclyShareable = publiclyShareable;
    }

    /**
     * Sets the option that determines whether the user can remove the object.
     *
	 * @param removeFlags
     */
    public void setRemoveOption(int removeFlags) {
        removeOption = removeFlags;
    }

    /**
	 *  Sets the failure option to use when replacing this object.
	 *
	 *  @param replaceFailedFlags
     *  @see #setReplaceOption
	 */
    public void setReplaceFailureOption(int replaceFailedFlags) {
        replaceFailureOption = replaceFailedFlags;
    }

    /**
     * Sets the replace option for this object.
     *
     * @param replaceFlags
	 *
	 */
    public void setReplaceOption(int replaceFlags) {
        replaceOption = replaceFlags;
    }

    /**
	 *  Sets the software requirements for this object.
	 *
	 *  @param newRequired A list of software objects that must be installed before
	 *  this software object will be installed.
	 */
    public void setRequired(SoftwareObjectReference newRequired[]) {
        // Any earlier requirements are discarded first. An empty array therefore clears them,
        // leaving required null. A null array throws a NullPointerException before anything is
        // built.
        required = null;

        if (newRequired.length > 0) {
            try {
                required = new RequiredTree(this, this);
                for (int i = 0; i < newRequired.length; i++)
                    required.add(required.getRoot(), newRequired[i]);
            } catch (OperationRejectedException exc) {
                // An add that the new tree rejects leaves the requirement set incomplete, so it is
                // escalated to an Error.
                throw new Error();
            }
        }
    }

    /**
	 * Sets the paths that contain the files for this object.
	 * @param paths
	 *
	 */
    public void setSources(String paths[]) {
        if (paths == null)
            throw new IllegalArgumentException("sources cannot be null");
        sources = paths;
    }

    /**
	 * Sets the uninstaller command.
	 *
	 * @param command
	 *
	 */
    public void setUninstaller(String command) {
        uninstaller = command;
        if (uninstaller != null && uninstaller.trim().length() == 0)
            uninstaller = null;
    }

    /**
	 * Sets a vendor for this object.
	 *
	 * @param newVendor
	 *
	 */
    public void setVendor(String newVendor) {
        vendor = newVendor;
        if (vendor != null && vendor.trim().length() == 0)
            vendor = null;
    }

    /**
	 * Sets a vendor Web site.
	 *
	 * @param newVendorWebsite
	 *
	 */
    public void setVendorWebsite(String newVendorWebsite) {
        vendorWebsite = newVendorWebsite;
        if (vendorWebsite != null && vendorWebsite.trim().length() == 0)
            vendorWebsite = null;
    }
}
