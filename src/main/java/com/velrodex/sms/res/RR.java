package com.velrodex.sms.res;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class RR {

    private RR() {
    }

    public static final class string {

        private string() {
        }

        public static final int attachmnet_act_collect_faile = com.velrodex.app.nextsms.R.string.attachmnet_act_collect_faile;
        public static final int attachmnet_act_collect_finsh = com.velrodex.app.nextsms.R.string.attachmnet_act_collect_finsh;
        public static final int attachmnet_act_collect_picture_finsh = com.velrodex.app.nextsms.R.string.attachmnet_act_collect_picture_finsh;
        public static final int bubble_preview_text = com.velrodex.app.nextsms.R.string.bubble_preview_text;
        public static final int copy_to_sdcard_fail = com.velrodex.app.nextsms.R.string.copy_to_sdcard_fail;
        public static final int copy_to_sdcard_success = com.velrodex.app.nextsms.R.string.copy_to_sdcard_success;
        public static final int expire_on = com.velrodex.app.nextsms.R.string.expire_on;
        public static final int pic_store_fail = com.velrodex.app.nextsms.R.string.pic_store_fail;
        public static final int pic_store_success = com.velrodex.app.nextsms.R.string.pic_store_success;
        public static final int progress_waiting_title = com.velrodex.app.nextsms.R.string.progress_waiting_title;
        public static final int sent_on = com.velrodex.app.nextsms.R.string.sent_on;
        public static final int sent_on_iphone = com.velrodex.app.nextsms.R.string.sent_on_iphone;
    }
}
