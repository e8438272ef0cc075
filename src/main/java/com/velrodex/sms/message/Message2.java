/*
 * Holds one SMS or MMS message row and converts it to and from the app's message table.
 * loadFromCursor copies a Cursor row field by field. It also fills display-name fallbacks, reads
 * optional conversation-preview columns and, for MMS, unpacks packed multi-value columns into a
 * list of MmsPart objects. getContentValues goes the other way when writing. The MMS kind and the
 * slide count are cached in mms_type and slide_count, where -1 means not yet derived, and both are
 * worked out from parts on demand.
 */
package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.annotation.KM;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.LegacyTextUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2.GroupColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.BaseColumns;
import com.velrodex.sms.privacy.MediaTypeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@KM
public class Message2 extends MessageHelper implements Serializable {

	/**
	 * Values kept in the type field, which getContentValues writes and loadFromCursor reads back
	 * unchanged; the public-feed constructor chooses only between TYPE_SENT and TYPE_RECEIVE.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_RECEIVE = 1;
	public static final int TYPE_SENT = 2;
	public static final int TYPE_DRAFT = 3;
	public static final int TYPE_OUTBOX = 4;
	public static final int TYPE_FAILED = 5;
	public static final int TYPE_QUEUED = 6;

	/**
	 * Values of msg_type. isMms and getMmsSlideCount branch on them, and loadFromCursor unpacks
	 * parts only when msg_type equals MSG_MMS.
	 */
	public static final int MSG_SMS = 0;
	public static final int MSG_MMS = 1;

	public static final int QUOTE_NO = 0;
	public static final int QUOTE_YES = 1;

	/* 消息 锁定：1，非锁定：0 */
	public static final int LOCKED = 1;
	public static final int UNLOCK = 0;

	/**
	 * hasAvatar compares has_avatar against AVATAR_HAS, so any stored value other than 1 counts as
	 * having no avatar.
	 */
	public static final int AVATAR_NONE = 0;
	public static final int AVATAR_HAS = 1;
	/*   是否已读：1，未读：0 */
	public static final int READED = 1;
	public static final int UNREAD = 0;

	/**
	 * Results of getMmsPartsType. MMS_TYPE_DEFAULT is never assigned by that method, which leaves
	 * -1 in place when no rule matches.
	 */
	public static final int MMS_TYPE_DEFAULT = 0;
	public static final int MMS_TYPE_TEXT = 1;
	public static final int MMS_TYPE_IMAGE = 2;
	public static final int MMS_TYPE_AUDIO = 3;
	public static final int MMS_TYPE_VIDEO = 4;
	public static final int MMS_TYPE_SLIDE = 5;
	public static final int MMS_TYPE_VCARD = 6;
	public static final int MMS_TYPE_REF= 7;
	public static final int MMS_TYPE_VCALENDAR= 8;
	
	/**系统短信*/
	public static final int MSG_SOURCE_TELEPHONY = 1;
	/**收送一切*/
	public static final int MSG_SOURCE_ANYWHERE = 2;
	/**任务-单次*/
	public static final int MSG_SOURCE_TASK_ONE = 3;
	/**任务-重复*/
	public static final int MSG_SOURCE_TASK_REPEAT = 4;
	/**TALK*/
	public static final int MSG_SOURCE_TALK = 5;
	/**
	 * isTask treats MSG_SOURCE_TASK_ONE and MSG_SOURCE_TASK_REPEAT as tasks, and the public-feed
	 * constructor stamps MSG_SOURCE_PUBLIC.
	 */
	public static final int MSG_SOURCE_PUBLIC = 6;

	public static final int MODE_NORMAL = 0;
	public static final int MODE_ENCRYPT = 1;

	public static final int MMS_MTYPE_SEND = 0x80;
	public static final int MMS_MTYPE_NOTIFICATION = 0x82;
	public static final int MMS_MTYPE_RECEIVE = 0x84;

	public static final int MMS_ST_NOT_START = 0x80;
	public static final int MMS_ST_DOWNLOADING = 0x81;
	public static final int MMS_ST_TRANS_ERROR = 0x82;
	public static final int MMS_ST_SAVE_ERROR = 0x87;
	
	public static final int DELIVERY_NONE = 0;
	public static final int DELIVERY_INFO = 1;
	public static final int DELIVERY_FAILED = 2;
	public static final int DELIVERY_PENDING = 3;
	public static final int DELIVERY_RECEIVED = 4;
	public static final int DELIVERY_READED = 5;
	public static final int DELIVERY_DELETE_WITHOUT_READ = 6;

