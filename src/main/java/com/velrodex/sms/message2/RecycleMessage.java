/*
 * Holds one message in the recycle store, either an SMS or an MMS with its parts, and converts it
 * between three forms: a database cursor row, a Message2 from the live message layer, and
 * ContentValues for writing back. Column names are static strings fetched through
 * hcautz.getInstance().a1 when the class loads, and both loadFromCursor and getContentValues
 * address columns only through them. loadFromCursor fills the fields and, for MMS rows, calls
 * loadParts, which rebuilds the part list from flattened part columns. loadFrom copies a Message2
 * and converts its parts, and getContentValues emits the row stamped with the current time. The
 * other methods are accessors and small derived views such as combined text, display name and
 * group checks.
 */
package com.velrodex.sms.message2;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.LegacyTextUtil;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MessageHelper;
import com.velrodex.sms.provider.MessageProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends MessageHelper, which supplies the splitAddresses method that loadParts uses. All state
 * is plain mutable fields, and no method synchronizes on anything.
 */
public class RecycleMessage extends MessageHelper {

	/**
	 * Values of msgType: 0 is an SMS and 1 an MMS. isMms, isTextOnly and loadFromCursor compare
	 * msgType against these.
	 */
	public static final int MSG_TYPE_SMS = 0;
	public static final int MSG_TYPE_MMS = 1;
	/**
	 * Box values for the type field, the same numbers the Android SMS provider uses in its type
	 * column.
	 */
	public static final int MESSAGE_TYPE_ALL = 0;
	public static final int MESSAGE_TYPE_INBOX = 1;
	public static final int MESSAGE_TYPE_SENT = 2;
	public static final int MESSAGE_TYPE_DRAFT = 3;
	public static final int MESSAGE_TYPE_OUTBOX = 4;
	public static final int MESSAGE_TYPE_FAILED = 5;
	public static final int MESSAGE_TYPE_QUEUED = 6;
	/**
	 * Values of the read flag. isRead tests the flag against 1 directly, not against these names.
	 */
	public static final int READ_NO = 0;
	public static final int READ_YES = 1;
	/**
	 * MMS PDU message-type codes, as stored in the provider's m_type column. The M_TYPE_ names
	 * below repeat 128 and 130 under second names.
	 */
	public static final int MMS_MESSAGE_TYPE_SEND_REQ = 128;
	public static final int MMS_MESSAGE_TYPE_SEND_CONF = 129;
	public static final int MMS_MESSAGE_TYPE_N_NOTIFY_IND = 130;
	public static final int MMS_MESSAGE_TYPE_READ_REC_IND = 135;
	public static final int M_TYPE_SEND_REQ = 128;
	public static final int M_TYPE_NOTIFICATION_IND = 130;
	public static final int M_TYPE_RETRIEVE_CONF = 132;
	/**
	 * Values of the lock flag. isLocked compares lock with 1.
	 */
	public static final int LOCK_NO = 0;
	public static final int LOCK_YES = 1;

	public static final int TYPE_MMS_SENT = 1;
	public static final int TYPE_MMS_IN = 3;
	public static final int TYPE_MMS_OUT = 4;

	/**
	 * Kinds for the quote field, which is copied and stored here but never interpreted.
	 */
	public static final int QUOTE_TYPE_NONE = 0;
	public static final int QUOTE_TYPE_TEXT_IMAGE = 1;
	public static final int QUOTE_TYPE_TEXT = 2;
	public static final int QUOTE_TYPE_IMAGE = 3;
	public static final int QUOTE_TYPE_TEXT_VIDEO = 4;
	public static final int QUOTE_TYPE_TEXT_AUDIO = 5;
	public static final int QUOTE_TYPE_VIDEO = 6;
	public static final int QUOTE_TYPE_AUDIO = 7;
	public static final int QUOTE_TYPE_FORWORD = 8;

	/**
	 * Values of the source field. isSpecial treats SOURCE_INSERTDB (3) and SOURCE_MMS (4) as
	 * special.
	 */
	public static final int SOURCE_DEFAULT = 0;
	public static final int SOURCE_SYSTEM = 1;
	public static final int SOURCE_SYNC = 2;
	public static final int SOURCE_INSERTDB = 3;
	public static final int SOURCE_MMS = 4;
	public static final int SOURCE_BACKUP = 5;
	public static final int SOURCE_RECYCLE = 6;

	public static final int MESSAGE_MARK_KEY_ID = 0;
	public static final int MESSAGE_MARK_KEY_LMID = 1;

