/*
 * Describes one skin: its name, base skin name, display name, memo, page type, a last-time value,
 * a JSON string and an optional map of custom values. An instance is built empty, from all fields
 * at once, or from a Parcel through CREATOR. writeToParcel and the Parcel constructor must keep
 * the same field order. Custom values are looked up by key through getCustomValue and
 * hasCustomKey, and both guard against a missing map and an empty key.
 */
package com.velrodex.sms.model2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velrodex.annotation.KGS;

import java.util.Map;

@KGS
public class SkinInfo implements Parcelable {

    public final static String KEY_NAME = "name";
    public final static String KEY_DISPLAY = "display";
    public final static String KEY_BASE_SKINNAME = "base_skinname";
    public final static String KEY_MEMO = "memo";
    public final static String KEY_TYPE = "type";
    public final static String KEY_LAST = "last";
    public final static String KEY_CUSTOM_THEME_KEY = "custom_theme_key";

    /**
     * Rebuilds instances on the receiving side of a parcel; newArray only allocates, leaving every
     * slot null.
     */
    public static final Parcelable.Creator<SkinInfo> CREATOR = new Creator<SkinInfo>() {
        @Override
        public SkinInfo createFromParcel(Parcel source) {
            return new SkinInfo(source);
        }

        @Override
        public SkinInfo[] newArray(int size) {
            return new SkinInfo[size];
        }
    };
    private String skinName;
    private String baseSkinName;
    private String displayName;
    private String memo;
    private int pageType;
    private long lastTime;
    private String dataJson;
    /**
     * May be null; only the full constructor and setCustomKeys set it, and it is never written to
     * or read from a parcel, so an instance made through CREATOR has it null.
     */
    private Map<String, Object> customKeys;

    public SkinInfo() {
    }

    //protected constructor for creator
    protected SkinInfo(Parcel in) {
        this.skinName = in.readString();
        this.baseSkinName = in.readString();
        this.displayName = in.readString();
        this.memo = in.readString();
        this.pageType = in.readInt();
        this.lastTime = in.readLong();
        this.dataJson = in.readString();
    }

    /**
     * Stores the given map reference, so later changes to the caller's map show up in
     * getCustomKeys and in the lookups.
     */
    public SkinInfo(String name, String baseSkinName, String displayName,
                    String memo, int pageType, long lastTime, Map<String, Object> customKeys, String dataJson) {
        this.skinName = name;
        this.baseSkinName = baseSkinName;
        this.displayName = displayName;
        this.memo = memo;
        this.pageType = pageType;
        this.lastTime = lastTime;
        this.dataJson = dataJson;
        this.customKeys = customKeys;

    }

    /**
     * Returns null when the map is absent, when the key is null or empty, when the key is missing,
     * or when it maps to null; hasCustomKey tells the last two cases apart.
     */
    public Object getCustomValue(String key) {
        if (customKeys == null || TextUtils.isEmpty(key))
            return null;
        return customKeys.get(key);
    }

    /**
     * Example: with customKeys {"a" -> 1}, hasCustomKey("a") is true and hasCustomKey("") is
     * false, and the empty key never reaches the map.
     */
    public boolean hasCustomKey(String key) {
        if (customKeys == null || TextUtils.isEmpty(key))
            return false;
        return customKeys.containsKey(key);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    public String getBaseSkinName() {
        return baseSkinName;
    }

    public Map<String, Object> getCustomKeys() {
        return customKeys;
    }

    public String getDataJson() {
        return dataJson;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getMemo() {
        return memo;
    }

    public int getPageType() {
        return pageType;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setBaseSkinName(String baseSkinName) {
        this.baseSkinName = baseSkinName;
    }

    public void setCustomKeys(Map<String, Object> customKeys) {
        this.customKeys = customKeys;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setSkinName(String name) {
        this.skinName = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven values in the order the Parcel constructor reads them: four strings, an int, a
        // long, then dataJson; customKeys is not written.
        dest.writeString(this.skinName);
        dest.writeString(this.baseSkinName);
        dest.writeString(this.displayName);
        dest.writeString(this.memo);
        dest.writeInt(this.pageType);
        dest.writeLong(this.lastTime);
        dest.writeString(this.dataJson);
    }
}
