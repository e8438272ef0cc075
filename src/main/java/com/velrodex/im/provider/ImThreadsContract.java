package com.velrodex.im.provider;

import android.net.Uri;

/**
 * The IM threads of the older versions' chat part. Only the thread URI that the widget's actions
 * put on the intent that opens an IM ("hc") thread; no provider of this program serves it.
 */
public final class ImThreadsContract {
    public static final String AUTHORITY = "com.velrodex.app.providers.ImProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/threads");

    private ImThreadsContract() {
    }
}