	/**
	 * Each column name is computed once at class load by passing a fixed argument to
	 * hcautz.getInstance().a1. These fields are not final, so reassigning one would change every
	 * later cursor read and values write. The COL_ aliases further down copy the value only once,
	 * at load, so they would not follow such a change.
	 */
	public static String ID = hcautz.getInstance().a1(
			"990AA75244586969");
	public static String CONTACT_ID = hcautz.getInstance()
			.a1("CC02B095EFEE1FB5");
	public static String SENDER_ID = hcautz.getInstance()
			.a1("CA2D776BE6FC9BEAAB5060D970192BE2");
	public static String ADDRESS = hcautz.getInstance().a1(
			"1697DE4D82FEE071");
	public static String NORMAL_ADDRESS = hcautz.getInstance()
			.a1("EA4607C92D9D015E261679B1F799D228");
	public static String DISPLAY_ADDRESS = hcautz.getInstance()
			.a1("0D01DEB6B19E29F41697FE4D827DE071");
	public static String NAME = hcautz.getInstance().a1(
			"341111B9854CDA70");
	public static String NAMES = hcautz.getInstance().a1(
			"26AEA3DA8E1EBF63");
	public static String PHONES = hcautz.getInstance().a1(
			"4267C226029BD9A5");
	public static String SENT_DATE = hcautz.getInstance().a1(
			"91FBC57C6DFEE6C5D8EB1AF2E69FA9ED");
	public static String DATE = hcautz.getInstance().a1(
			"71AB2405B5188394");
	public static String MSG_TYPE = hcautz.getInstance()
			.a1("1F0B55231553FA2A");
	public static String TYPE = hcautz.getInstance()
			.a1("AE5F06F75705008C");
	public static String ERR_TYPE = hcautz.getInstance().a1(
			"EABEFF65B2F1754C");
	public static String SUB_CS = hcautz.getInstance().a1(
			"2A9684DD0E9448E5");
	public static String DATA = hcautz.getInstance().a1(
			"C2A8D86C4D864141");
	public static String SUBJECT = hcautz.getInstance().a1(
			"3D02E046433747DF");
	public static String MMS_TYPE = hcautz.getInstance()
			.a1("96BBE2C7442AFA9E");
	public static String EXP = hcautz.getInstance().a1(
			"EEEF378C26809E2B");
	public static String M_SIZE = hcautz.getInstance().a1(
			"94CE6F838F027400");
	public static String M_TYPE = hcautz.getInstance().a1(
			"C7973F876CC44CCB");
	public static String M_ST = hcautz.getInstance().a1(
			"5422FD09EC23BC41");
	public static String SLIDE_COUNT = hcautz.getInstance()
			.a1("C71C58044D1614E33DF6A1A5CB0AC34B");
	public static String READ = hcautz.getInstance().a1(
			"51B093139722FA99");
	public static String LOCK = hcautz.getInstance().a1(
			"A412CFAFD918483A");
	public static String EMOJI = hcautz.getInstance().a1(
			"F10E94F8B0A00409");
	public static String D_RPT = hcautz.getInstance().a1(
			"61EFC25C12C64767");
	public static String D_RR = hcautz.getInstance().a1(
			"1FE85A9F88EA4674");
	public static String D_TYPE = hcautz.getInstance().a1(
			"FF11AF1FA1363A5D");
	public static String SOURCE = hcautz.getInstance().a1(
			"56A4BB09D519C903");
	public static String NETWORK_TYPE = hcautz.getInstance()
			.a1("AC19067BA562B3A6AE5F05F7573F008C");
	public static String NETWORK_TIMESTAMP = hcautz.getInstance()
			.a1("AC19A47BA562B3A67F30CED08D03E511CCABE0ACE53FD756");
	public static String CREATOR = hcautz.getInstance()
			.a1("A3E8191BB8D3DBBF");
	public static String RECYCLE_TIME = hcautz.getInstance().a1(
			"5103E695D3FF0CD4");
	public static String HASH = hcautz.getInstance().a1(
			"0E24619367E33CF3");
	public static String CTL = hcautz.getInstance()
			.a1("76EA1B22ECBAD602");
	public static String TRID = hcautz.getInstance()
			.a1("5E0D1CDB274AA497");
	public static String SMIL = hcautz.getInstance()
			.a1("F4F6B16AC4407033");
	public static String MARK = hcautz.getInstance()
			.a1("36DF130F440617CC");
	public static String MARK_LMIDS = hcautz.getInstance()
			.a1("A31C489949B0D9DA390CE61E59F71C6C");
	public static String URL_VIEW = hcautz.getInstance()
			.a1("D63A3B9414F106DF");
	public static String TASK_ID = hcautz.getInstance()
			.a1("D64ABE2A23C7B2B9");
	public static String TASK_STATUS = hcautz.getInstance().a1(
			"AB0A01B377E148D09D2528E10ECBAC90");
	public static String TASK_CONFIG = hcautz.getInstance().a1(
			"DEDD98557D32FC5D990769410C8FC07E");
	public static String PARSE_TYPE = hcautz.getInstance().a1(
			"33F8DFECA81D2A0098DA4B050E2BEAF5");
	public static String PARSE_DATA = hcautz.getInstance().a1(
			"9D20516CD21177525C87A005BF68A5B6");
	public static String QUOTE = hcautz.getInstance()
			.a1("C168B49B21003A3D");

