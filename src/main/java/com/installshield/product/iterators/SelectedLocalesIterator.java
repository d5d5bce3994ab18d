/*
 * Filters a walk by locale. Beans that are not a GenericSoftwareObject, or that have a null
 * locale, always pass. Other beans pass only when their locale exactly equals one of the given
 * strings.
 */
package com.installshield.product.iterators;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes on the beans without a locale and those whose locale is one of the selected locales.
 */
public class SelectedLocalesIterator extends FilteredProductTreeIterator {
    private final String[] locales;

    public SelectedLocalesIterator(ProductTreeIterator source, String[] locales) {
        super(source);
        // A null list becomes an empty array, so in that case only beans without a locale pass.
        this.locales = locales != null ? locales : new String[0];
    }

    protected boolean accept(ProductBean bean) {
        if (!(bean instanceof GenericSoftwareObject))
            return true;
        String locale = ((GenericSoftwareObject)bean).getLocale();
        if (locale == null)
            return true;
        for (int i = 0; i < locales.length; i++) {
            if (locale.equals(locales[i]))
                return true;
        }
        return false;
    }
}
