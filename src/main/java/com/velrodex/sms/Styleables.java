package com.velrodex.sms;

// Resource-id holder: each constant aliases the aapt-generated com.velrodex.app.nextsms.R,
// so the ids stay compile-time constants (usable as switch cases).
public final class Styleables {

    private Styleables() {
    }

    public static final int[] PickerView = com.velrodex.app.nextsms.R.styleable.PickerView;
    public static final int PickerView_pv_mode = com.velrodex.app.nextsms.R.styleable.PickerView_pv_mode;
    public static final int[] StickerView = com.velrodex.app.nextsms.R.styleable.StickerView;
    public static final int StickerView_allowVideo = com.velrodex.app.nextsms.R.styleable.StickerView_allowVideo;
    public static final int StickerView_android_maxHeight = com.velrodex.app.nextsms.R.styleable.StickerView_android_maxHeight;
    public static final int StickerView_android_maxWidth = com.velrodex.app.nextsms.R.styleable.StickerView_android_maxWidth;
    public static final int StickerView_autoMute = com.velrodex.app.nextsms.R.styleable.StickerView_autoMute;
    public static final int StickerView_autoPlay = com.velrodex.app.nextsms.R.styleable.StickerView_autoPlay;
    public static final int StickerView_placeholder = com.velrodex.app.nextsms.R.styleable.StickerView_placeholder;
}
