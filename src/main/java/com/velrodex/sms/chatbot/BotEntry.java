/*
 * Holds one stored chat bot record: name, avatar bytes, last message id, message type, bot type,
 * data text and date. The column names are computed at class load by
 * hcautz.getInstance().convertString, and the message type, data and date names are shared with
 * BotMessageEntry. A record comes in through the Cursor constructor and goes out through
 * getContentValues. The int constructor instead builds one of two built-in bots with a fixed id,
 * name, greeting and PNG avatar.
 */
package com.velrodex.sms.chatbot;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.conversation6.RobotMessageUtil;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.message.MessageHelper;

public class BotEntry extends MessageHelper {

    /**
     * The LEGACY and TYPE constants share the values 1 and 2. The int constructor compares against
     * the LEGACY ones.
     */
    public static final int LEGACY_CHATGPT_TYPE = 1;
    public static final int TYPE_CHATGPT = 1;
    public static final String CHATGPT_NAME = "Chat GPT";
    public static final String CHATGPT_GREETING = "Hi,I'm ChatGPT.:)";

    public static final int LEGACY_BARD_TYPE = 2;
    public static final int TYPE_BARD = 2;
    public static final String BARD_NAME = "Google Bard";
    public static final String BARD_GREETING = "Bard is an experiment.";

    public static final byte[] NULL_AVATAR_A = null;
    public static final byte[] NULL_AVATAR_B = null;

    /**
     * Passes the same string as BotMessageEntry.ID_COLUMN.
     */
    public static String ID_COLUMN = hcautz.getInstance().convertString("990AA75244586969");
    public static String NAME_COLUMN = hcautz.getInstance().convertString("341111B9854CDA70");
    public static String AVATAR_COLUMN = hcautz.getInstance().convertString("16A2A5021624C917");
    public static String LAST_MID_COLUMN = hcautz.getInstance().convertString("DCC2C632A6027841");
    /**
     * Taken from BotMessageEntry, so changing a column name there changes it here too.
     */
    public static String MSG_TYPE_COLUMN = BotMessageEntry.MSG_TYPE_COLUMN;
    public static String BOT_TYPE_COLUMN = hcautz.getInstance().convertString("B5B15BF2CA49FDB5");// 2 是BARD
    public static String DATA_COLUMN = BotMessageEntry.DATA_COLUMN;
    public static String DATE_COLUMN = BotMessageEntry.DATE_COLUMN;

    private int rowId;
    private String botName;
    private int lastMid;
    private int msgType;
    private int botType;
    private String botData;
    private long date;
    private byte[] avatar;

    public BotEntry(Cursor cursor) {
        // A null cursor leaves every field at its default (0 or null). The cursor must sit on a
        // row, and a cursor lacking any of the eight columns makes getColumnIndexOrThrow throw
        // IllegalArgumentException.
        if (null != cursor) {
            rowId = cursor.getInt(cursor.getColumnIndexOrThrow(ID_COLUMN));
            botName = cursor.getString(cursor.getColumnIndexOrThrow(NAME_COLUMN));
            lastMid = cursor.getInt(cursor.getColumnIndexOrThrow(LAST_MID_COLUMN));

            msgType = cursor.getInt(cursor.getColumnIndexOrThrow(MSG_TYPE_COLUMN));
            botType = cursor.getInt(cursor.getColumnIndexOrThrow(BOT_TYPE_COLUMN));
            botData = cursor.getString(cursor.getColumnIndexOrThrow(DATA_COLUMN));
            date = cursor.getLong(cursor.getColumnIndexOrThrow(DATE_COLUMN));
            avatar = cursor.getBlob(cursor.getColumnIndexOrThrow(AVATAR_COLUMN));

        }
    }

    public BotEntry() {
    }

    /**
     * Type 1 gives rowId 1 and type 2 gives rowId 2, each with its own name and greeting. Any
     * other type only sets botType and leaves the rest at defaults. Both avatars render the same
     * drawable to PNG bytes through MmsApp's context.
     */
    public BotEntry(int type) {
        this.botType = type;
        if (type == LEGACY_CHATGPT_TYPE) {
            rowId = 1;
            botName = CHATGPT_NAME;
            botData = CHATGPT_GREETING;
            avatar = RobotMessageUtil.drawableToPngBytes(MmsApp.getAppContext().getResources().getDrawable(ResourceIds.DrawableRes2.ic_robot_head));

        } else if (type == LEGACY_BARD_TYPE) {
            rowId = 2;
            botName = BARD_NAME;
            botData = BARD_GREETING;
            avatar = RobotMessageUtil.drawableToPngBytes(MmsApp.getAppContext().getResources().getDrawable(ResourceIds.DrawableRes2.ic_robot_head));
        }

    }

    public int getBotType() {
        return botType;
    }

    public void setBotType(int botType) {
        this.botType = botType;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    /**
     * rowId is left out of the values. The other seven fields are always written, and a null name,
     * data or avatar is stored as a null value.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(NAME_COLUMN, botName);
        cv.put(AVATAR_COLUMN, avatar);
        cv.put(LAST_MID_COLUMN, lastMid);
        cv.put(MSG_TYPE_COLUMN, msgType);
        cv.put(BOT_TYPE_COLUMN, botType);
        cv.put(DATA_COLUMN, botData);
        cv.put(DATE_COLUMN, date);

        return cv;
    }

    public String getData() {
        return botData;
    }

    public void setData(String data) {
        this.botData = data;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getLast_mid() {
        return lastMid;
    }

    public void setLast_mid(int last_mid) {
        this.lastMid = last_mid;
    }

    public int getMsg_type() {
        return msgType;
    }

    public void setMsg_type(int msg_type) {
        this.msgType = msg_type;
    }

    public String getName() {
        return botName;
    }

    public void setName(String name) {
        this.botName = name;
    }

    public int get_id() {
        return rowId;
    }

    public void set_id(int _id) {
        this.rowId = _id;
    }


}
