/*
 * Holds one message part as a Serializable row object that moves between a database cursor and
 * ContentValues. Fifteen fields round-trip through ContactColumns keys, while _id is read from
 * BaseColumns.idColumn but never written back. The other nine fields, ctt_t, name, cd, chset,
 * _data, ctt_s, fn, seq and action, are set only through setters. Java serialization keeps those
 * nine, but the database does not. The CT_ constants are content type strings, and the SHOW_
 * constants are the two codes named for show.
 */
package com.velrodex.sms.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.annotation.KM;
import com.velrodex.sms.database2.MessageDatabaseHelper2.BaseColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ContactColumns;

import java.io.Serializable;

/**
 * Row holder for one message part. The Cursor constructor and getContentValues map the same fields
 * to the same ContactColumns keys. A field added to one must be added to the other, or it will not
 * survive a save and reload.
 */
@KM
public class MmsPart extends MessageHelper implements Serializable {

	/**
	 * These strings are matched by exact value in Java. Both application/ogg and audio/ogg are
	 * listed for Ogg audio, and the x-vCard and x-vCalendar entries keep their mixed case, which
	 * String.equals treats as different from lower-case forms.
	 */
	public static final String		CT_SMIL				= "application/smil";
	public static final String		CT_TEXT_PLAIN		= "text/plain";
	public static final String		CT_TEXT_HTML		= "text/html";
	public static final String		CT_IMAGE_JPG		= "image/jpeg";
	public static final String		CT_IMAGE_GIF		= "image/gif";
	public static final String		CT_IMAGE_PNG		= "image/png";
	public static final String		CT_AUDIO_MPEG		= "audio/mpeg";
	public static final String		CT_AUDIO_AMR		= "audio/amr";
	public static final String		CT_AUDIO_OGG		= "application/ogg";
	public static final String		CT_AUDIO_TYPE_OGG	= "audio/ogg";
	public static final String		CT_TEXT_VCARD		= "text/x-vCard";
	public static final String		CT_TEXT_CALENDAR	= "text/calendar";
	public static final String		CT_TEXT_VCALENDAR	= "text/x-vCalendar";

	/**
	 * Codes for show, which is read with getInt and put as an int, so other numbers pass through
	 * unchanged.
	 */
	public static final int			SHOW_YES			= 1;
	public static final int			SHOW_NO				= 0;

	private String					ctt_t;
	private String					name;
	private String					uri;
	private String					cd;
	/**
	 * chset and ctt_s are Integer rather than int, so they can be null, which is also their value
	 * until a setter runs.
	 */
	private Integer					chset;
	private String					_data;
	private int						_id;
	private Integer					ctt_s;
	private String					ct;
	/**
	 * width and heigth start at -1 when the object is built without a cursor, a value no real size
	 * takes. The Cursor constructor replaces both with the stored numbers.
	 */
	private int						width				= -1;
	private int						heigth				= -1;
	private String					text;
	private String					layout;
	/**
	 * Read with getLong and put as a long, so values above Integer.MAX_VALUE survive the round
	 * trip.
	 */
	private long					mid;
	private String					fn;

	private int						seq;

	private int						dur;

	private int						lpid;
	private String					cid;
	private String					cl;
	private int						show;
	private int						emoji;

	private String					view;

	private int						page;

	/**
	 * Never read from or written to the database, so a part loaded from a cursor starts with
	 * action 0.
	 */
	private int						action;

	public MmsPart() {
		super();
	}

