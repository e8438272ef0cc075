/*
 * Parcelable holder for a group's id, name, avatar URL, timestamp and member count.
 * Deserialisation happens inside CREATOR, which builds an empty instance and assigns its fields
 * directly through package-private access. The read order in createFromParcel (three strings, then
 * a long, then an int) must stay identical to the write order in writeToParcel.
 */
package com.velrodex.im.util;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfoCache implements Parcelable {

    public static final Parcelable.Creator<GroupInfoCache> CREATOR = new Parcelable.Creator<GroupInfoCache>() {
        public GroupInfoCache createFromParcel(Parcel in) {
            GroupInfoCache cache = new GroupInfoCache();
            cache.groupId = in.readString();
            cache.groupName = in.readString();
            cache.avatarUrl = in.readString();
            cache.timestamp = in.readLong();
            cache.memberCount = in.readInt();
            return cache;
        }

        public GroupInfoCache[] newArray(int size) {
            return new GroupInfoCache[size];
        }
    };
    /**
     * These fields are package-private so CREATOR can set them without setters. Each starts as
     * null or 0 until it is set.
     */
    String groupId, groupName, avatarUrl;
    long timestamp;
    int memberCount;

    public int getMemberCount() {
        return memberCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        // Goes through the getter, which returns the field unchanged, so the output is the same as
        // writing avatarUrl directly.
        dest.writeString(getAvatarUrl());
        dest.writeLong(timestamp);
        dest.writeInt(memberCount);
    }
}
