/*
 * Stores the registry of installed software objects as numbered records in one properties file.
 * Every public method loads the whole file again through load, scans records 0 to count-1 by index
 * and rebuilds objects with create, so nothing is cached between calls. Register and unregister
 * hold a lock on the class while they load, change and store the file, so two writes in this JVM
 * do not interleave, while readers take no lock. A record index is a position, not an id:
 * unregister shifts later records down, so an index holds only within one loaded Properties.
 */
package com.installshield.product.service.registry;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the registry in the file <code>registry.properties</code> in the folder that the system
 * property <code>is.registry.dir</code> names (default: <code>.install-registry</code> in the user's
 * home). Record n has the keys <code>n.uid</code>, <code>n.major</code>, <code>n.minor</code>,
 * <code>n.maintenance</code>, <code>n.update</code>, <code>n.formatted</code>, <code>n.instance</code>,
 * <code>n.location</code>, <code>n.parent</code>, <code>n.name</code>, <code>n.displayName</code>,
 * <code>n.status</code>; <code>count</code> holds the number of records.
 */
public class PureJavaRegistryServiceImpl extends AbstractServiceImplementor implements RegistryServiceImplementor {
    /** The system property naming the registry's folder. */
    public static final String REGISTRY_DIR_PROPERTY = "is.registry.dir";
    private static final String FILE_NAME = "registry.properties";
    /**
     * Every per-record key suffix. Unregister copies exactly these when it shifts records, so a
     * new record key must be added here too or it stays behind at the wrong index.
     */
    private static final String[] FIELDS = { "uid", "major", "minor", "maintenance", "update", "formatted",
        "instance", "location", "parent", "name", "displayName", "status" };

    private static File getRegistryFile() {
        // A set folder property wins; otherwise the folder is .install-registry under user.home,
        // and the file is registry.properties inside it.
        String dir = System.getProperty(REGISTRY_DIR_PROPERTY,
            new File(System.getProperty("user.home"), ".install-registry").getPath());
        return new File(dir, FILE_NAME);
    }

