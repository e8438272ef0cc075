package com.velrodex.sms.database;

import android.content.Context;

/**
 * The account's sync history cache database, cleared by CacheCleaner when the signed-in account
 * changes. Its tables are not described anywhere in this tree and nothing here writes it, so
 * clearing it means deleting the database file when it exists.
 */
public class HistoryDbHelper {

	static final String DB_NAME = "history_cache.db";

	private static HistoryDbHelper instance;

	private final Context context;

	private HistoryDbHelper(Context context) {
		this.context = context;
	}

	public static synchronized HistoryDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** Deletes the cache database; the next user starts from an empty one. */
	public void clearCaches() {
		context.deleteDatabase(DB_NAME);
	}
}
