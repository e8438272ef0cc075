/*
 * Keeps the table "msgReflect", whose rows tie a message's lid and messageType to a mid, cid,
 * lcid, hash and date, and builds ContentValues for it and for message records. Rows are matched
 * by key strings of the form id_type, built from a MessageReflect, a MessageBase or an MmsMessage,
 * so all three can be looked up in one map. computeMessageHash turns a message's values, and for
 * type 1 its part files, into a SHA-1 hex string through sha1File and sha1Hex. The queries get
 * DatabaseHelper2 through MmsApp's context, close their cursors in finally, and return 0 or false
 * when nothing matches.
 */
package com.velrodex.sms.reflect;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.annotation.KM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database.DatabaseHelper2;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.restore.MmsMessage;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@KM
public class MessageReflect {
	/**
	 * Alias given to the min(date) column so that getMinDate can read it by name.
	 */
	private static final String MIN_NAME = "minName";
	long cid;
	long lid;
	long mid;
	long lcid;
	/**
	 * Separator between id and type in keys; lid 42 with type 1 gives "42_1".
	 */
	private static final String SPECIAL_KEY = "_";

	/**
	 * Inserts only when existsMessage finds no row with this lid, mid and type. If a row already
	 * exists, the table is left unchanged and the method returns false. cid is never set here, so
	 * buildFullValues writes its default 0.
	 */
	public static boolean saveIfAbsent(long lid, long mid, int msgType, long lcid) {
		boolean isSaved = false;
		long resLong = -1;
		ContentValues tempvalues = new ContentValues();
		boolean isExisted = existsMessage(lid, mid, msgType);
		if (!isExisted) {
			MessageReflect mReflect = new MessageReflect();
			mReflect.setLcid(lcid);
			mReflect.setLmid(lid);
			mReflect.setMid(mid);
			mReflect.setMessageType(msgType);
			tempvalues = buildFullValues(mReflect);
			resLong = DatabaseHelper2.getInstance(MmsApp
					.getAppContext()).insert("msgReflect",
					tempvalues);
		}

		if (resLong != -1) {
			isSaved = true;
		}

		return isSaved;

	}

