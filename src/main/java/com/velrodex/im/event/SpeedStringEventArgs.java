/*
 * Event payload carrying a single string, stored in the parcel as one string entry that is read
 * back through the base class constructor.
 */
package com.velrodex.im.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedStringEventArgs extends SpeedEventArgs {


    public static final Parcelable.Creator<SpeedStringEventArgs> CREATOR = new Parcelable.Creator<SpeedStringEventArgs>() {
        public SpeedStringEventArgs createFromParcel(Parcel in) {
            return new SpeedStringEventArgs(in);
        }

        public SpeedStringEventArgs[] newArray(int size) {
            return new SpeedStringEventArgs[size];
        }
    };

    private String text;

    public SpeedStringEventArgs(String text) {
        super();
        this.text = text;
    }

    public SpeedStringEventArgs(Parcel in) {
        // Reading happens in the base constructor through readFromParcel. Because text has no
        // field initializer, the value read there is kept afterwards.
        super(in);
    }

    protected void readFromParcel(Parcel in) {
        text = in.readString();
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the raw text, which is null when the instance was constructed with null.
     */
    public String toString() {
        return text;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }
}
