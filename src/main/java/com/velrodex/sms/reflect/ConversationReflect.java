/*
 * Keeps the table "conversationReflect", which pairs a conversation's lid (stored in column _id)
 * with a cid and a hash. It also builds ContentValues rows from these pairs and from
 * ConversationItem records. Each query helper gets DatabaseHelper2 through MmsApp's application
 * context and closes any cursor it opens in a finally block. saveConversation calls existsByLid
 * first, then either inserts and uploads contact info or updates only the hash. Lookups return 0
 * when nothing matches.
 */
package com.velrodex.sms.reflect;

import android.content.ContentValues;
import android.database.Cursor;

import com.velrodex.annotation.KM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.awsync.ServerApi;
import com.velrodex.sms.database.DatabaseHelper2;
import com.velrodex.sms.mmsnet.ConversationItem;
import com.velrodex.sms.remote.SystemMessageStore;

import java.util.HashMap;
import java.util.List;

@KM
public class ConversationReflect {
	/**
	 * lid, cid and hash mirror the columns _id, cid and hash. phonumber is written only by
	 * builders that add pn and is never read back from the table.
	 */
	long lid;
	long cid;
	String hash;
	String phonumber;

	public static ContentValues buildFullValues(ConversationReflect item,
			long mid) {
		// The cid column takes the mid argument, not the item's own cid, so the caller decides
		// which id is stored.
		ContentValues tempvalues = new ContentValues();
		tempvalues.put("_id", item.getLid());
		tempvalues.put("cid", mid);
		tempvalues.put("hash", item.getHash());
		tempvalues.put("pn", item.getPhonumber());
		return tempvalues;
	}

	/**
	 * Same as buildFullValues but without the pn column.
	 */
	public static ContentValues buildValues(ConversationReflect item, long mid) {
		ContentValues tempvalues = new ContentValues();
		tempvalues.put("_id", item.getLid());
		tempvalues.put("cid", mid);
		tempvalues.put("hash", item.getHash());
		return tempvalues;
	}

	public static ContentValues buildActionValues(ConversationReflect item,
			int action) {
		// Unlike the other builders, this one stores the item's own cid, next to the action code.
		ContentValues tempvalues = new ContentValues();
		tempvalues.put("_id", item.getLid());
		tempvalues.put("cid", item.getCid());
		tempvalues.put("action", action);
		return tempvalues;
	}

	public static ContentValues buildValuesFromRecord(ConversationItem item,
			long mid) {
		// Takes id, hash and phone number from a ConversationItem; mid again fills cid.
		ContentValues tempvalues = new ContentValues();
		tempvalues.put("_id", item.getId());
		tempvalues.put("cid", mid);
		tempvalues.put("hash", item.getHash());
		tempvalues.put("pn", item.getPhonenumber());
		return tempvalues;
	}

	public static ContentValues buildFullRecordValues(ConversationItem item,
			int action, long mid) {

		// Copies each listed ConversationItem field under its column name, plus the action code
		// and mid as cid; no hash is written here.
		ContentValues tempvalues = new ContentValues();

		tempvalues.put("_id", item.getId());
		tempvalues.put("cid", mid);
		tempvalues.put("action", action);
		tempvalues.put("count", item.getCount());
		tempvalues.put("date", item.getDate());
		tempvalues.put("data", item.getData());
		tempvalues.put("deviceid", item.getDeviceId());
		tempvalues.put("phonenumber", item.getPhonenumber());
		tempvalues.put("read", item.getRead());
		tempvalues.put("type", item.getType());
		tempvalues.put("names", item.getNames());
		tempvalues.put("avatar", item.getAvatar());
		tempvalues.put("black", item.getBlack());
		tempvalues.put("archive", item.getArchive());
		return tempvalues;
	}

	/**
	 * Record counterpart of buildValues: _id, cid from mid, and hash, with no phone number.
	 */
	public static ContentValues buildRecordValues(ConversationItem item,
			long mid) {
		ContentValues tempvalues = new ContentValues();
		tempvalues.put("_id", item.getId());
		tempvalues.put("cid", mid);
		tempvalues.put("hash", item.getHash());
		return tempvalues;
	}

	public static HashMap<String, ConversationReflect> loadAllConversations() {
		HashMap<String, ConversationReflect> res = new HashMap<String, ConversationReflect>();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper2.getInstance(
					MmsApp.getAppContext()).query(
					"conversationReflect", null, null, null, null);
			// A null cursor and an empty table both yield an empty map.
			if (cursor == null || !cursor.moveToFirst())
				return res;
			do {
				ConversationReflect reflect = new ConversationReflect();
				long _id = cursor.getLong(cursor
						.getColumnIndex("_id"));
				reflect.setLid(_id);
				reflect.setCid(cursor.getLong(cursor
						.getColumnIndex("cid")));
				reflect.setHash(cursor.getString(cursor
						.getColumnIndex("hash")));
				// Keys are the _id as a decimal string, so lid 7 becomes "7". pn is not read, so
				// phonumber stays null.
				res.put(_id + "", reflect);
			} while (cursor.moveToNext());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}

