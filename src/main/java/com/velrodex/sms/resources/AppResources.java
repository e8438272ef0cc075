package com.velrodex.sms.resources;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class AppResources {

    private AppResources() {
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int status_bg = com.velrodex.app.nextsms.R.color.status_bg;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int btn_farme_download_done = com.velrodex.app.nextsms.R.drawable.btn_farme_download_done;
        public static final int btn_farme_download_normal = com.velrodex.app.nextsms.R.drawable.btn_farme_download_normal;
        public static final int btn_farme_download_selected = com.velrodex.app.nextsms.R.drawable.btn_farme_download_selected;
        public static final int camera_icon_edit = com.velrodex.app.nextsms.R.drawable.camera_icon_edit;
        public static final int download_more_bg = com.velrodex.app.nextsms.R.drawable.download_more_bg;
        public static final int ecard_bg = com.velrodex.app.nextsms.R.drawable.ecard_bg;
        public static final int ecard_border_cancel = com.velrodex.app.nextsms.R.drawable.ecard_border_cancel;
        public static final int ecard_list_selected = com.velrodex.app.nextsms.R.drawable.ecard_list_selected;
        public static final int ecard_pic_download = com.velrodex.app.nextsms.R.drawable.ecard_pic_download;
        public static final int ecard_subject_bg = com.velrodex.app.nextsms.R.drawable.ecard_subject_bg;
        public static final int filter_normal = com.velrodex.app.nextsms.R.drawable.filter_normal;
        public static final int filter_normal_bmp = com.velrodex.app.nextsms.R.drawable.filter_normal_bmp;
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
        public static final int progress_cancel = com.velrodex.app.nextsms.R.drawable.progress_cancel;
    }

    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int icon_blue = com.velrodex.app.nextsms.R.drawable.icon_blue;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int allview = com.velrodex.app.nextsms.R.id.allview;
        public static final int bg_selected = com.velrodex.app.nextsms.R.id.bg_selected;
        public static final int borderButtonLayout2 = com.velrodex.app.nextsms.R.id.borderButtonLayout2;
        public static final int borders = com.velrodex.app.nextsms.R.id.borders;
        public static final int btnDownload = com.velrodex.app.nextsms.R.id.btnDownload;
        public static final int cameraButtonLayout = com.velrodex.app.nextsms.R.id.cameraButtonLayout;
        public static final int card_edit_area = com.velrodex.app.nextsms.R.id.card_edit_area;
        public static final int card_scroll_view = com.velrodex.app.nextsms.R.id.card_scroll_view;
        public static final int cardpre = com.velrodex.app.nextsms.R.id.cardpre;
        public static final int categorylistview = com.velrodex.app.nextsms.R.id.categorylistview;
        public static final int download = com.velrodex.app.nextsms.R.id.download;
        public static final int editBorderList = com.velrodex.app.nextsms.R.id.editBorderList;
        public static final int filterButtonLayout = com.velrodex.app.nextsms.R.id.filterButtonLayout;
        public static final int gallery = com.velrodex.app.nextsms.R.id.gallery;
        public static final int galleryOptionBar = com.velrodex.app.nextsms.R.id.galleryOptionBar;
        public static final int image = com.velrodex.app.nextsms.R.id.image;
        public static final int imageButtonLayout = com.velrodex.app.nextsms.R.id.imageButtonLayout;
        public static final int imgPreview = com.velrodex.app.nextsms.R.id.imgPreview;
        public static final int listlayout = com.velrodex.app.nextsms.R.id.listlayout;
        public static final int progressBar5 = com.velrodex.app.nextsms.R.id.progressBar5;
        public static final int right_layout = com.velrodex.app.nextsms.R.id.right_layout;
        public static final int rlRoot = com.velrodex.app.nextsms.R.id.rlRoot;
        public static final int softinput = com.velrodex.app.nextsms.R.id.softinput;
        public static final int text = com.velrodex.app.nextsms.R.id.text;
        public static final int title_bar_area = com.velrodex.app.nextsms.R.id.title_bar_area;
        public static final int toolbar_send = com.velrodex.app.nextsms.R.id.toolbar_send;
        public static final int toolbar_sort = com.velrodex.app.nextsms.R.id.toolbar_sort;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int card_border_item = com.velrodex.app.nextsms.R.layout.card_border_item;
        public static final int card_border_view = com.velrodex.app.nextsms.R.layout.card_border_view;
        public static final int card_edit_view = com.velrodex.app.nextsms.R.layout.card_edit_view;
        public static final int card_filter_item = com.velrodex.app.nextsms.R.layout.card_filter_item;
        public static final int card_menu_item = com.velrodex.app.nextsms.R.layout.card_menu_item;
        public static final int card_menu_view = com.velrodex.app.nextsms.R.layout.card_menu_view;
        public static final int card_splashscreen = com.velrodex.app.nextsms.R.layout.card_splashscreen;
    }

    public static final class MenuRes {

        private MenuRes() {
        }

        public static final int card_edit_toolbar_menu = com.velrodex.app.nextsms.R.menu.card_edit_toolbar_menu;
        public static final int card_main_toolbar_menu = com.velrodex.app.nextsms.R.menu.card_main_toolbar_menu;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int app_label = com.velrodex.app.nextsms.R.string.app_label;
        public static final int border = com.velrodex.app.nextsms.R.string.border;
        public static final int choose_gallery = com.velrodex.app.nextsms.R.string.choose_gallery;
        public static final int editviewtitle = com.velrodex.app.nextsms.R.string.editviewtitle;
        public static final int err_msg_info_no_external_cache = com.velrodex.app.nextsms.R.string.err_msg_info_no_external_cache;
        public static final int errortitle = com.velrodex.app.nextsms.R.string.errortitle;
        public static final int exit_app_confirmation = com.velrodex.app.nextsms.R.string.exit_app_confirmation;
        public static final int finishDialogtitle = com.velrodex.app.nextsms.R.string.finishDialogtitle;
        public static final int goHomeWhenImageDidNotSaved = com.velrodex.app.nextsms.R.string.goHomeWhenImageDidNotSaved;
        public static final int hot = com.velrodex.app.nextsms.R.string.hot;
        public static final int image_filter_text_block = com.velrodex.app.nextsms.R.string.image_filter_text_block;
        public static final int image_filter_text_gray = com.velrodex.app.nextsms.R.string.image_filter_text_gray;
        public static final int image_filter_text_initial = com.velrodex.app.nextsms.R.string.image_filter_text_initial;
        public static final int image_filter_text_invert = com.velrodex.app.nextsms.R.string.image_filter_text_invert;
        public static final int image_filter_text_light = com.velrodex.app.nextsms.R.string.image_filter_text_light;
        public static final int image_filter_text_neon = com.velrodex.app.nextsms.R.string.image_filter_text_neon;
        public static final int image_filter_text_oil = com.velrodex.app.nextsms.R.string.image_filter_text_oil;
        public static final int image_filter_text_old = com.velrodex.app.nextsms.R.string.image_filter_text_old;
        public static final int image_filter_text_pixelate = com.velrodex.app.nextsms.R.string.image_filter_text_pixelate;
        public static final int image_filter_text_relief = com.velrodex.app.nextsms.R.string.image_filter_text_relief;
        public static final int image_filter_text_sharpen = com.velrodex.app.nextsms.R.string.image_filter_text_sharpen;
        public static final int image_filter_text_tv = com.velrodex.app.nextsms.R.string.image_filter_text_tv;
        public static final int image_filter_text_vague = com.velrodex.app.nextsms.R.string.image_filter_text_vague;
        public static final int newest = com.velrodex.app.nextsms.R.string.newest;
        public static final int no_auth_dialog_message = com.velrodex.app.nextsms.R.string.no_auth_dialog_message;
        public static final int no_auth_dialog_title = com.velrodex.app.nextsms.R.string.no_auth_dialog_title;
        public static final int no_vip_help = com.velrodex.app.nextsms.R.string.no_vip_help;
        public static final int picture_problem = com.velrodex.app.nextsms.R.string.picture_problem;
        public static final int please_select = com.velrodex.app.nextsms.R.string.please_select;
        public static final int retry_dialog_title = com.velrodex.app.nextsms.R.string.retry_dialog_title;
        public static final int service_running_summary = com.velrodex.app.nextsms.R.string.service_running_summary;
        public static final int share = com.velrodex.app.nextsms.R.string.share;
        public static final int shareVelrodexSMS_Marketaddress = com.velrodex.app.nextsms.R.string.shareVelrodexSMS_Marketaddress;
        public static final int takephoto = com.velrodex.app.nextsms.R.string.takephoto;
        public static final int unknown_error_dialog_title = com.velrodex.app.nextsms.R.string.unknown_error_dialog_title;
    }

    public static final class StringResources {

        private StringResources() {
        }

        public static final int no = com.velrodex.app.nextsms.R.string.no;
    }

    public static final class StyleRes {

        private StyleRes() {
        }

        public static final int Theme_AppCompat_NoActionBar = com.velrodex.app.nextsms.R.style.Theme_AppCompat_NoActionBar;
    }

    public static final class StyleRes2 {

        private StyleRes2() {
        }

        public static final int Theme_AppCompat_NoActionBar = com.velrodex.app.nextsms.R.style.Theme_AppCompat_NoActionBar;
    }

    public static final class id {

        private id() {
        }

        public static final int emptyview = com.velrodex.app.nextsms.R.id.emptyview;
        public static final int store_house_ptr_frame = com.velrodex.app.nextsms.R.id.store_house_ptr_frame;
        public static final int ultimate_list = com.velrodex.app.nextsms.R.id.ultimate_list;
    }

    public static final class layout {

        private layout() {
        }

        public static final int custom_recycler_view_layout = com.velrodex.app.nextsms.R.layout.custom_recycler_view_layout;
    }

    public static final class stringRes {

        private stringRes() {
        }

        public static final int hot = com.velrodex.app.nextsms.R.string.hot;
        public static final int newest = com.velrodex.app.nextsms.R.string.newest;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] PinnedHeaderLayout = com.velrodex.app.nextsms.R.styleable.PinnedHeaderLayout;
        public static final int PinnedHeaderLayout_shadow_Drawable = com.velrodex.app.nextsms.R.styleable.PinnedHeaderLayout_shadow_Drawable;
    }
}
