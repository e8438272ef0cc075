/*
 * Models one conversation row. The cursor constructor reads the row from the columns named here,
 * the getters expose it with a few derived views, and getContentValues builds the values to write
 * back. Column names come from hcautz when the class loads, except those taken from
 * RecycleMessage. getContentValues writes only some fields, so values such as rowId, names,
 * avatar, hash and top are read but never written there.
 */
package com.velrodex.sms.message2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.message.MessageHelper;

import java.util.List;

public class ConversationRecord extends MessageHelper {
	
    /**
     * isMms compares TYPE_MMS with type, while isSms compares TYPE_SMS with msgType.
     */
    public static final int TYPE_SMS = 0;
    public static final int TYPE_MMS = 1;

	/**
	 * shouldNotify returns true for STATE_READ and checks unread for any other value.
	 */
	public static final int STATE_READ = 0;
	public static final int STATE_UNREAD = 1;
	
	public static final int BLOCK_OFF = 0;
	public static final int BLOCK_ON = 1;
	
	public static final int SYNC_OFF = 0;
	public static final int SYNC_ON = 1;

	/**
	 * getDisplay_phones splits on ";", not on these separators.
	 */
	public static final String LIST_SEPARATOR = ",";
	public static final String RECORD_SEPARATOR = String.valueOf((char) 0x7c);

	/**
	 * These names are resolved once, when the class loads. They are non-final, so reassigning one
	 * changes every later cursor read and every later content value key.
	 */
	public static String COLUMN_ID = hcautz.getInstance().a1("990AA75244586969");
	public static String COLUMN_NAMES = hcautz.getInstance().a1("26AEA3DA8E1EBF63");
	public static String COLUMN_BID = hcautz.getInstance().a1("19AB58394F6B76F83DF6A1A5CB43C34B");
	public static String COLUMN_PHONES = hcautz.getInstance().a1("4267C226029BD9A5");
	public static String COLUMN_NORMAL_PHONES = hcautz.getInstance().a1("805590FAB90B06AD5636CE216753AD5A");
	public static String COLUMN_DISPLAY_PHONES = hcautz.getInstance().a1("0D01C2B6B19E29F442679B26027DD9A5");
	public static String COLUMN_AVATAR = hcautz.getInstance().a1("16A2A5021624C917");
	public static String COLUMN_LAST_MID = hcautz.getInstance().a1("DCC2C632A6027841");

	/**
	 * These are shared with RecycleMessage, so both models use the same column names for message
	 * content.
	 */
	public static String COLUMN_MSG_TYPE = RecycleMessage.MSG_TYPE;
	public static String COLUMN_TYPE = RecycleMessage.TYPE;
	public static String COLUMN_DATA = RecycleMessage.DATA;
	public static String COLUMN_SUBJECT = RecycleMessage.SUBJECT;
	public static String COLUMN_SUB_CS = RecycleMessage.SUB_CS;
	public static String COLUMN_EMOJI = RecycleMessage.EMOJI;
	public static String COLUMN_MMS_TYPE = RecycleMessage.MMS_TYPE;
	public static String COLUMN_MMS_TEXT = hcautz.getInstance().a1("61D71C409DA84E36");
	public static String COLUMN_DATE = RecycleMessage.DATE;
	public static String COLUMN_READ = RecycleMessage.READ;

	public static String COLUMN_COUNT = hcautz.getInstance().a1("F8C7EEA18265F5FC");
	public static String COLUMN_UNREAD = hcautz.getInstance().a1("186F1472A72455C3");
	public static String COLUMN_MARK_READ = hcautz.getInstance().a1("A1F8772FB1BE106FAB5060D970DB2BE2");
	public static String COLUMN_ERROR = hcautz.getInstance().a1("87E05C9ED26136F7");
	public static String COLUMN_NETWORK_TYPE = hcautz.getInstance().a1("AC19067BA562B3A6AE5F05F7573F008C");
	public static String COLUMN_DRAFT = hcautz.getInstance().a1("29F97ED5CB5C39C6");
	public static String COLUMN_TOP = hcautz.getInstance().a1("789C66CBC28D1367");
	public static String COLUMN_TOP_DATE = hcautz.getInstance().a1("E6A5FA08E45EEA7F");
	public static String COLUMN_BLACK = hcautz.getInstance().a1("AA4D50CCC554254B");
	public static String COLUMN_BLOCK = hcautz.getInstance().a1("2BDA203BADD7D7B7");
	public static String COLUMN_HASH = hcautz.getInstance().a1("0E24619367E33CF3");