    public SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
        Vector found = new Vector();
        Properties records = load();
        for (int i = 0; i < count(records); i++) {
            // A null uid matches nothing, so the result is then an empty array rather than null.
            if (uid != null && uid.equals(records.getProperty(i + ".uid")))
                found.addElement(create(records, i));
        }
        SoftwareObject[] result = new SoftwareObject[found.size()];
        found.copyInto(result);
        return result;
    }

    public SoftwareObject getSoftwareObject(String uid, String location) throws ServiceException {
        Properties records = load();
        // Matches UID and location exactly, and a null location matches only a record stored
        // without one.
        int i = find(records, uid, location);
        return i >= 0 ? create(records, i) : null;
    }

    public SoftwareObject getSoftwareObject(SoftwareObjectKey key) throws ServiceException {
        Properties records = load();
        for (int i = 0; i < count(records); i++) {
            // Each record's key is built by create and compared with equals; on a match the object
            // is built a second time to return it.
            if (create(records, i).getKey().equals(key))
                return create(records, i);
        }
        return null;
    }

    public int getInstalledInstance(SoftwareObjectKey key, String parentUID) throws ServiceException {
        Properties records = load();
        for (int i = 0; i < count(records); i++) {
            SoftwareObjectKey k = create(records, i).getKey();
            // A null or empty parent UID skips the parent check. The instance must equal the key's
            // own, so the result is either that same instance or -1.
            if (sameVersion(k, key) && k.getInstance() == key.getInstance()
                && (parentUID == null || parentUID.length() == 0 || parentUID.equals(records.getProperty(i + ".parent"))))
                return k.getInstance();
        }
        return -1;
    }

    public int getNewestInstance(SoftwareObjectKey key) throws ServiceException {
        int newest = -1;
        Properties records = load();
        for (int i = 0; i < count(records); i++) {
            SoftwareObjectKey k = create(records, i).getKey();
            // Starts at -1, so with no record of this UID and version the result stays -1; for
            // example, instances 1, 3 and 2 yield 3.
            if (sameVersion(k, key))
                newest = Math.max(newest, k.getInstance());
        }
        return newest;
    }

    public void registerSoftwareObject(SoftwareObject object, String location, String parentUID) throws ServiceException {
        synchronized (PureJavaRegistryServiceImpl.class) {
            Properties records = load();
            SoftwareObjectKey key = object.getKey();
            // A record with the same UID and location is overwritten in place; otherwise the
            // record goes at index count and count grows by one, e.g. with count 2 the new record
            // is 2 and count becomes 3.
            int i = find(records, key.getUID(), location);
            if (i < 0) {
                i = count(records);
                records.setProperty("count", String.valueOf(i + 1));
            }
            set(records, i + ".uid", key.getUID());
            SoftwareVersion v = key.getVersion();
            set(records, i + ".major", v.getMajor());
            set(records, i + ".minor", v.getMinor());
            set(records, i + ".maintenance", v.getMaintenance());
            set(records, i + ".update", v.getUpdate());
            set(records, i + ".formatted", v.getFormatted());
            set(records, i + ".instance", String.valueOf(key.getInstance()));
            set(records, i + ".location", location);
            set(records, i + ".parent", parentUID);
            set(records, i + ".status", String.valueOf(object.getInstallStatus()));
            // The name and displayName are written only for these types, so re-registering another
            // type over an existing record keeps that record's earlier name.
            if (object instanceof GenericSoftwareObject)
                set(records, i + ".name", ((GenericSoftwareObject)object).getName());
            if (object instanceof ProductBean)
                set(records, i + ".displayName", ((ProductBean)object).getDisplayName());
            // The whole file is rewritten on every register.
            store(records);
        }
    }

    public void unregisterSoftwareObject(String uid, String location) throws ServiceException {
        synchronized (PureJavaRegistryServiceImpl.class) {
            Properties records = load();
            int i = find(records, uid, location);
            if (i < 0)
                return;
            // the later records move down one place
            int count = count(records);
            // Record j takes each field of record j+1. At the last index j+1 does not exist, so
            // set removes those keys. For example, with count 3, removing 0 moves 1 to 0 and 2 to
            // 1, clears the keys of 2, and count becomes 2.
            for (int j = i; j < count; j++) {
                for (int f = 0; f < FIELDS.length; f++)
                    set(records, j + "." + FIELDS[f], records.getProperty((j + 1) + "." + FIELDS[f]));
            }
            records.setProperty("count", String.valueOf(count - 1));
            store(records);
        }
    }

    private static boolean sameVersion(SoftwareObjectKey a, SoftwareObjectKey b) {
        return a.getUID() != null && a.getUID().equals(b.getUID()) && a.getVersion().equals(b.getVersion());
    }

    /**
     * Properties cannot hold null, so a null value removes the key; this is how an absent location
     * or parent is stored.
     */
    private static void set(Properties records, String name, String value) {
        if (value != null)
            records.setProperty(name, value);
        else
            records.remove(name);
    }

    private static int count(Properties records) {
        // A missing count means an absent or empty file and gives 0; a count that is not a number
        // throws NumberFormatException.
        return Integer.parseInt(records.getProperty("count", "0"));
    }

    private static int find(Properties records, String uid, String location) {
        for (int i = 0; i < count(records); i++) {
            // A null location matches only a record whose location key is absent, which is how
            // register stores a null location.
            if (uid != null && uid.equals(records.getProperty(i + ".uid"))
                && (location == null ? records.getProperty(i + ".location") == null
                    : location.equals(records.getProperty(i + ".location"))))
                return i;
        }
        return -1;
    }

    private static GenericSoftwareObject create(Properties records, int i) {
        GenericSoftwareObject object = new GenericSoftwareObject();
        SoftwareObjectKey key = new SoftwareObjectKey();
        key.setUID(records.getProperty(i + ".uid"));
        SoftwareVersion version = new SoftwareVersion();
        // Missing version parts become empty strings, a missing instance 0 and a missing status 3,
        // while a missing location or name stays null.
        version.setMajor(records.getProperty(i + ".major", ""));
        version.setMinor(records.getProperty(i + ".minor", ""));
        version.setMaintenance(records.getProperty(i + ".maintenance", ""));
        version.setUpdate(records.getProperty(i + ".update", ""));
        version.setFormatted(records.getProperty(i + ".formatted", ""));
        key.setVersion(version);
        key.setInstance(Integer.parseInt(records.getProperty(i + ".instance", "0")));
        object.setKey(key);
        object.setInstallLocation(records.getProperty(i + ".location"));
        object.setName(records.getProperty(i + ".name"));
        object.setDisplayName(records.getProperty(i + ".displayName", ""));
        object.setInstallStatus(Integer.parseInt(records.getProperty(i + ".status", "3")));
        return object;
    }

    private static Properties load() throws ServiceException {
        Properties records = new Properties();
        File file = getRegistryFile();
        // With no file the registry is simply empty, not an error.
        if (file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    records.load(in);
                }
                finally {
                    in.close();
                }
            }
            catch (IOException e) {
                throw new ServiceException(e);
            }
        }
        return records;
    }

    private static void store(Properties records) throws ServiceException {
        File file = getRegistryFile();
        // Creates the folder on first write. The mkdirs result is ignored, so a failure shows up
        // as the IOException from opening the stream.
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                records.store(out, "installed software objects");
            }
            finally {
                out.close();
            }
        }
        catch (IOException e) {
            throw new ServiceException(e);
        }
    }
}
