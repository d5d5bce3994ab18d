package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.wizard.service.ServicesDependentStringResolverMethod;

/**
 * Resolves <code>$P(property)</code> to a property of the root bean of <code>/product.xml</code>
 * and <code>$P(beanId.property)</code> to a property of the bean with that ID; properties may be
 * dotted paths, as in <code>$P(wstkProduct.key.UID)</code>.
 */
public class ProductStringResolverMethod extends ServicesDependentStringResolverMethod {
    private static final String PRODUCT_URL = "/product.xml";

    public String getName() {
        return "P";
    }

    public String evaluate(String[] args) throws Exception {
        if (args.length < 1 || args[0].length() == 0)
            return null;
        ProductService service = (ProductService)getServices().getService("productService");
        String arg = args[0];
        int dot = arg.indexOf('.');
        Object value;
        // A leading dot or no dot reads from the root bean. When the text before the first dot is
        // not a bean ID, the whole argument is read as a dotted path of the root, as in "key.UID".
        if (dot > 0) {
            ProductTree tree = service.getSoftwareObjectTree(PRODUCT_URL);
            String beanId = arg.substring(0, dot);
            if (tree.getBean(beanId) != null)
                value = service.getProductBeanProperty(PRODUCT_URL, beanId, arg.substring(dot + 1));
            else
                value = service.getProductBeanProperty(PRODUCT_URL, null, arg);
        }
        else {
            value = service.getProductBeanProperty(PRODUCT_URL, null, arg);
        }
        // A null property value gives null, not the text "null".
        return value != null ? String.valueOf(value) : null;
    }
}