	public static String COLUMN_CONFIGS = hcautz.getInstance().a1("669567317A2B1CA5");
	public static String COLUMN_GROUP_NAME = hcautz.getInstance().a1("8BA842B8A11ADDCE00C40880C0D40941");

	/**
	 * Neither read from the cursor nor written by getContentValues; only setBid changes it.
	 */
	private int bid;
	private String names;
	private String phones;
	private String normalPhones;
	private String displayPhones;
	private long date;
	private int lastMid;
	private int msgType;
	private int type;

	private int rowId;
	private int count;
	private byte[] avatar;
	private int unread;
	/**
	 * Defaults to STATE_UNREAD, so a record built without a cursor notifies only when unread is
	 * above 0.
	 */
	private int markRead = STATE_UNREAD;
	private int error;
	private int networkType;
	private int top;
	private long topDate;
	private int black;
	private String hash;
	private int block;
	private int mmsType;
	private int subCs;

	private int emoji;
	private int draft;
	private String configs;
	private String mmsText;
	private String data;
	private String subject;
	private String groupName;
	/**
	 * The cursor constructor never fills this, so it stays null until setSenders.
	 */
	private List<MmsAttachment> senders;

	public ConversationRecord() {
	}

	/**
	 * Reads the cursor's current row, so the caller must position the cursor first. Each column
	 * except configs and group name must exist, or getColumnIndexOrThrow throws
	 * IllegalArgumentException. A null cursor leaves every field at its default.
	 */
	public ConversationRecord(Cursor mCursor) {
		if (mCursor != null) {
			this.rowId = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_ID));
			this.names = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_NAMES));
			this.phones = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_PHONES));
			this.displayPhones = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_DISPLAY_PHONES));
			this.normalPhones = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_NORMAL_PHONES));
			this.lastMid = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_LAST_MID));
			this.msgType = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_MSG_TYPE));
			this.type = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_TYPE));
			this.data = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_DATA));
			this.subject = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_SUBJECT));
			this.subCs = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_SUB_CS));
			this.emoji = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_EMOJI));
			this.mmsType = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_MMS_TYPE));
			this.mmsText = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_MMS_TEXT));
			this.date = mCursor.getLong(mCursor.getColumnIndexOrThrow(COLUMN_DATE));
			this.count = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_COUNT));
			this.unread = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_UNREAD));
			this.markRead = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_MARK_READ));
			this.error = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_ERROR));
			this.networkType = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_NETWORK_TYPE));
			this.draft = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_DRAFT));
			this.top = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_TOP));
			this.topDate = mCursor.getLong(mCursor.getColumnIndexOrThrow(COLUMN_TOP_DATE));
			this.black = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_BLACK));
			this.block = mCursor.getInt(mCursor.getColumnIndexOrThrow(COLUMN_BLOCK));
			this.hash = mCursor.getString(mCursor.getColumnIndexOrThrow(COLUMN_HASH));
			this.avatar = mCursor.getBlob(mCursor.getColumnIndexOrThrow(COLUMN_AVATAR));
			// optional columns, not present in every query
			int index = mCursor.getColumnIndex(COLUMN_CONFIGS);
			// getColumnIndex returns -1 for an absent column, which leaves the field null.
			if (index > -1)
				this.configs = mCursor.getString(index);
			int indexGroupName = mCursor.getColumnIndex(COLUMN_GROUP_NAME);
			if (indexGroupName > -1)
				this.groupName = mCursor.getString(indexGroupName);
		}
	}

	public boolean isDraft() {
		// Only exactly 1 counts, so 2 gives false; hasError below instead treats any nonzero error
		// as true.
		return draft == 1;
	}

	public boolean isEmoji() {
		return emoji == 1;
	}

	public boolean hasError() {
		return this.error != 0;
	}

	public byte[] getAvatar() {
		return avatar;
	}

	public int getBid() {
		return bid;
	}

	public int getBlack() {
		return black;
	}

	public int getBlock() {
		return block;
	}

	public String getConfigs() {
		return configs;
	}

	/**
	 * Writes no row id and leaves out names, avatar, hash, top, topDate, error, networkType,
	 * emoji, mmsType and mmsText. Changes to those fields are not carried by these values.
	 */
	public ContentValues getContentValues() {
		ContentValues result = new ContentValues();
		result.put(COLUMN_PHONES, this.phones);
		result.put(COLUMN_NORMAL_PHONES, this.normalPhones);
		result.put(COLUMN_DISPLAY_PHONES, this.displayPhones);
		result.put(COLUMN_LAST_MID, this.lastMid);
		result.put(COLUMN_MSG_TYPE, this.msgType);
		result.put(COLUMN_TYPE, this.type);
		result.put(COLUMN_DATA, this.data);
		result.put(COLUMN_SUBJECT, this.subject);
		result.put(COLUMN_SUB_CS, this.subCs);
		result.put(COLUMN_DATE, this.date);
		result.put(COLUMN_COUNT, this.count);
		result.put(COLUMN_UNREAD, this.unread);
		result.put(COLUMN_MARK_READ, this.markRead);
		result.put(COLUMN_DRAFT, this.draft);
		result.put(COLUMN_BLACK, this.black);
		result.put(COLUMN_BLOCK, this.block);
		// Null groupName or configs are put as null values rather than skipped.
		result.put(COLUMN_GROUP_NAME, this.groupName);
		result.put(COLUMN_CONFIGS, this.configs);
		return result;
	}

	public int getCount() {
		return count;
	}

	public String getData() {
		return data;
	}

	public long getDate() {
		return date;
	}

	/**
	 * With international format on, each ";"-separated number goes through fixNumber and is
	 * rejoined, so "a;b" becomes fixNumber("a") + ";" + fixNumber("b"). The loop leaves a trailing
	 * ";", which the substring removes. Null or empty input is returned unchanged, as is
	 * everything when the format is off.
	 */
	public String getDisplay_phones() {
		if (PhoneNumberHelper.isFormatInternational()) {
			if(TextUtils.isEmpty(this.displayPhones)){
				return this.displayPhones;
			}
			String fix = "";
			// split drops trailing empty parts, so "a;b;" yields two numbers.
			String[] pss = this.displayPhones.split(";");
			for (String s : pss) {
				fix += PhoneNumberHelper.fixNumber(s) + ";";
			}
			if(!TextUtils.isEmpty(fix)){
				fix = fix.substring(0, fix.length() - 1);
			}
			return fix;
		} else {
			return this.displayPhones;
		}
	}

	public int getDraft() {
		return draft;
	}

	public int getEmoji() {
		return emoji;
	}

	public int getError() {
		return error;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getHash() {
		return hash;
	}

	public int getLast_mid() {
		return lastMid;
	}

	public int getMark_read() {
		return markRead;
	}

	public String getMms_text() {
		return mmsText;
	}

	public int getMms_type() {
		return mmsType;
	}

	public int getMsg_type() {
		return msgType;
	}

	/**
	 * Falls back to phones when names is null or empty and stores that value. Later calls keep
	 * returning it even if phones changes, until setNames replaces it.
	 */
	public String getNames() {
		if (TextUtils.isEmpty(this.names)) {
			this.names = getPhones();
		}
		return names;
	}

	
	public int getNetwork_type() {
		return networkType;
	}


	public String getNormal_phones() {
		return normalPhones;
	}

	
	public String getPhones() {
		return phones;
	}

	public List<MmsAttachment> getSenders() {
		return senders;
	}

	public int getSub_cs() {
		return subCs;
	}

	public String getSubject() {
		return subject;
	}

	public int getTop() {
		return top;
	}

	public long getTop_date() {
		return topDate;
	}

	public int getType() {
		return type;
	}

	public int getUnread() {
		return unread;
	}

	
	/**
	 * Returns the value read from COLUMN_ID, which getContentValues never writes.
	 */
	public int get_id() {
		return rowId;
	}

	/**
	 * A conversation marked read always gives true. Otherwise the unread count decides: markRead 1
	 * with unread 0 gives false, and with unread 2 gives true.
	 */
	public boolean shouldNotify() {
		if (this.markRead == STATE_READ) {
			return true;
		} else {
			return this.unread > 0;
		}
	}

	/**
	 * Tests type, whereas isSms tests msgType.
	 */
	public boolean isMms() {
		return this.type == TYPE_MMS;
	}

	public boolean isSms() {
		return this.msgType == TYPE_SMS;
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

	public void setConfigs(String configs) {
		this.configs = configs;
	}

	public void setCount(int count) {
		this.count = count;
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

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setLast_mid(int lastMid) {
		this.lastMid = lastMid;
	}

	public void setMark_read(int markRead) {
		this.markRead = markRead;
	}

	public void setMms_text(String mmsText) {
		this.mmsText = mmsText;
	}

	public void setMms_type(int mmsType) {
		this.mmsType = mmsType;
	}

	public void setMsg_type(int msgType) {
		this.msgType = msgType;
	}

	public void setNames(String names) {
		this.names = names;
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

	public void setSenders(List<MmsAttachment> senders) {
		this.senders = senders;
	}

	public void setSub_cs(int subCs) {
		this.subCs = subCs;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public void set_id(int rowId) {
		this.rowId = rowId;
	}

	
}
