package com.velrodex.sms.database;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppPrefs;

/**
 * The Class CacheCleaner.
 */
public class CacheCleaner {

	/** The instance. */
	private static CacheCleaner instance;

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new cache cleaner.
	 * 
	 * @param context
	 *            the context
	 */
	private CacheCleaner(Context context) {
		this.context = context;
	}

	/**
	 * Gets the single instance of CacheCleaner.
	 * 
	 * @return single instance of CacheCleaner
	 */
	public static CacheCleaner getInstance() {
		// Lazily creates one instance under the class lock, bound to the application context.
		synchronized (CacheCleaner.class) {
			if (instance == null) {
				instance = new CacheCleaner(MmsApp.getAppContext());
			}
			return instance;
		}
	}

	/**
	 * Clear caches.
	 */
	public void clearCaches() {
		// The three helpers are cleared, in this order, only when getTextWithDefault returns a
		// non-empty value; otherwise nothing happens.
		if (!TextUtils.isEmpty(AppPrefs.getTextWithDefault(context))) {
			MainDbHelper.getInstance(context).clearCaches();
			HistoryDbHelper.getInstance(context).clearCaches();
			DatabaseHelper2.getInstance(context).clearCaches();
		}
	}

}
