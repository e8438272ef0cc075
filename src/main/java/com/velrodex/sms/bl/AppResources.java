package com.velrodex.sms.bl;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class AppResources {

    private AppResources() {
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int transparent = com.velrodex.app.nextsms.R.color.transparent;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int ic_ecard_loading_down = com.velrodex.app.nextsms.R.drawable.ic_ecard_loading_down;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int head_arrowImageView = com.velrodex.app.nextsms.R.id.head_arrowImageView;
        public static final int head_lastUpdatedTextView = com.velrodex.app.nextsms.R.id.head_lastUpdatedTextView;
        public static final int head_progressBar = com.velrodex.app.nextsms.R.id.head_progressBar;
        public static final int head_tipsTextView = com.velrodex.app.nextsms.R.id.head_tipsTextView;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int pulltorefreshview_head = com.velrodex.app.nextsms.R.layout.pulltorefreshview_head;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int pull_to_refresh_lastupdated_label = com.velrodex.app.nextsms.R.string.pull_to_refresh_lastupdated_label;
        public static final int pull_to_refresh_pull_label = com.velrodex.app.nextsms.R.string.pull_to_refresh_pull_label;
        public static final int pull_to_refresh_refreshing_label = com.velrodex.app.nextsms.R.string.pull_to_refresh_refreshing_label;
        public static final int pull_to_refresh_release_label = com.velrodex.app.nextsms.R.string.pull_to_refresh_release_label;
    }
}
