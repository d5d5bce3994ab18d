/*
 * Ten RPM spec details of one component, held as plain bean properties: nine text fields that
 * start as empty strings and one flag that starts true. Each getter returns exactly what its
 * setter last stored, with no checking or trimming, so a null given to a setter comes back as null
 * and not as empty text.
 */
package com.ibm.wizard.platform.linux;

import com.installshield.qjml.PropertyAccessible;

/**
 * RPM package details of a product component, kept in the component's extended properties under
 * the key "linux". LinuxProductServiceImpl writes them into the component's spec file; an empty
 * value (or "Required" for summary, copyright and group) leaves the spec's default.
 */
public class LinuxProductComponentExtra implements PropertyAccessible
{
    /**
     * Every text field starts empty, so a component whose details were never set keeps the spec's
     * defaults for all of them.
     */
    private String summary = "";
    private String copyright = "";
    private String group = "";
    private String distribution = "";
    private String packager = "";
    private String provides = "";
    private String source = "";
    private String patch = "";
    private String description = "";
    /**
     * Starts true, unlike the text fields, so a component that never sets it still has the flag
     * on.
     */
    private boolean autoReqProv = true;

    public String getSummary()
    {
        return summary;
    }

    public void setSummary( String summary )
    {
        this.summary = summary;
    }

    public String getCopyright()
    {
        return copyright;
    }

    public void setCopyright( String copyright )
    {
        this.copyright = copyright;
    }

    public String getGroup()
    {
        return group;
    }

    public void setGroup( String group )
    {
        this.group = group;
    }

    public String getDistribution()
    {
        return distribution;
    }

    public void setDistribution( String distribution )
    {
        this.distribution = distribution;
    }

    public String getPackager()
    {
        return packager;
    }

    public void setPackager( String packager )
    {
        this.packager = packager;
    }

    public String getProvides()
    {
        return provides;
    }

    public void setProvides( String provides )
    {
        this.provides = provides;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource( String source )
    {
        this.source = source;
    }

    public String getPatch()
    {
        return patch;
    }

    public void setPatch( String patch )
    {
        this.patch = patch;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public boolean getAutoReqProv()
    {
        return autoReqProv;
    }

    /**
     * Stored as given; no other field depends on it, so the order in which the setters run does
     * not matter.
     */
    public void setAutoReqProv( boolean autoReqProv )
    {
        this.autoReqProv = autoReqProv;
    }
}
