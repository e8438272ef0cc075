package com.velrodex.resources.styleable;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    public static final int[] CircleImageView = com.velrodex.app.nextsms.R.styleable.CircleImageView;
    public static final int[] CircleIndicator = com.velrodex.app.nextsms.R.styleable.CircleIndicator;
}
