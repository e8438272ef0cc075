/*
 * Describes a downloadable skin package: a numeric id, file size, modification time and member
 * level, a highlight flag, and text fields such as author, name, memo, file name and version
 * strings. Instances are filled through setters after the empty constructor, or rebuilt from a
 * Parcel through CREATOR. writeToParcel and the Parcel constructor move all twelve fields in one
 * fixed order, and both sides must keep that order in step.
 */
package com.velrodex.sms.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrodex.annotation.KM;

@KM
public class SkinPackageInfo implements Parcelable {

    /**
     * Creates instances when a parcel is unpacked; newArray returns an array of the requested size
     * with every slot null.
     */
    public static final Parcelable.Creator<SkinPackageInfo> CREATOR = new Creator<SkinPackageInfo>() {
        @Override
        public SkinPackageInfo createFromParcel(Parcel source) {
            return new SkinPackageInfo(source);
        }

        @Override
        public SkinPackageInfo[] newArray(int size) {
            return new SkinPackageInfo[size];
        }
    };
    /**
     * The order of these declarations differs from the parcel order; only the order in
     * writeToParcel and the Parcel constructor matters for serialization.
     */
    private long lastmodified;
    private long filesize;
    private int id;
    private int memberLevel;
    private boolean highlight;
    private String packageName;
    private String author;
    private String name;
    private String memo;
    private String filename;
    private String skinver;
    private String applicationve;

    public SkinPackageInfo() {
    }

    /**
     * Reads the twelve fields back in the order writeToParcel wrote them; a mismatch on either
     * side shifts every later read.
     */
    protected SkinPackageInfo(Parcel in) {
        this.id = in.readInt();
        this.author = in.readString();
        this.name = in.readString();
        this.memo = in.readString();
        this.filesize = in.readLong();
        this.memberLevel = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes 1 for true and 0 for false.
        this.highlight = in.readByte() != 0;
        this.filename = in.readString();
        this.skinver = in.readString();
        this.lastmodified = in.readLong();
        this.applicationve = in.readString();
        this.packageName = in.readString();
    }

    public boolean isHighlight() {
        return highlight;
    }

    @Override
    public int describeContents() {
        // Zero, because none of the written values is a file descriptor.
        return 0;
    }

    public String getApplicationve() {
        return applicationve;
    }

    public String getAuthor() {
        return author;
    }

    public String getFilename() {
        return filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public int getId() {
        return id;
    }

    public long getLastmodified() {
        return lastmodified;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public String getMemo() {
        return memo;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSkinver() {
        return skinver;
    }

    public void setApplicationve(String applicationve) {
        this.applicationve = applicationve;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastmodified(long lastmodified) {
        this.lastmodified = lastmodified;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSkinver(String skinver) {
        this.skinver = skinver;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor: an int, three strings, a long, an int, the
        // highlight byte, two strings, a long, then two strings.
        dest.writeInt(this.id);
        dest.writeString(this.author);
        dest.writeString(this.name);
        dest.writeString(this.memo);
        dest.writeLong(this.filesize);
        dest.writeInt(this.memberLevel);
        dest.writeByte(this.highlight ? (byte) 1 : (byte) 0);
        dest.writeString(this.filename);
        dest.writeString(this.skinver);
        dest.writeLong(this.lastmodified);
        dest.writeString(this.applicationve);
        dest.writeString(this.packageName);
    }
}
