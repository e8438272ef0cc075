package com.velrodex.sms.conversation5;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group-send template: the row id in the group template table, its text (the row's data) and
 * the time it was saved.
 */
public class GroupChatData implements Parcelable {
    private int id;
    private String data;
    private long date;

    public GroupChatData() {
    }

    /** The template at the cursor's row of the group template table (_id, data, date). */
    public GroupChatData(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
        date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
    }

    protected GroupChatData(Parcel in) {
        id = in.readInt();
        data = in.readString();
        date = in.readLong();
    }

    public static final Creator<GroupChatData> CREATOR = new Creator<GroupChatData>() {
        @Override
        public GroupChatData createFromParcel(Parcel in) {
            return new GroupChatData(in);
        }

        @Override
        public GroupChatData[] newArray(int size) {
            return new GroupChatData[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getText() {
        return data;
    }

    public void setText(String text) {
        this.data = text;
    }

    public String getContent() {
        return data;
    }

    public void setContent(String content) {
        this.data = content;
    }

    public String getBody() {
        return data;
    }

    public long getDate() {
        return date;
    }

    public void setTime(long time) {
        this.date = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(data);
        dest.writeLong(date);
    }
}
