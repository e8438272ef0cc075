/*
 * Holds the list of user sticker packs that Gson fills from the user_sticker_packs key, and offers
 * lookup and removal over it. Searches walk the list in order and compare the ids of the nested
 * packs, while removal compares UserPack ids. Parcelling writes a one-byte presence flag before
 * the list, so a null list survives the round trip.
 */
package com.fenravio.library.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrodex.sms.Cleanable;
import com.velrodex.sms.ModelUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserStickerPacks implements Parcelable, Cleanable {

    @SerializedName("user_sticker_packs")
    public List<UserPack> userPacks = new ArrayList<>();

    @Override
    public void cleanup() {
        userPacks = ModelUtils.cleanupList(userPacks);
    }

    @Override
    public String toString() {
        return "UserStickerPacks(" + userPacks + ')';
    }

    protected UserStickerPacks(Parcel in) {
        // A flag byte of 0x01 means a list follows, and any other value restores a null list,
        // mirroring writeToParcel.
        if (in.readByte() == 0x01) {
            userPacks = new ArrayList<UserPack>();
            in.readList(userPacks, UserPack.class.getClassLoader());
        } else {
            userPacks = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (userPacks == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(userPacks);
        }
    }


    /**
     * @param pack
     * @return True if UserPacks contains a Pack with the specified id.
     */
    public boolean contain(Pack pack) {
        return contain(pack.id);
    }


    /**
     * @param packId
     * @return True if UserPacks contains a Pack with the specified id.
     */
    public boolean contain(int packId) {
        // Expects a non-null list in which every entry has a pack. It returns on the first match,
        // so duplicates are not counted.
        for (UserPack u : userPacks) {
            if (u.pack.id == packId) return true;
        }
        return false;
    }

    public UserPack getUserPack(Pack pack) {
        return getUserPack(pack.id);
    }

    /**
     * Returns the first entry whose pack id matches, or null when none does.
     */
    public UserPack getUserPack(int packId) {
        for (UserPack userPack : userPacks) {
            if (userPack.pack.id == packId) return userPack;
        }
        return null;
    }

    public boolean removeUserPack(UserPack userPack) {
        boolean removed = false;
        // Matches on the entry's own id, not its pack id, and stops after the first hit. With
        // entry ids 4, 7, 7, passing id 7 removes only index 1.
        for (int i = 0; i < userPacks.size(); i++) {
            if (userPacks.get(i).id == userPack.id) {
                userPacks.remove(i);
                removed = true;
                break;
            }
        }
        return removed;
    }


    @SuppressWarnings("unused")
    public static final Creator<UserStickerPacks> CREATOR = new Creator<UserStickerPacks>() {
        @Override
        public UserStickerPacks createFromParcel(Parcel in) {
            return new UserStickerPacks(in);
        }

        @Override
        public UserStickerPacks[] newArray(int size) {
            return new UserStickerPacks[size];
        }
    };
}
