/*
 * Holds one contact's profile fields and carries them across process boundaries as a Parcelable.
 * writeToParcel and CREATOR read and write the ten fields in one fixed order, so the two must
 * change together. updateChatType turns two text flags into the 0/1 chatType. The other methods
 * are plain accessors over the same fields.
 */
package com.velrodex.sms.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactProfile implements Parcelable {

    private String jid;
    private String name;
    private String avatar;
    private String nickname;
    private String signature;
    private String memo;
    private int allowQuery;
    private String bindPhoneNumber;
    /**
     * Stays 0 until setChatType or updateChatType sets it. updateChatType only ever writes 1 or 0.
     */
    private int chatType = 0;
    /**
     * Defaults to 0 and is carried as an int in the parcel.
     */
    private int binded=0;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBinded(int binded) {
        this.binded = binded;
    }

    public void setAllowQuery(int allowQuery) {
        this.allowQuery = allowQuery;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * The retail flag is checked first: "B" or "T", in any case, gives 1. Otherwise "O" or "B" in
     * chatTypeStr gives 1, and anything else gives 0. A null argument simply fails its check,
     * since equalsIgnoreCase is called on the literal. For example, ("t", null) gives 1 and (null,
     * "x") gives 0.
     */
    public void updateChatType(String retailFlag, String chatTypeStr) {
        if ("B".equalsIgnoreCase(retailFlag) || "T".equalsIgnoreCase(retailFlag)) {
            chatType = 1;
            return;
        }
        if ("O".equalsIgnoreCase(chatTypeStr) || "B".equalsIgnoreCase(chatTypeStr)) {
            chatType = 1;
            return;
        }
        chatType = 0;
    }

    public int describeContents() {

        return 0;
    }

    public String getMemo() {
        return memo;
    }

    public String getSignature() {
        return signature;
    }


    public String getNickname() {
        return nickname;
    }

    public int getBinded() {
        return binded;
    }

    public int getAllowQuery() {
        return allowQuery;
    }

    public String getBindPhoneNumber() {
        return bindPhoneNumber;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * Writes the strings and ints in the exact sequence createFromParcel reads them. Adding or
     * reordering a field on one side only would shift every later read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(signature);
        dest.writeString(memo);
        dest.writeInt(allowQuery);
        dest.writeString(bindPhoneNumber);
        dest.writeInt(chatType);
        dest.writeInt(binded);
    }

    /**
     * Starts from the no-arg constructor, so the defaults of 0 are overwritten by the parcel
     * values. Fields are assigned directly rather than through setters.
     */
    public static final Creator<ContactProfile> CREATOR = new Creator<ContactProfile>() {
        public ContactProfile createFromParcel(Parcel in) {
            ContactProfile info = new ContactProfile();
            info.jid = in.readString();
            info.name = in.readString();
            info.avatar = in.readString();
            info.nickname=in.readString();
            info.signature=in.readString();
            info.memo = in.readString();
            info.allowQuery=in.readInt();
            info.bindPhoneNumber = in.readString();
            info.chatType = in.readInt();
            info. binded=in.readInt();
            return info;
        }

        // Returns an array of nulls of the requested length.
        public ContactProfile[] newArray(int size) {
            return new ContactProfile[size];
        }
    };


    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
