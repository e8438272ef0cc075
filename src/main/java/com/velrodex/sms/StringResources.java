package com.velrodex.sms;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class StringResources {

    private StringResources() {
    }

    public static final int failed_loading = com.velrodex.app.nextsms.R.string.failed_loading;
}
