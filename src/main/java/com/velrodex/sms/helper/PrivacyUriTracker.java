package com.velrodex.sms.helper;

import android.net.Uri;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The privacy box conversations (their PrivacyProvider conversation URIs) that have an open session;
 * PrivacyConversation takes its own out when it is destroyed.
 */
public class PrivacyUriTracker {
    private static final PrivacyUriTracker INSTANCE = new PrivacyUriTracker();

    private final Set<Uri> uris = Collections.synchronizedSet(new HashSet<Uri>());

    public static PrivacyUriTracker getInstance() {
        return INSTANCE;
    }

    public boolean remove(Uri uri) {
        return uris.remove(uri);
    }
}