	/**
	 * Row id in the app table, read from BaseColumns.idColumn. getContentValues never writes it,
	 * and loadParts copies it into each part as the owning message id.
	 */
	private int _id;
	private String m_id;
	/**
	 * Written to and read from the MESSAGE_TEXT column; isLocal decides by its sign.
	 */
	private long lmid;
	private String address;
	private int cid;
	private String data;
	private long date;
	private int country_code;
	private int type;
	private int read;
	private int err_type;
	private int m_st;

	private String subject;
	private String normal_address;
	private String display_address;
	private long sent_date;
	private int sender_id;
	/**
	 * -1 means the MMS kind has not been derived yet. loadFromCursor overwrites it with the stored
	 * MESSAGE_PINNED value, so derivation from parts only runs when that column held -1 or after
	 * setMms_type(-1).
	 */
	private int mms_type = -1;
	/**
	 * -1 means not counted yet. getMmsSlideCount fills it from parts for MMS and forces 0 for SMS,
	 * while loadFromCursor replaces it with the MESSAGE_ORDER value.
	 */
	private int slide_count = -1;
	private int msg_type; // 0:SMS 1:MMS
	private int m_type;
	private int smid;
	private String phones;
	private String name_alt;

	private long thread_id;
	private long m_size;
	private long exp;
	private int mode;
	private int quote;

	private String task_config;
	private String parse_data;
	private String parse_type;

	private int task_id; // 任务id，> 0 表示任务
	private int task_status;
	private String url_view;

	private int action;

	private String hash;
	private int has_avatar;
	private int sub_cs;
	private int source; // int, system sms 1, anywhere 2, one-time 3, repeat 4,
						// talk 5

	private int network_type;
	private long network_timestamp;
	private String creator;
	private String uri;

	private int d_type;
	private int d_rr;
	private int d_rpt;
	
	private String ct_l;
	private String tr_id;
	private String smil;

	private int mark;
	private String mark_lmids;
	private int emoji;
	private String name;
	private String namebook;
	private String namebook_alt;
	private String carrier;
	private String region;
	private int lock;
	
	//会话的预览
	private byte [] conAvatar;
	/**
	 * These preview fields come only from the optional cavatar, cnames and cphones query columns,
	 * and getContentValues never writes them.
	 */
	private String conNames;
	private String conPhones;
	
	/**
	 * Null until loadParts builds at least one part or setParts is called. Every method here that
	 * walks it checks for null and empty first.
	 */
	private List<MmsPart> parts;

	 

	public Message2() {
		super();
	}

	/**
	 * Loads the current row including MMS parts, so the cursor must already be positioned on a
	 * row.
	 */
	public Message2(Cursor c) {
		this(c, true);
	}

	/**
	 * With isWithParts false the part columns are skipped. getMms_type and getSlide_count then
	 * have only the stored values and an empty part list to work from.
	 */
	public  Message2(Cursor c,boolean isWithParts) {
		loadFromCursor(c, isWithParts);
	}




