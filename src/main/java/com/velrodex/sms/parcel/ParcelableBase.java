/*
 * Base for Parcelable types whose Parcel constructor passes to the subclass's readFromParcel.
 * Subclass fields read there must have no initializers, because initializers would run afterwards
 * and overwrite them.
 */
package com.velrodex.sms.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    public static final String EXTRA_NAME = "EXTRA_" + ParcelableBase.class.getCanonicalName();

    public ParcelableBase() {
    }

    public ParcelableBase(Parcel in) {
        readFromParcel(in);
    }

    protected abstract void readFromParcel(Parcel in);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public abstract void writeToParcel(Parcel dest, int flags);
}
