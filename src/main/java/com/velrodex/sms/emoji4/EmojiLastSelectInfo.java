/*
 * Remembers the last emoji-panel selection (group id, mode, last code, skin tone and page) and
 * turns it into one comma-separated string and back. toStorageString and restoreFromString rely on
 * the same field order, so they must change together.
 */
package com.velrodex.sms.emoji4;

import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;

public class EmojiLastSelectInfo {
    private static String TAG = "EmojiLastSelectMode";
    private int mode;//0表情，1贴纸
    private String groupId;
    private int skinTone;//肤色
    private String lastCode;
    private int lastPage;//页码

    public EmojiLastSelectInfo() {

    }

    public int getLastPage() {
        return lastPage;
    }

    /**
     * Writes groupId,mode,lastCode,skinTone,lastPage; for example group "2", mode 1, code "abc",
     * tone -1 and page 3 give "2,1,abc,-1,3". groupId and lastCode must not contain commas,
     * because restore splits on every comma.
     */
    public String toStorageString() {
        StringBuffer sb = new StringBuffer();
        sb.append(groupId).append(",").append(mode).append(",").append(lastCode).append(",").append(skinTone).
                append(",").append(lastPage);
        return sb.toString();
    }

    /**
     * Null or empty input leaves every field as it was. An empty mode cell becomes 0, and empty
     * tone or page cells become -1. A non-numeric cell makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void restoreFromString(String stored) {
        if (TextUtils.isEmpty(stored))
            return;
        AppLog.logDefault(TAG, "readDataByStr str: " + stored);
        String[] cells = stored.split(",");
        String tGroupId = cells[0];
        String tMode = cells[1];
        String tLastCode = cells[2];
        String tSkinTone = cells[3];
        String tPage = cells[4];
        setGroupId(tGroupId);
        setMode(TextUtils.isEmpty(tMode) ? 0 : Integer.valueOf(tMode));
        setLastCode(tLastCode);
        setSkinTone(TextUtils.isEmpty(tSkinTone) ? -1 : Integer.valueOf(tSkinTone));
        setLastPage(TextUtils.isEmpty(tPage) ? -1 : Integer.valueOf(tPage));

    }

    public String getGroupId() {
        return groupId;
    }

    public String getLastCode() {
        return lastCode;
    }

    public int getSkinTone() {
        return skinTone;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Mode values other than 0 and 1 are neither sticker mode nor emoji mode.
     */
    public boolean isStickerMode() {
        return mode == 1;
    }

    public boolean isEmojiMode() {
        return mode == 0;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLastCode(String lastCode) {
        this.lastCode = lastCode;
    }

    public void setSkinTone(int skinTone) {
        this.skinTone = skinTone;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }
}
