package com.velrodex.sms.contact;

import com.velrodex.sms.ui.base.AppLog;

/**
 * Log of the message sync: hashing, the local record store and the diff of the two sides, each
 * under its tag.
 */
public class SyncLog {
	public static final String HASH_TAG = "sync-hash";
	public static final String LOCAL_STORE_TAG = "sync-store";
	public static final String DIFF_TAG = "sync-diff";

	public static void debug(String tag, String msg) {
		AppLog.debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		AppLog.info(tag, msg);
	}

	public static void error(String tag, String msg) {
		AppLog.error(tag, msg);
	}
}
