/*
 * Exposes a single table, mms_plus_reflect, from the database behind MmsPlusDbHelper through one
 * path, mmplus_version, under AUTHORITY. Each operation matches the URI, fetches the helper, opens
 * a writable database and acts on the table only when the URI matches. Unmatched URIs return 0 for
 * delete and update and null for insert and query.
 */
package com.velrodex.sms.contact2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.velrodex.sms.backup2.MmsPlusDbHelper;

public class ContactProvider extends ContentProvider {
    // 授权地址，需要与 <provider> 中的 android:authorities 一致
    public static final String AUTHORITY = "com.velrodex.sms.localmedia.provider.contactprovider";

    private static final int MMPLUS_VERSION_CODE = 1;

    private MmsPlusDbHelper dbHelper;

    /**
     * Called at the start of every operation rather than in onCreate, so each call fetches the
     * helper again from getInstance.
     */
    private void initHelper() {
        dbHelper = MmsPlusDbHelper.getInstance(getContext());
    }


    /**
     * URIs that were never registered match as NO_MATCH, which never equals MMPLUS_VERSION_CODE,
     * so every operation falls through to its default result.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // 添加Uri进行匹配
        URI_MATCHER.addURI(AUTHORITY, "mmplus_version", MMPLUS_VERSION_CODE);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = URI_MATCHER.match(uri);
        initHelper();
        SQLiteOpenHelper helper = dbHelper;
        if (helper != null) {
            SQLiteDatabase database = helper.getWritableDatabase();
            if (code == MMPLUS_VERSION_CODE) {
                // Selection and arguments pass straight through; a null selection deletes every
                // row in the table, and the count of deleted rows is returned.
                return database.delete(
                        "mms_plus_reflect",
                        selection, selectionArgs);
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = URI_MATCHER.match(uri);
        initHelper();
        SQLiteOpenHelper helper = dbHelper;
        if (helper != null) {
            SQLiteDatabase database = helper.getWritableDatabase();
            if (code == MMPLUS_VERSION_CODE) {
                // insert returns -1 on failure, so the returned URI then ends in /-1; a new row 7
                // gives .../mmplus_version/7.
                long rowId = database.insert("mms_plus_reflect", null, values);
                return ContentUris.withAppendedId(uri, rowId);
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // No setup happens here; the database helper is obtained on each call instead.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = URI_MATCHER.match(uri);
        initHelper();
        SQLiteOpenHelper helper = dbHelper;
        if (helper != null) {
            // Queries also open the writable database, and grouping and having are always null.
            SQLiteDatabase database = helper.getWritableDatabase();
            if (code == MMPLUS_VERSION_CODE) {
                return database.query(
                        "mms_plus_reflect",
                        projection, selection, selectionArgs, null, null, sortOrder);
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = URI_MATCHER.match(uri);
        initHelper();
        SQLiteOpenHelper helper = dbHelper;
        if (helper != null) {
            SQLiteDatabase database = helper.getWritableDatabase();
            if (code == MMPLUS_VERSION_CODE) {
                // Returns the number of rows changed by the update, or 0 when the URI does not
                // match.
                return database.update(
                        "mms_plus_reflect",
                        values,
                        selection, selectionArgs);
            }
        }
        return 0;
    }
}
