package com.installshield.product;

import com.installshield.qjml.PropertyAccessible;

/**
 * This class contains a version and utilities for format and
 * comparing versions.
 */
public class SoftwareVersion implements PropertyAccessible, Cloneable {

        // version information
		private String major = "";
		/**
		 * No field is ever null: defaults are "" and every setter rejects null. equals, hashCode
		 * and compareVersionLevel rely on this.
		 */
		private String minor = "";
		private String maintenance = "";
        private String update = "";
        private String formatted = "";

        // version comparison depth levels
        static public int COMPARISON_DEPTH_MAJOR = 0;
        static public int COMPARISON_DEPTH_MINOR = 1;
        static public int COMPARISON_DEPTH_MAINTENANCE = 2;
        static public int COMPARISON_DEPTH_UPDATE = 3;
      
	/**
	 * SoftwareVersion constructor.
	 */
	public SoftwareVersion() {
    }

	/**
	 * Creates a new SoftwareVersion which is a copy of this one.
	 */
	public Object clone () {
		// Copies through the setters, which cannot throw here because the fields are never null.
		SoftwareVersion newver = new SoftwareVersion();
		newver.setMajor(this.major);
		newver.setMinor(this.minor);
		newver.setMaintenance(this.maintenance);
        newver.setUpdate(this.update);
        newver.setFormatted(this.formatted);
		
		return newver;
	}
    
    /**
     * Calls compareTo(SoftwareVersion, ...) at the update level, i.e. checks
     * everything.
     *
     * @see #compareTo(SoftwareVersion, int)
     */
    public int compareTo(SoftwareVersion comp) {
        // call the more general comparison method
        return compareTo(comp, COMPARISON_DEPTH_UPDATE);
    }
    
    /**
	 * Compares this software version to the given one in this order: major, minor,
     * maintenance then update. Comparison is by value first, and string if integer
     * conversion fails. comparison can be stopped at any level.
	 *
     * @param comp
     * @param depth the level to which the comparison is performed.
     * 
	 * @return -1, 0, or 1 when compared as integers (otherwise the string comparison
	 *         result), meaning this version is less/equal/greater than the given one.
     *
     * @see #compareTo(SoftwareVersion)
     * @see #COMPARISON_DEPTH_MAJOR
     * @see #COMPARISON_DEPTH_MINOR
     * @see #COMPARISON_DEPTH_MAINTENANCE
     * @see #COMPARISON_DEPTH_UPDATE
	 */
	public int compareTo(SoftwareVersion comp, int depth) {
        int result = compareVersionLevel(major, comp.major);
		// Each depth above MAJOR adds one level, so any depth of 3 or more compares all four
		// parts.
		if ( (result == 0) && (depth > COMPARISON_DEPTH_MAJOR) ) {
			result = compareVersionLevel(minor, comp.minor);
			if ( (result == 0) && (depth > COMPARISON_DEPTH_MINOR) ) {
				result = compareVersionLevel(maintenance, comp.maintenance);
				if ( (result == 0) && (depth > COMPARISON_DEPTH_MAINTENANCE) ) {
					result = compareVersionLevel(update, comp.update);
				}
			}
		}
		return result;
	}
    
    /**
     * Compares two version levels with the following semantics:
     *
     * If the strings are valid ints, compare them as ints,
     * otherwise, compare them as strings
     */
    private int compareVersionLevel (String v1, String v2) {
        // Blank or null levels count as 0, so "" equals "0". "2" against "10" gives -1
        // numerically. If either side is not a plain int, both sides are compared as strings. For
        // example, " 3" is not trimmed before parsing, so "2a" against "10" gives a positive value
        // of any size, not just 1.
        int result;
        try {
            // convert and compare values
            int intv1 = 0;
            int intv2 = 0;
            if (v1 != null && v1.trim().length() != 0) {
                intv1 = Integer.parseInt(v1);
            }
            if (v2 != null && v2.trim().length() != 0) {
                intv2 = Integer.parseInt(v2);
            }
            result = intv1 - intv2;
            if (result != 0) {
                // The numeric difference is reduced to -1 or 1 so callers see only the sign.
                result = (result > 0) ? 1 : -1;
            }
        } catch(NumberFormatException e) {
            // compare values as strings
            result = v1.compareTo(v2);
        }

        // return the result
        return result;
    }

