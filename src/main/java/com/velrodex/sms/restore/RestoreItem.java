/*
 * Holds one backup entry as a serializable bean. It carries its type and message type, a date, a
 * last backup timestamp, a name, a size, a self flag and the RemoteConfig rows offered for
 * restore. The POST_KEY constants name request categories, and getKey picks one from the type and
 * message type.
 */
package com.velrodex.sms.restore;

import com.velrodex.annotation.KM;

import java.io.Serializable;
import java.util.List;

@KM
public class RestoreItem implements Serializable {
    private int type;
    private long date;
    private int id;
    private int msgtype;
    private String name;
    private long lbts;
    private long size;
    private boolean self;
    private List<RemoteConfig> restore;
    public static final String SETTINGS_POST_KEY = "settings";
    public static final String SMS_POST_KEY = "sms";
    public static final String TASK_POST_KEY = "task";
    public static final String MMS_POST_KEY = "mms";
    public static final String PBOX_POST_KEY = "pbox";


    /**
     * True only for type 1, the same type getKey requires.
     */
    public boolean isLocalType() {
        return getType() == 1;
    }

    public boolean isSelf() {
        return self;
    }

    public long getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns a key only when type is 1: msgtype 1 gives settings, 2 gives sms and 4 gives mms.
     * Type 1 with msgtype 3, or any other type, gives null, and the task and pbox keys are never
     * returned here.
     */
    public String getKey() {
        if (getType() == 1) {
            int msgType = getMsgtype();
            if (msgType == 1) {
                return SETTINGS_POST_KEY;
            }
            if (msgType == 2) {
                return SMS_POST_KEY;
            }
            if (msgType == 4) {
                return MMS_POST_KEY;
            }

        }
        return null;
    }

    public long getLbts() {
        return lbts;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public String getName() {
        return name;
    }

    public List<RemoteConfig> getRestore() {
        return restore;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLbts(long lbts) {
        this.lbts = lbts;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRestore(List<RemoteConfig> restore) {
        this.restore = restore;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }


}