	/**
	 * Flattened MMS part columns. PARTS_SIZE holds the part count, and each other column holds
	 * that many values, one per part, which loadParts splits back apart.
	 */
	public static String PARTS_SIZE = hcautz.getInstance()
			.a1("29F38D824F791A90");
	public static String PARTS_IDS = hcautz.getInstance()
			.a1("E8CABC13445553B6");
	public static String PARTS_CTS = hcautz.getInstance()
			.a1("0C8ED15C68C5AFB2");
	public static String PARTS_CHSET = hcautz.getInstance()
			.a1("353758ED033AB8F8");
	public static String PARTS_CIDS = hcautz.getInstance()
			.a1("5CC40B216A27BF39");
	public static String PARTS_CLS = hcautz.getInstance()
			.a1("75AE8FD6D2338256");
	public static String PARTS_SHOWS = hcautz.getInstance()
			.a1("9EEE5B60610A773E");
	public static String PARTS_TEXTS = hcautz.getInstance()
			.a1("A47B5AC7D8F7A2CA");
	public static String PARTS_EMOJIS = hcautz.getInstance()
			.a1("049C4210014E2E34");
	public static String PARTS_WIDTHS = hcautz.getInstance()
			.a1("EF36B99F8C009CB7");
	public static String PARTS_HEIGHTS = hcautz.getInstance()
			.a1("6D399B43196E27328CB01FD8150D24B7");
	public static String PARTS_DURS = hcautz.getInstance()
			.a1("4719519F444E0DD5");
	public static String PARTS_LAYOUTS = hcautz.getInstance()
			.a1("4C539BC177BC114A8CB01FD815BA24B7");
	public static String PARTS_PAGES = hcautz.getInstance()
			.a1("072BACAE907F482D");
	public static String PARTS_URIS = hcautz.getInstance()
			.a1("1444C51F05BB7A56");
	public static String PARTS_DATAS = hcautz.getInstance()
			.a1("4EE92444A366E485");

	/**
	 * Column names of the recycle database's messages tables (RecycleDatabaseHelper). A column this
	 * class reads and writes is the same name; MMS header columns it does not carry take the
	 * telephony provider's names; the rest are the names the schema comments give.
	 */
	public static String COL_ID = ID;
	public static String COL_CID = CONTACT_ID;
	public static String COL_SENDER = SENDER_ID;
	public static String COL_LOCKED = LOCK;
	public static String COL_DATE = DATE;
	public static String COL_DATA = DATA;
	public static String COL_SUBJECT = SUBJECT;
	/**
	 * Unlike the names around it, these column names are literal strings and are not produced by
	 * a1.
	 */
	public static String COL_CONTACT_KEY = "contact_key";
	public static String COL_ADDRESS = ADDRESS;
	public static String COL_MSG_TYPE = MSG_TYPE;
	public static String COL_TYPE = TYPE;
	public static String COL_DELIVERY_REPORT = D_RPT;
	public static String COL_DATE_SENT = SENT_DATE;
	public static String COL_MESSAGE_TYPE = M_TYPE;
	public static String COL_MESSAGE_CLASS = Telephony.Mms.MESSAGE_CLASS;
	public static String COL_MESSAGE_CONTENT_TYPE = Telephony.Mms.CONTENT_TYPE;
	public static String COL_PRIORITY = Telephony.Mms.PRIORITY;
	public static String COL_DELIVERY_TIME = Telephony.Mms.DELIVERY_TIME;
	public static String COL_EXPIRY = EXP;
	public static String COL_READ = READ;
	public static String COL_RETR_STATUS = Telephony.Mms.RETRIEVE_STATUS;
	public static String COL_REPORT_ALLOWED = Telephony.Mms.REPORT_ALLOWED;
	public static String COL_RESPONSE_STATUS = Telephony.Mms.RESPONSE_STATUS;
	public static String COL_SEEN = Telephony.Mms.SEEN;
	/**
	 * Recycle-only column names given as literal strings.
	 */
	public static String RECYCLE_G_TYPE = "g_type";
	public static String RECYCLE_BOX = "box";
	public static String RECYCLE_BAKDATE = "bakdate";
	public static String COL_NETWORK_TYPE = NETWORK_TYPE;
	public static String COL_STATUS = Telephony.Mms.STATUS;
	public static String COL_EMOJI = EMOJI;
	public static String COL_TRANSACTION_ID = TRID;
	public static String COL_RETRIEVE_TEXT = Telephony.Mms.RETRIEVE_TEXT;
	public static String COL_MMS_TYPE = MMS_TYPE;
	public static String COL_ERROR = ERR_TYPE;
	public static String COL_NORMAL_ADDRESS = NORMAL_ADDRESS;
	public static String COL_EXTRA = "extra";
	public static String COL_CONFIGS = hcautz.getInstance().a1("669567317A2B1CA5");
	public static String COL_FLAGS = "flags";
	public static String COL_USER = "user";
	public static String COL_RDATE = "rdate";
	public static String COL_CONSUMBODY = "consumbody";
	public static String COL_SOURCE = SOURCE;
	public static String COL_HASH = HASH;

