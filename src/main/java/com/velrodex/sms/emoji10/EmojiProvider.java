/*
 * Serves emoji data read-only through a content provider, and every request must carry a name
 * query parameter that picks an emoji pack. query resolves that name to an SQLite file under the
 * app's emoji directory by calling openEmojiDb. That method caches read-only handles in
 * openDatabases and leaves the chosen one in the shared database field, which query reads straight
 * afterwards. The URI matcher maps each path to a table or view and a where clause. Search may
 * switch to a per-language view when viewExists finds one. Insert, update and delete change
 * nothing.
 */
package com.velrodex.sms.emoji10;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.contact.BraintLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiProvider extends ContentProvider {
    private static final String TAG = "NewEmojiProvider";


    public static final String AUTHORITY = "com.velrodex.emoji.provider.NewEmojiProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY);

    /**
     * The groups, version, reg and animate path names double as the table names that query reads
     * for those URIs.
     */
    public static final String GROUPS_PATH = "groups";
    public static final String EMOJIS_PATH = "emojis";

    public static final String GROUP_EMOJI_PATH = "group_emoji";
    public static final String VERSION_PATH = "version";
    public static final String REG_PATH = "reg";
    public static final String ANIMATE_PATH = "animate";


    /**
     * Default source for emoji queries; a search in another language reads the view with that
     * suffix, such as v_emojis_fr for lang=fr, when that view exists.
     */
    public static final String V_EMOJIS_VIEW = "v_emojis";


    public static final Uri GROUPS_URI = Uri.parse("content://"
            + AUTHORITY + "/" + GROUPS_PATH);
    /**
     * Needs a numeric group id appended, as in .../group/emojis/3, to match MATCH_GROUP_EMOJIS;
     * the bare URI matches no pattern.
     */
    public static final Uri GROUP_EMOJIS_URI = Uri.parse("content://"
            + AUTHORITY + "/group/" + EMOJIS_PATH);
    public static final Uri EMOJIS_URI = Uri.parse("content://"
            + AUTHORITY + "/" + EMOJIS_PATH);

    public static final Uri SEARCH_URI = Uri.parse("content://"
            + AUTHORITY + "/" + EMOJIS_PATH + "/search");

    public static final Uri VERSION_URI = Uri.parse("content://"
            + AUTHORITY + "/" + VERSION_PATH);

    public static final Uri REG_URI = Uri.parse("content://"
            + AUTHORITY + "/" + REG_PATH);

    public static final Uri ANIMATE_URI = Uri.parse("content://"
            + AUTHORITY + "/" + ANIMATE_PATH);

    /**
     * Template path: openEmojiDb replaces every occurrence of name with the requested pack, so
     * name=classic gives .../emoji/classic/emoji.db.
     */
    public static final String DB_PATH = StoragePaths.getFilesDirPath()
            + "/emoji/name/emoji.db";


    /**
     * Handle set by the latest openEmojiDb call and read by query right after it; null when the
     * pack could not be opened.
     */
    private SQLiteDatabase database;

    /**
     * Read-only handles keyed by path plus file modification time, guarded by synchronizing on the
     * map itself; a closed handle found here is reopened and replaces the entry.
     */
    private final Map<String, SQLiteDatabase> openDatabases = new HashMap<String, SQLiteDatabase>();

    public static final String TEXT_PARAM = "text";
    public static final String NAME_PARAM = "name";
    public static final String LANG_PARAM = "lang";

    private static final int MATCH_GROUPS = 101;
    private static final int MATCH_GROUP_ID = 102;

    private static final int MATCH_GROUP_EMOJIS = 103;

    private static final int MATCH_EMOJIS = 111;
    private static final int MATCH_EMOJI_ID = 112;
    private static final int MATCH_SEARCH = 113;
    private static final int MATCH_VERSION = 114;

    private static final int MATCH_REG = 115;
    private static final int MATCH_ANIMATE = 116;

    /**
     * Unmatched URIs yield NO_MATCH (-1), which query sends to its default branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "/" + EMOJIS_PATH, MATCH_EMOJIS);
        // The # matches one numeric segment, which query reads back with getLastPathSegment as the
        // _id.
        URI_MATCHER.addURI(AUTHORITY, "/" + EMOJIS_PATH + "/#", MATCH_EMOJI_ID);
        URI_MATCHER.addURI(AUTHORITY,
                "/" + EMOJIS_PATH + "/search", MATCH_SEARCH);

        URI_MATCHER.addURI(AUTHORITY, "/" + GROUPS_PATH, MATCH_GROUPS);
        URI_MATCHER.addURI(AUTHORITY, "/" + GROUPS_PATH + "/#", MATCH_GROUP_ID);
        URI_MATCHER.addURI(AUTHORITY,
                "/group/" + EMOJIS_PATH + "/#", MATCH_GROUP_EMOJIS);

        URI_MATCHER.addURI(AUTHORITY, "/" + VERSION_PATH, MATCH_VERSION);

        URI_MATCHER.addURI(AUTHORITY, "/" + REG_PATH, MATCH_REG);
        URI_MATCHER.addURI(AUTHORITY, "/" + ANIMATE_PATH, MATCH_ANIMATE);

    }

    /**
     * Looks the name up in sqlite_master; any exception is logged and counted as no view, so
     * search falls back to the English view.
     */
    private boolean viewExists(SQLiteDatabase db, String viewName) {

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select * from sqlite_master where type='view' and name=?",
                    new String[]{viewName});
            if (cursor != null && cursor.moveToFirst()) {
                BraintLog.debugLog(TAG, "exist view " + viewName);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        BraintLog.debugLog(TAG, "not exist view " + viewName);
        return false;
    }

    /**
     * Every branch assigns database: a cached or newly opened read-only handle, or null when the
     * file lies outside the emoji directory or does not exist.
     */
    private void openEmojiDb(String emojiName) {
        if (TextUtils.isEmpty(emojiName)) {
            BraintLog.debugLog(TAG, "emoji name is empty");
            database = null;
        }

        String emojiDBPath = DB_PATH.replace("name", emojiName);
        File emojiDbFile = new File(emojiDBPath);
        if (!isInsideEmojiDir(emojiDbFile)) {
            BraintLog.debugLog(TAG, "emoji db(" + emojiDBPath + ") outside emoji dir");
            database = null;
        } else if (!emojiDbFile.exists()) {
            BraintLog.debugLog(TAG, "emoji db(" + emojiDBPath + ") not exist");
            database = null;
        } else {
            // Keyed by the file's time too, so a page unpacked again is opened afresh.
            String key = emojiDBPath + ":" + emojiDbFile.lastModified();
            // The lookup and the open happen under one lock, so two concurrent queries for the
            // same file do not both open it.
            synchronized (openDatabases) {
                database = openDatabases.get(key);
                if (database == null || !database.isOpen()) {
                    database = SQLiteDatabase.openDatabase(emojiDBPath, null,
                            SQLiteDatabase.OPEN_READONLY);
                    openDatabases.put(key, database);
                }
            }
        }

    }

    /**
     * Canonical paths resolve .. segments and links, so a name that climbs out of files/emoji
     * fails the prefix test; the trailing separator keeps a sibling such as emoji2 from matching.
     * An IOException counts as outside.
     */
    private boolean isInsideEmojiDir(File file) {
        try {
            String base = new File(StoragePaths.getFilesDirPath(), "emoji")
                    .getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null rather than an empty array, so database.query gets no bind arguments when there
     * are none.
     */
    private String[] toStringArray(List<String> list) {
        if (list != null && list.size() > 0) {
            return list.toArray(new String[list.size()]);
        }
        return null;
    }

    /**
     * Copies into an ArrayList because Arrays.asList is fixed-size and the search branch inserts
     * at index 0; null or empty input gives an empty mutable list.
     */
    private List<String> toList(String[] array) {
        if (array != null && array.length > 0)
            return new ArrayList<String>(Arrays.asList(array));
        return new ArrayList<String>();
    }


    /**
     * The provider is read-only: update and delete report zero rows, and insert and getType return
     * null.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    /**
     * No database is opened here; each query opens or reuses the pack named in its URI.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        int uriType = URI_MATCHER.match(uri);
        BraintLog.verboseLog(TAG,hcautz.getInstance().convertString("4910C5CC9099CE048938A466A2623CA2") + uri + hcautz.getInstance().convertString("91065EA81C4FEC7F") + uriType);

        // Every URI needs the name parameter, including groups and version; without it the result
        // is null whatever the match was.
        String emojiName = uri.getQueryParameter(NAME_PARAM);
        if (TextUtils.isEmpty(emojiName)) {
            BraintLog.debugLog(TAG, "emoji name is empty");
            return null;
        }

        openEmojiDb(emojiName);
        if (database == null) {
            BraintLog.debugLog(TAG, "emojiDb is null");
            return null;
        }


        // Defaults that pass through unless a branch below replaces them: the v_emojis view with
        // the caller's selection and args.
        String table = V_EMOJIS_VIEW;
        String where = selection;
        String[] args = selectionArgs;

        switch (uriType) {
            case MATCH_EMOJIS:

                break;

            // The _id from the path replaces the caller's selection entirely.
            case MATCH_EMOJI_ID:

                where = BaseColumns._ID + "=" + uri.getLastPathSegment();
                break;

            case MATCH_SEARCH:

                String searchText = uri.getQueryParameter(TEXT_PARAM);
                String lang = uri.getQueryParameter(LANG_PARAM);
                BraintLog.debugLog(TAG, "emoji search text=" + searchText
                        + ",lang=" + lang);
                // English search is used when lang is empty, is en in any case, or names a
                // language whose view is missing.
                boolean useEn = true;

                if (!TextUtils.isEmpty(lang) && !"en".equalsIgnoreCase(lang)) {
                    String langView = V_EMOJIS_VIEW + "_" + lang;
                    if (viewExists(database, langView)) {
                        useEn = false;
                    }

                }

                // Example: text=smile and lang=fr with v_emojis_fr present, plus selection type=?
                // with args [face], gives where (shortcodes like ? or sc_local like ?) and
                // (type=?) and args [%smile%, %smile%, face].
                List<String> whereList = toList(args);

                // the like arguments go first, matching their place in the where clause
                if (useEn) {
                    whereList.add(0, "%" + searchText + "%");
                    where = " (shortcodes like ?)";
                } else {
                    table = V_EMOJIS_VIEW + "_" + lang;
                    whereList.add(0, "%" + searchText + "%");
                    whereList.add(0, "%" + searchText + "%");
                    where = " (shortcodes like ? or sc_local like ?)";
                }

                if (!TextUtils.isEmpty(selection)) {
                    where += " and (" + selection + ")";
                }

                args = toStringArray(whereList);

                BraintLog.debugLog(TAG, "search text=" + searchText + " from view=" + table + ",where=" + where + ",args=" + whereList);
                break;
            // Group, version, reg and animate URIs read plain tables named after their path and
            // keep the caller's selection.
            case MATCH_GROUPS:
                table = GROUPS_PATH;
                break;

            case MATCH_GROUP_ID:
                table = GROUPS_PATH;
                where = BaseColumns._ID + "=" + uri.getLastPathSegment();
                break;
            // Reads the emoji view filtered by group id; group is quoted because it is an SQL
            // keyword.
            case MATCH_GROUP_EMOJIS:
                if (TextUtils.isEmpty(selection)) {
                    where = "\"group\"=" + uri.getLastPathSegment();
                } else {
                    where = selection + " and \"group\"="
                            + uri.getLastPathSegment();
                }

                break;

            case MATCH_VERSION:
                table = VERSION_PATH;
                break;
            case MATCH_REG:
                table = REG_PATH;
                break;

            case MATCH_ANIMATE:
                table = ANIMATE_PATH;
                break;

            // Unmatched URIs keep the caller's selection but name no table.
            default:
                table = "";
                break;

        }

        if (database == null) {
            BraintLog.debugLog(TAG, "db is null");
            return null;
        } else {
            // The caller owns the returned cursor and must close it, while the database handle
            // stays open in the cache.
            Cursor c = database.query(table, projection, where, args, null,
                    null, sortOrder);
            // Make sure that potential listeners are getting notified
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
    }
}
