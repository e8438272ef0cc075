/*
 * Holds one row of group chat template data (an id, a date and a text value), read from a Cursor
 * or passed between components as a Parcelable.
 */
package com.velrodex.sms.ui.conversation.mode;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class GroupChatTemblateData implements Parcelable {

    /**
     * -1 marks data not loaded from a row, and it stays -1 when the Cursor constructor gets null.
     */
    private int rowId = -1;
    private long date;
    private String data;

    public GroupChatTemblateData() {

    }

    public long getDate() {
        return this.date;
    }

    public int getRowId() {
        return this.rowId;
    }

    public String getData() {
        return this.data;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order rowId, date, data must match the Parcel constructor.
        parcel.writeInt(this.rowId);
        parcel.writeLong(this.date);
        parcel.writeString(this.data);

    }

    /**
     * Reads the _id, date and data columns of the cursor's current row, so the cursor must already
     * sit on a row that has all three. A null cursor leaves rowId -1, date 0 and data null.
     */
    public GroupChatTemblateData(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        this.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        this.date = cursor.getLong(cursor.getColumnIndex("date"));
        this.data = cursor.getString(cursor.getColumnIndex("data"));

    }

    protected GroupChatTemblateData(Parcel in) {
        this.rowId = in.readInt();
        this.date = in.readLong();
        this.data = in.readString();

    }

    public static final Creator<GroupChatTemblateData> CREATOR = new Creator<GroupChatTemblateData>() {
        @Override
        public GroupChatTemblateData createFromParcel(Parcel source) {
            return new GroupChatTemblateData(source);
        }

        @Override
        public GroupChatTemblateData[] newArray(int size) {
            return new GroupChatTemblateData[size];
        }
    };
}
