package com.velrodex.sms.intercept;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velrodex.sms.message2.ConversationMessage;
import com.velrodex.sms.message2.InterceptAddress;
import com.velrodex.sms.message2.InterceptInfo;
import com.velrodex.sms.message2.RecycleMessage;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.provider.MessageProvider;
import com.velrodex.sms.provider.RecycleDatabaseHelper;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Spam interception of incoming messages. A message is claimed only while interception is
 * switched on (MessageInterceptionUtil) and the downloaded interception rules match it; this
 * build has no rule set (its download and format are not in the tree), so no message is claimed
 * and callers store it as usual. The interception store is the intercept_* part of the recycle
 * database (RecycleDatabaseHelper): intercepted messages, the white list and the one statistics
 * row (InterceptInfo: start day, count, unread).
 */
public class InterceptUtil {
	private static final String TAG = "InterceptUtil";

	/** upgradeIntercept results, as UpdateResultCallback reads them. */
	public static final int UPGRADE_LATEST = 1;
	public static final int UPGRADE_UPDATED = 2;
	public static final int UPGRADE_ERROR = 3;

	private static InterceptUtil instance;

	public static synchronized InterceptUtil getInstance() {
		if (instance == null) {
			instance = new InterceptUtil();
		}
		return instance;
	}

	/**
	 * Unread intercepted messages (the drawer badge).
	 */
	public int getCount() {
		return getInfo().getUnread();
	}

	private static SQLiteDatabase db() {
		return RecycleDatabaseHelper.getInstance(AppUtils.getAppContext()).getWriteDatabase();
	}

	/**
	 * The statistics row; all zero while interception was never switched on.
	 */
	public static InterceptInfo getInfo() {
		InterceptInfo info = new InterceptInfo();
		Cursor c = db().query(RecycleDatabaseHelper.INTERCEPT_BLOCK_TABLE, new String[]{InterceptInfo.COLUMN_BDAY,
				InterceptInfo.COLUMN_COUNT, InterceptInfo.COLUMN_UNREAD}, null, null, null, null, null, "1");
		try {
			if (c.moveToFirst()) {
				info.setBday(c.getLong(0));
				info.setCount(c.getInt(1));
				info.setUnread(c.getInt(2));
			}
		} finally {
			c.close();
		}
		return info;
	}

	/**
	 * Switching interception on starts the statistics: the start day is kept from the first time.
	 */
	public static void openIntercept() {
		if (getInfo().getBday() == 0) {
			ContentValues values = new ContentValues();
			values.put(InterceptInfo.COLUMN_BDAY, System.currentTimeMillis());
			db().delete(RecycleDatabaseHelper.INTERCEPT_BLOCK_TABLE, null, null);
			db().insert(RecycleDatabaseHelper.INTERCEPT_BLOCK_TABLE, null, values);
		}
		AppLog.logMessage(TAG, "intercept opened");
	}

	/**
	 * Downloads a newer rule set. The rule source is not in this build, so the update fails.
	 */
	public static int upgradeIntercept() {
		AppLog.logMessage(TAG, "no interception rule source, update failed");
		return UPGRADE_ERROR;
	}

	/**
	 * Date of the installed rule set; empty while none is installed.
	 */
	public static String getVersionDate() {
		return "";
	}

	public static void updateRead() {
		ContentValues read = new ContentValues();
		read.put(RecycleMessage.READ, RecycleMessage.READ_YES);
		db().update(RecycleDatabaseHelper.INTERCEPT_MESSAGES_TABLE, read, RecycleMessage.READ + "=?",
				new String[]{String.valueOf(RecycleMessage.READ_NO)});
		ContentValues unread = new ContentValues();
		unread.put(InterceptInfo.COLUMN_UNREAD, 0);
		db().update(RecycleDatabaseHelper.INTERCEPT_BLOCK_TABLE, unread, null, null);
		MessageProvider.notifyInterceptMessagesChanged();
	}

	public static boolean deleteMessage(int mid) {
		List<Integer> mids = new ArrayList<>();
		mids.add(mid);
		return deleteMessages(mids);
	}

	/**
	 * The delete trigger removes the messages' parts and addresses.
	 */
	public static boolean deleteMessages(List<Integer> mids) {
		int deleted = 0;
		for (int mid : mids) {
			deleted += db().delete(RecycleDatabaseHelper.INTERCEPT_MESSAGES_TABLE, "_id=?", new String[]{String.valueOf(mid)});
		}
		MessageProvider.notifyInterceptMessagesChanged();
		return deleted > 0;
	}

	private static RecycleMessage getMessage(int mid) {
		Cursor c = db().query(RecycleDatabaseHelper.INTERCEPT_MESSAGE_PARTS_VIEW, null, "_id=?",
				new String[]{String.valueOf(mid)}, null, null, null);
		try {
			return c.moveToFirst() ? new RecycleMessage(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Puts the messages back into the phone's message store and removes them from the
	 * interception store; true when every one was restored.
	 */
	public static boolean restoreMessages(List<Integer> mids) {
		Map<Long, Long> threads = new HashMap<>();
		boolean all = true;
		for (int mid : mids) {
			RecycleMessage rm = getMessage(mid);
			long threadId = rm == null ? 0 : RecycleUtil.restoreMessage(rm);
			if (threadId == 0) {
				all = false;
				continue;
			}
			threads.put(threadId, threadId);
			db().delete(RecycleDatabaseHelper.INTERCEPT_MESSAGES_TABLE, "_id=?", new String[]{String.valueOf(mid)});
		}
		if (threads.size() > 0) {
			RecycleUtil.syncAfterRestore(threads);
		}
		MessageProvider.notifyInterceptMessagesChanged();
		return all;
	}

	/**
	 * Adds the message's sender to the white list (listType as InterceptAddress TYPE_EXACT,
	 * TYPE_PREFIX, TYPE_SUFFIX) and restores the message. The report to the rule server
	 * (reportAndroid) has no server in this build and is only logged.
	 */
	public static boolean moveToWhiteList(int mid, int listType, boolean reportAndroid) {
		RecycleMessage rm = getMessage(mid);
		if (rm == null) {
			return false;
		}
		InterceptAddress address = new InterceptAddress();
		address.setType(listType);
		address.setNumber(rm.getAddress());
		db().insert(RecycleDatabaseHelper.INTERCEPT_WORD_LIST_TABLE, null, address.toContentValues());
		MessageProvider.notifyInterceptWhiteChanged();
		if (reportAndroid) {
			AppLog.logMessage(TAG, "white list report not sent: no rule server");
		}
		List<Integer> mids = new ArrayList<>();
		mids.add(mid);
		return restoreMessages(mids);
	}

	public static boolean deleteWhiteList(String address) {
		int deleted = db().delete(RecycleDatabaseHelper.INTERCEPT_WORD_LIST_TABLE, InterceptAddress.COLUMN_NUMBER + "=?",
				new String[]{address});
		MessageProvider.notifyInterceptWhiteChanged();
		return deleted > 0;
	}

	/**
	 * The uri under which the message was kept as intercepted, or null when it was not.
	 */
	public static Uri intercept(ConversationMessage message) {
		if (!MessageInterceptionUtil.isInterceptionEnabled()) {
			return null;
		}
		AppLog.logMessage(TAG, "no interception rules, message not intercepted");
		return null;
	}

	public static Uri interceptMessage(ConversationMessage message) {
		return intercept(message);
	}

	public static boolean shouldIntercept(String address) {
		return false;
	}
}
