package com.installshield.beans;

import java.util.Dictionary;

/**
 * A bean that carries extended properties besides its own bean properties: values keyed by a
 * category (for example a platform id) that editors and the QJML binding read and write.
 */
public interface PropertiesExtendible {
    /**
     * Keys are categories, such as a platform id.
     */
    Dictionary getExtendedProperties();
}
