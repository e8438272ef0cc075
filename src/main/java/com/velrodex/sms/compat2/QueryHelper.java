package com.velrodex.sms.compat2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.velrodex.sms.ui.base.AppLog;

/**
 * ContentResolver calls that survive a failing database: an SQLiteException is logged and the
 * call answers null (query, insert) or 0 (update, delete, count). Values go in as selection args.
 */
public class QueryHelper {
    private static final String TAG = "QueryHelper";
    private static final String DISK_FULL_MESSAGE = "unable to open database file";

    /**
     * A database that can't be opened (usually storage full) is logged; any other SQLiteException
     * is thrown again.
     */
    public static void handleError(Context context, SQLiteException e) {
        if (isDiskError(e)) {
            AppLog.logMessage(TAG, "database unavailable: " + e.getMessage());
        } else {
            throw e;
        }
    }

    public static void logError(Context context, SQLiteException e) {
        handleError(context, e);
    }

    public static void handleSqliteException(Context context, SQLiteException e) {
        handleError(context, e);
    }

    private static boolean isDiskError(SQLiteException e) {
        return e.getMessage() != null && e.getMessage().contains(DISK_FULL_MESSAGE);
    }

    public static Cursor query(Context context, ContentResolver resolver, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLiteException e) {
            AppLog.logMessage(TAG, "query " + uri + " failed: " + e);
            handleError(context, e);
            return null;
        }
    }

    public static Cursor queryRows(Context context, ContentResolver resolver, Uri uri, String[] projection,
                                   String selection, String[] selectionArgs, String sortOrder) {
        return query(context, resolver, uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Cursor runQuery(Context context, ContentResolver resolver, Uri uri, String[] projection,
                                  String selection, String[] selectionArgs, String sortOrder) {
        return query(context, resolver, uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Cursor queryRecords(Context context, ContentResolver resolver, Uri uri, String[] projection,
                                      String selection, String[] selectionArgs, String sortOrder) {
        return query(context, resolver, uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Cursor queryCursor(Context context, ContentResolver resolver, Uri uri, String[] projection,
                                     String selection, String[] selectionArgs, String sortOrder) {
        return query(context, resolver, uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Number of rows the query matches; 0 when the query fails.
     */
    public static int countRows(Context context, ContentResolver resolver, Uri uri, String selection,
                                String[] selectionArgs) {
        Cursor cursor = query(context, resolver, uri, null, selection, selectionArgs, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static int update(Context context, ContentResolver resolver, Uri uri, ContentValues values,
                             String where, String[] selectionArgs) {
        try {
            return resolver.update(uri, values, where, selectionArgs);
        } catch (SQLiteException e) {
            AppLog.logMessage(TAG, "update " + uri + " failed: " + e);
            handleError(context, e);
            return 0;
        }
    }

    public static int updateRecords(Context context, ContentResolver resolver, Uri uri, ContentValues values,
                                    String where, String[] selectionArgs) {
        return update(context, resolver, uri, values, where, selectionArgs);
    }

    public static int updateRecord(Context context, ContentResolver resolver, Uri uri, ContentValues values,
                                   String where, String[] selectionArgs) {
        return update(context, resolver, uri, values, where, selectionArgs);
    }

    /**
     * An update on the provider's fix-path uri; the provider rewrites the stored part paths.
     */
    public static int fixPartPaths(Context context, ContentResolver resolver, Uri uri, ContentValues values,
                                   String where, String[] selectionArgs) {
        return update(context, resolver, uri, values, where, selectionArgs);
    }

    public static Uri insert(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        try {
            return resolver.insert(uri, values);
        } catch (SQLiteException e) {
            AppLog.logMessage(TAG, "insert " + uri + " failed: " + e);
            handleError(context, e);
            return null;
        }
    }

    public static Uri insert2(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        return insert(context, resolver, uri, values);
    }

    public static Uri insertRecord(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        return insert(context, resolver, uri, values);
    }

    public static Uri insertRow(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        return insert(context, resolver, uri, values);
    }

    public static int delete(Context context, ContentResolver resolver, Uri uri, String where,
                             String[] selectionArgs) {
        try {
            return resolver.delete(uri, where, selectionArgs);
        } catch (SQLiteException e) {
            AppLog.logMessage(TAG, "delete " + uri + " failed: " + e);
            handleError(context, e);
            return 0;
        }
    }

    public static int delete2(Context context, ContentResolver resolver, Uri uri, String where,
                              String[] selectionArgs) {
        return delete(context, resolver, uri, where, selectionArgs);
    }

    public static int deleteRows(Context context, ContentResolver resolver, Uri uri, String where,
                                 String[] selectionArgs) {
        return delete(context, resolver, uri, where, selectionArgs);
    }
}
