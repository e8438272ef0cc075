/*
 * Plain holder for one Giphy sticker: an id, two URL strings and the SDK MediaType, read and
 * written through accessors with no validation.
 */
package com.velrodex.sms.emoji4;

import com.giphy.sdk.core.models.enums.MediaType;
import com.velrodex.annotation.KM;

@KM
public class GiphySticker {
    private String stickerId;
    private String stickerFixUrl;

    private String stickerUrlForSend;
    private MediaType stickerType;

    public String getStickerFixUrl() {
        return stickerFixUrl;
    }

    public String getStickerId() {
        return stickerId;
    }

    public MediaType getStickerType() {
        return stickerType;
    }

    /**
     * This accessor pair is spelled getstickerUrlForSend and setstickerUrlForSend with a
     * lower-case s, so callers must use those exact names.
     */
    public String getstickerUrlForSend() {
        return stickerUrlForSend;
    }

    public void setStickerFixUrl(String stickerFixUrl) {
        this.stickerFixUrl = stickerFixUrl;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setStickerType(MediaType stickerType) {
        this.stickerType = stickerType;
    }

    public void setstickerUrlForSend(String stickerUrlForSend) {
        this.stickerUrlForSend = stickerUrlForSend;
    }
}
