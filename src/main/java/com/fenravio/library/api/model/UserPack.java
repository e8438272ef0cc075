/*
 * Carries one entry of a user's sticker collection, made of an id, a position and the nested pack
 * that Gson reads from the sticker_pack key. It travels between Android components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so both must change together.
 */
package com.fenravio.library.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrodex.sms.Cleanable;
import com.velrodex.sms.ModelUtils;
import com.velrodex.sms.Validatable;
import com.google.gson.annotations.SerializedName;

public class UserPack implements Parcelable, Cleanable, Validatable {

    UserPack() {
    }

    public int id;

    public int position;

    @SerializedName("sticker_pack")
    public Pack pack;

    @Override
    public boolean isValid() {
        // Validity rests entirely on the nested pack, checked through ModelUtils.
        return ModelUtils.isValid(pack);
    }

    @Override
    public void cleanup() {
        // Assumes pack is non-null, since cleanup is forwarded without a check.
        pack.cleanup();
    }

    @Override
    public String toString() {
        return "UserPack(" +
                "id=" + id +
                ",position=" + position +
                ",pack=" + pack +
                ")";
    }

    protected UserPack(Parcel in) {
        id = in.readInt();
        position = in.readInt();
        pack = (Pack) in.readValue(Pack.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(position);
        dest.writeValue(pack);
    }

    public static final Creator<UserPack> CREATOR = new Creator<UserPack>() {
        @Override
        public UserPack createFromParcel(Parcel in) {
            return new UserPack(in);
        }

        @Override
        public UserPack[] newArray(int size) {
            return new UserPack[size];
        }
    };
}
