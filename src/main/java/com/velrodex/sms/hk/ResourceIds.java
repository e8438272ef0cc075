package com.velrodex.sms.hk;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ArrayRes2 {

        private ArrayRes2() {
        }

        public static final int pref_desire_led_color_entries = com.velrodex.app.nextsms.R.array.pref_desire_led_color_entries;
        public static final int pref_desire_led_color_values = com.velrodex.app.nextsms.R.array.pref_desire_led_color_values;
        public static final int pref_emoji_picker_orientation = com.velrodex.app.nextsms.R.array.pref_emoji_picker_orientation;
        public static final int pref_emoji_picker_scroll_values = com.velrodex.app.nextsms.R.array.pref_emoji_picker_scroll_values;
        public static final int pref_emoji_recent_max_row = com.velrodex.app.nextsms.R.array.pref_emoji_recent_max_row;
        public static final int pref_emoji_recent_max_row_values = com.velrodex.app.nextsms.R.array.pref_emoji_recent_max_row_values;
        public static final int pref_led_color_entries = com.velrodex.app.nextsms.R.array.pref_led_color_entries;
        public static final int pref_led_color_values = com.velrodex.app.nextsms.R.array.pref_led_color_values;
        public static final int pref_led_pattern_entries = com.velrodex.app.nextsms.R.array.pref_led_pattern_entries;
        public static final int pref_led_pattern_values = com.velrodex.app.nextsms.R.array.pref_led_pattern_values;
        public static final int pref_notif_repeat_interval_entries = com.velrodex.app.nextsms.R.array.pref_notif_repeat_interval_entries;
        public static final int pref_notif_repeat_times_entries = com.velrodex.app.nextsms.R.array.pref_notif_repeat_times_entries;
        public static final int pref_notif_repeat_times_values = com.velrodex.app.nextsms.R.array.pref_notif_repeat_times_values;
        public static final int pref_privacy_auto_backup_valid_date_entries = com.velrodex.app.nextsms.R.array.pref_privacy_auto_backup_valid_date_entries;
        public static final int pref_privacy_auto_backup_valid_date_values = com.velrodex.app.nextsms.R.array.pref_privacy_auto_backup_valid_date_values;
        public static final int pref_privacy_lock_type_entries = com.velrodex.app.nextsms.R.array.pref_privacy_lock_type_entries;
        public static final int pref_privacy_lock_type_values = com.velrodex.app.nextsms.R.array.pref_privacy_lock_type_values;
        public static final int pref_sent_notification_entries = com.velrodex.app.nextsms.R.array.pref_sent_notification_entries;
        public static final int pref_sent_notification_values = com.velrodex.app.nextsms.R.array.pref_sent_notification_values;
        public static final int pref_vibrate_pattern_entries = com.velrodex.app.nextsms.R.array.pref_vibrate_pattern_entries;
        public static final int pref_vibrate_pattern_values = com.velrodex.app.nextsms.R.array.pref_vibrate_pattern_values;
        public static final int privacy_mode_entries1 = com.velrodex.app.nextsms.R.array.privacy_mode_entries1;
        public static final int privacy_mode_values = com.velrodex.app.nextsms.R.array.privacy_mode_values;
        public static final int vibrate_type_entries = com.velrodex.app.nextsms.R.array.vibrate_type_entries;
        public static final int vibrate_type_values = com.velrodex.app.nextsms.R.array.vibrate_type_values;
    }

    public static final class AttrRes {

        private AttrRes() {
        }

        public static final int selectBackgroundPreferenceCompatStyle = com.velrodex.app.nextsms.R.attr.selectBackgroundPreferenceCompatStyle;
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int col_primary = com.velrodex.app.nextsms.R.color.col_primary;
        public static final int conversation_list_subject_text_color = com.velrodex.app.nextsms.R.color.conversation_list_subject_text_color;
        public static final int conversation_title_shadow_color_black = com.velrodex.app.nextsms.R.color.conversation_title_shadow_color_black;
        public static final int group_item_title = com.velrodex.app.nextsms.R.color.group_item_title;
        public static final int group_item_title_shadow = com.velrodex.app.nextsms.R.color.group_item_title_shadow;
        public static final int media_bg = com.velrodex.app.nextsms.R.color.media_bg;
        public static final int ripper_color = com.velrodex.app.nextsms.R.color.ripper_color;
        public static final int tab_bg_color = com.velrodex.app.nextsms.R.color.tab_bg_color;
        public static final int white = com.velrodex.app.nextsms.R.color.white;
    }

    public static final class DimenRes {

        private DimenRes() {
        }

        public static final int hundred = com.velrodex.app.nextsms.R.dimen.hundred;
        public static final int hundred_margin_right = com.velrodex.app.nextsms.R.dimen.hundred_margin_right;
    }

    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int privacy_hide_login_guide = com.velrodex.app.nextsms.R.drawable.privacy_hide_login_guide;
        public static final int privacy_hide_login_longpass_guide = com.velrodex.app.nextsms.R.drawable.privacy_hide_login_longpass_guide;
    }

    public static final class DrawableRes2 {

        private DrawableRes2() {
        }

        public static final int checkbox_checked_notallselected_s = com.velrodex.app.nextsms.R.drawable.checkbox_checked_notallselected_s;
        public static final int checkbox_checked_selected_s = com.velrodex.app.nextsms.R.drawable.checkbox_checked_selected_s;
        public static final int checkbox_small = com.velrodex.app.nextsms.R.drawable.checkbox_small;
        public static final int checkbox_unchecked_s = com.velrodex.app.nextsms.R.drawable.checkbox_unchecked_s;
        public static final int compat_tab_divider_vertical = com.velrodex.app.nextsms.R.drawable.compat_tab_divider_vertical;
        public static final int contacts_list_selected = com.velrodex.app.nextsms.R.drawable.contacts_list_selected;
        public static final int cue_group_normal = com.velrodex.app.nextsms.R.drawable.cue_group_normal;
        public static final int cue_group_selected = com.velrodex.app.nextsms.R.drawable.cue_group_selected;
        public static final int empty_photo = com.velrodex.app.nextsms.R.drawable.empty_photo;
        public static final int gray_light_radius = com.velrodex.app.nextsms.R.drawable.gray_light_radius;
        public static final int gray_radius = com.velrodex.app.nextsms.R.drawable.gray_radius;
        public static final int ic_add = com.velrodex.app.nextsms.R.drawable.ic_add;
        public static final int ic_contact_set = com.velrodex.app.nextsms.R.drawable.ic_contact_set;
        public static final int ic_search_calendar = com.velrodex.app.nextsms.R.drawable.ic_search_calendar;
        public static final int ic_search_failure = com.velrodex.app.nextsms.R.drawable.ic_search_failure;
        public static final int ic_search_file = com.velrodex.app.nextsms.R.drawable.ic_search_file;
        public static final int ic_search_lock = com.velrodex.app.nextsms.R.drawable.ic_search_lock;
        public static final int ic_search_remind = com.velrodex.app.nextsms.R.drawable.ic_search_remind;
        public static final int ic_search_time = com.velrodex.app.nextsms.R.drawable.ic_search_time;
        public static final int list_item_selecter_day = com.velrodex.app.nextsms.R.drawable.list_item_selecter_day;
        public static final int list_item_selecter_night = com.velrodex.app.nextsms.R.drawable.list_item_selecter_night;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int CustomVibrateEditText = com.velrodex.app.nextsms.R.id.CustomVibrateEditText;
        public static final int LEDOffEditText = com.velrodex.app.nextsms.R.id.LEDOffEditText;
        public static final int LEDOnEditText = com.velrodex.app.nextsms.R.id.LEDOnEditText;
        public static final int ad_iv = com.velrodex.app.nextsms.R.id.ad_iv;
        public static final int allaudio_cb = com.velrodex.app.nextsms.R.id.allaudio_cb;
        public static final int allaudio_chackbox_ly = com.velrodex.app.nextsms.R.id.allaudio_chackbox_ly;
        public static final int allaudio_title = com.velrodex.app.nextsms.R.id.allaudio_title;
        public static final int attachment_item_check_ly = com.velrodex.app.nextsms.R.id.attachment_item_check_ly;
        public static final int attachment_item_checkbox = com.velrodex.app.nextsms.R.id.attachment_item_checkbox;
        public static final int audio_itemly = com.velrodex.app.nextsms.R.id.audio_itemly;
        public static final int backup_filename_et = com.velrodex.app.nextsms.R.id.backup_filename_et;
        public static final int backup_path_lb = com.velrodex.app.nextsms.R.id.backup_path_lb;
        public static final int backup_path_tv = com.velrodex.app.nextsms.R.id.backup_path_tv;
        public static final int call = com.velrodex.app.nextsms.R.id.call;
        public static final int chackbox_ly = com.velrodex.app.nextsms.R.id.chackbox_ly;
        public static final int ckContactSelect = com.velrodex.app.nextsms.R.id.ckContactSelect;
        public static final int ckGroup = com.velrodex.app.nextsms.R.id.ckGroup;
        public static final int collapContainter = com.velrodex.app.nextsms.R.id.collapContainter;
        public static final int confirmInfo_cb = com.velrodex.app.nextsms.R.id.confirmInfo_cb;
        public static final int context_frame = com.velrodex.app.nextsms.R.id.context_frame;
        public static final int cov_title_tv = com.velrodex.app.nextsms.R.id.cov_title_tv;
        public static final int editorText_et = com.velrodex.app.nextsms.R.id.editorText_et;
        public static final int encrypted_communication = com.velrodex.app.nextsms.R.id.encrypted_communication;
        public static final int filename_tv = com.velrodex.app.nextsms.R.id.filename_tv;
        public static final int giphy_recy = com.velrodex.app.nextsms.R.id.giphy_recy;
        public static final int giphy_search_ed = com.velrodex.app.nextsms.R.id.giphy_search_ed;
        public static final int hc_sticker_indicator = com.velrodex.app.nextsms.R.id.hc_sticker_indicator;
        public static final int hc_sticker_store_iv = com.velrodex.app.nextsms.R.id.hc_sticker_store_iv;
        public static final int hc_sticker_type_rcy = com.velrodex.app.nextsms.R.id.hc_sticker_type_rcy;
        public static final int hc_sticker_vp = com.velrodex.app.nextsms.R.id.hc_sticker_vp;
        public static final int hc_store_emoji_empty_ly = com.velrodex.app.nextsms.R.id.hc_store_emoji_empty_ly;
        public static final int hc_store_emoji_ulrecy = com.velrodex.app.nextsms.R.id.hc_store_emoji_ulrecy;
        public static final int headerview_item_tv = com.velrodex.app.nextsms.R.id.headerview_item_tv;
        public static final int headview_item_ly = com.velrodex.app.nextsms.R.id.headview_item_ly;
        public static final int iv = com.velrodex.app.nextsms.R.id.iv;
        public static final int ivInd = com.velrodex.app.nextsms.R.id.ivInd;
        public static final int ivType = com.velrodex.app.nextsms.R.id.ivType;
        public static final int iv_name = com.velrodex.app.nextsms.R.id.iv_name;
        public static final int iv_picture = com.velrodex.app.nextsms.R.id.iv_picture;
        public static final int iv_select = com.velrodex.app.nextsms.R.id.iv_select;
        public static final int iv_video_play = com.velrodex.app.nextsms.R.id.iv_video_play;
        public static final int label = com.velrodex.app.nextsms.R.id.label;
        public static final int ll_right = com.velrodex.app.nextsms.R.id.ll_right;
        public static final int media_play_ly = com.velrodex.app.nextsms.R.id.media_play_ly;
        public static final int menu1 = com.velrodex.app.nextsms.R.id.menu1;
        public static final int menu2 = com.velrodex.app.nextsms.R.id.menu2;
        public static final int more = com.velrodex.app.nextsms.R.id.more;
        public static final int msg_saveperson_tv = com.velrodex.app.nextsms.R.id.msg_saveperson_tv;
        public static final int msg_skinwithCuton_dg_ly = com.velrodex.app.nextsms.R.id.msg_skinwithCuton_dg_ly;
        public static final int msg_useSkin_tv = com.velrodex.app.nextsms.R.id.msg_useSkin_tv;
        public static final int mymplyaer_recyitem = com.velrodex.app.nextsms.R.id.mymplyaer_recyitem;
        public static final int name = com.velrodex.app.nextsms.R.id.name;
        public static final int nomal_audio = com.velrodex.app.nextsms.R.id.nomal_audio;
        public static final int number = com.velrodex.app.nextsms.R.id.number;
        public static final int photo = com.velrodex.app.nextsms.R.id.photo;
        public static final int photo_wall_item_cb = com.velrodex.app.nextsms.R.id.photo_wall_item_cb;
        public static final int photo_wall_item_photo = com.velrodex.app.nextsms.R.id.photo_wall_item_photo;
        public static final int presence = com.velrodex.app.nextsms.R.id.presence;
        public static final int slideshow_music_ly = com.velrodex.app.nextsms.R.id.slideshow_music_ly;
        public static final int specified_type_iv = com.velrodex.app.nextsms.R.id.specified_type_iv;
        public static final int specified_type_tv = com.velrodex.app.nextsms.R.id.specified_type_tv;
        public static final int sticker_stab_change_pb = com.velrodex.app.nextsms.R.id.sticker_stab_change_pb;
        public static final int switch_compat = com.velrodex.app.nextsms.R.id.switch_compat;
        public static final int tabs = com.velrodex.app.nextsms.R.id.tabs;
        public static final int tag_first = com.velrodex.app.nextsms.R.id.tag_first;
        public static final int tag_second = com.velrodex.app.nextsms.R.id.tag_second;
        public static final int tag_three = com.velrodex.app.nextsms.R.id.tag_three;
        public static final int tipTv = com.velrodex.app.nextsms.R.id.tipTv;
        public static final int toolbar = com.velrodex.app.nextsms.R.id.toolbar;
        public static final int top_ll = com.velrodex.app.nextsms.R.id.top_ll;
        public static final int top_search = com.velrodex.app.nextsms.R.id.top_search;
        public static final int tvCounter = com.velrodex.app.nextsms.R.id.tvCounter;
        public static final int tvGroupName = com.velrodex.app.nextsms.R.id.tvGroupName;
        public static final int tv_msg = com.velrodex.app.nextsms.R.id.tv_msg;
        public static final int tv_music_name = com.velrodex.app.nextsms.R.id.tv_music_name;
        public static final int tv_name = com.velrodex.app.nextsms.R.id.tv_name;
        public static final int tv_numitem = com.velrodex.app.nextsms.R.id.tv_numitem;
        public static final int tv_title = com.velrodex.app.nextsms.R.id.tv_title;
        public static final int verification_manual_code_btn = com.velrodex.app.nextsms.R.id.verification_manual_code_btn;
        public static final int verification_manual_confirm_btn = com.velrodex.app.nextsms.R.id.verification_manual_confirm_btn;
        public static final int verification_manual_content_tv = com.velrodex.app.nextsms.R.id.verification_manual_content_tv;
        public static final int verification_manual_ed = com.velrodex.app.nextsms.R.id.verification_manual_ed;
        public static final int video_ico = com.velrodex.app.nextsms.R.id.video_ico;
        public static final int view_under = com.velrodex.app.nextsms.R.id.view_under;
        public static final int viewpager = com.velrodex.app.nextsms.R.id.viewpager;
    }

    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int alert_dialog_velrodex_sigedit = com.velrodex.app.nextsms.R.layout.alert_dialog_velrodex_sigedit;
    }

    public static final class LayoutRes2 {

        private LayoutRes2() {
        }

        public static final int activity_phone_verification_manual = com.velrodex.app.nextsms.R.layout.activity_phone_verification_manual;
        public static final int allaudio_item = com.velrodex.app.nextsms.R.layout.allaudio_item;
        public static final int attachment_album_headview_item = com.velrodex.app.nextsms.R.layout.attachment_album_headview_item;
        public static final int compat_tab = com.velrodex.app.nextsms.R.layout.compat_tab;
        public static final int emoji_gif_view = com.velrodex.app.nextsms.R.layout.emoji_gif_view;
        public static final int group_item_manager = com.velrodex.app.nextsms.R.layout.group_item_manager;
        public static final int group_member_item = com.velrodex.app.nextsms.R.layout.group_member_item;
        public static final int hc_group_manager_act = com.velrodex.app.nextsms.R.layout.hc_group_manager_act;
        public static final int hc_sticker_layout = com.velrodex.app.nextsms.R.layout.hc_sticker_layout;
        public static final int hc_store_emoji_fragment = com.velrodex.app.nextsms.R.layout.hc_store_emoji_fragment;
        public static final int hide_privacy_box_guide_layout = com.velrodex.app.nextsms.R.layout.hide_privacy_box_guide_layout;
        public static final int led_pattern_dialog = com.velrodex.app.nextsms.R.layout.led_pattern_dialog;
        public static final int listitem_top_button = com.velrodex.app.nextsms.R.layout.listitem_top_button;
        public static final int msg_search_adapter_item = com.velrodex.app.nextsms.R.layout.msg_search_adapter_item;
        public static final int photo_wall_item = com.velrodex.app.nextsms.R.layout.photo_wall_item;
        public static final int privacy_backup_dialog = com.velrodex.app.nextsms.R.layout.privacy_backup_dialog;
        public static final int restore_device_child_item = com.velrodex.app.nextsms.R.layout.restore_device_child_item;
        public static final int restore_device_item = com.velrodex.app.nextsms.R.layout.restore_device_item;
        public static final int restore_device_item_0 = com.velrodex.app.nextsms.R.layout.restore_device_item_0;
        public static final int slideshow_rcyitem = com.velrodex.app.nextsms.R.layout.slideshow_rcyitem;
        public static final int vibrate_pattern_dialog = com.velrodex.app.nextsms.R.layout.vibrate_pattern_dialog;
    }

    public static final class MenuRes {

        private MenuRes() {
        }

        public static final int common_menu = com.velrodex.app.nextsms.R.menu.common_menu;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int agree = com.velrodex.app.nextsms.R.string.agree;
        public static final int attachmnet_act_current_week = com.velrodex.app.nextsms.R.string.attachmnet_act_current_week;
        public static final int auto_forwarded_phone_verification_success = com.velrodex.app.nextsms.R.string.auto_forwarded_phone_verification_success;
        public static final int auto_forwarded_phone_verification_title = com.velrodex.app.nextsms.R.string.auto_forwarded_phone_verification_title;
        public static final int backup_dialog_backup_btn_title = com.velrodex.app.nextsms.R.string.backup_dialog_backup_btn_title;
        public static final int bind_alert_title = com.velrodex.app.nextsms.R.string.bind_alert_title;
        public static final int broadcast_from_to = com.velrodex.app.nextsms.R.string.broadcast_from_to;
        public static final int cancel = com.velrodex.app.nextsms.R.string.cancel;
        public static final int col_activity_textview_text_color_inverse = com.velrodex.app.nextsms.R.string.col_activity_textview_text_color_inverse;
        public static final int col_backup_numerical_color = com.velrodex.app.nextsms.R.string.col_backup_numerical_color;
        public static final int col_conversation_contact_number_text_color = com.velrodex.app.nextsms.R.string.col_conversation_contact_number_text_color;
        public static final int col_conversation_contact_title_text_color = com.velrodex.app.nextsms.R.string.col_conversation_contact_title_text_color;
        public static final int col_conversation_emoji_toolbar_small_select_color = com.velrodex.app.nextsms.R.string.col_conversation_emoji_toolbar_small_select_color;
        public static final int confirm = com.velrodex.app.nextsms.R.string.confirm;
        public static final int confirm_dialog_title = com.velrodex.app.nextsms.R.string.confirm_dialog_title;
        public static final int disable = com.velrodex.app.nextsms.R.string.disable;
        public static final int dr_ic_call = com.velrodex.app.nextsms.R.string.dr_ic_call;
        public static final int dr_ic_head = com.velrodex.app.nextsms.R.string.dr_ic_head;
        public static final int dr_ic_head_1 = com.velrodex.app.nextsms.R.string.dr_ic_head_1;
        public static final int dr_ic_head_1_circle = com.velrodex.app.nextsms.R.string.dr_ic_head_1_circle;
        public static final int dr_ic_head_2 = com.velrodex.app.nextsms.R.string.dr_ic_head_2;
        public static final int dr_ic_head_2_circle = com.velrodex.app.nextsms.R.string.dr_ic_head_2_circle;
        public static final int dr_ic_head_3 = com.velrodex.app.nextsms.R.string.dr_ic_head_3;
        public static final int dr_ic_head_3_circle = com.velrodex.app.nextsms.R.string.dr_ic_head_3_circle;
        public static final int dr_ic_head_4 = com.velrodex.app.nextsms.R.string.dr_ic_head_4;
        public static final int dr_ic_head_4_circle = com.velrodex.app.nextsms.R.string.dr_ic_head_4_circle;
        public static final int dr_ic_head_5 = com.velrodex.app.nextsms.R.string.dr_ic_head_5;
        public static final int dr_ic_head_5_circle = com.velrodex.app.nextsms.R.string.dr_ic_head_5_circle;
        public static final int dr_ic_head_circle = com.velrodex.app.nextsms.R.string.dr_ic_head_circle;
        public static final int dr_ic_more = com.velrodex.app.nextsms.R.string.dr_ic_more;
        public static final int dr_ic_online_search = com.velrodex.app.nextsms.R.string.dr_ic_online_search;
        public static final int dr_nav_return = com.velrodex.app.nextsms.R.string.dr_nav_return;
        public static final int dr_reduction_divider = com.velrodex.app.nextsms.R.string.dr_reduction_divider;
        public static final int dr_reduction_expand_bg = com.velrodex.app.nextsms.R.string.dr_reduction_expand_bg;
        public static final int dr_reduction_folder = com.velrodex.app.nextsms.R.string.dr_reduction_folder;
        public static final int dr_reduction_selected = com.velrodex.app.nextsms.R.string.dr_reduction_selected;
        public static final int dr_reduction_unchecked_normal = com.velrodex.app.nextsms.R.string.dr_reduction_unchecked_normal;
        public static final int dr_reduction_unchecked_selected = com.velrodex.app.nextsms.R.string.dr_reduction_unchecked_selected;
        public static final int dr_reduction_whole_normal = com.velrodex.app.nextsms.R.string.dr_reduction_whole_normal;
        public static final int dr_reduction_whole_selected = com.velrodex.app.nextsms.R.string.dr_reduction_whole_selected;
        public static final int drop_down_go_privacy_way_str = com.velrodex.app.nextsms.R.string.drop_down_go_privacy_way_str;
        public static final int enable = com.velrodex.app.nextsms.R.string.enable;
        public static final int filename_title = com.velrodex.app.nextsms.R.string.filename_title;
        public static final int fingerprint_lock = com.velrodex.app.nextsms.R.string.fingerprint_lock;
        public static final int fingerprint_lock_summary = com.velrodex.app.nextsms.R.string.fingerprint_lock_summary;
        public static final int fingerprint_not_exist_onsystem = com.velrodex.app.nextsms.R.string.fingerprint_not_exist_onsystem;
        public static final int fingerprint_privacy_lock_setting = com.velrodex.app.nextsms.R.string.fingerprint_privacy_lock_setting;
        public static final int fingerprint_system_lock_setting = com.velrodex.app.nextsms.R.string.fingerprint_system_lock_setting;
        public static final int get_code_str = com.velrodex.app.nextsms.R.string.get_code_str;
        public static final int group_add_member = com.velrodex.app.nextsms.R.string.group_add_member;
        public static final int group_delete_group = com.velrodex.app.nextsms.R.string.group_delete_group;
        public static final int group_delete_group_confirm = com.velrodex.app.nextsms.R.string.group_delete_group_confirm;
        public static final int group_delete_member = com.velrodex.app.nextsms.R.string.group_delete_member;
        public static final int group_delete_members_confirm = com.velrodex.app.nextsms.R.string.group_delete_members_confirm;
        public static final int group_duplicate = com.velrodex.app.nextsms.R.string.group_duplicate;
        public static final int group_existed = com.velrodex.app.nextsms.R.string.group_existed;
        public static final int group_name = com.velrodex.app.nextsms.R.string.group_name;
        public static final int group_sele_selectphone_title_end = com.velrodex.app.nextsms.R.string.group_sele_selectphone_title_end;
        public static final int group_sele_selectphone_title_start = com.velrodex.app.nextsms.R.string.group_sele_selectphone_title_start;
        public static final int group_select_wait_title = com.velrodex.app.nextsms.R.string.group_select_wait_title;
        public static final int hide = com.velrodex.app.nextsms.R.string.hide;
        public static final int hide_privacy_box_guide_tip = com.velrodex.app.nextsms.R.string.hide_privacy_box_guide_tip;
        public static final int hide_privacy_box_longpass_guide_tip = com.velrodex.app.nextsms.R.string.hide_privacy_box_longpass_guide_tip;
        public static final int hide_privacybox = com.velrodex.app.nextsms.R.string.hide_privacybox;
        public static final int hide_privacybox_summary = com.velrodex.app.nextsms.R.string.hide_privacybox_summary;
        public static final int input_code_btn_title = com.velrodex.app.nextsms.R.string.input_code_btn_title;
        public static final int key_authcode_error = com.velrodex.app.nextsms.R.string.key_authcode_error;
        public static final int led_pattern_bad = com.velrodex.app.nextsms.R.string.led_pattern_bad;
        public static final int led_pattern_ok = com.velrodex.app.nextsms.R.string.led_pattern_ok;
        public static final int lock_none_type = com.velrodex.app.nextsms.R.string.lock_none_type;
        public static final int lock_type_title = com.velrodex.app.nextsms.R.string.lock_type_title;
        public static final int lockpattern_change_lock_pattern_label = com.velrodex.app.nextsms.R.string.lockpattern_change_lock_pattern_label;
        public static final int lockpattern_settings_enable_tactile_feedback_title = com.velrodex.app.nextsms.R.string.lockpattern_settings_enable_tactile_feedback_title;
        public static final int lockpattern_settings_enable_visible_pattern_title = com.velrodex.app.nextsms.R.string.lockpattern_settings_enable_visible_pattern_title;
        public static final int long_pass_icon_go_privacy_way_str = com.velrodex.app.nextsms.R.string.long_pass_icon_go_privacy_way_str;
        public static final int main_cancel = com.velrodex.app.nextsms.R.string.main_cancel;
        public static final int main_confirm = com.velrodex.app.nextsms.R.string.main_confirm;
        public static final int main_private_box = com.velrodex.app.nextsms.R.string.main_private_box;
        public static final int messagelist_sender_self = com.velrodex.app.nextsms.R.string.messagelist_sender_self;
        public static final int no = com.velrodex.app.nextsms.R.string.no;
        public static final int notif_icon_summary = com.velrodex.app.nextsms.R.string.notif_icon_summary;
        public static final int notif_icon_title = com.velrodex.app.nextsms.R.string.notif_icon_title;
        public static final int notif_screenon_summary = com.velrodex.app.nextsms.R.string.notif_screenon_summary;
        public static final int notif_screenon_title = com.velrodex.app.nextsms.R.string.notif_screenon_title;
        public static final int open = com.velrodex.app.nextsms.R.string.open;
        public static final int pbox_restore_prompt_message = com.velrodex.app.nextsms.R.string.pbox_restore_prompt_message;
        public static final int phone_verification_manual_content_title = com.velrodex.app.nextsms.R.string.phone_verification_manual_content_title;
        public static final int pref_android_auto = com.velrodex.app.nextsms.R.string.pref_android_auto;
        public static final int pref_android_auto_summary = com.velrodex.app.nextsms.R.string.pref_android_auto_summary;
        public static final int pref_animate_emoji = com.velrodex.app.nextsms.R.string.pref_animate_emoji;
        public static final int pref_edge_lighting_summary = com.velrodex.app.nextsms.R.string.pref_edge_lighting_summary;
        public static final int pref_edge_lighting_title = com.velrodex.app.nextsms.R.string.pref_edge_lighting_title;
        public static final int pref_enable_mms_signature_summary = com.velrodex.app.nextsms.R.string.pref_enable_mms_signature_summary;
        public static final int pref_hide_summary_notification_enabled = com.velrodex.app.nextsms.R.string.pref_hide_summary_notification_enabled;
        public static final int pref_hide_title_notification_enabled = com.velrodex.app.nextsms.R.string.pref_hide_title_notification_enabled;
        public static final int pref_led_blink_summary = com.velrodex.app.nextsms.R.string.pref_led_blink_summary;
        public static final int pref_led_blink_title = com.velrodex.app.nextsms.R.string.pref_led_blink_title;
        public static final int pref_led_cat_title = com.velrodex.app.nextsms.R.string.pref_led_cat_title;
        public static final int pref_led_color_summary = com.velrodex.app.nextsms.R.string.pref_led_color_summary;
        public static final int pref_led_color_title = com.velrodex.app.nextsms.R.string.pref_led_color_title;
        public static final int pref_led_freq_summary = com.velrodex.app.nextsms.R.string.pref_led_freq_summary;
        public static final int pref_led_freq_title = com.velrodex.app.nextsms.R.string.pref_led_freq_title;
        public static final int pref_notif_cat = com.velrodex.app.nextsms.R.string.pref_notif_cat;
        public static final int pref_notif_headsup_content = com.velrodex.app.nextsms.R.string.pref_notif_headsup_content;
        public static final int pref_notif_headsup_title = com.velrodex.app.nextsms.R.string.pref_notif_headsup_title;
        public static final int pref_notif_privacy_title = com.velrodex.app.nextsms.R.string.pref_notif_privacy_title;
        public static final int pref_notif_repeat_interval_summary = com.velrodex.app.nextsms.R.string.pref_notif_repeat_interval_summary;
        public static final int pref_notif_repeat_interval_title = com.velrodex.app.nextsms.R.string.pref_notif_repeat_interval_title;
        public static final int pref_notif_repeat_screen_on_summaryoff = com.velrodex.app.nextsms.R.string.pref_notif_repeat_screen_on_summaryoff;
        public static final int pref_notif_repeat_screen_on_summaryon = com.velrodex.app.nextsms.R.string.pref_notif_repeat_screen_on_summaryon;
        public static final int pref_notif_repeat_screen_on_title = com.velrodex.app.nextsms.R.string.pref_notif_repeat_screen_on_title;
        public static final int pref_notif_repeat_summaryoff = com.velrodex.app.nextsms.R.string.pref_notif_repeat_summaryoff;
        public static final int pref_notif_repeat_summaryon = com.velrodex.app.nextsms.R.string.pref_notif_repeat_summaryon;
        public static final int pref_notif_repeat_times_entries_item_7 = com.velrodex.app.nextsms.R.string.pref_notif_repeat_times_entries_item_7;
        public static final int pref_notif_repeat_times_summary = com.velrodex.app.nextsms.R.string.pref_notif_repeat_times_summary;
        public static final int pref_notif_repeat_times_title = com.velrodex.app.nextsms.R.string.pref_notif_repeat_times_title;
        public static final int pref_notif_repeat_title = com.velrodex.app.nextsms.R.string.pref_notif_repeat_title;
        public static final int pref_notif_test_message = com.velrodex.app.nextsms.R.string.pref_notif_test_message;
        public static final int pref_notif_test_title = com.velrodex.app.nextsms.R.string.pref_notif_test_title;
        public static final int pref_personal_notice_sub = com.velrodex.app.nextsms.R.string.pref_personal_notice_sub;
        public static final int pref_personal_signature_sub = com.velrodex.app.nextsms.R.string.pref_personal_signature_sub;
        public static final int pref_popup_cat = com.velrodex.app.nextsms.R.string.pref_popup_cat;
        public static final int pref_prepare_look_summary = com.velrodex.app.nextsms.R.string.pref_prepare_look_summary;
        public static final int pref_prepare_look_title = com.velrodex.app.nextsms.R.string.pref_prepare_look_title;
        public static final int pref_read_incoming_message_summay = com.velrodex.app.nextsms.R.string.pref_read_incoming_message_summay;
        public static final int pref_read_incoming_messages_title = com.velrodex.app.nextsms.R.string.pref_read_incoming_messages_title;
        public static final int pref_reminder_setting_title = com.velrodex.app.nextsms.R.string.pref_reminder_setting_title;
        public static final int pref_reminder_sound = com.velrodex.app.nextsms.R.string.pref_reminder_sound;
        public static final int pref_reminder_sound_summary = com.velrodex.app.nextsms.R.string.pref_reminder_sound_summary;
        public static final int pref_retrievemms_cat_title = com.velrodex.app.nextsms.R.string.pref_retrievemms_cat_title;
        public static final int pref_sent_messages_cate = com.velrodex.app.nextsms.R.string.pref_sent_messages_cate;
        public static final int pref_sent_noti_sound_summary = com.velrodex.app.nextsms.R.string.pref_sent_noti_sound_summary;
        public static final int pref_sent_noti_vibrate_summary = com.velrodex.app.nextsms.R.string.pref_sent_noti_vibrate_summary;
        public static final int pref_sent_notification_summary = com.velrodex.app.nextsms.R.string.pref_sent_notification_summary;
        public static final int pref_sent_notification_title = com.velrodex.app.nextsms.R.string.pref_sent_notification_title;
        public static final int pref_sent_show_notif_text = com.velrodex.app.nextsms.R.string.pref_sent_show_notif_text;
        public static final int pref_sent_show_notif_text_summary = com.velrodex.app.nextsms.R.string.pref_sent_show_notif_text_summary;
        public static final int pref_smsrec_ringtone_sim2_switch_sub = com.velrodex.app.nextsms.R.string.pref_smsrec_ringtone_sim2_switch_sub;
        public static final int pref_smsrec_ringtone_summary = com.velrodex.app.nextsms.R.string.pref_smsrec_ringtone_summary;
        public static final int pref_special_reminder_sound = com.velrodex.app.nextsms.R.string.pref_special_reminder_sound;
        public static final int pref_special_reminder_sound_summary = com.velrodex.app.nextsms.R.string.pref_special_reminder_sound_summary;
        public static final int pref_summary_mms_auto_retrieval = com.velrodex.app.nextsms.R.string.pref_summary_mms_auto_retrieval;
        public static final int pref_summary_notification_enabled = com.velrodex.app.nextsms.R.string.pref_summary_notification_enabled;
        public static final int pref_summary_notification_vibrate = com.velrodex.app.nextsms.R.string.pref_summary_notification_vibrate;
        public static final int pref_title_mms_auto_retrieval = com.velrodex.app.nextsms.R.string.pref_title_mms_auto_retrieval;
        public static final int pref_title_notification_enabled = com.velrodex.app.nextsms.R.string.pref_title_notification_enabled;
        public static final int pref_title_notification_ringtone = com.velrodex.app.nextsms.R.string.pref_title_notification_ringtone;
        public static final int pref_title_notification_ringtone_sim2 = com.velrodex.app.nextsms.R.string.pref_title_notification_ringtone_sim2;
        public static final int pref_title_notification_vibrate = com.velrodex.app.nextsms.R.string.pref_title_notification_vibrate;
        public static final int pref_use_group_notification_summary_off = com.velrodex.app.nextsms.R.string.pref_use_group_notification_summary_off;
        public static final int pref_use_group_notification_summary_on = com.velrodex.app.nextsms.R.string.pref_use_group_notification_summary_on;
        public static final int pref_use_group_notification_title = com.velrodex.app.nextsms.R.string.pref_use_group_notification_title;
        public static final int pref_vibrate_cat_title = com.velrodex.app.nextsms.R.string.pref_vibrate_cat_title;
        public static final int pref_vibrate_pattern_summary = com.velrodex.app.nextsms.R.string.pref_vibrate_pattern_summary;
        public static final int pref_vibrate_pattern_title = com.velrodex.app.nextsms.R.string.pref_vibrate_pattern_title;
        public static final int privacy_auto_backup_summary = com.velrodex.app.nextsms.R.string.privacy_auto_backup_summary;
        public static final int privacy_auto_backup_title = com.velrodex.app.nextsms.R.string.privacy_auto_backup_title;
        public static final int privacy_auto_move_summary = com.velrodex.app.nextsms.R.string.privacy_auto_move_summary;
        public static final int privacy_auto_move_title = com.velrodex.app.nextsms.R.string.privacy_auto_move_title;
        public static final int privacy_backup_fail_toast = com.velrodex.app.nextsms.R.string.privacy_backup_fail_toast;
        public static final int privacy_backup_filename_empty = com.velrodex.app.nextsms.R.string.privacy_backup_filename_empty;
        public static final int privacy_backup_filename_exist = com.velrodex.app.nextsms.R.string.privacy_backup_filename_exist;
        public static final int privacy_backup_filename_invalid = com.velrodex.app.nextsms.R.string.privacy_backup_filename_invalid;
        public static final int privacy_backup_path = com.velrodex.app.nextsms.R.string.privacy_backup_path;
        public static final int privacy_backup_restore_settings_title = com.velrodex.app.nextsms.R.string.privacy_backup_restore_settings_title;
        public static final int privacy_backup_success_toast = com.velrodex.app.nextsms.R.string.privacy_backup_success_toast;
        public static final int privacy_backup_title = com.velrodex.app.nextsms.R.string.privacy_backup_title;
        public static final int privacy_box_screenshot_security_summary = com.velrodex.app.nextsms.R.string.privacy_box_screenshot_security_summary;
        public static final int privacy_box_screenshot_security_title = com.velrodex.app.nextsms.R.string.privacy_box_screenshot_security_title;
        public static final int privacy_box_setting_summary = com.velrodex.app.nextsms.R.string.privacy_box_setting_summary;
        public static final int privacy_box_setting_title = com.velrodex.app.nextsms.R.string.privacy_box_setting_title;
        public static final int privacy_box_settings_title = com.velrodex.app.nextsms.R.string.privacy_box_settings_title;
        public static final int privacy_enable_summary = com.velrodex.app.nextsms.R.string.privacy_enable_summary;
        public static final int privacy_enable_title = com.velrodex.app.nextsms.R.string.privacy_enable_title;
        public static final int privacy_guide_auto_backup_time_valid = com.velrodex.app.nextsms.R.string.privacy_guide_auto_backup_time_valid;
        public static final int privacy_guide_auto_backup_time_valid_after_days = com.velrodex.app.nextsms.R.string.privacy_guide_auto_backup_time_valid_after_days;
        public static final int privacy_guide_backup_set_time_title = com.velrodex.app.nextsms.R.string.privacy_guide_backup_set_time_title;
        public static final int privacy_guide_lock_title = com.velrodex.app.nextsms.R.string.privacy_guide_lock_title;
        public static final int privacy_hidden_content_summary = com.velrodex.app.nextsms.R.string.privacy_hidden_content_summary;
        public static final int privacy_hidden_content_title = com.velrodex.app.nextsms.R.string.privacy_hidden_content_title;
        public static final int privacy_notification_entry_summary = com.velrodex.app.nextsms.R.string.privacy_notification_entry_summary;
        public static final int privacy_notification_entry_title = com.velrodex.app.nextsms.R.string.privacy_notification_entry_title;
        public static final int privacy_notification_message_summary = com.velrodex.app.nextsms.R.string.privacy_notification_message_summary;
        public static final int privacy_notification_message_title = com.velrodex.app.nextsms.R.string.privacy_notification_message_title;
        public static final int privacy_notification_title_summary = com.velrodex.app.nextsms.R.string.privacy_notification_title_summary;
        public static final int privacy_notification_title_title = com.velrodex.app.nextsms.R.string.privacy_notification_title_title;
        public static final int privacy_popup_enable_summary = com.velrodex.app.nextsms.R.string.privacy_popup_enable_summary;
        public static final int privacy_popup_enable_title = com.velrodex.app.nextsms.R.string.privacy_popup_enable_title;
        public static final int privacy_restore_empty_msg = com.velrodex.app.nextsms.R.string.privacy_restore_empty_msg;
        public static final int privacy_restore_fail_toast = com.velrodex.app.nextsms.R.string.privacy_restore_fail_toast;
        public static final int privacy_restore_success_toast = com.velrodex.app.nextsms.R.string.privacy_restore_success_toast;
        public static final int privacy_restore_summary = com.velrodex.app.nextsms.R.string.privacy_restore_summary;
        public static final int privacy_select_to_restore_title = com.velrodex.app.nextsms.R.string.privacy_select_to_restore_title;
        public static final int privacy_show_moveto_toast_summary = com.velrodex.app.nextsms.R.string.privacy_show_moveto_toast_summary;
        public static final int privacy_show_moveto_toast_title = com.velrodex.app.nextsms.R.string.privacy_show_moveto_toast_title;
        public static final int progress_waiting_title = com.velrodex.app.nextsms.R.string.progress_waiting_title;
        public static final int reset_dialog_message = com.velrodex.app.nextsms.R.string.reset_dialog_message;
        public static final int reset_summary = com.velrodex.app.nextsms.R.string.reset_summary;
        public static final int reset_title = com.velrodex.app.nextsms.R.string.reset_title;
        public static final int restore_dialog_restore_btn_title = com.velrodex.app.nextsms.R.string.restore_dialog_restore_btn_title;
        public static final int retry_dialog_title = com.velrodex.app.nextsms.R.string.retry_dialog_title;
        public static final int str_emoji = com.velrodex.app.nextsms.R.string.str_emoji;
        public static final int str_emoji_recent_rows_title = com.velrodex.app.nextsms.R.string.str_emoji_recent_rows_title;
        public static final int str_emoji_the_same_skin = com.velrodex.app.nextsms.R.string.str_emoji_the_same_skin;
        public static final int str_not_now = com.velrodex.app.nextsms.R.string.str_not_now;
        public static final int str_rename = com.velrodex.app.nextsms.R.string.str_rename;
        public static final int str_scroll_type = com.velrodex.app.nextsms.R.string.str_scroll_type;
        public static final int str_store_emoji = com.velrodex.app.nextsms.R.string.str_store_emoji;
        public static final int str_toggle_led = com.velrodex.app.nextsms.R.string.str_toggle_led;
        public static final int str_user_consent_attachemnt_content = com.velrodex.app.nextsms.R.string.str_user_consent_attachemnt_content;
        public static final int str_user_consent_content = com.velrodex.app.nextsms.R.string.str_user_consent_content;
        public static final int str_user_consent_title = com.velrodex.app.nextsms.R.string.str_user_consent_title;
        public static final int sum = com.velrodex.app.nextsms.R.string.sum;
        public static final int system_sdcard = com.velrodex.app.nextsms.R.string.system_sdcard;
        public static final int test_button_title = com.velrodex.app.nextsms.R.string.test_button_title;
        public static final int test_ledcolor_alert_user_offscreen_summary = com.velrodex.app.nextsms.R.string.test_ledcolor_alert_user_offscreen_summary;
        public static final int time_downer_get_code_again_str = com.velrodex.app.nextsms.R.string.time_downer_get_code_again_str;
        public static final int tip_dialog_title = com.velrodex.app.nextsms.R.string.tip_dialog_title;
        public static final int title_input_signatrue = com.velrodex.app.nextsms.R.string.title_input_signatrue;
        public static final int unknown_sender = com.velrodex.app.nextsms.R.string.unknown_sender;
        public static final int velrodex_group_manager = com.velrodex.app.nextsms.R.string.velrodex_group_manager;
        public static final int verification_code_tag_str = com.velrodex.app.nextsms.R.string.verification_code_tag_str;
        public static final int vibrate_pattern_bad = com.velrodex.app.nextsms.R.string.vibrate_pattern_bad;
        public static final int vibrate_pattern_ok = com.velrodex.app.nextsms.R.string.vibrate_pattern_ok;
        public static final int yes = com.velrodex.app.nextsms.R.string.yes;
    }

    public static final class colorRes {

        private colorRes() {
        }

        public static final int hue_color1 = com.velrodex.app.nextsms.R.color.hue_color1;
    }

    public static final class drawableRes2 {

        private drawableRes2() {
        }

        public static final int btn_reset = com.velrodex.app.nextsms.R.drawable.btn_reset;
    }

    public static final class idRes {

        private idRes() {
        }

        public static final int bubble_color_item_border_ly = com.velrodex.app.nextsms.R.id.bubble_color_item_border_ly;
        public static final int bubble_color_item_btn = com.velrodex.app.nextsms.R.id.bubble_color_item_btn;
        public static final int bubble_color_item_position_tv = com.velrodex.app.nextsms.R.id.bubble_color_item_position_tv;
        public static final int bubble_color_item_tv = com.velrodex.app.nextsms.R.id.bubble_color_item_tv;
        public static final int group_chat_bubble_recycler = com.velrodex.app.nextsms.R.id.group_chat_bubble_recycler;
        public static final int menu1 = com.velrodex.app.nextsms.R.id.menu1;
        public static final int menu2 = com.velrodex.app.nextsms.R.id.menu2;
    }

    public static final class layoutRes {

        private layoutRes() {
        }

        public static final int activity_group_chat_bubble = com.velrodex.app.nextsms.R.layout.activity_group_chat_bubble;
        public static final int bubble_color_setting_item = com.velrodex.app.nextsms.R.layout.bubble_color_setting_item;
    }

    public static final class menuRes {

        private menuRes() {
        }

        public static final int common_menu = com.velrodex.app.nextsms.R.menu.common_menu;
    }

    public static final class stringRes {

        private stringRes() {
        }

        public static final int confirm = com.velrodex.app.nextsms.R.string.confirm;
        public static final int confirm_discard_button_title = com.velrodex.app.nextsms.R.string.confirm_discard_button_title;
        public static final int confirm_save_button_title = com.velrodex.app.nextsms.R.string.confirm_save_button_title;
        public static final int confirm_settings_changed_desc = com.velrodex.app.nextsms.R.string.confirm_settings_changed_desc;
        public static final int reset_title = com.velrodex.app.nextsms.R.string.reset_title;
        public static final int str_group_bubble_colorful = com.velrodex.app.nextsms.R.string.str_group_bubble_colorful;
    }
}
