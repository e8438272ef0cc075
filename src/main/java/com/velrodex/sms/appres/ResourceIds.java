package com.velrodex.sms.appres;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class AnimResources {

        private AnimResources() {
        }

        public static final int AppTheme_day = com.velrodex.app.nextsms.R.style.AppTheme_day;
        public static final int AppTheme_night = com.velrodex.app.nextsms.R.style.AppTheme_night;
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int black = com.velrodex.app.nextsms.R.color.black;
        public static final int blacknight_dark = com.velrodex.app.nextsms.R.color.blacknight_dark;
        public static final int c6 = com.velrodex.app.nextsms.R.color.c6;
        public static final int navigat_col_black = com.velrodex.app.nextsms.R.color.navigat_col_black;
        public static final int status_bg = com.velrodex.app.nextsms.R.color.status_bg;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int app_bar = com.velrodex.app.nextsms.R.id.app_bar;
        public static final int collapContainter = com.velrodex.app.nextsms.R.id.collapContainter;
        public static final int tablayout = com.velrodex.app.nextsms.R.id.tablayout;
        public static final int toolbar = com.velrodex.app.nextsms.R.id.toolbar;
        public static final int viewpager = com.velrodex.app.nextsms.R.id.viewpager;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int col_navigatbar_color = com.velrodex.app.nextsms.R.string.col_navigatbar_color;
    }
}
