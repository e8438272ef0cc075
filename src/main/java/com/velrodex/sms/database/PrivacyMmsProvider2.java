/*
 * Serves privacy MMS data through a ContentProvider whose SQLite database belongs to the signed-in
 * account. Every database call first goes through ensureDatabase, which builds or rebuilds the
 * shared dbHelper through onCreate when the helper is absent or reports secure mode. The static
 * UriMatcher classifies each URI once. getType answers MIME types for every route, while query
 * reads only the part table, either for one part or for all parts of one message. openFile returns
 * either a temporary scratch file or a file found through query.
 */
package com.velrodex.sms.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * privacy mms 代理provider
 */
public class PrivacyMmsProvider2 extends ContentProvider {
	public static final String AUTHORITY = "com.velrodex.app.providers.PrivacyOuterProvider";
	/**
	 * The {mid} placeholder takes a message id, which gives a path of the form "#/part" that the
	 * matcher maps to MATCH_MESSAGE_PART.
	 */
	public final static String PART_URI_TEMPLATE = "content://" + AUTHORITY + "/{mid}/part";
	static final String TABLE_MESSAGES = "pmessages";
	static final String TABLE_ADDR = "addr";
	static final String TABLE_PART = "part";
	static final String TABLE_RATE = "rate";
	static final String TABLE_DRM = "drm";

	private static final String TAG = "PrivacyMmsProvider";
	private static final String MIME_ITEM = "vnd.android/pmms";
	private static final String MIME_DIR = "vnd.android-dir/pmms";

	private static final boolean DEBUG_FLAG = false;
	private static final boolean VERBOSE_FLAG = false;

	private static final int MATCH_ROOT = 0; // all pmms
	private static final int MATCH_MESSAGE = 1; // single pmms
	private static final int MATCH_INBOX = 2; // inbox
	private static final int MATCH_INBOX_ID = 3; // inbox message id
	private static final int MATCH_SENT = 4; // sent
	private static final int MATCH_SENT_ID = 5; // sent message id
	private static final int MATCH_DRAFTS = 6; // draft
	private static final int MATCH_DRAFTS_ID = 7; // draft message id
	private static final int MATCH_OUTBOX = 8; // outbox
	private static final int MATCH_OUTBOX_ID = 9; // outbox message id
	private static final int MATCH_PART = 10; // all parts
	private static final int MATCH_MESSAGE_PART = 11; // parts of one pmms
	private static final int MATCH_PART_ID = 12; // single part
	private static final int MATCH_MESSAGE_ADDR = 13; // addr of one pmms
	private static final int MATCH_RATE = 14; // rate uri
	private static final int MATCH_REPORT_STATUS = 15; // report resp status
	private static final int MATCH_REPORT_REQUEST = 16; // report req status
	private static final int MATCH_DRM = 17; // all drm data
	private static final int MATCH_DRM_ID = 18; // single drm data
	private static final int MATCH_THREADS = 19; // threads (conversations)
	private static final int MATCH_SCRAP_SPACE = 20; // MMS scrap space

	public static final Uri URI_ROOT = Uri.parse("content://" + AUTHORITY);
	public static final Uri URI_INBOX = Uri.parse("content://" + AUTHORITY + "/inbox");
	public static final Uri URI_SENT = Uri.parse("content://" + AUTHORITY + "/sent");
	public static final Uri URI_DRAFTS = Uri.parse("content://" + AUTHORITY + "/drafts");
	public static final Uri URI_OUTBOX = Uri.parse("content://" + AUTHORITY + "/outbox");

	/**
	 * Returns NO_MATCH (-1) for any URI not registered below, and every switch here sends that
	 * value to its default path.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Accessed inside the synchronized ensureDatabase, and null whenever no account is signed in.
	 */
	private SQLiteOpenHelper dbHelper;

