package com.velrodex.sms.resources;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class Res {

    private Res() {
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int col_primary = com.velrodex.app.nextsms.R.color.col_primary;
        public static final int unread = com.velrodex.app.nextsms.R.color.unread;
    }

    public static final class DrawableRes2 {

        private DrawableRes2() {
        }

        public static final int empty_photo = com.velrodex.app.nextsms.R.drawable.empty_photo;
        public static final int ic_template_down = com.velrodex.app.nextsms.R.drawable.ic_template_down;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int image_iv = com.velrodex.app.nextsms.R.id.image_iv;
        public static final int mine_custom_theme_btn = com.velrodex.app.nextsms.R.id.mine_custom_theme_btn;
        public static final int mine_custom_theme_iv = com.velrodex.app.nextsms.R.id.mine_custom_theme_iv;
        public static final int mine_custom_theme_state_iv = com.velrodex.app.nextsms.R.id.mine_custom_theme_state_iv;
        public static final int mine_custom_theme_state_ly = com.velrodex.app.nextsms.R.id.mine_custom_theme_state_ly;
        public static final int mine_custom_theme_state_tv = com.velrodex.app.nextsms.R.id.mine_custom_theme_state_tv;
        public static final int mine_custom_theme_title_tv = com.velrodex.app.nextsms.R.id.mine_custom_theme_title_tv;
        public static final int store_preview_iv = com.velrodex.app.nextsms.R.id.store_preview_iv;
        public static final int tc_notify_num = com.velrodex.app.nextsms.R.id.tc_notify_num;
        public static final int theme_item_iv = com.velrodex.app.nextsms.R.id.theme_item_iv;
        public static final int theme_item_title = com.velrodex.app.nextsms.R.id.theme_item_title;
        public static final int theme_item_vip_iv = com.velrodex.app.nextsms.R.id.theme_item_vip_iv;
    }

    public static final class LayoutRes2 {

        private LayoutRes2() {
        }

        public static final int mine_custom_theme_item_ly = com.velrodex.app.nextsms.R.layout.mine_custom_theme_item_ly;
        public static final int recycler_theme_item = com.velrodex.app.nextsms.R.layout.recycler_theme_item;
        public static final int single_image_item = com.velrodex.app.nextsms.R.layout.single_image_item;
        public static final int store_detal_preview_item = com.velrodex.app.nextsms.R.layout.store_detal_preview_item;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int additional_setup_tip = com.velrodex.app.nextsms.R.string.additional_setup_tip;
        public static final int delete = com.velrodex.app.nextsms.R.string.delete;
        public static final int done = com.velrodex.app.nextsms.R.string.done;
        public static final int download = com.velrodex.app.nextsms.R.string.download;
        public static final int global_string_tips = com.velrodex.app.nextsms.R.string.global_string_tips;
        public static final int go_install = com.velrodex.app.nextsms.R.string.go_install;
        public static final int go_open = com.velrodex.app.nextsms.R.string.go_open;
        public static final int go_uninstall = com.velrodex.app.nextsms.R.string.go_uninstall;
        public static final int no = com.velrodex.app.nextsms.R.string.no;
        public static final int onuse = com.velrodex.app.nextsms.R.string.onuse;
        public static final int pref_plugin_notify_icon_setting_title = com.velrodex.app.nextsms.R.string.pref_plugin_notify_icon_setting_title;
        public static final int setup_now = com.velrodex.app.nextsms.R.string.setup_now;
        public static final int skin_download_completed = com.velrodex.app.nextsms.R.string.skin_download_completed;
        public static final int status_no_install = com.velrodex.app.nextsms.R.string.status_no_install;
        public static final int status_off = com.velrodex.app.nextsms.R.string.status_off;
        public static final int status_on = com.velrodex.app.nextsms.R.string.status_on;
        public static final int str_ignore = com.velrodex.app.nextsms.R.string.str_ignore;
        public static final int str_user_consent_attachemnt_content = com.velrodex.app.nextsms.R.string.str_user_consent_attachemnt_content;
        public static final int yes = com.velrodex.app.nextsms.R.string.yes;
        public static final int yesterday = com.velrodex.app.nextsms.R.string.yesterday;
    }
}
