/*
 * Parcelable record for one search result: a key, title, subtitle, snippet, url, path, an int
 * type, extra text, a flag and a count. CREATOR reads seven strings and three ints in a fixed
 * interleaved order (six strings, type, extra, flag, count). writeToParcel mirrors that order
 * field for field, so any new field must be added at the same position in both. Fields are filled
 * through setters after construction, and updateFlag derives flag from two type codes instead of
 * taking it directly.
 */
package com.velrodex.im.util;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchCache implements Parcelable {

    public static final Parcelable.Creator<SearchCache> CREATOR = new Parcelable.Creator<SearchCache>() {
        public SearchCache createFromParcel(Parcel in) {
            // Starts from the no-argument constructor, so the field initializers run first and the
            // parcel values then overwrite them.
            SearchCache cache = new SearchCache();
            cache.searchKey = in.readString();
            cache.title = in.readString();
            cache.subtitle = in.readString();
            cache.snippet = in.readString();
            cache.url = in.readString();
            cache.path = in.readString();
            cache.type = in.readInt();
            cache.extra = in.readString();
            cache.flag = in.readInt();
            cache.count = in.readInt();
            return cache;
        }

        public SearchCache[] newArray(int size) {
            return new SearchCache[size];
        }
    };
    private String searchKey;

    private String title = null;

    private String subtitle = null;

    private String snippet = null;

    private String url;

    private String path;

    private int type;

    private String extra;

    /**
     * flag and count start at 0 for a new instance. title, subtitle and snippet start as null, the
     * same as the fields without an initializer.
     */
    private int flag = 0;

    private int count = 0;

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Sets flag to 1 when fromType is "B" or "T", or contentType is "O" or "B", ignoring case, and
     * to 0 otherwise. equalsIgnoreCase is called on the literal, so a null argument just fails
     * that test. For example, updateFlag(null, "o") gives 1 and updateFlag(null, null) gives 0.
     */
    public void updateFlag(String fromType, String contentType) {
        if ("B".equalsIgnoreCase(fromType) || "T".equalsIgnoreCase(fromType) || "O".equalsIgnoreCase(contentType) || "B".equalsIgnoreCase(contentType)) {
            this.flag = 1;
        } else {
            this.flag = 0;
        }

    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getSnippet() {
        return snippet;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getFlag() {
        return flag;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The order must match createFromParcel exactly; null strings are written and read back as
     * null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.searchKey);
        out.writeString(this.title);
        out.writeString(this.subtitle);
        out.writeString(this.snippet);
        out.writeString(this.url);
        out.writeString(this.path);
        out.writeInt(this.type);
        out.writeString(this.extra);
        out.writeInt(this.flag);
        out.writeInt(this.count);
    }

    public int describeContents() {
        return 0;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
