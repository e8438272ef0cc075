/*
 * Holds one message-mapping record (lid, lcid, cid, mid, date, hash and message type) and turns
 * records or MessageBase objects into ContentValues rows that carry an action code. Message hashes
 * are uppercase SHA-1 hex strings over "msgType,data,date". For msgType 1, that text is extended
 * with a hash of each part's content, read through the app's content resolver. loadByLcid reads
 * the msgReflect table into a map keyed by getKey, so rows that share lid and message type
 * collapse to the last one read.
 */
package com.velrodex.sms.restore;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.annotation.KM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.database.DatabaseHelper2;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.privacy.StringUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@KM
public class MessageReflect {
	private static final String MIN_NAME = "minName";
	private static final String SPECIAL_KEY = "_";
	long cid;
	long date;
	String hash;
	long lcid;
	/**
	 * Stored in the "lid" column and exposed through getLmid and setLmid.
	 */
	long lid;
	private int messageType;
	long mid;
	/**
	 * Writes the same four columns as contentValuesFromEntry, but reads them from the
	 * MessageReflect type in the reflect package; lcid, date and hash are not written.
	 */
	public static ContentValues contentValuesFromRecord(com.velrodex.sms.reflect.MessageReflect record, int action) {
		ContentValues values = new ContentValues();
		values.put("lid", Long.valueOf(record.getLmid()));
		values.put("action", Integer.valueOf(action));
		values.put("cid", Long.valueOf(record.getCid()));
		values.put("mid", Long.valueOf(record.getMid()));
		return values;
	}

	public static ContentValues contentValuesFromEntry(MessageReflect entry, int action) {
		ContentValues values = new ContentValues();
		values.put("lid", Long.valueOf(entry.getLmid()));
		values.put("action", Integer.valueOf(action));
		values.put("cid", Long.valueOf(entry.getCid()));
		values.put("mid", Long.valueOf(entry.getMid()));
		return values;
	}

