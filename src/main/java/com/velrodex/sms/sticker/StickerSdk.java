/*
 * Exposes one shared INSTANCE behind a private constructor; init accepts a context and does
 * nothing.
 */
package com.velrodex.sms.sticker;

import android.content.Context;

/**
 * 贴纸 SDK 入口。
 */
public final class StickerSdk {

    public static final StickerSdk INSTANCE = new StickerSdk();

    public static final String APP_TAG = "MJTStickerAPP";

    private StickerSdk() {
    }

    public void init(Context context) {
    }
}
