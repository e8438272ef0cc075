/*
 * Connection-state event carrying a ConnectState and an optional message, identified by
 * ACTION_CONNECT_EVENT and EXTRA_MSG keys built from the class's canonical name. An instance is
 * written as the message followed by the state's enum name. readFromParcel reads them back in that
 * order and turns the name into a constant with Enum.valueOf. Only the message can be changed
 * after construction; the state is fixed by the constructor or the parcel.
 */
package com.velrodex.im.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedXMPPConMsgArgs  extends SpeedEventArgs {
    private static final String className = SpeedXMPPConMsgArgs.class.getCanonicalName();

   /**
    * 标记连接状态的类型
    *
    * LOGINSUCESS 登录成功
    * LOGINFAILED 登录失败
    * IMACTIVED   IM激活
    * IMFAILED    IM激活失败
    * CLOSEDONERROR 出现错误后的连接关闭
    * CLOSED      连接正常关闭
    */
    public static enum ConnectState {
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
        LOGINOUT

    }

    /**
     * Both keys start with the canonical class name, so they differ from the keys of the packet
     * event class even where the suffixes look alike.
     */
    public static final String ACTION_CONNECT_EVENT  = className
            + ".ACTION_XMPPCONNECT_EVENT";

    public static final String EXTRA_MSG = className + ".EXTRA_MSG";


    public static final Parcelable.Creator<SpeedXMPPConMsgArgs> CREATOR = new Parcelable.Creator<SpeedXMPPConMsgArgs>() {
        public SpeedXMPPConMsgArgs createFromParcel(Parcel in) {
            return new SpeedXMPPConMsgArgs(in);
        }

        public SpeedXMPPConMsgArgs[] newArray(int size) {
            return new SpeedXMPPConMsgArgs[size];
        }
    };
    //连接状态
    private ConnectState  state;
    //描述信息
    private String message;

    protected void readFromParcel(Parcel in) {
        message = in.readString();
        // valueOf throws IllegalArgumentException when the string names no constant, and
        // NullPointerException when it is null. Renaming or removing a constant therefore breaks
        // parcels that were written with the old name.
        state =  ConnectState.valueOf(ConnectState.class, in.readString());
    }


    public ConnectState getState() {
        return state;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        // state must be non-null, because toString is called on it. The message-then-state order
        // must match readFromParcel.
        dest.writeString(state.toString());

    }
    /**
     * Leaves message null. Parcel.writeString accepts null, and readString returns it as null.
     */
    public SpeedXMPPConMsgArgs(ConnectState state) {
        super();
        this.state = state;
    }

    public SpeedXMPPConMsgArgs(ConnectState state,String message) {
        super();
        this.state = state;
        this.message = message;
    }
    public SpeedXMPPConMsgArgs(Parcel in) {
        super(in);
    }

}