	/**
	 * Builds an in-memory SMS with no database row: thread_id is -1 and lmid stays 0, so isLocal
	 * is true. isDisabled picks the direction, true giving TYPE_SENT and false giving
	 * TYPE_RECEIVE.
	 */
	public  Message2(String content, boolean isDisabled) {
		this.data = content;
		this.date = System.currentTimeMillis();
		this.msg_type = MSG_SMS;
		this.source = MSG_SOURCE_PUBLIC;
		this.address = "Example Team";
		this.phones = "Example Team";
		this.thread_id = -1;
		if (isDisabled)
			this.type = TYPE_SENT;
		else
			this.type = TYPE_RECEIVE;
	}
	// 根据各 part 的内容类型推断彩信类型，结果缓存在 mms_type
	private int getMmsPartsType(){
			// Derivation runs only for an MMS with at least one part and no cached kind. An SMS,
			// or an MMS without parts, returns whatever mms_type already holds, -1 by default.
			if (this.msg_type == MSG_MMS && this.mms_type == -1
					&& parts != null && parts.size() > 0) {
				// More than two parts is always a slideshow, decided before any content type is
				// looked at.
				if (this.parts.size() > 2) {
					this.mms_type = MMS_TYPE_SLIDE;
					return mms_type;
				}
				// A single part maps straight from its content type. Order matters: a type that
				// ContentTypes.isTextType accepts returns TEXT before the vCard and calendar
				// checks are reached. An unmatched type leaves -1, so the next call tries again.
				if (this.parts.size() == 1) {
					String ct = (this.parts.get(0)).getCt();
					if (ct.startsWith("image"))
						this.mms_type = MMS_TYPE_IMAGE;
					else if (ct.startsWith("video"))
						this.mms_type = MMS_TYPE_VIDEO;
					else if (ct.startsWith("audio")
							|| ct.equalsIgnoreCase("application/ogg"))
						this.mms_type = MMS_TYPE_AUDIO;
					else if (ContentTypes.isTextType(ct))
						this.mms_type = MMS_TYPE_TEXT;
                    else  if (ct.equalsIgnoreCase("text/x-vCard")) {
                        this.mms_type = MMS_TYPE_VCARD;
                    }else  if (ct.equalsIgnoreCase("text/x-vCalendar")
                            || ct.equalsIgnoreCase("text/calendar")) {
                        this.mms_type = MMS_TYPE_VCALENDAR;
                    }
                    else if (MediaTypeUtil.isRefType(ct))
                        this.mms_type = MMS_TYPE_REF;
					return mms_type;
				}
				
				// Exactly two parts remain here. Any vCard, calendar or reference part decides the
				// kind at once; otherwise the parts are counted by media class.
				int tCount = 0;
				int iCount = 0;
				int vCount = 0;
				int aCount = 0;
				
				for (MmsPart p : this.parts) {
					String ct = p.getCt();
					if (ct.equalsIgnoreCase("text/x-vCard")) {
						this.mms_type = MMS_TYPE_VCARD;
						return mms_type;
                    }else if (ct.equalsIgnoreCase("text/x-vCalendar")
                            || ct.equalsIgnoreCase("text/calendar")) {
                        this.mms_type = MMS_TYPE_VCALENDAR;
                        return mms_type;
                    }else if (MediaTypeUtil.isRefType(ct)) {
                        this.mms_type = MMS_TYPE_REF;
                        return mms_type;

                    }
					else if (ct.startsWith("image"))
						iCount++;
					else if (ct.startsWith("video"))
						vCount++;
					else if (ct.startsWith("audio")
							|| ct.equalsIgnoreCase("application/ogg"))
						aCount++;
					else if (ContentTypes.isTextType(ct))
						tCount++;
				}
				// Worked cases: text plus image gives tCount 1 and iCount 1, so IMAGE. Two text
				// parts give TEXT, and no text part gives SLIDE. Text plus an unrecognised type
				// matches nothing and stays -1.
				if (tCount == 0)
					this.mms_type = MMS_TYPE_SLIDE;
				else if (tCount == 1) {
					if (iCount == 1)
						this.mms_type = MMS_TYPE_IMAGE;
					else if (vCount == 1)
						this.mms_type = MMS_TYPE_VIDEO;
					else if (aCount == 1)
						this.mms_type = MMS_TYPE_AUDIO;
				} else if (tCount == 2) {
					this.mms_type = MMS_TYPE_TEXT;
				}
			}
		return mms_type;
	}
	/**
	 * An SMS always yields 0 and stores it. For an MMS, a cached -1 is replaced by the number of
	 * parts, or by 0 when parts is null or empty; any other cached value is returned untouched.
	 */
	private int getMmsSlideCount(){
	
		if (this.msg_type == MSG_SMS)
			return this.slide_count =  0;
		else if (this.slide_count == -1) {
			if (this.parts != null && this.parts.size() > 0)
				this.slide_count =  this.parts.size();
			else
				this.slide_count =  0;
		}
		return slide_count;
	}
	public boolean hasAvatar() {
		return has_avatar == AVATAR_HAS;
	}

	public boolean isEmoji() {
		return emoji == 1;
	}

	/**
	 * True as soon as one part's content type passes ContentTypes.isTextType; null or empty parts
	 * give false.
	 */
	public boolean hasTextParts() {
		if (this.parts != null && this.parts.size() > 0) {
			for (MmsPart part : this.parts) {
				String ct = part.getCt();
				if(ContentTypes.isTextType(ct))
					return true;
			}
		}
		return false;
	}

	public int getAction() {
		return action;
	}

	public String getAddress() {
		return address;
	}

	public String getCarrier() {
		return carrier;
	}

	public int getCid() {
		return cid;
	}

	public byte[] getConAvatar() {
		return conAvatar;
	}

	public String getConNames() {
		return conNames;
	}

	public String getConPhones() {
		return conPhones;
	}

