/*
 * Holds the fields of one conversation list row as plain mutable state. fillFromCursor fills it
 * from the cursor's current row through a ConversationRecord, and fillFromSimpleCursor fills a
 * smaller set through a BotEntry. Neither fill clears the object first, so any field a fill does
 * not touch keeps its default or earlier value. Several int fields act as flags: the boolean
 * helpers read them as true only when they equal 1, except error, which counts when nonzero.
 * getNames is the one getter that changes state, because it stores its fallback value.
 */
package com.velrodex.sms.conversation3;

import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.annotation.KGS;
import com.velrodex.sms.chatbot.BotEntry;
import com.velrodex.sms.message2.ConversationRecord;

@KGS
public class ConversationInfo {
    private int action;
    /**
     * The setter stores the caller's array and the getter hands that same array back, so a change
     * to it by either side shows up in this object.
     */
    private byte[] avatar;
    private int bid;
    private int black;
    private int block;
    private String carrier;
    private String configs;
    private int contactId;
    private int count;
    private int countryCode;
    private String data;
    private long date;
    private String displayPhones;
    private int draft;
    private int emoji;
    private boolean flagged;
    private int error;
    private String groupName;
    private String hash;
    private int lastMid;
    private int lastType;
    private int mimeType;
    private int mmsType;
    private String mmsText;
    private int msgType;
    private String namebook;
    private String namebookAlt;
    private String names;
    private String namesAlt;
    private int networkType;
    private String normalPhones;
    private String phones;
    private int primary;
    private String region;
    private int scid;
    private String senderIds;
    private int subCs;
    private String subject;
    private long threadId;
    private int top;
    private long topDate;
    private int type;
    private int unread;
    private int conversationId;
    /**
     * The default of 1 means hasUnreadMessage falls back to the unread count unless a fill or
     * caller sets this to 0.
     */
    private int markRead = 1;//默认是已读
    private int robotType;

    public ConversationInfo() {
    }

    public boolean isDraft() {
        return draft == 1;
    }

    public boolean isEmoji() {
        return emoji == 1;
    }

