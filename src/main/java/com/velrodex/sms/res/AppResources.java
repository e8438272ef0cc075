package com.velrodex.sms.res;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class AppResources {

    private AppResources() {
    }

    public static final class AnimResources {

        private AnimResources() {
        }

        public static final int NotificationPrimaryText = com.velrodex.app.nextsms.R.style.NotificationPrimaryText;
        public static final int NotificationSubjectText = com.velrodex.app.nextsms.R.style.NotificationSubjectText;
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int edit_toolbar = com.velrodex.app.nextsms.R.color.edit_toolbar;
        public static final int status_bg = com.velrodex.app.nextsms.R.color.status_bg;
        public static final int white_bg = com.velrodex.app.nextsms.R.color.white_bg;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int camera_icon_edit = com.velrodex.app.nextsms.R.drawable.camera_icon_edit;
        public static final int ecard_list_selected = com.velrodex.app.nextsms.R.drawable.ecard_list_selected;
        public static final int ecard_pic_download = com.velrodex.app.nextsms.R.drawable.ecard_pic_download;
        public static final int ecardload_pre = com.velrodex.app.nextsms.R.drawable.ecardload_pre;
        public static final int ic_collapse_small_holo_light = com.velrodex.app.nextsms.R.drawable.ic_collapse_small_holo_light;
        public static final int ic_ecard_default = com.velrodex.app.nextsms.R.drawable.ic_ecard_default;
        public static final int ic_expand_small_holo_light = com.velrodex.app.nextsms.R.drawable.ic_expand_small_holo_light;
        public static final int progress_cancel = com.velrodex.app.nextsms.R.drawable.progress_cancel;
        public static final int topic_nopic_1 = com.velrodex.app.nextsms.R.drawable.topic_nopic_1;
    }

    public static final class DrawableRes2 {

        private DrawableRes2() {
        }

        public static final int ic_sim1 = com.velrodex.app.nextsms.R.drawable.ic_sim1;
        public static final int ic_sim2 = com.velrodex.app.nextsms.R.drawable.ic_sim2;
        public static final int ic_velrodex = com.velrodex.app.nextsms.R.drawable.ic_velrodex;
        public static final int ic_wear_reply = com.velrodex.app.nextsms.R.drawable.ic_wear_reply;
        public static final int icon_blue = com.velrodex.app.nextsms.R.drawable.icon_blue;
        public static final int icon_plus_blue1 = com.velrodex.app.nextsms.R.drawable.icon_plus_blue1;
        public static final int icon_plus_blue10 = com.velrodex.app.nextsms.R.drawable.icon_plus_blue10;
        public static final int icon_plus_blue2 = com.velrodex.app.nextsms.R.drawable.icon_plus_blue2;
        public static final int icon_plus_blue3 = com.velrodex.app.nextsms.R.drawable.icon_plus_blue3;
        public static final int icon_plus_blue4 = com.velrodex.app.nextsms.R.drawable.icon_plus_blue4;
        public static final int icon_plus_blue5 = com.velrodex.app.nextsms.R.drawable.icon_plus_blue5;
        public static final int icon_plus_blue6 = com.velrodex.app.nextsms.R.drawable.icon_plus_blue6;
        public static final int icon_plus_blue7 = com.velrodex.app.nextsms.R.drawable.icon_plus_blue7;
        public static final int icon_plus_blue8 = com.velrodex.app.nextsms.R.drawable.icon_plus_blue8;
        public static final int icon_plus_blue9 = com.velrodex.app.nextsms.R.drawable.icon_plus_blue9;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int bg_selected = com.velrodex.app.nextsms.R.id.bg_selected;
        public static final int cardpre = com.velrodex.app.nextsms.R.id.cardpre;
        public static final int collect = com.velrodex.app.nextsms.R.id.collect;
        public static final int content = com.velrodex.app.nextsms.R.id.content;
        public static final int download = com.velrodex.app.nextsms.R.id.download;
        public static final int icon = com.velrodex.app.nextsms.R.id.icon;
        public static final int icon_next = com.velrodex.app.nextsms.R.id.icon_next;
        public static final int image = com.velrodex.app.nextsms.R.id.image;
        public static final int last_update_time = com.velrodex.app.nextsms.R.id.last_update_time;
        public static final int list = com.velrodex.app.nextsms.R.id.list;
        public static final int progress = com.velrodex.app.nextsms.R.id.progress;
        public static final int progressBar5 = com.velrodex.app.nextsms.R.id.progressBar5;
        public static final int refresh_layout = com.velrodex.app.nextsms.R.id.refresh_layout;
        public static final int send = com.velrodex.app.nextsms.R.id.send;
        public static final int template_search = com.velrodex.app.nextsms.R.id.template_search;
        public static final int title = com.velrodex.app.nextsms.R.id.title;
        public static final int toolbar = com.velrodex.app.nextsms.R.id.toolbar;
        public static final int tv_kind = com.velrodex.app.nextsms.R.id.tv_kind;
        public static final int username = com.velrodex.app.nextsms.R.id.username;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int card_main_item = com.velrodex.app.nextsms.R.layout.card_main_item;
        public static final int greet_detail_view = com.velrodex.app.nextsms.R.layout.greet_detail_view;
        public static final int greet_list_view = com.velrodex.app.nextsms.R.layout.greet_list_view;
        public static final int simple_progress_dialog = com.velrodex.app.nextsms.R.layout.simple_progress_dialog;
    }

    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int status_bar_content = com.velrodex.app.nextsms.R.layout.status_bar_content;
        public static final int template_main_item = com.velrodex.app.nextsms.R.layout.template_main_item;
        public static final int template_main_view = com.velrodex.app.nextsms.R.layout.template_main_view;
    }

    public static final class MenuRes {

        private MenuRes() {
        }

        public static final int template_main_toolbar_search = com.velrodex.app.nextsms.R.menu.template_main_toolbar_search;
    }

    public static final class PreferenceAttrs {

        private PreferenceAttrs() {
        }

        public static final int iconListPreferenceStyle = com.velrodex.app.nextsms.R.attr.iconListPreferenceStyle;
        public static final int listPreferenceStyle = com.velrodex.app.nextsms.R.attr.listPreferenceStyle;
        public static final int preferenceCategoryStyle = com.velrodex.app.nextsms.R.attr.preferenceCategoryStyle;
    }

    public static final class PreferenceIds {

        private PreferenceIds() {
        }

        public static final int customPanel = com.velrodex.app.nextsms.R.id.customPanel;
        public static final int dialog_msg_iv = com.velrodex.app.nextsms.R.id.dialog_msg_iv;
        public static final int et = com.velrodex.app.nextsms.R.id.et;
        public static final int iconWidget = com.velrodex.app.nextsms.R.id.iconWidget;
        public static final int iv_checked = com.velrodex.app.nextsms.R.id.iv_checked;
        public static final int iv_icon = com.velrodex.app.nextsms.R.id.iv_icon;
        public static final int left_iv = com.velrodex.app.nextsms.R.id.left_iv;
        public static final int ll_item = com.velrodex.app.nextsms.R.id.ll_item;
        public static final int pb = com.velrodex.app.nextsms.R.id.pb;
        public static final int radio_btn = com.velrodex.app.nextsms.R.id.radio_btn;
        public static final int radio_right_iv = com.velrodex.app.nextsms.R.id.radio_right_iv;
        public static final int summary = com.velrodex.app.nextsms.R.id.summary;
        public static final int tv = com.velrodex.app.nextsms.R.id.tv;
        public static final int warn_icon = com.velrodex.app.nextsms.R.id.warn_icon;
        public static final int warn_layout = com.velrodex.app.nextsms.R.id.warn_layout;
        public static final int warn_summary = com.velrodex.app.nextsms.R.id.warn_summary;
        public static final int warn_widget = com.velrodex.app.nextsms.R.id.warn_widget;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int broadcast_from_to = com.velrodex.app.nextsms.R.string.broadcast_from_to;
        public static final int download_success = com.velrodex.app.nextsms.R.string.download_success;
        public static final int downloaded = com.velrodex.app.nextsms.R.string.downloaded;
        public static final int editviewtitle = com.velrodex.app.nextsms.R.string.editviewtitle;
        public static final int enumeration_comma = com.velrodex.app.nextsms.R.string.enumeration_comma;
        public static final int message_count_notification = com.velrodex.app.nextsms.R.string.message_count_notification;
        public static final int messagelist_sender_self = com.velrodex.app.nextsms.R.string.messagelist_sender_self;
        public static final int notification_multiple = com.velrodex.app.nextsms.R.string.notification_multiple;
        public static final int notification_multiple_title = com.velrodex.app.nextsms.R.string.notification_multiple_title;
        public static final int notification_separator = com.velrodex.app.nextsms.R.string.notification_separator;
        public static final int privacy_notification_text = com.velrodex.app.nextsms.R.string.privacy_notification_text;
        public static final int sent_on = com.velrodex.app.nextsms.R.string.sent_on;
        public static final int type_audio = com.velrodex.app.nextsms.R.string.type_audio;
        public static final int type_picture = com.velrodex.app.nextsms.R.string.type_picture;
        public static final int type_slideshow = com.velrodex.app.nextsms.R.string.type_slideshow;
        public static final int type_video = com.velrodex.app.nextsms.R.string.type_video;
        public static final int wear_reply_label = com.velrodex.app.nextsms.R.string.wear_reply_label;
    }

    public static final class StyleRes {

        private StyleRes() {
        }

        public static final int Theme_AppCompat_NoActionBar = com.velrodex.app.nextsms.R.style.Theme_AppCompat_NoActionBar;
    }

    public static final class StyleRes2 {

        private StyleRes2() {
        }

        public static final int dialog = com.velrodex.app.nextsms.R.style.dialog;
    }

    public static final class StyleableRes {

        private StyleableRes() {
        }

        public static final int[] ExpandTextView = com.velrodex.app.nextsms.R.styleable.ExpandTextView;
        public static final int ExpandTextView_animAlphaStart = com.velrodex.app.nextsms.R.styleable.ExpandTextView_animAlphaStart;
        public static final int ExpandTextView_animDuration = com.velrodex.app.nextsms.R.styleable.ExpandTextView_animDuration;
        public static final int ExpandTextView_arrowAlign = com.velrodex.app.nextsms.R.styleable.ExpandTextView_arrowAlign;
        public static final int ExpandTextView_arrowPadding = com.velrodex.app.nextsms.R.styleable.ExpandTextView_arrowPadding;
        public static final int ExpandTextView_arrowPosition = com.velrodex.app.nextsms.R.styleable.ExpandTextView_arrowPosition;
        public static final int ExpandTextView_collapseDrawable = com.velrodex.app.nextsms.R.styleable.ExpandTextView_collapseDrawable;
        public static final int ExpandTextView_expandDrawable = com.velrodex.app.nextsms.R.styleable.ExpandTextView_expandDrawable;
        public static final int ExpandTextView_iconHeight = com.velrodex.app.nextsms.R.styleable.ExpandTextView_iconHeight;
        public static final int ExpandTextView_iconWidth = com.velrodex.app.nextsms.R.styleable.ExpandTextView_iconWidth;
        public static final int ExpandTextView_maxCollapsedLines = com.velrodex.app.nextsms.R.styleable.ExpandTextView_maxCollapsedLines;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int icon = com.velrodex.app.nextsms.R.id.icon;
        public static final int rightIcon = com.velrodex.app.nextsms.R.id.rightIcon;
        public static final int statusBarll = com.velrodex.app.nextsms.R.id.statusBarll;
        public static final int text = com.velrodex.app.nextsms.R.id.text;
        public static final int time = com.velrodex.app.nextsms.R.id.time;
        public static final int title = com.velrodex.app.nextsms.R.id.title;
    }

    public static final class attr {

        private attr() {
        }

        public static final int defaultAlertDialogStyle = com.velrodex.app.nextsms.R.attr.defaultAlertDialogStyle;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int abc_btn_switch_to_thumb = com.velrodex.app.nextsms.R.drawable.abc_btn_switch_to_thumb;
        public static final int abc_dialog_material_background = com.velrodex.app.nextsms.R.drawable.abc_dialog_material_background;
        public static final int abc_switch_track_mtrl_alpha = com.velrodex.app.nextsms.R.drawable.abc_switch_track_mtrl_alpha;
        public static final int rotate_ic_default = com.velrodex.app.nextsms.R.drawable.rotate_ic_default;
        public static final int text_cursor = com.velrodex.app.nextsms.R.drawable.text_cursor;
        public static final int text_select_handle_left = com.velrodex.app.nextsms.R.drawable.text_select_handle_left;
        public static final int text_select_handle_right = com.velrodex.app.nextsms.R.drawable.text_select_handle_right;
    }

    public static final class id {

        private id() {
        }

        public static final int titleDividerNoCustom = com.velrodex.app.nextsms.R.id.titleDividerNoCustom;
        public static final int title_template = com.velrodex.app.nextsms.R.id.title_template;
        public static final int tv = com.velrodex.app.nextsms.R.id.tv;
    }

    public static final class layout {

        private layout() {
        }

        public static final int alert_dialog_base_edit = com.velrodex.app.nextsms.R.layout.alert_dialog_base_edit;
        public static final int alert_dialog_base_progress = com.velrodex.app.nextsms.R.layout.alert_dialog_base_progress;
        public static final int alert_dialog_base_text = com.velrodex.app.nextsms.R.layout.alert_dialog_base_text;
        public static final int alert_dialog_base_text_imageview = com.velrodex.app.nextsms.R.layout.alert_dialog_base_text_imageview;
        public static final int alert_dialog_singlechoice = com.velrodex.app.nextsms.R.layout.alert_dialog_singlechoice;
        public static final int alert_dialog_text_checkbox = com.velrodex.app.nextsms.R.layout.alert_dialog_text_checkbox;
    }
}
