/*
 * Process-wide map from any key to a long value. Every access is synchronized on the class, so
 * concurrent calls don't interleave. Looking up an absent key returns NOT_FOUND.
 */
package com.velrodex.sms.privacy;

import java.util.HashMap;

public class ObjectLongStore
{
    private static final String EMPTY = "";

    private static final boolean DEBUG_ENABLED   = false;
    private static final boolean VERBOSE_ENABLED = false;

    /**
     * A stored value of -1 reads the same as an absent key.
     */
    public static final long NOT_FOUND = -1;

    private static final HashMap<Object, Long> valueMap = new HashMap<Object, Long>();

    public static synchronized long getValue(Object key)
    {
        Long value = valueMap.get(key);

        return value != null ? value : NOT_FOUND;
    }

    public static synchronized void putValue(Object key, long value)
    {
        valueMap.put(key, value);
    }

    public static synchronized void removeValue(Object key)
    {
        valueMap.remove(key);
    }
}
