/*
 * Parcelable wrapper for one string, written and read as a single parcel string. The Parcel
 * constructor relies on the base calling readFromParcel, and text has no initializer, so the value
 * read is kept. toString returns the text itself, which is null if null was given.
 */
package com.velrodex.sms.parcel;

import android.os.Parcel;

public class TextParcelable extends ParcelableBase {
    public static final Creator<TextParcelable> CREATOR = new Creator<TextParcelable>() {
        @Override
        public TextParcelable createFromParcel(Parcel in) {
            return new TextParcelable(in);
        }

        @Override
        public TextParcelable[] newArray(int size) {
            return new TextParcelable[size];
        }
    };
    private String text;

    public TextParcelable(Parcel in) {
        super(in);
    }

    public TextParcelable(String text) {
        this.text = text;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        this.text = in.readString();
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
    }
}
