package com.velrodex.res.attrs;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    public static final int[] Panel = com.velrodex.app.nextsms.R.styleable.Panel;
}
