package com.installshield.product;

import com.installshield.qjml.PropertyAccessible;

/**
 * A product bean that stands for another software object, named by its key.
 */
public class SoftwareObjectReference extends ProductBean implements PropertyAccessible {
    private SoftwareObjectKey key = new SoftwareObjectKey();

    public SoftwareObjectReference() {
    }

    /**
     * Creates a reference to the given object; the key is copied.
     */
    public SoftwareObjectReference(SoftwareObject object) {
        // The key is cloned so later changes to the object's key don't move this reference. A null
        // object throws NullPointerException.
        key = (SoftwareObjectKey)object.getKey().clone();
        // The display name is copied only when the object is itself a product bean.
        if (object instanceof ProductBean)
            setDisplayName(((ProductBean)object).getDisplayName());
    }

    public SoftwareObjectKey getKey() {
        return key;
    }

    public void setKey(SoftwareObjectKey key) {
        // The key is stored as given, including null.
        this.key = key;
    }
}