	/**
	 * The numbers are joined straight into the selection. Returns true when any row matches all
	 * three of lid, messageType and mid.
	 */
	public static boolean existsMessage(long lid, long mid, int msgType) {

		boolean res = false;
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper2.getInstance(MmsApp
					.getAppContext()).query(
					"msgReflect",
					new String[] { "lid" },
					"lid=" + (lid) + " AND " + "messageType"
							+ "=" + msgType + " AND " + "mid" + "=" + mid,
					null, null);
			if (cursor == null) {
				res = false;
			} else {
				if (cursor.getCount() > 0) {
					res = true;
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return res;
	}

	/**
	 * Deletes the rows matching each (mid, lid, messageType) triple of the
	 * three comma-separated lists.
	 *
	 * @return true if any row was deleted
	 */
	public static boolean existsByMidLidType(String cids, String lids,
			String types) {
		boolean res = false;
		String[] cidArray = cids.split(",");
		String[] lidArray = lids.split(",");
		String[] typeArray = types.split(",");
		StringBuilder sb = new StringBuilder();
		// Three bind args per triple, in the order mid, lid, messageType; the cids list binds the
		// mid column. lids and types need at least as many entries as cids. For cids "5,6", lids
		// "1,2" and types "0,1", the args are 5,1,0,6,2,1 and the clauses are joined with OR.
		String[] args = new String[cidArray.length * 3];
		for (int i = 0; i < cidArray.length; ++i) {
			sb.append("(mid=?");
			sb.append(" AND ");
			sb.append("lid=?");

			sb.append(" AND ");
			sb.append("messageType=?" + ")");
			args[i * 3] = cidArray[i];
			args[i * 3 + 1] = lidArray[i];
			args[i * 3 + 2] = typeArray[i];
			if (i < cidArray.length - 1) {
				sb.append(" OR ");
			}
		}

		DatabaseHelper2 dbHelper = DatabaseHelper2
				.getInstance(MmsApp.getAppContext());
		int rowAf = dbHelper.delete("msgReflect",
				sb.toString(), args);
		if (rowAf != 0) {
			res = true;
		}
		return res;
	}

	/**
	 * Uses messageId and priority, so a record matches a MessageBase key only when these equal its
	 * id and messageType.
	 */
	private static String buildKeyFromRecord(MmsMessage message) {
		StringBuilder sb = new StringBuilder();
		sb.append(message.getMessageId());
		sb.append(SPECIAL_KEY);
		sb.append(message.getPriority());
		return sb.toString();
	}

	public static String buildKeyFromReflect(MessageReflect message) {
		StringBuilder sb = new StringBuilder();
		sb.append(message.getLmid());
		sb.append(SPECIAL_KEY);
		sb.append(message.getMessageType());
		return sb.toString();
	}

	/**
	 * Same id_type form as buildKeyFromReflect, so a MessageBase and the stored row for the same
	 * message produce equal keys.
	 */
	public static String buildKeyFromMessage(MessageBase message) {
		StringBuilder sb = new StringBuilder();
		sb.append(message.getId());
		sb.append(SPECIAL_KEY);
		sb.append(message.getMessageType());
		return sb.toString();
	}

	/**
	 * True only when the keys agree and PhoneNumberHelper finds that the MessageBase phone number
	 * matches the record's content location. The key test runs first, so the number check is
	 * skipped on a mismatch.
	 */
	public static boolean isSameMessage(MessageBase messageBase,
			MmsMessage message) {
		boolean res = false;
		String key1 = MessageReflect.buildKeyFromMessage(messageBase);
		String key2 = MessageReflect.buildKeyFromRecord(message);
		boolean sameKey = key1.equals(key2);
		if (!sameKey)
			return res;
		boolean sameNumber = PhoneNumberHelper.isSameNumberInList(messageBase
				.getPhonenumber(), message.getContentLocation(), null);
		if (!sameNumber)
			return res;
		res = true;
		return res;
	}

	public static String computeMessageHash(ContentValues cv,
			List<MmsPart> parts) throws Exception {
		// A null ContentValues leaves sb null, and the method returns null. cv must hold msgtype
		// and date, because unboxing a missing value throws NullPointerException.
		StringBuffer sb = null;
		if (cv != null) {
			sb = new StringBuffer();

			int msgType = cv.getAsInteger("msgtype");

			// The hashed text is type, data and date joined by commas, for example "0,hi,5000".
			// For type 1, each part's file hash is appended after another comma.
			sb.append(msgType + "," + cv.getAsString("data")
					+ "," + cv.getAsLong("date").longValue());
			if (msgType == 1 && parts != null && parts.size() > 0) {
				for (MmsPart part : parts) {
					String actPath = part.getThumbnailPath();
					// Parts with an empty thumbnail path are skipped. A path to a missing file
					// makes the whole result null.
					if (!TextUtils.isEmpty(actPath)) {
						File file = new File(actPath);
						if (file.exists()) {
							String code = computeFileHash(actPath);
							sb.append("," + code);
						} else {
							return null;
						}
					}
				}
			}
		}
		if (sb != null) {
			return sha1Hex(sb.toString(), false);
		} else {
			return null;
		}

	}

	/**
	 * Returns null for a null or empty path; otherwise returns the unspaced SHA-1 hex of the
	 * file's contents.
	 */
	public static String computeFileHash(String path) throws Exception {
		String res = null;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			res = sha1File(file, false);
		}
		return res;
	}

	public static String sha1File(File file, boolean uppercase) throws Exception {
		// "SHA" is the standard Java algorithm name for SHA-1, which gives a 20-byte digest.
		MessageDigest sha1Digest = MessageDigest.getInstance("SHA");
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream fis = new FileInputStream(file);
		fis.read(bytes);
		fis.close();
		sha1Digest.update(bytes);

		byte[] hash = sha1Digest.digest();
		String temp;
		String sha1 = "";
		for (int i = 0; i < hash.length; i++) {
			// toHexString sign-extends negative bytes, so only the last two digits are kept: byte
			// -1 gives "ffffffff" and then "FF", while byte 10 gives "a", padded to "0A". The
			// output is uppercase either way. The uppercase flag instead adds a space after each
			// pair, and trim drops the last one, giving 40 or 59 characters.
			temp = Integer.toHexString(hash[i]);
			temp = temp.toUpperCase();
			if (temp.length() == 1) {
				temp = 0 + temp;
			}
			sha1 += temp.substring(temp.length() - 2);
			if (uppercase) {
				sha1 += " ";
			}
		}
		sha1 = sha1.trim();
		return sha1;
	}

	/**
	 * Uses the same hex encoding as sha1File, over text.getBytes() in the platform default charset.
	 * The input string is logged before hashing.
	 */
	public static String sha1Hex(String text, boolean uppercase) throws Exception {
		MessageDigest sha1Digest = MessageDigest.getInstance("SHA");
		AppLog.logDefault("hashdebug","msg str=="+text);
		sha1Digest.update(text.getBytes());
		byte[] hash = sha1Digest.digest();
		String temp;
		String sha1 = "";
		for (int i = 0; i < hash.length; i++) {
			temp = Integer.toHexString(hash[i]);
			temp = temp.toUpperCase();
			if (temp.length() == 1) {
				temp = 0 + temp;
			}
			sha1 += temp.substring(temp.length() - 2);
			if (uppercase) {
				sha1 += " ";
			}
		}
		sha1 = sha1.trim();
		return sha1;
	}

	/**
	 * A later reflect with the same lid and type replaces the earlier one in the map.
	 */
	public static void putByKey(Map<String, MessageReflect> map,
			MessageReflect reflect) {
		map.put(buildKeyFromReflect(reflect), reflect);
	}

	public static void putItemByKey(Map<String, MessageBase> outMap,
			MessageBase item) {
		outMap.put(buildKeyFromMessage(item), item);
	}

	/**
	 * A null lcid loads every row; otherwise only rows with that lcid are loaded. Rows are keyed
	 * by lid_messageType, so among rows sharing lid and type the last one read wins.
	 */
	public static HashMap<String, MessageReflect> loadAllMessages(Long lcid) {
		HashMap<String, MessageReflect> res = new HashMap<String, MessageReflect>();
		Cursor cursor = null;
		try {
			String whereCull = null;
			if (lcid != null) {
				whereCull = "lcid" + "="
						+ lcid;
			}

			cursor = DatabaseHelper2.getInstance(MmsApp
					.getAppContext()).query(
					"msgReflect", null, whereCull, null,
					null);
			// A null cursor or an empty result returns the empty map.
			if (cursor == null || !cursor.moveToFirst())
				return res;
			do {
				MessageReflect mReflect = new MessageReflect();
				mReflect.setCid(cursor.getLong(cursor
						.getColumnIndex("cid")));
				mReflect.setDate(cursor
						.getLong(cursor
								.getColumnIndex("date")));
				mReflect.setLcid(cursor
						.getLong(cursor
								.getColumnIndex("lcid")));
				mReflect.setLmid(cursor
						.getLong(cursor
								.getColumnIndex("lid")));
				mReflect.setMid(cursor.getLong(cursor
						.getColumnIndex("mid")));
				mReflect.setHash(cursor
						.getString(cursor
								.getColumnIndex("hash")));
				mReflect.setMessageType(cursor
						.getInt(cursor
								.getColumnIndex("messageType")));
				MessageReflect.putByKey(res, mReflect);
			} while (cursor.moveToNext());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return res;
	}

	/**
	 * Here _id takes the lid and conversationid takes the cid.
	 */
	public static ContentValues buildActionValues(MessageReflect item,
			int action) {
		ContentValues tempvalues = new ContentValues();
		tempvalues.put("_id", item.getLmid());
		tempvalues.put("action", action);
		tempvalues.put("conversationid", item.getCid());
		tempvalues.put("mid", item.getMid());
		return tempvalues;
	}

	/**
	 * Writes ids and type only; hash and date are left out, unlike buildMessageValues.
	 */
	public static ContentValues buildFullValues(MessageReflect item) {
		ContentValues tempvalues = new ContentValues();
		tempvalues.put("cid", item.getCid());
		tempvalues.put("lcid", item.getLcid());
		tempvalues.put("lid", item.getLmid());
		tempvalues.put("mid", item.getMid());
		tempvalues.put("messageType", item.getMessageType());
		return tempvalues;
	}

	/**
	 * cid and mid come from the arguments; lid, lcid, hash, date and type come from the item.
	 */
	public static ContentValues buildMessageValues(MessageBase item, long cid,
			long mid) {
		ContentValues tempvalues = new ContentValues();

		tempvalues.put("cid", cid);
		tempvalues.put("lid", item.getId());
		tempvalues.put("mid", mid);
		tempvalues.put("lcid", item.getLcid());
		tempvalues.put("hash", item.getHash());
		tempvalues.put("date", item.getDate());
		tempvalues.put("messageType", item.getMessageType());
		return tempvalues;
	}
	
	/**
	 * Smallest date among rows with this lcid, or among all rows when lcid is null. minDate stays
	 * 0 if the cursor is null or has no row.
	 */
	public static long getMinDate(Long lcid){
		Cursor cursor = null;
		long minDate = 0;
		try {
			String whereCull = null;
			if (lcid != null) {
				whereCull = "lcid" + "="
						+ lcid;
			}
			
			cursor = DatabaseHelper2.getInstance(MmsApp
					.getAppContext()).query(
							"msgReflect",
							new String[]{"min(" + "date" + ") AS " + MIN_NAME}, whereCull, null,
					null);
			if(cursor != null && cursor.moveToFirst()){
				minDate = cursor.getLong(cursor.getColumnIndex(MIN_NAME));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return minDate;
	}

	/**
	 * The msgid argument becomes cid, while mid is copied from the item.
	 */
	public static MessageReflect fromMessageItem(MessageBase item, long msgid) {
		MessageReflect message = new MessageReflect();
		message.setCid(msgid);
		message.setDate(item.getDate());
		message.setHash(item.getHash());
		message.setLcid(item.getLcid());
		message.setLmid(item.getId());
		message.setMessageType(item.getMessageType());
		message.setMid(item.getMid());
		return message;
	}

	/**
	 * lcid fills conversationid and the mid argument replaces the item's mid; both m_type and
	 * mms_type take getMmsType().
	 */
	public static ContentValues buildMmsValues(MessageBase item, int action,
			long mid, long lcid) {
		ContentValues tempvalues = new ContentValues();

		tempvalues.put("_id", item.getId());
		tempvalues.put("action", action);
		tempvalues.put("control", item.getControl());
		tempvalues.put("conversationid", lcid);
		tempvalues.put("data", item.getData());
		tempvalues.put("date", item.getDate());
		tempvalues.put("delivered", item.getDelivered());
		tempvalues.put("deviceid", item.getDeviceId());
		tempvalues.put("hash", item.getHash());
		tempvalues.put("locked", item.getLocked());
		tempvalues.put("m_type", item.getMmsType());
		tempvalues.put("messagetype", item.getMessageType());
		tempvalues.put("mid", mid);
		tempvalues.put("mms_type", item.getMmsType());
		tempvalues.put("network_type", item.getNetworkType());
		tempvalues.put("phonenumber", item.getPhonenumber());
		tempvalues.put("read", item.getRead());
		tempvalues.put("status", item.getStatus());
		tempvalues.put("sub_cs", item.getSubCs());
		tempvalues.put("subject", item.getSubject());
		tempvalues.put("type", item.getType());
		return tempvalues;
	}

	public long getCid() {
		return cid;
	}

	public long getLmid() {
		return lid;
	}

	public long getMid() {
		return mid;
	}

	public String getHash() {
		return hash;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setLmid(long lid) {
		this.lid = lid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public long getLcid() {
		return lcid;
	}

	public void setLcid(long lcid) {
		this.lcid = lcid;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * hash and date are filled only by loadAllMessages and fromMessageItem; buildFullValues does
	 * not write them.
	 */
	String hash;
	private int messageType;
	long date;

	/**
	 * The cid argument is matched against the lid column. Rows are sorted by mid descending, so
	 * the first row holds the largest mid for that lid and type, and the result is 0 when there is
	 * none.
	 */
	public static long findLatestMid(long cid, int messageType) {
		Cursor cursor = null;
		long res = 0;
		try {
			cursor = DatabaseHelper2.getInstance(MmsApp
					.getAppContext()).query(
					"msgReflect",
					new String[] { "mid",
							"messageType" },
					"lid=?" + " AND " + "messageType=?" ,
					new String[] { cid + "", messageType + "" }, "mid" + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				res = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}

	/**
	 * Returns lid from the first row with this mid and type, or 0 when there is none or no cursor.
	 */
	public static long findLidByMid(long mid, int messageType) {
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper2.getInstance(MmsApp
					.getAppContext())
					.query("msgReflect",
							new String[] { "lid", "messageType" },
							"mid=?" + " AND " + "messageType=?",
							new String[] { mid + "", messageType + "" }, null);
			if (cursor == null)
				return 0;
			long res = 0;
			if (cursor != null && cursor.moveToFirst()) {
				res = cursor.getLong(cursor.getColumnIndex("lid"));
			}

			return res;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
