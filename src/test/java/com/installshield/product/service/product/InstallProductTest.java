package com.installshield.product.service.product;

import static org.junit.Assert.assertEquals;

import com.installshield.product.Product;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;

import java.util.Arrays;

import org.junit.Test;

public class InstallProductTest {

    @Test
    public void installsTheActionsOfActiveFeaturesInTreeOrderAndRegistersThem() throws Exception {
        Fixtures.events.clear();
        Product root = Fixtures.object(new Product(), "p", "p", "1");
        ProductFeature a = Fixtures.object(new ProductFeature(), "fa", "fa", "1");
        ProductFeature b = Fixtures.object(new ProductFeature(), "fb", "fb", "1");
        ProductComponent ca = Fixtures.object(new ProductComponent(), "ca", "ca", "1");
        ProductComponent cb = Fixtures.object(new ProductComponent(), "cb", "cb", "1");
        ProductTree tree = new ProductTree();
        tree.setRoot(root);
        tree.add(root, a);
        tree.add(a, ca);
        tree.add(ca, new Fixtures.RecordingAction("a1"));
        tree.add(ca, new Fixtures.RecordingAction("a2"));
        tree.add(root, b);
        tree.add(b, cb);
        tree.add(cb, new Fixtures.RecordingAction("b1"));
        b.setActive(false);

        Fixtures.Registry registry = new Fixtures.Registry();
        new PureJavaProductServiceImpl.InstallProduct(new PureJavaProductServiceImpl(), registry)
            .visitProductBeans(root, new ProductTreeSource(), Fixtures.support(), registry, Fixtures.log);

        assertEquals(Arrays.asList("install a1", "install a2"), Fixtures.events);
        assertEquals(3, ca.getInstallStatus());
        assertEquals(0, cb.getInstallStatus());
        assertEquals(Arrays.asList("ca"), registry.registered);
    }
}
