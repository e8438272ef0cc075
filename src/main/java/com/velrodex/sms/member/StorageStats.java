/*
 * Plain holder for storage figures: an overall used and total, single sizes for photos, texts,
 * boxes, themes and privacy data, and a size plus a count for settings and for the SMS and MMS
 * backup logs. Every field has a matching getter and setter with no logic, so callers fill and
 * read it field by field.
 */
package com.velrodex.sms.member;

import com.velrodex.annotation.KM;

@KM
public class StorageStats {
    /**
     * Overall used and total figures; nothing here ties usedSize to totalSize or to the
     * per-category sizes.
     */
    private long usedSize;
    private long totalSize;
    /**
     * Per-category sizes, each a single figure with no item count.
     */
    private long photoSize;
    private long textsSize;
    private long boxesSize;
    private long themesSize;
    private long privacySize;

    /**
     * Settings and the two backup logs below each carry a size and a separate item count.
     */
    private long settingsSize;
    private long settingsNumber;

    private long sms_backuplogSize;
    private long sms_backuplogNumber;

    private long mms_backuplogSize;
    private long mms_backuplogNumber;

    /**
     * Getters return the stored field as is; a field that was never set reads 0.
     */
    public long getBoxesSize() {
        return boxesSize;
    }

    public long getMms_backuplogNumber() {
        return mms_backuplogNumber;
    }

    public long getMms_backuplogSize() {
        return mms_backuplogSize;
    }

    public long getPhotoSize() {
        return photoSize;
    }

    public long getPrivacySize() {
        return privacySize;
    }

    public long getSettingsNumber() {
        return settingsNumber;
    }

    public long getSettingsSize() {
        return settingsSize;
    }

    public long getSms_backuplogNumber() {
        return sms_backuplogNumber;
    }

    public long getSms_backuplogSize() {
        return sms_backuplogSize;
    }

    public long getTextsSize() {
        return textsSize;
    }

    public long getThemesSize() {
        return themesSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    /**
     * Setters accept any long, negative included, and change no other field.
     */
    public void setBoxesSize(long boxesSize) {
        this.boxesSize = boxesSize;
    }

    public void setMms_backuplogNumber(long mms_backuplogNumber) {
        this.mms_backuplogNumber = mms_backuplogNumber;
    }

    public void setMms_backuplogSize(long mms_backuplogSize) {
        this.mms_backuplogSize = mms_backuplogSize;
    }

    public void setPhotoSize(long photoSize) {
        this.photoSize = photoSize;
    }

    public void setPrivacySize(long privacySize) {
        this.privacySize = privacySize;
    }

    public void setSettingsNumber(long settingsNumber) {
        this.settingsNumber = settingsNumber;
    }

    public void setSettingsSize(long settingsSize) {
        this.settingsSize = settingsSize;
    }

    public void setSms_backuplogNumber(long sms_backuplogNumber) {
        this.sms_backuplogNumber = sms_backuplogNumber;
    }

    public void setSms_backuplogSize(long sms_backuplogSize) {
        this.sms_backuplogSize = sms_backuplogSize;
    }

    public void setTextsSize(long textsSize) {
        this.textsSize = textsSize;
    }

    public void setThemesSize(long themesSize) {
        this.themesSize = themesSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }
}
