package com.velrodex.res.attr;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    public static final int[] CircleFlowIndicator = com.velrodex.app.nextsms.R.styleable.CircleFlowIndicator;
    public static final int[] UIButton = com.velrodex.app.nextsms.R.styleable.UIButton;
}
