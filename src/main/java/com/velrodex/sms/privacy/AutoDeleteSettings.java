package com.velrodex.sms.privacy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;

/**
 * Deleting old messages: with "pref_autodelete_old_message_<suffix>" on, a thread keeps only its
 * newest "pref_autodelete_text_<suffix>" SMS (500 by default) and
 * "pref_autodelete_multi_<suffix>" MMS (50 by default); locked messages are kept. The suffix names
 * a conversation's own settings; without them the general ones (empty suffix) apply.
 */
public class AutoDeleteSettings {
	private static final String TAG = "AutoDeleteSettings";
	private static final String KEY_ENABLED = "pref_autodelete_old_message_";
	private static final String KEY_TEXT = "pref_autodelete_text_";
	private static final String KEY_MULTI = "pref_autodelete_multi_";

	private static final AutoDeleteSettings TEXT = new AutoDeleteSettings(false);
	private static final AutoDeleteSettings MULTI = new AutoDeleteSettings(true);

	private final boolean mms;

	private AutoDeleteSettings(boolean mms) {
		this.mms = mms;
	}

	public static AutoDeleteSettings getInstance() {
		return TEXT;
	}

	public static AutoDeleteSettings getSmsInstance() {
		return TEXT;
	}

	public static AutoDeleteSettings getMmsInstance() {
		return MULTI;
	}

	public static AutoDeleteSettings forTextLimit() {
		return TEXT;
	}

	public static AutoDeleteSettings forMultiLimit() {
		return MULTI;
	}

	public static AutoDeleteSettings getTextSettings() {
		return TEXT;
	}

	public static AutoDeleteSettings getMultiSettings() {
		return MULTI;
	}

	private static String key(SharedPreferences prefs, String base, String suffix) {
		String own = base + (suffix != null ? suffix : "");
		return prefs.contains(own) ? own : base;
	}

	public static boolean isAutoDeleteEnabled(Context context, String suffix) {
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
		return prefs.getBoolean(key(prefs, KEY_ENABLED, suffix), false);
	}

	public int getLimit(Context context, String suffix) {
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
		return prefs.getInt(key(prefs, mms ? KEY_MULTI : KEY_TEXT, suffix), mms ? 50 : 500);
	}

	public void setLimit(Context context, int limit, String suffix) {
		CommonUtils.getDefaultPreferences(context).edit()
				.putInt((mms ? KEY_MULTI : KEY_TEXT) + (suffix != null ? suffix : ""), limit).apply();
	}

	public void setLimitValue(Context context, int limit, String suffix) {
		setLimit(context, limit, suffix);
	}

	/**
	 * Deletes the oldest unlocked messages of this kind in the thread beyond the limit, when
	 * enabled for the conversation of address.
	 */
	public void applyAutoDelete(Context context, long threadId, String address) {
		if (threadId <= 0 || !isAutoDeleteEnabled(context, address)) {
			return;
		}
		int limit = getLimit(context, address);
		Uri uri = mms ? Telephony.Mms.CONTENT_URI : Telephony.Sms.CONTENT_URI;
		ContentResolver resolver = context.getContentResolver();
		String where = "thread_id=? AND locked=0";
		String[] args = new String[]{String.valueOf(threadId)};
		Cursor c = resolver.query(uri, new String[]{"date"}, where, args, "date DESC");
		if (c == null) {
			return;
		}
		try {
			if (c.getCount() > limit && c.moveToPosition(limit)) {
				long cutoff = c.getLong(0);
				int deleted = resolver.delete(uri, where + " AND date<=?",
						new String[]{String.valueOf(threadId), String.valueOf(cutoff)});
				AppLog.logMessage(TAG, "thread " + threadId + ": deleted " + deleted + " old " + (mms ? "MMS" : "SMS"));
			}
		} finally {
			c.close();
		}
	}

	/**
	 * After an SMS was stored in the thread of address.
	 */
	public void onThreadSaved(Context context, long threadId, String address) {
		TEXT.applyAutoDelete(context, threadId, address);
	}

	/**
	 * After an MMS was stored at uri for address.
	 */
	public void onMessageReceived(Context context, Uri uri, String address) {
		Cursor c = context.getContentResolver().query(uri, new String[]{"thread_id"}, null, null, null);
		if (c == null) {
			return;
		}
		try {
			if (c.moveToFirst()) {
				MULTI.applyAutoDelete(context, c.getLong(0), address);
			}
		} finally {
			c.close();
		}
	}
}
