package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the device's telephony provider (authorities sms, mms and mms-sms), which the host
 * (Robolectric) does not have. One SQLite database does the work: sms and mms rows are stored,
 * queried with the projection, selection and sort given, updated and deleted; each write
 * recomputes the threads (date and snippet of the last message, message count, read, error,
 * attachment) and drops threads left without messages. content://mms-sms/threadID?recipient=...
 * finds or makes the thread of a set of recipients, so Telephony.Threads.getOrCreateThreadId works.
 */
public class TelephonyProvider extends ContentProvider {

    private static final String[] SCHEMA = {
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                    + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER,"
                    + " read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER,"
                    + " reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT,"
                    + " locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, error_code INTEGER DEFAULT 0,"
                    + " creator TEXT, seen INTEGER DEFAULT 0)",
            "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                    + " date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT,"
                    + " sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT,"
                    + " m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER,"
                    + " resp_st INTEGER, st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT,"
                    + " retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, resp_txt TEXT,"
                    + " d_tm INTEGER, d_rpt INTEGER, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                    + " seen INTEGER DEFAULT 0, creator TEXT, text_only INTEGER DEFAULT 0)",
            "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0,"
                    + " ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT,"
                    + " ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)",
            "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
                    + " contact_id INTEGER, address TEXT, type INTEGER, charset INTEGER)",
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                    + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT,"
                    + " snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1, archived INTEGER DEFAULT 0,"
                    + " type INTEGER DEFAULT 0, error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)",
            "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
            "CREATE TABLE pending_msgs (_id INTEGER PRIMARY KEY, proto_type INTEGER, msg_id INTEGER,"
                    + " msg_type INTEGER, err_type INTEGER, err_code INTEGER, retry_index INTEGER NOT NULL"
                    + " DEFAULT 0, due_time INTEGER, pending_sub_id INTEGER NOT NULL DEFAULT 0, last_try INTEGER)",
            // sms and mms of every thread as one list (an mms keeps its text in its parts);
            // mms dates are seconds, normalized_date is ms
            "CREATE VIEW messages AS SELECT 'sms' AS transport_type, _id, thread_id, address, body,"
                    + " date, date AS normalized_date, date_sent, read, seen, type, NULL AS msg_box, status,"
                    + " locked, error_code, sub_id, subject AS sub, 0 AS sub_cs, NULL AS m_type, NULL AS m_id,"
                    + " NULL AS ct_t, NULL AS d_rpt, NULL AS rr, NULL AS st, (SELECT err_type FROM pending_msgs"
                    + " WHERE msg_id=sms._id AND proto_type=0) AS err_type FROM sms"
                    + " UNION ALL SELECT 'mms', _id, thread_id, (SELECT address FROM addr WHERE"
                    + " msg_id=pdu._id AND type=(CASE WHEN msg_box=1 THEN 137 ELSE 151 END) LIMIT 1),"
                    + " NULL, date, date*1000, date_sent, read, seen, NULL, msg_box, NULL, locked, 0, sub_id, sub,"
                    + " sub_cs, m_type, m_id, ct_t, d_rpt, rr, st, (SELECT err_type FROM pending_msgs"
                    + " WHERE msg_id=pdu._id AND proto_type=1) FROM pdu",
            "CREATE VIEW conversations AS SELECT *, _id AS thread_id FROM threads",
            "CREATE VIEW sms_conversations AS SELECT thread_id, thread_id AS _id, body AS snippet,"
                    + " COUNT(*) AS msg_count, MAX(date) AS date FROM sms GROUP BY thread_id",
    };

    /** The message count leaves out drafts, as the device does. */
    private static final String UPDATE_THREADS = "UPDATE threads SET"
            + " message_count=(SELECT COUNT(*) FROM messages WHERE thread_id=threads._id"
            + " AND (type IS NULL OR type<>3) AND (msg_box IS NULL OR msg_box<>3)),"
            + " date=coalesce((SELECT MAX(normalized_date) FROM messages WHERE thread_id=threads._id), date),"
            + " snippet=(SELECT (CASE transport_type WHEN 'sms' THEN body ELSE sub END) FROM messages WHERE thread_id=threads._id"
            + " ORDER BY normalized_date DESC, _id DESC LIMIT 1),"
            + " snippet_cs=coalesce((SELECT sub_cs FROM messages WHERE thread_id=threads._id"
            + " ORDER BY normalized_date DESC, _id DESC LIMIT 1), 0),"
            + " read=(CASE WHEN EXISTS(SELECT 1 FROM messages WHERE thread_id=threads._id AND read=0"
            + " AND (type=1 OR msg_box=1)) THEN 0 ELSE 1 END),"
            + " error=(SELECT COUNT(*) FROM sms WHERE thread_id=threads._id AND type=5),"
            + " has_attachment=EXISTS(SELECT 1 FROM part JOIN pdu ON part.mid=pdu._id WHERE"
            + " pdu.thread_id=threads._id AND part.ct NOT IN ('text/plain', 'application/smil'))";
    private static final String DELETE_OBSOLETE_THREADS = "DELETE FROM threads WHERE _id NOT IN"
            + " (SELECT thread_id FROM sms WHERE thread_id IS NOT NULL"
            + " UNION SELECT thread_id FROM pdu WHERE thread_id IS NOT NULL)";

    private static final List<String> SMS_BOXES = java.util.Arrays.asList(
            "", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final List<String> MMS_BOXES = java.util.Arrays.asList(
            "", "inbox", "sent", "drafts", "outbox");

    private SQLiteDatabase db;
    private File partDir;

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

    /** Where a URI points: a table or view, the rows it picks, and the box an insert goes to. */
    private static final class Target {
        String table;
        String where;
        String[] args = new String[0];
        String defaultSort;
        int box;
        long messageId = -1;

        Target(String table, String defaultSort) {
            this.table = table;
            this.defaultSort = defaultSort;
        }

        Target rows(String where, Object... args) {
            this.where = where;
            this.args = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                this.args[i] = String.valueOf(args[i]);
            }
            return this;
        }
    }

    private Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        int n = seg.size();
        String first = n > 0 ? seg.get(0) : "";
        String last = n > 0 ? seg.get(n - 1) : "";
        switch (String.valueOf(uri.getAuthority())) {
            case "sms": {
                Target t = new Target("sms", "date DESC");
                if (first.equals("conversations")) {
                    return n == 1 ? new Target("sms_conversations", "date DESC")
                            : t.rows("thread_id=?", Long.parseLong(seg.get(1)));
                }
                int box = SMS_BOXES.indexOf(first);
                if (first.equals("undelivered")) {
                    t.rows("type IN (4,5,6)");
                } else if (box > 0) {
                    t.box = box;
                    t.rows("type=?", box);
                } else if (n > 0 && !TextUtils.isDigitsOnly(first)) {
                    break;
                }
                if (n > 0 && TextUtils.isDigitsOnly(last)) {
                    t.rows(and(t.where, "_id=?"), concat(t.args, last));
                }
                return t;
            }
            case "mms": {
                if (first.equals("part")) {
                    Target t = new Target("part", "seq");
                    return n == 1 ? t : t.rows("_id=?", Long.parseLong(seg.get(1)));
                }
                if (n == 2 && (last.equals("part") || last.equals("addr"))) {
                    Target t = new Target(last, last.equals("part") ? "seq" : null);
                    t.messageId = Long.parseLong(first);
                    return t.rows(last.equals("part") ? "mid=?" : "msg_id=?", t.messageId);
                }
                Target t = new Target("pdu", "date DESC");
                int box = MMS_BOXES.indexOf(first);
                if (box > 0) {
                    t.box = box;
                    t.rows("msg_box=?", box);
                } else if (n > 0 && !TextUtils.isDigitsOnly(first)) {
                    break;
                }
                if (n > 0 && TextUtils.isDigitsOnly(last)) {
                    t.rows(and(t.where, "_id=?"), concat(t.args, last));
                }
                return t;
            }
            case "mms-sms":
                switch (first) {
                    case "conversations":
                        if (n == 1) {
                            return new Target("conversations", "date DESC");
                        }
                        if (last.equals("obsolete")) {
                            return new Target("threads", null);
                        }
                        return new Target("messages", "normalized_date")
                                .rows("thread_id=?", Long.parseLong(seg.get(1)));
                    case "complete-conversations":
                        return new Target("messages", "normalized_date");
                    case "canonical-addresses":
                        return new Target("canonical_addresses", null);
                    case "canonical-address":
                        return new Target("canonical_addresses", null).rows("_id=?", Long.parseLong(seg.get(1)));
                    case "pending":
                        return new Target("pending_msgs", null);
                    case "locked":
                        return n > 1 ? new Target("messages", null).rows("locked=1 AND thread_id=?", Long.parseLong(seg.get(1)))
                                : new Target("messages", null).rows("locked=1");
                    case "search": {
                        String pattern = "%" + uri.getQueryParameter("pattern") + "%";
                        return new Target("messages", "normalized_date DESC").rows("body LIKE ?", pattern);
                    }
                }
                break;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if ("mms-sms".equals(uri.getAuthority()) && uri.getPath() != null && uri.getPath().startsWith("/threadID")) {
            long id = threadIdFor(new TreeSet<>(uri.getQueryParameters("recipient")));
            return db.rawQuery("SELECT _id FROM threads WHERE _id=?", new String[]{String.valueOf(id)});
        }
        Target t = target(uri);
        String order = TextUtils.isEmpty(sortOrder) ? t.defaultSort : sortOrder;
        String limit = uri.getPath().startsWith("/locked") ? "1" : null;
        Cursor c = db.query(t.table, projection, and(t.where, selection), concat(t.args, selectionArgs),
                null, null, order, limit);
        if (getContext() != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        Target t = target(uri);
        ContentValues values = initial == null ? new ContentValues() : new ContentValues(initial);
        long now = System.currentTimeMillis();
        Uri base;
        switch (t.table) {
            case "sms":
                if (t.box > 0) {
                    values.put("type", t.box);
                }
                int type = values.containsKey("type") ? values.getAsInteger("type") : 1;
                values.put("type", type);
                putDefault(values, "date", now);
                putDefault(values, "read", type == 1 ? 0 : 1);
                putDefault(values, "seen", type == 1 ? 0 : 1);
                Long thread = values.getAsLong("thread_id");
                if ((thread == null || thread <= 0) && !TextUtils.isEmpty(values.getAsString("address"))) {
                    TreeSet<String> recipients = new TreeSet<>();
                    recipients.add(values.getAsString("address"));
                    values.put("thread_id", threadIdFor(recipients));
                }
                base = Uri.parse("content://sms");
                break;
            case "pdu":
                if (t.box > 0) {
                    values.put("msg_box", t.box);
                }
                putDefault(values, "msg_box", 1);
                putDefault(values, "date", now / 1000);
                putDefault(values, "read", values.getAsInteger("msg_box") == 1 ? 0 : 1);
                putDefault(values, "seen", values.getAsInteger("msg_box") == 1 ? 0 : 1);
                base = Uri.parse("content://mms");
                break;
            case "part":
                if (t.messageId < 0) {
                    throw new IllegalArgumentException("A part is inserted under content://mms/<id>/part: " + uri);
                }
                values.put("mid", t.messageId);
                base = Uri.parse("content://mms/part");
                break;
            case "addr":
                values.put("msg_id", t.messageId);
                base = Uri.parse("content://mms/" + t.messageId + "/addr");
                break;
            case "canonical_addresses":
            case "pending_msgs":
                base = uri;
                break;
            default:
                throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        long id = db.insertOrThrow(t.table, null, values);
        if (t.table.equals("part") && !values.containsKey("_data") && !"text/plain".equals(values.getAsString("ct"))
                && !"application/smil".equals(values.getAsString("ct"))) {
            ContentValues file = new ContentValues();
            file.put("_data", new File(partDir(), "PART_" + id).getPath());
            db.update("part", file, "_id=?", new String[]{String.valueOf(id)});
        }
        Uri result = ContentUris.withAppendedId(base, id);
        changed(result);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int count;
        String where = and(t.where, selection);
        String[] args = concat(t.args, selectionArgs);
        if (t.table.equals("messages")) {
            // a thread URI updates the messages of the thread
            count = db.update("sms", values, where, args) + db.update("pdu", values, where, args);
        } else {
            count = db.update(t.table.equals("conversations") ? "threads" : t.table, values, where, args);
        }
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int count;
        String where = and(t.where, selection);
        String[] args = concat(t.args, selectionArgs);
        if (t.table.equals("messages") || t.table.equals("conversations")) {
            // a thread URI deletes the messages of the thread(s) that the selection picks
            count = deleteMessages("sms", where, args) + deleteMessages("pdu", where, args);
        } else if (t.table.equals("sms") || t.table.equals("pdu")) {
            count = deleteMessages(t.table, where, args);
        } else if (!t.table.equals("threads")) {
            count = db.delete(t.table, where, args);
            changed(uri);
            return count;
        } else {
            count = 0;
        }
        // as on the device, threads left without messages go (the obsolete URI does only this)
        int obsolete = db.compileStatement(DELETE_OBSOLETE_THREADS).executeUpdateDelete();
        changed(uri);
        return t.table.equals("threads") ? obsolete : count;
    }

    private int deleteMessages(String table, String where, String[] args) {
        if (table.equals("pdu")) {
            String ids = "SELECT _id FROM pdu" + (where == null ? "" : " WHERE " + where);
            db.execSQL("DELETE FROM part WHERE mid IN (" + ids + ")", args);
            db.execSQL("DELETE FROM addr WHERE msg_id IN (" + ids + ")", args);
        }
        return db.delete(table, where, args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = target(uri);
        if (!t.table.equals("part") || t.where == null) {
            throw new FileNotFoundException("No file at " + uri);
        }
        String path = DatabaseUtils.stringForQuery(db, "SELECT coalesce(_data, '') FROM part WHERE _id=?", t.args);
        if (path.isEmpty()) {
            path = new File(partDir(), "PART_" + t.args[0]).getPath();
            db.execSQL("UPDATE part SET _data=? WHERE _id=?", new Object[]{path, t.args[0]});
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        Target t = target(uri);
        if (t.table.equals("part") && t.where != null) {
            return DatabaseUtils.stringForQuery(db, "SELECT coalesce(ct, '') FROM part WHERE _id=?", t.args);
        }
        return null;
    }

    /** The thread of exactly these recipients, made (with their canonical addresses) if none is. */
    private long threadIdFor(TreeSet<String> recipients) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String recipient : recipients) {
            ids.add(canonicalAddressId(recipient));
        }
        String recipientIds = TextUtils.join(" ", ids);
        Cursor c = db.rawQuery("SELECT _id FROM threads WHERE recipient_ids=?", new String[]{recipientIds});
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("recipient_ids", recipientIds);
        values.put("date", System.currentTimeMillis());
        values.put("type", ids.size() > 1 ? 1 : 0);
        return db.insertOrThrow("threads", null, values);
    }

    private long canonicalAddressId(String address) {
        boolean email = address.contains("@");
        Cursor c = db.rawQuery("SELECT _id, address FROM canonical_addresses", null);
        try {
            while (c.moveToNext()) {
                String known = c.getString(1);
                if (email ? address.equalsIgnoreCase(known) : PhoneNumberUtils.compare(address, known)) {
                    return c.getLong(0);
                }
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("address", address);
        return db.insertOrThrow("canonical_addresses", null, values);
    }

    /** Brings the threads up to date and tells the observers of the URI and of content://mms-sms/. */
    private void changed(Uri uri) {
        db.execSQL(UPDATE_THREADS);
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
        }
    }

    /** MMS part files live in a folder of their own, as in the device's telephony data. */
    private File partDir() {
        try {
            if (partDir == null) {
                partDir = java.nio.file.Files.createTempDirectory("telephony-parts").toFile();
            }
            return partDir;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putDefault(ContentValues values, String key, long value) {
        if (values.get(key) == null) {
            values.put(key, value);
        }
    }

    private static String and(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return TextUtils.isEmpty(b) ? null : b;
        }
        return TextUtils.isEmpty(b) ? a : "(" + a + ") AND (" + b + ")";
    }

    private static String[] concat(String[] a, String... b) {
        List<String> all = new ArrayList<>();
        if (a != null) {
            all.addAll(java.util.Arrays.asList(a));
        }
        if (b != null) {
            all.addAll(java.util.Arrays.asList(b));
        }
        return all.toArray(new String[0]);
    }
}
