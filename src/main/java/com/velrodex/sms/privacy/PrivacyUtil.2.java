package com.velrodex.sms.privacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BadgeHelper;
import com.velrodex.sms.util.KeyguardUtil;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.download.DownloadListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.conversation.MmsPart;
import com.velrodex.sms.conversation.SmsDraft;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper.ConversationColumns;
import com.velrodex.sms.database.PrivacyDatabaseHelper.MessageColumns;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.background2.ReminderReceiver;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.stock.StockMessage;
import com.velrodex.sms.threadinfo.ConversationEntry;
import com.velrodex.sms.threadstate.ConversationSync;
import com.velrodex.sms.threadstate.DefaultConversationSync;
import com.velrodex.sms.common2.CommonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrivacyUtil {
	static final int CODE_6 = 6;
	static final int CODE_7 = 7;
	static final int BATCH_SIZE = 8;
	static final int CODE_9 = 9;
	static final int CODE_10 = 10;
	static final int CODE_11 = 11;
	private static String TAG = "PrivacyUtil";

	/**
	 * Returns the cached text for the first row's CONTACT_IDS value in the private conversation
	 * with this id. It never returns an empty string: a missing row, a null cursor or an empty
	 * cached text all end in IllegalArgumentException.
	 */
	public static String getAddressByThreadId(Context context, long threadId) {
		Cursor c = null;
		String address = "";
		Uri uri = PrivacyProvider.CONVERSATION_URI;

		String uriString = uri.buildUpon().build().toString();
		c = QueryHelper.query(context, context.getContentResolver(), uri,
				new String[] { ConversationColumns.CONTACT_IDS },
				"_id=" + threadId, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					address = getCachedText(context, c.getString(0));
					if (!TextUtils.isEmpty(address)) {
						return address;
					}
				} else {
					AppLog.e("", "getAddressByThreadId returned no rows!");
				}
			} finally {
				c.close();
			}
		}

		// Reached only when no non-empty address was found.
		AppLog.e("", "getAddressByThreadId failed with uri " + uriString);
		throw new IllegalArgumentException(
				"Unable to find or allocate a thread ID.");
	}

	/**
	 * Copies every message of the stock thread for this address, and of its related threads, into
	 * one private conversation. With deleteMessage it then removes the stock copies. If both flags
	 * are false, nothing is done.
	 */
	public static void moveThreadToPrivateBox(Context ctx, String threadEmail,
			boolean moveMessages, boolean deleteMessage,
			DownloadListener downloadListener) {

		if (!moveMessages && !deleteMessage) {
			return;
		}
		final ContentResolver cr = ctx.getContentResolver();
		long threadId = ContentTypes.getThreadId(threadEmail);
		// Zero or a negative value means no stock thread exists for the address.
		if (threadId <= 0) {
			AppLog.debug("", "no found threadid with address:" + threadEmail);
			return;
		}
		List<Long> moveThreads = ContentTypes.getRelatedThreadIds(threadId);
		if (moveThreads == null) {
			moveThreads = new ArrayList<Long>();
		}
		// The thread itself is added after its related threads, so it is handled last.
		moveThreads.add(threadId);

		int PBbox = 0;
		boolean completed = true;
		int addcount = 0;
		int needToInsert = 0;
		int score = 0;
		long lastTime = 0;

		SQLiteDatabase db = PrivacyDatabaseHelper.getInstance().getWritableDatabase();
		// The total is only computed when a listener will receive it. Without one, needToInsert
		// stays 0.
		if (downloadListener != null) {
			for (Long tId : moveThreads) {
				int smscount = ContentTypes.getMessageCount(tId);
				needToInsert += ContentTypes
						.countPendingMessages(MessageDatabaseHelper2.getInstance(ctx)
								.getReadableDb(), smscount);
			}
			downloadListener.onProgress(addcount, needToInsert);
			AppLog.i("move stock to pbox", "need to move " + needToInsert
					+ " messages");
		}

		// the insert trigger is dropped while rows are copied and recreated afterwards
		PrivacyDatabaseHelper.dropInsertTrigger(db);

		AppLog.i("move stock to pbox", "delete insert trigger");
		try {
			for (Long threadId2 : moveThreads) {
				AppLog.debug("", "move threadid:" + threadId2);
				if (moveMessages) {
					List<StockMessage> msgs = loadMessagesForThread(ctx, threadId2);
					if (msgs != null && msgs.size() > 0) {
						AppLog.debug("", "count=" + msgs.size());

						Iterator<StockMessage> it = msgs.iterator();
						while (it.hasNext()) {
							StockMessage msg = it.next();
							MmsMessage mmsMessage = new MmsMessage(
									msg);
							// The private conversation is resolved once, from the first message's
							// address. Every later message from every thread in moveThreads goes
							// into that same conversation.
							if (PBbox == 0) {
								long newThreadId = getOrCreateThreadId(ctx,
										mmsMessage.getAddress());
								if (newThreadId <= 0) {
									AppLog.i("move stock to pbox",
											"create conversation failed");
									if (db != null && db.inTransaction()) {
										db.setTransactionSuccessful();
										db.endTransaction();
									}
									return;
								}
								PBbox = (int) newThreadId;
								AppLog.i("move stock to pbox",
										"create conversation id=" + newThreadId);
							}

							mmsMessage.setMessageBox(PBbox);
							// The hash is the duplicate key. Messages without one are skipped, and
							// so are messages already stored, so a rerun does not copy a message
							// twice.
							String hash = mmsMessage.getHash();
							if (TextUtils.isEmpty(hash)) {
								AppLog.i("move stock to pbox", "mms hash is null");
								continue;
							}
							if (messageExists(ctx, hash)) {
								AppLog.i("move stock to pbox",
										"mms hash exist,hash=" + hash);
								continue;
							}

							// A transaction is opened lazily, so a thread whose messages are all
							// skipped opens none.
							if (!db.inTransaction()) {
								AppLog.i("move stock to pbox", "begin transaction");
								db.beginTransaction();
							}
							addcount++;
							score++;
							long newId = db.insert("pmessages",
									null, mmsMessage.getContentValues());
							if (mmsMessage.getDate() > lastTime) {
								lastTime = mmsMessage.getDate();
							}

							// For type 1 messages, the parts and address rows point back to the
							// new pmessages row id.
							if (mmsMessage.getMsgType() == 1) {

								List<MmsPart> parts = mmsMessage
										.getParts();

								// a group message may have many parts, the
								// newId of the MmsMessage is the mid of its parts
								if (parts != null && parts.size() > 0) {
									for (MmsPart part : parts) {
										part.setMessageId((int) newId);
										db.insert("part",
												null,
												part.toContentValues());
									}

									AppLog.i("move stock to pbox",
											"insert parts end");
								}

								List<SmsDraft> addrs = mmsMessage
										.buildAddresses(msg);

								// insert all addrs
								if (addrs != null && addrs.size() > 0) {
									for (SmsDraft addr : addrs) {
										addr.setMsgId((int) newId);
										db.insert("addr",
												null,
												addr.toContentValues());
									}
									AppLog.i("move stock to pbox",
											"insert addrs end");
								}
							}

							if (downloadListener != null) {
								downloadListener.onProgress(addcount,
										needToInsert);
							}
							AppLog.i("move stock to pbox", "call back "
									+ addcount + "/" + needToInsert);

							// Commits every 100 inserts. This keeps each transaction bounded on
							// large threads. A failure only loses the open batch.
							if (score == 100) {
								db.setTransactionSuccessful();
								db.endTransaction();
								AppLog.i("move stock to pbox", score + " commit");
								score = 0;
							}
						}
						// Remaining rows are committed before the stock rows of this thread are
						// deleted.
						if (db != null) {
							if (db.inTransaction()) {
								db.setTransactionSuccessful();
								db.endTransaction();
								AppLog.i("move stock to pbox", "last commit");
								score = 0;
							}
						}

						// Stock messages are deleted only inside the moveMessages branch, and only
						// when the thread had messages to load.
						if (deleteMessage) {
							try {
								AppLog.debug("", "deleted count = "
										+ QueryHelper.delete(ctx,
												cr, Telephony.Sms.CONTENT_URI,
												"thread_id=" + threadId2, null));
								AppLog.debug("",
										"mms deleted count = "
												+ QueryHelper.delete(ctx,
														cr,
														Telephony.Mms.CONTENT_URI,
														"thread_id=" + threadId2,
														null));
								AppUtils.getContext()
										.getContentResolver()
										.delete(Telephony.Threads.OBSOLETE_THREADS_URI, null,
												null);
							} catch (Exception ex) {
								// If deleting the SMS or MMS rows throws, the whole thread is
								// deleted through its Threads URI instead.
								QueryHelper.delete(ctx,
										cr,
										ContentUris.withAppendedId(
												Telephony.Threads.CONTENT_URI,
												threadId2), null, null);
							}
							AppLog.debug("", "remove telephony thread ok");
						}
					}

				}

			}

		} catch (Exception e) {
			// An exception stops the loop over all remaining threads. Batches already committed
			// stay in the private database.
			completed = false;
			AppUtils.logException(e);
			AppLog.debug("", "occur exception,break");
		} finally {

			// Whatever was inserted before the failure is committed rather than rolled back.
			if (db != null) {
				if (db.inTransaction()) {
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		}

		// This runs after the finally block, so no transaction is open when the trigger is
		// recreated.
		PrivacyDatabaseHelper.createInsertTrigger(db);
		AppLog.i("move stock to pbox", "recreate insert trigger");
		AppLog.i("move stock to pbox", "update the conversation id=" + PBbox);
		refreshConversation(ctx, db, PBbox);

		// Success is reported only when deletion was requested and no exception occurred. A move
		// without deletion updates the send log instead.
		if (deleteMessage && completed) {
			if (downloadListener != null) {
				downloadListener.onComplete(true, "complete");
			}
			ConversationSync conversationSync = new DefaultConversationSync();
			String threadAddress = ContentTypes.getThreadAddress(threadId);
			conversationSync.add(new ConversationEntry(threadAddress));
			conversationSync.update(threadAddress, System.currentTimeMillis(), true);
			SendLogDb.remove(threadEmail);

		} else {
			if (deleteMessage) {
				if (!completed) {
					if (downloadListener != null) {
						downloadListener.onComplete(false, "error");
					}
				}
			} else {
				SendLogDb.update(threadEmail, 0, 1);
			}
		}

	}

	/**
	 * Returns null, not an empty list, when the view has no rows or the query throws. Type 1
	 * messages also get their address rows.
	 */
	public static List<MmsMessage> getAllPrivateMessages() {

		SQLiteDatabase db = PrivacyDatabaseHelper.getInstance().getReadableDatabase();
		List<MmsMessage> list_mmsMessageItem = null;
		Cursor cursor_mmsMessageItem = null;

		try {
			cursor_mmsMessageItem = db.query(
					"v_messages_with_parts", null, null,
					null, null, null, null);
			if (cursor_mmsMessageItem != null
					&& cursor_mmsMessageItem.moveToFirst()) {
				list_mmsMessageItem = new ArrayList<MmsMessage>();
				do {
					MmsMessage mmsMessageItem = new MmsMessage(
							cursor_mmsMessageItem, true);
					if (mmsMessageItem.getMsgType() == 1) {
						mmsMessageItem.setAddresses(PrivacyUtil
								.queryAddresses(mmsMessageItem.get_id()));
					}

					list_mmsMessageItem.add(mmsMessageItem);
				} while (cursor_mmsMessageItem.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor_mmsMessageItem != null)
				cursor_mmsMessageItem.close();
		}
		return list_mmsMessageItem;

	}

	/**
	 * Builds a message from the row at msgUri and shows a popup or wakes the screen. The reminder
	 * notification is always raised at the end.
	 */
	public static void showPrivacyNotification(Context ctx, Uri msgUri) {

		AppLog.debug("", "msguri:" + msgUri.toString());

		String phoneNum = "";
		String body = "";
		long threadId = 0;
		long timestamp = 0;

		Cursor privacyQuery = null;
		try {
			privacyQuery = ctx.getContentResolver().query(msgUri, MMS_PROJECTION,
					null, null, null);
			if ((privacyQuery != null) && (privacyQuery.moveToFirst())) {
				phoneNum = MessageTextResolver.getAddresses(ctx, msgUri);
				try {
					// Reads columns 2, 4 and 5 of MMS_PROJECTION. If a read fails, the values stay
					// at their defaults of empty strings and 0.
					threadId = privacyQuery.getLong(2);
					body = privacyQuery.getString(4);
				} catch (Exception e) {
					body = "";
				}
				if (body.length() >= 0) {
					try {
						timestamp = privacyQuery.getLong(5);
					} catch (Exception e) {
					}
				}

			}
		} catch (Exception ex) {
		} finally {
			if (privacyQuery != null) {
				privacyQuery.close();
			}
		}

		SmsMmsMessage privacyMsg = new SmsMmsMessage(ctx, phoneNum, body,
				timestamp, threadId, 0, 1);
		privacyMsg.setHcMessage(true);
		boolean showPrivacy = AppPrefs.isPrivacyPopupEnabled(ctx, phoneNum);
		if (showPrivacy) {
			boolean onkey = CommonUtils.getPreferences(ctx).getBoolean(
					"showonkeyguard", AppPrefs.DEFAULT_SHOW_ON_KEYGUARD);
			KeyguardUtil.refresh(ctx);
			// When the device is unlocked and any popup preference holds, only the notification is
			// used. Otherwise the popup activity starts.
			if ((!KeyguardUtil.isLocked())
					&& ((onkey) || (MessageSender.isPopupForced(ctx))
							|| (MessageSender.isPopupPreferred(ctx)) || (AppUtils
								.shouldShowPopup(ctx)))) {
				AppLog.trace("", "^^^^^^Not in keyguard, only using notification");
			} else {
				AppLog.trace("", "^^^^^^In keyguard or pref set to always show - showing popup activity");
				Intent intent = privacyMsg.createPopupIntent();

				// The badge lock is held only around starting the popup activity.
				BadgeHelper.acquire(ctx);
				if (intent != null) {
					ctx.startActivity(intent);
				}
				BadgeHelper.release();
			}
		} else {
			if (AppPrefs.isNotificationScreenOn(ctx)) {
				AppLog.debug("",
						"privacy popup is disabled,now notification screenon");
				BadgeHelper.wakeScreen(ctx);
			}

		}

		ReminderReceiver.notifyMessage(ctx, privacyMsg);

	}

	/**
	 * Returns null when the query yields no rows or fails. Empty addresses are skipped.
	 */
	public static Map<String, String> getPrivateAddressMap() {

		SQLiteDatabase db = PrivacyDatabaseHelper.getInstance().getReadableDatabase();
		Map<String, String> adressMap = null;
		Cursor c = null;
		try {
			String sql = hcautz
					.getInstance()
					.a1(
							"8F619B9F754EA950BAB630B182E3362D8AAAD9B34ECB2D7B94F9745581CF44368CB01FD8150024B7");
			c = db.rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				adressMap = new HashMap<String, String>();
				do {
					String address = c.getString(0);
					if (!TextUtils.isEmpty(address)) {
						address = PhoneNumberHelper.normalize(address);
						// Keys are normalized numbers, so differently formatted copies of one
						// number collapse into a single entry.
						adressMap.put(address, address);
					}
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			AppLog.e(TAG,
					hcautz
							.getInstance()
							.a1(
									"737BDEBA3350AC1D6748DFFABE0E06594F4AAE67A2773897")
							+ AppUtils.getStackTrace(ex));
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return adressMap;
	}

	/**
	 * Asks the privacy server for the contact id of a number. It returns 0 on an empty response or
	 * any exception, so 0 means "unknown".
	 */
	public static long queryContactId(Context ctx, String phoneNumber) {
		String serviceURL = PrivacyServer.hostFour + "/mypcq";
		serviceURL += "?ppn=";

		serviceURL += phoneNumber;
		AppLog.debug("", "query contact id url:" + serviceURL);

		try {
			String str = PrivacyServer.httpGet(serviceURL,
					AppPrefs.getAccount(ctx), AppPrefs.getToken(ctx));
			AppLog.debug("", "return:" + str);
			if (TextUtils.isEmpty(str)) {
				return 0;
			}
			return PrivacyServer.getIntValue(str, "cid");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the CONVERSATION_ID of the private message with this id, not a message id. It
	 * returns 0 for a null or non-positive id, a missing row or an error.
	 */
	public static int getPrivateMessageIdByMessageId(Context ctx, Integer msgId) {
		String selection = new String();
		if (msgId == null || msgId <= 0) {
			AppLog.e(TAG, "msgId is null or 0");
			return 0;
		}
		selection += " _id=" + msgId;
		Uri uri = PrivacyProvider.MESSAGE_URI;

		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(uri,
					new String[] { MessageColumns.CONVERSATION_ID }, selection,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndexOrThrow(MessageColumns.CONVERSATION_ID));
			}
			AppLog.e(TAG, "not find private message by message id " + msgId);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Keeps only ASCII digits, for example "+1 (555) 010-2" becomes "15550102". Null or empty
	 * input gives "".
	 */
	public static String stripNonDigits(String text) {
		if (text != null && text.length() != 0) {
			return text.replaceAll("[^0-9]+", "");
		}
		return "";
	}

	/**
	 * Returns the server's "count" value, or 0 on an empty response or any exception.
	 */
	public static int getContactCount(Context ctx, int contacts) {

		String serviceURL = PrivacyServer.hostFour + "/mypcq";
		serviceURL += "?c=1&s=0";
		AppLog.debug("", "query contact count url:" + serviceURL);

		try {
			String str = PrivacyServer.httpGet(serviceURL,
					AppPrefs.getAccount(ctx), AppPrefs.getToken(ctx));
			AppLog.debug("", "return:" + str);
			if (TextUtils.isEmpty(str)) {
				return 0;
			}
			return PrivacyServer.getIntValue(str, "count");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Delegates to restoreMessage with the last argument set to true.
	 */
	public static void hideMessages(long threadid, long earlyid, Context c) {

		restoreMessage(threadid, earlyid, c, true);

	}

}