	/**
	 * Builds the values for an insert or update. Each field goes under the same GroupColumns key
	 * that loadFromCursor reads it from, for example thread_id under MESSAGE_ADDRESS and data
	 * under MESSAGE_SORT, so the two methods must be changed together. _id, address, the name
	 * fields and the preview fields are not written.
	 */
	public ContentValues getContentValues() {
		ContentValues initialValues = new ContentValues();
		initialValues.put(GroupColumns.MESSAGE_TEXT, lmid);
		initialValues.put(GroupColumns.MESSAGE_DATE, cid);
		initialValues.put(GroupColumns.MESSAGE_ADDRESS, thread_id);
		initialValues.put(GroupColumns.MESSAGE_PROTOCOL, sender_id);
		initialValues.put(GroupColumns.MESSAGE_FLAGS,sent_date);
		initialValues.put(GroupColumns.MESSAGE_MARK, date);
		initialValues.put(GroupColumns.MESSAGE_SUBJECT, normal_address);
		initialValues.put(GroupColumns.MESSAGE_TAG, msg_type);
		initialValues.put(GroupColumns.MESSAGE_SYNC, type);
		initialValues.put(GroupColumns.MESSAGE_NOTE, mode);
		initialValues.put(GroupColumns.MESSAGE_COLOR, err_type);
		initialValues.put(GroupColumns.MESSAGE_SORT, data);
		initialValues.put(GroupColumns.MESSAGE_HIDDEN, subject);
		initialValues.put(GroupColumns.MESSAGE_ICON, sub_cs);
		// Calling the lazy getters here can derive and cache mms_type and slide_count as a side
		// effect. When those caches were -1, the written values therefore reflect parts as they
		// stand at write time.
		initialValues.put(GroupColumns.MESSAGE_PINNED, getMmsPartsType());
		initialValues.put(GroupColumns.MESSAGE_FAVORITE, exp);
		initialValues.put(GroupColumns.MESSAGE_DRAFT, m_size);
		initialValues.put(GroupColumns.MESSAGE_OWNER, m_type);
		initialValues.put(GroupColumns.MESSAGE_GROUP, m_st);
		initialValues.put(GroupColumns.MESSAGE_ORDER, getMmsSlideCount());
		initialValues.put(GroupColumns.MESSAGE_LAYOUT, read);
		initialValues.put(GroupColumns.MESSAGE_FONT, lock);
		initialValues.put(GroupColumns.MESSAGE_THEME, emoji);
		initialValues.put(GroupColumns.MESSAGE_BACKGROUND, d_rpt);
		initialValues.put(GroupColumns.MESSAGE_AVATAR, d_rr);
		initialValues.put(GroupColumns.MESSAGE_ERROR, d_type);
		initialValues.put(GroupColumns.MESSAGE_COUNT, source);
		initialValues.put(GroupColumns.MESSAGE_MIME, network_type);
		initialValues.put(GroupColumns.MESSAGE_EXTRA, network_timestamp);
		initialValues.put(GroupColumns.MESSAGE_SEEN_AT, creator);
		initialValues.put(GroupColumns.MESSAGE_LOCALE, uri);
		initialValues.put(GroupColumns.MESSAGE_EXTRA_ONE, smid);
		initialValues.put(GroupColumns.MESSAGE_SERVICE, mark);
		initialValues.put(GroupColumns.MESSAGE_ATTACHMENT, mark_lmids);
		initialValues.put(GroupColumns.MESSAGE_SENDER, url_view);
		initialValues.put(GroupColumns.MESSAGE_RECEIVER, task_id);
		initialValues.put(GroupColumns.MESSAGE_CONVERSATION, task_status);
		initialValues.put(GroupColumns.MESSAGE_REFERENCE, task_config);
		initialValues.put(GroupColumns.MESSAGE_PRIORITY, parse_type);
		initialValues.put(GroupColumns.MESSAGE_RETRY, parse_data);
		initialValues.put(GroupColumns.MESSAGE_EXPIRY, quote);
		initialValues.put(GroupColumns.MESSAGE_DELIVERY, ct_l);
		initialValues.put(GroupColumns.MESSAGE_READ_REPORT, tr_id);
		initialValues.put(GroupColumns.MESSAGE_DELIVERY_REPORT, smil);
		// hash is left out when null or empty. An update then keeps the stored column value
		// instead of blanking it, and an insert gets the column default.
		if (!TextUtils.isEmpty(hash)){
			initialValues.put(GroupColumns.MESSAGE_CHARSET, hash);
		}
		return initialValues;
	}

	public int getCountry_code() {
		return country_code;
	}