	/**
	 * Copies the message's columns into a row, with mid and cid taken from the arguments rather
	 * than from the message. A non-empty stored hash is reused. Otherwise one is computed from
	 * message.getParts(). If that computation throws, the row is returned with no hash column; if
	 * it returns null, a null hash is stored.
	 */
	public static ContentValues contentValuesFromMessage(MessageBase message, int action, long mid, long cid) {
		ContentValues values = new ContentValues();
		values.put("lid", message.getLid());
		values.put("lcid", message.getLcid());
		values.put("action", Integer.valueOf(action));
		values.put("control", message.getControl());
		values.put("cid", Long.valueOf(cid));
		values.put("data", message.getData());
		values.put("date", message.getDate());
		values.put("delivered", Long.valueOf(message.getDelivered()));
		values.put("deviceid", message.getDeviceId());
		values.put("locked", message.getLocked());
		values.put("m_type", Integer.valueOf(message.getMmsType()));
		values.put("msgtype", message.getMsgType());
		values.put("mid", Long.valueOf(mid));
		values.put("mms_type", Integer.valueOf(message.getMmsType()));
		values.put("network_type", message.getNetworkType());
		values.put("pn", message.getPn());
		values.put("read", message.getRead());
		values.put("status", message.getStatus());
		values.put("sub_cs", Integer.valueOf(message.getSubCs()));
		values.put("subject", message.getSubject());
		values.put("type", message.getType());
		if (TextUtils.isEmpty(message.getHash())) {
			try {
				values.put("hash", computeHashForMessage(message, message.getParts()));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else {
			values.put("hash", message.getHash());
		}
		return values;
	}

	/**
	 * Returns null as soon as a part with a non-empty content type fails StringUtils.isInvalid or
	 * lacks the converted marker in its upper-cased type. Parts with an empty content type are
	 * skipped. Each remaining part adds ",HEX", the hash of the content at the converted uri
	 * prefix plus its part index. A null content hash is appended as the text "null".
	 */
	public static String computeMessageHash(int msgType, String data, long date, List<MmsPart> parts) throws Exception {
		StringBuffer buffer = new StringBuffer();

		// Null and empty data both contribute nothing. For example, msgType 0, data null and date
		// 1000 give "0,,1000", the same text as empty data.
		buffer.append(msgType + "," + (TextUtils.isEmpty(data) ? "" : data) + "," + date);

		if ((msgType == 1) && (parts != null) && (parts.size() > 0)) {

			for (MmsPart part : parts) {
				String contentType = part.getContentType();
				if (!TextUtils.isEmpty(contentType)) {
					int partId = part.getPartIndex();
					if (StringUtils.isInvalid(contentType)) {
						return null;
					}

					if (contentType.toUpperCase().indexOf(hcautz.getInstance().convertString("6E0334A29FCC5520")) < 0) {
						return null;
					}
					buffer.append("," + hashUri(Uri.parse(hcautz.getInstance().convertString("BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD") + String.valueOf(partId))));

				}
			}

		}
		return sha1Hex(buffer.toString(), false);
	}

	/**
	 * Same steps as computeMessageHash, except data is concatenated as is, so null data becomes
	 * "0,null,1000" and hashes differently from empty data.
	 */
	public static String computeMessageHashUnchecked(int msgType, String data, long date, List<MmsPart> parts) throws Exception {
		StringBuffer buffer = new StringBuffer();

		buffer.append(msgType + "," + data + "," + date);

		if ((msgType == 1) && (parts != null) && (parts.size() > 0)) {

			for (MmsPart part : parts) {
				String contentType = part.getContentType();
				if (!TextUtils.isEmpty(contentType)) {
					int partId = part.getPartIndex();
					if (StringUtils.isInvalid(contentType)) {
						return null;
					}

					if (contentType.toUpperCase().indexOf(hcautz.getInstance().convertString("6E0334A29FCC5520")) < 0) {
						return null;
					}
					buffer.append("," + hashUri(Uri.parse(hcautz.getInstance().convertString("BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD") + String.valueOf(partId))));

				}
			}

		}
		return sha1Hex(buffer.toString(), false);
	}

	/**
	 * The parts list is passed separately, so callers decide which parts take part in the hash.
	 */
	public static String computeHashForMessage(MessageBase message, List<MmsPart> parts) throws Exception {
		return computeMessageHash(message.getMsgType(), message.getData(), message.getDate(), parts);
	}

	private static String hashUri(Uri uri) throws Exception {
		if (uri != null) {
			return hashUriContent(uri, false);
		}
		return null;
	}

	// Hashes the content behind the uri; only file-backed streams are hashed
	private static String hashUriContent(Uri uri, boolean withSpaces) throws Exception {
		// "SHA" names SHA-1 in the standard providers: 20 bytes, giving 40 hex characters without
		// spaces.
		MessageDigest digest = MessageDigest.getInstance("SHA");
		InputStream stream = MmsApp.getAppContext().getContentResolver().openInputStream(uri);
		// Any other stream type is not read, and the method returns null.
		if ((stream instanceof FileInputStream)) {

			// A 2 MiB buffer is fed to the digest chunk by chunk, so file size does not bound
			// memory use.
			byte[] readBuffer = new byte[2097152];

			int fileSize = 0;

			while (true) {
				int bytesRead = stream.read(readBuffer);
				if (bytesRead == -1) {
					break;
				}
				fileSize += bytesRead;
				digest.update(readBuffer, 0, bytesRead);
			}
			stream.close();
			// 52428800 is 50 × 1024 × 1024. Larger files are still hashed; they are only logged.
			if (fileSize > 52428800) {
				AppLog.e("backup", "find a file > 50M,uri:" + uri);
			}
			byte[] hashBytes = digest.digest();
			String hex = "";
			for (int k = 0; k < hashBytes.length; k++) {
				// toHexString sign-extends negative bytes, so (byte)0xAB gives "FFFFFFAB" and the
				// last two characters keep "AB". Padding turns 0x05's "5" into "05".
				String tmp = Integer.toHexString(hashBytes[k]).toUpperCase();
				if (tmp.length() == 1) {
					tmp = "0" + tmp;
				}
				hex = hex + tmp.substring(tmp.length() - 2);
				if (withSpaces) {
					hex = hex + " ";
				}
			}
			// trim drops the trailing space left when withSpaces is true.
			return hex.trim();
		}
		return null;
	}

	public static String sha1Hex(String text, boolean withSpaces) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA");
		// getBytes uses the platform default charset, so non-ASCII data hashes according to that
		// charset.
		digest.update(text.getBytes());
		byte[] hashBytes = digest.digest();
		String hex = "";
		for (int i = 0; i < hashBytes.length; i++) {
			String tmp = Integer.toHexString(hashBytes[i]).toUpperCase();
			if (tmp.length() == 1) {
				tmp = "0" + tmp;
			}
			hex = hex + tmp.substring(tmp.length() - 2);
			if (withSpaces) {
				hex = hex + " ";
			}
		}
		return hex.trim();
	}

	/**
	 * Builds "lid_messageType"; lid 42 with type 1 gives "42_1".
	 */
	public static String getKey(MessageReflect entry) {
		StringBuilder builder = new StringBuilder();
		builder.append(entry.getLmid());
		builder.append(SPECIAL_KEY);
		builder.append(entry.getMessageType());
		return builder.toString();
	}

	public static MessageReflect fromMessage(MessageBase message, long cid) {
		MessageReflect entry = new MessageReflect();
		entry.setCid(cid);
		entry.setDate(message.getDate());
		entry.setHash(message.getHash());
		entry.setLcid(message.getLcid());
		entry.setLmid(message.getLid());
		entry.setMessageType(message.getMsgType());
		entry.setMid(message.getMid());
		return entry;
	}

	/**
	 * An entry with an existing key replaces the earlier one.
	 */
	public static void putByKey(Map<String, MessageReflect> map, MessageReflect entry) {
		map.put(getKey(entry), entry);
	}

	public static HashMap<String, MessageReflect> loadByLcid(Long lcid) {
		HashMap<String, MessageReflect> map = new HashMap<>();
		Cursor cursor = null;
		try {
			String selection = null;
			// A null lcid leaves the selection null, so every row of msgReflect is loaded.
			if (lcid != null) {
				selection = "lcid=" + lcid;
			}
			cursor = DatabaseHelper2.getInstance(MmsApp.getAppContext()).query("msgReflect", null, selection, null, null);

			// An empty or null cursor yields an empty map. The finally block closes the cursor
			// even if a column lookup throws.
			if ((cursor != null) && (cursor.moveToFirst())) {
				do {
					MessageReflect entry = new MessageReflect();
					entry.setCid(cursor.getLong(cursor.getColumnIndex("cid")));
					entry.setDate(cursor.getLong(cursor.getColumnIndex("date")));
					entry.setLcid(cursor.getLong(cursor.getColumnIndex("lcid")));
					entry.setLmid(cursor.getLong(cursor.getColumnIndex("lid")));
					entry.setMid(cursor.getLong(cursor.getColumnIndex("mid")));
					entry.setHash(cursor.getString(cursor.getColumnIndex("hash")));
					entry.setMessageType(cursor.getInt(cursor.getColumnIndex("messageType")));
					putByKey(map, entry);
					if (!cursor.moveToNext()) {
						break;
					}
				} while (true);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	public long getCid() {
		return cid;
	}

	public long getDate() {
		return date;
	}

	public String getHash() {
		return hash;
	}

	public long getLcid() {
		return lcid;
	}

	/**
	 * Returns the lid field; setLmid writes the same field.
	 */
	public long getLmid() {
		return lid;
	}

	public int getMessageType() {
		return messageType;
	}

	public long getMid() {
		return mid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setLcid(long lcid) {
		this.lcid = lcid;
	}

	public void setLmid(long lmid) {
		this.lid = lmid;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}
}
