/*
 * Static, process-wide store of checked flags by integer id, plus a map from string key to that id
 * so flags can be looked up by key. Each accessor lazily creates the collections through
 * ensureInit before use. putChecked registers a key and its flag together, and the key-based
 * methods depend on that registration.
 */
package com.velrodex.sms.vo;

import android.util.SparseBooleanArray;

import java.util.HashMap;

public class CheckStateCache {
    private static SparseBooleanArray checkedStates;
    private static HashMap<String, Integer> idByKey;
    public static void clearAll() {
        if (checkedStates == null) {
            ensureInit();
        } else {
            checkedStates.clear();
            idByKey.clear();
        }
    }

    public static boolean isChecked(int id) {
        if (checkedStates == null) {
            ensureInit();
        }
        // An id never put returns false, the SparseBooleanArray default.
        return checkedStates.get(id);
    }

    public static boolean isCheckedByKey(String key) {
        if (idByKey == null) {
            ensureInit();
        }
        Integer id = idByKey.get(key);

        return id == null ? false : isChecked(id);
    }

    public static int getIdByKey(String key) {
        if (idByKey == null) {
            ensureInit();
        }
        Integer id = idByKey.get(key);
        // -1 signals a key that was never registered.
        return id == null ? -1 : id;
    }

    public static SparseBooleanArray getCheckedStates() {
        if (checkedStates == null) {
            ensureInit();
        }
        return checkedStates;
    }

    public static void ensureInit() {
        if (checkedStates == null) {
            checkedStates = new SparseBooleanArray();
        }
        if (idByKey == null) {
            idByKey = new HashMap<>();
        }
    }

    public static void setCheckedByKey(String key, boolean checked) {
        if (checkedStates == null) {
            ensureInit();
        }
        // The key must have been registered by putChecked; otherwise get returns null and unboxing
        // it throws NullPointerException.
        checkedStates.put(idByKey.get(key), checked);
    }

    public static void putChecked(int id, boolean checked, String key) {
        if (checkedStates == null) {
            ensureInit();
        }
        checkedStates.put(id, checked);
        idByKey.put(key, id);
    }
}
