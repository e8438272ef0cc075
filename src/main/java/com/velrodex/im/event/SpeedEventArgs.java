/*
 * Abstract base for event payloads sent as Parcelables. The Parcel constructor hands the parcel to
 * the subclass's readFromParcel, which must read fields in the same order that writeToParcel
 * writes them.
 */
package com.velrodex.im.event;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SpeedEventArgs  implements Parcelable {


    public static final String EXTRA_KEY = "EXTRA_" + SpeedEventArgs.class.getCanonicalName();


    public SpeedEventArgs() {
        super();
    }

    public SpeedEventArgs(Parcel in) {
        super();
        // This runs before the subclass's own field initializers. A subclass field that has an
        // initializer would therefore overwrite the value read here.
        readFromParcel(in);
    }

    protected abstract void readFromParcel(Parcel in);

    public int describeContents() {
        return 0;
    }

    public abstract void writeToParcel(Parcel dest, int flags);
}