	/**
	 * Instance fields mirror the columns one to one. loadFromCursor, loadFrom and the setters
	 * write them, and getContentValues reads most of them back.
	 */
	protected long networkTimestamp;
	protected int mark;
	protected String markLmids;
	protected String urlView;
	protected int taskId;
	protected int taskStatus;
	protected String taskConfig;
	protected String parseType;
	protected String parseData;
	protected int quote;
	protected String ctL;
	protected String trId;
	protected String smil;
	/**
	 * Filled from the RECYCLE_TIME column on load. getContentValues does not use it and writes the
	 * current clock time instead.
	 */
	protected long timestamp;
	/**
	 * Only loadFromCursor and setHash fill this. getContentValues does not put it.
	 */
	protected String hash;
	/**
	 * Stays null until loadParts finds a positive count, loadFrom finds source parts, or setParts
	 * is called, so callers must check for null.
	 */
	protected List<MmsPart> parts;
	/**
	 * Set only through setAddresses. Within this class it is used only by getAddresses and
	 * toString.
	 */
	protected List<InterceptNumber> addresses;
	protected String address;
	protected String normalAddress;
	protected String displayAddress;
	protected String name;
	protected String names;
	protected String phones;
	protected String creator;
	/**
	 * Set only by setUri and printed by toString. getUri ignores it and derives its result from
	 * id.
	 */
	protected String uri;
	protected int id;
	protected int cid;
	protected int senderId;
	protected long sentDate;
	protected long date;
	protected int msgType;
	protected int type;
	protected int errType;
	protected String data;
	protected String subject;
	protected int subCs;
	protected long exp;
	protected long mSize;
	protected int mType;
	protected int mSt;
	protected String mId;
	protected int read;
	protected int lock;
	protected int emoji;
	protected int dRpt;
	protected int dRr;
	protected int dType;
	protected int source;
	protected int networkType;
	/**
	 * These two start at -1 rather than 0, so an instance built with the no-argument constructor
	 * writes -1 for both columns in getContentValues.
	 */
	protected int mmsType = -1;
	protected int slideCount = -1;

	/**
	 * Leaves every field at its default, so the instance is meant to be filled through the
	 * setters.
	 */
	public RecycleMessage() {

	}

	/**
	 * Same as passing true: MMS rows also get their parts rebuilt.
	 */
	public RecycleMessage(Cursor cursor) {
		this(cursor, true);
	}

	/**
	 * The cursor must already be positioned on a row. A null cursor leaves every field at its
	 * default.
	 */
	public RecycleMessage(Cursor cursor, boolean isloadParts) {
		loadFromCursor(cursor, isloadParts);
	}

	/**
	 * Copies from a Message2. id, cid and senderId keep their defaults because loadFrom does not
	 * copy them.
	 */
	public RecycleMessage(Message2 msg) {
		loadFrom(msg);
	}

