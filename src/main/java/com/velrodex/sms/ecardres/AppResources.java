package com.velrodex.sms.ecardres;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class AppResources {

    private AppResources() {
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int black = com.velrodex.app.nextsms.R.color.black;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int download_more_bg = com.velrodex.app.nextsms.R.drawable.download_more_bg;
        public static final int ecard_pic_download = com.velrodex.app.nextsms.R.drawable.ecard_pic_download;
        public static final int ecard_point_normal = com.velrodex.app.nextsms.R.drawable.ecard_point_normal;
        public static final int ecard_point_selected = com.velrodex.app.nextsms.R.drawable.ecard_point_selected;
        public static final int filter_normal = com.velrodex.app.nextsms.R.drawable.filter_normal;
        public static final int filter_selected = com.velrodex.app.nextsms.R.drawable.filter_selected;
        public static final int i02 = com.velrodex.app.nextsms.R.drawable.i02;
        public static final int i02_pre = com.velrodex.app.nextsms.R.drawable.i02_pre;
        public static final int i03 = com.velrodex.app.nextsms.R.drawable.i03;
        public static final int i03_pre = com.velrodex.app.nextsms.R.drawable.i03_pre;
        public static final int i06 = com.velrodex.app.nextsms.R.drawable.i06;
        public static final int i06_pre = com.velrodex.app.nextsms.R.drawable.i06_pre;
        public static final int i11 = com.velrodex.app.nextsms.R.drawable.i11;
        public static final int i11_pre = com.velrodex.app.nextsms.R.drawable.i11_pre;
        public static final int i14 = com.velrodex.app.nextsms.R.drawable.i14;
        public static final int i14_pre = com.velrodex.app.nextsms.R.drawable.i14_pre;
        public static final int i15 = com.velrodex.app.nextsms.R.drawable.i15;
        public static final int i15_pre = com.velrodex.app.nextsms.R.drawable.i15_pre;
        public static final int i19 = com.velrodex.app.nextsms.R.drawable.i19;
        public static final int i19_pre = com.velrodex.app.nextsms.R.drawable.i19_pre;
        public static final int i20 = com.velrodex.app.nextsms.R.drawable.i20;
        public static final int i20_pre = com.velrodex.app.nextsms.R.drawable.i20_pre;
        public static final int i22 = com.velrodex.app.nextsms.R.drawable.i22;
        public static final int i22_pre = com.velrodex.app.nextsms.R.drawable.i22_pre;
        public static final int i23 = com.velrodex.app.nextsms.R.drawable.i23;
        public static final int i23_pre = com.velrodex.app.nextsms.R.drawable.i23_pre;
        public static final int ic_no_ecard = com.velrodex.app.nextsms.R.drawable.ic_no_ecard;
        public static final int progress_cancel = com.velrodex.app.nextsms.R.drawable.progress_cancel;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int card_list_view_smart_refresh = com.velrodex.app.nextsms.R.id.card_list_view_smart_refresh;
        public static final int card_topic_smart_refresh = com.velrodex.app.nextsms.R.id.card_topic_smart_refresh;
        public static final int centerframe = com.velrodex.app.nextsms.R.id.centerframe;
        public static final int content = com.velrodex.app.nextsms.R.id.content;
        public static final int download = com.velrodex.app.nextsms.R.id.download;
        public static final int ecards = com.velrodex.app.nextsms.R.id.ecards;
        public static final int editBorderList = com.velrodex.app.nextsms.R.id.editBorderList;
        public static final int greet_main_item_image = com.velrodex.app.nextsms.R.id.greet_main_item_image;
        public static final int greet_main_item_label = com.velrodex.app.nextsms.R.id.greet_main_item_label;
        public static final int image = com.velrodex.app.nextsms.R.id.image;
        public static final int imgCancelButton = com.velrodex.app.nextsms.R.id.imgCancelButton;
        public static final int imgOkButton = com.velrodex.app.nextsms.R.id.imgOkButton;
        public static final int line = com.velrodex.app.nextsms.R.id.line;
        public static final int llindicator = com.velrodex.app.nextsms.R.id.llindicator;
        public static final int progressBar5 = com.velrodex.app.nextsms.R.id.progressBar5;
        public static final int rvHot = com.velrodex.app.nextsms.R.id.rvHot;
        public static final int rvNewest = com.velrodex.app.nextsms.R.id.rvNewest;
        public static final int svmain = com.velrodex.app.nextsms.R.id.svmain;
        public static final int topicViewPage = com.velrodex.app.nextsms.R.id.topicViewPage;
        public static final int tv_copy = com.velrodex.app.nextsms.R.id.tv_copy;
        public static final int tv_submit = com.velrodex.app.nextsms.R.id.tv_submit;
        public static final int txtMore_hot = com.velrodex.app.nextsms.R.id.txtMore_hot;
        public static final int txtMore_newest = com.velrodex.app.nextsms.R.id.txtMore_newest;
        public static final int txtTitle = com.velrodex.app.nextsms.R.id.txtTitle;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int card_edit_border_view = com.velrodex.app.nextsms.R.layout.card_edit_border_view;
        public static final int card_list_item = com.velrodex.app.nextsms.R.layout.card_list_item;
        public static final int card_list_view = com.velrodex.app.nextsms.R.layout.card_list_view;
        public static final int card_main_view = com.velrodex.app.nextsms.R.layout.card_main_view;
        public static final int card_topic_view = com.velrodex.app.nextsms.R.layout.card_topic_view;
        public static final int greet_main_view_item = com.velrodex.app.nextsms.R.layout.greet_main_view_item;
        public static final int template_list_item = com.velrodex.app.nextsms.R.layout.template_list_item;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int hot = com.velrodex.app.nextsms.R.string.hot;
        public static final int newest = com.velrodex.app.nextsms.R.string.newest;
        public static final int no_message_title = com.velrodex.app.nextsms.R.string.no_message_title;
        public static final int share = com.velrodex.app.nextsms.R.string.share;
        public static final int shareVelrodexSMS_Marketaddress = com.velrodex.app.nextsms.R.string.shareVelrodexSMS_Marketaddress;
        public static final int unknown_error_dialog_title = com.velrodex.app.nextsms.R.string.unknown_error_dialog_title;
    }

    public static final class StyleRes2 {

        private StyleRes2() {
        }

        public static final int Theme_AppCompat_NoActionBar = com.velrodex.app.nextsms.R.style.Theme_AppCompat_NoActionBar;
    }
}