    /**
     * Any nonzero code counts as an error, negative values included.
     */
    public boolean hasError() {
        return error != 0;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * A markRead of 0 forces true whatever unread holds. Example: markRead 0 and unread 0 gives
     * true. markRead 1 and unread 0 gives false. markRead 1 and unread 3 gives true.
     */
    public boolean hasUnreadMessage() {
        if (markRead == 0) {
            return true;
        } else {
            return unread > 0;
        }
    }

    /**
     * Builds a ConversationRecord over the cursor and copies its columns into the matching fields.
     * unread, robotType, threadId and contactId are not set here, so they keep values from the
     * setters or the defaults. After this fill, hasUnreadMessage depends mostly on the markRead
     * column.
     */
    public void fillFromCursor(Cursor cursor) {


        ConversationRecord conversationRecord = new ConversationRecord(cursor);


        set_id(conversationRecord.get_id());
        this.conversationId = conversationRecord.get_id();
        this.names = conversationRecord.getNames();
        this.phones = conversationRecord.getPhones();
        this.displayPhones = conversationRecord.getDisplay_phones();
        this.normalPhones = conversationRecord.getNormal_phones();
        this.lastMid = conversationRecord.getLast_mid();
        this.msgType = conversationRecord.getMsg_type();
        this.type = conversationRecord.getType();
        this.data = conversationRecord.getData();
        this.subject = conversationRecord.getSubject();
        this.subCs = conversationRecord.getSub_cs();
        this.emoji = conversationRecord.getEmoji();
        this.mmsText = conversationRecord.getMms_text();
        this.date = conversationRecord.getDate();
        this.count = conversationRecord.getCount();
        // Copying mark_read here decides whether hasUnreadMessage can report unread without any
        // unread count.
        this.markRead = conversationRecord.getMark_read();
        this.error = conversationRecord.getError();
        this.networkType = conversationRecord.getNetwork_type();
        this.draft = conversationRecord.getDraft();

        this.top = conversationRecord.getTop();
        this.topDate = conversationRecord.getTop_date();
        this.black = conversationRecord.getBlack();
        this.block = conversationRecord.getBlock();
        this.hash = conversationRecord.getHash();
        this.groupName = conversationRecord.getGroupName();
        this.mmsType = conversationRecord.getMms_type();
        this.avatar = conversationRecord.getAvatar();
        this.configs = conversationRecord.getConfigs();


    }

    /**
     * The lighter fill for bot rows reads a BotEntry from the cursor. It sets only id, name, last
     * message id, message type, date, avatar and bot type. phones, displayPhones and markRead stay
     * as they were.
     */
    public void fillFromSimpleCursor(Cursor cursor) {

        BotEntry botEntry = new BotEntry(cursor);

        conversationId = botEntry.get_id();
        names = botEntry.getName();


        lastMid = botEntry.getLast_mid();
        msgType = botEntry.getMsg_type();

        // With msgType 1, data is left untouched and mmsType is forced to 2. Any other msgType
        // copies the entry's data and leaves mmsType alone. Example: msgType 0 copies data, while
        // msgType 1 keeps the old data and sets mmsType to 2.
        if (msgType != 1) {
            data = botEntry.getData();
        } else {
            mmsType = 2;
        }


        date = botEntry.getDate();


        avatar = botEntry.getAvatar();
        // This value feeds isRobot, which is true only for 1 or 2.
        robotType = botEntry.getBotType();
    }

    public int getAction() {
        return this.action;
    }

    public byte[] getAvatar() {
        return this.avatar;
    }

    public int getBid() {
        return this.bid;
    }

    public int getBlack() {
        return this.black;
    }

    public int getBlock() {
        return this.block;
    }

    public String getCarrier() {
        return this.carrier;
    }

    public String getConfigs() {
        return this.configs;
    }

    public int getContact_id() {
        return this.contactId;
    }

    public int getCount() {
        return this.count;
    }

    public int getCountry_code() {
        return this.countryCode;
    }

    public String getData() {
        return this.data;
    }

    public long getDate() {
        return this.date;
    }

    public String getDisplay_phones() {
        return this.displayPhones;
    }

    public int getDraft() {
        return this.draft;
    }

    public int getEmoji() {
        return this.emoji;
    }

    public int getError() {
        return this.error;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getHash() {
        return this.hash;
    }

    public int getLast_mid() {
        return this.lastMid;
    }

    public int getLast_type() {
        return this.lastType;
    }

    public int getMimeType() {
        return this.mimeType;
    }

    public int getMmsType() {
        return this.mmsType;
    }

    public String getMms_text() {
        return this.mmsText;
    }

    public int getMsg_type() {
        return this.msgType;
    }

    public String getNamebook() {
        return this.namebook;
    }

    public String getNamebook_alt() {
        return this.namebookAlt;
    }

    /**
     * A null or empty names is replaced by displayPhones, and that value is written back into the
     * field. Once the fallback has happened, a later setDisplay_phones no longer changes what this
     * getter returns. If displayPhones is also empty, that empty or null value comes back.
     */
    public String getNames() {
        if (TextUtils.isEmpty(names)) {
            names = getDisplay_phones();
        }
        return this.names;
    }

    public String getNames_alt() {
        return this.namesAlt;
    }

    public int getNetwork_type() {
        return this.networkType;
    }

    public String getNormal_phones() {
        return this.normalPhones;
    }

    public String getPhones() {
        return this.phones;
    }

    public int getPrimary() {
        return this.primary;
    }

    public String getRegion() {
        return this.region;
    }

    public int getRobotType() {
        return this.robotType;
    }

    public int getScid() {
        return this.scid;
    }

    public String getSenderIds() {
        return this.senderIds;
    }

    public int getSub_cs() {
        return this.subCs;
    }

    public String getSubject() {
        return this.subject;
    }

    public long getThread_id() {
        return this.threadId;
    }

    public int getTop() {
        return this.top;
    }

    public long getTop_date() {
        return this.topDate;
    }

    public int getType() {
        return this.type;
    }

    public int getUnread() {
        return this.unread;
    }

    /**
     * Returns the same field that set_id and both fill methods write.
     */
    public int get_id() {
        return this.conversationId;
    }

    public boolean isBlack() {
        return this.black == 1;
    }

    public boolean isBlock() {
        return this.block == 1;
    }

    /**
     * True only for a type of exactly 1. Other nonzero values give false.
     */
    public boolean isTypeOne() {
        return this.type == 1;
    }

    /**
     * fillFromSimpleCursor reads this same condition when it chooses between copying data and
     * forcing mmsType to 2.
     */
    public boolean isMsgTypeOne() {
        return this.msgType == 1;
    }

    /**
     * Any other robotType, including the default 0 and any value above 2, means not a robot.
     */
    public boolean isRobot() {
        return this.robotType == 1 || this.robotType == 2;
    }

    public boolean isTop() {
        return this.top == 1;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setBlack(int black) {
        this.black = black;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setConfigs(String configs) {
        this.configs = configs;
    }

    public void setContact_id(int contactId) {
        this.contactId = contactId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountry_code(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDisplay_phones(String displayPhones) {
        this.displayPhones = displayPhones;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLast_mid(int lastMid) {
        this.lastMid = lastMid;
    }

    public void setLast_type(int lastType) {
        this.lastType = lastType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public void setMmsType(int mmsType) {
        this.mmsType = mmsType;
    }

    public void setMms_text(String mmsText) {
        this.mmsText = mmsText;
    }

    public void setMsg_type(int msgType) {
        this.msgType = msgType;
    }

    public void setNamebook(String namebook) {
        this.namebook = namebook;
    }

    public void setNamebook_alt(String namebookAlt) {
        this.namebookAlt = namebookAlt;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setNames_alt(String namesAlt) {
        this.namesAlt = namesAlt;
    }

    public void setNetwork_type(int networkType) {
        this.networkType = networkType;
    }

    public void setNormal_phones(String normalPhones) {
        this.normalPhones = normalPhones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRobotType(int robotType) {
        this.robotType = robotType;
    }

    public void setScid(int scid) {
        this.scid = scid;
    }

    public void setSenderIds(String senderIds) {
        this.senderIds = senderIds;
    }

    public void setSub_cs(int subCs) {
        this.subCs = subCs;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThread_id(long threadId) {
        this.threadId = threadId;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setTop_date(long topDate) {
        this.topDate = topDate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void set_id(int id) {
        this.conversationId = id;
    }
}
