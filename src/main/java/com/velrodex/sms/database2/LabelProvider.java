/*
 * Serves label data through a ContentProvider. A static UriMatcher maps each URI to a code, and
 * query, insert, update and delete switch on that code to pick a table, a row filter or a helper
 * method. Labels live in LABEL_TABLE, and the numbers or conversations attached to a label live in
 * PHONE_TABLE; both are reached through the MessageDatabaseHelper set up in onCreate. Writes that
 * change data call the static notify methods, which post change notices on label URIs so that
 * cursors registered with setNotificationUri can reload. Conversation listings for one label are
 * built by LabelUtil instead of a direct table query.
 */
package com.velrodex.sms.database2;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.LabelUtil;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.ChatNumberRecord;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

/**
 * URI|content://authorities/label/...
 * <p>
 * label phones|content://authorities/label/phones
 * label phone|content://authorities/label/phones/8
 * label convers|content://authorities/label/convers
 * label conver|content://authorities/label/convers/8
 * label|content://authorities/labels
 * label|content://authorities/labels/8
 * <p>
 * yps|content://authorities/yps
 * <p>
 * content://@authorities/labels/#<br/>
 */
public class LabelProvider extends ContentProvider {
	private static final String LOG_TAG = "HcProvider";
	/**
	 * Set in onCreate and used by query, update and delete; the insert helpers and deleteLabel
	 * fetch the shared MessageDatabaseHelper instance again on their own.
	 */
	private MessageDatabaseHelper dbHelper;