	/**
	 * True if the objects are equal.
	 *
	 * @param obj Object to compare
	 * @return boolean
	 */
	public boolean equals(Object obj) {
        // Compares the raw strings, including formatted. "1" and "01" are unequal here even though
        // compareTo returns 0 for them.
        boolean result = false;
        if (obj instanceof SoftwareVersion) {
            SoftwareVersion version = (SoftwareVersion)obj;
            if (major.equals(version.major) && minor.equals(version.minor) &&
                maintenance.equals(version.maintenance) && update.equals(version.update) &&
                formatted.equals(version.formatted)) {
                result = true;
            }
        }
        return result;
	}
    
    /**
     * @see #setFormatted
     */
    public String getFormatted() {
        return formatted;
    }

	/**
     * @see #setMaintenance
	 */
	public String getMaintenance() {
		return maintenance;
	}
    
    /**
     * @see #setMajor
     */
	public String getMajor() {
		return major;
	}

    /**
     * @see #setMinor
     */
	public String getMinor() {
		return minor;
	}

    /**
     * @see #setUpdate
     */
	public String getUpdate() {
		return update;
	}

	/**
	 * Returns a hash code of this object.
	 *
	 * @return hash code
	 */
	public int hashCode() {
		// Equal objects concatenate to equal strings, which keeps this consistent with equals.
		String unique = major + minor + maintenance + update + formatted;
		return unique.hashCode();
	}
    
	/**
	 * Sets the formatted version
	 */
	public void setFormatted(String formatted) {
        if (formatted == null)
			throw new IllegalArgumentException("version cannot be null");
		this.formatted = formatted;
	}

	/**
	 * Sets the maintenance version value
     *
     * Defers to setMaintenance(String, boolean)
	 */
	public void setMaintenance(String maint) {
		setMaintenance(maint, false);
	}

	/**
	 * Sets the maintenance version value
	 */
	public void setMaintenance(String maint, boolean treatAsInt) {
		if (maint == null)
			throw new IllegalArgumentException("maintenance cannot be null");
        // With treatAsInt, "007" is stored as "7". Text that does not parse, including " 7", is
        // stored unchanged.
        if (treatAsInt) {
            try {
                maintenance = (new Integer(maint)).toString();
            }
            catch (NumberFormatException ne) {
                // the string is not an integer, so set the string value
                maintenance = maint;
            }
        }
        else {
            maintenance = maint;
        }
	}

	/**
	 * Sets the major version value as a string
     *
     * Defers to setMajor(String, boolean)
	 */
	public void setMajor(String maj) {
		setMajor(maj, false);
	}

	/**
	 * Sets the major version value
	 */
	public void setMajor(String maj, boolean treatAsInt) {
		if (maj == null)
			throw new IllegalArgumentException("major cannot be null");
		if (treatAsInt) {
            try {
                major = (new Integer(maj)).toString();
            }
            catch (NumberFormatException ne) {
                // the string is not an integer, so set the string value
                major = maj;
            }
        }
        else {
            major = maj;
        }
	}

	/**
	 * Sets the minor version value
     *
     * Defers to setMinor(String, boolean)
	 */
	public void setMinor(String min) {
		setMinor(min, false);
	}

	/**
	 * Sets the minor version value
	 */
	public void setMinor(String min, boolean treatAsInt) {
		if (min == null)
			throw new IllegalArgumentException("minor cannot be null");
		if (treatAsInt) {
            try {
                minor = (new Integer(min)).toString();
            }
            catch (NumberFormatException ne) {
                minor = min;
            }
        }
        else {
            minor = min;
        }
	}

	/**
	 * Sets the update version value
     *
     * Defers to setUpdate(String, boolean)
	 */
	public void setUpdate(String upd) {
		setUpdate(upd, false);
	}

	/**
	 * Sets the update version value
	 */
	public void setUpdate(String upd, boolean treatAsInt) {
		if (upd == null)
			throw new IllegalArgumentException("update cannot be null");
		if (treatAsInt) {
            try {
                update = (new Integer(upd)).toString();
            }
            catch (NumberFormatException ne) {
                // the string is not an integer, so set the string value
                update = upd;
            }
        }
        else {
            update = upd;
        }
	}
    
    /**
     * Returns the formatted version
     */
     public String toString() {
        // Returns only the formatted string, which is "" until setFormatted is called. It is not
        // built from the parts.
        return getFormatted();
    }
}
