package com.velrodex.sms.hk;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class R {

    private R() {
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int icon = com.velrodex.app.nextsms.R.id.icon;
        public static final int satrt_btn = com.velrodex.app.nextsms.R.id.satrt_btn;
        public static final int scan_btn = com.velrodex.app.nextsms.R.id.scan_btn;
        public static final int text1 = com.velrodex.app.nextsms.R.id.text1;
    }

    public static final class LayoutRes2 {

        private LayoutRes2() {
        }

        public static final int icon_list_item = com.velrodex.app.nextsms.R.layout.icon_list_item;
        public static final int web_manage = com.velrodex.app.nextsms.R.layout.web_manage;
        public static final int web_manage_guide = com.velrodex.app.nextsms.R.layout.web_manage_guide;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int qrcode_title = com.velrodex.app.nextsms.R.string.qrcode_title;
    }

    public static final class anim {

        private anim() {
        }

        public static final int activity_translate_in = com.velrodex.app.nextsms.R.anim.activity_translate_in;
        public static final int activity_translate_out = com.velrodex.app.nextsms.R.anim.activity_translate_out;
        public static final int in_from_right = com.velrodex.app.nextsms.R.anim.in_from_right;
        public static final int out_from_left = com.velrodex.app.nextsms.R.anim.out_from_left;
    }

    public static final class array {

        private array() {
        }

        public static final int str_repeat_daily_hour_entries = com.velrodex.app.nextsms.R.array.str_repeat_daily_hour_entries;
        public static final int str_repeat_monthly_day_entries = com.velrodex.app.nextsms.R.array.str_repeat_monthly_day_entries;
        public static final int str_repeat_type_entries = com.velrodex.app.nextsms.R.array.str_repeat_type_entries;
        public static final int str_repeat_weekly_day_entries = com.velrodex.app.nextsms.R.array.str_repeat_weekly_day_entries;
        public static final int str_repeat_yearly_month_entries = com.velrodex.app.nextsms.R.array.str_repeat_yearly_month_entries;
    }

    public static final class attr {

        private attr() {
        }

        public static final int TextColor = com.velrodex.app.nextsms.R.attr.TextColor;
    }

    public static final class color {

        private color() {
        }

        public static final int black = com.velrodex.app.nextsms.R.color.black;
        public static final int c4 = com.velrodex.app.nextsms.R.color.c4;
        public static final int c5 = com.velrodex.app.nextsms.R.color.c5;
        public static final int c6 = com.velrodex.app.nextsms.R.color.c6;
        public static final int co_t4 = com.velrodex.app.nextsms.R.color.co_t4;
        public static final int col_encrypted_toolbar_bg = com.velrodex.app.nextsms.R.color.col_encrypted_toolbar_bg;
        public static final int col_msg_time_default_bg = com.velrodex.app.nextsms.R.color.col_msg_time_default_bg;
        public static final int popup_dark_box_stop_color = com.velrodex.app.nextsms.R.color.popup_dark_box_stop_color;
        public static final int popup_dark_contact_text_color = com.velrodex.app.nextsms.R.color.popup_dark_contact_text_color;
        public static final int transparent = com.velrodex.app.nextsms.R.color.transparent;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int popup_remind_viewpager_landscape_margin = com.velrodex.app.nextsms.R.dimen.popup_remind_viewpager_landscape_margin;
        public static final int popup_remind_viewpager_margin = com.velrodex.app.nextsms.R.dimen.popup_remind_viewpager_margin;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_list_lock = com.velrodex.app.nextsms.R.drawable.ic_list_lock;
        public static final int ic_list_time = com.velrodex.app.nextsms.R.drawable.ic_list_time;
        public static final int ic_remind = com.velrodex.app.nextsms.R.drawable.ic_remind;
        public static final int ic_remove = com.velrodex.app.nextsms.R.drawable.ic_remove;
        public static final int ic_send_fail = com.velrodex.app.nextsms.R.drawable.ic_send_fail;
        public static final int ic_send_success = com.velrodex.app.nextsms.R.drawable.ic_send_success;
        public static final int nav_batch = com.velrodex.app.nextsms.R.drawable.nav_batch;
        public static final int nav_checkbox = com.velrodex.app.nextsms.R.drawable.nav_checkbox;
        public static final int nav_checkbox_selected = com.velrodex.app.nextsms.R.drawable.nav_checkbox_selected;
        public static final int pop_box_news_bg_yj = com.velrodex.app.nextsms.R.drawable.pop_box_news_bg_yj;
        public static final int pop_box_yj = com.velrodex.app.nextsms.R.drawable.pop_box_yj;
        public static final int pop_top_recording_bg_yj = com.velrodex.app.nextsms.R.drawable.pop_top_recording_bg_yj;
        public static final int pop_top_shut_yj = com.velrodex.app.nextsms.R.drawable.pop_top_shut_yj;
        public static final int time_bg_right_dark = com.velrodex.app.nextsms.R.drawable.time_bg_right_dark;
        public static final int time_bg_tint = com.velrodex.app.nextsms.R.drawable.time_bg_tint;
        public static final int transparent_background = com.velrodex.app.nextsms.R.drawable.transparent_background;
    }

    public static final class id {

        private id() {
        }

        public static final int addButton = com.velrodex.app.nextsms.R.id.addButton;
        public static final int allphoto_original_cb = com.velrodex.app.nextsms.R.id.allphoto_original_cb;
        public static final int allphoto_original_ly = com.velrodex.app.nextsms.R.id.allphoto_original_ly;
        public static final int allphoto_original_tv = com.velrodex.app.nextsms.R.id.allphoto_original_tv;
        public static final int allphoto_preview_rcy = com.velrodex.app.nextsms.R.id.allphoto_preview_rcy;
        public static final int btn_go_email = com.velrodex.app.nextsms.R.id.btn_go_email;
        public static final int checkBatch = com.velrodex.app.nextsms.R.id.checkBatch;
        public static final int choicepic_ly = com.velrodex.app.nextsms.R.id.choicepic_ly;
        public static final int ci_img_choose = com.velrodex.app.nextsms.R.id.ci_img_choose;
        public static final int ci_img_head = com.velrodex.app.nextsms.R.id.ci_img_head;
        public static final int ci_img_sign = com.velrodex.app.nextsms.R.id.ci_img_sign;
        public static final int ci_txt_code = com.velrodex.app.nextsms.R.id.ci_txt_code;
        public static final int ci_txt_country = com.velrodex.app.nextsms.R.id.ci_txt_country;
        public static final int ci_txt_name = com.velrodex.app.nextsms.R.id.ci_txt_name;
        public static final int ci_txt_signure = com.velrodex.app.nextsms.R.id.ci_txt_signure;
        public static final int closeImageButton = com.velrodex.app.nextsms.R.id.closeImageButton;
        public static final int coloseBtn = com.velrodex.app.nextsms.R.id.coloseBtn;
        public static final int content = com.velrodex.app.nextsms.R.id.content;
        public static final int conversation_ai_fab = com.velrodex.app.nextsms.R.id.conversation_ai_fab;
        public static final int conversation_attachment_ly = com.velrodex.app.nextsms.R.id.conversation_attachment_ly;
        public static final int conversation_body_rly = com.velrodex.app.nextsms.R.id.conversation_body_rly;
        public static final int conversation_buttom_ly = com.velrodex.app.nextsms.R.id.conversation_buttom_ly;
        public static final int conversation_enlarge = com.velrodex.app.nextsms.R.id.conversation_enlarge;
        public static final int conversation_llProgBar_ly = com.velrodex.app.nextsms.R.id.conversation_llProgBar_ly;
        public static final int conversation_message_rcyview = com.velrodex.app.nextsms.R.id.conversation_message_rcyview;
        public static final int conversation_pbDelaySending = com.velrodex.app.nextsms.R.id.conversation_pbDelaySending;
        public static final int conversation_picker_contact = com.velrodex.app.nextsms.R.id.conversation_picker_contact;
        public static final int conversation_scheduled_ly = com.velrodex.app.nextsms.R.id.conversation_scheduled_ly;
        public static final int conversation_select_contact_ly = com.velrodex.app.nextsms.R.id.conversation_select_contact_ly;
        public static final int conversation_sendpan_menu_ly = com.velrodex.app.nextsms.R.id.conversation_sendpan_menu_ly;
        public static final int conversation_sendpanl_ly = com.velrodex.app.nextsms.R.id.conversation_sendpanl_ly;
        public static final int conversation_showcontact_ly = com.velrodex.app.nextsms.R.id.conversation_showcontact_ly;
        public static final int counterButton = com.velrodex.app.nextsms.R.id.counterButton;
        public static final int country_edit = com.velrodex.app.nextsms.R.id.country_edit;
        public static final int country_search = com.velrodex.app.nextsms.R.id.country_search;
        public static final int dialog_emoji_picker = com.velrodex.app.nextsms.R.id.dialog_emoji_picker;
        public static final int dialog_emoji_picker_confirm = com.velrodex.app.nextsms.R.id.dialog_emoji_picker_confirm;
        public static final int dialog_emoji_picker_gallery = com.velrodex.app.nextsms.R.id.dialog_emoji_picker_gallery;
        public static final int edt_forget_code = com.velrodex.app.nextsms.R.id.edt_forget_code;
        public static final int edt_forget_name = com.velrodex.app.nextsms.R.id.edt_forget_name;
        public static final int error = com.velrodex.app.nextsms.R.id.error;
        public static final int error2 = com.velrodex.app.nextsms.R.id.error2;
        public static final int fromImageView = com.velrodex.app.nextsms.R.id.fromImageView;
        public static final int iv_black = com.velrodex.app.nextsms.R.id.iv_black;
        public static final int iv_code = com.velrodex.app.nextsms.R.id.iv_code;
        public static final int iv_top = com.velrodex.app.nextsms.R.id.iv_top;
        public static final int ll_input = com.velrodex.app.nextsms.R.id.ll_input;
        public static final int ll_result = com.velrodex.app.nextsms.R.id.ll_result;
        public static final int login_btn_login = com.velrodex.app.nextsms.R.id.login_btn_login;
        public static final int mediaphoto_rcy = com.velrodex.app.nextsms.R.id.mediaphoto_rcy;
        public static final int menu1 = com.velrodex.app.nextsms.R.id.menu1;
        public static final int menu2 = com.velrodex.app.nextsms.R.id.menu2;
        public static final int minusButton = com.velrodex.app.nextsms.R.id.minusButton;
        public static final int minute_numberpicker = com.velrodex.app.nextsms.R.id.minute_numberpicker;
        public static final int panel = com.velrodex.app.nextsms.R.id.panel;
        public static final int photo = com.velrodex.app.nextsms.R.id.photo;
        public static final int picker_datapicker = com.velrodex.app.nextsms.R.id.picker_datapicker;
        public static final int picker_dpicker = com.velrodex.app.nextsms.R.id.picker_dpicker;
        public static final int picker_nul_np1 = com.velrodex.app.nextsms.R.id.picker_nul_np1;
        public static final int picker_nul_np2 = com.velrodex.app.nextsms.R.id.picker_nul_np2;
        public static final int picker_nul_np3 = com.velrodex.app.nextsms.R.id.picker_nul_np3;
        public static final int picker_str_np = com.velrodex.app.nextsms.R.id.picker_str_np;
        public static final int picker_timepicker = com.velrodex.app.nextsms.R.id.picker_timepicker;
        public static final int privacy_box = com.velrodex.app.nextsms.R.id.privacy_box;
        public static final int privacy_ly = com.velrodex.app.nextsms.R.id.privacy_ly;
        public static final int rb = com.velrodex.app.nextsms.R.id.rb;
        public static final int rcyview_conver_box = com.velrodex.app.nextsms.R.id.rcyview_conver_box;
        public static final int recycle_frame_ly = com.velrodex.app.nextsms.R.id.recycle_frame_ly;
        public static final int reg_btn_register = com.velrodex.app.nextsms.R.id.reg_btn_register;
        public static final int reg_chk_active = com.velrodex.app.nextsms.R.id.reg_chk_active;
        public static final int reg_chk_agree = com.velrodex.app.nextsms.R.id.reg_chk_agree;
        public static final int reg_edt_email = com.velrodex.app.nextsms.R.id.reg_edt_email;
        public static final int reg_edt_name = com.velrodex.app.nextsms.R.id.reg_edt_name;
        public static final int reg_edt_pwd = com.velrodex.app.nextsms.R.id.reg_edt_pwd;
        public static final int reg_txt_agreement = com.velrodex.app.nextsms.R.id.reg_txt_agreement;
        public static final int scheduled_timepicker = com.velrodex.app.nextsms.R.id.scheduled_timepicker;
        public static final int scheduled_year_day_picker = com.velrodex.app.nextsms.R.id.scheduled_year_day_picker;
        public static final int scheduled_year_timepicker = com.velrodex.app.nextsms.R.id.scheduled_year_timepicker;
        public static final int spinner_style = com.velrodex.app.nextsms.R.id.spinner_style;
        public static final int tag_first = com.velrodex.app.nextsms.R.id.tag_first;
        public static final int time_period_data_rcv = com.velrodex.app.nextsms.R.id.time_period_data_rcv;
        public static final int time_period_endtime_tip_tv = com.velrodex.app.nextsms.R.id.time_period_endtime_tip_tv;
        public static final int time_period_endtime_tv = com.velrodex.app.nextsms.R.id.time_period_endtime_tv;
        public static final int time_period_starttime_tip_tv = com.velrodex.app.nextsms.R.id.time_period_starttime_tip_tv;
        public static final int time_period_starttime_tv = com.velrodex.app.nextsms.R.id.time_period_starttime_tv;
        public static final int title = com.velrodex.app.nextsms.R.id.title;
        public static final int title_tv = com.velrodex.app.nextsms.R.id.title_tv;
        public static final int top_bg = com.velrodex.app.nextsms.R.id.top_bg;
        public static final int tvPopCounter = com.velrodex.app.nextsms.R.id.tvPopCounter;
        public static final int tv_result = com.velrodex.app.nextsms.R.id.tv_result;
        public static final int tv_subject = com.velrodex.app.nextsms.R.id.tv_subject;
        public static final int tv_subject_summary = com.velrodex.app.nextsms.R.id.tv_subject_summary;
        public static final int tv_title = com.velrodex.app.nextsms.R.id.tv_title;
        public static final int tv_title_summary = com.velrodex.app.nextsms.R.id.tv_title_summary;
        public static final int unread_indicator = com.velrodex.app.nextsms.R.id.unread_indicator;
        public static final int viewPager = com.velrodex.app.nextsms.R.id.viewPager;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_msg_recycle = com.velrodex.app.nextsms.R.layout.activity_msg_recycle;
        public static final int activity_search_time_period = com.velrodex.app.nextsms.R.layout.activity_search_time_period;
        public static final int activity_show_photo = com.velrodex.app.nextsms.R.layout.activity_show_photo;
        public static final int contactitem = com.velrodex.app.nextsms.R.layout.contactitem;
        public static final int contryitem = com.velrodex.app.nextsms.R.layout.contryitem;
        public static final int conversation_head_view = com.velrodex.app.nextsms.R.layout.conversation_head_view;
        public static final int country_select = com.velrodex.app.nextsms.R.layout.country_select;
        public static final int customfont = com.velrodex.app.nextsms.R.layout.customfont;
        public static final int datatime_picker_ly = com.velrodex.app.nextsms.R.layout.datatime_picker_ly;
        public static final int emoji_pikcer_bottom_sheet_layout = com.velrodex.app.nextsms.R.layout.emoji_pikcer_bottom_sheet_layout;
        public static final int forget_password = com.velrodex.app.nextsms.R.layout.forget_password;
        public static final int hc_popup_message_box = com.velrodex.app.nextsms.R.layout.hc_popup_message_box;
        public static final int hc_popup_remind = com.velrodex.app.nextsms.R.layout.hc_popup_remind;
        public static final int listitem_two_contact = com.velrodex.app.nextsms.R.layout.listitem_two_contact;
        public static final int minute_picker_dialog_layout = com.velrodex.app.nextsms.R.layout.minute_picker_dialog_layout;
        public static final int popup_indicator = com.velrodex.app.nextsms.R.layout.popup_indicator;
        public static final int register = com.velrodex.app.nextsms.R.layout.register;
        public static final int scheduled_timepicker_layout = com.velrodex.app.nextsms.R.layout.scheduled_timepicker_layout;
        public static final int scheduled_year_picker_layout = com.velrodex.app.nextsms.R.layout.scheduled_year_picker_layout;
        public static final int time_period_layout = com.velrodex.app.nextsms.R.layout.time_period_layout;
    }

    public static final class menu {

        private menu() {
        }

        public static final int common_menu = com.velrodex.app.nextsms.R.menu.common_menu;
    }

    public static final class string {

        private string() {
        }

        public static final int account_name_title = com.velrodex.app.nextsms.R.string.account_name_title;
        public static final int account_password_title = com.velrodex.app.nextsms.R.string.account_password_title;
        public static final int agree = com.velrodex.app.nextsms.R.string.agree;
        public static final int agreement = com.velrodex.app.nextsms.R.string.agreement;
        public static final int bad_request = com.velrodex.app.nextsms.R.string.bad_request;
        public static final int bind_alert_title = com.velrodex.app.nextsms.R.string.bind_alert_title;
        public static final int cancel = com.velrodex.app.nextsms.R.string.cancel;
        public static final int cannot_send_message = com.velrodex.app.nextsms.R.string.cannot_send_message;
        public static final int code_error = com.velrodex.app.nextsms.R.string.code_error;
        public static final int code_no_null = com.velrodex.app.nextsms.R.string.code_no_null;
        public static final int col_activity_title_text_color = com.velrodex.app.nextsms.R.string.col_activity_title_text_color;
        public static final int col_col_msg_time_default_bg = com.velrodex.app.nextsms.R.string.col_col_msg_time_default_bg;
        public static final int col_conversation_contact_number_text_color = com.velrodex.app.nextsms.R.string.col_conversation_contact_number_text_color;
        public static final int col_conversation_contact_title_text_color = com.velrodex.app.nextsms.R.string.col_conversation_contact_title_text_color;
        public static final int col_conversation_date_text_color = com.velrodex.app.nextsms.R.string.col_conversation_date_text_color;
        public static final int col_conversation_incoming_bubble_color = com.velrodex.app.nextsms.R.string.col_conversation_incoming_bubble_color;
        public static final int col_conversation_incoming_link_list_text_color = com.velrodex.app.nextsms.R.string.col_conversation_incoming_link_list_text_color;
        public static final int col_conversation_incoming_list_color = com.velrodex.app.nextsms.R.string.col_conversation_incoming_list_color;
        public static final int col_conversation_incoming_list_date_color = com.velrodex.app.nextsms.R.string.col_conversation_incoming_list_date_color;
        public static final int col_conversation_incoming_list_font_color = com.velrodex.app.nextsms.R.string.col_conversation_incoming_list_font_color;
        public static final int col_conversation_name_text_color = com.velrodex.app.nextsms.R.string.col_conversation_name_text_color;
        public static final int col_conversation_outgoing_bubble_color = com.velrodex.app.nextsms.R.string.col_conversation_outgoing_bubble_color;
        public static final int col_conversation_outgoing_link_list_text_color = com.velrodex.app.nextsms.R.string.col_conversation_outgoing_link_list_text_color;
        public static final int col_conversation_outgoing_list_color = com.velrodex.app.nextsms.R.string.col_conversation_outgoing_list_color;
        public static final int col_conversation_outgoing_list_date_color = com.velrodex.app.nextsms.R.string.col_conversation_outgoing_list_date_color;
        public static final int col_conversation_outgoing_list_font_color = com.velrodex.app.nextsms.R.string.col_conversation_outgoing_list_font_color;
        public static final int col_conversation_play_btn_color = com.velrodex.app.nextsms.R.string.col_conversation_play_btn_color;
        public static final int col_conversation_time_right = com.velrodex.app.nextsms.R.string.col_conversation_time_right;
        public static final int col_incoming_textLink_color = com.velrodex.app.nextsms.R.string.col_incoming_textLink_color;
        public static final int col_outgoing_text_link_color = com.velrodex.app.nextsms.R.string.col_outgoing_text_link_color;
        public static final int col_popup_box_stop = com.velrodex.app.nextsms.R.string.col_popup_box_stop;
        public static final int col_popup_contact_text = com.velrodex.app.nextsms.R.string.col_popup_contact_text;
        public static final int confirm = com.velrodex.app.nextsms.R.string.confirm;
        public static final int confirm_save_button_title = com.velrodex.app.nextsms.R.string.confirm_save_button_title;
        public static final int conversation_result = com.velrodex.app.nextsms.R.string.conversation_result;
        public static final int copy_to_sdcard_fail = com.velrodex.app.nextsms.R.string.copy_to_sdcard_fail;
        public static final int copy_to_sdcard_success = com.velrodex.app.nextsms.R.string.copy_to_sdcard_success;
        public static final int delete = com.velrodex.app.nextsms.R.string.delete;
        public static final int dr_chk_batchmode = com.velrodex.app.nextsms.R.string.dr_chk_batchmode;
        public static final int dr_ic_pop_top_shut = com.velrodex.app.nextsms.R.string.dr_ic_pop_top_shut;
        public static final int dr_ic_service_user = com.velrodex.app.nextsms.R.string.dr_ic_service_user;
        public static final int dr_nav_bg = com.velrodex.app.nextsms.R.string.dr_nav_bg;
        public static final int dr_nav_return = com.velrodex.app.nextsms.R.string.dr_nav_return;
        public static final int dr_pop_box = com.velrodex.app.nextsms.R.string.dr_pop_box;
        public static final int dr_pop_box_divider = com.velrodex.app.nextsms.R.string.dr_pop_box_divider;
        public static final int dr_pop_box_news_bg = com.velrodex.app.nextsms.R.string.dr_pop_box_news_bg;
        public static final int dr_pop_top_contacts_bg = com.velrodex.app.nextsms.R.string.dr_pop_top_contacts_bg;
        public static final int dr_rec_bubble_bg = com.velrodex.app.nextsms.R.string.dr_rec_bubble_bg;
        public static final int dr_send_bubble_bg = com.velrodex.app.nextsms.R.string.dr_send_bubble_bg;
        public static final int dr_time_bg = com.velrodex.app.nextsms.R.string.dr_time_bg;
        public static final int dr_time_bg_right = com.velrodex.app.nextsms.R.string.dr_time_bg_right;
        public static final int dr_xml_ic_contact_add_btn = com.velrodex.app.nextsms.R.string.dr_xml_ic_contact_add_btn;
        public static final int dr_xml_stab_edt = com.velrodex.app.nextsms.R.string.dr_xml_stab_edt;
        public static final int email_error = com.velrodex.app.nextsms.R.string.email_error;
        public static final int email_exist = com.velrodex.app.nextsms.R.string.email_exist;
        public static final int email_no_null = com.velrodex.app.nextsms.R.string.email_no_null;
        public static final int forget_find_name = com.velrodex.app.nextsms.R.string.forget_find_name;
        public static final int forget_goemail_look = com.velrodex.app.nextsms.R.string.forget_goemail_look;
        public static final int forget_input_code = com.velrodex.app.nextsms.R.string.forget_input_code;
        public static final int forget_input_email = com.velrodex.app.nextsms.R.string.forget_input_email;
        public static final int forget_input_name = com.velrodex.app.nextsms.R.string.forget_input_name;
        public static final int forget_reset_pwd = com.velrodex.app.nextsms.R.string.forget_reset_pwd;
        public static final int forget_sended_mail = com.velrodex.app.nextsms.R.string.forget_sended_mail;
        public static final int forget_sending = com.velrodex.app.nextsms.R.string.forget_sending;
        public static final int forget_sendmail_fail = com.velrodex.app.nextsms.R.string.forget_sendmail_fail;
        public static final int forget_sendmail_noexist = com.velrodex.app.nextsms.R.string.forget_sendmail_noexist;
        public static final int global_network_fail = com.velrodex.app.nextsms.R.string.global_network_fail;
        public static final int has_register = com.velrodex.app.nextsms.R.string.has_register;
        public static final int ic_bubble_from_bg = com.velrodex.app.nextsms.R.string.ic_bubble_from_bg;
        public static final int ic_bubble_send_bg = com.velrodex.app.nextsms.R.string.ic_bubble_send_bg;
        public static final int key_chooselocal = com.velrodex.app.nextsms.R.string.key_chooselocal;
        public static final int key_comfirm = com.velrodex.app.nextsms.R.string.key_comfirm;
        public static final int key_email = com.velrodex.app.nextsms.R.string.key_email;
        public static final int key_formatcode = com.velrodex.app.nextsms.R.string.key_formatcode;
        public static final int key_go_active = com.velrodex.app.nextsms.R.string.key_go_active;
        public static final int key_login = com.velrodex.app.nextsms.R.string.key_login;
        public static final int key_register = com.velrodex.app.nextsms.R.string.key_register;
        public static final int main_confirm = com.velrodex.app.nextsms.R.string.main_confirm;
        public static final int name_char_limit = com.velrodex.app.nextsms.R.string.name_char_limit;
        public static final int name_len_limit = com.velrodex.app.nextsms.R.string.name_len_limit;
        public static final int name_no_null = com.velrodex.app.nextsms.R.string.name_no_null;
        public static final int name_noexist = com.velrodex.app.nextsms.R.string.name_noexist;
        public static final int next_step = com.velrodex.app.nextsms.R.string.next_step;
        public static final int night_mode_customSkin_toast = com.velrodex.app.nextsms.R.string.night_mode_customSkin_toast;
        public static final int no = com.velrodex.app.nextsms.R.string.no;
        public static final int password_char_limit = com.velrodex.app.nextsms.R.string.password_char_limit;
        public static final int password_len_limit = com.velrodex.app.nextsms.R.string.password_len_limit;
        public static final int photo_select_limit_str = com.velrodex.app.nextsms.R.string.photo_select_limit_str;
        public static final int photo_size_limit_str = com.velrodex.app.nextsms.R.string.photo_size_limit_str;
        public static final int pref_fontpack_install_market = com.velrodex.app.nextsms.R.string.pref_fontpack_install_market;
        public static final int pref_time_end = com.velrodex.app.nextsms.R.string.pref_time_end;
        public static final int pref_time_start = com.velrodex.app.nextsms.R.string.pref_time_start;
        public static final int privacy_guide_backup_set_time_title = com.velrodex.app.nextsms.R.string.privacy_guide_backup_set_time_title;
        public static final int schedule_time_invalid_message = com.velrodex.app.nextsms.R.string.schedule_time_invalid_message;
        public static final int scheduled_minute_str = com.velrodex.app.nextsms.R.string.scheduled_minute_str;
        public static final int scheduled_repeats_daily = com.velrodex.app.nextsms.R.string.scheduled_repeats_daily;
        public static final int scheduled_repeats_every_n_day = com.velrodex.app.nextsms.R.string.scheduled_repeats_every_n_day;
        public static final int scheduled_repeats_every_year = com.velrodex.app.nextsms.R.string.scheduled_repeats_every_year;
        public static final int scheduled_repeats_monthly = com.velrodex.app.nextsms.R.string.scheduled_repeats_monthly;
        public static final int scheduled_repeats_weekly = com.velrodex.app.nextsms.R.string.scheduled_repeats_weekly;
        public static final int scheduled_sendday_str = com.velrodex.app.nextsms.R.string.scheduled_sendday_str;
        public static final int search_emoji = com.velrodex.app.nextsms.R.string.search_emoji;
        public static final int send_email_please_look = com.velrodex.app.nextsms.R.string.send_email_please_look;
        public static final int send_name_to_email = com.velrodex.app.nextsms.R.string.send_name_to_email;
        public static final int send_pwd_to_email = com.velrodex.app.nextsms.R.string.send_pwd_to_email;
        public static final int send_screenshot_btn_current = com.velrodex.app.nextsms.R.string.send_screenshot_btn_current;
        public static final int send_screenshot_btn_others = com.velrodex.app.nextsms.R.string.send_screenshot_btn_others;
        public static final int send_screenshot_confirm = com.velrodex.app.nextsms.R.string.send_screenshot_confirm;
        public static final int set_time_title = com.velrodex.app.nextsms.R.string.set_time_title;
        public static final int start_str = com.velrodex.app.nextsms.R.string.start_str;
        public static final int str_schedule_time_invalid = com.velrodex.app.nextsms.R.string.str_schedule_time_invalid;
        public static final int time_period_end_str = com.velrodex.app.nextsms.R.string.time_period_end_str;
        public static final int time_period_select_time_str = com.velrodex.app.nextsms.R.string.time_period_select_time_str;
        public static final int time_period_start_str = com.velrodex.app.nextsms.R.string.time_period_start_str;
        public static final int timing_backup_history = com.velrodex.app.nextsms.R.string.timing_backup_history;
        public static final int yes = com.velrodex.app.nextsms.R.string.yes;
    }

    public static final class style {

        private style() {
        }

        public static final int HcTranslucent = com.velrodex.app.nextsms.R.style.HcTranslucent;
    }
}