	public String getCreator() {
		return creator;
	}

	public String getCt_l() {
		return ct_l;
	}

	public int getD_rpt() {
		return d_rpt;
	}

	public int getD_rr() {
		return d_rr;
	}

	public int getD_type() {
		return d_type;
	}

	public String getData() {
		return data;
	}

	public long getDate() {
		return date;
	}

	public String getDisplay_address() {
		return display_address;
	}

	public int getEmoji() {
		return emoji;
	}

	public int getErr_type() {
		return err_type;
	}

	public long getExp() {
		return exp;
	}

	public String getHash() {
		return hash;
	}

	public long getLmid() {
		return lmid;
	}

	public int getLock() {
		return lock;
	}

	public String getM_id() {
		return m_id;
	}

	public long getM_size() {
		return m_size;
	}

	public int getM_st() {
		return m_st;
	}

	public int getM_type() {
		return m_type;
	}

	public int getMark() {
		return mark;
	}

	public String getMark_lmids() {
		return mark_lmids;
	}

	/**
	 * Joins the subject and every text part with single spaces, then drops the final space. For
	 * example, subject "Hi" and one text part "there" build "Hi there " and return "Hi there".
	 * Returns null when neither contributes anything.
	 */
	public String getMmsText() {
		String result = "";
		if (!TextUtils.isEmpty(subject))
			result = subject + " ";
		if (this.parts != null && this.parts.size() > 0) {
			for (MmsPart p : this.parts) {
				String ct = p.getCt();
				if (ContentTypes.isTextType(ct)) {
					result = result + p.getText() + " ";
				}
			}
		}
		if(!TextUtils.isEmpty(result))
			return result.substring(0, result.length() - 1);
		else
			return  null;
	}

	/**
	 * Goes through the lazy derivation so callers see a computed kind whenever the cache was -1
	 * and parts allow one.
	 */
	public int getMms_type() {
		getMmsPartsType();
		return mms_type;
	}

	public int getMode() {
		return mode;
	}
	

	public int getMsg_type() {
		return msg_type;
	}

	public String getName() {
		return name;
	}

	public String getName_alt() {
		return name_alt;
	}

	public String getNamebook() {
		return namebook;
	}

	public String getNamebook_alt() {
		return namebook_alt;
	}

	public long getNetwork_timestamp() {
		return network_timestamp;
	}

	public int getNetwork_type() {
		return network_type;
	}

	public String getNormal_address() {
		return normal_address;
	}

	public String getParse_data() {
		return parse_data;
	}

	public String getParse_type() {
		return parse_type;
	}

	public List<MmsPart> getParts() {
		return parts;
	}

	public String getPhones() {
		return phones;
	}

	public int getQuote() {
		return quote;
	}

	public int getRead() {
		return read;
	}


	public String getRegion() {
		return region;
	}

	public int getSender_id() {
		return sender_id;
	}

	public long getSent_date() {
		return sent_date;
	}

	/**
	 * Goes through getMmsSlideCount, so an SMS always reports 0 and an uncounted MMS reports its
	 * part count.
	 */
	public int getSlide_count() {
		getMmsSlideCount();
		return slide_count;
	}

	public int getSmid() {
		return smid;
	}

	public String getSmil() {
		return smil;
	}

	public int getSource() {
		return source;
	}

	public int getSub_cs() {
		return sub_cs;
	}

	public String getSubject() {
		return subject;
	}

	public String getTask_config() {
		return task_config;
	}

	public int getTask_id() {
		return task_id;
	}

	public int getTask_status() {
		return task_status;
	}

	public long getThread_id() {
		return thread_id;
	}

	public String getTr_id() {
		return tr_id;
	}

