/*
 * Holds one MMS part: content type and charset, content id and location, text, display settings
 * (show, view, width, height, duration, layout, page and the emoji flag), store id, data and uri.
 * It is filled from the current row of a Cursor keyed by the static column names, copied from a
 * com.velrodex.sms.message.MmsPart, or set field by field. getContentValues turns it back into
 * ContentValues for writing. The column-name strings are produced by hcautz.convertString when the
 * class loads.
 */
package com.velrodex.sms.message2;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.message.MessageHelper;

/*
 * 本文件代码主要是用于彩信的封装
 */

public class MmsPart extends MessageHelper {

	public static final String TEXT_PLAIN = "text/plain";
	public static final String TEXT_HTML = "text/html";
	public static final String TEXT_VCARD = "text/x-vCard";
	public static final String IMAGE_JPEG = "image/jpeg";
	public static final String IMAGE_GIF = "image/gif";
	public static final String IMAGE_PNG = "image/png";
	public static final String AUDIO_MPEG = "audio/mpeg";
	public static final String APPLICATION_OGG = "application/ogg";
	public static final String APPLICATION_SMIL = "application/smil";
	public static final String AUDIO_OGG = "audio/ogg";
	public static final int KIND_TEXT = 0;
	public static final int KIND_MEDIA = 1;

	/**
	 * Static and non-final like the other column names. The Cursor constructor and
	 * getContentValues read them at call time, so a reassignment changes both reads and writes.
	 */
	public static String COL_ROW_ID = hcautz.getInstance()
			.convertString("990AA75244586969");

	public static String COL_STORE_ID = hcautz.getInstance()
			.convertString("33D5F461F305389A");
	public static String COL_CONTENT_TYPE = hcautz.getInstance()
			.convertString("AB0ECE90BFE9FEB1");
	public static String COL_CHSET = hcautz.getInstance()
			.convertString("A850466BBA25FAB8");
	public static String COL_CID = hcautz.getInstance().convertString(
			"CC02B095EFEE1FB5");
	public static String COL_CONTENT_LOCATION = hcautz.getInstance()
			.convertString("8001134D63A61DDC");
	public static String COL_SHOW = hcautz.getInstance().convertString(
			"80E1028F9CF96747");
	public static String COL_VIEW = hcautz.getInstance().convertString(
			"29C77A4FCE448B94");
	public static String COL_WIDTH = hcautz.getInstance().convertString(
			"F922322A600873AC");
	public static String COL_HEIGHT = hcautz.getInstance().convertString(
			"F1912B0DB00282CD");
	public static String COL_DUR = hcautz.getInstance().convertString(
			"2335C19FB3690395");
	public static String COL_LAYOUT = hcautz.getInstance().convertString(
			"A70345FD6A06D023");
	public static String COL_PAGE = hcautz.getInstance().convertString(
			"DC8597CE73DF9FD2");
	public static String COL_TEXT = hcautz.getInstance().convertString(
			"A89B20F6A4ECFA26");
	public static String COL_EMOJI = hcautz.getInstance().convertString(
			"F10E94F8B0A00409");
	public static String COL_EXTRA = hcautz.getInstance().convertString(
			"A7B6B5B614445302");
	public static String COL_DATA = hcautz.getInstance().convertString(
			"FD6A632149FA9681");

	private int rowId;
	private String name;
	private int seq;
	private String contentType;
	private String fileName;
	private String contentDisposition;
	private String contentId;
	private String contentLocation;
	/**
	 * cttStart, cttType, fileName, contentDisposition, name and seq are set only through setters.
	 * No constructor fills them, and getContentValues does not write them.
	 */
	private Integer cttStart;
	private String cttType;
	/**
	 * Boxed, so it can be null. Only the default constructor, setChset or the copy constructor can
	 * leave it null, and getContentValues then stores a null value.
	 */
	private Integer charset;
	private String uri;
	private int storeId;
	private String data;

	private String text;
	private int emoji;
	private String layout;
	private int show;
	/**
	 * Stays -1 until a Cursor row, a source part or a setter supplies a size; a null Cursor or a
	 * null source part leaves it at -1.
	 */
	private int height = -1;
	private int dur;

	private String view;

	private int page;

	/**
	 * Same -1 default as height.
	 */
	private int width = -1;

	public MmsPart() {
		super();
	}

