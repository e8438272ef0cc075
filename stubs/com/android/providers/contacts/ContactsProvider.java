package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which the host
 * (Robolectric) does not have. One SQLite database does the work: raw contacts, their data rows
 * (names, phones, emails, group memberships...) and groups are stored, queried with the
 * projection, selection and sort given, updated and deleted. Each raw contact is its own contact
 * (contact id = raw contact id), named by its structured name, else its first phone or email.
 * Served: contacts (by id, /data, filter, lookup), data (phones, emails, their filters),
 * phone_lookup/<number> (numbers matched as the dialer does), raw_contacts, groups,
 * deleted_contacts and an empty profile.
 */
public class ContactsProvider extends ContentProvider {

    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String NAME = "vnd.android.cursor.item/name";

    private static final String[] SCHEMA = {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                    + " account_type TEXT, sourceid TEXT, display_name TEXT, starred INTEGER DEFAULT 0,"
                    + " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER, custom_ringtone TEXT,"
                    + " send_to_voicemail INTEGER DEFAULT 0, photo_id INTEGER, deleted INTEGER DEFAULT 0,"
                    + " dirty INTEGER DEFAULT 0, version INTEGER DEFAULT 1)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                    + " mimetype TEXT NOT NULL, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0,"
                    + " data_version INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
                    + " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT,"
                    + " data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB)",
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT,"
                    + " account_name TEXT, account_type TEXT, sourceid TEXT, system_id TEXT,"
                    + " group_visible INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, should_sync INTEGER DEFAULT 1,"
                    + " auto_add INTEGER DEFAULT 0, favorites INTEGER DEFAULT 0, group_is_read_only INTEGER DEFAULT 0,"
                    + " dirty INTEGER DEFAULT 0, version INTEGER DEFAULT 1)",
            "CREATE TABLE deleted_contacts (contact_id INTEGER PRIMARY KEY, contact_deleted_timestamp INTEGER)",
            "CREATE VIEW contacts AS SELECT _id, _id AS name_raw_contact_id, display_name,"
                    + " display_name AS display_name_alt, display_name AS display_name_primary,"
                    + " display_name AS sort_key, display_name AS sort_key_alt, 'lk' || _id AS lookup,"
                    + " photo_id, NULL AS photo_uri, NULL AS photo_thumb_uri, starred, times_contacted,"
                    + " last_time_contacted, custom_ringtone, send_to_voicemail, 1 AS in_visible_group,"
                    + " 0 AS contact_presence, NULL AS contact_status, 0 AS is_user_profile,"
                    + " EXISTS(SELECT 1 FROM data WHERE raw_contact_id=raw_contacts._id AND mimetype='" + PHONE + "')"
                    + " AS has_phone_number FROM raw_contacts WHERE deleted=0",
            "CREATE VIEW data_view AS SELECT data.*, data.raw_contact_id AS contact_id, c.display_name,"
                    + " c.display_name_alt, c.sort_key, c.lookup, c.photo_id, c.photo_uri, c.photo_thumb_uri,"
                    + " c.starred, c.times_contacted, c.last_time_contacted, c.custom_ringtone,"
                    + " c.send_to_voicemail, c.in_visible_group, c.contact_presence, c.has_phone_number,"
                    + " r.account_name, r.account_type FROM data JOIN contacts c ON c._id=data.raw_contact_id"
                    + " JOIN raw_contacts r ON r._id=data.raw_contact_id",
            "CREATE VIEW phone_lookup AS SELECT contact_id AS _id, contact_id, _id AS data_id, display_name,"
                    + " data1 AS number, data2 AS type, data3 AS label, data4 AS normalized_number, lookup,"
                    + " photo_id, photo_uri, photo_thumb_uri, starred, in_visible_group, has_phone_number,"
                    + " custom_ringtone, send_to_voicemail, times_contacted, last_time_contacted"
                    + " FROM data_view WHERE mimetype='" + PHONE + "'",
    };

    /** A raw contact is named by its structured name, else its first phone number, else its first email. */
    private static final String UPDATE_NAMES = "UPDATE raw_contacts SET display_name=coalesce("
            + "(SELECT data1 FROM data WHERE raw_contact_id=raw_contacts._id AND mimetype='" + NAME + "' LIMIT 1),"
            + "(SELECT data1 FROM data WHERE raw_contact_id=raw_contacts._id AND mimetype='" + PHONE + "' ORDER BY _id LIMIT 1),"
            + "(SELECT data1 FROM data WHERE raw_contact_id=raw_contacts._id AND mimetype='" + EMAIL + "' ORDER BY _id LIMIT 1))";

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

    /** The table or view a URI reads, the rows it picks (where and args) and what an insert fills in. */
    private static final class Target {
        final String table;
        final String where;
        final String[] args;
        final String writeTable;
        final ContentValues fixed = new ContentValues();

        Target(String table, String writeTable, String where, String... args) {
            this.table = table;
            this.writeTable = writeTable;
            this.where = where;
            this.args = args;
        }
    }

