/*
 * Points the pure Java registry service at a new temporary folder through a system property before
 * each test and clears the property after. Each test therefore starts in its own folder. The test
 * registers three records, two with the same UID and location, then runs each lookup once with a
 * hit and once with a miss.
 */
package com.installshield.product.service.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObjectKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PureJavaRegistryServiceImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void pointRegistryAtTemporaryFolder() {
        System.setProperty(PureJavaRegistryServiceImpl.REGISTRY_DIR_PROPERTY, folder.getRoot().getPath());
    }

    @After
    public void reset() {
        System.clearProperty(PureJavaRegistryServiceImpl.REGISTRY_DIR_PROPERTY);
    }

    /**
     * Each call builds a new key, so the lookups below match keys by content, not by identity.
     */
    private static GenericSoftwareObject object(String uid, String major, int instance) {
        GenericSoftwareObject o = new GenericSoftwareObject();
        SoftwareObjectKey key = new SoftwareObjectKey();
        key.setUID(uid);
        key.getVersion().setMajor(major);
        key.setInstance(instance);
        o.setKey(key);
        o.setInstallStatus(3);
        return o;
    }

    @Test
    public void looksUpRecordsByUidLocationAndKey() throws Exception {
        PureJavaRegistryServiceImpl registry = new PureJavaRegistryServiceImpl();
        // The first record is at /x with no parent UID; the next two are at /y under parent p.
        registry.registerSoftwareObject(object("a", "1", 0), "/x", null);
        registry.registerSoftwareObject(object("a", "1", 1), "/y", "p");
        registry.registerSoftwareObject(object("a", "1", 1), "/y", "p"); // same UID and location: replaced

        // Two records, not three, because the repeat at /y took the earlier record's place.
        assertEquals(2, registry.getSoftwareObjects("a").length);
        assertEquals(0, registry.getSoftwareObjects("b").length);
        assertEquals(1, registry.getSoftwareObject("a", "/y").getKey().getInstance());
        assertNull(registry.getSoftwareObject("a", "/z"));
        assertNotNull(registry.getSoftwareObject(object("a", "1", 1).getKey()));
        // Same UID and instance but major 2 finds nothing, so the version is part of the match.
        assertNull(registry.getSoftwareObject(object("a", "2", 1).getKey()));
        // Instance 1 was registered under parent p, so asking with parent q gives -1.
        assertEquals(1, registry.getInstalledInstance(object("a", "1", 1).getKey(), "p"));
        assertEquals(-1, registry.getInstalledInstance(object("a", "1", 1).getKey(), "q"));
        // The newest instance for a at major 1 is 1, even though the key passed asks for instance
        // 0; no record has major 2, so that query gives -1.
        assertEquals(1, registry.getNewestInstance(object("a", "1", 0).getKey()));
        assertEquals(-1, registry.getNewestInstance(object("a", "2", 0).getKey()));
    }
}
