package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Stand-in for the device's media provider (authority media), which the host (Robolectric) does
 * not have: the pictures, videos and audio files of the phone's storage as the media store lists
 * them. One SQLite table of files holds the columns that apps read; content://media/VOLUME/images,
 * video or audio /media[/ID] are its rows of that kind, content://media/VOLUME/file[/ID] all rows.
 * Queries take the projection, selection and sort given. An insert names the file (_data); the
 * name, title, folder (bucket), size and dates are taken from it, as the device's scanner does.
 * A row's file opens from its _data path. There is no album art.
 */
public class MediaProvider extends ContentProvider {

    private static final String[] SCHEMA = {
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " title TEXT, title_key TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, album_id INTEGER, duration INTEGER, width INTEGER,"
                    + " height INTEGER, orientation INTEGER DEFAULT 0, volume_name TEXT, is_ringtone INTEGER DEFAULT 0,"
                    + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0)",
            "CREATE VIEW images AS SELECT * FROM files WHERE media_type=1",
            "CREATE VIEW audio AS SELECT * FROM files WHERE media_type=2",
            "CREATE VIEW video AS SELECT * FROM files WHERE media_type=3",
    };
    /** media_type of each kind (MediaStore.Files.FileColumns.MEDIA_TYPE_*). */
    private static final List<String> KINDS = java.util.Arrays.asList("file", "images", "audio", "video");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        return true;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    /** The kind of media a URI names (0 all files) and its row id (-1 none). */
    private static long[] target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        int kind = seg.size() > 1 ? KINDS.indexOf(seg.get(1)) : -1;
        boolean rows = kind == 0 ? seg.size() <= 3 : seg.size() > 2 && seg.get(2).equals("media") && seg.size() <= 4;
        if (kind < 0 || !rows) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String last = seg.get(seg.size() - 1);
        return new long[]{kind, TextUtils.isDigitsOnly(last) ? Long.parseLong(last) : -1};
    }

    private static String where(long[] t, String selection) {
        String own = t[1] < 0 ? null : "_id=" + t[1];
        if (own == null || TextUtils.isEmpty(selection)) {
            return own == null ? selection : own;
        }
        return own + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long[] t = target(uri);
        // the internal volume (the system's sounds) and the external one (the phone's storage) list apart
        String volume = "internal".equals(uri.getPathSegments().get(0)) ? "volume_name='internal'" : "volume_name<>'internal'";
        Cursor c = db.query(t[0] == 0 ? "files" : KINDS.get((int) t[0]), projection,
                TextUtils.isEmpty(selection) ? where(t, volume) : where(t, volume + " AND (" + selection + ")"),
                selectionArgs, null, null, TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder);
        if (getContext() != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        long[] t = target(uri);
        ContentValues values = new ContentValues(initial);
        String path = values.getAsString("_data");
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("A media row names its file (_data)");
        }
        File file = new File(path);
        String name = file.getName();
        String extension = MimeTypeMap.getFileExtensionFromUrl(name).toLowerCase(java.util.Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        putDefault(values, "mime_type", mime != null ? mime : java.net.URLConnection.getFileNameMap().getContentTypeFor(name));
        putDefault(values, "media_type", t[0]);
        putDefault(values, "_display_name", name);
        putDefault(values, "title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        putDefault(values, "title_key", values.getAsString("title").toLowerCase(java.util.Locale.ROOT));
        putDefault(values, "_size", file.length());
        putDefault(values, "date_added", System.currentTimeMillis() / 1000);
        putDefault(values, "date_modified", file.lastModified() / 1000);
        putDefault(values, "datetaken", 0);
        // a folder is a bucket, named after it; its id is the hash of its path, as on the device
        File folder = file.getParentFile();
        putDefault(values, "bucket_id", folder == null ? 0 : folder.getPath().toLowerCase(java.util.Locale.ROOT).hashCode());
        putDefault(values, "bucket_display_name", folder == null ? "" : folder.getName());
        putDefault(values, "volume_name", uri.getPathSegments().get(0));
        // the scanner marks sounds by the folder that holds them
        for (String flag : new String[]{"Ringtones is_ringtone", "Notifications is_notification", "Alarms is_alarm", "Music is_music"}) {
            putDefault(values, flag.split(" ")[1], folder != null && folder.getName().equalsIgnoreCase(flag.split(" ")[0]) ? 1 : 0);
        }
        long id = db.insertOrThrow("files", null, values);
        Uri result = ContentUris.withAppendedId(uri, id);
        changed(uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long[] t = target(uri);
        int count = db.update("files", values, where(t, kind(t, selection)), selectionArgs);
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long[] t = target(uri);
        int count = db.delete("files", where(t, kind(t, selection)), selectionArgs);
        changed(uri);
        return count;
    }

    /** Writes to a kind's URI touch only rows of that kind. */
    private static String kind(long[] t, String selection) {
        if (t[0] == 0) {
            return selection;
        }
        return "media_type=" + t[0] + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long[] t = target(uri);
        if (t[1] < 0) {
            throw new FileNotFoundException("No file at " + uri);
        }
        String path = DatabaseUtils.stringForQuery(db, "SELECT coalesce(max(_data), '') FROM files WHERE _id=?",
                new String[]{String.valueOf(t[1])});
        if (path.isEmpty()) {
            throw new FileNotFoundException("No file at " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        long[] t = target(uri);
        if (t[1] < 0) {
            return null;
        }
        return DatabaseUtils.stringForQuery(db, "SELECT max(mime_type) FROM files WHERE _id=?",
                new String[]{String.valueOf(t[1])});
    }

    private void changed(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    private static void putDefault(ContentValues values, String key, Object value) {
        if (values.get(key) == null && value != null) {
            values.put(key, value.toString());
        }
    }
}
