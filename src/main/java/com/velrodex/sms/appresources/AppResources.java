package com.velrodex.sms.appresources;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class AppResources {

    private AppResources() {
    }

    public static final class PreferenceAttrs {

        private PreferenceAttrs() {
        }

        public static final int iconListPreferenceStyle = com.velrodex.app.nextsms.R.attr.iconListPreferenceStyle;
    }

    public static final class PreferenceIds {

        private PreferenceIds() {
        }

        public static final int iconWidget = com.velrodex.app.nextsms.R.id.iconWidget;
    }
}