	public int getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}

	public String getUrl_view() {
		return url_view;
	}

	public int get_id() {
		return _id;
	}

	/**
	 * Any lock value other than 1 counts as unlocked, not only UNLOCK.
	 */
	public boolean isLocked() {
		return lock == 1;
	}

	public boolean isSmsWithData(){
		return msg_type == MSG_SMS && LegacyTextUtil.isEmptyText(data);
	}
	
	/** Kept only in the app database: no row in the phone's telephony store (lmid 0 or less). */
	public boolean isLocal() {
		return lmid <= 0;
	}

	public boolean isMms() {
		return msg_type == MSG_MMS;
	}

	/**
	 * Any read value other than 1 counts as unread, not only UNREAD.
	 */
	public boolean isRead() {
		return read == 1;
	}

	public boolean isTask() {
		// True for either task source, and also for any message with a positive task_id whatever
		// its source.
		return this.source == MSG_SOURCE_TASK_ONE || this.source == MSG_SOURCE_TASK_REPEAT || task_id>0;
	}

	/**
	 * Copies the cursor's current row. A null cursor leaves the object untouched. A required
	 * column missing from the projection makes getColumnIndexOrThrow throw
	 * IllegalArgumentException. Only the preview columns are optional: cnames and its companions
	 * as a group, and cavatar on its own.
	 */
	public void loadFromCursor(Cursor c,boolean isWithParts) {
		if (c == null)
			return;
		this._id = c.getInt(c.getColumnIndexOrThrow(BaseColumns.idColumn));
		this.lmid = c.getLong(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_TEXT));
		this.cid = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_DATE));
		this.thread_id = c
				.getLong(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_ADDRESS));
		this.sender_id = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_PROTOCOL));
		this.sent_date = c.getLong(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_FLAGS));
		this.date = c.getLong(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_MARK));
				
		this.msg_type = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_TAG));
		this.type = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_SYNC));
		this.mode = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_NOTE));
		this.err_type = c
				.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_COLOR));

		this.data = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_SORT));
		this.subject = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_HIDDEN));
		
		this.sub_cs = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_ICON));
		this.mms_type = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_PINNED));
		this.exp = c.getLong(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_FAVORITE));
		this.m_size = c.getLong(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_DRAFT));
		this.m_type = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_OWNER));
		this.m_st = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_GROUP));
		this.slide_count = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_ORDER));
				
		this.read = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_LAYOUT));
		this.lock = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_FONT));
		this.emoji = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_THEME));
		this.d_rpt = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_BACKGROUND));
		this.d_rr = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_AVATAR));
		this.d_type = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_ERROR));
		this.source = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_COUNT));
		this.network_type = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_MIME));
		this.network_timestamp = c.getLong(c
				.getColumnIndexOrThrow(GroupColumns.MESSAGE_EXTRA));
		this.creator = c.getString(c
				.getColumnIndexOrThrow(GroupColumns.MESSAGE_SEEN_AT));
		this.uri = c.getString(c
				.getColumnIndexOrThrow(GroupColumns.MESSAGE_LOCALE));
		this.smid = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_EXTRA_ONE));
				
		this.hash = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_CHARSET));
		this.mark = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_SERVICE));
		this.mark_lmids = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_ATTACHMENT));
		this.url_view = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_SENDER));
		this.task_id = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_RECEIVER));
		this.task_status = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_CONVERSATION));
		this.task_config = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_REFERENCE));
		this.parse_type = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_PRIORITY));
		this.parse_data = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_RETRY));
		this.quote = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_EXPIRY));
		this.ct_l = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_DELIVERY));
		this.tr_id = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_READ_REPORT));
		this.smil = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_DELIVERY_REPORT));

	
		// These contact and display columns are read here but never written by getContentValues,
		// so they hold only what the query supplies.
		this.address = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_READ));
		this.normal_address = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_SUBJECT));
		this.display_address = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_REPLY_PATH));
		this.country_code = c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_THREAD_ID));
		this.region = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_TYPE));
		this.carrier = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_STATUS));
		this.name = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_LOCKED));
		this.name_alt = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_SEEN));
		this.namebook=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_ID));
		this.namebook_alt=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_BODY));
		this.phones = c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_SIZE));
		this.has_avatar=c.getInt(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_PERSON));


		// 名字为空时用 display_address，再不行用 address
		if(TextUtils.isEmpty(this.name)){
            if(TextUtils.isEmpty(display_address))
                this.name=this.address;
            else
                this.name=display_address;
        }
		
        // Same fallback for name_alt. For example, an empty name_alt and empty display_address
        // with address "12345" leave name_alt as "12345".
        if(TextUtils.isEmpty(this.name_alt)){
            if(TextUtils.isEmpty(display_address))
                this.name_alt=this.address;
            else
                this.name_alt=display_address;
        }
		
		// Parts are unpacked only when requested and only for MMS rows, so an SMS row never reads
		// the part columns.
		if(isWithParts&&this.msg_type==MSG_MMS){
			loadParts(c);
		}

		// getColumnIndex returns -1 when the query has no cnames column. Once cnames is present,
		// cphones and cNamesCount become required.
		int index = c.getColumnIndex("cnames");
		if(index> -1){
			conPhones=c.getString(c.getColumnIndexOrThrow("cphones"));
			String names = c.getString(index);
			// With no names, the phones string stands in. With names, the split-and-join path runs
			// only when cNamesCount is above 1; a count of 0 or 1 leaves conNames unchanged, which
			// is null on a new object.
			if(TextUtils.isEmpty(names)){
				conNames=conPhones;
			}else{
				int cCount=c.getInt(c.getColumnIndexOrThrow("cNamesCount"));
				if(cCount>1){
					// The packed names go through the inherited splitAddresses and joinNames
					// before the semicolons are turned into comma-space separators.
					conNames=joinNames(splitAddresses(names, true));
					conNames=conNames.replaceAll(";",", "); //使用指定的 replacement（替换） 字符串替换每个匹配给定的正则表达式模式 的字符序列子字符串 。
				}
			}
		}
		// cavatar does not depend on cnames and is read as raw bytes whenever the column exists.
		index  = c.getColumnIndex("cavatar");
		if(index> -1)
			conAvatar=c.getBlob(c.getColumnIndex("cavatar"));
	}

	// 第一列为 part 数量；多个 part 时各列为拼接的多值，需拆分
	private void loadParts(Cursor c){
		// A blank or non-numeric MESSAGE_SIGNATURE value is printed and leaves isignature at 0, so
		// no parts are built and parts keeps its previous value.
		int isignature=0;
		String ssignature=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_SIGNATURE));
		try {
			if (!TextUtils.isEmpty(ssignature))
				isignature = (Integer.parseInt(ssignature));
		}catch (Exception e){
			e.printStackTrace();
		}

		String sencoding=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_ENCODING));//_id
		String slpid=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_TRANSPORT));//lpid
		String sct=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_CENTER)) ;//ct
		String scid=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_ALIAS));//cid
		String scl=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_HEADER)) ;//cl
		String sshow=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_FOOTER)) ;//show
		String suri=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_META)) ;//uri
		String stext=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_EXTRA_TWO)) ;//text
		String sw=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_EXTRA_FOUR)) ;//width
		String sh=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_EXTRA_FIVE)) ;//heigth
		String semoji=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_EXTRA_THREE)) ;//emoji
		String sdur=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_EXTRA_SIX)) ;//dur
		String slayout=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_EXTRA_SEVEN)) ;//layout
		String spage=c.getString(c.getColumnIndexOrThrow(GroupColumns.MESSAGE_EXTRA_EIGHT)) ;//page

		List<MmsPart> pl=new ArrayList<MmsPart>();
		// With a count of 1, every column holds one bare value that is parsed directly.
		// Integer.parseInt throws NumberFormatException on a null or non-numeric value in a
		// numeric column; nothing here catches it, so it escapes loadFromCursor.
		if (isignature>0){
			if(isignature==1){
				MmsPart p=new MmsPart();
				// Each part is tied back to this message through its app-table _id.
				p.setMid(_id);
				p.set_id(Integer.parseInt(sencoding));
				p.setLpid(Integer.parseInt(slpid));
				p.setCt(sct);
				p.setCid(scid);
				p.setCl(scl);
				p.setShow(Integer.parseInt(sshow));
				p.setUri(suri);
				p.setText(stext);
				p.setWidth(Integer.parseInt(sw));
				p.setHeigth(Integer.parseInt(sh));
				p.setEmoji(Integer.parseInt(semoji));
				p.setDur(Integer.parseInt(sdur));
				p.setLayout(slayout);
				p.setPage(Integer.parseInt(spage));
				pl.add(p);
			}else{
				// With several parts, each column is split into an array. The boolean is true for
				// the string columns (cid, cl, uri, text, layout) and false for the numeric ones.
				// Every array must hold at least isignature entries, or indexing throws
				// ArrayIndexOutOfBoundsException; for example, a count of 3 with only two ct
				// values fails on the third part.
				String [] encoding=splitAddresses(sencoding, false);
				String [] lpid=splitAddresses(slpid, false);
				String [] ct=splitAddresses(sct, false);
				String [] cid=splitAddresses(scid, true);
				String [] cl=splitAddresses(scl, true);
				String [] show=splitAddresses(sshow, false);
				String [] uri=splitAddresses(suri, true);
				String [] text=splitAddresses(stext, true);
				String [] width=splitAddresses(sw, false);
				String [] heigth=splitAddresses(sh, false);
				String [] emoji=splitAddresses(semoji, false);
				String [] dur=splitAddresses(sdur, false);
				String [] layout=splitAddresses(slayout, true);
				String [] page=splitAddresses(spage, false);
				for(int i=0;i<isignature;i++){
					MmsPart p=new MmsPart();
					p.setMid(_id);
					p.set_id(Integer.valueOf(encoding[i]));
					p.setLpid(Integer.valueOf(lpid[i]));
					p.setCt(ct[i]);
					p.setCid(cid[i]);
					p.setCl(cl[i]);
					p.setShow(Integer.valueOf(show[i]));
					p.setUri(uri[i]);
					p.setText(text[i]);
					p.setEmoji(Integer.parseInt(emoji[i]));
					p.setWidth(Integer.parseInt(width[i]));
					p.setHeigth(Integer.parseInt(heigth[i]));
					p.setDur(Integer.parseInt(dur[i]));
					p.setLayout(layout[i]);
					p.setPage(Integer.parseInt(page[i]));
					pl.add(p);
				}
			}
			// parts is replaced only when at least one part was expected; a count of 0 keeps the
			// old list.
			parts=pl;
		}
	}
	public void setAction(int action) {
		this.action = action;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setConAvatar(byte[] conAvatar) {
		this.conAvatar = conAvatar;
	}

	public void setConNames(String conNames) {
		this.conNames = conNames;
	}

	public void setConPhones(String conPhones) {
		this.conPhones = conPhones;
	}

	public void setCountry_code(int country_code) {
		this.country_code = country_code;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCt_l(String ct_l) {
		this.ct_l = ct_l;
	}

	public void setD_rpt(int d_rpt) {
		this.d_rpt = d_rpt;
	}

	public void setD_rr(int d_rr) {
		this.d_rr = d_rr;
	}

	public void setD_type(int d_type) {
		this.d_type = d_type;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDisplay_address(String display_address) {
		this.display_address = display_address;
	}

	public void setEmoji(int emoji) {
		this.emoji = emoji;
	}

	public void setErr_type(int err_type) {
		this.err_type = err_type;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setLmid(long lmid) {
		this.lmid = lmid;
	}

	public void setLock(int lock) {
		this.lock = lock;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public void setM_size(long m_size) {
		this.m_size = m_size;
	}

	public void setM_st(int m_st) {
		this.m_st = m_st;
	}

	public void setM_type(int m_type) {
		this.m_type = m_type;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setMark_lmids(String mark_lmids) {
		this.mark_lmids = mark_lmids;
	}

	/**
	 * Setting -1 re-enables derivation from parts on the next getMms_type or getContentValues
	 * call.
	 */
	public void setMms_type(int mms_type) {
		this.mms_type = mms_type;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName_alt(String name_alt) {
		this.name_alt = name_alt;
	}

	public void setNamebook(String namebook) {
		this.namebook = namebook;
	}

	public void setNamebook_alt(String namebook_alt) {
		this.namebook_alt = namebook_alt;
	}

	public void setNetwork_timestamp(long network_timestamp) {
		this.network_timestamp = network_timestamp;
	}

	public void setNetwork_type(int network_type) {
		this.network_type = network_type;
	}

	public void setNormal_address(String normal_address) {
		this.normal_address = normal_address;
	}

	public void setParse_data(String parse_data) {
		this.parse_data = parse_data;
	}

	public void setParse_type(String parse_type) {
		this.parse_type = parse_type;
	}

	/**
	 * Replacing parts does not reset mms_type or slide_count. Set both to -1 to have them derived
	 * from the new list.
	 */
	public void setParts(List<MmsPart> parts) {
		this.parts = parts;
	}
	public void setPhones(String phones) {
		this.phones = phones;
	}

	public void setQuote(int quote) {
		this.quote = quote;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setSender_id(int sender_id) {
		this.sender_id = sender_id;
	}

	public void setSent_date(long sent_date) {
		this.sent_date = sent_date;
	}

	/**
	 * Setting -1 makes the next getSlide_count recount parts for an MMS; for an SMS the value is
	 * reset to 0 regardless.
	 */
	public void setSlide_count(int slide_count) {
		this.slide_count = slide_count;
	}

	public void setSmid(int smid) {
		this.smid = smid;
	}

	public void setSmil(String smil) {
		this.smil = smil;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setSub_cs(int sub_cs) {
		this.sub_cs = sub_cs;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTask_config(String task_config) {
		this.task_config = task_config;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public void setTask_status(int task_status) {
		this.task_status = task_status;
	}

	public void setThread_id(long thread_id) {
		this.thread_id = thread_id;
	}

	public void setTr_id(String tr_id) {
		this.tr_id = tr_id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUrl_view(String url_view) {
		this.url_view = url_view;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