	/**
	 * Copies the row at the cursor's current position. A null cursor leaves the defaults,
	 * including -1 for width and heigth. If any of the sixteen columns is missing from the
	 * projection, getColumnIndexOrThrow throws. The reads come in a different order from the puts
	 * in getContentValues, which does not matter because each column is found by name.
	 */
	public MmsPart(Cursor cursor) {
		super();
		if (cursor != null) {
			this._id = cursor.getInt(cursor
					.getColumnIndexOrThrow(BaseColumns.idColumn));
			this.lpid = cursor.getInt(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_NAME));
			this.mid = cursor.getLong(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_NUMBER));
			this.ct = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_EMAIL));
			this.cid = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_ID));
			this.cl = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_LABEL));
			this.text = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_LOOKUP));
			this.show = cursor.getInt(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_PHOTO));
			this.emoji = cursor.getInt(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_SYNC));
			this.uri = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_KEY));
			this.view = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_ORG));
			this.width = cursor.getInt(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_TITLE));
			this.heigth = cursor.getInt(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_NOTE));
			this.dur = cursor.getInt(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_GROUP));
			this.layout = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_STAR));
			this.page = cursor.getInt(cursor
					.getColumnIndexOrThrow(ContactColumns.CONTACT_URI));
		}
	}

	/**
	 * True only when the stored emoji value is exactly 1; getEmoji returns the raw number.
	 */
	public boolean isEmoji() {
		return emoji == 1;
	}

	public int getAction() {
		return action;
	}

	public String getCd() {
		return cd;
	}

	public Integer getChset() {
		return chset;
	}

	public String getCid() {
		return cid;
	}

	public String getCl() {
		return cl;
	}

	/**
	 * Fills fifteen keys in a new ContentValues, leaving out _id and every field the Cursor
	 * constructor does not read. For example, two parts that differ only in seq or name produce
	 * identical values.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(ContactColumns.CONTACT_NAME, this.lpid);
		values.put(ContactColumns.CONTACT_NUMBER, this.mid);
		values.put(ContactColumns.CONTACT_EMAIL, this.ct);
		values.put(ContactColumns.CONTACT_ID, this.cid);
		values.put(ContactColumns.CONTACT_LABEL, this.cl);
		values.put(ContactColumns.CONTACT_PHOTO, this.show);
		values.put(ContactColumns.CONTACT_ORG, this.view);
		values.put(ContactColumns.CONTACT_TITLE, this.width);
		values.put(ContactColumns.CONTACT_NOTE, this.heigth);
		values.put(ContactColumns.CONTACT_GROUP, this.dur);
		values.put(ContactColumns.CONTACT_STAR, this.layout);
		values.put(ContactColumns.CONTACT_URI, this.page);
		values.put(ContactColumns.CONTACT_LOOKUP, this.text);
		values.put(ContactColumns.CONTACT_SYNC, this.emoji);
		values.put(ContactColumns.CONTACT_KEY, this.uri);
		return values;
	}

	public String getCt() {
		return ct;
	}

	public Integer getCtt_s() {
		return ctt_s;
	}

	public String getCtt_t() {
		return ctt_t;
	}

	public int getDur() {
		return dur;
	}

	public int getEmoji() {
		return emoji;
	}

	public String getFn() {
		return fn;
	}

	public int getHeigth() {
		return heigth;
	}

	public String getLayout() {
		return layout;
	}

	public int getLpid() {
		return lpid;
	}

	public long getMid() {
		return mid;
	}

	public String getName() {
		return name;
	}

	public int getPage() {
		return page;
	}

	public int getSeq() {
		return seq;
	}

	public int getShow() {
		return show;
	}

	public String getText() {
		return text;
	}

	public String getUri() {
		return uri;
	}

	public String getView() {
		return view;
	}

	/**
	 * Returns -1 until a setter or the Cursor constructor assigns a width; getHeigth behaves the
	 * same way.
	 */
	public int getWidth() {
		return width;
	}

	public String get_data() {
		return _data;
	}

	public int get_id() {
		return _id;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public void setChset(Integer chset) {
		this.chset = chset;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCl(String cl) {
		this.cl = cl;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public void setCtt_s(Integer ctt_s) {
		this.ctt_s = ctt_s;
	}

	public void setCtt_t(String ctt_t) {
		this.ctt_t = ctt_t;
	}

	public void setDur(int dur) {
		this.dur = dur;
	}

	public void setEmoji(int emoji) {
		this.emoji = emoji;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public void setHeigth(int heigth) {
		this.heigth = heigth;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public void setLpid(int lpid) {
		this.lpid = lpid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setView(String view) {
		this.view = view;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void set_data(String _data) {
		this._data = _data;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
