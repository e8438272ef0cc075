package com.velrodex.sms.mmsdb;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of loaded MMS entries, keyed by their content URI; MmsContentChangeReceiver
 * drops an entry (removeCached) or purges it (purge, found by reflection) when its content is
 * deleted.
 */
public class MmsDbManager {
    private static final MmsDbManager instance = new MmsDbManager();
    private final Map<Uri, Object> entries = new ConcurrentHashMap<>();

    public static MmsDbManager getInstance() {
        return instance;
    }

    public void removeCached(Uri uri) {
        entries.remove(uri);
    }

    private void purge(Uri uri) {
        removeCached(uri);
    }
}
