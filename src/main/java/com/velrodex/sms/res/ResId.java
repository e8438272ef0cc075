package com.velrodex.sms.res;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class ResId {

    private ResId() {
    }

    public static final class anim {

        private anim() {
        }

        public static final int activity_translate_out = com.velrodex.app.nextsms.R.anim.activity_translate_out;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_handcentnet = com.velrodex.app.nextsms.R.drawable.ic_handcentnet;
        public static final int ic_handcentnet_delete = com.velrodex.app.nextsms.R.drawable.ic_handcentnet_delete;
    }

    public static final class string {

        private string() {
        }

        public static final int confirm = com.velrodex.app.nextsms.R.string.confirm;
        public static final int conversation_group_change_title = com.velrodex.app.nextsms.R.string.conversation_group_change_title;
        public static final int conversation_morecontact_change_title = com.velrodex.app.nextsms.R.string.conversation_morecontact_change_title;
        public static final int conversation_only_group_title = com.velrodex.app.nextsms.R.string.conversation_only_group_title;
        public static final int messgae_forward_maxlimit = com.velrodex.app.nextsms.R.string.messgae_forward_maxlimit;
        public static final int network_type_cdma = com.velrodex.app.nextsms.R.string.network_type_cdma;
        public static final int network_type_confirm = com.velrodex.app.nextsms.R.string.network_type_confirm;
        public static final int network_type_gsm = com.velrodex.app.nextsms.R.string.network_type_gsm;
    }
}
