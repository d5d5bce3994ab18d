package com.installshield.product.wizardbeans;

/**
 * One setup type of a SetupTypePanel: its id, display name, description and the bean ids of the
 * product features it installs (an empty list leaves the features as they are).
 */
public class SetupType {
    /**
     * The strings start empty rather than null.
     */
    private String id = "";
    private String displayName = "";
    private String description = "";
    /**
     * Never null: setFeatures turns null into an empty array, so callers can loop without a null
     * check.
     */
    private String[] features = new String[0];

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getFeatures() {
        return features;
    }

    public void setFeatures(String[] features) {
        this.features = features != null ? features : new String[0];
    }
}
