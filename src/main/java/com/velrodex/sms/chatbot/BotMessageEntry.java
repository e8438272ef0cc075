/*
 * Holds one bot chat message with its contact id, date, message type, type and data text, moving
 * between a Cursor and ContentValues. Writes use the column names computed here by convertString,
 * while the Cursor constructor looks columns up by RecycleMessage's constants.
 */
package com.velrodex.sms.chatbot;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.message.MessageHelper;
import com.velrodex.sms.message2.RecycleMessage;

public class BotMessageEntry extends MessageHelper {
    /**
     * Same input string as BotEntry.ID_COLUMN. getContentValues does not use it.
     */
    public static String ID_COLUMN = hcautz.getInstance().convertString("990AA75244586969");
    public static String CID_COLUMN = hcautz.getInstance().convertString("CC02B095EFEE1FB5");
    public static String DATE_COLUMN = hcautz.getInstance().convertString("71AB2405B5188394");
    public static String MSG_TYPE_COLUMN = hcautz.getInstance().convertString("1F0B55231553FA2A");
    public static String TYPE_COLUMN = hcautz.getInstance().convertString("AE5F06F75705008C");
    public static String DATA_COLUMN = hcautz.getInstance().convertString("C2A8D86C4D864141");

    private int rowId;
    private int cid;
    private long date;
    private int msgType;
    private int type;
    private String data;

    /**
     * Reads six columns by RecycleMessage's names, so a cursor lacking any of them makes
     * getColumnIndexOrThrow throw. A null cursor leaves all fields at their defaults.
     */
    public BotMessageEntry(Cursor cursor) {
        if (null != cursor) {
            rowId = cursor.getInt(cursor.getColumnIndexOrThrow(RecycleMessage.ID));
            cid = cursor.getInt(cursor.getColumnIndexOrThrow(RecycleMessage.CONTACT_ID));
            date = cursor.getLong(cursor.getColumnIndexOrThrow(RecycleMessage.DATE));

            msgType = cursor.getInt(cursor.getColumnIndexOrThrow(RecycleMessage.MSG_TYPE));
            type = cursor.getInt(cursor.getColumnIndexOrThrow(RecycleMessage.TYPE));
            data = cursor.getString(cursor.getColumnIndexOrThrow(RecycleMessage.DATA));

        }
    }

    public BotMessageEntry() {
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * rowId is left out. The other five fields are written under this class's own column names,
     * not the RecycleMessage names used for reading.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(CID_COLUMN, cid);
        cv.put(DATE_COLUMN, date);
        cv.put(MSG_TYPE_COLUMN, msgType);
        cv.put(TYPE_COLUMN, type);
        cv.put(DATA_COLUMN, data);

        return cv;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getMsg_type() {
        return msgType;
    }

    public void setMsg_type(int msg_type) {
        this.msgType = msg_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public int get_id() {
        return rowId;
    }

    public void set_id(int _id) {
        this.rowId = _id;
    }


}
