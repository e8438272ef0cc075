/*
 * Serves the app's message store as an Android content provider: each incoming URI is turned into
 * an integer code by the static URI_MATCHER, and query, insert, update and delete switch on that
 * code to pick a table, a view or a hand-built SQL string run against the database owned by
 * dbHelper. The private build*Query helpers wrap fixed view SQL as subqueries and append the
 * caller's projection, selection and sort order, so caller placeholders stay bound through
 * rawQuery arguments. Batch message deletes do not just drop rows; moveMessagesToDeletes also
 * writes a record of each removed message or conversation into the deletes table inside one
 * transaction. The static notify* methods send ContentResolver change notifications on the same
 * URIs that query attaches to its cursors, so open cursors refresh after writes. onCreate must
 * have run before any of the instance methods, because every one of them reads dbHelper.
 */
package com.velrodex.sms.database2;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContactRepository;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.LabelUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2.BaseColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.DeleteRecordColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.GroupColumns;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ParticipantColumns;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.MessageHelper;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageProvider extends ContentProvider {
	/**
	 * Match codes are grouped by hundreds, one band per resource as registered in the static
	 * block: 1xx conversations, 2xx messages, 3xx parts, 4xx participants, 5xx phones, 6xx words
	 * and deletes, 7xx groups, 8xx blacklist. A code with no case in a CRUD switch falls through
	 * to that method's default handling.
	 */
	private static final int MATCH_CONVERS = 100;
	private static final int MATCH_CONVER_ID = 101;
	private static final int MATCH_CONVER_MESSAGES = 102;
	private static final int MATCH_CONVERS_BATCH = 103;
	private static final int MATCH_CONVERS_SEARCH = 104;
	private static final int MATCH_CONVER_MSG_GROUP_DAY = 105;
	private static final int MATCH_CONVER_MESSAGES_SEARCH = 106;
	private static final int MATCH_CONVERS_GROUP_SEARCH = 107;
	private static final int MATCH_MESSAGES = 200;
	private static final int MATCH_MESSAGE_ID = 201;
	private static final int MATCH_MESSAGE_PARTS = 202;
	private static final int MATCH_MESSAGES_BATCH = 203;
	private static final int MATCH_MESSAGES_SEARCH = 204;
	private static final int MATCH_MESSAGES_UNDELIVERED = 205;
	private static final int MATCH_MESSAGES_MISSING = 206;
	private static final int MATCH_PARTS = 300;
	private static final int MATCH_PART_ID = 301;
	private static final int MATCH_PARTS_TEXT = 302;
	private static final int MATCH_PARTS_IMAGE = 303;
	private static final int MATCH_PARTS_AUDIO = 304;
	private static final int MATCH_PARTS_VIDEO = 305;
	private static final int MATCH_PARTS_VCARD = 306;
	private static final int MATCH_PARTS_MONTH = 307;
	private static final int MATCH_PARTICIPANTS = 400;
	private static final int MATCH_PARTICIPANT_ID = 401;
	private static final int MATCH_PARTICIPANT_PHONES = 402;
	private static final int MATCH_PARTICIPANT_PHONEBOOKS = 403;
	private static final int MATCH_PHONES = 500;
	private static final int MATCH_PHONE_ID = 501;
	private static final int MATCH_PHONES_RECENT = 502;
	private static final int MATCH_PHONES_SEARCH = 503;
	private static final int MATCH_PHONES_ADDRESS = 504;
	private static final int MATCH_PHONES_EMPTY = 505;
	private static final int MATCH_PHONES_PB_COUNT = 506;
	private static final int MATCH_PHONES_ACCOUNT = 507;

	private static final int MATCH_WORDS = 600;
	private static final int MATCH_DELETES = 601;
	private static final int MATCH_GROUPS = 700;
	private static final int MATCH_GROUP_ID = 701;
	private static final int MATCH_GROUP_PHONES = 702;
	private static final int MATCH_GROUP_PHONES_TEL = 703;
	private static final int MATCH_GROUP_PHONES_HC = 704;
	private static final int MATCH_BLACKLIST = 800;
	private static final int MATCH_BLACKLIST_ID = 801;
	/**
	 * Names of URI query parameters read with uri.getQueryParameter by the query and delete
	 * branches below; callers append them to the matching content URI.
	 */
	public final static String QUERY_TEXT = "text";
	public final static String QUERY_BLACK = "black";

	public final static String QUERY_CONTACT_ID = "contact_id";
	public final static String QUERY_ADDRESS = "address";
	public final static String PHONES_ONLY_MOBILE = "phones_only_mobile";
	public final static String QUERY_LIMIT = "limit";
	public final static String QUERY_NO_PARTS = "noParts";
	public final static String QUERY_PFSP = "pfsp";
	public final static String PHONES_WITH_PARTICIPANT = "phones_with_participant";
	/**
	 * Computed once at class load; every URI constant below and every URI_MATCHER registration is
	 * built from it, so all of them must share this exact authority string or matches return
	 * NO_MATCH.
	 */
	public static final String AUTHORITY = hcautz.getInstance().a1("580F4AE2D8289CF6667FED63B1B672B97DDD1772DEAB87B5854D62C21F287F113C72ED3D36366B45797DCD4EB6EF526E");
	public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
	public static final Uri PARTICIPANTS_URI = Uri.parse("content://" + AUTHORITY + "/participants");
	public static final Uri PHONES_URI = Uri.parse("content://" + AUTHORITY + "/phones");
	public static final Uri PHONES_EMPTY_URI = Uri.parse("content://" + AUTHORITY + "/phones/empty");

	public static final Uri PHONES_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/phones/search");
	public static final Uri PHONES_ADDRESS_URI = Uri.parse("content://" + AUTHORITY + "/phones/address");

	public static final Uri PHONES_PBCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/phones/pbcount");
	public static final Uri PHONES_ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/phones/account");

	public static final Uri PARTICIPANT_PHONES_URI = Uri.parse("content://" + AUTHORITY + "/participant/phones");
	public static final Uri PARTICIPANT_PHONEBOOKS_URI = Uri.parse("content://" + AUTHORITY + "/participant/phonebooks");
	public static final Uri CONVERS_URI = Uri.parse("content://" + AUTHORITY + "/convers");
	public static final Uri CONVERS_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/convers/search");
	public static final Uri CONVERS_GROUP_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/convers/group/search");

	public static final Uri CONVERS_BATCH_URI = Uri.parse("content://" + AUTHORITY + "/convers/batch");
	public static final Uri CONVER_MESSAGES_URI = Uri.parse("content://" + AUTHORITY + "/conver/messages");
	public static final Uri CONVER_MESSAGES_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/conver/messages/search");
	public static final Uri CONVER_MSG_GROUP_DAY_URI = Uri.parse("content://" + AUTHORITY + "/conver/msg_group_day");
	public static final Uri GROUPS_URI = Uri.parse("content://" + AUTHORITY + "/groups");
	public static final Uri GROUP_PHONES_URI = Uri.parse("content://" + AUTHORITY + "/group/phones");
	public static final Uri GROUP_PHONES_TEL_URI = Uri.parse("content://" + AUTHORITY + "/group/phones/tel");
	public static final Uri GROUP_PHONES_HC_URI = Uri.parse("content://" + AUTHORITY + "/group/phones/hc");
	public static final Uri MESSAGES_URI = Uri.parse("content://" + AUTHORITY + "/messages");
	public static final Uri MESSAGES_SEARCH_URI = Uri.parse("content://" + AUTHORITY + "/messages/search");
	public static final Uri MESSAGES_BATCH_URI = Uri.parse("content://" + AUTHORITY + "/messages/batch");
	public static final Uri MESSAGES_UNDELIVERED_URI = Uri.parse("content://" + AUTHORITY + "/messages/undelivered");
	public static final Uri MESSAGES_MISSING_URI = Uri.parse("content://" + AUTHORITY + "/messages/missing");
	public static final Uri MESSAGE_PARTS_URI = Uri.parse("content://" + AUTHORITY + "/message/parts");
	public static final Uri PARTS_URI = Uri.parse("content://" + AUTHORITY + "/parts");
	public static final Uri PARTS_TEXT_URI = Uri.parse("content://" + AUTHORITY + "/parts/text");
	public static final Uri PARTS_IMAGE_URI = Uri.parse("content://" + AUTHORITY + "/parts/image");
	public static final Uri PARTS_AUDIO_URI = Uri.parse("content://" + AUTHORITY + "/parts/audio");
	public static final Uri PARTS_VIDEO_URI = Uri.parse("content://" + AUTHORITY + "/parts/video");
	public static final Uri PARTS_VCARD_URI = Uri.parse("content://" + AUTHORITY + "/parts/vcard");
	public static final Uri PARTS_MONTH_URI = Uri.parse("content://" + AUTHORITY + "/parts/month");
	public static final Uri WORDS_URI = Uri.parse("content://" + AUTHORITY + "/words");
	public static final Uri DELETES_URI = Uri.parse("content://" + AUTHORITY + "/deletes");

	public static final Uri PHONES_RECENT_URI = Uri.parse("content://" + AUTHORITY + "/phones/recent");

	public static final Uri BLACKLIST_URI = Uri.parse("content://" + AUTHORITY + "/blacklist");

	/**
	 * Filled in the static block at the end of the class; URIs it does not recognise yield
	 * UriMatcher.NO_MATCH and reach each switch's default path.
	 */
	private static final UriMatcher URI_MATCHER;

	private static final String LOG_TAG = BraintLog.TAG;

	/**
	 * Assigned in onCreate; query, insert, update and delete all read it without a null check, so
	 * they rely on onCreate having run first.
	 */
	private MessageDatabaseHelper2 dbHelper;

	/**
	 * Go by the right-hand helper constant when tracing which table a branch touches: the alias
	 * names in this block and the helper constants they point to are named differently (for
	 * example TABLE_PHONES points at CONVERSATION_PARTICIPANTS_TABLE).
	 */
	private static final String TABLE_MESSAGES = MessageDatabaseHelper2.MESSAGES_TABLE;
	private static final String TABLE_CONVERSATIONS = MessageDatabaseHelper2.CONVERSATIONS_TABLE;
	private static final String TABLE_PHONES = MessageDatabaseHelper2.CONVERSATION_PARTICIPANTS_TABLE;
	private static final String TABLE_PARTS = MessageDatabaseHelper2.PARTS_TABLE;
	private static final String TABLE_PARTICIPANTS = MessageDatabaseHelper2.PARTS_TABLE_INDEX;
	private static final String TABLE_SENDERS = MessageDatabaseHelper2.PARTICIPANTS_TABLE;
	private static final String TABLE_WORDS = MessageDatabaseHelper2.PHONES_TABLE;
	private static final String TABLE_DELETES = MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE2;
	private static final String TABLE_GROUPS = MessageDatabaseHelper2.SEARCH_TABLE;
	private static final String TABLE_GROUP_PHONES = MessageDatabaseHelper2.SEARCH_TABLE_INDEX;
	private static final String TABLE_BLACKLIST = MessageDatabaseHelper2.BLACKLIST_TABLE;
	private static final String TABLE_MISSING = MessageDatabaseHelper2.GROUP_CONTACTS_TEL_TABLE;
	public final static String PHONES_VIEW = MessageDatabaseHelper2.PHONES_VIEW;
	public final static String MESSAGES_VIEW = MessageDatabaseHelper2.MESSAGES_VIEW;
	public final static String MESSAGES_GROUP_VIEW = MessageDatabaseHelper2.SMS_VIEW;
	public final static String CONVERSATIONS_VIEW = MessageDatabaseHelper2.CONVERSATION_VIEW;
	public final static String PARTS_VIEW = MessageDatabaseHelper2.CONVERSATION_SENDERS_TABLE;
	public final static String PARTICIPANTS_VIEW = MessageDatabaseHelper2.DROP_SQL;
	public final static String GROUPS_VIEW = MessageDatabaseHelper2.VIEW_GROUP_CONTACTS_NAME;
	/**
	 * Raw SELECT text for the conversations view; buildConversationsQuery wraps it as a subquery
	 * and SENDERS_VIEW_SQL embeds it under the alias vc.
	 */
	public final static String CONVERSATIONS_VIEW_SQL = Conversation.VIEW_CONVERSATIONS_NEW_SQL;
	/**
	 * Concatenated from three pieces at class load; buildMessageRowsQuery wraps the result as a
	 * subquery for the recent-phones query.
	 */
	public final static String MESSAGES_VIEW_SQL = hcautz.getInstance().a1("E73E131C2C2F919C279EE45464C1A3BBD4E9EF1765E9638601003734B99098876144D6813101959EC1BDC2969D2A3AC8BCEA6B53CC182B11E00ED94979AF680A")
			+ hcautz.getInstance().a1("6FBBC0C59DE985CD9AEF3C3DBA47D8C0873BEE1CA870FBF09AEF3C3DBA47D8C0BF0AFB332F35EAF71A02ACC27F9FEC256A591469522E8CE6E0C48D539B15EA8DA2D21CD93D2FA716CAB6E5DD470A4CA305EF868CF86926CDEF911B36824BB047")
			+ hcautz.getInstance().a1("BDBA98893FBBF8FF989E7A3D8C6DD23D794249658E9F01F8527B23521DBCE41F94137337A04E73B5F0D911430103D48395B20800A3FFD25C6069B593F017A8E3F851551F42ABD67A78B790CCE90E0D2D");
	/**
	 * Embeds CONVERSATIONS_VIEW_SQL as a subquery aliased vc between two fixed fragments;
	 * buildMessagesViewQuery wraps the whole string again for the blacklist URIs.
	 */
	public final static String SENDERS_VIEW_SQL = hcautz.getInstance().a1("D59AAFAB736E99E4E52330926958B728FFA14391822DA46C7601FDD1D8CE4F28B43C40ECDDF90818C39EECD7025B1CC9")
			+ CONVERSATIONS_VIEW_SQL + ") vc on" + hcautz.getInstance().a1("35FEEB844BB34D0A4BA4ED7035A3A7D336116454FB08EAF8");

	/**
	 * Sends a change notification on the participants, empty-phones and phones URIs, so cursors
	 * registered on any of those three by query are told to reload.
	 */
	public static void notifyPhonesChanged() {
		ContentResolver contentResovlver = AppUtils.getAppContext().getContentResolver();
		contentResovlver.notifyChange(PARTICIPANTS_URI, null);
		contentResovlver.notifyChange(PHONES_EMPTY_URI, null);
		contentResovlver.notifyChange(PHONES_URI, null);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("F83062F3E60B4A75C75F1F97DF93ABA75224F0E3AA99EFD0DEE44BCDAE123571AB0AC5AA58F38F49FE1A97FE206388A2A986C2CF0812F4A4"));
	}

	/**
	 * Refreshes cursors opened on MESSAGES_UNDELIVERED_URI, which query fills with messages whose
	 * type marks them as not delivered.
	 */
	public static void notifyUndeliveredChanged() {
		AppUtils.getAppContext().getContentResolver().notifyChange(MESSAGES_UNDELIVERED_URI, null);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("C78162CD3C6A15BF3260902E90ABC891ADEFD79478B1E4D3A986C2CF08E3F4A4"));
	}

	/**
	 * Notifies observers of MESSAGES_URI only; conversation-level cursors are refreshed through
	 * notifyConversationChanged instead.
	 */
	public static void notifyMessagesChanged() {
		AppUtils.getAppContext().getContentResolver().notifyChange(MESSAGES_URI, null);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("F83042F3E60B4A75B52B9E07BF6ACDDDF3AF1069214797089F4C94BCCA12BD62"));
	}

	/**
	 * Notifies observers of BLACKLIST_URI, the URI whose query results come from SENDERS_VIEW_SQL.
	 */
	public static void notifyBlacklistChanged() {
		AppUtils.getAppContext().getContentResolver().notifyChange(BLACKLIST_URI, null);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("9E88A2081EA5DEDF84417B361D3FB451"));
	}

	/**
	 * Every conversation-level notification in this class ends here: after notifying CONVERS_URI
	 * it also sends a broadcast carrying update_type 66, routed by AppUtils.setVelrodexPackage,
	 * and then starts a sync through AppUtils.startSpaceSync. Calling it therefore has effects
	 * beyond the content resolver.
	 */
	public static void notifyConversationsChanged() {
		AppUtils.getAppContext().getContentResolver().notifyChange(CONVERS_URI, null);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("065104AF05ECB81B34B75F503D7182F5B8A93C2949057284788FFE0DB716AE21"));
		Intent intent = new Intent();
		intent.setAction("com.velrodex.hdservice.NOTIFICATION");
		intent.putExtra("update_type", 66);
		AppUtils.setVelrodexPackage(intent);
		MmsApp.getAppContext().sendBroadcast(intent);
		AppUtils.startSpaceSync();
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("C99619CE259125C3283B736A8DDDFE907052AF0E7E45BE9617DA9293165DB7C69AEF3C3DBA47D8C0A13CAFD8F7F2920B173C135FE7A72A8A"));
	}

	/**
	 * conversationId must be a decimal string: the first notification is sent before
	 * Integer.parseInt runs, so a non-numeric id notifies once and then throws
	 * NumberFormatException. Linked conversations are notified next, then the conversations list,
	 * and finally label counts are recomputed from the conversation's sender ids when its phones
	 * belong to a label.
	 */
	public static void notifyConversationChanged(String conversationId) {
		Uri uri = buildConverMessagesUri(conversationId);
		AppUtils.getAppContext().getContentResolver().notifyChange(uri, null);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("065165AF05ECB81B34B75F503D7182F57E3503C5E1D5FC1F8B53732C4B4CC8FD6255E0EE83167389") + uri.toString());
		// For example, with id "5" and linked ids [8, 11], the URIs for 5, 8 and 11 are all
		// notified, matching the set of conversation ids whose messages query merges for
		// conversation 5.
		List<Integer> conversationIds = ContentTypes.getLinkedConversationIds(Integer.parseInt(conversationId));
		if (conversationIds != null && conversationIds.size() > 0) {
			for (Integer cid : conversationIds) {
				uri = buildConverMessagesUri("" + cid);
				AppUtils.getAppContext().getContentResolver().notifyChange(uri, null);
				BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("D90E6C8060349A9D4E032E6F37326546FADB6F0D40210627073A05488AD5FC75A71952FDF8CD095ACC5D36D77F02528898236AFECFA30996A94EDD1ACB84A3568B83D9A65EC07BB8") + uri.toString());
			}
		}
		notifyConversationsChanged();
		// The conversation is read back after the notifications have been sent; a null result,
		// when no row has this _id, skips the label update.
		SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getReadableDb();
		Conversation cc = ContentTypes.queryConversation(db, "_id=" + conversationId);
		if (cc != null && LabelUtil.isInLabel(cc.getPhones())) {
			LabelUtil.updateLabelCountAndUnreadBySenderIds(cc.getSenderIds());
		}

	}

	/**
	 * Shared by notifyThreadChanged; a null or empty list still triggers
	 * notifyConversationsChanged.
	 */
	private static void notifyConversationUris(List<Integer> conversationIds) {
		if (conversationIds != null && conversationIds.size() > 0) {
			for (Integer cid : conversationIds) {
				Uri uri = buildConverMessagesUri("" + cid);
				AppUtils.getAppContext().getContentResolver().notifyChange(uri, null);
				BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("065165AF05ECB81B34B75F503D7182F57E3503C5E1D5FC1F8B53732C4B4CC8FD6255E0EE83167389") + uri.toString());
			}
		}
		notifyConversationsChanged();
	}

	/**
	 * Works from a sender id string instead of a conversation id: it resolves every conversation
	 * that uses those senders, notifies each one plus the list, and updates label counts only when
	 * the senders' phones are in a label.
	 */
	public static void notifyThreadChanged(String senderIds) {
		List<Integer> conversationIds = ContentTypes.getConversationIdsBySenderIds(senderIds);

		notifyConversationUris(conversationIds);

		if (LabelUtil.isInLabel(ContentTypes.getPhonesBySenderIds(senderIds))) {
			LabelUtil.updateLabelCountAndUnreadBySenderIds(senderIds);
		}

	}

	/**
	 * Handles delete on MESSAGES_BATCH_URI. ids, threadIds, statuss, dates and addrs are parallel
	 * comma lists, one entry per message, and cid is the single conversation they belong to; any
	 * empty argument returns 0 before the database is touched. If the number of entries differs
	 * from the conversation's message count, each listed message row is deleted and a delete
	 * record is written for it. If the counts are equal, the conversation row itself is deleted
	 * and one conversation-level record is written instead.
	 */
	private int moveMessagesToDeletes(SQLiteDatabase db, String ids, String threadIds, String statuss, String dates, String addrs, String cid) {
		if (TextUtils.isEmpty(ids)) {
			return 0;
		} else if (TextUtils.isEmpty(threadIds)) {
			return 0;
		} else if (TextUtils.isEmpty(statuss)) {
			return 0;
		} else if (TextUtils.isEmpty(dates)) {
			return 0;
		} else if (TextUtils.isEmpty(addrs)) {
			return 0;
		} else if (TextUtils.isEmpty(cid)) {
			return 0;
		}

		// String.split drops trailing empty strings, so "4,5," yields two entries; the length
		// check below compares these trimmed counts.
		String[] idlist = ids.split(",");
		String[] threadIdlist = threadIds.split(",");
		String[] statuslist = statuss.split(",");
		String[] datelist = dates.split(",");
		String[] addrlist = addrs.split(",");
		int rcount = idlist.length;

		// make sure each array has same length
		if (threadIdlist.length != rcount || statuslist.length != rcount || datelist.length != rcount || addrlist.length != rcount) {
			return 0;
		}

		Cursor cursor = null;
		try {
			// A non-numeric cid throws here, which the catch below logs; no transaction has been
			// started yet at this point.
			int conversationId = Integer.parseInt(cid);
			// Counts every message row in the conversation; comparing it with rcount decides
			// whether only some messages or the whole conversation is being removed.
			cursor = db.query(TABLE_MESSAGES, new String[] { "count(*)" }, "cid=" + conversationId, null, null, null, null);
			int selectCount = 0;
			if (cursor != null && cursor.moveToFirst()) {
				selectCount = cursor.getInt(0);
			}
			Conversation conver = ContentTypes.queryConversation(db, "_id=" + conversationId);
			if (conver == null) {
				return 0;
			}

			// The transaction starts only after the reads above, so a missing conversation returns
			// 0 without one; everything from here to setTransactionSuccessful commits or rolls
			// back together.
			db.beginTransaction();
			// Example: a conversation with 5 messages and ids "4,5" gives selectCount 5 and rcount
			// 2, so the per-message branch runs; passing all 5 ids takes the conversation branch.
			if (selectCount != rcount) {
				for (int i = 0; i < rcount; i++) {
					String id = idlist[i];
					String threadId = threadIdlist[i];
					String status = statuslist[i];
					String date = datelist[i];
					String address = addrlist[i];
					int messageId = Integer.parseInt(id);
					db.delete(TABLE_MESSAGES, "_id=" + messageId, null);
					String key = "content://";

					if (status.equals("1")) {
						key = "content://mms/" + threadId;
					} else if (status.equals("0")) {
						key = "content://sms/" + threadId;
					}
					ContentValues values = new ContentValues();
					values.put(DeleteRecordColumns.GROUP_ID, messageId);
					values.put(DeleteRecordColumns.GROUP_NAME, conversationId);
					values.put(DeleteRecordColumns.GROUP_KEY, key);
					values.put(DeleteRecordColumns.GROUP_COUNT, address);
					// The date entry must parse as a long; a bad value throws mid-loop and the
					// finally block ends the transaction without marking it successful, so the
					// rows deleted earlier in the loop are rolled back.
					values.put(DeleteRecordColumns.GROUP_MEMBERS, Long.parseLong(date));
					db.insert(TABLE_DELETES, null, values);
				}
				// Called once after all rows are removed, inside the same transaction, so the
				// conversation row is recomputed from the messages that remain.
				ContentTypes.refreshConversation(db, conversationId);
			} else {
				// every message of the conversation is deleted, so the whole conversation is recorded
				long date = conver.getDate();
				long threadId = conver.getThread_id();
				db.delete(TABLE_CONVERSATIONS, "_id=" + conversationId, null);
				String key = "content://conversations/" + threadId;
				ContentValues values = new ContentValues();
				values.put(DeleteRecordColumns.GROUP_NAME, cid);
				values.put(DeleteRecordColumns.GROUP_MEMBERS, date);
				values.put(DeleteRecordColumns.GROUP_KEY, key);
				values.put(DeleteRecordColumns.GROUP_COUNT, conver.getPhones());
				db.insert(TABLE_DELETES, null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return rcount;

		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("29868C2F029D006665C4A47DCBC1C540E492C0C96B30FBA37AFFD201DEA4DA48") + AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			// Reached with an open transaction only when an exception skipped the commit above;
			// ending it without setTransactionSuccessful rolls the whole batch back.
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
		return rcount;
	}

	@Deprecated
	private int moveToDeletes(SQLiteDatabase db, String ids, String threadIds, String statuss, boolean delPMS) {
		if (TextUtils.isEmpty(ids)) {
			return 0;
		} else if (TextUtils.isEmpty(threadIds)) {
			return 0;
		} else if (TextUtils.isEmpty(statuss)) {
			return 0;
		}

		String[] idlist = ids.split(",");
		String[] threadIdlist = threadIds.split(",");
		String[] statuslist = statuss.split(",");
		int rcount = idlist.length;

		// make sure each array has same length
		if (threadIdlist.length != rcount || statuslist.length != rcount) {
			return 0;
		}
		Cursor cursor = null;
		try {
			db.beginTransaction();
			for (int i = 0; i < rcount; i++) {
				int cid = Integer.parseInt(idlist[i]);
				String threadId = threadIdlist[i];
				String status = statuslist[i];
				int count = 0;
				if (!delPMS) {
					count = ContentTypes.countLockedMessages(db, cid);
				}
				if (!delPMS && count != 0) {
					// only the messages that are not locked are moved
					String where = "cid=" + cid + " and lock=0";
					// Columns are read by position: index 0 is the row id, index 1 (MESSAGE_TEXT)
					// is used as the message id in the key, and index 2 (MESSAGE_TAG) selects the
					// mms or sms prefix.
					cursor = db.query(TABLE_MESSAGES, new String[] { BaseColumns.idColumn, GroupColumns.MESSAGE_TEXT, GroupColumns.MESSAGE_TAG }, where, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						do {
							int id = cursor.getInt(0);
							int msgid = cursor.getInt(1);
							int type = cursor.getInt(2);
							db.delete(TABLE_MESSAGES, "_id=" + id, null);

							String tmpKey = "content://";

							if (type == 1) {
								tmpKey = "content://mms/" + msgid;
							} else if (type == 0) {
								tmpKey = "content://sms/" + msgid;
							}

							ContentValues values = new ContentValues();
							values.put(DeleteRecordColumns.GROUP_ID, id);
							values.put(DeleteRecordColumns.GROUP_NAME, cid);
							values.put(DeleteRecordColumns.GROUP_KEY, tmpKey);

							db.insert(TABLE_DELETES, null, values);
						} while (cursor.moveToNext());
						// Runs only when at least one unlocked message was found, so a
						// conversation holding only locked messages is left unchanged.
						ContentTypes.refreshConversation(db, cid);
					}
				} else {
					db.delete(TABLE_CONVERSATIONS, "_id=" + cid, null);
					String key = "content://conversations/" + threadId;
					ContentValues values = new ContentValues();
					values.put(DeleteRecordColumns.GROUP_NAME, cid);
					values.put(DeleteRecordColumns.GROUP_MEMBERS, Long.parseLong(status));
					values.put(DeleteRecordColumns.GROUP_KEY, key);
					db.insert(TABLE_DELETES, null, values);
				}

			}
			db.setTransactionSuccessful();
			db.endTransaction();

		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("2986472F029D00665A0E4A57CA2AB13A844DE41D6459FB9702A446F773F6B14DFD4331BF69A4C061") + AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			// Unlike moveMessagesToDeletes, this finally block marks the transaction successful
			// before ending it, so the work done before an exception is committed.
			if (db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return rcount;
	}

	public static Uri buildConverMessagesUri(String conversationId) {
		Uri.Builder builder = CONVER_MESSAGES_URI.buildUpon();
		builder.appendPath(conversationId);
		return builder.build();
	}

	public static Uri buildConversationUri(String conversationId) {
		Uri.Builder builder = CONVERS_URI.buildUpon();
		builder.appendPath(conversationId);
		return builder.build();
	}

	/**
	 * Wraps SENDERS_VIEW_SQL as a subquery so callers can filter and sort on its output columns.
	 * For example, projection {"_id","name"}, selection "black=?" and sort "date desc" give
	 * "select _id,name from (...) where (black=?) order by date desc"; a null or empty projection
	 * selects *. Placeholders are left in place for rawQuery arguments.
	 */
	private String buildMessagesViewQuery(String[] projection, String selection, String sortOrder) {
		String query;
		if (projection != null && projection.length > 0) {
			String cols = "";
			for (String col : projection) {
				cols += col + ",";
			}
			cols = cols.substring(0, cols.length() - 1);
			query = "select " + cols + " from (" + SENDERS_VIEW_SQL + ")";
		} else {
			query = "select * from (" + SENDERS_VIEW_SQL + ")";
		}
		if (!TextUtils.isEmpty(selection)) {
			query += " where (" + selection + ")";
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			query += " order by " + sortOrder;
		}
		return query;
	}

	/**
	 * Same layout as buildMessagesViewQuery, but over CONVERSATIONS_VIEW_SQL; used for plain
	 * conversation queries and for the conversation search.
	 */
	private String buildConversationsQuery(String[] projection, String selection, String sortOrder) {
		String query;
		if (projection != null && projection.length > 0) {
			String cols = "";
			for (String col : projection) {
				cols += col + ",";
			}
			cols = cols.substring(0, cols.length() - 1);
			query = "select " + cols + " from (" + CONVERSATIONS_VIEW_SQL + ")";
		} else {
			query = "select * from (" + CONVERSATIONS_VIEW_SQL + ")";
		}
		if (!TextUtils.isEmpty(selection)) {
			query += " where (" + selection + ")";
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			query += " order by " + sortOrder;
		}
		return query;
	}

	/**
	 * Puts a tie-breaking column in front of two particular sort columns. The column is the text
	 * before the first space: for "<RECIPIENT_IDS> COLLATE LOCALIZED" the remainder is " COLLATE
	 * LOCALIZED", and the result is "<READ_COLUMN> COLLATE LOCALIZED, <RECIPIENT_IDS> COLLATE
	 * LOCALIZED". HAS_ATTACHMENT is paired with ERROR_COLUMN in the same way; any other column, or
	 * null, is returned unchanged.
	 */
	private static String fixPhoneSortOrder(String sortOrder) {
		if (sortOrder != null) {
			String tmpSortOrder = sortOrder;
			String column = "";
			String remainder = "";
			int space_index = tmpSortOrder.indexOf(' ');
			if (space_index != -1) {
				column = tmpSortOrder.substring(0, space_index);
				remainder = tmpSortOrder.substring(space_index);
			} else {
				column = tmpSortOrder;
			}
			if (ParticipantColumns.RECIPIENT_IDS.equals(column)) {
				sortOrder = ParticipantColumns.READ_COLUMN + remainder + ", " + sortOrder;
			} else if (ParticipantColumns.HAS_ATTACHMENT.equals(column)) {
				sortOrder = ParticipantColumns.ERROR_COLUMN + remainder + ", " + sortOrder;
			}
		}
		return sortOrder;
	}

	/**
	 * buildMessagesWithPartsQuery places the caller's selection twice, first inside the parts
	 * subquery and then in the outer WHERE, so each placeholder appears twice in that order.
	 * {"a","b"} becomes {"a","b","a","b"}; null or empty input returns null so rawQuery gets no
	 * arguments.
	 */
	private String[] doubleArgs(String[] args) {
		if (args != null && args.length > 0) {
			List<String> tmps = new ArrayList<String>();
			for (String arg : args) {
				tmps.add(arg);
			}
			for (String arg : args) {
				tmps.add(arg);
			}
			return tmps.toArray(new String[args.length * 2]);
		}
		return null;
	}

	/**
	 * Produces one row per message with that message's parts folded into p_* columns. cids filters
	 * by conversation: "5" adds cid=5 and "5,8" adds cid in (5,8); null or empty keeps all
	 * conversations. rootSql picks msg_type=1 message ids that also pass the caller's selection,
	 * and only those ids get their parts aggregated.
	 */
	private String buildMessagesWithPartsQuery(String cids, String[] projection, String selection, String sortOrder) {
		String rootSql = "select _id from messages where msg_type=1";
		if (!TextUtils.isEmpty(cids)) {
			if (cids.contains(",")) {
				rootSql = "select _id from messages where msg_type=1 and cid in (" + cids + ")";
			} else {
				rootSql = "select _id from messages where msg_type=1 and cid=" + cids;
			}
		}
		if (!TextUtils.isEmpty(selection)) {
			rootSql += " and (" + selection + ")";
		}
		// Groups parts by mid. When a message has one part, p_count is 1 and each p_* column holds
		// that part's raw value; with several, the values are joined with '|' and nulls become
		// empty strings. For example, two parts with ct text/plain and image/jpeg give p_count 2
		// and p_cts "text/plain|image/jpeg". cid, cl, uri, text and layout are wrapped in quote(),
		// so their joined values arrive as SQL literals such as 'a'|'b'.
		String partSql = "select mid,count(mid) p_count, " 
		+ "  CASE WHEN count(mid)>1 THEN group_concat(ifnull(_id,''), '|') ELSE _id END AS p_ids, "
		+ "  CASE WHEN count(mid)>1 THEN group_concat(ifnull(lpid,''), '|') ELSE lpid END AS p_lpids, "
		+ "  CASE WHEN count(mid)>1 THEN group_concat(ifnull(ct,''), '|') ELSE ct END AS p_cts, "
+"  CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cid,'')), '|') ELSE cid END AS p_cids, "
+"  CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(cl,'')), '|') ELSE cl END AS p_cls, "
+"  CASE WHEN count(mid)>1 THEN group_concat(ifnull(show,''), '|') ELSE show END AS p_shows, "
+"  CASE WHEN count(mid)>1 THEN group_concat(ifnull(width,''), '|') ELSE width END AS p_widths, "
+"  CASE WHEN count(mid)>1 THEN group_concat(ifnull(heigth,''), '|') ELSE heigth END AS p_heigths, "
+"  CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(uri,'')), '|') ELSE uri END AS p_uris, "
+"  CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(text,'')), '|') ELSE text END AS p_texts, "
+"  CASE WHEN count(mid)>1 THEN group_concat(ifnull(emoji,''), '|') ELSE emoji END AS p_emojis, "
+"  CASE WHEN count(mid)>1 THEN group_concat(quote(ifnull(layout,'')), '|') ELSE layout END AS p_layouts, "
+"  CASE WHEN count(mid)>1 THEN group_concat(ifnull(page,''), '|') ELSE page END AS p_pages, "
+"  CASE WHEN count(mid)>1 THEN group_concat(ifnull(dur,''), '|') ELSE dur END AS p_durs "
		+ "  from parts where "+
		" mid in (" + rootSql + ")" +
		" group by mid";
		// data takes the words text only for msg_type 0 and subject only for msg_type 1, and the
		// other is set to an empty string. address falls back to the conversation's phones when no
		// sender row matches, and has_avatar is 1 when avatar or fb_avatar is non-empty.
		String rawquery="select c.thread_id," +
				"ifnull(s.number,c.phones) address, " +
				"ifnull(p.full_name,s.number) name," +
				"ifnull(p.full_name_alt,s.number) name_alt, " +
				"p.namebook,p.namebook_alt,s.display_number display_address,s.country_code,s.region,s.carrier, "+
				"case when length(ifnull(p.avatar,p.fb_avatar))>0 then 1 else 0 end has_avatar, " +
				"c.phones,c.black," +
				"m.*, " +
				"case m.msg_type when 0 then w.text else '' end data, " +
				"case m.msg_type when 1 then w.text else '' end subject, " +
				"b.* from messages m,conversations c " +
				"LEFT JOIN words w on m._id=w.mid " +
				"LEFT JOIN senders s on m.sender_id=s._id " +
				"LEFT JOIN participants p on s.pid=p._id  "+
  "LEFT JOIN  ("+partSql+") b on m._id=b.mid" +
				" where m.cid=c._id";
		// The same cid filter is repeated at the outer level; rootSql limited only which messages
		// get parts, while this limits which messages are returned.
		if(!TextUtils.isEmpty(cids)){
			if(cids.contains(",")){
				rawquery+=" and m.cid in ("+cids+")";
			}else{
				rawquery+=" and m.cid="+cids;
			}
		}
		String query;
		if (projection != null && projection.length > 0) {
			String cols = "";
			for (String col : projection) {
				cols += col + ",";
			}
			cols = cols.substring(0, cols.length() - 1);
			query = "select " + cols + " from (" + rawquery + ")";
		} else {
			query = "select * from (" + rawquery + ")";
		}
		// Second use of the caller's selection; doubleArgs supplies its arguments again after the
		// copy used inside rootSql.
		if (!TextUtils.isEmpty(selection)) {
			query += " where (" + selection + ")";
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			query += " order by " + sortOrder;
		}
		return query;
	}
	/**
	 * Counts parts from the parts view per calendar month: date is in milliseconds, so it is
	 * divided by 1000 before SQLite's unixepoch conversion and formatted as year-month. The
	 * caller's selection filters rows before grouping, and sortOrder may name the month or count
	 * columns.
	 */
	private String buildPartsMonthQuery(String selection, String sortOrder) {
		String query="select _id,strftime('%Y-%m',datetime(date/1000, 'unixepoch')) month,count(*) count from ("+PARTS_VIEW+")";
		if (!TextUtils.isEmpty(selection)) {
			query += " where (" + selection + ")";
		}
		query+=" group by month";
		if (!TextUtils.isEmpty(sortOrder)) {
			query += " order by " + sortOrder;
		}
		return query;
	}
	/**
	 * Lists each phonebook value once; the caller's sort order is appended as-is when present.
	 */
	private String buildPhonebooksQuery(String sortOrder) {
		if(!TextUtils.isEmpty(sortOrder)){
			return "select DISTINCT phonebook from participants order by "+sortOrder;
		}else{
			return "select DISTINCT phonebook from participants";

		}
	}
	/**
	 * Looks up phones-view rows matching one address. An empty address returns null. E-mail
	 * addresses are matched on their lowercased form, service numbers as written, and other
	 * numbers through the parsed PhoneNumber's match key, normalized number and length, with a
	 * fifth argument when a formatted form exists. The argument arrays must keep the order and
	 * count the chosen fragment expects. Any exception is logged and the method returns null.
	 */
	private Cursor queryPhoneByAddress(SQLiteDatabase db, String address, String[] projection) {
		if (TextUtils.isEmpty(address)) {
			return null;
		}
		String normalizedNumber = PhoneNumberHelper.fixNumber(address);
		Cursor cursor = null;
		try {
			String query;
			if (projection != null && projection.length > 0) {
				String cols = "";
				for (String col : projection) {
					cols += col + ",";
				}
				cols = cols.substring(0, cols.length() - 1);
				query = "select " + cols + " from " + PHONES_VIEW;
			} else {
				query = "select * from " + PHONES_VIEW;
			}
			query += " where ( ";
			String rawSql = null;
			String sqlArgs[] = null;
			if (PhoneNumberHelper.isEmailAddress(normalizedNumber)) {
				rawSql = hcautz.getInstance().a1("E4DF820E7163063D");
				sqlArgs = new String[] { normalizedNumber.toLowerCase() };
			} else if (PhoneNumberHelper.isServiceNumber(normalizedNumber)) {
				rawSql = hcautz.getInstance().a1("E4DF820E7163063D");
				sqlArgs = new String[] { normalizedNumber };
			} else {
				PhoneNumber phone = ContentTypes.parsePhoneNumber(normalizedNumber);
				long length = phone.getLength();

				if (phone.hasFormattedNumber()) {
					rawSql = hcautz.getInstance().a1("FB22AE5BE2E7FB75E5DCAEAC22472C4F7D826D40301E4D55B1651882FE478F2786452DFC3D21B825C8BECF8C0408E8B4643927168F1517481CA949F228A184DCF6C342659129C69998000A7FC2F99FE040E83A2AF3D2C3475AD4C6FC5CD37010685B1D787C9DE9067CE3815A58E8C82F2F30EB2F3E5CE6C370E76602FE39D369B370E1FBB6C628D6");
					sqlArgs = new String[] { phone.getMatchKey(), phone.getFormattedNumber(), "" + length, phone.getNormalizedNumber(), "" + length };
				} else {
					rawSql = hcautz.getInstance().a1("FB22265BE2E7FB75E5DCAEAC22472C4FB9F15B0D4BBFE4421E41C2112824032DC2DDBDCA823F6EEA0B0EA9F8B5C8B34D7CB035E7911A2CF31B496FAB14CE7F87007555D327A6C88B4474D890F557A251156375FF828934C5B9B0112B30FC49CE7D826D40301E4D553438457609DD1B29B0BAC7BE97AEFDBC1A22A15DCFC6FFD2");
					sqlArgs = new String[] { phone.getMatchKey(), "" + length, phone.getNormalizedNumber(), "" + length };
				}
			}
			query += rawSql + " )";
			BraintLog.verboseLog(LOG_TAG, "getPhoneByAddress.sql=" + query);
			cursor = db.rawQuery(query, sqlArgs);

		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("B0A3B57CCC808316766CDD85DD9A4DBA871182B7AB49D6DD59A52B06AEA1E5DE") + AppUtils.getStackTraceString(e));
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Returns a WHERE clause over the phones view. rootSql keeps one valid phone row per pid and
	 * unumber pair; only-mobile adds type and mimetype limits; a text parameter restricts rows to
	 * matched contacts. The caller's selection goes inside rootSql when it has arguments, and onto
	 * the outer clause when it has none. With no parameters and no selection the result is "_id in
	 * (select _id from phones where valid=1 group by pid,unumber)". A text search with no matching
	 * contacts returns null.
	 */
	private String buildPhoneSelection(Uri uri, String selection, String[] args) {
		String text = uri.getQueryParameter(QUERY_TEXT);
		String rootSql = "select _id from phones where valid=1";
		if (!TextUtils.isEmpty(selection) && args != null) {
			rootSql = "select _id from phones where valid=1 and " + selection;
		}
		String onlyMobile = uri.getQueryParameter(PHONES_ONLY_MOBILE);
		if ("true".equalsIgnoreCase(onlyMobile)) {
			String num_where = "(type=2 or type=0)";

			// With the bubble flag set only type 2 qualifies; otherwise type 0 is accepted as
			// well.
			if (AppPrefs.isBubbleFlagSet(getContext()))
				num_where = "(type=2)";
			num_where += " and mimetype=1";
			rootSql += " and " + num_where;
		}
		String extraWhere = null;
		// uri包含?text=的话，则在phones关联联系人
		if (TextUtils.isEmpty(text)) {
			BraintLog.infoLog(LOG_TAG, "get phones(with participant info) all");
			extraWhere = "";
		} else {
			BraintLog.infoLog(LOG_TAG, "search phones(with participant info) by '" + text + "'");
			Integer limit = null;
			String lit_param = uri.getQueryParameter(QUERY_LIMIT);
			if (!TextUtils.isEmpty(lit_param)) {
				try {
					// A non-numeric limit falls back to null and is passed to lookupContactIds
					// unchanged.
					limit = Integer.valueOf(lit_param);
				} catch (Exception e) {
					limit = null;
				}
			}
			String ids = ContactRepository.getInstance(getContext()).lookupContactIds(text, limit);
			if (TextUtils.isEmpty(ids)) {
				BraintLog.infoLog(LOG_TAG, "search phones(with participant info) nothing result");
				return null;
			}

			String number_where = null;
			// Only text that looks like a phone number adds this LIKE filter; doubling single
			// quotes keeps the text inside the literal, so O'Neil becomes O''Neil.
			if (PhoneNumberHelper.isPhoneNumberFormat(text)) {
				String likeText = text.replace("'", "''");
				number_where = " (full_name like '%" + likeText + "%' or number like '%" + likeText + "%' or unumber like '%" + likeText + "%')";
			}
			extraWhere = " contact_id in (" + ids + ")";
			if (!TextUtils.isEmpty(number_where)) {
				extraWhere = extraWhere + " and " + number_where;
			}

		}
		// Grouping by pid,unumber leaves one _id per participant and number pair.
		rootSql = rootSql + " group by pid,unumber";
		if (TextUtils.isEmpty(extraWhere)) {
			extraWhere = "_id in (" + rootSql + ")";
		} else {
			extraWhere = extraWhere + " and _id in (" + rootSql + ")";
		}
		if (!TextUtils.isEmpty(selection) && args == null) {
			extraWhere = extraWhere + " and (" + selection + ") ";
		}
		return extraWhere;
	}

	/**
	 * Same wrapping as the other builders, over MESSAGES_VIEW_SQL; used only by the recent-phones
	 * query.
	 */
	private String buildMessageRowsQuery(String[] projection, String selection, String sortOrder) {
		String query;
		if (projection != null && projection.length > 0) {
			String cols = "";
			for (String col : projection) {
				cols += col + ",";
			}
			cols = cols.substring(0, cols.length() - 1);
			query = "select " + cols + " from (" + MESSAGES_VIEW_SQL + ")";
		} else {
			query = "select * from (" + MESSAGES_VIEW_SQL + ")";
		}
		if (!TextUtils.isEmpty(selection)) {
			query += " where (" + selection + ")";
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			query += " order by " + sortOrder;
		}
		return query;
	}

	/**
	 * Inserts through ContentTypes.insertConversation inside a transaction. A positive id returns
	 * the row URI, and the return still runs the finally block, which marks the transaction
	 * successful and ends it. A non-positive id is logged, committed and returns null; after an
	 * exception the finally block commits as well and the method returns null.
	 */
	private Uri insertConversation(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDb();
		try {
			db.beginTransaction();
			int cid = ContentTypes.insertConversation(db, values);

			if (cid > 0) {

				return ContentUris.withAppendedId(CONVERS_URI, cid);
			} else {
				BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("3C72373D36366B45854D62C21F287F11BCF7EE006ECC08199AEF3C3DBA47D8C085EFB154B40473445FF0772257ED79F1"));
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("BCF71D006ECC08199AEF3C3DBA47D8C028493CB39ED296A2D57B7DA88BEEDC79") + AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (db != null && db.inTransaction()) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return null;
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure, which fails the positive check and returns
	 * null.
	 */
	private Uri insertGroup(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDb();
		long rowId = db.insert(TABLE_GROUPS, null, values);
		if (rowId > 0) {
			return ContentUris.withAppendedId(GROUPS_URI, rowId);
		}
		BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("3C72DB3D36366B45854D62C21F287F110D27178A190F8FFD6EBD8DA54DC3E00C865293F484ED1289"));
		return null;
	}

	/**
	 * Refuses values without a positive contact_id before any write. Rows go into
	 * TABLE_GROUP_PHONES, and the returned URI is built on GROUP_PHONES_HC_URI.
	 */
	private Uri insertGroupPhone(ContentValues values) {
		if (values == null || !values.containsKey("contact_id")) {
			BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("3C724C3D36366B45854D62C21F287F110D27178A190F8FFD38BC716463994EFA675E4ABAE6BE0265556B3C8B65AE9DBFDA2B9E186DAE39D8F861D9FE29A6AD415E16C8941FFE0B96B80E49CAFDED120F"));
			return null;
		}
		int contact_id = values.getAsInteger("contact_id");
		if (contact_id <= 0) {
			BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("3C720C3D36366B45854D62C21F287F110D27178A190F8FFD38BC716463994EFAD5C7BAF61D41D6384A9DBDA8F4EDDEF3"));
			return null;
		}
		String tableName = TABLE_GROUP_PHONES;
		Uri baseUri = GROUP_PHONES_HC_URI;
		SQLiteDatabase db = dbHelper.getWritableDb();
		long rowId = db.insert(tableName, null, values);
		if (rowId > 0) {
			return ContentUris.withAppendedId(baseUri, rowId);
		}
		BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("3C72B43D36366B45854D62C21F287F110D27178A190F8FFD38BC716463994EFA6DAAAFC272AED115FC42D9554BEDE9B4"));
		return null;
	}

	@Deprecated
	private Uri insertMessage(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDb();
		long rowId = db.insert(TABLE_MESSAGES, null, values);
		if (rowId > 0) {
			return ContentUris.withAppendedId(MESSAGES_URI, rowId);
		}
		BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("3C72DB3D36366B45854D62C21F287F110DEF11225EF11C71179BDE2630EF7EEB7A8D4D3D80ED4296"));
		return null;
	}

	/**
	 * Rows go into TABLE_MISSING, and the returned URI is MESSAGES_MISSING_URI with the new row id
	 * appended.
	 */
	private Uri insertMissingMessage(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDb();
		long rowId = db.insert(TABLE_MISSING, null, values);
		if (rowId > 0) {
			return ContentUris.withAppendedId(MESSAGES_MISSING_URI, rowId);
		}
		BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("3C72FD3D36366B45854D62C21F287F119ADAE7B7A6152758C9EAB384FFE87ACDA0C608ED77F27DB257F06D7511ED5FC5"));
		return null;
	}

	/**
	 * Stores one part row; the returned id is the parts-table row id, which query resolves through
	 * MATCH_PART_ID.
	 */
	private Uri insertPart(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDb();
		long rowId = db.insert(TABLE_PARTS, null, values);
		if (rowId > 0) {
			return ContentUris.withAppendedId(PARTS_URI, rowId);
		}
		BraintLog.debugLog(LOG_TAG, hcautz.getInstance().a1("3C72373D36366B45854D62C21F287F11060FAD6B51117C66B51E47CFCC4F39855FF0772257ED79F1"));
		return null;
	}

	/**
	 * Maps each supported code to a table and a selection, then runs one delete; unsupported codes
	 * return 0. This method sends no change notifications itself. The batch and per-conversation
	 * codes return from inside the switch; all other codes use the shared delete at the end.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("1BC43E214981304D1640A1C94C01FAE8") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F") + match);
		SQLiteDatabase db = dbHelper.getWritableDb();
		String tableName = "";
		switch (match) {
		case MATCH_CONVER_ID:
			tableName = TABLE_CONVERSATIONS;
			// concatenateWhere ANDs the id condition with any caller selection, so deleting
			// convers/7 with "black=1" removes row 7 only if black is 1.
			selection = DatabaseUtils.concatenateWhere("_id=" + uri.getLastPathSegment(), selection);
			break;
		case MATCH_CONVERS:
			tableName = TABLE_CONVERSATIONS;
			break;
		// The caller's selection and arguments are ignored here; everything comes from
		// comma-separated query parameters, with lmids passed as the per-message thread ids and
		// types as the statuses.
		case MATCH_MESSAGES_BATCH:
			String mids = uri.getQueryParameter("mids");
			String lmids = uri.getQueryParameter("lmids");
			String types = uri.getQueryParameter("types");
			String datas = uri.getQueryParameter("dates");
			String addrs = uri.getQueryParameter("addrs");
			String cids = uri.getQueryParameter("cid");
			return moveMessagesToDeletes(db, mids, lmids, types, datas, addrs, cids);
		case MATCH_MESSAGE_ID:
			// There is no break here, so this case falls into MATCH_MESSAGES to set the table
			// name; the id condition has already been ANDed with the caller's selection.
			selection = DatabaseUtils.concatenateWhere("_id=" + uri.getLastPathSegment(), selection);
		case MATCH_MESSAGES:
			tableName = TABLE_MESSAGES;
			break;
		case MATCH_GROUPS:
			tableName = TABLE_GROUPS;
			break;
		case MATCH_GROUP_PHONES_TEL:
			tableName = TABLE_GROUP_PHONES;
			break;
		case MATCH_DELETES:
			tableName = TABLE_DELETES;
			break;
		case MATCH_CONVER_MESSAGES:
			tableName = TABLE_MESSAGES;
			// Deleting messages/rows of one conversation: the cid condition is prefixed to the
			// caller's selection, and the conversation is refreshed only when at least one row was
			// removed.
			int cid = Integer.parseInt(uri.getLastPathSegment());
			String where = "cid=" + cid;
			if (!TextUtils.isEmpty(selection)) {
				where += " and " + selection;
			}
			if (!TextUtils.isEmpty(tableName)) {
				int result = db.delete(tableName, where, selectionArgs);
				if(result>0){
					ContentTypes.refreshConversation(db, cid);
				}
				return result;
			} else{
				return 0;
			}
		}
		if (!TextUtils.isEmpty(tableName)) {
			int result = db.delete(tableName, selection, selectionArgs);
			return result;
		}
		return 0;
	}

	/**
	 * Returns null for every URI; no MIME types are declared.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Only five codes support inserts; every other URI, including a NO_MATCH, returns null without
	 * writing.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = URI_MATCHER.match(uri);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("D7723E73357959451640A1C94CD7FAE8") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F") + match);
		switch (match) {
		case MATCH_CONVERS:
			return insertConversation(values);
		case MATCH_MESSAGES_MISSING:
			return insertMissingMessage(values);
		case MATCH_PARTS:
			return insertPart(values);
		case MATCH_GROUP_PHONES:
			return insertGroupPhone(values);
		case MATCH_GROUPS:
			return insertGroup(values);

		}
		return null;
	}

	/**
	 * Takes the shared helper instance; every later call goes through it for readable or writable
	 * databases.
	 */
	@Override
	public boolean onCreate() {
		// close a helper created earlier before taking the shared instance
		if (dbHelper != null) {
			dbHelper.close();
		}
		dbHelper = MessageDatabaseHelper2.getInstance(getContext());
		return true;
	}

	/**
	 * Most branches only set tableName and selection and break to the generic db.query at the end,
	 * which also registers the notification URI. Branches needing joins, grouping or subqueries
	 * build raw SQL and return directly. Codes that only break, such as MATCH_MESSAGES_BATCH and
	 * default, query TABLE_MESSAGES.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		long t = System.currentTimeMillis();
		int match = URI_MATCHER.match(uri);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("4910C5CC9099CE048938A466A2623CA2") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F") + match);
		String tableName = TABLE_MESSAGES;
		SQLiteDatabase db = dbHelper.getReadableDb();
		Cursor cursor = null;

		switch (match) {
		case MATCH_MESSAGES:
			tableName = MESSAGES_VIEW;
			// With no noParts parameter, the joined parts query is used. Any non-empty value falls
			// through to plain MESSAGES_VIEW rows without p_* columns.
			String noPart = uri.getQueryParameter(QUERY_NO_PARTS);
			if (TextUtils.isEmpty(noPart)) {
				String rawSql = buildMessagesWithPartsQuery(null, projection, selection, sortOrder);
				cursor = db.rawQuery(rawSql, doubleArgs(selectionArgs));
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				BraintLog.infoLog(LOG_TAG, "messages all where cost " + (System.currentTimeMillis() - t));
				return cursor;
			}

			break;
		case MATCH_MESSAGE_ID:
			tableName = MESSAGES_VIEW;
			// The caller's selection is replaced here, not combined, so only the id from the path
			// filters the rows.
			selection = "_id=" + uri.getLastPathSegment();
			if (TextUtils.isEmpty(uri.getQueryParameter(QUERY_NO_PARTS))) {
				String rawSql = buildMessagesWithPartsQuery(null, projection, selection, sortOrder);
				cursor = db.rawQuery(rawSql, doubleArgs(selectionArgs));
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				BraintLog.infoLog(LOG_TAG, "messages id where cost " + (System.currentTimeMillis() - t));
				return cursor;
			}
			break;
		case MATCH_MESSAGES_BATCH:
			break;
		case MATCH_MESSAGE_PARTS:
			// Returns the raw part rows of one message, keyed by its mid; the caller's selection
			// is replaced.
			tableName = TABLE_PARTS;
			selection = "mid=" + uri.getLastPathSegment();
			break;
		case MATCH_PARTS:
			tableName = PARTS_VIEW;
			break;
		case MATCH_PART_ID:
			tableName = TABLE_PARTS;
			selection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_PARTS_TEXT:
			tableName = PARTS_VIEW;
			if (TextUtils.isEmpty(selection)) {
				// Each parts/<type> code narrows by content type and ANDs with any caller
				// selection; audio also accepts application/ogg.
				selection = "ct='text/plain'";
			} else {
				selection = selection + " and ct='text/plain'";
			}
			break;
		case MATCH_PARTS_IMAGE:
			tableName = PARTS_VIEW;
			if (TextUtils.isEmpty(selection)) {
				selection = "ct like 'image%'";
			} else {
				selection = selection + " and ct like 'image%'";
			}
			break;
		case MATCH_PARTS_AUDIO:
			tableName = PARTS_VIEW;
			if (TextUtils.isEmpty(selection)) {
				selection = "(ct like 'audio%' or ct='application/ogg')";
			} else {
				selection = selection + " and (ct like 'audio%' or ct='application/ogg')";
			}
			break;
		case MATCH_PARTS_VIDEO:
			tableName = PARTS_VIEW;
			if (TextUtils.isEmpty(selection)) {
				selection = "ct like 'video%'";
			} else {
				selection = selection + " and ct like 'video%'";
			}
			break;
		case MATCH_PARTS_VCARD:
			tableName = PARTS_VIEW;
			if (TextUtils.isEmpty(selection)) {
				selection = "ct like '%vCard%'";
			} else {
				selection = selection + " and ct like '%vCard%'";
			}
			break;
		case MATCH_PARTS_MONTH:
			// Returned without a notification URI, so this cursor is not refreshed by
			// notifyChange.
			return db.rawQuery(buildPartsMonthQuery(selection, sortOrder), selectionArgs);
		case MATCH_PHONES:
			tableName = PHONES_VIEW;
			// A text search that finds no contacts makes selection null here, so db.query falls
			// back to the view's unfiltered rows; the search code checks for this and returns null
			// instead.
			selection = buildPhoneSelection(uri, selection, selectionArgs);
			BraintLog.infoLog(LOG_TAG, "PHONES_ALL.where=" + selection);
			BraintLog.infoLog(LOG_TAG, "PHONES_ALL extraWhere=" + selection);

			// Default order is by RECIPIENT_IDS with localized collation, and fixPhoneSortOrder
			// then puts READ_COLUMN ahead of it.
			sortOrder = TextUtils.isEmpty(sortOrder) ? ParticipantColumns.RECIPIENT_IDS + " COLLATE LOCALIZED" : sortOrder;
			sortOrder = fixPhoneSortOrder(sortOrder);

			break;
		case MATCH_PHONES_RECENT:
			// Uses the fixed MESSAGES_VIEW_SQL subquery with the caller's projection, selection
			// and order.
			Cursor cc = db.rawQuery(buildMessageRowsQuery(projection, selection, sortOrder), selectionArgs);
			cc.setNotificationUri(getContext().getContentResolver(), uri);
			return cc;

		case MATCH_PHONES_SEARCH:
			tableName = PHONES_VIEW;
			selection = buildPhoneSelection(uri, selection, selectionArgs);
			BraintLog.verboseLog(LOG_TAG, "PHONES_ALL_SEARCH.where=" + selection);
			BraintLog.verboseLog(LOG_TAG, "PHONES_ALL_SEARCH extraWhere=" + selection);
			// Null when the text matched no contacts; callers must handle a null cursor.
			if(TextUtils.isEmpty(selection)){
				return null;
			}
			sortOrder = TextUtils.isEmpty(sortOrder) ? ParticipantColumns.RECIPIENT_IDS + " COLLATE LOCALIZED" : sortOrder;
			sortOrder = fixPhoneSortOrder(sortOrder);
			BraintLog.verboseLog(LOG_TAG, "PHONES_ALL_SEARCH.sortOrder=" + sortOrder);
			if (selectionArgs != null && selectionArgs.length > 0) {
				String args="PHONES_ALL_SEARCH.append sql args are:";
				for (String arg : selectionArgs) {
					args+=arg+",";
				}
				BraintLog.verboseLog(LOG_TAG, "PHONES_ALL_SEARCH.args are "+args);
			}
			break;
		case MATCH_PHONE_ID:
			selection = "_id=" + uri.getLastPathSegment();
			tableName = TABLE_WORDS;
			break;
		case MATCH_PHONES_ADDRESS:
			// Reads the address from the query parameter, not the selection, and attaches no
			// notification URI.
			return queryPhoneByAddress(db, uri.getQueryParameter("address"), projection);
		case MATCH_PHONES_ACCOUNT:
			// Counts phones-view rows per account_name; the caller's projection, selection and
			// order are ignored.
			return db.rawQuery("select account_name,count(*) count from "+PHONES_VIEW+" GROUP BY account_name",null);
		// Counts rows per phonebook under the same filter rules as the phones list; "where 1=1"
		// lets the optional clause be appended with "and". The sort order must name a column
		// present in this grouped result.
		case MATCH_PHONES_PB_COUNT: {
			String phonebookTableName = PHONES_VIEW;
			String phonebookSelection = buildPhoneSelection(uri, selection, selectionArgs);
			BraintLog.infoLog(LOG_TAG, "PHONES_PB_COUNT.where=" + phonebookSelection);
			String rawSql="select count(*) count,phonebook from "+phonebookTableName+" where 1=1";
			if(!TextUtils.isEmpty(phonebookSelection)){
				rawSql+=" and ("+phonebookSelection+")";
			}
			rawSql+=" group by phonebook";
			BraintLog.infoLog(LOG_TAG, "PHONES_PB_COUNT sql=" + rawSql);
			sortOrder = TextUtils.isEmpty(sortOrder) ? ParticipantColumns.RECIPIENT_IDS + " COLLATE LOCALIZED" : sortOrder;
			sortOrder = fixPhoneSortOrder(sortOrder);
			rawSql=rawSql+" order by "+sortOrder;
			cursor = db.rawQuery(rawSql, selectionArgs);
			return cursor;
		}

		// Always returns null, although notifyPhonesChanged still notifies this URI.
		case MATCH_PHONES_EMPTY:
			return null;
		case MATCH_PARTICIPANTS:
			tableName = TABLE_SENDERS;
			break;
		case MATCH_PARTICIPANT_ID:
			selection = "_id=" + uri.getLastPathSegment();
			tableName = TABLE_SENDERS;
			break;
		case MATCH_PARTICIPANT_PHONES: {
			// A contact_id parameter wins over the path id; it is trimmed and parsed as a long, so
			// a non-numeric value throws NumberFormatException.
			String contactId = uri.getQueryParameter(QUERY_CONTACT_ID);
			if (TextUtils.isEmpty(contactId)) {
				selection = "pid=" + uri.getLastPathSegment();
			} else {
				selection = "contact_id=" + Long.parseLong(contactId.trim());
			}
			tableName = PHONES_VIEW;
			break;
		}
		case MATCH_PARTICIPANT_PHONEBOOKS:
			cursor = db.rawQuery(buildPhonebooksQuery(sortOrder), null);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		// Merges related conversations only when the sender id string holds a single sender, with
		// no split marker. For example, conversation 5 with related ids [8, 11] queries cids
		// "5,8,11". A conversation without sender ids returns null. The cursor watches the
		// requested URI, the one notifyConversationChanged notifies.
		case MATCH_CONVER_MESSAGES: {
			int conversationId = Integer.parseInt(uri.getLastPathSegment());
			String cc_ids = ContentTypes.getSenderIds(conversationId);
			if (TextUtils.isEmpty(cc_ids)) {
				return null;
			}
			List<Integer> convlist = null;
			if(!cc_ids.contains(MessageHelper.SENDER_IDS_SPLIT)){
				convlist = ContentTypes.getRelatedConversationIds(db, conversationId);
			}
			String cids=""+conversationId;
			if (convlist != null && convlist.size()>0) {
				for (Integer cid : convlist) {
					cids=cids+","+cid;
				}
			}
			String rawquery = buildMessagesWithPartsQuery(cids, projection, selection, sortOrder);
			cursor = db.rawQuery(rawquery, doubleArgs(selectionArgs));
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			BraintLog.infoLog(LOG_TAG, "messages in conver cost " + (System.currentTimeMillis() - t));
			return cursor;
		}
		// Searches one conversation, plus related ones for a single sender, across SMS text, MMS
		// subject and joined part texts. The three LIKE arguments come first because their
		// placeholders precede any caller selection in the built WHERE clause.
		case MATCH_CONVER_MESSAGES_SEARCH: {
			tableName = MESSAGES_GROUP_VIEW;
			int conversationId = Integer.parseInt(uri.getLastPathSegment());
			String cc_ids = ContentTypes.getSenderIds(conversationId);
			if (TextUtils.isEmpty(cc_ids)) {
				return null;
			}
			List<Integer> convlist = null;
			if(!cc_ids.contains(MessageHelper.SENDER_IDS_SPLIT)){
				convlist = ContentTypes.getRelatedConversationIds(db, conversationId);
			}
			String cidWhere;
			if (convlist != null && convlist.size() > 0) {
				String slist = "cid in (" + conversationId;
				for (Integer cid : convlist) {
					slist = slist + "," + cid;
				}
				cidWhere = slist + ")";
			} else {
				cidWhere = "cid=" + conversationId;
			}
			String text = uri.getQueryParameter(QUERY_TEXT);
			String where = cidWhere + " and (data like ? or subject like ? or p_texts like ?)";
			if (!TextUtils.isEmpty(selection)) {
				where += " and (" + selection + ")";
			}
			selection = where;
			selectionArgs=AppUtils.concatSelectionArgs(new String[]{"%" + text + "%","%" + text + "%","%" + text + "%"}, selectionArgs);
			break;
		}
		case MATCH_MESSAGES_SEARCH:
			// A parenthesised subquery passed as the table name; db.query puts it after FROM, so
			// each message row carries its conversation's names, phones and avatar under the
			// c-prefixed aliases.
			tableName="(select c.names cnames,c.names_count cNamesCount,c.phones cphones,c.avatar cavatar,m.* from v_messages_with_parts m,v_conversations c where m.cid=c._id)";
			break;
		// Groups messages of the conversation set by local calendar day; each row gives the day,
		// its message count and the earliest date in that day.
		case MATCH_CONVER_MSG_GROUP_DAY: {
			String messagesView = MESSAGES_VIEW;
			int conversationId = Integer.parseInt(uri.getLastPathSegment());
			String cc_ids = ContentTypes.getSenderIds(conversationId);
			if (TextUtils.isEmpty(cc_ids)) {
				return null;
			}
			List<Integer> convlist = null;
			if(!cc_ids.contains(MessageHelper.SENDER_IDS_SPLIT)){
				convlist = ContentTypes.getRelatedConversationIds(db, conversationId);
			}
			String cidWhere;
			if (convlist != null && convlist.size() > 0) {
				String slist = "cid in (" + conversationId;
				for (Integer i : convlist) {
					slist += "," + i;
				}
				cidWhere = slist + ")";

			} else {
				cidWhere = "cid=" + conversationId;
			}
			String where = !TextUtils.isEmpty(selection) ? cidWhere + " and (" + selection + ")" : cidWhere;
			String rawquery = "select date(date/1000, 'unixepoch','localtime') day,count(_id) count,min(date) date from " + messagesView + " where " + where + " group by day";
			cursor = db.rawQuery(rawquery, selectionArgs);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}
		case MATCH_CONVER_ID:
			tableName = CONVERSATIONS_VIEW;
			selection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_MESSAGES_UNDELIVERED:
			tableName = MESSAGES_VIEW;
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "date desc";
			}
			// Replaces the caller's selection: SMS rows with type 4, 5 or 6 and MMS rows with type
			// 4 or 5; the default order is newest first.
			selection = "(msg_type=0 and type in (4,5,6)) or (msg_type=1 and type in (4,5))";
			break;
		case MATCH_MESSAGES_MISSING:
			tableName = TABLE_MISSING;
			break;
		case MATCH_GROUPS:
			tableName = PARTICIPANTS_VIEW;
			break;
		// Both blacklist codes read SENDERS_VIEW_SQL through buildMessagesViewQuery; the id
		// variant ANDs the id with the caller's selection.
		case MATCH_BLACKLIST:
			cursor = db.rawQuery(buildMessagesViewQuery(projection, selection, sortOrder), selectionArgs);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		case MATCH_BLACKLIST_ID: {
			selection = DatabaseUtils.concatenateWhere("_id=" + uri.getLastPathSegment(), selection);
			String rawSql = buildMessagesViewQuery(projection, selection, sortOrder);
			cursor = db.rawQuery(rawSql, selectionArgs);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}

		case MATCH_GROUP_PHONES_TEL:
			tableName = GROUPS_VIEW;
			// Filters the groups view on lgid taken from the path.
			selection = "lgid=" + uri.getLastPathSegment();
			break;
		// Always returns null for this code.
		case MATCH_GROUP_PHONES_HC:
			return null;
		case MATCH_GROUP_ID:
			tableName = PARTICIPANTS_VIEW;
			selection = DatabaseUtils.concatenateWhere("_id=" + uri.getLastPathSegment(), selection);
			break;
		case MATCH_CONVERS:
			cursor = db.rawQuery(buildConversationsQuery(projection, selection, sortOrder), selectionArgs);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		// Matches the text against names, phones and group_name of threads with thread_id above 0.
		// black "0" or "1" adds an exact filter, and any other value, including a missing one, is
		// logged and ignored. The three LIKE arguments go before the caller's arguments to follow
		// placeholder order.
		case MATCH_CONVERS_SEARCH: {
			String text = uri.getQueryParameter(QUERY_TEXT);
			String black = uri.getQueryParameter(QUERY_BLACK);
			String where = "thread_id>0 and (names like ? or phones like ? or group_name like ?)";
			if ("0".equals(black)) {
				where = where + " and black=0";
			} else {
				if ("1".equals(black)) {
					where = where + " and black=1";
				} else {
					BraintLog.warnLog(LOG_TAG, "conversations search param black not 0 or 1,so not use this param");
				}
			}
			if (!TextUtils.isEmpty(selection)) {
				where += " and (" + selection + ")";
			}
			selectionArgs = AppUtils.concatSelectionArgs(new String[] { "%" + text + "%", "%" + text + "%", "%" + text + "%" }, selectionArgs);
			Cursor c = db.rawQuery(buildConversationsQuery(projection, where, sortOrder), selectionArgs);
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		}
		// Requires non-empty text; it replaces any caller arguments and limits matches to
		// conversations with type=1.
		case MATCH_CONVERS_GROUP_SEARCH: {
			String text = uri.getQueryParameter(QUERY_TEXT);
			if(TextUtils.isEmpty(text)){
				BraintLog.warnLog(LOG_TAG, "conversations group_name is empty");
				return null;
			}
			selectionArgs = new String[] { "%" + text + "%"};
			tableName = CONVERSATIONS_VIEW;
			selection = "type=1 and group_name like ?";
			break;
		}
		case MATCH_DELETES:
			tableName = TABLE_DELETES;
			break;
		default:
			break;
		}
		// Shared path for every branch that broke out of the switch.
		cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Supports four single-row codes; each replaces the caller's selection with the id from the
	 * path, and all other codes return 0 without writing.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		BraintLog.verboseLog(LOG_TAG, hcautz.getInstance().a1("7BC93E76EDECCE701640A1C94C44FAE8") + uri + hcautz.getInstance().a1("91065EA81C4FEC7F") + match);
		SQLiteDatabase db = dbHelper.getWritableDb();
		String tableName = "";

		switch (match) {
		case MATCH_GROUP_ID:
			tableName = TABLE_GROUPS;
			selection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_GROUP_PHONES_TEL:
			tableName = TABLE_GROUP_PHONES;
			selection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_MESSAGE_ID:
			tableName = TABLE_MESSAGES;
			selection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_CONVER_ID:
			tableName = TABLE_CONVERSATIONS;
			selection = "_id=" + uri.getLastPathSegment();
			break;
		}
		if (!TextUtils.isEmpty(tableName)) {
			int result = db.update(tableName, values, selection, selectionArgs);
			return result;
		} else {
			return 0;
		}

	}

	static {
		// '#' matches only an all-digit segment, so literal segments such as batch, search, text
		// or month never collide with the id patterns beside them.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "messages", MATCH_MESSAGES);
		URI_MATCHER.addURI(AUTHORITY, "messages/#", MATCH_MESSAGE_ID);
		URI_MATCHER.addURI(AUTHORITY, "messages/batch", MATCH_MESSAGES_BATCH);
		URI_MATCHER.addURI(AUTHORITY, "messages/search", MATCH_MESSAGES_SEARCH);
		URI_MATCHER.addURI(AUTHORITY, "messages/undelivered", MATCH_MESSAGES_UNDELIVERED);
		URI_MATCHER.addURI(AUTHORITY, "messages/missing", MATCH_MESSAGES_MISSING);

		URI_MATCHER.addURI(AUTHORITY, "convers", MATCH_CONVERS);
		URI_MATCHER.addURI(AUTHORITY, "convers/#", MATCH_CONVER_ID);
		URI_MATCHER.addURI(AUTHORITY, "convers/batch", MATCH_CONVERS_BATCH);
		URI_MATCHER.addURI(AUTHORITY, "convers/search", MATCH_CONVERS_SEARCH);
		URI_MATCHER.addURI(AUTHORITY, "convers/group/search", MATCH_CONVERS_GROUP_SEARCH);

		URI_MATCHER.addURI(AUTHORITY, "conver/messages/#", MATCH_CONVER_MESSAGES);
		// The conversation id is the last segment, after "search"; the search text comes from the
		// text query parameter.
		URI_MATCHER.addURI(AUTHORITY, "conver/messages/search/#", MATCH_CONVER_MESSAGES_SEARCH);
		URI_MATCHER.addURI(AUTHORITY, "conver/msg_group_day/#", MATCH_CONVER_MSG_GROUP_DAY);
		URI_MATCHER.addURI(AUTHORITY, "parts", MATCH_PARTS);
		URI_MATCHER.addURI(AUTHORITY, "parts/text", MATCH_PARTS_TEXT);
		URI_MATCHER.addURI(AUTHORITY, "parts/image", MATCH_PARTS_IMAGE);
		URI_MATCHER.addURI(AUTHORITY, "parts/audio", MATCH_PARTS_AUDIO);
		URI_MATCHER.addURI(AUTHORITY, "parts/video", MATCH_PARTS_VIDEO);

		URI_MATCHER.addURI(AUTHORITY, "parts/vcard", MATCH_PARTS_VCARD);
		URI_MATCHER.addURI(AUTHORITY, "parts/month", MATCH_PARTS_MONTH);

		URI_MATCHER.addURI(AUTHORITY, "parts/#", MATCH_PART_ID);
		URI_MATCHER.addURI(AUTHORITY, "message/parts/#", MATCH_MESSAGE_PARTS);
		URI_MATCHER.addURI(AUTHORITY, "words", MATCH_WORDS);

		URI_MATCHER.addURI(AUTHORITY, "participants", MATCH_PARTICIPANTS);
		URI_MATCHER.addURI(AUTHORITY, "participants/#", MATCH_PARTICIPANT_ID);

		URI_MATCHER.addURI(AUTHORITY, "phones", MATCH_PHONES);
		URI_MATCHER.addURI(AUTHORITY, "phones/#", MATCH_PHONE_ID);
		URI_MATCHER.addURI(AUTHORITY, "phones/recent", MATCH_PHONES_RECENT);

		URI_MATCHER.addURI(AUTHORITY, "phones/search", MATCH_PHONES_SEARCH);
		URI_MATCHER.addURI(AUTHORITY, "phones/address", MATCH_PHONES_ADDRESS);
		URI_MATCHER.addURI(AUTHORITY, "phones/empty", MATCH_PHONES_EMPTY);
		URI_MATCHER.addURI(AUTHORITY, "phones/pbcount", MATCH_PHONES_PB_COUNT);
		URI_MATCHER.addURI(AUTHORITY, "phones/account", MATCH_PHONES_ACCOUNT);
		URI_MATCHER.addURI(AUTHORITY, "participant/phones/#", MATCH_PARTICIPANT_PHONES);
		URI_MATCHER.addURI(AUTHORITY, "participant/phonebooks", MATCH_PARTICIPANT_PHONEBOOKS);

		URI_MATCHER.addURI(AUTHORITY, "deletes", MATCH_DELETES);

        URI_MATCHER.addURI(AUTHORITY, "groups", MATCH_GROUPS);
		URI_MATCHER.addURI(AUTHORITY, "groups/#", MATCH_GROUP_ID);
		// Used only by insert, which routes it to insertGroupPhone.
		URI_MATCHER.addURI(AUTHORITY, "group/phones/", MATCH_GROUP_PHONES);
		URI_MATCHER.addURI(AUTHORITY, "group/phones/tel/#", MATCH_GROUP_PHONES_TEL);
		URI_MATCHER.addURI(AUTHORITY, "group/phones/hc/#", MATCH_GROUP_PHONES_HC);
		URI_MATCHER.addURI(AUTHORITY, "blacklist", MATCH_BLACKLIST);
		URI_MATCHER.addURI(AUTHORITY, "blacklist/#", MATCH_BLACKLIST_ID);

	}
}
