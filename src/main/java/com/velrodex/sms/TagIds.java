package com.velrodex.sms;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class TagIds {

    private TagIds() {
    }

    public static final int glideTag = com.velrodex.app.nextsms.R.id.glideTag;
}
