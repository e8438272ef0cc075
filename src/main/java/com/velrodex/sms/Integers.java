package com.velrodex.sms;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class Integers {

    private Integers() {
    }

    public static final int default_picker_mode = com.velrodex.app.nextsms.R.integer.default_picker_mode;
}
