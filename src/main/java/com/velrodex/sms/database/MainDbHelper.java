package com.velrodex.sms.database;

import android.content.Context;

/**
 * The account's main sync cache database, cleared by CacheCleaner when the signed-in account
 * changes. Its tables are not described anywhere in this tree and nothing here writes it, so
 * clearing it means deleting the database file when it exists.
 */
public class MainDbHelper {

	static final String DB_NAME = "main_cache.db";

	private static MainDbHelper instance;

	private final Context context;

	private MainDbHelper(Context context) {
		this.context = context;
	}

	public static synchronized MainDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MainDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** Deletes the cache database; the next user starts from an empty one. */
	public void clearCaches() {
		context.deleteDatabase(DB_NAME);
	}
}