	public MmsPart(Cursor cursor) {
		// A null cursor leaves all fields at their defaults, with width and height at -1.
		// Otherwise the constructor reads the current row, and any absent column throws
		// IllegalArgumentException. uri is not read, so it stays null.
		if (cursor != null) {

			rowId = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ROW_ID));
			storeId = cursor.getInt(cursor.getColumnIndexOrThrow(COL_STORE_ID));
			contentType = cursor.getString(cursor
					.getColumnIndexOrThrow(COL_CONTENT_TYPE));
			// getInt is boxed into the Integer field, so a part read from a Cursor always has a
			// non-null charset.
			charset = cursor.getInt(cursor.getColumnIndexOrThrow(COL_CHSET));
			contentId = cursor.getString(cursor.getColumnIndexOrThrow(COL_CID));
			contentLocation = cursor.getString(cursor
					.getColumnIndexOrThrow(COL_CONTENT_LOCATION));
			text = cursor.getString(cursor.getColumnIndexOrThrow(COL_TEXT));
			show = cursor.getInt(cursor.getColumnIndexOrThrow(COL_SHOW));
			emoji = cursor.getInt(cursor.getColumnIndexOrThrow(COL_EMOJI));
			view = cursor.getString(cursor.getColumnIndexOrThrow(COL_VIEW));
			width = cursor.getInt(cursor.getColumnIndexOrThrow(COL_WIDTH));
			height = cursor.getInt(cursor.getColumnIndexOrThrow(COL_HEIGHT));
			dur = cursor.getInt(cursor.getColumnIndexOrThrow(COL_DUR));
			layout = cursor.getString(cursor.getColumnIndexOrThrow(COL_LAYOUT));
			page = cursor.getInt(cursor.getColumnIndexOrThrow(COL_PAGE));
			data = cursor.getString(cursor.getColumnIndexOrThrow(COL_DATA));
		}
	}

	public MmsPart(com.velrodex.sms.message.MmsPart part) {
		// Copies the display and content fields from the other part class, including uri, but not
		// rowId, storeId or data, which keep their defaults of 0, 0 and null. A null part leaves
		// width and height at -1.
		if (part != null) {
			contentType = part.getCt();
			charset = part.getChset();
			contentId = part.getCid();
			contentLocation = part.getCl();
			text = part.getText();
			show = part.getShow();
			emoji = part.getEmoji();
			view = part.getView();
			width = part.getWidth();
			height = part.getHeigth();
			dur = part.getDur();
			layout = part.getLayout();
			page = part.getPage();
			uri = part.getUri();
		}
	}

	public int getStoreId() {
		return storeId;
	}

	public String getUri() {
		return uri;
	}

	public boolean isEmoji() {
		// Only exactly 1 counts, so an emoji value of 2 returns false.
		return emoji == 1;
	}

	public String getCd() {
		return contentDisposition;
	}

	public Integer getChset() {
		return charset;
	}

	public String getCid() {
		return contentId;
	}

	public String getCl() {
		return contentLocation;
	}

	public ContentValues getContentValues() {
		// Writes fifteen columns. rowId is left out, as are uri, name, seq, fileName,
		// contentDisposition and the ctt fields, so a part read back through these columns has
		// those at their defaults.
		ContentValues values = new ContentValues();
		values.put(COL_STORE_ID, storeId);
		values.put(COL_CONTENT_TYPE, contentType);
		values.put(COL_CHSET, charset);
		values.put(COL_CID, contentId);
		values.put(COL_CONTENT_LOCATION, contentLocation);
		values.put(COL_SHOW, show);
		values.put(COL_VIEW, view);
		values.put(COL_WIDTH, width);
		values.put(COL_HEIGHT, height);
		values.put(COL_DUR, dur);
		values.put(COL_LAYOUT, layout);
		values.put(COL_PAGE, page);
		values.put(COL_TEXT, text);
		values.put(COL_EMOJI, emoji);
		values.put(COL_DATA, data);
		return values;
	}

	public String getCt() {
		return contentType;
	}

	public Integer getCtt_s() {
		return cttStart;
	}

	public String getCtt_t() {
		return cttType;
	}

	public String getData() {
		return data;
	}

	public int getDur() {
		return dur;
	}

	public int getEmoji() {
		return emoji;
	}

	public String getFn() {
		return fileName;
	}

	public int getHeigth() {
		return height;
	}

	public String getLayout() {
		return layout;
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

	public String getView() {
		return view;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Returns rowId, read from COL_ROW_ID or set by set_id; it is 0 otherwise.
	 */
	public int get_id() {
		return rowId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setCd(String cd) {
		this.contentDisposition = cd;
	}

	public void setChset(Integer chset) {
		this.charset = chset;
	}

	public void setCid(String cid) {
		this.contentId = cid;
	}

	public void setCl(String cl) {
		this.contentLocation = cl;
	}

	public void setCt(String ct) {
		this.contentType = ct;
	}

	public void setCtt_s(Integer ctt_s) {
		this.cttStart = ctt_s;
	}

	public void setCtt_t(String ctt_t) {
		this.cttType = ctt_t;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDur(int dur) {
		this.dur = dur;
	}

	public void setEmoji(int emoji) {
		this.emoji = emoji;
	}

	public void setFn(String fn) {
		this.fileName = fn;
	}

	public void setHeigth(int height) {
		this.height = height;
	}

	public void setLayout(String layout) {
		this.layout = layout;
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

	public void setView(String view) {
		this.view = view;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void set_id(int _id) {
		this.rowId = _id;
	}

}