	// A single part is stored as plain values, several parts as delimited lists.
	private void loadParts(Cursor c) {
		// If the count column is empty or not a number, size stays 0. In that case no parts are
		// built and the existing parts field is left unchanged.
		String strSize = c.getString(c.getColumnIndexOrThrow(PARTS_SIZE));
		int size = 0;
		if (!TextUtils.isEmpty(strSize)) {
			try {
				size = Integer.parseInt(strSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Every part column is read before size is checked. A missing column throws
		// IllegalArgumentException from getColumnIndexOrThrow even when the count is 0.
		String parts_ids = c.getString(c.getColumnIndexOrThrow(PARTS_IDS));
		String parts_cts = c.getString(c.getColumnIndexOrThrow(PARTS_CTS));
		String parts_chset = c.getString(c.getColumnIndexOrThrow(PARTS_CHSET));
		String parts_cids = c.getString(c.getColumnIndexOrThrow(PARTS_CIDS));
		String parts_cls = c.getString(c.getColumnIndexOrThrow(PARTS_CLS));
		String parts_shows = c.getString(c.getColumnIndexOrThrow(PARTS_SHOWS));
		String parts_texts = c.getString(c.getColumnIndexOrThrow(PARTS_TEXTS));
		String parts_widths = c
				.getString(c.getColumnIndexOrThrow(PARTS_WIDTHS));
		String parts_heights = c.getString(c
				.getColumnIndexOrThrow(PARTS_HEIGHTS));
		String parts_emojis = c.getString(c.getColumnIndexOrThrow(PARTS_EMOJIS));
		String parts_durs = c.getString(c.getColumnIndexOrThrow(PARTS_DURS));
		String parts_layouts = c.getString(c
				.getColumnIndexOrThrow(PARTS_LAYOUTS));
		String parts_pages = c.getString(c.getColumnIndexOrThrow(PARTS_PAGES));
		String parts_uris = c.getString(c.getColumnIndexOrThrow(PARTS_URIS));
		String parts_datas = c.getString(c.getColumnIndexOrThrow(PARTS_DATAS));

		List<MmsPart> parts = new ArrayList<MmsPart>();
		if (size > 0) {
			// With a count of 1, the values are parsed as they stand, without splitting. Each
			// numeric column must then hold integer text, or NumberFormatException escapes through
			// loadFromCursor and the constructors.
			if (size == 1) {
				MmsPart part = new MmsPart();
				// Relies on loadFromCursor having read id before calling loadParts, so every part
				// carries its owner's id.
				part.setStoreId(id);
				part.set_id(Integer.parseInt(parts_ids));
				part.setCt(parts_cts);
				part.setChset(Integer.parseInt(parts_chset));
				part.setCid(parts_cids);
				part.setCl(parts_cls);
				part.setShow(Integer.parseInt(parts_shows));
				part.setText(parts_texts);
				part.setWidth(Integer.parseInt(parts_widths));
				part.setHeigth(Integer.parseInt(parts_heights));
				part.setEmoji(Integer.parseInt(parts_emojis));
				part.setDur(Integer.parseInt(parts_durs));
				part.setLayout(parts_layouts);
				part.setPage(Integer.parseInt(parts_pages));
				part.setUri(parts_uris);
				part.setData(parts_datas);
				parts.add(part);
			} else {
				// splitAddresses comes from MessageHelper. Its flag is true for the free-text
				// columns (cids, cls, texts, layouts, uris, datas) and false for ids, content
				// types and the numeric columns.
				String[] parts_ids_arr = splitAddresses(parts_ids, false);
				String[] parts_cts_arr = splitAddresses(parts_cts, false);
				String[] parts_chset_arr = splitAddresses(parts_chset, false);
				String[] parts_cids_arr = splitAddresses(parts_cids, true);
				String[] parts_cls_arr = splitAddresses(parts_cls, true);
				String[] parts_shows_arr = splitAddresses(parts_shows, false);
				String[] parts_texts_arr = splitAddresses(parts_texts, true);
				String[] parts_widths_arr = splitAddresses(parts_widths, false);
				String[] parts_heights_arr = splitAddresses(parts_heights, false);
				String[] parts_emojis_arr = splitAddresses(parts_emojis, false);
				String[] parts_durs_arr = splitAddresses(parts_durs, false);
				String[] parts_layouts_arr = splitAddresses(parts_layouts, true);
				String[] parts_pages_arr = splitAddresses(parts_pages, false);
				String[] parts_uris_arr = splitAddresses(parts_uris, true);
				String[] parts_datas_arr = splitAddresses(parts_datas, true);
				// Indexes each split array from 0 to size-1. Every list needs at least size
				// entries, because a shorter one throws ArrayIndexOutOfBoundsException, while
				// extra entries are ignored. For example, with size 2 and ids "5" and "6" after
				// splitting, the two parts get _id 5 and 6.
				for (int i = 0; i < size; i++) {
					MmsPart part = new MmsPart();
					part.setStoreId(id);
					part.set_id(Integer.valueOf(parts_ids_arr[i]));
					part.setCt(parts_cts_arr[i]);
					part.setChset(Integer.parseInt(parts_chset_arr[i]));
					part.setCid(parts_cids_arr[i]);
					part.setCl(parts_cls_arr[i]);
					part.setShow(Integer.valueOf(parts_shows_arr[i]));
					part.setText(parts_texts_arr[i]);
					part.setEmoji(Integer.parseInt(parts_emojis_arr[i]));
					part.setWidth(Integer.parseInt(parts_widths_arr[i]));
					part.setHeigth(Integer.parseInt(parts_heights_arr[i]));
					part.setDur(Integer.parseInt(parts_durs_arr[i]));
					part.setLayout(parts_layouts_arr[i]);
					part.setPage(Integer.parseInt(parts_pages_arr[i]));
					part.setUri(parts_uris_arr[i]);
					part.setData(parts_datas_arr[i]);
					parts.add(part);
				}
			}
			// The field is replaced only when the count was positive. A new list is assigned, so
			// callers holding the old list do not see the change.
			this.parts = parts;
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public List<InterceptNumber> getAddresses() {
		return addresses;
	}

	/**
	 * Always false for recycled messages.
	 */
	public boolean isPrivate() {
		return false;
	}

	public String getAddress() {
		return address;
	}

	public int getCid() {
		return cid;
	}

	/**
	 * Writes only the columns put below. id, data, subject, address, display address, phones,
	 * names, hash and the part columns are not among them, so a caller that needs those must add
	 * them to the returned values.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(CONTACT_ID, cid);
		values.put(SENDER_ID, senderId);
		values.put(SENT_DATE, sentDate);
		values.put(DATE, date);
		values.put(NAME, name);
		values.put(NORMAL_ADDRESS, normalAddress);
		values.put(MSG_TYPE, msgType);
		values.put(TYPE, type);
		values.put(ERR_TYPE, errType);
		values.put(SUB_CS, subCs);
		values.put(MMS_TYPE, mmsType);
		values.put(EXP, exp);
		values.put(M_SIZE, mSize);
		values.put(M_TYPE, mType);
		values.put(M_ST, mSt);
		values.put(SLIDE_COUNT, slideCount);
		values.put(READ, read);
		values.put(LOCK, lock);
		values.put(EMOJI, emoji);
		values.put(D_RPT, dRpt);
		values.put(D_RR, dRr);
		values.put(D_TYPE, dType);
		values.put(SOURCE, source);
		values.put(NETWORK_TYPE, networkType);
		values.put(NETWORK_TIMESTAMP, networkTimestamp);
		values.put(CREATOR, creator);
		values.put(MARK, mark);
		values.put(MARK_LMIDS, markLmids);
		values.put(URL_VIEW, urlView);
		values.put(TASK_ID, taskId);
		values.put(TASK_STATUS, taskStatus);
		values.put(TASK_CONFIG, taskConfig);
		values.put(PARSE_TYPE, parseType);
		values.put(PARSE_DATA, parseData);
		values.put(QUOTE, quote);
		values.put(CTL, ctL);
		values.put(TRID, trId);
		values.put(SMIL, smil);
		// Stamped from the clock at call time rather than from the timestamp field, so two calls
		// return different recycle times.
		values.put(RECYCLE_TIME, System.currentTimeMillis());
		return values;
	}

	public String getCreator() {
		return creator;
	}

	public String getCt_l() {
		return ctL;
	}

	public int getD_rpt() {
		return dRpt;
	}

	public int getD_rr() {
		return dRr;
	}

	public int getD_type() {
		return dType;
	}

	public String getData() {
		return data;
	}

	public long getDate() {
		return date;
	}

	public String getDisplay_address() {
		return displayAddress;
	}

	public int getEmoji() {
		return emoji;
	}

	public int getErr_type() {
		return errType;
	}

	public long getExp() {
		return exp;
	}

	public String getHash() {
		return hash;
	}

	public int getLock() {
		return lock;
	}

	public String getM_id() {
		return mId;
	}

	public long getM_size() {
		return mSize;
	}

	public int getM_st() {
		return mSt;
	}

	public int getM_type() {
		return mType;
	}

	public int getMark() {
		return mark;
	}

	public String getMark_lmids() {
		return markLmids;
	}

	// Subject followed by the text of every text part, space separated.
	public String getMmsText() {
		// Tracing the code: subject "Hi" with text parts "a" and "b" builds "Hia " and then "Hia b
		// ", and "Hia b" is returned. The first part is joined directly to the subject.
		String text;
		if (!TextUtils.isEmpty(subject)) {
			text = subject;
		} else {
			text = "";
		}
		if (parts != null && parts.size() > 0) {
			for (MmsPart part : parts) {
				if (ContentTypes.isTextType(part.getCt())) {
					text = text + part.getText() + " ";
				}
			}
		}
		// Only one trailing space is removed, the one appended after the last text part. If there
		// is no subject and no text part, the empty result becomes null.
		if (!TextUtils.isEmpty(text)) {
			if (text.endsWith(" ")) {
				return text.substring(0, text.length() - 1);
			}
			return text;
		}
		return null;
	}

	public int getMms_type() {
		return mmsType;
	}

	public int getMsg_type() {
		return msgType;
	}

	// Falls back to the name matching the address in the names/phones lists, then to the address.
	public String getName() {
		// Matches the address against phones split on ';' and takes the entry at the same index
		// from names split on ','. For example, phones "111;222", names "Ann,Bob" and address
		// "222" give index 1, so the name is "Bob". An unknown address gives index -1, and null
		// phones or names give a NullPointerException; both exceptions are caught and printed.
		try {
			if (TextUtils.isEmpty(name)) {
				String[] phoneArray = getPhones().split(";");
				name = getNames().split(",")[Arrays.asList(phoneArray).indexOf(getAddress())];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fallback is also stored in name, so later calls return it without repeating the
		// lookup.
		if (TextUtils.isEmpty(name)) {
			name = address;
		}
		return name;
	}

	public String getNames() {
		return names;
	}

	public long getNetwork_timestamp() {
		return networkTimestamp;
	}

	public int getNetwork_type() {
		return networkType;
	}

	public String getNormal_address() {
		return normalAddress;
	}

	public String getParse_data() {
		return parseData;
	}

	public String getParse_type() {
		return parseType;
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

	public int getSender_id() {
		return senderId;
	}

	public long getSent_date() {
		return sentDate;
	}

	public int getSlide_count() {
		return slideCount;
	}

	public String getSmil() {
		return smil;
	}

	public int getSource() {
		return source;
	}

	public int getSub_cs() {
		return subCs;
	}

	public String getSubject() {
		return subject;
	}

	public String getTask_config() {
		return taskConfig;
	}

	public int getTask_id() {
		return taskId;
	}

	public int getTask_status() {
		return taskStatus;
	}

	public String getTr_id() {
		return trId;
	}

	public int getType() {
		return type;
	}

	public String getUri() {
		// Builds the provider row URI from id. For example, id 42 gives MESSAGES_URI followed by
		// "/42". An id of 0 or below, as in an unsaved instance, gives null.
		return id > 0 ? MessageProvider.MESSAGES_URI + "/" + id : null;
	}

	public String getUrl_view() {
		return urlView;
	}

	public int get_id() {
		return id;
	}

	public boolean isEmoji() {
		// True only for exactly 1. Any other nonzero value counts as false.
		return emoji == 1;
	}

	public boolean hasTextPart() {
		if (parts != null && parts.size() > 0) {
			for (MmsPart part : parts) {
				if (ContentTypes.isTextType(part.getCt())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isLocked() {
		return lock == 1;
	}

	public boolean isTextOnly() {
		// True only for SMS, and only when LegacyTextUtil.isEmptyText accepts data. MMS messages
		// are never text-only here.
		return msgType == MSG_TYPE_SMS && LegacyTextUtil.isEmptyText(data);
	}

	public boolean isMms() {
		return msgType == MSG_TYPE_MMS;
	}

	/**
	 * More than one ';'-separated number in phones: a message to several recipients.
	 */
	public boolean isGroup() {
		// For example, "111;222" splits into two entries, which gives true. "111;" gives one
		// entry, because String.split drops trailing empty strings.
		return phones != null && phones.split(";").length > 1;
	}

	public boolean isRead() {
		return read == 1;
	}

	public boolean isSpecial() {
		// The || operators bind tighter than ?:, so the whole disjunction decides the result.
		// Source 3 or 4 gives true, and any positive taskId gives true whatever the source is.
		return source == SOURCE_INSERTDB || source == SOURCE_MMS
				|| taskId > 0 ? true : false;
	}

	public void loadFromCursor(Cursor c, boolean isloadParts) {
		if (c != null) {
			// id is read first so that loadParts, called at the end, can stamp it onto each part.
			// Every column is looked up by name, and any missing one throws
			// IllegalArgumentException.
			id = c.getInt(c.getColumnIndexOrThrow(ID));
			cid = c.getInt(c.getColumnIndexOrThrow(CONTACT_ID));
			senderId = c.getInt(c.getColumnIndexOrThrow(SENDER_ID));
			sentDate = c.getLong(c.getColumnIndexOrThrow(SENT_DATE));
			date = c.getLong(c.getColumnIndexOrThrow(DATE));
			msgType = c.getInt(c.getColumnIndexOrThrow(MSG_TYPE));
			type = c.getInt(c.getColumnIndexOrThrow(TYPE));
			errType = c.getInt(c.getColumnIndexOrThrow(ERR_TYPE));
			data = c.getString(c.getColumnIndexOrThrow(DATA));
			subject = c.getString(c.getColumnIndexOrThrow(SUBJECT));
			subCs = c.getInt(c.getColumnIndexOrThrow(SUB_CS));
			mmsType = c.getInt(c.getColumnIndexOrThrow(MMS_TYPE));
			exp = c.getLong(c.getColumnIndexOrThrow(EXP));
			mSize = c.getLong(c.getColumnIndexOrThrow(M_SIZE));
			mType = c.getInt(c.getColumnIndexOrThrow(M_TYPE));
			mSt = c.getInt(c.getColumnIndexOrThrow(M_ST));
			slideCount = c.getInt(c.getColumnIndexOrThrow(SLIDE_COUNT));
			read = c.getInt(c.getColumnIndexOrThrow(READ));
			lock = c.getInt(c.getColumnIndexOrThrow(LOCK));
			emoji = c.getInt(c.getColumnIndexOrThrow(EMOJI));
			dRpt = c.getInt(c.getColumnIndexOrThrow(D_RPT));
			dRr = c.getInt(c.getColumnIndexOrThrow(D_RR));
			dType = c.getInt(c.getColumnIndexOrThrow(D_TYPE));
			source = c.getInt(c.getColumnIndexOrThrow(SOURCE));
			networkType = c.getInt(c.getColumnIndexOrThrow(NETWORK_TYPE));
			networkTimestamp = c.getLong(c.getColumnIndexOrThrow(NETWORK_TIMESTAMP));
			creator = c.getString(c.getColumnIndexOrThrow(CREATOR));
			hash = c.getString(c.getColumnIndexOrThrow(HASH));
			mark = c.getInt(c.getColumnIndexOrThrow(MARK));
			markLmids = c.getString(c.getColumnIndexOrThrow(MARK_LMIDS));
			urlView = c.getString(c.getColumnIndexOrThrow(URL_VIEW));
			taskId = c.getInt(c.getColumnIndexOrThrow(TASK_ID));
			taskStatus = c.getInt(c.getColumnIndexOrThrow(TASK_STATUS));
			taskConfig = c.getString(c.getColumnIndexOrThrow(TASK_CONFIG));
			parseType = c.getString(c.getColumnIndexOrThrow(PARSE_TYPE));
			parseData = c.getString(c.getColumnIndexOrThrow(PARSE_DATA));
			quote = c.getInt(c.getColumnIndexOrThrow(QUOTE));
			ctL = c.getString(c.getColumnIndexOrThrow(CTL));
			trId = c.getString(c.getColumnIndexOrThrow(TRID));
			smil = c.getString(c.getColumnIndexOrThrow(SMIL));
			// The recycle time column is loaded into timestamp.
			timestamp = c.getLong(c.getColumnIndexOrThrow(RECYCLE_TIME));
			address = c.getString(c.getColumnIndexOrThrow(ADDRESS));
			normalAddress = c.getString(c.getColumnIndexOrThrow(NORMAL_ADDRESS));
			phones = c.getString(c.getColumnIndexOrThrow(PHONES));
			name = c.getString(c.getColumnIndexOrThrow(NAME));
			names = c.getString(c.getColumnIndexOrThrow(NAMES));
			// Parts are rebuilt only for MMS rows and only when requested. Otherwise the parts
			// field keeps its previous value, which is null for a fresh instance.
			if (isloadParts && msgType == MSG_TYPE_MMS) {
				loadParts(c);
			}

		}
	}

	public void loadFrom(Message2 msg) {
		if (msg != null) {
			// Not copied: id, cid, senderId, hash, names, markLmids, taskId, taskStatus,
			// taskConfig and the timestamp. Those fields keep whatever values the instance already
			// held.
			sentDate = msg.getSent_date();
			date = msg.getDate();
			msgType = msg.getMsg_type();
			type = msg.getType();
			errType = msg.getErr_type();
			data = msg.getData();
			subject = msg.getSubject();
			subCs = msg.getSub_cs();
			mmsType = msg.getMms_type();
			exp = msg.getExp();
			mSize = msg.getM_size();
			mType = msg.getM_type();
			mSt = msg.getM_st();
			slideCount = msg.getSlide_count();
			read = msg.getRead();
			lock = msg.getLock();
			emoji = msg.getEmoji();
			dRpt = msg.getD_rpt();
			dRr = msg.getD_rr();
			dType = msg.getD_type();
			source = msg.getSource();
			networkType = msg.getNetwork_type();
			networkTimestamp = msg.getNetwork_timestamp();
			creator = msg.getCreator();
			mark = msg.getMark();
			urlView = msg.getUrl_view();
			parseType = msg.getParse_type();
			parseData = msg.getParse_data();
			quote = msg.getQuote();
			ctL = msg.getCt_l();
			trId = msg.getTr_id();
			smil = msg.getSmil();

			address = msg.getAddress();
			normalAddress = msg.getNormal_address();
			displayAddress = msg.getDisplay_address();
			phones = msg.getPhones();
			name = msg.getName();

			// The source parts use the message package's MmsPart type, so each one is converted
			// through this package's MmsPart copy constructor. A null or empty source list leaves
			// this.parts unchanged.
			List<com.velrodex.sms.message.MmsPart> parts = msg.getParts();
			if (parts != null && parts.size() > 0) {
				// A fresh list replaces any earlier one rather than being appended to.
				this.parts = new ArrayList<MmsPart>();
				for (com.velrodex.sms.message.MmsPart part : parts) {
					MmsPart rPart = new MmsPart(part);
					this.parts.add(rPart);
				}
			}
		}
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setAddresses(List<InterceptNumber> addresses) {
		this.addresses = addresses;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCt_l(String ctL) {
		this.ctL = ctL;
	}

	public void setD_rpt(int dRpt) {
		this.dRpt = dRpt;
	}

	public void setD_rr(int dRr) {
		this.dRr = dRr;
	}

	public void setD_type(int dType) {
		this.dType = dType;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDisplay_address(String displayAddress) {
		this.displayAddress = displayAddress;
	}

	public void setEmoji(int emoji) {
		this.emoji = emoji;
	}

	public void setErr_type(int errType) {
		this.errType = errType;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setLock(int lock) {
		this.lock = lock;
	}

	public void setM_id(String mId) {
		this.mId = mId;
	}

	public void setM_size(long mSize) {
		this.mSize = mSize;
	}

	public void setM_st(int mSt) {
		this.mSt = mSt;
	}

	public void setM_type(int mType) {
		this.mType = mType;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setMark_lmids(String markLmids) {
		this.markLmids = markLmids;
	}

	public void setMms_type(int mmsType) {
		this.mmsType = mmsType;
	}

	public void setMsg_type(int msgType) {
		this.msgType = msgType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public void setNetwork_timestamp(long networkTimestamp) {
		this.networkTimestamp = networkTimestamp;
	}

	public void setNetwork_type(int networkType) {
		this.networkType = networkType;
	}

	public void setNormal_address(String normalAddress) {
		this.normalAddress = normalAddress;
	}

	public void setParse_data(String parseData) {
		this.parseData = parseData;
	}

	public void setParse_type(String parseType) {
		this.parseType = parseType;
	}

	/**
	 * Stores the given list reference itself, so later changes made by the caller show up in
	 * getParts and getMmsText.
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

	public void setSender_id(int senderId) {
		this.senderId = senderId;
	}

	public void setSent_date(long sentDate) {
		this.sentDate = sentDate;
	}

	public void setSlide_count(int slideCount) {
		this.slideCount = slideCount;
	}

	public void setSmil(String smil) {
		this.smil = smil;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setSub_cs(int subCs) {
		this.subCs = subCs;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTask_config(String taskConfig) {
		this.taskConfig = taskConfig;
	}

	public void setTask_id(int taskId) {
		this.taskId = taskId;
	}

	public void setTask_status(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setTr_id(String trId) {
		this.trId = trId;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Affects only toString. getUri derives its value from id instead.
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUrl_view(String urlView) {
		this.urlView = urlView;
	}

	public void set_id(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Appends the field summary to the superclass string, joined with "->". addresses and uri
		// are shown here although getContentValues never writes them.
		String base = super.toString();
		String detail = "RecycleMessage{_id=" + id + ", cid=" + cid + ", sender_id=" + senderId + ", date=" + date
				+ ", msg_type=" + msgType + ", type=" + type + ", data='" + data + "', read=" + read + ", addrs="
				+ addresses + ", address='" + address + "', normal_address='" + normalAddress
				+ "', display_address='" + displayAddress + "', name='" + name + "', names='" + names
				+ "', phones='" + phones + "', creator='" + creator + "', uri='" + uri + "'}";
		return base + "->" + detail;
	}

}
