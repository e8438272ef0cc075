/*
 * Static, process-wide store holding preference values, a defaults map and an id counter. put
 * first copies into defaults each current value whose key is missing there, then stores the new
 * value, so defaults keep the earliest value per key: put("a", 1) then put("a", 2) leaves a=1 in
 * defaults.
 */
package com.velrodex.sms.preference;

import java.util.HashMap;
import java.util.Map;

public class PrefStore {
    public static int idCounter = 0;
    private static Map<String, Object> values = new HashMap<>();
    private static Map<String, Object> defaults = new HashMap<>();

    public static void resetIdCounter() {
        idCounter = 0;
    }

    public static void mergeDefaults() {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!defaults.containsKey(entry.getKey())) {
                defaults.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static Map<String, Object> getValues() {
        return values;
    }

    public static void setValues(Map<String, Object> map) {
        values = map;
    }

    public static Map<String, Object> getDefaults() {
        return defaults;
    }

    /**
     * Returns the current count, then increments it, so calls yield 0, 1, 2 and so on.
     */
    public static synchronized int nextId() {
        int i;
        i = idCounter;
        idCounter = i + 1;
        return i;
    }

    public static void put(String preferenceKey, Object value) {
        mergeDefaults();
        values.put(preferenceKey, value);
    }
}