	static {
		// A "#" segment matches only digits, so the ids that query takes from path segments are
		// numeric. For example, "inbox/7" matches MATCH_INBOX_ID, but "inbox/x" matches nothing.
		URI_MATCHER.addURI(AUTHORITY, null, MATCH_ROOT);
		URI_MATCHER.addURI(AUTHORITY, "#", MATCH_MESSAGE);
		URI_MATCHER.addURI(AUTHORITY, "inbox", MATCH_INBOX);
		URI_MATCHER.addURI(AUTHORITY, "inbox/#", MATCH_INBOX_ID);
		URI_MATCHER.addURI(AUTHORITY, "sent", MATCH_SENT);
		URI_MATCHER.addURI(AUTHORITY, "sent/#", MATCH_SENT_ID);
		URI_MATCHER.addURI(AUTHORITY, "drafts", MATCH_DRAFTS);
		URI_MATCHER.addURI(AUTHORITY, "drafts/#", MATCH_DRAFTS_ID);
		URI_MATCHER.addURI(AUTHORITY, "outbox", MATCH_OUTBOX);
		URI_MATCHER.addURI(AUTHORITY, "outbox/#", MATCH_OUTBOX_ID);
		URI_MATCHER.addURI(AUTHORITY, "part", MATCH_PART);
		URI_MATCHER.addURI(AUTHORITY, "#/part", MATCH_MESSAGE_PART);
		URI_MATCHER.addURI(AUTHORITY, "part/#", MATCH_PART_ID);
		URI_MATCHER.addURI(AUTHORITY, "#/addr", MATCH_MESSAGE_ADDR);
		URI_MATCHER.addURI(AUTHORITY, "rate", MATCH_RATE);
		URI_MATCHER.addURI(AUTHORITY, "report-status/#", MATCH_REPORT_STATUS);
		URI_MATCHER.addURI(AUTHORITY, "report-request/#", MATCH_REPORT_REQUEST);
		URI_MATCHER.addURI(AUTHORITY, "drm", MATCH_DRM);
		URI_MATCHER.addURI(AUTHORITY, "drm/#", MATCH_DRM_ID);
		URI_MATCHER.addURI(AUTHORITY, "threads", MATCH_THREADS);
		URI_MATCHER.addURI(AUTHORITY, "scrapSpace", MATCH_SCRAP_SPACE);
	}

	private synchronized boolean ensureDatabase() {
		if (dbHelper == null) {
			if (onCreate()) {
				return true;
			}
			return false;
		} else {
			// the secure mode flag is cleared on the helper that was current before reopening
			PrivacyDatabaseHelper helper = (PrivacyDatabaseHelper) dbHelper;
			if (!helper.isSecureMode()) {
				return true;
			}
			// Reopening runs onCreate again, which closes the current helper before fetching one
			// for the account; if that fails, dbHelper ends up null and false is returned.
			if (onCreate()) {
				helper.setSecureMode(false);
				return true;
			}

		}
		return false;
	}

