/*
 * Carries a request code, a result code that starts at 0 and a result Bundle, and flattens them to
 * and from a Parcel.
 */
package lib.fragmentation.helper.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.velrodex.sms.lnz;

public final class ResultRecord implements Parcelable{
    public int requestCode;
    public int resultCode = 0;
    public Bundle resultData;

    public ResultRecord() {
    }

    public final static Creator<ResultRecord> CREATOR = new lnz();

    /**
     * Reads in the order writeToParcel writes: request code, result code, then Bundle; changing
     * one order without the other misaligns every field.
     */
    public ResultRecord(Parcel in) {
        requestCode = in.readInt();
        resultCode = in.readInt();
        resultData=in.readBundle();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(requestCode);
        out.writeInt(resultCode);
        out.writeBundle(resultData);
    }


}
