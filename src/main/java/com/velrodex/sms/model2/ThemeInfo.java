/*
 * Describes one theme: skin and base skin names, display text, memo, JSON data, timestamps,
 * version code, status, download, source and preview addresses, a list position, priority, a type
 * and a selected flag. Instances come from the empty constructor plus setters, from the short
 * constructors that set name, base name, priority, type and selection, or from a Parcel through
 * CREATOR. writeToParcel and the Parcel constructor carry twenty-one fields in one fixed order,
 * and tag is the only field they leave out.
 */
package com.velrodex.sms.model2;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeInfo implements Parcelable {
    /**
     * themeType values; TYPE_NONE is the value the four-argument constructor passes.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = 1;
    /**
     * Rebuilds instances from a parcel; newArray returns an array with every slot null.
     */
    public static final Parcelable.Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
        @Override
        public ThemeInfo createFromParcel(Parcel source) {
            return new ThemeInfo(source);
        }

        @Override
        public ThemeInfo[] newArray(int size) {
            return new ThemeInfo[size];
        }
    };
    private String skinName;
    private String baseSkinName;
    private String displayName;
    private String memo;
    private String dataJson;
    private int pageType;

    private long lastTime;

    /**
     * Starts at -1 rather than the default 0, so a new theme reads differently from one at index
     * 0; the Parcel constructor overwrites it with the value that was written.
     */
    private int position = -1;

    private String packageName;
    private int priority;
    private String detail;
    /** Comma-separated search tags of a store theme. */
    private String tag;
    private String previewUrl;
    private String thumbnail;
    private String authorName;
    private String sourceUrl;
    private String downloadUrl;
    private int versionCode;
    private int status;
    private long updateTime;
    private int themeType;
    private boolean selected;


    public ThemeInfo() {
    }

    /**
     * Must read the same twenty-one values in the same order that writeToParcel writes them. tag
     * is not in the stream, so it stays null, and selected comes from one byte in which any
     * non-zero value means true.
     */
    protected ThemeInfo(Parcel in) {
        this.skinName = in.readString();
        this.baseSkinName = in.readString();
        this.pageType = in.readInt();
        this.displayName = in.readString();
        this.memo = in.readString();
        this.lastTime = in.readLong();
        this.dataJson = in.readString();
        this.position = in.readInt();
        this.previewUrl = in.readString();
        this.priority = in.readInt();
        this.versionCode = in.readInt();
        this.downloadUrl = in.readString();
        this.updateTime = in.readLong();
        this.authorName = in.readString();
        this.status = in.readInt();
        this.thumbnail = in.readString();
        this.packageName = in.readString();
        this.sourceUrl = in.readString();
        this.detail = in.readString();
        this.themeType = in.readInt();
        this.selected = in.readByte() != 0;
    }

    /**
     * Every other field keeps its default: strings are null and numbers are zero, except position,
     * which stays -1.
     */
    public ThemeInfo(String name, String baseSkinName, int priority, int themeType, boolean selected) {
        this.skinName = name;
        this.priority = priority;
        this.themeType = themeType;
        this.baseSkinName = baseSkinName;
        this.selected = selected;
    }

    /**
     * Delegates with themeType TYPE_NONE (0); for example, new ThemeInfo("a", "b", 5, true) gives
     * skinName "a", baseSkinName "b", priority 5, themeType 0 and selected true.
     */
    public ThemeInfo(String name, String baseSkinName, int priority, boolean selected) {
        this(name, baseSkinName, priority, TYPE_NONE, selected);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setBaseSkinName(String baseSkinName) {
        this.baseSkinName = baseSkinName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public int describeContents() {
        // Zero, because nothing written is a file descriptor.
        return 0;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getMemo() {
        return memo;
    }

    public String getBaseSkinName() {
        return baseSkinName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getPageType() {
        return pageType;
    }

    public int getThemeType() {
        return themeType;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getPosition() {
        return position;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getPriority() {
        return priority;
    }

    public String getDetail() {
        return detail;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSkinName() {
        return skinName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is skinName, baseSkinName, pageType, displayName, memo, lastTime, dataJson,
        // position, previewUrl, priority, versionCode, downloadUrl, updateTime, authorName,
        // status, thumbnail, packageName, sourceUrl, detail, themeType, selected; pageType follows
        // the two names here, unlike in the field declarations.
        dest.writeString(this.skinName);
        dest.writeString(this.baseSkinName);
        dest.writeInt(this.pageType);
        dest.writeString(this.displayName);
        dest.writeString(this.memo);
        dest.writeLong(this.lastTime);
        dest.writeString(this.dataJson);
        dest.writeInt(this.position);
        dest.writeString(this.previewUrl);
        dest.writeInt(this.priority);
        dest.writeInt(this.versionCode);
        dest.writeString(this.downloadUrl);
        dest.writeLong(this.updateTime);
        dest.writeString(this.authorName);
        dest.writeInt(this.status);
        dest.writeString(this.thumbnail);
        dest.writeString(this.packageName);
        dest.writeString(this.sourceUrl);
        dest.writeString(this.detail);
        dest.writeInt(this.themeType);
        // The boolean goes as one byte, 1 or 0, to match the reader's non-zero test.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public String getDataJson() {
        return dataJson;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * writeToParcel does not write this field, so the value does not survive a parcel round trip.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
