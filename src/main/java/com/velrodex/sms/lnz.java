package com.velrodex.sms;

import android.os.Parcel;
import android.os.Parcelable;

import lib.fragmentation.helper.internal.ResultRecord;

/**
 * Parcelable creator of ResultRecord (ResultRecord.CREATOR): rebuilds a record through its Parcel constructor.
 */
public final class lnz implements Parcelable.Creator<ResultRecord> {

    @Override
    public ResultRecord createFromParcel(Parcel in) {
        return new ResultRecord(in);
    }

    @Override
    public ResultRecord[] newArray(int size) {
        return new ResultRecord[size];
    }
}
