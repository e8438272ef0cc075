/*
 * Parcelable event that carries a connection status and an optional text payload between
 * components. The action and extra names are built from the class's canonical name. Instances are
 * written and rebuilt through CREATOR and the Parcel constructor.
 */
package com.velrodex.sms.parcel;

import android.os.Parcel;

public class ConnectionEvent extends ParcelableBase {
    public static final Creator<ConnectionEvent> CREATOR;
    public static final String actionConnectEvent = (ConnectionEvent.class.getCanonicalName() + ".ACTION_XMPPCONNECT_EVENT");
    public static final String extraMsg = (ConnectionEvent.class.getCanonicalName() + ".EXTRA_MSG");
    private static final String TAG = "com.velrodex.sms.tl.c";
    private ConnectionStatus status;
    private String payload;

    static {
        CREATOR = new Creator<ConnectionEvent>() {
            @Override
            public ConnectionEvent createFromParcel(Parcel in) {
                return new ConnectionEvent(in);
            }

            @Override
            public ConnectionEvent[] newArray(int size) {
                return new ConnectionEvent[size];
            }
        };
    }

    /**
     * The base constructor calls readFromParcel. Since status and payload have no field
     * initializers, the values it reads are not overwritten after super returns.
     */
    public ConnectionEvent(Parcel in) {
        super(in);
    }

    public ConnectionEvent(ConnectionStatus status) {
        this.status = status;
    }

    public ConnectionEvent(ConnectionStatus status, String payload) {
        this.status = status;
        this.payload = payload;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // Reads payload and then status, in the same order writeToParcel writes them. Enum.valueOf
        // throws IllegalArgumentException for a name that matches no ConnectionStatus constant.
        this.payload = in.readString();
        this.status = Enum.valueOf(ConnectionStatus.class, in.readString());
    }

    public ConnectionStatus getStatus() {
        return this.status;
    }

    public String getPayload() {
        return this.payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payload);
        // status is written as its constant name, so it must be non-null here because toString is
        // called on it.
        dest.writeString(this.status.toString());
    }

    public enum ConnectionStatus {
        LOGINSUCESS,
        LOGINFAILED,
        GETMYINFO,
        IMACTIVED,
        IMFAILED,
        RESUCCESSFUL,
        REFAILED,
        RECONNECTIONG,
        CLOSEDONERROR,
        CLOSED,
        LOGINOUT,
    }
}
