package com.velrodex.sms.resource;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class AppResources {

    private AppResources() {
    }

    public static final class AnimRes {

        private AnimRes() {
        }

        public static final int push_left_in = com.velrodex.app.nextsms.R.anim.push_left_in;
        public static final int push_left_out = com.velrodex.app.nextsms.R.anim.push_left_out;
        public static final int push_right_in = com.velrodex.app.nextsms.R.anim.push_right_in;
        public static final int push_right_out = com.velrodex.app.nextsms.R.anim.push_right_out;
    }
}