    private Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        int n = seg.size();
        String first = n > 0 ? seg.get(0) : "";
        String second = n > 1 ? seg.get(1) : "";
        String last = n > 0 ? seg.get(n - 1) : "";
        switch (first) {
            case "contacts":
                if (n == 1) {
                    return new Target("contacts", "raw_contacts", null);
                }
                if (second.equals("filter")) {
                    String q = n > 2 ? last : "";
                    return new Target("contacts", null, "display_name LIKE ?", q + "%");
                }
                if (second.equals("lookup")) {
                    return new Target("contacts", "raw_contacts", "lookup=?", seg.get(2));
                }
                if (n == 3 && last.equals("data")) {
                    return new Target("data_view", "data", "contact_id=?", second);
                }
                if (n == 2 && TextUtils.isDigitsOnly(second)) {
                    return new Target("contacts", "raw_contacts", "_id=?", second);
                }
                break;
            case "data": {
                String mime = second.equals("phones") ? PHONE : second.equals("emails") ? EMAIL : null;
                if (mime == null) {
                    return n == 1 ? new Target("data_view", "data", null)
                            : new Target("data_view", "data", "_id=?", second);
                }
                Target t;
                if (n > 2 && seg.get(2).equals("filter")) {
                    String q = "%" + (n > 3 ? last : "") + "%";
                    t = new Target("data_view", null, "mimetype=? AND (data1 LIKE ? OR display_name LIKE ?)", mime, q, q);
                } else if (n > 2) {
                    t = new Target("data_view", "data", "mimetype=? AND _id=?", mime, seg.get(2));
                } else {
                    t = new Target("data_view", "data", "mimetype=?", mime);
                }
                t.fixed.put("mimetype", mime);
                return t;
            }
            case "phone_lookup": {
                String[] ids = matchingNumbers(n > 1 ? second : "");
                String marks = TextUtils.join(",", java.util.Collections.nCopies(ids.length, "?"));
                return new Target("phone_lookup", null, "data_id IN (" + marks + ")", ids);
            }
            case "raw_contacts":
                if (n == 1) {
                    return new Target("raw_contacts", "raw_contacts", null);
                }
                if (n == 3 && last.equals("data")) {
                    Target t = new Target("data_view", "data", "raw_contact_id=?", second);
                    t.fixed.put("raw_contact_id", second);
                    return t;
                }
                return new Target("raw_contacts", "raw_contacts", "_id=?", second);
            case "groups":
                return n == 1 ? new Target("groups", "groups", null) : new Target("groups", "groups", "_id=?", second);
            case "deleted_contacts":
                return new Target("deleted_contacts", null, null);
            case "profile":
                // the device owner has no profile here
                return new Target("contacts", null, "0");
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** Data ids of the phones whose number matches, compared as the device compares numbers. */
    private String[] matchingNumbers(String number) {
        List<String> ids = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT _id, data1 FROM data WHERE mimetype=?", new String[]{PHONE});
        try {
            while (c.moveToNext()) {
                if (!TextUtils.isEmpty(c.getString(1)) && PhoneNumberUtils.compare(number, c.getString(1))) {
                    ids.add(String.valueOf(c.getLong(0)));
                }
            }
        } finally {
            c.close();
        }
        return ids.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = target(uri);
        Cursor c = db.query(t.table, projection, and(t.where, selection), concat(t.args, selectionArgs),
                null, null, sortOrder);
        if (getContext() != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        if (t.writeTable == null) {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        ContentValues row = new ContentValues(values == null ? new ContentValues() : values);
        row.putAll(t.fixed);
        long id = db.insertOrThrow(t.writeTable, null, row);
        changed(uri);
        return ContentUris.withAppendedId(Uri.parse("content://com.android.contacts/" + t.writeTable), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        if (t.writeTable == null) {
            throw new UnsupportedOperationException("Cannot update " + uri);
        }
        int count = db.update(t.writeTable, values, "_id IN (SELECT _id FROM " + t.table
                + whereClause(and(t.where, selection)) + ")", concat(t.args, selectionArgs));
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        if (t.writeTable == null) {
            throw new UnsupportedOperationException("Cannot delete " + uri);
        }
        String ids = "SELECT _id FROM " + t.table + whereClause(and(t.where, selection));
        String[] args = concat(t.args, selectionArgs);
        int count;
        if (t.writeTable.equals("raw_contacts")) {
            // a deleted contact goes with its data and is listed in deleted_contacts
            db.execSQL("INSERT OR REPLACE INTO deleted_contacts SELECT _id, ? FROM raw_contacts WHERE _id IN ("
                    + ids + ")", concat(new String[]{String.valueOf(System.currentTimeMillis())}, args));
            db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + ids + ")", args);
            count = db.delete("raw_contacts", "_id IN (" + ids + ")", args);
        } else {
            count = db.delete(t.writeTable, "_id IN (" + ids + ")", args);
        }
        changed(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void changed(Uri uri) {
        db.execSQL(UPDATE_NAMES);
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(Uri.parse("content://com.android.contacts"), null);
        }
    }

    private static String whereClause(String where) {
        return where == null ? "" : " WHERE " + where;
    }

    private static String and(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return TextUtils.isEmpty(b) ? null : b;
        }
        return TextUtils.isEmpty(b) ? a : "(" + a + ") AND (" + b + ")";
    }

    private static String[] concat(String[] a, String[] b) {
        List<String> all = new ArrayList<>();
        if (a != null) {
            all.addAll(Arrays.asList(a));
        }
        if (b != null) {
            all.addAll(Arrays.asList(b));
        }
        return all.toArray(new String[0]);
    }
}
