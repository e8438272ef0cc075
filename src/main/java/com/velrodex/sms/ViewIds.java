package com.velrodex.sms;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class ViewIds {

    private ViewIds() {
    }

    public static final int fenravio_pack_gallery = com.velrodex.app.nextsms.R.id.fenravio_pack_gallery;
    public static final int fenravio_pack_gallery_container = com.velrodex.app.nextsms.R.id.fenravio_pack_gallery_container;
    public static final int gif_picker = com.velrodex.app.nextsms.R.id.gif_picker;
    public static final int mode_view_pager = com.velrodex.app.nextsms.R.id.mode_view_pager;
    public static final int paginated_view = com.velrodex.app.nextsms.R.id.paginated_view;
    public static final int sticker_picker = com.velrodex.app.nextsms.R.id.sticker_picker;
    public static final int tab_bar_scrollview = com.velrodex.app.nextsms.R.id.tab_bar_scrollview;
}
