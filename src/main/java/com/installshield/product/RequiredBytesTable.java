/*
 * Keeps a running byte count for each location in a hashtable keyed by the location string.
 * addBytes adds to one location or merges another table location by location, and getTotalBytes
 * sums every entry.
 */
package com.installshield.product;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Bytes needed by an install, summed per location (a directory or a partition).
 */
public class RequiredBytesTable {
    private final Hashtable bytes = new Hashtable();

    public void addBytes(String location, long count) {
        // A null location is filed under the empty key, since a Hashtable rejects null keys.
        if (location == null)
            location = "";
        Long old = (Long)bytes.get(location);
        // Adding 100 and then 50 to one location stores 150.
        bytes.put(location, Long.valueOf((old != null ? old.longValue() : 0L) + count));
    }

    public void addBytes(RequiredBytesTable table) {
        if (table == null)
            return;
        for (Enumeration e = table.bytes.keys(); e.hasMoreElements();) {
            String location = (String)e.nextElement();
            addBytes(location, ((Long)table.bytes.get(location)).longValue());
        }
    }

    /**
     * Returns the bytes of all locations together.
     */
    public long getTotalBytes() {
        long total = 0;
        for (Enumeration e = bytes.elements(); e.hasMoreElements();)
            total += ((Long)e.nextElement()).longValue();
        return total;
    }

}
