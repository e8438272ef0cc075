/*
 * Reads SMS, MMS, MMS part and thread rows from the Android Telephony content provider and turns
 * them into the app's Message2, MmsPart and Conversation objects; it also counts, filters, marks
 * and deletes messages. Public getters build an SQL selection string, query the content resolver
 * and pass each row to buildSmsMessage, buildMmsMessage or buildMmsPart, and MMS queries pass
 * their settings through an options map. Column indexes, a thread-to-recipients map and an address
 * map are cached on the single instance, which getInstance must create with a Context before any
 * query runs. MMS times are stored in seconds and are converted to and from milliseconds at each
 * boundary. Most methods log and swallow exceptions, returning null, zero, false or a partly
 * filled list.
 */
package com.velrodex.sms.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.fn.PhoneNumbers;
import com.velrodex.sms.message.MessageRecord;
import com.velrodex.sms.message.YellowPagesEntry;
import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.remote.SystemMessageStore;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.DeliveryStatus;
import com.velrodex.sms.privacy.BlockRules;
import com.velrodex.sms.privacy.AdsHelper;
import com.velrodex.sms.privacy.MessageTextResolver;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.KeywordFilter;
import com.velrodex.sms.privacy.InboxPrefixMatcher;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.conversation3.ConversationSettings;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.intercept.RecycleUtil;
import com.velrodex.sms.cloud.BlacklistManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageStore {
	/**
	 * Set only by the first getInstance call and used by every query, so a Context passed to any
	 * later getInstance call is ignored.
	 */
	private static Context context;

	/**
	 * Base SMS filter. It excludes type 3 rows, which buildSmsMessage treats as drafts, and rows
	 * without a positive thread id. It starts with a space because callers append further " and
	 * ..." clauses or prefix it to them.
	 */
	private final static String SMS_SELECTION = " type!=3 and thread_id>0";
	/**
	 * Keeps only MMS rows whose m_type is 128, 130 or 132, drops msg_box 3, and requires a
	 * positive thread id. queryMmsMessages uses it unless the threadFilter option is false.
	 */
	private final static String MMS_SELECTION_WITH_THREAD = " (m_type = 128 OR m_type = 132 OR m_type = 130) and msg_box!=3 and thread_id>0";
	/**
	 * Same MMS type and box filter without the thread condition. deleteConversation uses it with
	 * its own thread clause, and queryMmsMessages uses it when threadFilter is false.
	 */
	private final static String MMS_SELECTION = " (m_type = 128 OR m_type = 132 OR m_type = 130) and msg_box!=3";
	/**
	 * Creator fallback for SMS rows whose cursor has no creator column. getSentSms skips every
	 * message whose creator equals this value, so such rows are always skipped there.
	 */
	public final static String APP_PACKAGE = "com.velrodex.app.nextsms";
	/**
	 * getRecentSmsMessages and getRecentMmsMessages skip messages whose creator starts with this
	 * prefix, whatever creator the caller asks to exclude.
	 */
	public static final String GROUP_SMS_PLUGIN_PACKAGE = "com.velrodex.plugin.groupsms";

    /**
     * Selection for unread received SMS. getUnreadCountsByThread appends a group-by clause to it.
     */
    private final static  String UNREAD_SMS_SELECTION = "(type = 1 AND read = 0) and thread_id is not null";
    /**
     * isInvalidAddress rejects any address containing this text, so such threads are dropped from
     * conversation lists and getRecipients returns null for them.
     */
    private static final String WAP_PUSH_PREFIX = "WAP_PUSH_SI!";
    public static final String LOG_TAG = BraintLog.TAG_ROOT;
	private static MessageStore sInstance;

    // Column index caches, one per table
    private Map<String, Integer> mThreadsCol = new HashMap<String, Integer>();
    /**
     * Each of these caches keeps the first index getColumnIndex returned for a name, including -1
     * for a missing column, and nothing shown clears them. Every cursor passed to one cache must
     * therefore share one column layout, or later lookups read the wrong column.
     */
    private Map<String, Integer> mSmsCol = new HashMap<String, Integer>();
    private Map<String, Integer> mMmsCol = new HashMap<String, Integer>();
    private Map<String, Integer> mPartCol = new HashMap<String, Integer>();
    /**
     * Thread id to recipient-id string, filled by loadThreadCache. It is null until loaded, after
     * clearCaches, and after a load that found no rows or failed, so the next call queries again.
     */
    private Map<Integer, String> threadMap = null;
    /**
     * Filled by loadAddressCache from ContactInfoCache.PHONE_LOOKUP_URI, with each row's first
     * column as the key and its second column as the value. loadRecipients and
     * resolveRecipientNames look up every space-separated recipient id in it.
     */
    private Map<String, String> addressMap = null;

	private MessageStore() {
	};

	/**
	 * Creates the single instance on the first call and stores that call's Context. Later calls
	 * return the same instance no matter which context they pass.
	 */
	public static MessageStore getInstance(Context context1) {

		if (sInstance == null) {
			sInstance = new MessageStore();
			context = context1;
		}

		return sInstance;
	}

	/**
	 * Delegates with sync false, so MMS are read through queryMmsMessagesByThread with the same
	 * bounds and limit as the SMS.
	 */
	public List<Message2> getMessages(Long threadId, Long before, Long after, Integer count, boolean needHash) {
		return getMessages(threadId, before, after, count, needHash, false);
	}

	/**
	 * The SMS list comes first and the MMS list is appended after it; the two are not merged by
	 * date. Each part is newest-first on its own, and count limits each part separately, so up to
	 * twice count messages can come back. With sync true the MMS ignore before, after and count
	 * and are always hashed. Returns null rather than an empty list when nothing is found.
	 */
	public List<Message2> getMessages(Long threadId, Long before, Long after, Integer count, boolean needHash, boolean sync) {
		List<Message2> messages = new ArrayList<Message2>();

		List<Message2> smsMessages = querySmsMessages(null, threadId,
				before, after, count, needHash);
		if (smsMessages != null && smsMessages.size() > 0) {
			messages.addAll(smsMessages);
		}

		List<Message2> mmsMessages;
		if (sync) {
			mmsMessages = queryMmsMessagesForThread(threadId);
		} else {
			mmsMessages = queryMmsMessagesByThread(null, threadId, before, after, count, needHash);
		}
		if (mmsMessages != null && mmsMessages.size() > 0) {
			messages.addAll(mmsMessages);
		}

		if (messages.size() == 0)
			return null;
		return messages;
	}


	/**
	 * Every message of the thread with hashes. MMS go through the sync path, so non-received MMS
	 * try the thread and address caches for their address first.
	 */
	public List<Message2> getNewMessages(Long threadId){
		return getMessages(threadId,null,null,null,true,true);
	}

	/**
	 * Number of messages deleted per batch.
	 */
	private final static int BLUK_DELETE_COUNT = 50;


	/**
	 * Goes through countSms, which also tries to limit the count to threads with recipients.
	 */
	public int countDefaultSms(){
		return countSms(SMS_SELECTION);
	}

	/**
	 * Counts MMS the same way, through countMms with the thread-filtered MMS selection.
	 */
	public int countDefaultMms(){
		return countMms(MMS_SELECTION_WITH_THREAD);
	}

	/** SMS and MMS together, as counted by countDefaultSms and countDefaultMms. */
	public int getMessageCount(){
		return countDefaultSms() + countDefaultMms();
	}

	/**
	 * Counts with a count(*) projection. The first attempt adds a subquery that limits rows to
	 * threads with recipient_ids>0. For example, countDefaultSms queries " type!=3 and thread_id>0
	 * and thread_id in (select _id from threads where recipient_ids>0)". The caller's selection
	 * must be a where fragment that can be followed by " and ...".
	 */
	private int countSms(String selection) {
		StringBuilder selectCond = new StringBuilder();

		selectCond.append(selection);

		selectCond.append(" and thread_id in (select _id from threads where recipient_ids>0)");

		BraintLog.log(LOG_TAG, "getSmsCount.where="
                + selection + ",selection=" + selectCond.toString());

		Cursor cursor = null;
		boolean doNext = false;
		int count = 0;
		try {

			cursor = context.getContentResolver().query(
					Telephony.Sms.CONTENT_URI, new String[] { "count(*)" },
					selectCond.toString(), null, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}

		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG,
                    hcautz.getInstance().a1("43A48CC35FC2B679BE178902AE29145F7AFFD201DEC5DA48") + AppUtils.getErrorMessage(e));
			e.printStackTrace();
			BraintLog.debugLog(LOG_TAG, "getSmsCount.error selection="
					+ selectCond.toString() + ",need to do weaken where=" + selection);
			// Only an exception sets this. A null cursor or an empty result keeps count at 0 and
			// triggers no retry.
			doNext = true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Retry without the recipient restriction
		if (doNext) {
			// The retry drops the recipient subquery and uses the caller's selection alone. If it
			// also fails, the method returns 0.
			try {
				cursor = context
						.getContentResolver()
						.query(Telephony.Sms.CONTENT_URI,
								new String[] { "count(*)" }, selection, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				BraintLog.debugLog(LOG_TAG,
                        hcautz.getInstance().a1("43A48CC35FC2B679BE178902AE29145F7AFFD201DEC5DA48") + AppUtils.getErrorMessage(e));
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return count;
	}

	/**
	 * Same two-step count as countSms, against the MMS table. It is public, and deleteConversation
	 * passes it a selection that already contains the thread id and date bound.
	 */
	public int countMms(String selection){
		StringBuilder selectCond = new StringBuilder();

		selectCond.append(selection);

        selectCond.append(" and thread_id in (select _id from threads where recipient_ids>0)");

		BraintLog.log(LOG_TAG, "getMmsCount.where="
                + selection + ",selection=" + selectCond.toString());

		Cursor cursor = null;
		boolean doNext = false;
		int count = 0;
		try {

			cursor = context.getContentResolver().query(
					Telephony.Mms.CONTENT_URI, new String[] { "count(*)" },
					selectCond.toString(), null, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}

		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG,
                    hcautz.getInstance().a1("DE4C8C1ABFD4BBA5BE178902AE29145F7AFFD201DE43DA48") + AppUtils.getErrorMessage(e));
			e.printStackTrace();
			BraintLog.debugLog(LOG_TAG, "getMmsCount.error selection="
					+ selectCond.toString() + ",need to do weaken where=" + selection);
			doNext = true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Retry without the recipient restriction
		if (doNext) {
			try {
				cursor = context.getContentResolver().query(
						Telephony.Mms.CONTENT_URI,
						new String[] { "count(*)" }, selection, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				BraintLog.debugLog(LOG_TAG,
                        hcautz.getInstance().a1("DE4C8C1ABFD4BBA5BE178902AE29145F7AFFD201DE43DA48") + AppUtils.getErrorMessage(e));
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return count;
	}

	// Returns the pending error type of a message, or 0 if there is none.
	public int getPendingErrorType(Long lpid) {
		Cursor cursor = null;

		try {
			// Only the first pending row for the message is read. A missing row and a failed query
			// both return 0, so callers cannot tell them apart.
			String where = "msg_id=" + lpid;

			cursor = context.getContentResolver()
					.query(Telephony.MmsSms.PendingMessages.CONTENT_URI,
							new String[] { "err_type" }, where, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG,
                    hcautz.getInstance().a1("0E64FE47D575FDC41B656FD437A5574AB80DDD0BC1AE711C") + AppUtils.getErrorMessage(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return 0;
	}

	/**
	 * Takes one snapshot of the whole pending-messages table, mapping msg_id to err_type, so that
	 * buildMmsMessage can look up each row's error without a query per message. Returns null when
	 * the table is empty or the query fails, and buildMmsMessage treats null as no errors. If a
	 * msg_id appears twice, the later row wins.
	 */
	private Map<Long, Integer> getPendingMmsErrors() {
		Map<Long, Integer> snapshot = null;
		Cursor cursor = null;

		try {
			String[] fields = new String[]{"msg_id", "err_type"};

			cursor = context.getContentResolver()
					.query(Telephony.MmsSms.PendingMessages.CONTENT_URI,
							fields, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					snapshot = new HashMap<Long, Integer>();
					do {
						long lpid = cursor.getLong(0);
						int errType = cursor.getInt(1);

						snapshot.put(lpid, errType);
						BraintLog.verboseLog(LOG_TAG,
								"getPendingMsgs.msg_id id=" + lpid
										+ ",err_type=" + errType);

					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG,
                    hcautz.getInstance().a1("A6C65D0DF5D88B5BAA8E98BDFDFFA5211B6F3A37C7F1B9A935DBD4541C8045FA") + AppUtils.getErrorMessage(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return snapshot;
	}

	/**
	 * Returns the cached index when present; otherwise it asks the cursor once and caches the
	 * result. Callers that treat a column as optional check for -1 themselves, as buildSmsMessage
	 * does for the lock and creator columns.
	 */
	private Integer smsColumnIndex(Cursor cursor, String colName) {
		Integer index = mSmsCol.get(colName);
		if (index == null) {
			index = cursor.getColumnIndex(colName);
			mSmsCol.put(colName, index);
		}
		return index;
	}

	/**
	 * MMS-table counterpart of smsColumnIndex, with the same caching and -1 rule.
	 */
	private Integer mmsColumnIndex(Cursor cursor, String colName) {
		Integer index = mMmsCol.get(colName);
		if (index == null) {
			index = cursor.getColumnIndex(colName);
			mMmsCol.put(colName, index);
		}
		return index;
	}

	/**
	 * Part-table counterpart, shared by getMmsParts, queryMmsParts, getMmsPart, getSmilText and
	 * queryMmsPartDrafts.
	 */
	private Integer partColumnIndex(Cursor cursor, String colName) {
		Integer index = mPartCol.get(colName);
		if (index == null) {
			index = cursor.getColumnIndex(colName);
			mPartCol.put(colName, index);
		}
		return index;
	}

	/**
	 * Thread-table counterpart, shared by loadThreadCache and queryConversationsFiltered.
	 */
	private Integer threadColumnIndex(Cursor cursor, String colName) {
		Integer index = mThreadsCol.get(colName);
		if (index == null) {
			index = cursor.getColumnIndex(colName);
			mThreadsCol.put(colName, index);
		}
		return index;
	}

	/**
	 * A positive lmid selects that single row and ignores the thread, bounds and count. Otherwise
	 * each positive filter adds a clause, and null or non-positive filters are skipped. Bounds are
	 * exclusive and in milliseconds. The limit is appended to the sort order because the resolver
	 * query has no separate limit argument. For example, threadId 7, before 5000 and count 20 add
	 * " and thread_id=7 and date<5000" with order "date desc limit 20".
	 */
	private List<Message2> querySmsMessages(Long lmid, Long threadId,
			Long before, Long after, Integer count,
			boolean needHash) {
		StringBuilder selectCond = new StringBuilder();

		selectCond.append(SMS_SELECTION);

		String limitSql = "";
		if (lmid != null&&lmid>0) {
			selectCond.append(" and _id="+lmid);
		} else {
			if (threadId != null&&threadId>0) {
				selectCond.append(" and thread_id="+threadId);
			}
			if (before != null&&before>0) {
				selectCond.append(" and date<" + before);
			}
			if (after != null&&after>0) {
				selectCond.append(" and date>" + after);
			}
			// A null count means no limit, while a count of 0 produces "limit 0" and no rows.
			if(count!=null){
				limitSql = " limit " + count;
			}

		}

        StringBuilder selectCond1 = new StringBuilder();
        selectCond1.append(selectCond.toString());

		BraintLog.log(LOG_TAG, "getSmsMessages.selectCond1="
                + selectCond1.toString()+",limitSql="+limitSql);

		List<Message2> msgList = null;

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					Telephony.Sms.CONTENT_URI, null, selectCond1.toString(),
					null, "date desc"+limitSql);
			// The list stays null when there are no rows or the query fails. An exception inside
			// the loop leaves the rows built so far in the list, and that partial list is
			// returned.
			if (cursor != null && cursor.moveToFirst()) {
				msgList = new ArrayList<Message2>();
				BraintLog.log(LOG_TAG,
                        "getSmsMessages.cursor count=" + cursor.getCount()+",where="+selectCond.toString());
				do {
					Message2 message2 = buildSmsMessage(cursor,needHash);

					// In a do-while, continue jumps to the moveToNext condition, so a rejected row
					// is skipped without ending the loop.
					if(message2==null) {
						BraintLog.debugLog(LOG_TAG, "getSmsMessages.get sms is null");
						continue;
					}

					msgList.add(message2);
				} while (cursor.moveToNext());

				BraintLog.log(LOG_TAG,
                        "getSmsMessages.sms count=" + msgList.size()+",where="+selectCond.toString());
			}
		} catch (Exception e) {
			BraintLog.debugLog(
					LOG_TAG,
					hcautz.getInstance().a1("A1A25DE22DE4C7B629B052D5344C42BB1B6F3A37C7F1B9A935DBD4541C6745FA")
							+ AppUtils.getErrorMessage(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return msgList;
	}

	private Message2 buildSmsMessage(Cursor cursor, boolean needHash) throws Exception {
		int msgType = cursor.getInt(smsColumnIndex(cursor, hcautz.getInstance().a1("AE5F06F75705008C")));
		String address = cursor.getString(smsColumnIndex(cursor, hcautz.getInstance().a1("1697DE4D82FEE071")));
		String phoneAddress = PhoneNumbers.normalize(address);
		long lmid = cursor.getLong(smsColumnIndex(cursor, hcautz.getInstance().a1("990AA75244586969")));
		long thread_id = cursor.getLong(smsColumnIndex(cursor, hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2")));

		// Only a negative id is rejected here, so thread 0 passes. Queries built on SMS_SELECTION
		// already require a positive thread id, but getSentSms and querySmsMessagesAfter use other
		// selections.
		if (thread_id < 0) {
			BraintLog.debugLog(LOG_TAG,
					"getSmsMessage.message thread_id must > 0");
			return null;
		}

		// getSmsDate picks one of two date columns depending on AppUtils.useAlternateDate.
		long date = getSmsDate(cursor);

		int read = cursor.getInt(smsColumnIndex(cursor, hcautz.getInstance().a1("51B093139722FA99")));

		String body = cursor.getString(smsColumnIndex(cursor, hcautz.getInstance().a1("58A555A50694090C")));

		// Only drafts (type 3) may come without an address
		if (StringUtils.isEmpty(address) && msgType != 3) {
			BraintLog
					.debugLog(
							LOG_TAG,
							"getSmsMessage.message address is empty and type not 3(draft),lmid="
									+ lmid+",thread_id="+thread_id+",body="+body);
			return null;
		}

		int network_type = getNetworkType(cursor);

		int lock = 0;

		// The lock column is optional. When the cursor lacks it, the cached index is -1 and lock
		// stays 0.
		int lockIndex = smsColumnIndex(cursor,hcautz.getInstance().a1("68F6B3ACA8AFC920"));
		if(lockIndex>-1){
			lock = cursor.getInt(lockIndex);
		}

		long sent_date = cursor.getLong(smsColumnIndex(cursor, hcautz.getInstance().a1("90836F856A9D4A9275FC031DF501A725")));

		// The raw status code goes through DeliveryStatus.fromCode and is stored as the enum
		// constant's ordinal, so reordering that enum changes the stored value.
		int dType = DeliveryStatus.fromCode(cursor.getInt(smsColumnIndex(cursor,hcautz.getInstance().a1("7B3AA51DAA9D93C2")))).ordinal();

		int emoji = !StringUtils.isEmojiFree(body) ? 1 : 0;

		int creator_idx = smsColumnIndex(cursor, hcautz.getInstance().a1("A3E8191BB8D3DBBF"));
		// A missing creator column falls back to APP_PACKAGE, which makes getSentSms skip that
		// message.
		String creator = creator_idx>-1?cursor.getString(creator_idx):APP_PACKAGE;

		// The lookup key comes from address and body, together with the message date. The stored
		// value is comma-separated and only its first field is parsed. For example, "123,x" gives
		// 123. A non-numeric first field throws NumberFormatException out of this method.
		String networkTimestamp = MessageSender.findNetworkTimestamp(MessageSender.buildMessageKey(address,body),date,context);
		long network_timestamp = 0;
		if(!TextUtils.isEmpty(networkTimestamp)){
			network_timestamp = Long.parseLong(networkTimestamp.split(",")[0]);
		}

		Message2 msg2 = new Message2();
		// The raw provider address goes to normal_address and the PhoneNumbers.normalize result
		// goes to address; filterMessage and the blacklist checks read the latter.
		msg2.setNormal_address(address);
		msg2.setAddress(phoneAddress);
		msg2.setLmid(lmid);
		msg2.setThread_id(thread_id);
		msg2.setSent_date(sent_date);
		msg2.setDate(date);
		msg2.setMsg_type(0);
		msg2.setType(msgType);
		msg2.setRead(read);
		msg2.setLock(lock);
		msg2.setD_type(dType);
		msg2.setEmoji(emoji);
		msg2.setCreator(creator);

		msg2.setSource(1);
		msg2.setNetwork_type(network_type);
		msg2.setNetwork_timestamp(network_timestamp);

		msg2.setUri("content://sms/" + lmid);

		msg2.setData(body);

		// Bodies that ContentTypes.isSpecialText accepts are marked with mms_type 6 even though
		// msg_type stays 0.
		if(ContentTypes.isSpecialText(body)){
			msg2.setMms_type(6);
		}

		msg2.setQuote(ContentTypes.isQuoteText(body)?1:0);

		// The hash is computed only after every field has been set. Any setter added after this
		// line would leave the hash stale.
		if (needHash) {
			msg2.setHash(HashUtil.hashMessage(msg2));
		}

        return msg2;
	}

	/**
	 * Reads every part of every MMS ordered by mid, skips SMIL parts, and groups the rest into a
	 * map from mid to parts. A change of mid closes the previous group. For example, rows with mid
	 * 5, 5, 8 store 5 -> [a, b] when the 8 arrives, and the put after the loop stores 8 -> [c].
	 * Returns null when there are no parts or the query fails.
	 */
	public Map<Long, List<MmsPart>> getMmsParts(boolean withWidthHeight) {

		Cursor cursor = null;

		Map<Long, List<MmsPart>> result = null;

		try {

			cursor = context.getContentResolver()
					.query(Uri.parse(hcautz.getInstance().a1("BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785")), null,
							null, null,"mid");
			if (cursor != null && cursor.moveToFirst()) {
				result = new HashMap<Long, List<MmsPart>>();
				int index = 0;

				long mid = 0;
				List<MmsPart> parts = null;

				long lpid;
				String contype;

				do {
					contype = cursor
							.getString(partColumnIndex(cursor, "ct"));

                    if (contype.equalsIgnoreCase("application/smil")) {
						continue;
					}

                    index ++ ;

                    MmsPart part = buildMmsPart(cursor,withWidthHeight);

                    lpid = part.getMid();

                    // parts are ordered by mid, a new mid starts a new group
                    if(lpid!=mid){
                        if(mid>0) {
                            result.put(mid, parts);
                        }

                        parts = new ArrayList<MmsPart>();
                        mid = lpid;
                    }

                    parts.add(part);

                    // index counts only non-SMIL rows while getCount includes SMIL rows, so this
                    // match can miss. The put after the loop stores the last group in every case.
                    if(index==cursor.getCount()){
                        result.put(mid, parts);
                    }

				} while (cursor.moveToNext());

				if (mid > 0 && parts != null) {
					result.put(mid, parts);
				}
			}
		} catch (Exception e) {
			BraintLog.debugLog(
					LOG_TAG,
					hcautz.getInstance().a1("21C947CFEA9C9FB302A446F773F6B14DFD4331BF6916C061")
							+ AppUtils
							.getErrorMessage(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Queries only while addressMap is null. Once loaded, it stays loaded until clearCaches. An
	 * empty result leaves it null, so the next caller queries again.
	 */
	private void loadAddressCache(){
		if(addressMap==null){
			BraintLog.infoLog(LOG_TAG,"will get address cache");
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver()
						.query(ContactInfoCache.PHONE_LOOKUP_URI,null,null,null,null);
				if (cursor != null&&cursor.moveToFirst()) {
					addressMap = new HashMap<String, String>();

					do{
						addressMap.put(cursor.getString(0),cursor.getString(1));
					}while(cursor.moveToNext());

				}
			} catch (Exception e) {
				BraintLog
						.debugLog(
								LOG_TAG,
                                hcautz.getInstance().a1("6735FE686324DAA91BE4BB4EB5EEBEC6B80DDD0BC1AC711C")
										+ AppUtils.getErrorMessage(e));
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}


	/**
	 * Loads threads that have messages, a positive date and recipients, through the threads uri
	 * with simple=true. Thread ids are read with getInt, so the map keys are ints and
	 * loadRecipients casts its long id to int. Like the address cache, it loads only while null.
	 */
	private void loadThreadCache(){
		if(threadMap==null){
			BraintLog.infoLog(LOG_TAG,"will get thread res cache");
			Cursor cursor = null;
			Uri uri = Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();

			StringBuilder recipientSelection = new StringBuilder();
			recipientSelection.append("message_count>0 and date>0 and recipient_ids>0");

			try {
				cursor = context.getContentResolver().query(uri,
						MessageSender.getThreadProjection(), recipientSelection.toString(),
						null, hcautz.getInstance().a1("8A00DC2D60A6CE0E460A74D011618C34"));
				if (cursor != null && cursor.moveToFirst()) {
					threadMap = new HashMap<Integer, String>();

					do{
						int thread_id = cursor.getInt(threadColumnIndex(cursor,hcautz.getInstance().a1("990AA75244586969")));
						String recipient = cursor.getString(threadColumnIndex(cursor,hcautz.getInstance().a1("2762CF3577984B405E7A81FD25D8B204")));
						threadMap.put(thread_id,recipient);
					}while(cursor.moveToNext());
				}
			} catch (Exception e) {
				BraintLog
						.debugLog(
								LOG_TAG,
                                hcautz.getInstance().a1("039FDE70452D476F4F4A9524F49424ED4F4AAE67A2C33897")
										+ AppUtils.getErrorMessage(e));
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}


	/**
	 * Uses the last path segment as the SMS id and always hashes. A non-numeric segment throws
	 * NumberFormatException to the caller, since nothing here catches it.
	 */
	public Message2 getSmsMessageByUri(Uri msgUri){
		String lmid = msgUri.getLastPathSegment();

		if(TextUtils.isEmpty(lmid)) {
			BraintLog.warnLog(LOG_TAG, "getSmsMessage.not find id by this uri");
			return null;
		}

		return getSmsMessage(Long.parseLong(lmid), true);
	}

	/**
	 * Drops only the thread and address maps. The column-index caches remain.
	 */
	public void clearCaches(){
		threadMap = null;
		addressMap = null;
	}

	/**
	 * Each loader skips a map that is already loaded, so call clearCaches first to force fresh
	 * data.
	 */
	public void reloadCaches(){
		loadThreadCache();
		loadAddressCache();
	}

	/**
	 * Expects a positive lmid. A null or non-positive value adds no id clause, so querySmsMessages
	 * reads every SMS and this method returns the newest one.
	 */
	public Message2 getSmsMessage(Long lmid, boolean needHash) {
		List<Message2> msgList = querySmsMessages(lmid,
				null, null, null, null, needHash);
		if (msgList != null && msgList.size() > 0)
			return msgList.get(0);
		else
			return null;
	}

	/**
	 * Fixes sync to false, so non-received MMS take their address from
	 * MessageUtils.getThreadRecipients.
	 */
	private List<Message2> queryMmsMessages(Long lmid, Long threadId,
			Long before, Long after, Integer count,
			boolean needHash, boolean partsWidthHeight) {
		return queryMmsMessages(lmid, threadId, before, after, count, needHash, partsWidthHeight, false);
	}

	/**
	 * Packs the arguments into the options map read by queryMmsMessages and buildMmsMessage. The
	 * thread id goes under the key "lcid". Null arguments are left out so the defaults apply.
	 * threadFilter is never set here, so the thread-filtered selection is always used.
	 */
	private List<Message2> queryMmsMessages(Long lmid, Long threadId,
			Long before, Long after, Integer count,
			boolean needHash, boolean partsWidthHeight, boolean sync) {
        Map<String,Object> options = new HashMap<String, Object>();

        if (lmid != null) {
            options.put("lmid", lmid);
        }

        if (threadId != null) {
            options.put("lcid", threadId);
        }
        if (before != null) {
            options.put("before", before);
        }
        if (after != null) {
            options.put("after", after);
        }
        if(count!=null){
            options.put("count",count);
        }
		options.put("needHash", needHash);
		options.put("partsWidthHeight", partsWidthHeight);
		options.put("sync", sync);

		return queryMmsMessages(options);
	}

    /**
     * Values are cast straight to Long, Integer and Boolean, so any caller filling the map must
     * use exactly those types or a ClassCastException follows. The same map is passed on to
     * buildMmsMessage, which reads needHash, partsWidthHeight, sync and threadFilter from it.
     */
    private List<Message2> queryMmsMessages(Map<String, Object> options) {
		Long lastMessageId = null;
		Long threadId = null;
		Long before = null;
		Long after = null;
		Integer count = null;
        boolean filterThread = true;

        if(options!=null&&options.size()>0) {
            if (options.containsKey("lmid")) {
                lastMessageId = (Long) options.get("lmid");
            }
            if (options.containsKey("lcid")) {
                threadId = (Long) options.get("lcid");
            }
            if (options.containsKey("before")) {
                before = (Long) options.get("before");
            }
            if (options.containsKey("after")) {
                after = (Long) options.get("after");
            }
            if (options.containsKey("count")) {
                count = (Integer) options.get("count");
            }
            if (options.containsKey("threadFilter")) {
                filterThread = (Boolean) options.get("threadFilter");
            }
        }
        Cursor cursor = null;
		List<Message2> msgList = null;

		StringBuilder selectCond = new StringBuilder();
        if(filterThread) {
            selectCond.append(MMS_SELECTION_WITH_THREAD);
        }else{
            selectCond.append(MMS_SELECTION);
        }

		// MMS dates are stored in seconds
		String limitSql = "";
		if (lastMessageId != null&&lastMessageId>0) {
			selectCond.append(" and _id="+lastMessageId);
		} else {
			if (threadId != null&&threadId>0) {
				selectCond.append(" and thread_id="+threadId);
			}
			if (before != null&&before>0) {
				// Millisecond bounds are divided by 1000 with truncation. For example, after
				// 1234567 becomes "date>1234", which excludes MMS stored at second 1234 even if
				// they were later than 1234567 ms.
				selectCond.append(" and date<" + before/1000);
			}
			if (after != null&&after>0) {
				selectCond.append(" and date>" + after/1000);
			}
			if(count!=null){
				limitSql = " limit " + count;
			}

		}

        StringBuilder selectCond1 = new StringBuilder();
        selectCond1.append(selectCond.toString());

		BraintLog.log(LOG_TAG, "getMmsMessages.selectCond1="
                + selectCond1.toString()+",limitSql="+limitSql);

		try {
            // The pending-error snapshot is taken once per query and shared by every row built
            // from this cursor.
            Map<Long, Integer> pendingErrorsTypes = getPendingMmsErrors();

			cursor = context.getContentResolver().query(Telephony.Mms.CONTENT_URI,
                    null, selectCond1.toString(), null, "date desc"+limitSql);
			if (cursor != null && cursor.moveToFirst()) {
				BraintLog.log(LOG_TAG,
                        "getMmsMessages.cursor count=" + cursor.getCount()+",where="+selectCond.toString());
				msgList = new ArrayList<Message2>();
				do {
					// No parts map is passed, so each message queries its own parts in
					// buildMmsMessage.
					Message2 message2 = buildMmsMessage(cursor,pendingErrorsTypes,null,options);

					if(message2==null) {
						BraintLog.debugLog(LOG_TAG, "getMmsMessages.get mms is null");
						continue;
					}

					msgList.add(message2);
				} while (cursor.moveToNext());

				BraintLog.log(LOG_TAG,
                        "getMmsMessages.mms count=" + msgList.size()+",where="+selectCond.toString());
			}
		} catch (Exception e) {
			BraintLog.debugLog(
					LOG_TAG,
                    hcautz.getInstance().a1("B5BE5D46F2008F3F29B052D5344C42BB1B6F3A37C7F1B9A935DBD4541C0445FA")
							+ AppUtils.getErrorMessage(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return msgList;
	}

    /**
     * Maps one MMS row to a Message2 with msg_type 1. Options default to no hash, no image sizes,
     * no sync and thread filtering on. Provider times are in seconds and are multiplied by 1000.
     * Each message costs extra queries: one for the SMIL text, one for its parts unless partsMap
     * has them, and one for its address or delivery status where needed.
     */
    private Message2 buildMmsMessage(Cursor cursor, Map<Long, Integer> pendingErrorsTypes, Map<Long, List<MmsPart>> partsMap, Map<String, Object> options) throws Exception {
		boolean existHash = false;
		boolean existPartWidthHeight = false;
		boolean syncSmil = false;
		boolean filterThread = true;


		if(options!=null&&options.size()>0) {
			if (options.containsKey("needHash")) {
				existHash = (Boolean) options.get("needHash");
			}
			if (options.containsKey("partsWidthHeight")) {
				existPartWidthHeight = (Boolean) options.get("partsWidthHeight");
			}
			if (options.containsKey("sync")) {
				syncSmil = (Boolean) options.get("sync");
			}
			if (options.containsKey("threadFilter")) {
				filterThread = (Boolean) options.get("threadFilter");
			}
		}

        long lmid = cursor.getLong(mmsColumnIndex(cursor,hcautz.getInstance().a1("990AA75244586969")));
        long thread_id = cursor.getLong(mmsColumnIndex(cursor,hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2")));

        long date = cursor.getLong(mmsColumnIndex(cursor,hcautz.getInstance().a1("71AB2405B5188394")));

        // A negative thread id is rejected only while thread filtering is on. getMmsMessageByUri
        // with filterThread false can return such messages.
        if (filterThread&&thread_id < 0) {
            BraintLog.debugLog(LOG_TAG,
                    "getMmsMessage.message thread_id must > 0");
            return null;
        }

        String address = "";
        int msgType = cursor.getInt(mmsColumnIndex(cursor, hcautz.getInstance().a1("4CC1D25B4DB0C705")));
		// Only msgType 1 takes its address from MessageTextResolver.getFromAddress on the message uri; every
		// other box uses the thread's recipients.
		if (msgType == 1) { //receive
			Uri uri = Uri.parse("content://mms/" + lmid);
			address = MessageTextResolver.getFromAddress(context, uri);
		} else{
			// loadRecipients returns null when the thread is not cached, and an empty string when
			// none of its ids resolve, so both cases fall back to MessageUtils.
			if (syncSmil) {
				address = loadRecipients(thread_id);
				if (TextUtils.isEmpty(address))
					address = MessageUtils.getThreadRecipients(context,thread_id);

			}
			// Covers the non-sync path and any sync case that still has no address.
			if (TextUtils.isEmpty(address))
				address = MessageUtils.getThreadRecipients(context,thread_id);
		}

		// Only drafts (type 3) may come without an address
		if (StringUtils.isEmpty(address) && msgType != 3) {
			BraintLog
					.debugLog(
							LOG_TAG,
							"getMmsMessage.message address is empty and type not 3(draft),lmid="
									+ lmid+",thread_id="+thread_id);
			return null;
		}

		int errType = 0;

		// errType stays 0 when the snapshot is null or has no entry for this message.
		if (pendingErrorsTypes != null
				&& pendingErrorsTypes.containsKey(lmid)) {

			errType = pendingErrorsTypes.get(lmid);
		}

		int read = cursor.getInt(mmsColumnIndex(cursor, hcautz.getInstance().a1("51B093139722FA99")));

		String subject = cursor.getString(mmsColumnIndex(cursor, hcautz.getInstance().a1("C48F80B374A660C0")));
		int sub_cs = cursor.getInt(mmsColumnIndex(cursor, hcautz.getInstance().a1("2A9684DD0E9448E5")));
		// getSubject returns "" for an empty subject, decodes a non-empty one with its charset,
		// and turns "NoSubject" into null.
		subject = getSubject(subject, sub_cs);

        int m_type = cursor.getInt(mmsColumnIndex(cursor, hcautz.getInstance().a1("C7973F876CC44CCB")));

		int network_type = getNetworkType(cursor);

		int m_st = cursor.getInt(mmsColumnIndex(cursor, hcautz.getInstance().a1("42E00C7E5E4FD7A9")));

		long sent_date = cursor.getLong(mmsColumnIndex(cursor, hcautz.getInstance().a1("90836F856A9D4A9275FC031DF501A725")));

		long expire = cursor.getLong(mmsColumnIndex(cursor, hcautz.getInstance().a1("EEEF378C26809E2B")));

		int m_size = cursor.getInt(mmsColumnIndex(cursor, hcautz.getInstance().a1("94CE6F838F027400")));

		String m_id = cursor.getString(mmsColumnIndex(cursor, hcautz.getInstance().a1("BDC79C26CE69AA04")));

        int lock = cursor.getInt(mmsColumnIndex(cursor, hcautz.getInstance().a1("68F6B3ACA8AFC920")));

        int d_rpt = cursor.getInt(mmsColumnIndex(cursor, hcautz.getInstance().a1("61EFC25C12C64767")));

        int d_rr = cursor.getInt(mmsColumnIndex(cursor, hcautz.getInstance().a1("FB59FDEB39F64165")));

        // The delivery status is looked up only when the delivery-report field equals 128;
        // otherwise d_type is 0. This is the only per-message query here that depends on a field
        // value.
        int d_type = d_rpt == 128 ? MessageSender.getMmsDeliveryStatus(context,lmid).ordinal() : 0;

        int emoji = 0;

        // For MMS only the subject sets the emoji flag. Text parts carry their own flag from
        // buildMmsPart.
        if (!StringUtils.isEmojiFree(subject)) {
			emoji++;
		}

		int creator_idx = mmsColumnIndex(cursor, hcautz.getInstance().a1("A3E8191BB8D3DBBF"));
        // Unlike SMS, a missing creator column gives null here, and getRecentMmsMessages keeps
        // messages with an empty creator.
        String creator = creator_idx > -1 ? cursor.getString(creator_idx) : null;

        // Content location
		String ct_l = cursor.getString(mmsColumnIndex(cursor,AssetUtil.getColumnName("ct_l")));

        // Transaction ID
		String tr_id = cursor.getString(mmsColumnIndex(cursor,AssetUtil.getColumnName("tr_id")));

        // One extra part query per message, for the part with seq -1.
        String smil = getSmilText(lmid);

		Message2 msg2 = new Message2();
		msg2.setNormal_address(address);
		msg2.setAddress(PhoneNumbers.normalize(address));
		msg2.setLmid(lmid);
		msg2.setThread_id(thread_id);
		// Seconds to milliseconds. For example, a stored date of 1700 becomes 1700000.
		msg2.setSent_date(sent_date * 1000);
		msg2.setDate(date * 1000);
		msg2.setMsg_type(1);

		msg2.setType(msgType);
		msg2.setErr_type(errType);
		msg2.setExp(expire * 1000);
		msg2.setM_size(m_size);
		msg2.setM_type(m_type);
		msg2.setM_st(m_st);
		msg2.setM_id(m_id);
		msg2.setRead(read);
		msg2.setLock(lock);
		msg2.setEmoji(emoji);
		msg2.setCreator(creator);
		msg2.setD_rpt(d_rpt);
		msg2.setD_rr(d_rr);
		msg2.setD_type(d_type);
		msg2.setSource(1);
		msg2.setNetwork_type(network_type);

		msg2.setUri("content://mms/" + lmid);

		msg2.setSubject(subject);
		msg2.setSub_cs(sub_cs);

		msg2.setCt_l(ct_l);
		msg2.setTr_id(tr_id);
		msg2.setSmil(smil);

		String TAG = LOG_TAG;
		BraintLog.verboseLog(TAG,hcautz.getInstance().a1("B5BE0C46F2008F3F5A3176A7BD5A8EA610AB6BFE1F52258A13F0FB4B98045A70"));

		List<MmsPart> parts = null;

		if(partsMap!=null)
			parts = partsMap.get(lmid);

		// Parts come from partsMap when it holds this id. Otherwise they are queried with syncSmil
		// false, so SMIL parts are left out.
		if (parts==null) {
			BraintLog.verboseLog(TAG,hcautz.getInstance().a1("B5BEF646F2008F3F1C22AB98362C796FE16C5EFC37890E3F2445520865717066CA1079C6680444CF")+lmid+" from cache,will get from db");
			parts = queryMmsParts(lmid,existPartWidthHeight,false);
		}else {
			BraintLog.verboseLog(TAG,hcautz.getInstance().a1("B5BEAB46F2008F3FB6F5C5F809697FCCD3E38B3AA15C3E2E2E0D2219B2A2B70EF34E795493046C92")+lmid+" from cache");
		}

		msg2.setParts(parts);

		// The first text/plain part whose text ContentTypes.isQuoteText accepts sets quote to 1.
		// This content-type match is case-sensitive, unlike the case-insensitive checks elsewhere.
		if(parts!=null&&parts.size()>0) {
			for (MmsPart part : parts) {
				if("text/plain".equals(part.getCt())&&ContentTypes.isQuoteText(part.getText())) {
					msg2.setQuote(1);
					break;
				}
			}
		}

		// Hashing comes after the parts and quote flag are set, so they can enter the hash.
		if (existHash) {
			msg2.setHash(HashUtil.hashMessage(msg2));
		}

        return msg2;
    }

    /**
     * Same as queryMmsParts but keeps SMIL parts.
     */
    public List<MmsPart> queryMmsPartsWithSmil(Long lpid, boolean withWidthHeight) {
        return queryMmsParts(lpid,withWidthHeight,true);
    }

	/**
	 * A null or non-positive lpid leaves the selection empty, which reads every part of every MMS.
	 * Returns null when no part is found or the query fails, and a partial list if a row fails
	 * mid-loop.
	 */
	public List<MmsPart> queryMmsParts(Long lpid, boolean withWidthHeight, boolean syncSmil) {

		StringBuilder selectCond = new StringBuilder();

		if (lpid != null&&lpid>0) {
			selectCond.append("mid=" + lpid);
		}

		Cursor cursor = null;

		List<MmsPart> list = null;
		try {
			cursor = context.getContentResolver()
					.query(Uri.parse(hcautz.getInstance().a1("BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785")), null,
							selectCond.toString(), null, null);
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<MmsPart>();
				String contype;
				do {
					contype = cursor
							.getString(partColumnIndex(cursor, "ct"));

					if (!syncSmil
							&& contype
									.equalsIgnoreCase("application/smil")) {
						continue;
					}

                    MmsPart part = buildMmsPart(cursor, withWidthHeight);

					list.add(part);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			BraintLog.debugLog(
					LOG_TAG,
					hcautz.getInstance().a1("21C947CFEA9C9FB302A446F773F6B14DFD4331BF6916C061")
							+ AppUtils
							.getErrorMessage(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

    private MmsPart buildMmsPart(Cursor cursor, boolean withWidthHeight) {
        int pid = cursor.getInt(partColumnIndex(cursor, hcautz.getInstance().a1("990AA75244586969")));
        long mid = cursor.getLong(partColumnIndex(cursor, hcautz.getInstance().a1("33D5F461F305389A")));

        String contype = cursor.getString(partColumnIndex(cursor,hcautz.getInstance().a1("AB0ECE90BFE9FEB1")));

        int seq = cursor.getInt(partColumnIndex(cursor,hcautz.getInstance().a1("7D6BAF572288C174")));

        String name = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("341111B9854CDA70")));
        int charset = cursor.getInt(partColumnIndex(cursor, hcautz.getInstance().a1("A850466BBA25FAB8")));
        String cd = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("840DE44CF6026413")));
        String fn = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("7BCBB0762EBC5AED")));
        String cid = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("CC02B095EFEE1FB5")));
        String cl = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("8001134D63A61DDC")));
        int ctt_s = cursor.getInt(partColumnIndex(cursor, hcautz.getInstance().a1("890E7050525A1731")));
        String ctt_t = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("F473AB985F05102F")));
        String data = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("FD6A632149FA9681")));
        String text = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("A89B20F6A4ECFA26")));
        String uri = "";
        int emoji = 0;

        // Text parts carry their text inline, other parts are read through their uri
        if (ContentTypes.isTextContentType(contype)) {
            if (!StringUtils.isEmojiFree(text)) {
                emoji++;
            }
        } else {
            uri = "content://mms/part/" + pid;
        }

        // For these three types the text is replaced by whatever readTextFromUri reads from the
        // part uri, and readTextFromUri returns "" on failure.
        if (contype.equalsIgnoreCase("text/x-vCard")
                || contype
                .equalsIgnoreCase("text/x-vCalendar")
                || contype
                .equalsIgnoreCase("text/calendar")) {
            text = readTextFromUri(uri);
        }

        int height = -1;
        int width = -1;
        if (contype.startsWith("image") && withWidthHeight) {

            Rect output = AppUtils
                    .getImageSize(
                    context,
                    Uri.parse(uri));

            ConversationUtil.fixOrientationFromUri(output,Uri.parse(uri));
            width = output.right;
            height = output.bottom;
        }

        MmsPart part = new MmsPart();
        part.setLpid(pid);
        part.setMid(mid);
        part.setCt(contype);
        part.setSeq(seq);
        part.setName(name);
        part.setChset(charset);
        part.setCd(cd);
        part.setFn(fn);
        part.setCid(cid);
        part.setCl(cl);
        part.setCtt_s(ctt_s);
        part.setCtt_t(ctt_t);
        part.set_data(data);
        part.setText(text);
        part.setEmoji(emoji);
        part.setShow(0);
        part.setUri(uri);
        part.setWidth(width);
        part.setHeigth(height);
        return part;
    }

	/**
	 * Builds the options map directly so it can set threadFilter. Image sizes and sync stay at
	 * their false defaults.
	 */
	public Message2 getMmsMessageByUri(Uri msgUri, boolean needHash, boolean filterThread) {
		String lmid = msgUri.getLastPathSegment();

		if (TextUtils.isEmpty(lmid)) {
			BraintLog.warnLog(LOG_TAG, "getMmsMessage.not find id by this uri");
			return null;
		}

		long parseLong = Long.parseLong(lmid);
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("lmid", parseLong);
		options.put("needHash", needHash);
		options.put("threadFilter", filterThread);
		List<Message2> msgList = queryMmsMessages(options);
		if (msgList != null && msgList.size() > 0)
			return msgList.get(0);
		else
			return null;
	}

	/**
	 * No image sizes and no sync. Returns the first result, or null if none.
	 */
	public Message2 getMmsMessage(Long lpid, boolean needHash) {
		List<Message2> msgList = queryMmsMessages(lpid,
				null, null, null, null, needHash, false);
		if (msgList != null && msgList.size() > 0)
			return msgList.get(0);
		else
			return null;
	}

	// Same as getMmsMessage, but also reads the image sizes of the parts
	public Message2 getMmsMessageWithParts(Long lpid,
			boolean needHash) {
		List<Message2> msgList = queryMmsMessages(lpid,
				null, null, null, null, needHash, true);
		if (msgList != null && msgList.size() > 0)
			return msgList.get(0);
		else
			return null;
	}

    /**
     * A positive lpid overrides the thread, bounds and count, as in queryMmsMessages.
     */
    public List<Message2> queryMmsMessagesByThread(Long lpid,Long thread_id,Long before,Long after,Integer count,boolean needHash){
        return queryMmsMessages(lpid,thread_id,before, after, count, needHash, false);
    }


    /**
     * Reads all MMS of the thread with no bounds or limit, always hashed and with sync on, so
     * addresses try the thread and address caches first.
     */
    public List<Message2> queryMmsMessagesForThread(Long thread_id){
        return queryMmsMessages(null, thread_id, null, null, null, true, false, true);
    }

    /**
     * Rejects null and negative ids; 0 is queried. Returns null when there is no row or the query
     * fails. The return inside try still runs the finally block that closes the cursor.
     */
    public MmsPart getMmsPart(Integer lpid,boolean needWidthAndHeight) {
        if(lpid==null||lpid<0)
            return null;

        MmsPart part =null;

        Cursor cursor = null;

        Uri partURI = Uri.parse(hcautz.getInstance().a1("BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD")
                                           + lpid);
        try {

            cursor =  context.getContentResolver().query(partURI, null,
                    null, null, null);
            if (cursor != null &&cursor.moveToFirst()) {
               part = buildMmsPart(cursor,needWidthAndHeight);
            }
            return part;
        }catch (Exception e) {
            BraintLog.debugLog(LOG_TAG,
                    hcautz.getInstance().a1("5769521EB5788C28F131A6369D1BE1B25A162E10C1B604BC")
                            + AppUtils.getErrorMessage(e));
            e.printStackTrace();
            return null;
        }
        finally{
            if(cursor!=null){
                cursor.close();
            }
        }
    }

	// Returns true when the message was blocked by the blacklist or a filter rule
	public boolean filterMessage(Message2 message) {
		// Checks run in this order and the first match returns true: blocked thread, blocked
		// number, then, unless the filter mode is the default, the non-contact rules, block rules
		// on the text, prefix matcher and keyword filter. Most matches in the later groups also
		// call MessageSender.blockMessage, and some add the number to the blacklist, depending on
		// the notify-only setting and the list type.
		BlacklistManager blacklistManager = BlacklistManager
				.getInstance(context);
		// Reloaded on every call so blacklist changes apply to the next message, at the cost of
		// one reload per message.
		blacklistManager.reload();
		if (blacklistManager.isThreadBlocked(message.getThread_id())) {
			BraintLog.verboseLog(LOG_TAG, "in black threadids");
			MessageSender.blockMessage(context, message.getLmid(), message.getMsg_type());
			return true;
		}

		// Uses the normalized address that buildSmsMessage and buildMmsMessage store in address.
		if (blacklistManager.isBlockedNumber(message.getAddress())) {
			BraintLog.verboseLog(LOG_TAG,
					"isblacklist:" + message.getAddress() + " " + message.getThread_id());
			blacklistManager.onThreadRemoved(message.getThread_id());
			MessageSender.blockMessage(context, message.getLmid(), message.getMsg_type());
			return true;
		}
		BraintLog.verboseLog(LOG_TAG, "not black list" + message.getAddress());

		SharedPreferences prefs = CommonUtils.getPreferences(context);
		String listType = prefs.getString(
                AppPrefs.KEY_FILTER_MODE, AppPrefs.DEFAULT_FILTER_MODE);
		// In the default filter mode, only the two blacklist checks above apply and the method
		// returns false here.
		if (!AppPrefs.DEFAULT_FILTER_MODE
				.equalsIgnoreCase(listType)) {
			// Messages with more than one address skip every remaining rule and return false.
			if(PhoneNumbers.hasMultipleAddresses(message.getPhones())){
				BraintLog.verboseLog(LOG_TAG,"is group mms message,ignore filter match,phones:"+message.getPhones());
			}else{
                ContactInfoCache cache = ContactInfoCache
                        .getInstance();
                ContactInfoCache.CacheEntry entry = cache.getEntry(context, message.getAddress());

				boolean notifyOnly = prefs.getBoolean(AppPrefs.KEY_NOTIFY_ONLY,
						AppPrefs.DEFAULT_NOTIFY_ONLY);
				boolean numberOnly = prefs.getBoolean(AppPrefs.KEY_NUMBER_ONLY,
						AppPrefs.DEFAULT_NUMBER_ONLY);
				boolean emailGateway = prefs.getBoolean(AppPrefs.KEY_EMAIL_GATEWAY,
						AppPrefs.DEFAULT_EMAIL_GATEWAY);
				boolean hasEmptyContacts = prefs.getBoolean(AppPrefs.KEY_EMPTY_CONTENT, AppPrefs.DEFAULT_EMPTY_CONTENT);

				// These rules only apply to senders that are not contacts
				if ((numberOnly || emailGateway || hasEmptyContacts)&&entry.contactId <= 0) {
					boolean handleIt = false;
					// numberOnly alone catches any non-contact sender. emailGateway catches one
					// only when its address is an email address, and hasEmptyContacts catches one
					// only when StringUtils.isFilteredContent accepts its text.
					if (numberOnly
							|| (emailGateway && AppUtils.isEmailAddress(message
									.getAddress()))) {
						handleIt = true;
					}
					if (hasEmptyContacts && StringUtils.isFilteredContent(message.getData())) {
						handleIt = true;
					}
					if (handleIt) {
						// The message is blocked in the provider only in notify-only mode or with
						// the "blacklist" list type. Otherwise the method still returns true and
						// leaves handling to the caller.
						if (notifyOnly || "blacklist"
								.equalsIgnoreCase(listType))
							MessageSender.blockMessage(context, message.getLmid(), message.getMsg_type());

						if ("blacklist"
								.equalsIgnoreCase(listType)
								&& !StringUtils.isEmpty(message.getAddress())
								        && message.getThread_id() > 0) {
							BlacklistManager.getInstance(context).blockNumber(message.getAddress(),message.getThread_id());
						}
						return true;
					}
				}

                String filterText = message.getData();
                // For MMS (msg_type 1) the rules match the MMS text instead of data.
                if(message.getMsg_type() == 1){
                    filterText = message.getMmsText();
                }
                BlockRules brs = BlockRules.getInstance(context);
				if (brs.matches(filterText, context)) {
					if (notifyOnly || "blacklist"
							.equalsIgnoreCase(listType))
						MessageSender.blockMessage(context, message.getLmid(), message.getMsg_type());
					if ("blacklist"
							.equalsIgnoreCase(listType)
							&& !StringUtils.isEmpty(message.getAddress())
							        && message.getThread_id() > 0) {
						BlacklistManager.getInstance(context).blockNumber(message.getAddress(),message.getThread_id());
					}
					return true;
				}
				InboxPrefixMatcher im = InboxPrefixMatcher.getInstance(context);
				BraintLog.verboseLog("","from Address="+message.getAddress()+",phone number="+entry.phoneNumber);
				if (im.matchesPrefix(message.getAddress(), context)||im.matchesPrefix(entry.phoneNumber, context)) {
					// The prefix and keyword branches use the same block-then-blacklist steps, but
					// compare listType with a value obtained through hcautz instead of the literal
					// "blacklist".
					if (notifyOnly || hcautz.getInstance().a1("C3F66F595470199F75FC031DF53FA725")
							.equalsIgnoreCase(listType))
						MessageSender.blockMessage(context, message.getLmid(), message.getMsg_type());
					if (hcautz.getInstance().a1("C3F66F595470199F75FC031DF53FA725")
							.equalsIgnoreCase(listType)
							&& !StringUtils.isEmpty(message.getAddress())
							        && message.getThread_id() >0) {
						BlacklistManager.getInstance(context).blockNumber(message.getAddress(),message.getThread_id());
					}
					return true;
				}
				KeywordFilter kf = KeywordFilter.getInstance(context);
				if (kf.matchesKeyword(message.getAddress(), context)||kf.matchesKeyword(entry.phoneNumber, context)) {
					if (notifyOnly || hcautz.getInstance().a1("C3F66F595470199F75FC031DF53FA725")
							.equalsIgnoreCase(listType))
						MessageSender.blockMessage(context, message.getLmid(), message.getMsg_type());
					if (hcautz.getInstance().a1("C3F66F595470199F75FC031DF53FA725")
							.equalsIgnoreCase(listType)
							&& !StringUtils.isEmpty(message.getAddress())
							        && message.getThread_id() >0) {
						BlacklistManager.getInstance(context).blockNumber(message.getAddress(),message.getThread_id());
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Marks outbox/queued (and optionally failed) SMS as sent.
	 *
	 * @return the number of updated messages, or 0 if not all of them were updated
	 */
	public int markSmsAsSent(boolean includeFailed) {
		try {
			// Selects rows of type 4 or 6, plus 5 when includeFailed, and sets each to type 2 with
			// one update per id.
			ContentValues values = new ContentValues();
			values.put("type", 2);

			String where = "type=4 or type=6";

			if(includeFailed) {
				where += " or " + "type" + "=" + 5;

			}

			Cursor cursor = context.getContentResolver().query(
					Telephony.Sms.CONTENT_URI, new String[] { "_id" }, where,
					null, null);

			if (cursor != null && cursor.getCount()>0) {

				int count =cursor.getCount();
				int deleteCount = 0 ;

				// A fresh cursor sits before the first row, so moveToNext visits it.
				while (cursor.moveToNext()) {
					deleteCount +=
							context.getContentResolver().update(Uri.withAppendedPath(Telephony.Sms.CONTENT_URI,
									(cursor.getString(0))), values, null, null);
				}

				// Returns the count only when every update changed a row. For example, three rows
				// whose updates return 1, 1 and 0 give 2, not 3, so the method returns 0 even
				// though two rows were changed.
				if(count>0&&count==deleteCount)
					return count;
			}
		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG,
					hcautz.getInstance().a1("9454B5ECA46C320FBFD4AA9F1056115BA9D4C14D2AD8DB5359A52B06AEB8E5DE")
							+ AppUtils.getErrorMessage(e));
			e.printStackTrace();
		}
		return 0;

	}

    /**
     * Reads SMS of type 2, optionally after an exclusive millisecond bound, unordered and always
     * hashed. It skips messages whose creator is APP_PACKAGE, which includes every row from a
     * cursor without a creator column.
     */
    public List<Message2> getSentSms(Long sent_date) {

        StringBuilder selectCond = new StringBuilder();
		selectCond.append(" type=2");

        if (sent_date != null) {
			if(sent_date>0)
				selectCond.append(" and date>"+sent_date);
        }

        List<Message2> messages = null;

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    null, selectCond.toString(), null, null);

            if (cursor != null && cursor.moveToFirst()) {
                messages = new ArrayList<Message2>();
                do {
					Message2 message2 = buildSmsMessage(cursor,true);

					if(message2==null||APP_PACKAGE.equals(message2.getCreator())) {
						continue;
					}

                    messages.add(message2);
                } while (cursor.moveToNext());
            }


        } catch (Exception e) {
            BraintLog.debugLog(LOG_TAG,
                    hcautz.getInstance().a1("4B451DFD1DB92FDD6BC290C86D0F6EB1F457F58B00A997E0D57B7DA88B04DC79")
                            + AppUtils.getErrorMessage(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }



        return messages;

    }

	/**
	 * Reads the text of the message's part with seq -1. Returns null when there is no such part or
	 * the query fails.
	 */
	public String getSmilText(Long lpid) {

		StringBuilder selectCond = new StringBuilder();
		selectCond.append("seq=-1 and mid=" + lpid);

		String result = null;

		Cursor cursor = null;

		try {
			cursor = context.getContentResolver()
                    .query(Uri.parse(hcautz.getInstance().a1("BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785")), null,
							selectCond.toString(), null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(partColumnIndex(cursor, "text"));
			}
		} catch (Exception e) {
			BraintLog.debugLog(
					LOG_TAG,
					hcautz.getInstance().a1("CE4852FD5EE0EBA3F131A6369D1BE1B25A162E10C17A04BC")
							+ AppUtils
							.getErrorMessage(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Reads all SMS and MMS dated after the bound, with hashes, and drops those whose creator
	 * equals the given one. creator must be non-null, since equals is called on it. Returns null
	 * when nothing is left.
	 */
	@Deprecated
	public List<Message2> getMessagesExcludingCreator(Long after, String creator) {
		List<Message2> messages = new ArrayList<Message2>();

		List<Message2> smsMessages = querySmsMessages(null, null,
				null, after, null, true);
		if (smsMessages != null && smsMessages.size() > 0) {
			for (Message2 message2 : smsMessages) {
				if (message2 == null)
					continue;
				if (creator.equals(message2.getCreator())) {
					continue;
				}

				messages.add(message2);
			}
		}

		List<Message2> mmsMessages = queryMmsMessagesByThread(null, null, null, after, null, true);
		if (mmsMessages != null && mmsMessages.size() > 0) {
			for (Message2 message2 : mmsMessages) {

				if (message2 == null)
					continue;

				if (creator.equals(message2.getCreator()))
					continue;

				messages.add(message2);
			}
		}

		if (messages.size() == 0)
			return null;
		return messages;

	}

	/**
	 * Reads all MMS after the bound, converted to seconds inside queryMmsMessages, with hashes. It
	 * drops messages whose creator equals the given one or starts with the group-SMS plugin
	 * prefix. Messages with an empty creator are kept. Returns null when nothing is left.
	 */
	public List<Message2> getRecentMmsMessages(Long last_date, String creator) {
        List<Message2> messages = new ArrayList<Message2>();

        List<Message2> newMessages = queryMmsMessagesByThread(null,null,null,last_date, null, true);
        if (newMessages != null && newMessages.size() > 0) {
            for (Message2 message2 : newMessages) {
                if (message2 == null){
					BraintLog.infoLog(LOG_TAG,"getRecentSmsMessages.find mms is null,continue next");
                    continue;
                }

				String messageCreator = message2.getCreator();

				if (!TextUtils.isEmpty(messageCreator)&&(messageCreator.equals(creator) ||
						messageCreator.startsWith(GROUP_SMS_PLUGIN_PACKAGE))) {
					BraintLog.infoLog(LOG_TAG,"getRecentSmsMessages.find mms creator:"+
							messageCreator+" equals "+creator+" or is plugin,continue next");
					continue;
				}
                messages.add(message2);
            }
        }

        if (messages.size() == 0)
            return null;
        return messages;
	}

    /**
     * Delegates to SystemMessageStore through the application context, not the stored context.
     */
    public boolean isBlockedPair(String address, String senderEmailAddr) {
		return SystemMessageStore.getInstance(AppUtils.getAppContext()).isActive(address,senderEmailAddr);
    }

    /**
     * Delegates to SystemMessageStore.updateField through the application context.
     */
    public boolean isAllowedPair(String address, String senderEmailAddr) {
		return SystemMessageStore.getInstance(AppUtils.getAppContext()).updateField(address,senderEmailAddr);
    }

    /**
     * SMS counterpart of getRecentMmsMessages. The bound is an exclusive millisecond date, and
     * messages are dropped by the same creator and plugin-prefix rules.
     */
    public List<Message2> getRecentSmsMessages(Long sent_date, String creator) {

        List<Message2> messages = new ArrayList<Message2>();

        List<Message2> blockSMS = querySmsMessages(null, null,
                null, sent_date, null, true);

		if (blockSMS != null && blockSMS.size() > 0) {
            for (Message2 message2 : blockSMS) {
                if (message2 == null){
					BraintLog.infoLog(LOG_TAG,"getRecentSmsMessages.find sms is null,continue next");
                    continue;
                }

				String messageCreator = message2.getCreator();

				if (!TextUtils.isEmpty(messageCreator)&&(messageCreator.equals(creator) ||
						messageCreator.startsWith(GROUP_SMS_PLUGIN_PACKAGE))) {
					BraintLog.infoLog(LOG_TAG,"getRecentSmsMessages.find sms creator:"+
							messageCreator+" equals "+creator+" or is plugin,continue next");
					continue;
				}

                 messages.add(message2);
            }
		}

        if (messages.size() == 0)
            return null;

		return messages;
	}

	/**
	 * Both columns are read through the SMS column cache. AppUtils.useAlternateDate decides which
	 * one supplies the date.
	 */
	private long getSmsDate(Cursor smsCursor) {
		return AppUtils.useAlternateDate() ? smsCursor
								.getLong(smsColumnIndex(smsCursor,
                                        hcautz.getInstance().a1("BC25949CE5DD1488040BF02A248CF771"))) :
                               smsCursor
                                .getLong(smsColumnIndex(smsCursor, hcautz.getInstance().a1("71AB2405B5188394")));
	}

	// Resolves the recipients of a thread through the thread and address caches
	private String loadRecipients(long threadId) {
        loadThreadCache();
        loadAddressCache();

        // The id is cast to int to match threadMap keys. Recipient ids missing from addressMap are
        // dropped. For example, "3 9" with only 3 -> A in the map gives "A", and "3 9" with both
        // mapped gives "A;B". If no id resolves, the result is "". If the thread is not cached,
        // the result is null.
        String result = threadMap != null ? threadMap.get((int) threadId) : null;

		if (!TextUtils.isEmpty(result)) {
			String[] address = result.split(" ");
			String normalResult = "";

			String name;
			for (String add : address) {

				name = addressMap != null ? addressMap.get(add) : null;

				if (!TextUtils.isEmpty(name)) {
					normalResult += name + ";";
				}
			}
			return !TextUtils.isEmpty(normalResult) ? normalResult.substring(0, normalResult.length() - 1) : normalResult;
		}

        return null;
	}

	// Resolves space separated recipient ids through the address cache
	private String resolveRecipientNames(String recipientIds) {
		// Same lookup as loadRecipients but on a given id string. Returns null for empty input and
		// "" when no id resolves, and the caller then falls back to MessageUtils.
		loadAddressCache();

		if (!TextUtils.isEmpty(recipientIds)) {
			String[] address = recipientIds.split(" ");
			String normalResult = "";

			String name;
			for (String add : address) {

				name = addressMap != null ? addressMap.get(add) : null;

				if (!TextUtils.isEmpty(name)) {
					normalResult += name + ";";
				}
			}
			return !TextUtils.isEmpty(normalResult) ? normalResult.substring(0, normalResult.length() - 1) : normalResult;
		}

		return null;
	}

	/**
	 * Rejects empty addresses and any containing WAP_PUSH_PREFIX.
	 */
	private boolean isInvalidAddress(String address) {
		if (StringUtils.isEmpty(address)) {
			BraintLog.warnLog(LOG_TAG, "filteConversationAddress.conversation`s address is empty");
			return true;
		}
		if (address.contains(WAP_PUSH_PREFIX)) {
			BraintLog.warnLog(LOG_TAG, "filteConversationAddress.conversation`s address is WAP_PUSH_SI!");
			return true;
		}
		return false;
	}

	/**
	 * Builds the whole message without a hash just to read its thread id. Returns 0 when the
	 * message is missing or the type is neither 0 nor 1.
	 */
	public long getThreadIdByLmid(long lpid,int msgType) {
		Message2 message2 = getMessageByType(lpid,msgType,false);
		if(message2==null)
			return 0;

		return message2.getThread_id();
	}

	// Returns the normalized recipients of a thread, separated by ';'
    public String getRecipients(long thread_id) {
        // Reads the thread's recipient_ids, converts them with MessageUtils.getRecipientAddresses,
        // splits the result on ";", normalizes each part and joins them again with ";". For
        // example, "a;b" becomes normalize(a) + ";" + normalize(b). Returns null when the thread
        // is missing, the address is invalid or the query fails.
        Cursor cursor = null;
        String result = null;

        try {
            Uri uri = Telephony.Threads.CONTENT_URI;
            uri = uri.buildUpon().appendQueryParameter("simple", "true").build();
            cursor = context.getContentResolver()
                    .query(uri,
                            new String[]{"recipient_ids"},
                            "_id=" + thread_id, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            result = cursor.getString(0);
            result = MessageUtils.getRecipientAddresses(context, result);

			if(isInvalidAddress(result))
				return null;

			String resultTemp = "";
			String[] address = result.split(";");

			if(address!=null&&address.length>0) {
				for (String add : address) {
					resultTemp += PhoneNumbers.normalize(add) + ";";
				}
				result = resultTemp.substring(0, resultTemp.length() - 1);
			}else{
				result = PhoneNumbers.normalize("");
			}

		} catch (Exception e) {
            BraintLog
                    .debugLog(
                            LOG_TAG,
                            hcautz.getInstance().a1("4787FE73C887857C5010E90424E3CA98C3CA2A756A04B2A9B80DDD0BC186711C")
                                    + AppUtils.getErrorMessage(e));
            e.printStackTrace();
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The selection ends with ") group by (thread_id". This relies on the provider wrapping the
     * selection in parentheses, so the added text closes that parenthesis and opens one for the
     * group-by column. The single projection string yields two columns, thread id and count.
     */
    @Deprecated
    private Map<Integer, Integer> getUnreadCountsByThread() {
        Map<Integer, Integer> counts = null;
        Cursor cursor = null;
        try {
            String where = UNREAD_SMS_SELECTION + ") group by (thread_id";
            cursor = context.getContentResolver()
                    .query(Telephony.Sms.CONTENT_URI,
                            new String[]{"thread_id,count(*)"}, where, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                counts = new HashMap<Integer, Integer>();
                do {
                    int thread_id = cursor.getInt(0);
                    int total = cursor.getInt(1);
                    counts.put(thread_id, total);
                    BraintLog.verboseLog(LOG_TAG, "getSmsUnread.thread id="
                            + thread_id + ",count=" + total);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            BraintLog
                    .debugLog(
                            LOG_TAG,
                            hcautz.getInstance().a1("5FD9DE22457366994F4A9524F49424ED4F4AAE67A2673897")
                                    + AppUtils.getErrorMessage(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return counts;
    }

    /**
     * Adds the SMS and MMS unread counts for one thread, treating a missing map or key as 0. A
     * non-positive thread id returns 0.
     */
    @Deprecated
    private int getUnreadCount(Map<Integer, Integer> smsUnread, Map<Integer, Integer> mmsUnread,int thread_id) {
        int unread = 0;
        if (thread_id > 0) {
            if (smsUnread != null && smsUnread.containsKey(thread_id)) {
                unread += smsUnread.get(thread_id);
            }
            if (mmsUnread != null && mmsUnread.containsKey(thread_id)) {
                unread += mmsUnread.get(thread_id);
            }
        } else {
            BraintLog.warnLog(LOG_TAG, "getUnread.thread_id must > 0");
        }
        return unread;
    }


    /**
     * Every thread that has messages, with recipients resolved through the address cache first.
     */
    public List<Conversation> getAllConversations() {
       return queryConversations(null,null);
    }

    /**
     * Always keeps the message_count>0 condition.
     */
    private List<Conversation> queryConversations(Long threadId, Long greaterThreadId) {
        return queryConversationsFiltered(threadId, greaterThreadId, true);
    }

    /**
     * Builds Conversation objects from thread rows in one of three modes: a single thread id,
     * threads after a given id, or all threads. Only the full mode tries the address cache for
     * recipient names. Rows with a negative id, with no messages while withMessages is set, or
     * with an empty or WAP push address are skipped. Returns null when no row is read or the query
     * fails.
     */
    private List<Conversation> queryConversationsFiltered(Long threadId, Long greaterThreadId, boolean withMessages) {
        Uri uri = Telephony.Threads.CONTENT_URI;
        uri = uri.buildUpon().appendQueryParameter("simple", "true").build();

        StringBuilder limitTid = new StringBuilder();

        boolean special = false;
        if(threadId!=null&&threadId>0){
            limitTid.append(hcautz.getInstance().a1("6B20B9323053A263")+threadId);
		}else if(greaterThreadId!=null&&greaterThreadId>0){
            limitTid.append(hcautz.getInstance().a1("51DAE9CACCDA68AA19211B691DD3DFD3")+greaterThreadId);
        }else{
			// Full query: recipients are resolved through the address cache
			special = true;
            limitTid.append(hcautz.getInstance().a1("51DA70CACCDA68AA62DBCBB38C672638348E923C9604A2BAF421AB2D86C78150F8BBEA54B7D3EE87"));
        }

		// Appended to whichever mode clause was chosen, so each of those clauses must be a
		// complete condition.
		if(withMessages) {
			limitTid.append(" and message_count>0");
		}

        Cursor cursor = null;
        List<Conversation> conversations = null;

        try {
            BraintLog.infoLog(LOG_TAG,"getConversations.start get conversation by "+limitTid.toString());

            cursor = context.getContentResolver().query(uri,
                    MessageSender.getThreadProjection(), limitTid.toString(),
                    null, hcautz.getInstance().a1("8A00DC2D60A6CE0E460A74D011618C34"));
            if (cursor != null&&cursor.moveToFirst()) {
                conversations = new ArrayList<Conversation>();
                BraintLog.infoLog(LOG_TAG,"getConversations.get conversation count="+cursor.getCount());

				// Counts every row read, skipped ones included, and is used only in the log line
				// below.
				int index = 0;

                do {
					index++;

                    long thread_id = cursor.getLong(threadColumnIndex(cursor,
                            hcautz.getInstance().a1("990AA75244586969")));

					if(thread_id<0) {
						BraintLog.warnLog(LOG_TAG,"getConversations.thread_id must > 0");
						continue;
					}

                    long date = cursor.getLong(threadColumnIndex(cursor,hcautz.getInstance().a1("71AB2405B5188394")));

                    int count = cursor.getInt(threadColumnIndex(cursor,
                            hcautz.getInstance().a1("6750EE3EABCC78ADF8C765A18206F5FC")));

					if(withMessages&&count==0){
						BraintLog.warnLog(LOG_TAG,"getConversations.message_count must > 0");
						continue;
					}

					String subject = cursor.getString(threadColumnIndex(cursor,hcautz.getInstance().a1("FF7E13FCB31718DE")));
					int sub_cs = cursor.getInt(threadColumnIndex(cursor, hcautz.getInstance().a1("39B2C34AB642DF3F91C7C627E017F073")));

					// The subject is decoded only when it has a positive charset. Later, a charset
					// of 0 stores the subject as data, and any other charset stores it as subject.
					if (!TextUtils.isEmpty(subject)&&sub_cs>0) {
						subject = MessageSender.decodeString(
								sub_cs,
								subject).getString();
					}

                    int draft = AdsHelper.getInstance().hasDraft(thread_id)?1:0;
                    long top_date = AppPrefs.getTopDate(thread_id);
                    // A thread is on top exactly when AppPrefs has a non-zero top date for it.
                    int top = top_date==0?0:1;

                    String names = cursor.getString(threadColumnIndex(cursor,
                            hcautz.getInstance().a1("2762CF3577984B405E7A81FD25D8B204")));

					if(special){
						String nn = resolveRecipientNames(names);
						// In the full mode, the cached names win and MessageUtils is the fallback.
						// The other modes always use MessageUtils.
						names = TextUtils.isEmpty(nn)?MessageUtils.getRecipientAddresses(context,names):nn;
					}else{
						names = MessageUtils.getRecipientAddresses(context, names);
					}

					if(isInvalidAddress(names)) {
						BraintLog.infoLog(LOG_TAG, "getConversations.address may be empty or wap push");
						continue;
					}

					String phones ="";
					// Normalizes each ";"-separated recipient and joins them again. For a single
					// recipient, a PhoneNumber is built and loadName is called when its name is
					// empty.
					String[] address = names.split(";");


					if(address!=null&&address.length>0) {
						for (String add : address) {
							phones += PhoneNumbers.normalize(add) + ";";
						}
						phones = phones.substring(0, phones.length() - 1);
						if (address.length == 1) {
							PhoneNumber phoneNumber = new PhoneNumber(address[0]);
							if (TextUtils.isEmpty(phoneNumber.getName())) {
								phoneNumber.loadName();
							}
						}
					}else{
						phones = PhoneNumbers.normalize("");
					}

                    // Checks the blacklist with the whole joined phone string. On a match, bid
                    // takes the id of the matching rule, or stays 0 when none is found.
                    boolean isBlack = BlacklistDb.isBlocked(phones);
					int black = isBlack ? 1 : 0;

					int blockNameId = 0;
                    if (1 == black) {
                        MessageRecord rule = BlacklistDb.findBlacklistByNumber(phones);
                        if (rule != null) {
                            blockNameId = rule.getId();
                        }
                    }

                    // The type comes from an optional column and is 0 when the column is missing.
                    // More than one phone forces type 1 and reads a group name. Yellow-pages data
                    // is looked up only for type 0.
                    int idx = threadColumnIndex(cursor, hcautz.getInstance().a1("AE5F06F75705008C"));
					int subject_Cs = 0;
					if(idx>-1) {
						subject_Cs = cursor.getInt(idx);
					}

					boolean isGroupRecipter = isGroupRecipients(phones);

					String groupName = null;

					if(isGroupRecipter){
						subject_Cs = 1;
						groupName = AppPrefs.getGroupName(context, phones);
					}

                    String configs = ConversationSettings.buildSettingsJson(context,phones);

                    String yp_name = null;

                    byte[] yp_photo = null;

					if(subject_Cs==0){
						YellowPagesEntry entry = LabelUtil.lookup(phones,AppUtils.getYellowPagesRegion(context));

						if(entry!=null){
							yp_name = entry.getName();
							if(entry.getIcon()!=null){
								yp_photo = entry.getIcon();
							}
						}
					}

					Conversation conversation = new Conversation();
					conversation.setThread_id(thread_id);
					// names and phones both hold the normalized joined phones, while normal_phones
					// holds the unnormalized names.
					conversation.setNames(phones);
					conversation.setPhones(phones);
					conversation.setNormal_phones(names);
					conversation.setDisplay_phones(phones);
					conversation.setLabel(0);
					conversation.setType(subject_Cs);
					conversation.setGroupName(groupName);
					if(sub_cs==0)
						conversation.setData(subject);
					else
						conversation.setSubject(subject);


					conversation.setSub_cs(sub_cs);
					conversation.setDate(date);
					conversation.setCount(count);
					conversation.setDraft(draft);
					conversation.setTop(top);
					conversation.setTop_date(top_date);
					conversation.setBlack(black);
					conversation.setBlock(0);
					// The hash is computed before bid, configs and the yellow-pages fields are
					// set, so those values cannot have entered it.
					conversation.setHash(HashUtil.hashConversation(conversation));
					conversation.setBid(blockNameId);
					conversation.setConfigs(configs);
					conversation.setYp_name(yp_name);
					conversation.setYp_photo(yp_photo);

					BraintLog.infoLog(LOG_TAG,"getConversations.get "+index+" conversation thread_id="+conversation.getThread_id()+",phones="+conversation.getPhones());

					conversations.add(conversation);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

            BraintLog
                    .debugLog(
                            LOG_TAG,
                            hcautz.getInstance().a1("47874773C887857C844DE41D6459FB9702A446F773F6B14DFD4331BF6986C061")
                                    + AppUtils.getErrorMessage(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return conversations;
    }

    /**
     * True only for more than one ";"-separated part. For example, "a;b" gives true, and "a" or an
     * empty string gives false.
     */
    private boolean isGroupRecipients(String address) {
        if (StringUtils.isEmpty(address))
            return false;

		String[] group = address.split(";");

		if (group != null && group.length > 1)
            return true;

        return false;
    }

    /**
     * Threads whose ids are above the given one, with messages.
     */
    public List<Conversation> getConversationsAfter(Long thread_id) {

        return queryConversations(null, thread_id);

    }

    public Conversation getConversation(Long thread_id) {
        return getConversationWithFlag(thread_id, true);
    }

    /**
     * With exist false the message_count condition is dropped, so empty threads can be returned.
     * Returns null unless exactly one conversation is built.
     */
    public Conversation getConversationWithFlag(Long thread_id, boolean exist) {

        List<Conversation> list = queryConversationsFiltered(thread_id, null, exist);

        if (list == null || list.size() != 1) {
            return null;
        }

        return list.get(0);

    }

	/**
	 * Uses the same three conditions as loadThreadCache, as a count(*) query. Returns 0 on
	 * failure.
	 */
	public int countConversations() {
		Uri uri = Telephony.Threads.CONTENT_URI;
		uri = uri.buildUpon().appendQueryParameter("simple", "true").build();

		StringBuilder recipientSelection = new StringBuilder();

		recipientSelection.append("message_count>0");
		recipientSelection.append(" and date>0");
		recipientSelection.append(" and recipient_ids>0");

		int count = 0;

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[]{"count(*)"}, recipientSelection.toString(),
					null, null);

			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}

		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG,
					hcautz.getInstance().a1("4787DE73C887857CA057618AE0A19C5E056DBA8FB93958F24F4AAE67A2863897")
							+ AppUtils.getErrorMessage(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * Returns "" when the uri cannot be opened or read. The stream is closed in finally whether or
	 * not reading succeeded.
	 */
	public String readTextFromUri(String uriString) {

		String result = "";

		InputStream is = null;
		try {
			Uri uri = Uri.parse(uriString);
			is = context.getContentResolver().openInputStream(uri);
			result = RestClient.readStreamToString(is);

		} catch (Exception e) {
			BraintLog.debugLog(LOG_TAG,
                    hcautz.getInstance().a1("3B5ADEC8B98B86FCF756890D38F9F79B4F4AAE67A2393897") + AppUtils.getErrorMessage(e));
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					BraintLog.debugLog(
							LOG_TAG,
                            hcautz.getInstance().a1("3B5A5DC8B98B86FC64EF3B4BD341AFDE1B6F3A37C7F1B9A935DBD4541C3945FA")
									+ AppUtils.getErrorMessage(e));
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Uses the same type set as markSmsAsSent, 4 or 6 plus 5 when asked, and returns true if any
	 * row matches. A failed query returns false.
	 */
	public boolean hasDraftsOrFailed(boolean hasFailed){

		Cursor cursor = null;
		try {
			StringBuilder selection = new StringBuilder();

			selection.append(" type=4 or type=6");
			if(hasFailed) {
				selection.append(" or type=" + 5);
			}

			cursor = context.getContentResolver()
						.query(Telephony.Sms.CONTENT_URI,
								new String[] { "_id" }, selection.toString(),
								null, null);

			if (cursor != null && cursor.getCount()>0) {

				return true;
			}
		} catch (Exception e) {

			BraintLog.debugLog(LOG_TAG,
					hcautz.getInstance().a1("C7B6520CD5620EBCF8AEB8B4B8E072EFF131A6369D1BE1B25A162E10C1A904BC")
							+ AppUtils.getErrorMessage(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}


	/**
	 * Combines SMS and then MMS read after the same millisecond bound, both hashed. Returns null
	 * when neither finds anything.
	 */
	public List<Message2> getMessagesAfter(Long lastModified) {

        List<Message2> messaages = new ArrayList<Message2>();

        List<Message2> sms = querySmsMessagesAfter(lastModified);
        if (sms != null && sms.size() > 0){
            messaages.addAll(sms);
        }

        List<Message2> mms = queryMmsMessagesAfter(lastModified);
        if (mms != null && mms.size() > 0){
            messaages.addAll(mms);
        }



        if (messaages.size() == 0)
            return null;
        return messaages;

    }

    /**
     * The millisecond bound is divided by 1000 for the MMS date and is exclusive. Rows are
     * unordered and unlimited, always hashed, without image sizes or sync, and share one
     * pending-error snapshot.
     */
    private List<Message2> queryMmsMessagesAfter(Long last_date){

        StringBuilder selectCond = new StringBuilder();
		selectCond.append(hcautz.getInstance().a1("EE9726414E9B3D57973B94924CEC3A6A3B8911E3E2000724E3905DEF4E8FDF90F726C8C6B3008C741A22A15DCFA8FFD2"));

		// MMS dates are stored in seconds
		if (last_date != null) {
			if(last_date>0)
				selectCond.append(" and date>"+last_date/1000);
		}

        List<Message2> messages = null;

        Cursor cursor = null;
        try {
            Map<Long, Integer> pendingErrors = getPendingMmsErrors();

            cursor = context.getContentResolver().query(Telephony.Mms.CONTENT_URI,
					null, selectCond.toString(), null, null);

            if (cursor != null && cursor.moveToFirst()) {
                messages = new ArrayList<Message2>();
                do {
                    Message2 message = buildMmsMessageWithHash(cursor,true,false,pendingErrors,null);
                    if(message!=null) {
						messages.add(message);
					}

                } while (cursor.moveToNext());

            }


        } catch (Exception e) {
            BraintLog.debugLog(LOG_TAG,
					hcautz.getInstance().a1("B5BE5D46F2008F3F29B052D5344C42BB1B6F3A37C7F1B9A935DBD4541C0445FA")
							+ AppUtils.getErrorMessage(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messages;

    }

    /**
     * Leaves sync and threadFilter unset, so buildMmsMessage uses false and true for them.
     */
    private Message2 buildMmsMessageWithHash(Cursor cursor,boolean existHash, boolean existPartWidthHeight, Map<Long, Integer> pendingErrorsTypes, Map<Long, List<MmsPart>> partsMap) throws Exception{
		Map<String,Object> options = new HashMap<String, Object>();
		options.put("needHash",existHash);
		options.put("partsWidthHeight", existPartWidthHeight);

		return buildMmsMessage(cursor, pendingErrorsTypes, partsMap, options);
    }

    /**
     * Like buildMmsMessageWithHash but also sets the sync option, which lets non-received MMS use
     * the thread and address caches for their address.
     */
    private Message2 buildMmsMessageForSync(Cursor cursor,boolean existHash, boolean existPartWidthHeight, Map<Long, Integer> pendingErrorsTypes, Map<Long, List<MmsPart>> partsMap, boolean sync) throws Exception{
		Map<String,Object> options = new HashMap<String, Object>();
		options.put("needHash",existHash);
		options.put("partsWidthHeight", existPartWidthHeight);
		options.put("sync", sync);

		return buildMmsMessage(cursor, pendingErrorsTypes, partsMap, options);
    }

    /**
     * The millisecond bound is exclusive and applied as is, because SMS dates are in milliseconds.
     * Rows are unordered, always hashed, and rows that buildSmsMessage rejects are skipped.
     */
    private List<Message2> querySmsMessagesAfter(Long last_date) {

        StringBuilder selectCond = new StringBuilder();
		selectCond.append(hcautz.getInstance().a1("62202A6A0D650C9305B54BE0651379A32396B48D1E19357F"));

		if (last_date != null) {
			if(last_date>0)
				selectCond.append(" and date>"+last_date);
		}
        List<Message2> messages = null;

        Cursor cursor = null;
        try {

            cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    null, selectCond.toString(), null, null);

            if (cursor != null && cursor.moveToFirst()) {
                messages = new ArrayList<Message2>();
                do {
                    Message2 message2 = buildSmsMessage(cursor,true);

                    if(message2==null)
                        continue;

                    messages.add(message2);
                } while (cursor.moveToNext());

            }


        } catch (Exception e) {
            BraintLog.debugLog(LOG_TAG,
					hcautz.getInstance().a1("A1A28CE22DE4C7B6458FAD2DBE994C20A66C0E0196BFCF807AFFD201DE67DA48")
							+ AppUtils.getErrorMessage(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messages;

    }

	/**
	 * Always hashes.
	 */
	public Message2 getMessageById(Long id, Integer type) {
		return getMessageByType(id, type,true);
	}

	// type 0 is SMS, type 1 is MMS
	public Message2 getMessageByType(Long id, Integer type, boolean needHash) {
		// type is unboxed here, so a null type throws NullPointerException. 0 means SMS, 1 means
		// MMS, and any other value returns null.
		if (type == 0) {
			return getSmsMessage(id, needHash);
		} else if (type == 1) {
			return getMmsMessage(id, needHash);
		} else {
			return null;
		}
    }


    /**
     * Queries the message's addr sub-uri through QueryHelper with the application context. The
     * cursor is returned open, and the caller must close it.
     */
    public Cursor getMmsAddresses(long id) {
        StringBuilder mLocBuilder = new StringBuilder();
        mLocBuilder.append("content://mms/");
		mLocBuilder.append(id);
		mLocBuilder.append("/addr");
        Uri uri = Uri.parse(mLocBuilder.toString());

        Cursor cursor = QueryHelper.query(AppUtils.getAppContext(), AppUtils.getAppContext().getContentResolver(), uri, new String[] {
                "address", "charset", "type" }, null, null, null);
        return cursor;
    }

	/**
	 * Stays 0 on single-SIM devices. On dual-SIM devices any failure while reading the slot is
	 * swallowed and also leaves 0.
	 */
	private int getNetworkType(Cursor cursor) {

        int networkType = 0;
		if(MultiSimProvider.getInstance(context).isDualSim()){
			MultiSimProvider sim = MultiSimProvider.getInstance(context);
            try {
				networkType = sim.parseSlotRes(sim.getSlotFromCursor(cursor));
            } catch (Exception e) {}
		}

		return networkType;
	}

	/**
	 * Decodes with the given charset, since isSubjectEnabled always returns true. An empty subject
	 * gives "", and a decoded "NoSubject" in any letter case gives null.
	 */
	public String getSubject(String subject,int sub_cs){
		if(StringUtils.isEmpty(subject)){
			return "";
		}else if(isSubjectEnabled()){
			subject = MessageSender.decodeString(sub_cs, subject).getString();
		}

		if ("NoSubject".equalsIgnoreCase(subject)) {
			subject = null;
		}

		return subject;
	}

	private boolean isSubjectEnabled(){
		return true;
	}

	/**
	 * Deletes the messages of a thread up to the given date in batches, optionally
	 * moving them to the recycle bin first, and removes the thread once it is empty.
	 */
	public boolean deleteConversation(long thread_id,long date_before,String phones) {

        // Closed in finally when still open, because any return in between, such as a missing
        // permission, skips the normal close calls.
        Cursor smsCursor = null;
        Cursor mmsCursor = null;
        Cursor threadCursor = null;

        try {
			// When true, each message is copied to the recycle bin before its batch is deleted.
			boolean moveToRecyle = AppPrefs.isMoveToRecycle();

			BraintLog.debugLog(LOG_TAG,"deleteConversation.moveRecycle config is "+moveToRecyle+",thread_id="+thread_id+",phones="+phones);

            StringBuilder selection = null;

			// Both sides are compared in whole seconds, so the bound includes its full second. For
			// example, date_before 5999 becomes 5, which keeps every SMS dated 5000 to 5999 ms.
			String sms_message_WHERE = SMS_SELECTION
					+ " and thread_id=" + thread_id+" and date/1000<="+date_before/1000;

			final String SMS_ID_COLUMN = "_id";

			// Used only for the log line. countSms also applies its recipient subquery, so it can
			// differ from the rows the cursor below returns.
			int smsTotal = countSms(sms_message_WHERE);

			BraintLog.debugLog(LOG_TAG,
					"deleteConversation.will delete " + smsTotal+ " sms messages which thread id="+thread_id
					+",phones="+phones+",date before="+date_before);

			BraintLog.log(LOG_TAG, "deleteConversation.sms query where="
					+ sms_message_WHERE);

			smsCursor = context.getContentResolver().query(
					Telephony.Sms.CONTENT_URI, null, sms_message_WHERE, null, null);

			if (smsCursor != null && smsCursor.moveToFirst()) {
				List<RecycleMessage> unreadMessages = new ArrayList<RecycleMessage>();
				String lmids = "";
				int index = 0;
				int idx = -1;
				int delCount = 0;

				do {
					// Permission is rechecked for every row. Returning false here leaves earlier
					// batches deleted and the rest untouched.
					if (!AppUtils.hasSmsPermission(context)) {
						BraintLog
								.debugLog(
										LOG_TAG,
										"deleteConversation.not permission at batch delete sms messages in thread("
												+ phones + ") which thread id is " + thread_id + ",date before " + date_before);
						return false;
					}

					index++;
					delCount++;

					if (idx < 0) {
						idx = smsCursor.getColumnIndex(SMS_ID_COLUMN);
					}
					long sms_id = smsCursor.getLong(idx);

					// Each row is rebuilt as a full message to confirm its thread and to make the
					// recycle copy. Rows that are missing or belong to another thread are not
					// deleted but still count toward the batch size.
					Message2 message2 = getInstance(context).getMessageByType(sms_id, 0, false);

					if (message2 == null) {
						BraintLog
								.debugLog(
										LOG_TAG,
										"deleteConversation.can not find sms by lmid(" + sms_id + ")");
					} else if (message2.getThread_id() != thread_id) {
						BraintLog.debugLog(LOG_TAG, "deleteConversation.find sms(lmid="
								+ sms_id + ",thread_id=" + message2.getThread_id() +
								")" + " not equal delete record`s(" + phones + ",thread_id="
								+ thread_id);
					} else {
						RecycleMessage recycleMessage;

						if (moveToRecyle) {
							recycleMessage = new RecycleMessage(message2);
							recycleMessage.setPhones(phones);
							unreadMessages.add(recycleMessage);
						}

						lmids += "" + sms_id + ",";
					}

					// Every 50 rows, recycle copies are inserted before the ids are deleted, so a
					// message is copied before it disappears.
					if (index == BLUK_DELETE_COUNT) {

						if(unreadMessages.size()>0) {
							RecycleUtil.insertMessages(unreadMessages);
							unreadMessages.clear();
						}

						if (delCount == 1000) {
							BraintLog.infoLog(LOG_TAG, "test sms 1000");
						}

						if (!TextUtils.isEmpty(lmids)) {
							lmids = lmids.substring(0, lmids.length() - 1);

							context.getContentResolver().delete(
									Telephony.Sms.CONTENT_URI, "_id in (" + lmids + ")", null);

							BraintLog.log(LOG_TAG, "deleteConversation.has been deleted " + delCount
									+ " sms messages and this batch delete sms in thread("
									+ phones + ") which thread id is " + thread_id + ",lmids is " + lmids);
						}
						index = 0;
						lmids = "";
					}
				} while (smsCursor.moveToNext());

				// Flushes the last partial batch. index is 0 when the final row closed a full
				// batch, and then nothing is left to flush.
				if (index > 0 && index < BLUK_DELETE_COUNT) {

					if (!AppUtils.hasSmsPermission(context)) {
						BraintLog
								.debugLog(
										LOG_TAG,
										"deleteConversation.not permission at batch delete sms messages in thread("
												+ phones + ") which thread id is " + thread_id + ",date before " + date_before);
						return false;
					}

					RecycleUtil.insertMessages(unreadMessages);
					unreadMessages.clear();

					if (!TextUtils.isEmpty(lmids)) {
						lmids = lmids.substring(0, lmids.length() - 1);

						context.getContentResolver().delete(
								Telephony.Sms.CONTENT_URI, "_id in (" + lmids + ")", null);

						BraintLog.log(LOG_TAG, "deleteConversation.has been deleted " + delCount
								+ " sms messages and this batch delete sms in thread("
								+ phones + ") which thread id is " + thread_id + ",lmids is " + lmids);
					}
				}
			}

			smsCursor.close();

            selection = new StringBuilder();
            selection.append(MMS_SELECTION+" and thread_id="+thread_id);
            // MMS dates are in seconds, so the millisecond bound is divided by 1000 and the
            // comparison is inclusive.
            selection.append(" and date<="+date_before/1000);

            // As with the SMS count, this is used only for logging, and countMms adds its
            // recipient subquery.
            int count = countMms(selection.toString());

            BraintLog.debugLog(LOG_TAG,
					"deleteConversation.will delete " + count+ " mms messages which thread id="+thread_id
					+",phones="+phones+",date before="+date_before);

            BraintLog.log(LOG_TAG, "deleteConversation.mms query where="
					+ selection.toString());

            mmsCursor = context.getContentResolver().query(
					Telephony.Mms.CONTENT_URI, null, selection.toString(), null, null);

			if (mmsCursor != null && mmsCursor.moveToFirst()) {
				List<RecycleMessage> unreadMessages = new ArrayList<RecycleMessage>();
				String lmids = "";
				int index = 0;
				int idx = -1;
				int delCount = 0;

				do {
					if (!AppUtils.hasSmsPermission(context)) {
						BraintLog.debugLog(
								LOG_TAG,
								"deleteConversation.not permission at batch delete mms messages in thread("
										+ phones + ") which thread id is " + thread_id + ",date before " + date_before);
						return false;
					}

					index++;
					delCount++;

					if (idx < 0) {
						idx = mmsCursor.getColumnIndex("_id");
					}

					long mms_lmid = mmsCursor.getLong(idx);

					Message2 message2 = getInstance(context).getMessageByType(mms_lmid, 1, false);

					if (message2 == null) {
						BraintLog
								.debugLog(
										LOG_TAG,
										"deleteConversation.can not find mms by lmid(" + mms_lmid + ")");
					} else if (message2.getThread_id() != thread_id) {
						BraintLog.debugLog(LOG_TAG, "deleteConversation.find mms(lmid="
								+ mms_lmid + ",thread_id=" + message2.getThread_id() +
								")" + " not equal delete record`s(" + phones + ",thread_id="
								+ thread_id);
					} else {
	                    RecycleMessage recycleMessage;

						if (moveToRecyle) {
							recycleMessage = new RecycleMessage(message2);
							recycleMessage.setPhones(phones);
							// Unlike SMS, MMS recycle copies also carry their parts from
							// RecycleUtil.getParts.
							recycleMessage.setParts(RecycleUtil.getParts(mms_lmid));

							unreadMessages.add(recycleMessage);
						}

						lmids += "" + mms_lmid + ",";
					}

					// Same batch size of 50 as BLUK_DELETE_COUNT, written as a literal.
					if (index == 50) {

						if(unreadMessages.size()>0) {
							RecycleUtil.insertMessages(unreadMessages);
							unreadMessages.clear();
						}

						if (!TextUtils.isEmpty(lmids)) {
							lmids = lmids.substring(0, lmids.length() - 1);

							context.getContentResolver().delete(
									Telephony.Mms.CONTENT_URI, "_id in (" + lmids + ")", null);

							BraintLog.log(LOG_TAG, "deleteConversation.has been deleted "
									+ delCount
									+ " mms messages and this batch delete mms in thread("
									+ phones + ") which thread id is " + thread_id + ",lmids is " + lmids);
						}
						index = 0;
						lmids = "";
					}
				} while (mmsCursor.moveToNext());

				if (index > 0 && index < BLUK_DELETE_COUNT) {
					if (!AppUtils.hasSmsPermission(context)) {
						BraintLog.debugLog(
								LOG_TAG,
								"deleteConversation.not permission at batch delete mms messages in thread("
										+ phones + ") which thread id is " + thread_id + ",date before " + date_before);
						return false;
					}

					RecycleUtil.insertMessages(unreadMessages);
					unreadMessages.clear();

					if (!TextUtils.isEmpty(lmids)) {
						lmids = lmids.substring(0, lmids.length() - 1);

						context.getContentResolver().delete(
								Telephony.Mms.CONTENT_URI, "_id in (" + lmids + ")", null);

						BraintLog.log(LOG_TAG, "deleteConversation.has been deleted "
								+ delCount
								+ " mms messages and this batch delete mms in thread("
								+ phones + ") which thread id is " + thread_id + ",lmids is " + lmids);
					}
				}
			}

			mmsCursor.close();

			// Remove the telephony thread once it has no messages left
			Uri uri = Telephony.Threads.CONTENT_URI;
			Uri.Builder builder = uri.buildUpon();
			builder.appendQueryParameter("simple", "true");
			// Rechecks the thread's message_count and deletes the thread and calls
			// MessageSender.onThreadDeleted only at 0. The method still returns true when messages
			// remain, for example newer ones past date_before.
			threadCursor = context.getContentResolver().query(builder.build(),
					new String[]{"message_count"},
					"_id=" + thread_id, null, null);

			if (threadCursor != null && threadCursor.moveToFirst()) {
				int messageCount = threadCursor.getInt(0);
				if (messageCount == 0) {
					context.getContentResolver()
							.delete(uri, "_id=" + thread_id, null);

					BraintLog
							.log(LOG_TAG,
									"deleteConversation.deleted telephony thread(" + phones + ") which thread id is " + thread_id);

					MessageSender.onThreadDeleted(context, thread_id);
				}

			}

			return true;

		} catch (Exception e) {
			BraintLog.debugLog(
					LOG_TAG,
					hcautz.getInstance().a1("ECC31D08695466B39AEF3C3DBA47D8C028493CB39ED296A2D57B7DA88BD9DC79") + AppUtils.getErrorMessage(e));
			e.printStackTrace();
			return false;
        } finally {
            if(smsCursor!=null&&!smsCursor.isClosed()){
                smsCursor.close();
            }
            if(mmsCursor!=null&&!mmsCursor.isClosed()){
                mmsCursor.close();
            }
            if(threadCursor!=null){
                threadCursor.close();
            }
        }
    }


    /**
     * Builds conversation MmsParts by the same rules as buildMmsPart, without lpid and show; SMIL parts
     * are not skipped here. A null or non-positive lmid reads all parts.
     */
    public List<com.velrodex.sms.conversation.MmsPart> queryMmsPartDrafts(Long lmid, boolean existPartWidthHeight) {
        StringBuilder selectCond = new StringBuilder();

        if (lmid != null&&lmid>0) {
            selectCond.append("mid=" + lmid);
        }

        Cursor cursor = null;

        List<com.velrodex.sms.conversation.MmsPart> list = null;
        try {
            cursor = context.getContentResolver()
                    .query(Uri.parse(hcautz.getInstance().a1("BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785")), null,
							selectCond.toString(), null, null);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<com.velrodex.sms.conversation.MmsPart>();
                // These variables are declared once and reused for every row. emoji, uri, width
                // and height are reset at the top of each pass so values from one part never carry
                // into the next.
                long mid;
                int pid;
                String name;
                int charset;
                String cd;
                String fn;
                String cid;
                String cl;
                int ctt_s;
                String ctt_t;
                String _data;
                String text;
                String uri;
                String contype;
                int emoji;
                int width = -1;
                int heigth = -1;
                int seq;
                Rect output;
                do {
                    pid = cursor.getInt(partColumnIndex(cursor, hcautz.getInstance().a1("990AA75244586969")));

                    mid = cursor.getLong(partColumnIndex(cursor, hcautz.getInstance().a1("33D5F461F305389A")));

                    contype = cursor
                            .getString(partColumnIndex(cursor, hcautz.getInstance().a1("AB0ECE90BFE9FEB1")));

                    seq = cursor.getInt(partColumnIndex(cursor,hcautz.getInstance().a1("7D6BAF572288C174")));

                    name = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("341111B9854CDA70")));
                    charset = cursor.getInt(partColumnIndex(cursor, hcautz.getInstance().a1("A850466BBA25FAB8")));
                    cd = cursor.getString(partColumnIndex(cursor,hcautz.getInstance().a1("840DE44CF6026413")));
                    fn = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("7BCBB0762EBC5AED")));
                    cid = cursor.getString(partColumnIndex(cursor,
                            hcautz.getInstance().a1("CC02B095EFEE1FB5")));
                    cl = cursor.getString(partColumnIndex(cursor,hcautz.getInstance().a1("8001134D63A61DDC")));
                    ctt_s = cursor.getInt(partColumnIndex(cursor, hcautz.getInstance().a1("890E7050525A1731")));
                    ctt_t = cursor.getString(partColumnIndex(cursor,hcautz.getInstance().a1("F473AB985F05102F")));

                    _data = cursor.getString(partColumnIndex(cursor,
                            hcautz.getInstance().a1("FD6A632149FA9681")));
                    text = cursor.getString(partColumnIndex(cursor, hcautz.getInstance().a1("A89B20F6A4ECFA26")));

                    uri = "";
                    emoji = 0;
                    if (ContentTypes.isTextContentType(contype)) {
                        if (!StringUtils.isEmojiFree(text)) {
                            emoji++;
                        }
                    } else {
                        uri = "content://mms/part/" + pid;
                    }

                    if (contype.equalsIgnoreCase("text/x-vCard")
                            || contype
							        .equalsIgnoreCase("text/x-vCalendar") || contype
							.equalsIgnoreCase("text/calendar")) {
                        text = readTextFromUri(uri);
                    }

                    heigth = -1;
                    width = -1;
                    if (contype.startsWith("image") && existPartWidthHeight) {
                        output = AppUtils.getImageSize(
                                        context,
                                        Uri.parse(uri));
						ConversationUtil.fixOrientationFromUri(output,Uri.parse(uri));
                        width = output.right;
                        heigth = output.bottom;
                    }

                    com.velrodex.sms.conversation.MmsPart part = new com.velrodex.sms.conversation.MmsPart();
                    // The message id is stored as an int on this part type, so it is narrowed from
                    // the long read from the cursor.
                    part.setMid((int) mid);
                    part.setContentType(contype);
                    part.setSeq(seq);
                    part.setName(name);
                    part.setCharset(charset);
                    part.setContentDisposition(cd);
                    part.setFileName(fn);
                    part.setContentId(cid);
                    part.setContentLocation(cl);
                    part.setCttS(ctt_s);
                    part.setCttT(ctt_t);
                    part.setData(_data);
                    part.setText(text);
                    part.setEmoji(emoji);
                    part.setWidth(width);
                    part.setHeight(heigth);
                    part.setUri(uri);

                    list.add(part);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            BraintLog.debugLog(LOG_TAG,
					hcautz.getInstance().a1("92C6DE4DFCF38A7BB65A03F9C6DC5E4E4F4AAE67A22C3897")
							+ AppUtils.getErrorMessage(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }
}
