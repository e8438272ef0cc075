package com.velrodex.sms;

import android.net.Uri;

import java.util.Locale;

/**
 * Settings of the sticker library (com.fenravio) read by its UrlBuilder: the sticker content
 * server's base address and the locale asked for. One shared instance (vq()).
 */
public final class bad {
    private static final bad INSTANCE = new bad();

    // The real address of the sticker content server is a hidden text (not in the tree in plain).
    private static final String CONTENT_URL = "";

    private bad() {
    }

    public static bad vq() {
        return INSTANCE;
    }

    /** Base address sticker URLs are built on. */
    public Uri vs() {
        return Uri.parse(CONTENT_URL);
    }

    /** Locale of sticker artwork to ask for when the sticker names none: the device's. */
    public Locale getLocale() {
        return Locale.getDefault();
    }
}
