package com.velrodex.sms.resource;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ArrayRes2 {

        private ArrayRes2() {
        }

        public static final int resotre_limit_times_data = com.velrodex.app.nextsms.R.array.resotre_limit_times_data;
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int c4 = com.velrodex.app.nextsms.R.color.c4;
    }

    public static final class DimenRes {

        private DimenRes() {
        }

        public static final int order_title = com.velrodex.app.nextsms.R.dimen.order_title;
    }

    public static final class DrawableRes2 {

        private DrawableRes2() {
        }

        public static final int current_bg = com.velrodex.app.nextsms.R.drawable.current_bg;
        public static final int sp2_more1 = com.velrodex.app.nextsms.R.drawable.sp2_more1;
        public static final int sp2_more2 = com.velrodex.app.nextsms.R.drawable.sp2_more2;
        public static final int total_bg = com.velrodex.app.nextsms.R.drawable.total_bg;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int buy_service_btn1 = com.velrodex.app.nextsms.R.id.buy_service_btn1;
        public static final int buy_service_btn2 = com.velrodex.app.nextsms.R.id.buy_service_btn2;
        public static final int buy_type_tv = com.velrodex.app.nextsms.R.id.buy_type_tv;
        public static final int content = com.velrodex.app.nextsms.R.id.content;
        public static final int date_tv = com.velrodex.app.nextsms.R.id.date_tv;
        public static final int detail_view = com.velrodex.app.nextsms.R.id.detail_view;
        public static final int edt_search = com.velrodex.app.nextsms.R.id.edt_search;
        public static final int empty_view = com.velrodex.app.nextsms.R.id.empty_view;
        public static final int expendlist = com.velrodex.app.nextsms.R.id.expendlist;
        public static final int go_give_friend = com.velrodex.app.nextsms.R.id.go_give_friend;
        public static final int img1 = com.velrodex.app.nextsms.R.id.img1;
        public static final int img2 = com.velrodex.app.nextsms.R.id.img2;
        public static final int img_arrow = com.velrodex.app.nextsms.R.id.img_arrow;
        public static final int img_head = com.velrodex.app.nextsms.R.id.img_head;
        public static final int integrate_tv = com.velrodex.app.nextsms.R.id.integrate_tv;
        public static final int iv_anim = com.velrodex.app.nextsms.R.id.iv_anim;
        public static final int iv_friend = com.velrodex.app.nextsms.R.id.iv_friend;
        public static final int iv_underline = com.velrodex.app.nextsms.R.id.iv_underline;
        public static final int level_tv = com.velrodex.app.nextsms.R.id.level_tv;
        public static final int line = com.velrodex.app.nextsms.R.id.line;
        public static final int ll_search = com.velrodex.app.nextsms.R.id.ll_search;
        public static final int ll_search_result = com.velrodex.app.nextsms.R.id.ll_search_result;
        public static final int menu_edit_add_to_schedule_task = com.velrodex.app.nextsms.R.id.menu_edit_add_to_schedule_task;
        public static final int menu_edit_box_title = com.velrodex.app.nextsms.R.id.menu_edit_box_title;
        public static final int menu_edit_copy_to_sdcard = com.velrodex.app.nextsms.R.id.menu_edit_copy_to_sdcard;
        public static final int menu_edit_lock_message = com.velrodex.app.nextsms.R.id.menu_edit_lock_message;
        public static final int menu_edit_quickText = com.velrodex.app.nextsms.R.id.menu_edit_quickText;
        public static final int menu_edit_rsend_message = com.velrodex.app.nextsms.R.id.menu_edit_rsend_message;
        public static final int menu_edit_select_all = com.velrodex.app.nextsms.R.id.menu_edit_select_all;
        public static final int menu_edit_speak_message = com.velrodex.app.nextsms.R.id.menu_edit_speak_message;
        public static final int menu_edit_unlock_message = com.velrodex.app.nextsms.R.id.menu_edit_unlock_message;
        public static final int menu_edit_unread = com.velrodex.app.nextsms.R.id.menu_edit_unread;
        public static final int menu_edit_view_delivery_report = com.velrodex.app.nextsms.R.id.menu_edit_view_delivery_report;
        public static final int more = com.velrodex.app.nextsms.R.id.more;
        public static final int more_info_tv = com.velrodex.app.nextsms.R.id.more_info_tv;
        public static final int not_found_pic = com.velrodex.app.nextsms.R.id.not_found_pic;
        public static final int not_found_tv = com.velrodex.app.nextsms.R.id.not_found_tv;
        public static final int order_prompt_tv = com.velrodex.app.nextsms.R.id.order_prompt_tv;
        public static final int order_tv = com.velrodex.app.nextsms.R.id.order_tv;
        public static final int pname_tv = com.velrodex.app.nextsms.R.id.pname_tv;
        public static final int price_tv = com.velrodex.app.nextsms.R.id.price_tv;
        public static final int refresh = com.velrodex.app.nextsms.R.id.refresh;
        public static final int refresh_empty = com.velrodex.app.nextsms.R.id.refresh_empty;
        public static final int size_tv = com.velrodex.app.nextsms.R.id.size_tv;
        public static final int size_tv_parent = com.velrodex.app.nextsms.R.id.size_tv_parent;
        public static final int sumary_view = com.velrodex.app.nextsms.R.id.sumary_view;
        public static final int tbhost = com.velrodex.app.nextsms.R.id.tbhost;
        public static final int tv_item_name = com.velrodex.app.nextsms.R.id.tv_item_name;
        public static final int tv_name = com.velrodex.app.nextsms.R.id.tv_name;
        public static final int tv_search = com.velrodex.app.nextsms.R.id.tv_search;
        public static final int user_name_tv = com.velrodex.app.nextsms.R.id.user_name_tv;
    }

    public static final class LayoutRes2 {

        private LayoutRes2() {
        }

        public static final int addminus = com.velrodex.app.nextsms.R.layout.addminus;
        public static final int fragment_tabs_pager = com.velrodex.app.nextsms.R.layout.fragment_tabs_pager;
        public static final int give_friend = com.velrodex.app.nextsms.R.layout.give_friend;
        public static final int order_list_item = com.velrodex.app.nextsms.R.layout.order_list_item;
        public static final int progress_layout = com.velrodex.app.nextsms.R.layout.progress_layout;
        public static final int tab_order = com.velrodex.app.nextsms.R.layout.tab_order;
        public static final int tabspec_item = com.velrodex.app.nextsms.R.layout.tabspec_item;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int bind_alert_title = com.velrodex.app.nextsms.R.string.bind_alert_title;
        public static final int buy_service_prompt = com.velrodex.app.nextsms.R.string.buy_service_prompt;
        public static final int buytype_another = com.velrodex.app.nextsms.R.string.buytype_another;
        public static final int buytype_another_renew = com.velrodex.app.nextsms.R.string.buytype_another_renew;
        public static final int buytype_another_update = com.velrodex.app.nextsms.R.string.buytype_another_update;
        public static final int buytype_get = com.velrodex.app.nextsms.R.string.buytype_get;
        public static final int buytype_oneself = com.velrodex.app.nextsms.R.string.buytype_oneself;
        public static final int buytype_oneself_renew = com.velrodex.app.nextsms.R.string.buytype_oneself_renew;
        public static final int buytype_oneself_update = com.velrodex.app.nextsms.R.string.buytype_oneself_update;
        public static final int cancel = com.velrodex.app.nextsms.R.string.cancel;
        public static final int col_activity_btn3_text_color = com.velrodex.app.nextsms.R.string.col_activity_btn3_text_color;
        public static final int col_activity_textview_text_color = com.velrodex.app.nextsms.R.string.col_activity_textview_text_color;
        public static final int col_search_txt_color = com.velrodex.app.nextsms.R.string.col_search_txt_color;
        public static final int col_tab_text = com.velrodex.app.nextsms.R.string.col_tab_text;
        public static final int col_tab_text_sd = com.velrodex.app.nextsms.R.string.col_tab_text_sd;
        public static final int col_tab_text_selected = com.velrodex.app.nextsms.R.string.col_tab_text_selected;
        public static final int dr_edt_give = com.velrodex.app.nextsms.R.string.dr_edt_give;
        public static final int dr_ic_contact_search = com.velrodex.app.nextsms.R.string.dr_ic_contact_search;
        public static final int dr_ic_sp_gift = com.velrodex.app.nextsms.R.string.dr_ic_sp_gift;
        public static final int dr_noti_empty = com.velrodex.app.nextsms.R.string.dr_noti_empty;
        public static final int dr_tab_bg = com.velrodex.app.nextsms.R.string.dr_tab_bg;
        public static final int dr_tab_normal = com.velrodex.app.nextsms.R.string.dr_tab_normal;
        public static final int dr_tab_selected = com.velrodex.app.nextsms.R.string.dr_tab_selected;
        public static final int dr_xml_btn3_bg = com.velrodex.app.nextsms.R.string.dr_xml_btn3_bg;
        public static final int dr_xml_btn5_bg = com.velrodex.app.nextsms.R.string.dr_xml_btn5_bg;
        public static final int global_network_fail = com.velrodex.app.nextsms.R.string.global_network_fail;
        public static final int group_select_wait_title = com.velrodex.app.nextsms.R.string.group_select_wait_title;
        public static final int key_select_give_friend = com.velrodex.app.nextsms.R.string.key_select_give_friend;
        public static final int mark_text_you = com.velrodex.app.nextsms.R.string.mark_text_you;
        public static final int message_details_title = com.velrodex.app.nextsms.R.string.message_details_title;
        public static final int no_friend = com.velrodex.app.nextsms.R.string.no_friend;
        public static final int no_install_google_play_service = com.velrodex.app.nextsms.R.string.no_install_google_play_service;
        public static final int notify_after_day = com.velrodex.app.nextsms.R.string.notify_after_day;
        public static final int order_buytype_prompt = com.velrodex.app.nextsms.R.string.order_buytype_prompt;
        public static final int order_empty_prompt = com.velrodex.app.nextsms.R.string.order_empty_prompt;
        public static final int order_integrate_prompt = com.velrodex.app.nextsms.R.string.order_integrate_prompt;
        public static final int order_more_info = com.velrodex.app.nextsms.R.string.order_more_info;
        public static final int order_myself = com.velrodex.app.nextsms.R.string.order_myself;
        public static final int order_no_prompt = com.velrodex.app.nextsms.R.string.order_no_prompt;
        public static final int order_pname_prompt = com.velrodex.app.nextsms.R.string.order_pname_prompt;
        public static final int order_price_prompt = com.velrodex.app.nextsms.R.string.order_price_prompt;
        public static final int order_prompt = com.velrodex.app.nextsms.R.string.order_prompt;
        public static final int package_buyway_buy = com.velrodex.app.nextsms.R.string.package_buyway_buy;
        public static final int package_buyway_renew = com.velrodex.app.nextsms.R.string.package_buyway_renew;
        public static final int package_buyway_upgrade = com.velrodex.app.nextsms.R.string.package_buyway_upgrade;
        public static final int package_buyway_without = com.velrodex.app.nextsms.R.string.package_buyway_without;
        public static final int permission_refresh_dialog_message = com.velrodex.app.nextsms.R.string.permission_refresh_dialog_message;
        public static final int restore_fail = com.velrodex.app.nextsms.R.string.restore_fail;
        public static final int retry = com.velrodex.app.nextsms.R.string.retry;
        public static final int retry_dialog_title = com.velrodex.app.nextsms.R.string.retry_dialog_title;
        public static final int str_rstore_alltime = com.velrodex.app.nextsms.R.string.str_rstore_alltime;
        public static final int yes = com.velrodex.app.nextsms.R.string.yes;
    }
}