	private static final int CODE_LABELS = 900;
	private static final int CODE_LABEL_ID = 901;
	private static final int CODE_PHONES = 902;
	private static final int CODE_PHONE_ID = 903;
	private static final int CODE_CONVERS = 904;
	private static final int CODE_CONVERS_ID = 905;
	private static final int CODE_YPS = 906;
	/**
	 * Authority string taken from hcautz at class load; every URI constant and matcher entry below
	 * is built from it, so they all share one authority.
	 */
	public static final String AUTHORITY = hcautz.getInstance().a1(
			"580FB9E2D8289CF6667FED63B1B672B97DDD1772DEAB87B5854D62C21F287F11EA2C30B6410C617689FB56E067EF055A");
	public static final Uri LABELS_URI = Uri.parse("content://" + AUTHORITY + "/labels");
	public static final Uri LABEL_PHONES_URI = Uri.parse("content://" + AUTHORITY + "/label/phones");
	public static final Uri LABEL_CONVERS_URI = Uri.parse("content://" + AUTHORITY + "/label/convers");
	public static final Uri YPS_URI = Uri.parse("content://" + AUTHORITY + "/yps");
	/**
	 * Labels are stored in the table MessageDatabaseHelper names MESSAGE_TABLE, and label numbers
	 * in its LABEL_PNS_TABLE.
	 */
	public static final String LABEL_TABLE = MessageDatabaseHelper.MESSAGE_TABLE;
	public static final String PHONE_TABLE = MessageDatabaseHelper.LABEL_PNS_TABLE;
	/**
	 * URIs not registered below match NO_MATCH, which is -1.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, "labels", CODE_LABELS);
		// In UriMatcher a '#' segment matches digits only, so labels/abc gives NO_MATCH and the
		// later parseInt calls only see numeric segments.
		URI_MATCHER.addURI(AUTHORITY, "labels/#", CODE_LABEL_ID);
		URI_MATCHER.addURI(AUTHORITY, "label/phones", CODE_PHONES);
		URI_MATCHER.addURI(AUTHORITY, "label/phones/#", CODE_PHONE_ID);
		URI_MATCHER.addURI(AUTHORITY, "label/convers", CODE_CONVERS);
		URI_MATCHER.addURI(AUTHORITY, "label/convers/#", CODE_CONVERS_ID);
		URI_MATCHER.addURI(AUTHORITY, "yps", CODE_YPS);
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs,
			@Nullable String sortOrder) {
		long startMs = System.currentTimeMillis();
		int code = URI_MATCHER.match(uri);
		BraintLog.verboseLog(LOG_TAG,hcautz.getInstance().a1("4910C5CC9099CE048938A466A2623CA2") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F") + code);
		// Any code not handled below queries the label table with the caller's own selection; this
		// includes labels, label/convers, yps and NO_MATCH.
		String table = LABEL_TABLE;
		String where = selection;
		SQLiteDatabase db = dbHelper.readDatabase();
		switch (code) {
		case CODE_PHONES:
			table = PHONE_TABLE;
			break;
		case CODE_CONVERS_ID:
		    // For one label, conversations are assembled by LabelUtil instead of a single table
		    // query, with the id taken from the last path segment: label/convers/8 gives label 8.
		    Cursor cursor = LabelUtil.queryConversationsByLabel(Integer.parseInt(uri.getLastPathSegment()), projection, selection, selectionArgs, sortOrder);
			// 设置一个观察者
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		case CODE_PHONE_ID:
			table = PHONE_TABLE;
			where = "label_id=" + uri.getLastPathSegment();
			break;
		case CODE_LABEL_ID:
			where = "_id=" + uri.getLastPathSegment();
			break;
		default:
		}
		Cursor cursor = db.query(table, projection, where, selectionArgs, null, null, sortOrder);
		// 设置一个观察者
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		int code = URI_MATCHER.match(uri);
		BraintLog.verboseLog(LOG_TAG,hcautz.getInstance().a1("D7723E73357959451640A1C94CD7FAE8") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F")+ code);
		Uri insUri = null;
		// Only three URI forms insert anything; any other returns null without touching the
		// database or notifying.
		switch (code) {
		case CODE_LABELS:
			// content://authorities/labels
			insUri = insertLabel(values);
			break;
		case CODE_PHONE_ID:
			// content://authorities/label/phones/#
			insUri = insertLabelPhones(values);
			break;
		case CODE_CONVERS_ID:
            // content://authorities/label/convers/#
            insUri = insertLabelConversations(values);
            break;
		default:
			break;
		}
		// Label-level observers hear only when a helper returned a URI. The two helpers for
		// numbers and conversations return one even when every number was already present.
		if (null != insUri) {
			notifyLabelsChanged();
		}
		return insUri;
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		int code = URI_MATCHER.match(uri);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("1BC43E214981304D1640A1C94C01FAE8") + uri +  hcautz.getInstance().a1("91065EA81C4FEC7F")+ code);
		String table = "";
		String where = selection;
		SQLiteDatabase db = dbHelper.writeDatabase();

		int deleteNum = 0;
		// Only labels/# deletes; deleteLabel does its own notifying and reports 1 whatever rows
		// existed, and any other URI returns 0.
		switch (code) {
		case CODE_LABEL_ID:
			// content://authorities/labels/#
			int label_id = Integer.parseInt(uri.getLastPathSegment());
			deleteNum = deleteLabel(label_id);
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(table)) {
			deleteNum = db.delete(table, where, selectionArgs);
			if (deleteNum > 0) {
				notifyLabelsChanged();
			}
		}
		return deleteNum;
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		int code = URI_MATCHER.match(uri);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("7BC93E76EDECCE701640A1C94C44FAE8") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F")+ code);
		String table = "";
		String where = selection;
		SQLiteDatabase db = dbHelper.writeDatabase();
		switch (code) {
		// labels/# is the only URI that updates. The caller's selection is replaced by the id
		// filter, and any other URI returns 0 without a write.
		case CODE_LABEL_ID:
			table = LABEL_TABLE;
			where = "_id=" + uri.getLastPathSegment();
			break;
		default:
			break;
		}
		int updateNum = 0;
		if (!TextUtils.isEmpty(table)) {
			updateNum = db.update(table, values, where, selectionArgs);
			// Observers are notified only when at least one row actually changed.
			if (updateNum > 0) {
				notifyLabelsChanged();
			}
		}
		return updateNum;
	}

	/**
	 * Adds a label unless a clashing row exists. Returns null on a clash or a failed insert, and
	 * otherwise returns labels/<new row id>.
	 */
	private Uri insertLabel(ContentValues cv) {
		BraintLog.debugLog(LOG_TAG, "will insert label cv=" + cv);
		SQLiteDatabase db = MessageDatabaseHelper.getInstance(getContext()).writeDatabase();
		int type = cv.getAsInteger(MessageDatabaseHelper.MessageColumns.LEVEL);
		String name = cv.getAsString(MessageDatabaseHelper.MessageColumns.ADDRESS);
		int sub_Type = cv.getAsInteger(MessageDatabaseHelper.MessageColumns.TYPE);
		// SQL AND binds tighter than OR, so for type 1 the filter is (1=1 and type=?) or name=?,
		// and a row with either the same type or the same name blocks the insert. With LEVEL 1,
		// TYPE 3 and ADDRESS "Work", any row with type 3 or name Work rejects it; other levels
		// check the name alone.
		String selection = " 1=1 ";
		String[] selectionArgs;
		if (type == 1) {
			selection += " and type=? or name=?";
			selectionArgs = new String[] { sub_Type + "", name };
		} else {
			selection += " and name=?";
			selectionArgs = new String[] { name };
		}
		Cursor cursor = null;
		try {
			cursor = db.query(LABEL_TABLE, null, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				BraintLog.debugLog(LOG_TAG, "insert label error,may be type(" + sub_Type + ") or name(" + name + ") exist");
				return null;
			} else {
				Uri uri = LABELS_URI;
				long _id = db.insert(LABEL_TABLE, null, cv);
				// SQLiteDatabase.insert returns -1 on failure, which falls through to the final
				// return null.
				if (_id > 0) {
					BraintLog.debugLog(LOG_TAG, "insert label(" + cv + ") ok");
					uri = ContentUris.withAppendedId(uri, _id);
					return uri;
				}
			}
		} catch (Exception ex) {
			BraintLog.warnLog(LOG_TAG,hcautz.getInstance().a1("6B8047FC6ED1256002A446F773F6B14DFD4331BF69BCC061") + AppUtils.getStackTraceString(ex));
			ex.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Adds each comma-separated number in NUMBER to the label given in LABEL_ID, skipping numbers
	 * already stored for that label, and returns label/phones/<label id>.
	 */
	private Uri insertLabelPhones(ContentValues cv) {
		BraintLog.debugLog(LOG_TAG, "will insert label phones cv=" + cv);
		if (null == cv) {
			BraintLog.warnLog(LOG_TAG, "insertLabelPhones.cv is null");
			return null;
		}
		Integer label_id = cv.getAsInteger(MessageDatabaseHelper.LabelPnsColumns.LABEL_ID);
        String allPns = cv.getAsString(MessageDatabaseHelper.LabelPnsColumns.NUMBER);
        if(label_id <= 0) {
            BraintLog.warnLog(LOG_TAG, "insertLabelPhones.label_id must > 0");
            return null;
        }
		if(TextUtils.isEmpty(allPns)) {
			BraintLog.warnLog(LOG_TAG, "insertLabelPhones.allPns is empty");
            return null;
		}
		// "111,222" yields two numbers; a trailing comma adds no empty entry, because String.split
		// drops trailing empty strings.
		String[] mulPhones = allPns.split(",");
		BraintLog.debugLog(LOG_TAG, "insertLabelPhones.label_id=" + label_id + ",multiple phone=" + allPns);
		SQLiteDatabase db = MessageDatabaseHelper.getInstance(getContext()).writeDatabase();
		Cursor cursor = null;
		try {
            boolean changed = false;
            // One ContentValues is reused for every number, so each column set per number must be
            // overwritten or removed on every pass.
            ContentValues values = new ContentValues();
			values.put(MessageDatabaseHelper.LabelPnsColumns.LABEL_ID, label_id);
			for(String phone : mulPhones) {
                String match_number = PhoneNumberHelper.getMatchSuffix(phone);
                // Closes the previous pass's cursor before opening a new one, because finally
                // closes only the last cursor.
                if (cursor != null) {
                    cursor.close();
                }
                // A duplicate is judged by the number's match suffix among this label's non-group
                // rows, so two spellings with the same suffix count as one number.
                cursor = db.query(PHONE_TABLE, null, "group_chat=0 and label_id=? and number_match=?", new String[]{label_id + "", match_number},null,null,null);
                boolean flag = cursor != null && cursor.moveToFirst();
                if (flag) {
                    BraintLog.debugLog(LOG_TAG, "insertLabelPhones exist inputPhone=" + phone);
                    continue;
                }
                changed = true;
                Conversation conversation = ContentTypes.getConversationByPhone(phone);
                if(conversation != null) {
                    values.put(MessageDatabaseHelper.LabelPnsColumns.SENDER, conversation.getSenderIds());
                } else {
                    // Removing the sender stops a previous number's sender ids from being written
                    // for a number that has no conversation.
                    values.remove(MessageDatabaseHelper.LabelPnsColumns.SENDER);
                }
                values.put(MessageDatabaseHelper.LabelPnsColumns.NUMBER, phone);
                values.put(MessageDatabaseHelper.LabelPnsColumns.NUMBER_MATCH, match_number);
                // ENABLED is filled with the current time in milliseconds.
                values.put(MessageDatabaseHelper.LabelPnsColumns.ENABLED, System.currentTimeMillis());
                db.insert(PHONE_TABLE, null, values);
            }
            // Per-label observers and the label's count and unread figures are refreshed only if
            // at least one number was inserted.
            if(changed) {
                notifyLabelChanged(label_id);
                LabelUtil.updateLabelCountAndUnread(label_id);
			}
				// The URI is returned even when every number was a duplicate, so a non-null result
				// does not mean a row was added.
				Uri uri = LABEL_PHONES_URI;
				uri = ContentUris.withAppendedId(uri, label_id);
            BraintLog.debugLog(LOG_TAG, "insertLabelPhones.end uri=" + uri);
            return uri;
		} catch (Exception ex) {
			BraintLog.warnLog(LOG_TAG,hcautz.getInstance().a1("C350B5629ED1D280CBB264ED05BD3C90871182B7AB49D6DD59A52B06AE4AE5DE")+AppUtils.getStackTraceString(ex));
			ex.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return null;
	}

    /**
     * Pairs the i-th comma-separated number with the i-th comma-separated sender id and adds each
     * pair to the label, unless LabelUtil already finds that number on it.
     */
    private Uri insertLabelConversations(ContentValues cv) {
        BraintLog.debugLog(LOG_TAG, "will insert label conversations cv=" + cv);
        if (null == cv) {
            BraintLog.warnLog(LOG_TAG, "insertLabelConvers.cv is null");
            return null;
        }
        Integer label_id = cv.getAsInteger(MessageDatabaseHelper.LabelPnsColumns.LABEL_ID);
        String allPns = cv.getAsString(MessageDatabaseHelper.LabelPnsColumns.NUMBER);
        String allSenderIds = cv.getAsString(MessageDatabaseHelper.LabelPnsColumns.SENDER);
        if(label_id <= 0) {
            BraintLog.warnLog(LOG_TAG, "insertLabelConvers.label_id must > 0");
            return null;
        }
        if(TextUtils.isEmpty(allPns)) {
            BraintLog.warnLog(LOG_TAG, "insertLabelConvers.allPns is empty");
            return null;
        }
        if(TextUtils.isEmpty(allSenderIds)) {
            BraintLog.warnLog(LOG_TAG, "insertLabelConvers.add conversations but allSenderIds is empty");
            return null;
        }
        String[] mulPhones = allPns.split(",");
        String[] mulSenderIds = allSenderIds.split(",");
        // Numbers "111,222" with senders "5" give lengths 2 and 1, so the whole request is
        // rejected before any write.
        if(mulPhones.length != mulSenderIds.length) {
            BraintLog.warnLog(LOG_TAG, "insertLabelConvers.the array`s size not equal between inputPhones(" + mulPhones.length + ") and inputSenderIds(" + mulSenderIds.length +")");
            return null;
        }
        BraintLog.debugLog(LOG_TAG, "insertLabelConvers.label_id=" + label_id + ",multiple phone=" + allPns + ",multiple senderIds=" + allSenderIds);
        SQLiteDatabase db = MessageDatabaseHelper.getInstance(getContext()).writeDatabase();
        try {
            boolean changed = false;
            ContentValues values = new ContentValues();
            values.put(MessageDatabaseHelper.LabelPnsColumns.LABEL_ID, label_id);
            String label = label_id + "";
            for(int i = 0; i < mulPhones.length; i++) {
                String phone = mulPhones[i];
                String senderId = mulSenderIds[i];
                values.put(MessageDatabaseHelper.LabelPnsColumns.SENDER, senderId);
                // A group-chat address gets STATUS 1 and no match suffix; a single number gets
                // STATUS 0 and its suffix.
                boolean isGroupChat = PhoneNumberHelper.containsMultipleNumbers(phone);

                String match_number = "";
                if(isGroupChat) {
                    values.put(MessageDatabaseHelper.LabelPnsColumns.STATUS, 1);
                } else {
                    match_number = PhoneNumberHelper.getMatchSuffix(phone);
                    values.put(MessageDatabaseHelper.LabelPnsColumns.STATUS, 0);
                }
                // Existence is checked through LabelUtil by label and raw number, not by the
                // suffix query that insertLabelPhones uses.
                List<ChatNumberRecord> chatNumberRecords = LabelUtil.queryLabelPhones(label_id, phone);
                boolean flag = chatNumberRecords != null && chatNumberRecords.size() > 0;
                if (flag) {
                    BraintLog.debugLog(LOG_TAG, "insertLabelPhones exist inputPhone=" + phone);
                    continue;
                }
                changed = true;
                // Removing NUMBER_MATCH for a group chat stops an earlier single number's suffix
                // from carrying over in the reused values.
                if(TextUtils.isEmpty(match_number)) {
                    values.remove(MessageDatabaseHelper.LabelPnsColumns.NUMBER_MATCH);
                } else {
                    values.put(MessageDatabaseHelper.LabelPnsColumns.NUMBER_MATCH, match_number);
                }
                values.put(MessageDatabaseHelper.LabelPnsColumns.NUMBER, phone);
                values.put(MessageDatabaseHelper.LabelPnsColumns.ENABLED, System.currentTimeMillis());
                db.insert(PHONE_TABLE, null, values);
            }
            if(changed) {
                notifyLabelChanged(label_id);
                LabelUtil.updateLabelCountAndUnread(label_id);
            }
            Uri uri = LABEL_CONVERS_URI;
            uri = ContentUris.withAppendedId(uri, label_id);
            BraintLog.debugLog(LOG_TAG, "insertLabelConvers.end uri=" + uri);
            return uri;
        } catch (Exception ex) {
            BraintLog.warnLog(LOG_TAG, hcautz.getInstance().a1("C350B5629ED1D280CBB264ED05BD3C90871182B7AB49D6DD59A52B06AE4AE5DE") + AppUtils.getStackTraceString(ex));
            ex.printStackTrace();
        }
        return null;
    }

	@Override
	public boolean onCreate() {
		// Closes any helper left from an earlier call before taking the shared instance again; the
		// method always reports success.
		if (dbHelper != null) {
			dbHelper.close();
		}
		dbHelper = (MessageDatabaseHelper) MessageDatabaseHelper.getInstance(getContext());
		return true;
	}

	/**
	 * 删除标签及其号码记录
	 * 
	 * @return 始终返回1
	 */
	private int deleteLabel(int label_id) {
		BraintLog.debugLog(LOG_TAG, "will delete label(" + label_id + ")");
		SQLiteDatabase db = MessageDatabaseHelper.getInstance(getContext()).writeDatabase();
		try {
			// Both deletes run in one transaction, with the label's number rows removed first and
			// then the label row itself.
			db.beginTransaction();
			BraintLog.debugLog(LOG_TAG, "begin trans when delete label(" + label_id + ")");
			db.delete(PHONE_TABLE, "label_id=?", new String[] { label_id + "" });
			BraintLog.debugLog(LOG_TAG, "deleted label phones(" + label_id + ")");
			db.delete(LABEL_TABLE, "_id=?", new String[] { label_id + "" });
			BraintLog.debugLog(LOG_TAG, "deleted label(" + label_id + ")");
		} catch (Exception e) {
			BraintLog.warnLog(LOG_TAG, "deleteLabel.exception:" + AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (null != db && db.inTransaction()) {
				db.setTransactionSuccessful();// 设置事务标志位成功
				BraintLog.debugLog(LOG_TAG, "delete label(" + label_id + ") commit");
				db.endTransaction();
				BraintLog.debugLog(LOG_TAG, "delete label(" + label_id + ") end trans");
			}
		}
		// Label observers are notified after the transaction ends, whatever the deletes removed.
		notifyLabelsChanged();
		return 1;
	}

	/**
	 * Static and routed through the application context, so code outside the provider can post
	 * label changes without holding a provider instance.
	 */
	public static void notifyLabelsChanged() {
		AppUtils.getAppContext().getContentResolver().notifyChange(LABELS_URI, null);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("BA1D775AD22E558669C3C67D61AF00F3730AB675DC094A26AB5060D970332BE2"));
	}
	
	/**
	 * Notifies observers of the base label/convers URI through the application context.
	 */
	public static void notifyConversationsChanged() {
		AppUtils.getAppContext().getContentResolver().notifyChange(LABEL_CONVERS_URI, null);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("BA1D345AD22E558681723F4987953196A108BA65DA33BEDB"));
	}

	/**
	 * Notifies both per-label URIs for one id: labelId 8 posts label/phones/8 and label/convers/8,
	 * the same URIs the two insert helpers return.
	 */
	public static void notifyLabelChanged(int labelId) {
        ContentResolver resolver = AppUtils.getAppContext().getContentResolver();
        resolver.notifyChange(ContentUris.withAppendedId(LABEL_PHONES_URI,labelId), null);
        resolver.notifyChange(ContentUris.withAppendedId(LABEL_CONVERS_URI,labelId), null);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("BA1D345AD22E558681723F4987953196A108BA65DA33BEDB"));
	}
}
