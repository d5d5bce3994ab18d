/*
 * object gives a bean an id and a key. RecordingAction appends each call made on it to the static
 * events vector. support returns an action support that ignores every callback, and Registry
 * answers every lookup as empty. events is shared by every test that loads this class, so a test
 * reading it clears it first.
 */
package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Log;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.util.Vector;

/** Small product beans and services for the visitor tests. */
public class Fixtures {
    /**
     * One string per action call, such as "install new" or "replace keep", in call order; nothing
     * here clears it.
     */
    static final Vector events = new Vector();

    /**
     * Sets the bean id and a new key holding only the UID and major version, then returns the same
     * object so calls can nest while trees are built. The id and the UID may differ, as with id i
     * and UID c.
     */
    static <T extends GenericSoftwareObject> T object(T o, String id, String uid, String major) {
        o.setBeanId(id);
        SoftwareObjectKey key = new SoftwareObjectKey();
        key.setUID(uid);
        key.getVersion().setMajor(major);
        o.setKey(key);
        return o;
    }

    /** An action that records what is done to it. */
    static class RecordingAction extends ProductAction {
        RecordingAction(String id) {
            setBeanId(id);
        }

        public void install(ProductActionSupport support) {
            events.addElement("install " + getBeanId());
        }

        public void uninstall(ProductActionSupport support) {
            events.addElement("uninstall " + getBeanId());
        }

        /**
         * Records the bean id of the action being replaced, not this action's own id.
         */
        public void replace(ProductAction old, ProductActionSupport support) {
            events.addElement("replace " + old.getBeanId());
        }
    }

    /**
     * A log that discards every event, passed where the visitor asks for one.
     */
    static final Log log = new Log() {
        public void logEvent(Object source, String type, Object data) {
        }
    };

    /**
     * Public so tests in other packages can use it; each call gets a new operation whose execute
     * does nothing.
     */
    public static ProductActionSupport support() {
        final AsynchronousOperation op = new AsynchronousOperation("test") {
            protected void execute() {
            }
        };
        return new ProductActionSupport() {
            public MutableOperationState getOperationState() {
                return op;
            }

            public void logEvent(Object source, String type, Object data) {
            }

            public void putInstalledDirectory(String directory) {
            }

            public void putUninstallerResource(String file, String name) {
            }

            public void putUninstallerResourceExclusion(String name) {
            }

            public void removeUninstallerResourceExclusion(String name) {
            }
        };
    }

    /** A registry that knows no objects. */
    static class Registry implements RegistryService {
        /**
         * Every lookup misses: an empty array here, null for single records, and -1 for instances.
         */
        public SoftwareObject[] getSoftwareObjects(String uid) {
            return new SoftwareObject[0];
        }

        public SoftwareObject getSoftwareObject(String uid, String location) {
            return null;
        }

        public SoftwareObject getSoftwareObject(SoftwareObjectKey key) {
            return null;
        }

        public int getInstalledInstance(SoftwareObjectKey key, String parentUID) {
            return -1;
        }

        public int getNewestInstance(SoftwareObjectKey key) {
            return -1;
        }

        public void registerSoftwareObject(SoftwareObject object, String location, String parentUID) {
        }

        public void unregisterSoftwareObject(String uid, String location) {
        }

        /**
         * The same platform id the other fixtures use for pure Java.
         */
        public String getPlatformId() {
            return "purejava";
        }
    }
}
