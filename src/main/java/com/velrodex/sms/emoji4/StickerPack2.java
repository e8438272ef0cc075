/*
 * Serializable holder for one sticker entry: an id, a name and two URI strings, read and written
 * through accessors with no checks. All four fields are Strings, so Java serialization writes an
 * instance whole.
 */
package com.velrodex.sms.emoji4;

import com.velrodex.annotation.KM;

import java.io.Serializable;

@KM
public class StickerPack2 implements Serializable {
    private String stickerId;

    private String packPackUri;
    private String packdStabUri;
    private String stickerName;

    public String getPackPackUri() {
        return packPackUri;
    }

    public String getPackdStabUri() {
        return packdStabUri;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setPackPackUri(String packPackUri) {
        this.packPackUri = packPackUri;
    }

    public void setPackdStabUri(String packdStabUri) {
        this.packdStabUri = packdStabUri;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }
}
