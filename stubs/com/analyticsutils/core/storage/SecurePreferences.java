/*
 * Stand-in for the analytics-utils library's encrypted preferences (com.analyticsutils.core, used by
 * the bundled EULA popup manager net.dravefen.EulaPopupManager); the library is absent from the source
 * and not served. Values are kept in the named SharedPreferences file, encrypted with the given
 * Cryptographer (keys too when hashKeys is set, as a SHA-256 hex digest).
 */
package com.analyticsutils.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.analyticsutils.core.security.Cryptographer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SecurePreferences {
    private final SharedPreferences prefs;
    private final Cryptographer cryptographer;
    private final boolean hashKeys;

    public SecurePreferences(Context context, String name, Cryptographer cryptographer, boolean hashKeys) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.cryptographer = cryptographer;
        this.hashKeys = hashKeys;
    }

    /** The stored value of the default's type, or the default when none is stored or it can't be read. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        String stored = prefs.getString(storedKey(key), null);
        if (stored == null) {
            return defaultValue;
        }
        try {
            String plain = cryptographer.decrypt(stored);
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(plain);
            }
            if (defaultValue instanceof Long) {
                return (T) Long.valueOf(plain);
            }
            if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(plain);
            }
            return (T) plain;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void put(String key, Object value) {
        try {
            prefs.edit().putString(storedKey(key), cryptographer.encrypt(String.valueOf(value))).apply();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String storedKey(String key) {
        if (!hashKeys) {
            return key;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
