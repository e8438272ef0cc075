package com.velrodex.sms;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class Drawables {

    private Drawables() {
    }

    public static final int gifs = com.velrodex.app.nextsms.R.drawable.gifs;
    public static final int stickers = com.velrodex.app.nextsms.R.drawable.stickers;
}