	/**
	 * Opens the scratch file at the path from AppUtils for reading and writing, creating the file
	 * if it is missing. Returns null when the parent directory cannot be made or the open throws,
	 * since every exception is caught and logged.
	 */
	private ParcelFileDescriptor openTempStoreFd() {
		String path = AppUtils.getTempPhotoPath();
		ParcelFileDescriptor retval = null;

		try {
			File f = new File(path);
			File parentFile = f.getParentFile();

			// Parent directories are made first because MODE_CREATE creates only the file itself.
			if (!parentFile.exists()) {
				if (!parentFile.mkdirs()) {
					AppLog.logEverywhere(TAG, "[MmsProvider] getTempStoreFd: " + parentFile.getPath() + "does not exist!");
					return null;
				}
			}

			retval = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
		} catch (Exception ex) {
			AppLog.logInfoError(TAG, "getTempStoreFd: error creating pfd for " + path, ex);
		}

		return retval;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (!ensureDatabase()) {
			return 0;
		}
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case MATCH_ROOT:
		case MATCH_INBOX:
		case MATCH_SENT:
		case MATCH_DRAFTS:
		case MATCH_OUTBOX:
			return MIME_DIR;
		case MATCH_MESSAGE:
		case MATCH_INBOX_ID:
		case MATCH_SENT_ID:
		case MATCH_DRAFTS_ID:
		case MATCH_OUTBOX_ID:
			return MIME_ITEM;
		case MATCH_PART_ID:
			if (!ensureDatabase()) {
				return "*/*";
			}
			// The answer is the part's stored content type in column ct, and the id is the last
			// path segment, so "part/12" looks up row 12.
			Cursor cursor = (dbHelper.getReadableDatabase()).query(TABLE_PART, new String[] { "ct" }, "_id = ?",
					new String[] { uri.getLastPathSegment() }, null, null, null);
			if (cursor == null) {
				AppLog.logEverywhere(TAG, "cursor == null: " + uri);
				return "*/*";
			}
			try {
				if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
				AppLog.logEverywhere(TAG, "cursor.count() != 1: " + uri);
			} finally {
				cursor.close();
			}
		}
		return "*/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!ensureDatabase()) {
			return null;
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		// Stays null unless a signed-in account name is found, and that decides between building a
		// helper and clearing it.
		String dbName = null;
		
		// hcautz is initialized with the context before isLogined is asked.
		hcautz.getInstance().initialize(getContext());
		if(hcautz.getInstance().isLogined(getContext())){
			dbName=AppPrefs.getAccountName(getContext());
			AppLog.logMessage("", "username:"+dbName);
		}
		
		if (!TextUtils.isEmpty(dbName)) {
			// Each account gets its own database name, so an account name of "abc" yields
			// "hcprivacy-abc".
			dbName = "hcprivacy-" + dbName;

			if (dbHelper != null) {
				// The old helper is closed before the new one is taken, so switching accounts does
				// not leave the previous database open.
				dbHelper.close();
			}

			dbHelper = PrivacyDatabaseHelper.getInstance(getContext(), dbName);

			return true;
		} else {
			// With no account, any helper is closed and dropped, so onCreate returns false and
			// ensureDatabase fails on every call until an account signs in.
			if (dbHelper != null) {
				dbHelper.close();
			}

			dbHelper = null;
			return false;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The scrapSpace route ignores mode and always returns the temporary store, or null if the
		// store cannot be opened.
		if (URI_MATCHER.match(uri) == MATCH_SCRAP_SPACE) {
			return openTempStoreFd();
		}
		// openFileHelper finds the file through this provider's query and its _data column. Only
		// part URIs that query accepts can yield a file; any other URI raises
		// FileNotFoundException.
		return openFileHelper(uri, mode);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		if (!ensureDatabase()) {
			return null;
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Strict mode makes the builder check the caller's selection before running it.
		qb.setStrict(true);

		switch (URI_MATCHER.match(uri)) {
		case MATCH_PART_ID: {
			qb.setTables(TABLE_PART);
			// For "part/#" the id is segment 1, so "part/12" adds _id=12 to the caller's
			// selection.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		}
		case MATCH_MESSAGE_PART:
			qb.setTables(TABLE_PART);
			// For "#/part" the message id is segment 0, so "42/part" keeps only rows with mid=42.
			qb.appendWhere("mid=" + uri.getPathSegments().get(0));
			break;
	
		default:
			AppLog.logEverywhere(TAG, "query: invalid request: " + uri);
			return null;
		}

		// When the caller gives no order, part rows come back sorted by ascending seq.
		if (TextUtils.isEmpty(sortOrder)) {
			if (qb.getTables().equals(TABLE_MESSAGES)) {
				sortOrder = PrivacyDatabaseHelper.MessageColumns.TIMESTAMP + " DESC";
			} else if (qb.getTables().equals(TABLE_PART)) {
				sortOrder = "seq";
			} else {
				sortOrder = null;
			}
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Registering the request URI lets the cursor refresh when a change is notified on that
		// URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		if (!ensureDatabase()) {
			return 0;
		}
		return 0;
	}

}
