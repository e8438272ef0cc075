/*
 * Parcelable event that carries a packet type, a message and a count. The action name is built
 * from the class's canonical name. The two-argument constructor sets count to 0.
 */
package com.velrodex.sms.parcel;

import android.os.Parcel;

public class PacketEvent extends ParcelableBase {
    public static final Creator<PacketEvent> CREATOR;
    public static final String actionPacketEvent = (PacketEvent.class.getCanonicalName() + ".ACTION_XMPPPACKET_EVENT");
    private static final String TAG = "com.velrodex.sms.tl.d";
    private PacketType type;
    private String message;
    private int count;

    static {
        CREATOR = new Creator<PacketEvent>() {
            @Override
            public PacketEvent createFromParcel(Parcel in) {
                return new PacketEvent(in);
            }

            @Override
            public PacketEvent[] newArray(int size) {
                return new PacketEvent[size];
            }
        };
    }

    /**
     * The base constructor fills type, message and count through readFromParcel. None of them has
     * an initializer, so those values survive after super returns.
     */
    public PacketEvent(Parcel in) {
        super(in);
    }

    public PacketEvent(PacketType type, String message) {
        this.type = type;
        this.message = message;
        this.count = 0;
    }

    public PacketEvent(PacketType type, String message, int count) {
        this.type = type;
        this.message = message;
        this.count = count;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // Reads type, message and count in the same order writeToParcel writes them. A type name
        // that matches no PacketType constant makes Enum.valueOf throw IllegalArgumentException.
        this.type = Enum.valueOf(PacketType.class, in.readString());
        this.message = in.readString();
        this.count = in.readInt();
    }

    public String getMessage() {
        return this.message;
    }

    public int getCount() {
        return this.count;
    }

    public PacketType getType() {
        return this.type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(PacketType type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be non-null because its name is written with toString; message may be null,
        // since writeString accepts null.
        dest.writeString(this.type.toString());
        dest.writeString(this.message);
        dest.writeInt(this.count);
    }

    public enum PacketType {
        SUBSCRIBE,
        SUBSCRIBED,
        UNSUBSCRIBED,
        COMPOSING,
        COMPOSCANNEL,
        PRESENCE,
    }
}
