package com.velrodex.sms.res;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class hcResR {

    private hcResR() {
    }

    public static final class array {

        private array() {
        }

        public static final int custom_popup_background_types = com.velrodex.app.nextsms.R.array.custom_popup_background_types;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_camera_crop_height = com.velrodex.app.nextsms.R.drawable.ic_camera_crop_height;
        public static final int ic_camera_crop_width = com.velrodex.app.nextsms.R.drawable.ic_camera_crop_width;
        public static final int ic_indicator_autocrop = com.velrodex.app.nextsms.R.drawable.ic_indicator_autocrop;
        public static final int ic_menu_add_picture = com.velrodex.app.nextsms.R.drawable.ic_menu_add_picture;
        public static final int ic_send_fail = com.velrodex.app.nextsms.R.drawable.ic_send_fail;
        public static final int ic_send_pending = com.velrodex.app.nextsms.R.drawable.ic_send_pending;
        public static final int ic_send_success = com.velrodex.app.nextsms.R.drawable.ic_send_success;
    }

    public static final class id {

        private id() {
        }

        public static final int BgColorPicker = com.velrodex.app.nextsms.R.id.BgColorPicker;
        public static final int ImageSelect = com.velrodex.app.nextsms.R.id.ImageSelect;
        public static final int bg_type = com.velrodex.app.nextsms.R.id.bg_type;
        public static final int convImageSelectLayout = com.velrodex.app.nextsms.R.id.convImageSelectLayout;
        public static final int icon = com.velrodex.app.nextsms.R.id.icon;
        public static final int landImageSelect = com.velrodex.app.nextsms.R.id.landImageSelect;
        public static final int recipient = com.velrodex.app.nextsms.R.id.recipient;
        public static final int status = com.velrodex.app.nextsms.R.id.status;
        public static final int timestamp = com.velrodex.app.nextsms.R.id.timestamp;
    }

    public static final class layout {

        private layout() {
        }

        public static final int categories_dropdown_item = com.velrodex.app.nextsms.R.layout.categories_dropdown_item;
        public static final int categories_list_item = com.velrodex.app.nextsms.R.layout.categories_list_item;
        public static final int custom_background = com.velrodex.app.nextsms.R.layout.custom_background;
    }

    public static final class string {

        private string() {
        }

        public static final int status_failed = com.velrodex.app.nextsms.R.string.status_failed;
        public static final int status_pending = com.velrodex.app.nextsms.R.string.status_pending;
        public static final int status_received = com.velrodex.app.nextsms.R.string.status_received;
        public static final int status_rejected = com.velrodex.app.nextsms.R.string.status_rejected;
    }
}
