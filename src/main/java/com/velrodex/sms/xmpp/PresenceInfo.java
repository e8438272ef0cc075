/*
 * Holds presence data (name, memo, status, a long time and an int level) as a Parcelable. The
 * fields are package-private, so code in this package can set them without setters. writeToParcel
 * and CREATOR keep the same five-field order.
 */
package com.velrodex.sms.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

public class PresenceInfo implements Parcelable {
    String name;
    String memo;
    String status;
    long time;
    int level;

    public int getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }

    public int describeContents() {

        return 0;
    }

    public String getStatus() {
        return status;
    }



    public String getName() {
        return name;
    }

    public String getMemo() {
        return memo;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * getStatus() returns the status field unchanged, so the order is name, memo, status, time,
     * level. This matches createFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(memo);
        dest.writeString(getStatus());
        dest.writeLong(time);
        dest.writeInt(level);
    }

    /**
     * Reads the five values back in write order into a new instance.
     */
    public static final Creator<PresenceInfo> CREATOR = new Creator<PresenceInfo>() {
        public PresenceInfo createFromParcel(Parcel in) {
            PresenceInfo info = new PresenceInfo();
            info.name = in.readString();
            info.memo = in.readString();
            info.status = in.readString();
            info.time = in.readLong();
            info.level = in.readInt();
            return info;
        }

        public PresenceInfo[] newArray(int size) {
            return new PresenceInfo[size];
        }
    };


}