	/**
	 * The cid is joined into the selection as a number. Returns the first matching row's _id, or 0
	 * when no row matches or no cursor comes back.
	 */
	public static long findLidByCid(long cid) {
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper2.getInstance(MmsApp
					.getAppContext()).query("conversationReflect",
					new String[]{"_id"},
					"cid=" + cid, null, null);
			if (cursor == null)
				return 0;
			long res = 0;
			if (cursor != null && cursor.moveToFirst()) {
				res = cursor.getLong(0);
			}

			return res;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Mirror of findLidByCid: reads cid for the given _id, or 0 if absent.
	 */
	public static long findCidByLid(long lid) {
		Cursor cursor = null;
		long res = 0;
		try {
			cursor = DatabaseHelper2.getInstance(MmsApp
					.getAppContext()).query("conversationReflect",
					new String[]{"cid"},
					"_id=" + lid, null, null);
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
	 * Deletes the rows matching each (cid, lid) pair of the two
	 * comma-separated lists.
	 *
	 * @return true if any row was deleted
	 */
	public static boolean existsForPairs(String cids, String lids) {
		boolean res = false;
		String[] cidArray = cids.split(",");
		String[] lidArray = lids.split(",");
		StringBuilder sb = new StringBuilder();
		// Two bind args per pair, in pair order; lids must have at least as many entries as cids.
		// For cids "4,9" and lids "1,2" the selection is "(cid=? AND _id=?) OR (cid=? AND _id=?)"
		// with args 4,1,9,2.
		String[] args = new String[cidArray.length * 2];
		for (int i = 0; i < cidArray.length; ++i) {
			sb.append("(cid=?");
			sb.append(" AND ");
			sb.append("_id=?");
			sb.append(")");
			args[i * 2] = cidArray[i];
			args[i * 2 + 1] = lidArray[i];
			if (i < cidArray.length - 1) {
				sb.append(" OR ");
			}
		}

		DatabaseHelper2 dbHelper = DatabaseHelper2
				.getInstance(MmsApp.getAppContext());
		int rowAf = dbHelper.delete("conversationReflect",
				sb.toString(), args);
		if (rowAf != 0) {
			res = true;
		}
		return res;
	}

	/**
	 * 
	 * @param lid
	 *            from database
	 * @param cid
	 *            from server
	 * @param hash
	 *            magic field for monitering change
	 * @return true if a new record is inserted, false otherwise
	 */
	public static boolean saveConversation(long lid, long cid, String hash) {
		boolean isSaved = false;
		long resLong = -1;
		ContentValues tempvalues = null;
		// Only lid decides between insert and update; cid plays no part in the lookup.
		boolean isExisted = existsByLid(lid);
		ConversationReflect temp = new ConversationReflect();
		if (!isExisted) {
			// The int casts keep only the low 32 bits, so an id outside int range is stored
			// changed.
			temp.setLid((int) lid);
			temp.setCid((int) cid);
			temp.setHash(hash);
			tempvalues = buildValues(temp, cid);
			resLong = DatabaseHelper2.getInstance(MmsApp
					.getAppContext()).insert("conversationReflect",
					tempvalues);

			// The contact upload runs after the insert whatever its result, using the first
			// conversation SystemMessageStore returns for lid. Any exception is printed and
			// swallowed, so the return value depends only on the insert.
			try {
				SystemMessageStore sms = SystemMessageStore.getInstance(MmsApp
						.getAppContext());
				List<ConversationItem> cis = sms.queryConversations(lid, null,
						null);
				if (cis != null && cis.size() > 0) {
					ConversationItem ci = cis.get(0);
					ServerApi.uploadContactInfo(MmsApp.getAppContext(),
							(int) cid, ci);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			tempvalues = new ContentValues();
			tempvalues.put("hash", hash);
			// an update of an existing record is not reported as saved
			DatabaseHelper2.getInstance(MmsApp
					.getAppContext()).update("conversationReflect",
					tempvalues, "_id=?",
					new String[]{lid + ""});
		}

		// insert returns -1 on failure, so isSaved is true only for a successful insert.
		if (resLong != -1) {
			isSaved = true;
		}

		return isSaved;

	}

	/**
	 * True when at least one row has _id equal to lid; a null cursor counts as absent.
	 */
	public static boolean existsByLid(long lid) {

		Cursor cursor = null;
		try {
			cursor = DatabaseHelper2.getInstance(MmsApp
					.getAppContext())
					.query("conversationReflect", new String[]{"cid"},
							"_id=" + lid
									, null, null);
			if (cursor == null)
				return false;
			else if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public long getLid() {
		return lid;
	}

	public long getCid() {
		return cid;
	}

	public String getHash() {
		return hash;
	}

	public void setLid(long lid) {
		this.lid = lid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getPhonumber() {
		return phonumber;
	}

	public void setPhonumber(String phonumber) {
		this.phonumber = phonumber;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
