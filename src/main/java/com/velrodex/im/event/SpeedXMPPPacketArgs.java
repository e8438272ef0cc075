/*
 * Packet event carrying a PacketType, a string content and an int status, broadcast under
 * ACTION_PACKET_EVENT. The parcel layout is the type name, then content, then status, and
 * readFromParcel reads the same three values in that order. Adding a field means changing both
 * methods together. Unlike the connection event, every field has a setter, so an instance can be
 * altered after it is built.
 */
package com.velrodex.im.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedXMPPPacketArgs  extends SpeedEventArgs {
    private static final String className = SpeedXMPPPacketArgs.class.getCanonicalName();
    public static enum PacketType {
        SUBSCRIBE,
        SUBSCRIBED,
        UNSUBSCRIBED,
       COMPOSING,
        COMPOSCANNEL,
        PRESENCE,
    }
    public static final String ACTION_PACKET_EVENT  = className
            + ".ACTION_XMPPPACKET_EVENT";

    public static final Parcelable.Creator<SpeedXMPPPacketArgs> CREATOR = new Parcelable.Creator<SpeedXMPPPacketArgs>() {
        public SpeedXMPPPacketArgs createFromParcel(Parcel in) {
            return new SpeedXMPPPacketArgs(in);
        }

        public SpeedXMPPPacketArgs[] newArray(int size) {
            return new SpeedXMPPPacketArgs[size];
        }
    };

    private String content;
    private PacketType type;
    private int status;

    /**
     * Sets status to 0; use the three-argument constructor to give it another value.
     */
    public SpeedXMPPPacketArgs(PacketType type,
                               String   content) {
        super();
        this.type = type;
        this.content = content;
        this.status = 0;
    }

    public SpeedXMPPPacketArgs(PacketType type,
                               String   content,
                               int status) {
        super();
        this.type = type;
        this.content = content;
        this.status = status;
    }
    public SpeedXMPPPacketArgs(Parcel in) {
        super(in);
    }

    protected void readFromParcel(Parcel in) {
        // Enum.valueOf rejects unknown or null names with an exception, so the written type name
        // must match a current constant.
        type = PacketType.valueOf(PacketType.class, in.readString());
        content = in.readString();
        status = in.readInt();
    }


    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public PacketType getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(PacketType type) {
        this.type = type;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // type must be non-null, because toString is called on it; content may be null.
        dest.writeString(type.toString());
        dest.writeString(content);
        dest.writeInt(status);

    }
}
