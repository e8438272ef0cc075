package com.velrodex.sms.contact;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.database2.LabelDbHelper;
import com.velrodex.sms.database2.LabelProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper.LabelPnsColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper.MessageColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.message.ChatNumberRecord;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.LabelRecord;
import com.velrodex.sms.ui.base.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Labels group conversations by their numbers: a label row (LabelProvider.LABEL_TABLE, with the
 * label's conversation COUNT and UNREAD) and its number rows (LabelProvider.PHONE_TABLE: a single
 * number with its match suffix, or a group chat's numbers, and the senders of its conversation).
 * This keeps the number rows, the counts and the label's conversation list in step with the messages.
 */
public class LabelUtil {
	private static final String TAG = "LabelUtil";

	private static LabelDbHelper labelDb() {
		return MessageDatabaseHelper.getInstance(MmsApp.getAppContext());
	}

	private static SQLiteDatabase messageDb() {
		return MessageDatabaseHelper2.getInstance(MmsApp.getAppContext()).getReadableDb();
	}

	/** The number rows of the label for this number (single: same match suffix; group: same numbers). */
	public static List<ChatNumberRecord> queryLabelPhones(int labelId, String phone) {
		List<ChatNumberRecord> list = new ArrayList<ChatNumberRecord>();
		if (TextUtils.isEmpty(phone)) {
			return list;
		}
		boolean group = PhoneNumberHelper.containsMultipleNumbers(phone);
		String where = group ? ChatNumberRecord.GROUP_WHERE : ChatNumberRecord.SINGLE_WHERE;
		String value = group ? phone : PhoneNumberHelper.getMatchSuffix(phone);
		Cursor c = null;
		try {
			c = labelDb().readDatabase().query(LabelProvider.PHONE_TABLE, null, where,
					new String[] { String.valueOf(labelId), value }, null, null, null);
			while (c != null && c.moveToNext()) {
				list.add(new ChatNumberRecord(c));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	private static List<ChatNumberRecord> queryAllLabelPhones(String where, String[] args) {
		List<ChatNumberRecord> list = new ArrayList<ChatNumberRecord>();
		Cursor c = null;
		try {
			c = labelDb().readDatabase().query(LabelProvider.PHONE_TABLE, null, where, args, null, null, null);
			while (c != null && c.moveToNext()) {
				list.add(new ChatNumberRecord(c));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/** Whether any of these numbers (';' or ',' separated, as a conversation keeps them) is in a label. */
	public static boolean isInLabel(String phones) {
		return !labelIdsOf(phones).isEmpty();
	}

	/** Ids of the labels holding the conversation of these numbers. */
	private static Set<Integer> labelIdsOf(String phones) {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		if (TextUtils.isEmpty(phones)) {
			return ids;
		}
		if (PhoneNumberHelper.containsMultipleNumbers(phones)) {
			for (ChatNumberRecord r : queryAllLabelPhones(LabelPnsColumns.NUMBER + "=?", new String[] { phones })) {
				ids.add(r.getLabelId());
			}
		}
		for (String phone : phones.split("[;,]")) {
			if (TextUtils.isEmpty(phone.trim())) {
				continue;
			}
			for (ChatNumberRecord r : queryAllLabelPhones(LabelPnsColumns.NUMBER_MATCH + "=?",
					new String[] { PhoneNumberHelper.getMatchSuffix(phone.trim()) })) {
				ids.add(r.getLabelId());
			}
		}
		return ids;
	}

	/** Ids of the conversations of a label: by the senders kept with a number, else by the number. */
	private static Set<Integer> conversationIdsOf(int labelId) {
		Set<Integer> cids = new LinkedHashSet<Integer>();
		for (ChatNumberRecord r : queryAllLabelPhones(LabelPnsColumns.LABEL_ID + "=?", new String[] { String.valueOf(labelId) })) {
			if (!TextUtils.isEmpty(r.getSenderIds())) {
				cids.addAll(ContentTypes.getConversationIdsBySenderIds(r.getSenderIds()));
			} else {
				Conversation conversation = ContentTypes.getConversationByPhone(r.getNumber());
				if (conversation != null) {
					cids.add(conversation.get_id());
				}
			}
		}
		return cids;
	}

	/** The conversations of the label (conversation table rows), further narrowed by selection. */
	public static Cursor queryConversationsByLabel(int labelId, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		StringBuilder where = new StringBuilder(MessageDatabaseHelper2.BaseColumns.idColumn).append(" IN (");
		List<String> args = new ArrayList<String>();
		for (Integer cid : conversationIdsOf(labelId)) {
			where.append(args.isEmpty() ? "?" : ",?");
			args.add(String.valueOf(cid));
		}
		where.append(')');
		if (!TextUtils.isEmpty(selection)) {
			where.append(" AND (").append(selection).append(')');
			if (selectionArgs != null) {
				for (String a : selectionArgs) {
					args.add(a);
				}
			}
		}
		return messageDb().query(MessageDatabaseHelper2.CONVERSATIONS_TABLE, projection, where.toString(),
				args.toArray(new String[0]), null, null, sortOrder);
	}

	/** Stores the label's conversation count and unread message count and tells its observers. */
	public static void updateLabelCountAndUnread(int labelId) {
		Set<Integer> cids = conversationIdsOf(labelId);
		SQLiteDatabase db = messageDb();
		int unread = 0;
		for (Integer cid : cids) {
			unread += ContentTypes.queryUnreadCount(db, cid);
		}
		ContentValues values = new ContentValues();
		values.put(MessageColumns.COUNT, cids.size());
		values.put(MessageColumns.UNREAD, unread);
		int n = labelDb().writeDatabase().update(LabelProvider.LABEL_TABLE, values,
				LabelDbHelper.Constants2.NAME + "=?", new String[] { String.valueOf(labelId) });
		AppLog.logMessage(TAG, "label " + labelId + " count=" + cids.size() + " unread=" + unread);
		if (n > 0) {
			LabelProvider.notifyLabelsChanged();
			LabelProvider.notifyLabelChanged(labelId);
		}
	}

	/** Updates the labels holding the conversation of these senders. */
	public static void updateLabelCountAndUnreadBySenderIds(String senderIds) {
		if (TextUtils.isEmpty(senderIds)) {
			return;
		}
		Set<Integer> labelIds = labelIdsOf(ContentTypes.getPhonesBySenderIds(senderIds));
		for (ChatNumberRecord r : queryAllLabelPhones(LabelPnsColumns.SENDER + "=?", new String[] { senderIds })) {
			labelIds.add(r.getLabelId());
		}
		for (Integer labelId : labelIds) {
			updateLabelCountAndUnread(labelId);
		}
	}

	/** Recomputes the counts of every label (after a sync changed many conversations). */
	public static void reUpdateAllLabels() {
		List<Integer> labelIds = new ArrayList<Integer>();
		Cursor c = null;
		try {
			c = labelDb().readDatabase().query(LabelProvider.LABEL_TABLE, new String[] { LabelDbHelper.Constants2.NAME },
					null, null, null, null, null);
			while (c != null && c.moveToNext()) {
				labelIds.add(c.getInt(0));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		for (Integer labelId : labelIds) {
			updateLabelCountAndUnread(labelId);
		}
	}

	/** Adds these numbers to the label (LabelProvider skips numbers it already holds). */
	public static void insertLabelPhones(int labelId, String[] numbers) {
		if (numbers == null || numbers.length == 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(LabelPnsColumns.LABEL_ID, labelId);
		values.put(LabelPnsColumns.NUMBER, TextUtils.join(",", numbers));
		Context context = MmsApp.getAppContext();
		context.getContentResolver().insert(ContentUris.withAppendedId(LabelProvider.LABEL_PHONES_URI, labelId), values);
	}

	/**
	 * Adds the labels of a restored settings file (pref_hc_labels, a JSON list of LabelRecord); LabelProvider
	 * refuses those already there. The counts are then recomputed from this device's messages.
	 */
	public static void restoreFromJson(List<LabelRecord> labels) {
		if (labels == null) {
			return;
		}
		for (LabelRecord label : labels) {
			insertLabel(label.getContentValues());
		}
		reUpdateAllLabels();
	}

	/** Adds a label row (LabelProvider refuses a name, or a built-in type, that is already there). */
	public static void insertLabel(ContentValues values) {
		Context context = MmsApp.getAppContext();
		context.getContentResolver().insert(LabelProvider.LABELS_URI, values);
	}

	/** Deletes the label with its numbers and conversation links, through LabelProvider. */
	public static void deleteLabel(int labelId) {
		Context context = MmsApp.getAppContext();
		context.getContentResolver().delete(ContentUris.withAppendedId(LabelProvider.LABELS_URI, labelId), null, null);
	}

	/** Removes these numbers from the label, or all of its numbers when all is set. */
	public static void deleteLabelPhones(int labelId, List<String> phones, boolean all) {
		SQLiteDatabase db = labelDb().writeDatabase();
		String label = String.valueOf(labelId);
		if (all) {
			db.delete(LabelProvider.PHONE_TABLE, LabelPnsColumns.LABEL_ID + "=?", new String[] { label });
		} else if (phones != null) {
			for (String phone : phones) {
				db.delete(LabelProvider.PHONE_TABLE, LabelPnsColumns.LABEL_ID + "=? AND " + LabelPnsColumns.NUMBER + "=?",
						new String[] { label, phone });
			}
		}
		LabelProvider.notifyLabelChanged(labelId);
		updateLabelCountAndUnread(labelId);
	}

	/**
	 * The yellow pages entry (YellowPagesEntry.DB_PATH, table yellow_pages, one row per business
	 * number in the entry's fields) of a one-number conversation; the number is also tried in its
	 * normalized form for region. Null for several numbers, without the database or without a match.
	 */
	public static com.velrodex.sms.message.YellowPagesEntry lookup(String phones, String region) {
		if (TextUtils.isEmpty(phones) || phones.contains(";") || phones.contains(",")
				|| !new java.io.File(com.velrodex.sms.message.YellowPagesEntry.DB_PATH).exists()) {
			return null;
		}
		String normalized = new com.velrodex.sms.message.PhoneNumber(phones, region).getNormalizedNumber();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = SQLiteDatabase.openDatabase(com.velrodex.sms.message.YellowPagesEntry.DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
			c = db.query(com.velrodex.sms.message.YellowPagesEntry.TABLE_NAME, null, "address=? OR address=?",
					new String[] { phones, normalized == null ? phones : normalized }, null, null, null, "1");
			if (c == null || !c.moveToFirst()) {
				return null;
			}
			com.velrodex.sms.message.YellowPagesEntry entry = new com.velrodex.sms.message.YellowPagesEntry();
			int i;
			if ((i = c.getColumnIndex("id")) >= 0 || (i = c.getColumnIndex("_id")) >= 0) entry.setId(c.getInt(i));
			if ((i = c.getColumnIndex("category")) >= 0) entry.setCategory(c.getString(i));
			if ((i = c.getColumnIndex("name")) >= 0) entry.setName(c.getString(i));
			if ((i = c.getColumnIndex("address")) >= 0) entry.setAddress(c.getString(i));
			if ((i = c.getColumnIndex("icon")) >= 0) entry.setIcon(c.getBlob(i));
			return entry;
		} catch (Exception e) {
			AppLog.logMessage("LabelUtil", "yellow pages lookup of " + phones + ": " + e);
			return null;
		} finally {
			if (c != null) c.close();
			if (db != null) db.close();
		}
	}
}
