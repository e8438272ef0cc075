/*
 * Stages pending messages into a backup SQLite database in size-limited chunks, then packs the
 * staged files into per-account zip archives. preparePboxMessage queries the privacy provider's
 * conversation and message diffs and copies the rows into pbox_conver, pbox_msg and pbox_part,
 * copying part files into the staging directory. preparePublicMessage writes given message objects
 * into sms_msg, sms_part and sms_addr. Both keep a read position on the instance, and for pbox
 * messages an open cursor, so a chunk that reaches MAX_PART_BYTES returns STATUS_PARTIAL and the
 * next call on the same instance resumes there. doBackupToZip then zips the staging directory,
 * deletes it and records the zip name and pbox id in AppPrefs for restore.
 */
package com.velrodex.sms.restore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.conversation.MmsPart;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.MessageHelper;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.TransferInfo;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.privacy.ZipUtil;
import com.velrodex.sms.reflect.ConversationReflect;
import com.velrodex.sms.reflect.MessageReflect;
import com.velrodex.sms.reflect.PartValues;
import com.velrodex.sms.remote.DiffSyncManager;
import com.velrodex.sms.remote.SystemMessageStore;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BackUpDataSubcontractUtil {
	private static final String TAG = "BackUpDataSubcontractUtil";

	/**
	 * Return value of the prepare methods: status holds a STATUS_ constant, data a method-specific
	 * value (the highest pbox message id, or the running byte total from insertPboxParts), size
	 * the part bytes counted, and hasPublicMessage is set once a MessageReflect record was
	 * written.
	 */
	public class Result {
		private int status;
		private Object data;
		private long size;
		private boolean flag;
		private boolean hasPublicMessage;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public long getSize() {
			return size;
		}

		public int getStatus() {
			return status;
		}

		public Object getData() {
			return data;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setData(Object data) {
			this.data = data;
		}

		public Result() {

		}

		public Result(int status, Object data) {
			this.status = status;
			this.data = data;
		}

		public boolean hasPublicMessage() {
			return hasPublicMessage;
		}

		public void setPublicMessage(boolean hasPublicMessage) {
			this.hasPublicMessage = hasPublicMessage;
		}


	}

	/**
	 * 80 MiB, i.e. 83,886,080 bytes; once the part bytes counted in one call reach this, the chunk
	 * ends with STATUS_PARTIAL, or STATUS_DONE when no rows remain.
	 */
	public static final long MAX_PART_BYTES = 1024 * 1024 * 80;
	/**
	 * PARTIAL means rows remain and the same instance must be called again; DONE means the limit
	 * was reached on the last row; OK and ERROR make the prepare methods reset position and close
	 * the cursor.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_PARTIAL = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_ERROR = -1;

	/**
	 * Pbox message cursor and index of the next row to process; both survive between calls so a
	 * chunked run can resume, and resetCursor clears them.
	 */
	private Cursor cursor;
	private int position = 0;
	private Context context;
	/**
	 * Highest pbox message _id seen by this instance; resetCursor does not clear it, so it keeps
	 * its value across chunks.
	 */
	private long maxPboxId;
	/**
	 * Delimiters of the concatenated per-part columns read by readMmsParts; splitQuoted compares
	 * characters against QUOTE_CHAR.
	 */
	public static final char SEPARATOR_CHAR = '|';
	public static final Character QUOTE_CHAR = '\'';

	public BackUpDataSubcontractUtil(Context context) {
		this.context = context;
	}

	/**
	 * Per-device base path: the cached device id followed by a fixed suffix resolved at run time
	 * through convertString.
	 */
	public static final String getBackupDir() {

		return CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FFC19CEF97FC604D7CFBFDBC39B67A212C3BBEDD3532636CC1A4801163017E");
	}

	public static final String getZipRootDir() {

		return CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FF4A9CEF97FC604D7CFBFDBC39B67A212C3BBEDD3532637EB2AA53F263E677");
	}

	/**
	 * Adds an empty string when nothing was collected, so field positions stay aligned with the
	 * other part column arrays.
	 */
	private void addBuilderToList(ArrayList<String> items, StringBuilder builder) {
		if (builder.length() > 0) {
			items.add(builder.toString());
		} else {
			items.add("");
		}
	}

	/**
	 * Returns true only when a non-empty path names an existing file and the delete succeeds.
	 */
	public static boolean deleteFile(String backupFileName) {
		if (TextUtils.isEmpty(backupFileName)) {
			return false;
		}
		File file = new File(backupFileName);
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * Zips every entry of the staging directory into the zip named for position, unless that zip
	 * already exists, then deletes the staging directory in both cases. selectAll stores the zip
	 * name as the diff table key; a positive pboxId is mapped to the zip name through savePboxId.
	 * Returns false if the staging directory is missing or any step throws.
	 */
	public static boolean doBackupToZip(int position, boolean selectAll, long pboxId) {
		try {
			String sourceDir = getBackupSourceDir();
			String zipName = getBackupZipName(position);
			String zipFilePath = getBackupZipDir() + "/" + zipName;
			File sourceDirF = new File(sourceDir);
			File zipFile = new File(zipFilePath);
			if (!sourceDirF.exists()) {
				AppLog.logEverywhere(TAG, "doBuckupDataForZip NO source file");
				return false;
			}
			// An existing zip is left untouched, so repeating a call for the same position does
			// not rewrite it.
			if (!zipFile.exists()) {
				String[] files = new File(sourceDir).list();
				ZipUtil.zipFiles(sourceDir + "/", files, zipFilePath);
			}
			CommonUtils.deleteDirectory(sourceDir);
			if (selectAll) {
				setBackupZipName(zipName);
			}
			if (pboxId > 0) {
				AppLog.logEverywhere(TAG, "doBuckupDataForZip save pboxId,zipName: " + zipName + " pboxId: " + pboxId
						+ " pboxSaveResult: " + savePboxId(zipName, pboxId));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logEverywhere(TAG, "doBuckupDataForZip error: " + AppUtils.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * Always clears the public diff flag and the last pbox id; only when last is true does it also
	 * drop the stored zip-name key and the zip-to-pbox-id JSON table.
	 */
	public static void resetBackupState(boolean last) {
		if (last) {
			AppPrefs.setDiffTableKey(null);
			AppPrefs.setBackupPboxDiffTable(null);
		}
		AppPrefs.setPublicDiffEnable(false);
		AppPrefs.setBackupPboxId(-1L);
	}

	public static String getBackupSourceDir() {

		return getBackupDir() + "backup-" + AppPrefs.getAccountName2(MmsApp.getAppContext());
	}

	public static String getBackupZipDir() {

		return getZipRootDir() + "backup-" + AppPrefs.getAccountName2(MmsApp.getAppContext());
	}

	/**
	 * Parses the JSON object kept in prefs into a map of zip name to pbox id; non-numeric values
	 * become 0 through optLong, and a parse failure returns whatever entries were read before it.
	 */
	public static Map<String, Long> getLocalPboxIds() {
		Map<String, Long> temp = new HashMap<String, Long>();
		try {
			String data = AppPrefs.getBackupPboxDiffTable();
			if (TextUtils.isEmpty(data)) {
				AppLog.logMessage(TAG, "getLocalPboxIds data null!");
				return temp;
			}
			JSONObject json = new JSONObject(data);
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				String key = it.next();
				long value = json.optLong(key);
				temp.put(key, value);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	public static long getLastBackupId() {

		return AppPrefs.getBackupPboxId();
	}

	public static boolean isBackupEnabled() {
		return AppPrefs.isPublicDiffEnabled();
	}

	/**
	 * Enables public diff only when the stored public diff key equals zipName, and restores the
	 * saved pbox id for that zip when one is recorded.
	 */
	public static void restorePboxState(String zipName) {
		String key = AppPrefs.getPublicDiffTable();
		if (TextUtils.equals(key, zipName)) {
			AppPrefs.setPublicDiffEnable(TextUtils.equals(key, zipName));
		}
		Map<String, Long> pboxIds = getLocalPboxIds();
		if (pboxIds.containsKey(zipName)) {
			if (pboxIds.get(zipName) != null) {
				AppPrefs.setBackupPboxId(pboxIds.get(zipName));
			}
		}
	}

	public static void saveLocalPboxIds(String pboxIds) {
		AppPrefs.setBackupPboxDiffTable(pboxIds);
	}

	/**
	 * Reads the stored JSON table or starts an empty one, sets zipName to pboxId (replacing an
	 * earlier entry of the same name) and writes it back; returns false if parsing or writing
	 * throws.
	 */
	public static boolean savePboxId(String zipName, long pboxId) {
		boolean result = false;
		try {
			String data = AppPrefs.getBackupPboxDiffTable();
			JSONObject json = null;
			if (TextUtils.isEmpty(data)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(data);
			}
			json.put(zipName, pboxId);
			saveLocalPboxIds(json.toString());
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pads position to three digits: 7 gives "backup-" + account + "007.zip", 42 gives "042", 123
	 * stays "123"; values over 999 are written in full.
	 */
	public static String getBackupZipName(int position) {
		String paddedPosition = "";
		if (position < 10) {
			paddedPosition = "00" + position;
		} else if (position < 100) {
			paddedPosition = "0" + position;
		} else {
			paddedPosition = "" + position;
		}
		return "backup-" + AppPrefs.getAccountName2(MmsApp.getAppContext()) + "" + paddedPosition + ".zip";
	}

	public static void setBackupZipName(String zipName) {
		AppPrefs.setDiffTableKey(zipName);
	}

	/**
	 * Copies every conversation row into pbox_conver, mapping _id to lid, sid to cid and
	 * phonenumber to pn. A null or empty cursor still yields true; an exception yields false, and
	 * rows inserted before it stay.
	 */
	private boolean insertPboxConversation(Cursor cursor, SQLiteDatabase db) {
		boolean result = false;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						ContentValues values = new ContentValues();
						cursor.getString(cursor.getColumnIndex("_id"));
						values.put("lid", cursor.getString(cursor.getColumnIndex("_id")));
						values.put("cid", cursor.getString(cursor.getColumnIndex("sid")));
						values.put("pn", cursor.getString(cursor.getColumnIndex("phonenumber")));
						values.put("action", cursor.getString(cursor.getColumnIndex("action")));
						db.insert("pbox_conver", null, values);
					} while (cursor.moveToNext());
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logEverywhere(TAG, "insertPboxConversation e: " + AppUtils.getStackTraceString(e));
			return false;
		}
		return result;
	}

	/**
	 * Starts at the instance's position and copies each message row into pbox_msg, advancing
	 * position per row. Rows with messagetype 1 also get their parts stored, adding copied file
	 * sizes to size. When that total reaches the limit the loop stops after the current message.
	 * The returned data is maxPboxId, also saved through LocalActionControl when positive.
	 */
	private Result insertPboxMessages(Cursor cursor, SQLiteDatabase db,
									  long size) {
		int status = STATUS_OK;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToPosition(position)) {
					do {
						ContentValues values = new ContentValues();
						values.put("lid",
								cursor.getString(cursor.getColumnIndex("_id")));
						values.put("mid",
								cursor.getString(cursor.getColumnIndex("sid")));
						values.put("cid",
								cursor.getString(cursor.getColumnIndex("cid")));
						values.put("pn",
								cursor.getString(cursor.getColumnIndex("pn")));
						int mid = cursor.getInt(cursor
								.getColumnIndex("messagetype"));
						values.put("msgtype", mid);
						values.put("type",
								cursor.getString(cursor.getColumnIndex("type")));
						values.put("read",
								cursor.getString(cursor.getColumnIndex("read")));
						values.put("subject",
								cursor.getString(cursor.getColumnIndex("subject")));
						values.put("data",
								cursor.getString(cursor.getColumnIndex("data")));
						values.put("sub_cs",
								cursor.getString(cursor.getColumnIndex("sub_cs")));
						values.put("m_type",
								cursor.getString(cursor.getColumnIndex("m_type")));
						// mms_type is filled from the same type column as type.
						values.put("mms_type",
								cursor.getString(cursor.getColumnIndex("type")));
						values.put(
								"network_type",
								cursor.getString(cursor
										.getColumnIndex("network_type")));
						long id = cursor.getLong(cursor.getColumnIndex("_id"));
						AppLog.logInfo(TAG, "pbox differ id=" + id);
						if (maxPboxId < id) {
							maxPboxId = id;
						}
						long timestamp = cursor.getLong(cursor
								.getColumnIndex("timestamp"));
						// The timestamp is stored as its decimal string in the date column.
						values.put("date", "" + timestamp);
						values.put("locked",
								cursor.getString(cursor.getColumnIndex("locked")));
						values.put("status",
								cursor.getString(cursor.getColumnIndex("status")));
						values.put("hash",
								cursor.getString(cursor.getColumnIndex("hash")));
						values.put("action", cursor.getString(cursor.getColumnIndex("action")));
						values.put("modified", cursor.getString(cursor.getColumnIndex("modified")));
						db.insert("pbox_msg", null, values);
						// messagetype 1 marks rows whose parts are flattened into the p_* columns;
						// when readMmsParts returns null this is only logged and the message row
						// stays without parts.
						if (mid == 1) {

							List<MmsPart> mparts = readMmsParts(cursor);
							if (mparts == null) {
								AppLog.logEverywhere(TAG, " insertPboxMessage mmsMsg parts is null");
							} else {
								Result result = insertPboxParts(mparts, db, size);
								status = result.getStatus();
								size = (Long) result.getData();
							}
						}
						// Position advances before the limit check, so a resumed call starts at
						// the following row rather than repeating this one.
						position++;
						if (status == STATUS_PARTIAL) {
							// moveToNext both tests for a remaining row and moves the cursor; a
							// resumed call repositions with moveToPosition(position), so no row is
							// skipped.
							if (!cursor.moveToNext()) {
								status = STATUS_DONE;
							}
							break;
						}

					} while (cursor.moveToNext());
					if (maxPboxId > 0) {
						LocalActionControl.savePboxMaxId(maxPboxId);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			status = STATUS_ERROR;
			AppLog.logEverywhere(TAG, "insertPboxMessage e: " + AppUtils.getStackTraceString(e));
		}
		return new Result(status, maxPboxId);
	}

	/**
	 * Inserts each part into pbox_part; for a data path containing the marker substring (compared
	 * in upper case) the file is copied into the staging pbox/parts directory and its length added
	 * to the total. The limit is compared only after the loop, so one message's parts are never
	 * split across chunks: 79 MiB carried in plus a 2 MiB part gives 81 MiB and STATUS_PARTIAL. On
	 * error data holds the incoming size.
	 */
	private Result insertPboxParts(List<MmsPart> parts, SQLiteDatabase db,
								   long size) {
		int status;
		try {
			long total = size;
			for (MmsPart part : parts) {
				ContentValues values = new ContentValues();
				values.put("_id", part.getPartId());
				values.put("mid", part.getMid());
				values.put("seq", part.getSeq());
				values.put("ct", part.getContentType());
				values.put("name", part.getName());
				values.put("chset", part.getCharset());
				values.put("cd", part.getContentDisposition());
				values.put("fn", part.getFileName());
				values.put("cid", part.getContentId());
				values.put("cl", part.getContentLocation());
				values.put("ctt_s", part.getCttS());
				values.put("ctt_t", part.getCttT());
				values.put("text", part.getText());
				String partUrl = part.getDataPath();
				if (!StringUtil.isEmpty(partUrl)
						&& partUrl.toUpperCase().indexOf(hcautz.getInstance().convertString("6E0334A29FCC5520")) >= 0) {
					// The substring keeps the leading slash, so "/dir/a.jpg" is stored as
					// "/a.jpg".
					values.put("_data", partUrl.substring(partUrl.lastIndexOf("/")));
				} else {
					values.put("_data", partUrl);
				}
				long id = db.insert("pbox_part", null, values);
				// The file is copied and counted only when the row insert returned a positive id.
				if (id > 0) {
					if (!StringUtil.isEmpty(partUrl)
							&& partUrl.toUpperCase().indexOf(hcautz.getInstance().convertString("6E0334A29FCC5520")) >= 0) {
						String fileName = partUrl.substring(partUrl.lastIndexOf("/") + 1);
						String backDestPath = getBackupSourceDir() + "/pbox/parts/" + fileName;
						File src = new File(partUrl);
						File dst = new File(backDestPath);
						FileUtils.copyFile(src, dst);
						total += src.length();
					}
				}

			}
			// the size limit is checked only once all parts of the message are copied
			status = total >= MAX_PART_BYTES ? STATUS_PARTIAL : STATUS_OK;
			size = total;

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logEverywhere(TAG, "insertPboxParts e: " + AppUtils.getStackTraceString(e));
			status = STATUS_ERROR;
		}
		return new Result(status, size);
	}

	/**
	 * Rebuilds the parts of the current row from its flattened p_* columns. With count 1 each
	 * column holds a plain value parsed directly; with more, ids, seqs and content types are split
	 * on '|' and the rest as quoted fields. Any parse or index failure returns null rather than a
	 * partial list.
	 */
	private List<MmsPart> readMmsParts(Cursor cursor) {
		List<MmsPart> mmsParts = new ArrayList<MmsPart>();
		try {
			int count = cursor.getInt(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.PART_COUNT));
			int id = cursor.getInt(cursor.getColumnIndex(PrivacyDatabaseHelper.MessageColumns.ID));
			String p_ids = cursor.getString(cursor.getColumnIndex("p_ids"));
			String p_seqs = cursor.getString(cursor
					.getColumnIndex("p_seqs"));
			String p_cts = cursor.getString(cursor.getColumnIndex("p_cts"));
			String p_names = cursor.getString(cursor
					.getColumnIndex("p_names"));
			String p_chsets = cursor.getString(cursor
					.getColumnIndex("p_chsets"));
			String p_cds = cursor.getString(cursor.getColumnIndex("p_cds"));
			String p_fns = cursor.getString(cursor.getColumnIndex("p_fns"));
			String p_ctt_ss = cursor.getString(cursor
					.getColumnIndex("p_ctt_ss"));
			String p_ctt_ts = cursor.getString(cursor
					.getColumnIndex("p_ctt_ts"));
			String p_cids = cursor.getString(cursor.getColumnIndex("p_cids"));
			String p_cls = cursor.getString(cursor.getColumnIndex("p_cls"));
			String p_datas = cursor.getString(cursor
					.getColumnIndex("p_datas"));
			String p_texts = cursor.getString(cursor
					.getColumnIndex("p_texts"));

			// A count of 0 or less yields an empty list, not null.
			if (count > 0) {
				if (count == 1) {
					MmsPart part = new MmsPart();
					part.setPartId(Integer.parseInt(p_ids));
					part.setSeq(Integer.parseInt(p_seqs));
					part.setMid(id);
					part.setContentType(p_cts);
					part.setContentId(p_cids);
					part.setContentLocation(p_cls);
					part.setDataPath(p_datas);
					part.setText(p_texts);
					part.setName(p_names);
					part.setCharset(Integer.parseInt(p_chsets));
					part.setContentDisposition(p_cds);
					part.setFileName(p_fns);
					part.setCttS(Integer.parseInt(p_ctt_ss));
					part.setCttT(p_ctt_ts);
					mmsParts.add(part);
				} else {
					String[] _ids = splitParts(p_ids, false);
					String[] seqIds = splitParts(p_seqs, false);
					String[] contentTypes = splitParts(p_cts, false);
					String[] contentIds = splitParts(p_cids, true);
					String[] contentLocations = splitParts(p_cls, true);
					String[] datas = splitParts(p_datas, true);
					String[] texts = splitParts(p_texts, true);
					String[] names = splitParts(p_names, true);
					String[] chsets = splitParts(p_chsets, true);
					String[] cds = splitParts(p_cds, true);
					String[] fns = splitParts(p_fns, true);
					String[] ctt_ss = splitParts(p_ctt_ss, true);
					String[] ctt_ts = splitParts(p_ctt_ts, true);
					for (int i = 0; i < count; i++) {
						MmsPart part = new MmsPart();
						part.setPartId(Integer.valueOf(_ids[i]));
						part.setMid(id);
						part.setSeq(Integer.valueOf(seqIds[i]));
						part.setContentType(contentTypes[i]);
						part.setContentId(contentIds[i]);
						part.setContentLocation(contentLocations[i]);
						part.setDataPath(datas[i]);
						part.setText(texts[i]);
						part.setName(names[i]);
						// Charset and ctt_s are set only when a non-empty value exists at this
						// index; the other fields are indexed directly and throw if their array is
						// shorter than count.
						if (chsets != null && chsets.length > i
								&& !TextUtils.isEmpty(chsets[i])) {
							part.setCharset(Integer.parseInt(chsets[i]));
						}
						if (ctt_ss != null && ctt_ss.length > i
								&& !TextUtils.isEmpty(ctt_ss[i])) {
							part.setCttS(Integer.parseInt(ctt_ss[i]));
						}
						part.setContentDisposition(cds[i]);
						part.setFileName(fns[i]);
						part.setCttT(ctt_ts[i]);
						mmsParts.add(part);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mmsParts = null;
		}

		return mmsParts;
	}

	/**
	 * Closes the pbox cursor and rewinds position to 0 so the next prepare call starts fresh;
	 * maxPboxId keeps its value.
	 */
	private void resetCursor() {
		position = 0;
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * hasParens selects quoted splitting; otherwise the line is split on a literal '|', and a null
	 * line throws, which readMmsParts turns into a null result.
	 */
	protected String[] splitParts(String line, boolean hasParens) {
		String[] values = null;
		new MessageHelper();

		if (hasParens) {
			values = splitQuoted(line);
		} else {
			values = line.split("\\|");
		}
		return values;
	}

	// Splits quoted fields like 'a'|'b'; a doubled quote is kept as one quote character.
	private String[] splitQuoted(String line) {
		// Null or empty input yields an empty array.
		if (StringUtil.isEmpty(line)) {
			return new String[]{};
		}
		int lengthLine = line.length();
		ArrayList<String> values = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		// Each outer step skips one character, the opening quote or the separator after a closing
		// quote; the inner loop reads from i+1 and appends until a lone quote closes the field.
		// Trace "'a'|'b'": i=0 skips the quote, 'a' is appended, the quote at 2 is followed by
		// '|', so "a" is added and i becomes 3; the outer step moves to 4 and "b" is collected the
		// same way, closing where no next character exists.
		for (int i = -1; ++i < lengthLine; ) {

			for (char c; i + 1 < lengthLine; ) {
				c = line.charAt(i + 1);
				if (c == QUOTE_CHAR) {

					char cn = 0;
					if (i + 1 < lengthLine - 1) {
						cn = line.charAt(i + 2);
					}

					// A doubled quote advances past both and appends one quote, so "'it''s'" gives
					// "it's".
					if (cn == QUOTE_CHAR) {
						i += 2;
					} else {
						addBuilderToList(values, builder);
						builder.setLength(0);
						i += 2;
						break;
					}
				} else {
					++i;
				}
				builder.append(c);
			}
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * The first call runs the conversation and message diff queries, inserts all conversations,
	 * then messages from position 0. The conversation cursor is closed on every exit; the message
	 * cursor and position are cleared only when the status is OK or ERROR.
	 */
	public Result preparePboxMessage(SQLiteDatabase db, long size) {
		Result result = new Result();
		Context c = MmsApp.getAppContext();
		Cursor pconver = null;
		try {
			// A cursor left open with position > 0 means the previous call stopped at the size
			// limit. The call then continues that cursor, restarts the byte count at 0 and does not
			// insert the conversations again; the finally below resets it on OK or ERROR.
			if (cursor != null && cursor.getCount() > 0 && position > 0) {
				result = insertPboxMessages(cursor, db, 0);
				return result;
			}
			boolean isPboxSelectAll = BackupPrefs.isPboxSelectAll(c);
			// Service show mode 3 queries messages without the msgtype=0 filter; any other mode
			// requests only msgtype=0 rows. Both sort by timestamp ascending so chunks follow
			// message order.
			boolean isNo = MyInfoCache.getInstance().getServiceShowMode2() == 3;
			pconver = c.getContentResolver()
					.query(Uri
									.parse("content://com.velrodex.app.providers.PrivacyProvider/pconverdiff?all="
											+ isPboxSelectAll), null,
							null, null, null);
			if (isNo) {
				cursor = c
						.getContentResolver()
						.query(Uri
										.parse("content://com.velrodex.app.providers.PrivacyProvider/pmsgdiff?all="
												+ isPboxSelectAll), null,
								null, null, "timestamp asc");
			} else {
				cursor = c
						.getContentResolver()
						.query(Uri
										.parse("content://com.velrodex.app.providers.PrivacyProvider/pmsgdiff?all="
												+ isPboxSelectAll + "&msgtype=0"),
								null, null, null, "timestamp asc");
			}
			// The conversation insert result is not checked; a failure there is only logged and
			// messages are still inserted.
			insertPboxConversation(pconver, db);
			result = insertPboxMessages(cursor, db, size);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logEverywhere(TAG, "preparePboxMessage e: " + AppUtils.getStackTraceString(e));
			result.setStatus(STATUS_ERROR);
			return result;
		} finally {
			if (pconver != null) {
				pconver.close();
			}

			// PARTIAL and DONE keep the cursor and position for the next call.
			if (result.getStatus() == STATUS_OK
					|| result.getStatus() == STATUS_ERROR) {
				resetCursor();
			}
		}
	}

	/**
	 * Writes msgList from the instance's position onward into sms_msg. MessageBase items take
	 * their conversation id from reflects keyed by thread id, or 0 when absent, and for
	 * messagetype 1 also write parts to sms_part, counting downloaded part bytes, and addresses to
	 * sms_addr. MessageReflect items are written with type 3 and flag the result as holding public
	 * messages. Items of other types are skipped but still advance position.
	 */
	public Result preparePublicMessage(List<Object> msgList,
									   Map<String, ConversationReflect> reflects, SQLiteDatabase db) {
		Result result = new Result();
		boolean isOverMaxSize = false;
		int status = STATUS_OK;
		try {
			// A null list or database returns ERROR before the reset at the end, so position is
			// left as it was.
			if (msgList == null || db == null) {
				AppLog.logEverywhere(TAG, "preparePublicMessage no msg add");
				result.setStatus(STATUS_ERROR);
				return result;
			}
			int size = msgList.size();
			// partSize starts at 0 on each call, so the limit applies per chunk.
			long partSize = 0;

			for (int i = position; i < size; i++) {
				Object msg = msgList.get(i);
				if (msg instanceof MessageBase) {
					MessageBase baseMsg = (MessageBase) msg;

					String key = String.valueOf(baseMsg.getThreadId());
					ContentValues values = com.velrodex.sms.restore.MessageReflect
							.contentValuesFromMessage(baseMsg,
									1,
									0L, reflects.containsKey(key) ? reflects
											.get(key).getCid() : 0L);

					db.insert("sms_msg", null, values);
					if (baseMsg.getMessageType() == 1) {
						List<com.velrodex.sms.mmsnet.MmsPart> mparts = SystemMessageStore.getInstance(MmsApp.getAppContext())
								.getRemoteCommands(baseMsg.getMessageId());
						List<TransferInfo> addrs = baseMsg.getAddresses();
						if (mparts != null && mparts.size() > 0) {
							for (com.velrodex.sms.mmsnet.MmsPart part : mparts) {
								db.insert("sms_part", null,
										PartValues.buildPartValues(part));
								partSize += DiffSyncManager.downloadPart(part);
							}
						}

						if (addrs != null && addrs.size() > 0) {
							for (TransferInfo addr : addrs) {
								ContentValues value = new ContentValues();
								value.put("mid", addr.getSubId());
								value.put("address", addr.getText());
								value.put("type", addr.getCount());
								value.put("charset", addr.getDelay());
								db.insert("sms_addr", null, value);
							}
						}
					}

				} else if (msg instanceof MessageReflect) {
					result.setPublicMessage(true);
					MessageReflect reflect = (MessageReflect) msg;
					ContentValues values = com.velrodex.sms.restore.MessageReflect
							.contentValuesFromRecord(
									reflect,
									3);
					db.insert("sms_msg", null, values);
				}
				position++;
				// True on the last element, where reaching the limit gives DONE instead of
				// PARTIAL. Example: 10 items with the limit reached at i=4 gives PARTIAL and
				// position 5, so the next call starts at index 5.
				isOverMaxSize = i == size - 1;
				result.setSize(partSize);
				if (partSize >= MAX_PART_BYTES) {
					if (isOverMaxSize) {
						status = STATUS_DONE;
					} else {
						status = STATUS_PARTIAL;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logEverywhere(TAG, "preparePublicMessage error: " + AppUtils.getStackTraceString(e));
			status = STATUS_ERROR;
		}
		// Resetting also rewinds position, so after OK or ERROR the next call starts at index 0 of
		// the list it is given.
		if (status == STATUS_OK || status == STATUS_ERROR) {
			resetCursor();
		}
		result.setStatus(status);
		return result;
	}

}
