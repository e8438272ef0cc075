/*
 * Holds a map of address strings, loaded once from PrivacyUtil, plus an enabled flag that is only
 * stored and read back here.
 */
package com.velrodex.sms.group2;

import com.velrodex.sms.privacy.PrivacyUtil;

import java.util.HashMap;
import java.util.Map;

public class SelectionCache {

    private boolean enabled;
    private HashMap<String, String> cache = new HashMap<>();

    public SelectionCache(boolean enabled) {
        this.enabled = enabled;
    }

    public HashMap<String, String> getCache() {
        return cache;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void loadCache() {
        try {
            // Loads only while the cache is empty, and a null map keeps the current cache. If the
            // returned Map is not a HashMap, the cast throws ClassCastException, which is caught
            // and printed, leaving the cache unchanged.
            if (cache.isEmpty()) {
                Map<String, String> map = PrivacyUtil.getPrivateAddressMap();

                if (map != null) {
                    cache = (HashMap<String, String>) map;
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    public void setCache(HashMap<String, String> cache) {
        this.cache = cache;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
