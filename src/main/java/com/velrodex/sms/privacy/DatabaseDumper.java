package com.velrodex.sms.privacy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dynamically creates a SQLite database matching the source table schema,
 * then dumps the data into that database.
 */
public class DatabaseDumper {
    /**
     * Shared tag for every log line written by this class.
     */
    private static final String logTag = "DynamicSMSDatabaseDumper";

    // Tables to dump
    private static final String[] dumpTables = {"sms", "mms", "threads", "canonical_addresses","part","addr"};

    // Content URIs for the tables
    private static final Map<String, Uri> contentUris = new HashMap<String, Uri>() {{
        // Tables with a URI here are copied with one query each. A table listed in dumpTables but
        // missing here and in the handler chain is silently skipped.
        put("sms", Telephony.Sms.CONTENT_URI);
        put("mms", Telephony.Mms.CONTENT_URI);
        put("threads", Telephony.Threads.CONTENT_URI);
    }};

    /**
     * Creates a table in the SQLite database using the columns and types detected
     * from the source cursor. This ensures the generated DB matches the source schema.
     */
    private static void createTable(SQLiteDatabase db, String tableName, String[] columnNames,
                                    Map<String, String> columnTypes) {

        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS makes a second call for the same table in one file keep the first schema
        // rather than fail.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");

        boolean first = true;
        for (String columnName : columnNames) {
            if (!first) {
                sql.append(", ");
            }

            // Columns not found in the type map are declared TEXT. This covers columns whose
            // first-row value was NULL, and every column when the source had no rows.
            String columnType = columnTypes.get(columnName);
            if (columnType == null) {
                columnType = "TEXT";
            }

            sql.append(columnName).append(" ").append(columnType);
            // Only a column named exactly "_id" becomes the primary key. Tables without one get
            // SQLite's implicit rowid.
            if (columnName.equals("_id")) {
                sql.append(" PRIMARY KEY");
            }
            first = false;
        }

        sql.append(")");
        db.execSQL(sql.toString());
        Log.i(logTag, "Created table: " + tableName);
    }

    /**
     * Dumps all tables in the dumpTables array into the provided SQLiteDatabase.
     */
    private static void dumpAllTables(Context context, SQLiteDatabase db) {
        ContentResolver cr = context.getContentResolver();

        // A null content URI means the table has no generic query path. The handler builds both
        // schema and rows itself.
        for (String tableName : dumpTables) {
            Uri contentUri = contentUris.get(tableName);
            if (contentUri == null) {
                // Tables without a content URI have their own handlers
                if (tableName.equals("part")) {
                    dumpMmsParts(context, db);
                } else if (tableName.equals("addr")) {
                    dumpMmsAddresses(context, db);
                } else if (tableName.equals("canonical_addresses")) {
                    dumpCanonicalAddresses(context, db);
                }
                continue;
            }

            // A null projection asks for every column the provider exposes, so the dumped schema
            // follows the device rather than a fixed list.
            Cursor c = cr.query(contentUri, null, null, null, null);
            // When the provider returns no cursor, the table is neither created nor filled.
            if (c != null) {
                try {
                    String[] columnNames = c.getColumnNames();
                    // Types come from the first row only. buildColumnTypeMap rewinds the cursor,
                    // so copyRows still starts at row one.
                    Map<String, String> columnTypes = buildColumnTypeMap(c);

                    // Create the table in the new database based on the source schema
                    createTable(db, tableName, columnNames, columnTypes);

                    // Copy all rows from the source cursor to the new table
                    copyRows(db, tableName, c);
                } finally {
                    c.close();
                }
            }
        }
    }

    /**
     * Special handler for canonical_addresses table, built from the distinct
     * addresses found in the SMS table.
     */
    private static void dumpCanonicalAddresses(Context context, SQLiteDatabase db) {
        ContentResolver cr = context.getContentResolver();
        // The map de-duplicates addresses and holds the id each one was given.
        Map<String, Long> addressMap = new HashMap<>();

        // Create the canonical_addresses table
        db.execSQL("CREATE TABLE IF NOT EXISTS canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)");

        // Try to find addresses from SMS
        Cursor smsCursor = cr.query(Telephony.Sms.CONTENT_URI,
                new String[] { "address" },
                null, null, null);

        if (smsCursor != null) {
            try {
                // One transaction for all inserts. endTransaction in finally rolls back if the
                // loop throws before setTransactionSuccessful.
                db.beginTransaction();
                // Ids run from 1 in order of first appearance. For addresses A, B, A, B, C, the
                // rows are A=1, B=2, C=3.
                long id = 1;

                while (smsCursor.moveToNext()) {
                    String address = smsCursor.getString(smsCursor.getColumnIndex("address"));
                    // Null and empty addresses are skipped and consume no id. Repeats keep their
                    // first id.
                    if (address != null && !address.isEmpty() && !addressMap.containsKey(address)) {
                        addressMap.put(address, id);

                        ContentValues values = new ContentValues();
                        values.put("_id", id++);
                        values.put("address", address);
                        db.insert("canonical_addresses", null, values);
                    }
                }

                db.setTransactionSuccessful();
                Log.i(logTag, "Dumped " + addressMap.size() + " canonical addresses");
            } finally {
                db.endTransaction();
                smsCursor.close();
            }
        }
    }

    /**
     * Special handler for MMS addresses which require a different approach to discover schema
     */
    private static void dumpMmsAddresses(Context context, SQLiteDatabase db) {
        ContentResolver cr = context.getContentResolver();

        // Find MMS messages to get addresses from
        Cursor mmsCursor = cr.query(Telephony.Mms.CONTENT_URI,
                new String[] { "_id" },
                null, null, null);

        if (mmsCursor != null) {
            try {
                // First find a sample to discover the schema
                Map<String, String> addrColumns = new HashMap<>();
                List<String> columnNames = new ArrayList<>();
                boolean foundSample = false;

                // Stops at the first message whose addr query returns at least one row. Messages
                // with no addresses cannot supply a schema.
                while (mmsCursor.moveToNext() && !foundSample) {
                    long msgId = mmsCursor.getLong(mmsCursor.getColumnIndex("_id"));
                    // Each message's addresses live under a per-message URI built from its _id.
                    Uri addrUri = Uri.parse("content://mms/" + msgId + "/addr");

                    Cursor addrCursor = cr.query(addrUri, null, null, null, null);
                    if (addrCursor != null && addrCursor.moveToFirst()) {
                        try {
                            columnNames = new ArrayList<>();
                            for (String name : addrCursor.getColumnNames()) {
                                columnNames.add(name);
                            }

                            addrColumns = buildColumnTypeMap(addrCursor);

                            // Create the table using discovered schema
                            if (!columnNames.contains("msg_id")) {
                                // If the provider does not return msg_id, it is appended so every
                                // row can be tied back to its message. The value is filled from
                                // the loop's msgId below.
                                columnNames.add("msg_id");
                                addrColumns.put("msg_id", "INTEGER");
                            }

                            createTable(db, "addr", columnNames.toArray(new String[0]), addrColumns);
                        } finally {
                            addrCursor.close();
                        }
                        foundSample = true;
                    }
                }

                // Reset cursor and iterate through all MMS messages
                mmsCursor.moveToPosition(-1);
                // If no message had any address rows, no addr table is created and nothing is
                // inserted.
                if (foundSample) {
                    // The transaction is opened only here, so the finally block must check
                    // inTransaction before ending it.
                    db.beginTransaction();
                    int count = 0;

                    while (mmsCursor.moveToNext()) {
                        long msgId = mmsCursor.getLong(mmsCursor.getColumnIndex("_id"));
                        Uri addrUri = Uri.parse("content://mms/" + msgId + "/addr");

                        Cursor addrCursor = cr.query(addrUri, null, null, null, null);
                        if (addrCursor != null) {
                            try {
                                while (addrCursor.moveToNext()) {
                                    ContentValues values = new ContentValues();

                                    // Rows follow the sample's column list. A column missing from
                                    // a later cursor is left out, except msg_id, which is then
                                    // taken from the parent message.
                                    for (String colName : columnNames) {
                                        int idx = addrCursor.getColumnIndex(colName);
                                        if (idx != -1) {
                                            int type = addrCursor.getType(idx);
                                            switch (type) {
                                                case Cursor.FIELD_TYPE_INTEGER:
                                                    values.put(colName, addrCursor.getLong(idx));
                                                    break;
                                                case Cursor.FIELD_TYPE_FLOAT:
                                                    values.put(colName, addrCursor.getFloat(idx));
                                                    break;
                                                case Cursor.FIELD_TYPE_STRING:
                                                    values.put(colName, addrCursor.getString(idx));
                                                    break;
                                                case Cursor.FIELD_TYPE_BLOB:
                                                    values.put(colName, addrCursor.getBlob(idx));
                                                    break;
                                            }
                                        } else if (colName.equals("msg_id")) {
                                            values.put("msg_id", msgId);
                                        }
                                    }

                                    db.insert("addr", null, values);
                                    count++;
                                }
                            } finally {
                                addrCursor.close();
                            }
                        }
                    }

                    db.setTransactionSuccessful();
                    Log.i(logTag, "Dumped " + count + " MMS addresses");
                }
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                mmsCursor.close();
            }
        }
    }

    /**
     * Special handler for MMS parts which require a different approach to discover schema
     */
    private static void dumpMmsParts(Context context, SQLiteDatabase db) {
        ContentResolver cr = context.getContentResolver();

        // Find MMS messages to get parts from
        Cursor mmsCursor = cr.query(Telephony.Mms.CONTENT_URI,
                new String[] { "_id" },
                null, null, null);

        if (mmsCursor != null) {
            try {
                // First find a sample to discover the schema
                Map<String, String> partColumns = new HashMap<>();
                List<String> columnNames = new ArrayList<>();
                boolean foundSample = false;

                // Same sampling as dumpMmsAddresses: the first message with at least one part row
                // fixes the part schema.
                while (mmsCursor.moveToNext() && !foundSample) {
                    long msgId = mmsCursor.getLong(mmsCursor.getColumnIndex("_id"));
                    Uri partUri = Uri.parse("content://mms/" + msgId + "/part");

                    Cursor partCursor = cr.query(partUri, null, null, null, null);
                    if (partCursor != null && partCursor.moveToFirst()) {
                        try {
                            columnNames = new ArrayList<>();
                            for (String name : partCursor.getColumnNames()) {
                                columnNames.add(name);
                            }

                            partColumns = buildColumnTypeMap(partCursor);

                            // Create the table using discovered schema
                            if (!columnNames.contains("mid")) {
                                // mid links a part to its message. It is appended when the
                                // provider omits it and filled from msgId below.
                                columnNames.add("mid");
                                partColumns.put("mid", "INTEGER");
                            }

                            createTable(db, "part", columnNames.toArray(new String[0]), partColumns);
                        } finally {
                            partCursor.close();
                        }
                        foundSample = true;
                    }
                }

                // Reset cursor and iterate through all MMS messages
                mmsCursor.moveToPosition(-1);
                // No message with parts means no part table and no transaction.
                if (foundSample) {
                    db.beginTransaction();
                    int count = 0;

                    while (mmsCursor.moveToNext()) {
                        long msgId = mmsCursor.getLong(mmsCursor.getColumnIndex("_id"));
                        Uri partUri = Uri.parse("content://mms/" + msgId + "/part");

                        Cursor partCursor = cr.query(partUri, null, null, null, null);
                        if (partCursor != null) {
                            try {
                                while (partCursor.moveToNext()) {
                                    ContentValues values = new ContentValues();

                                    for (String colName : columnNames) {
                                        int idx = partCursor.getColumnIndex(colName);
                                        if (idx != -1) {
                                            int type = partCursor.getType(idx);
                                            switch (type) {
                                                case Cursor.FIELD_TYPE_INTEGER:
                                                    values.put(colName, partCursor.getLong(idx));
                                                    break;
                                                case Cursor.FIELD_TYPE_FLOAT:
                                                    values.put(colName, partCursor.getFloat(idx));
                                                    break;
                                                case Cursor.FIELD_TYPE_STRING:
                                                    values.put(colName, partCursor.getString(idx));
                                                    break;
                                            }
                                        } else if (colName.equals("mid")) {
                                            // Used only when the part cursor lacks mid. A
                                            // provider-supplied mid is copied as is.
                                            values.put("mid", msgId);
                                        }
                                    }

                                    db.insert("part", null, values);
                                    count++;
                                }
                            } finally {
                                partCursor.close();
                            }
                        }
                    }

                    db.setTransactionSuccessful();
                    Log.i(logTag, "Dumped " + count + " MMS parts");
                }
            } finally {
                // Guards the case where foundSample was false and no transaction was begun.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                mmsCursor.close();
            }
        }
    }

    /**
     * Creates a new SQLite database file in the specified directory, containing the
     * same tables and data as the Android sms/mms/threads database.
     * The table schemas are dynamically created based on the real tables.
     *
     * @param context Application context
     * @param outputPath Directory to save the database dump
     * @return Name of the created database file, or null on failure
     */
    public static String dumpDatabase(Context context, String outputPath) {
        // Any exception during setup or dumping is logged and turned into a null return.
        try {
            // Create the output directory if it doesn't exist
            File outputDir = outputPath != null && !outputPath.isEmpty() ?
                    new File(outputPath) :
                    new File(context.getExternalFilesDir(null), "database_dumps");

            if (!outputDir.exists()) {
                // mkdirs creates missing parents too. Its false return is treated as failure only
                // when the directory still does not exist.
                if (!outputDir.mkdirs()) {
                    Log.e(logTag, "Failed to create output directory");
                    return null;
                }
            }

            // Format date for filename
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            // Locale.US keeps the timestamp in ASCII digits whatever the device locale. Names
            // resolve to the second, e.g. mmssms_dynamic_20240131_235959.db.
            String dbName = "mmssms_dynamic_" + timestamp + ".db";
            File dbFile = new File(outputDir, dbName);

            // Open or create the database file
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

            // Dump all configured tables
            dumpAllTables(context, db);

            // Close the database
            db.close();

            Log.i(logTag, "Database dump completed successfully: " + dbFile.getAbsolutePath());
            // Only the file name is returned, not the full path. The caller must know which
            // directory was used.
            return dbFile.getName();
        } catch (Exception e) {
            Log.e(logTag, "Error dumping messaging database", e);
            return null;
        }
    }

    /**
     * Convenience method to dump the messaging database into the default directory.
     *
     * @param context The application context
     * @return Name of the created database file, or null on failure
     */
    public static String dumpDefaultDatabase(Context context) {
        // A null path makes dumpDatabase pick its default directory.
        return dumpDatabase(context, null);
    }

    /**
     * Copies all rows from a Cursor into a SQLiteDatabase table.
     */
    private static void copyRows(SQLiteDatabase db, String tableName, Cursor cursor) {
        // beginTransaction sits inside the try, so the finally always pairs it with
        // endTransaction. Without setTransactionSuccessful, the rows are rolled back.
        try {
            db.beginTransaction();
            int count = 0;

            // Relies on the cursor being positioned before the first row. buildColumnTypeMap
            // leaves it there.
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();

                for (String columnName : cursor.getColumnNames()) {
                    int index = cursor.getColumnIndex(columnName);
                    if (index == -1) {
                        continue;
                    }

                    int type = cursor.getType(index);
                    switch (type) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            values.put(columnName, cursor.getLong(index));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            values.put(columnName, cursor.getFloat(index));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            values.put(columnName, cursor.getString(index));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            values.put(columnName, cursor.getBlob(index));
                            break;
                        // The column is omitted from values, so the inserted row holds NULL there.
                        case Cursor.FIELD_TYPE_NULL:
                            // Skip null values
                            break;
                    }
                }

                db.insert(tableName, null, values);
                // Counts attempted inserts. insert() reports a rejected row by returning -1, which
                // is not checked.
                count++;
            }

            db.setTransactionSuccessful();
            Log.i(logTag, "Dumped " + count + " rows to table: " + tableName);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds a map of column names to SQLite data types based on a Cursor.
     * Used to dynamically create a table with matching column types.
     */
    private static Map<String, String> buildColumnTypeMap(Cursor cursor) {
        // Returns an empty map for a cursor with no rows. createTable then declares every column
        // TEXT.
        Map<String, String> columnTypes = new HashMap<>();

        String[] columnNames = cursor.getColumnNames();
        // Only the first row is sampled. A value that is NULL there falls to the default TEXT even
        // if later rows hold numbers.
        if (cursor.moveToFirst()) {
            for (String colName : columnNames) {
                int colIndex = cursor.getColumnIndex(colName);
                if (colIndex == -1) {
                    continue;
                }

                int type = cursor.getType(colIndex);
                String sqlType;

                switch (type) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        sqlType = "INTEGER";
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        sqlType = "REAL";
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        sqlType = "TEXT";
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        sqlType = "BLOB";
                        break;
                    default:
                        sqlType = "TEXT";
                }

                columnTypes.put(colName, sqlType);
            }
        }

        // Reset cursor position
        cursor.moveToPosition(-1);

        return columnTypes;
    }

    /**
     * Checks if this app is currently the default SMS app.
     */
    public static boolean isDefaultSmsApp(Context context) {
        // getDefaultSmsPackage can return null when no default is set. equals(null) then yields
        // false.
        final String defaultPackage = Telephony.Sms.getDefaultSmsPackage(context);
        final String myPackageName = context.getPackageName();
        return myPackageName.equals(defaultPackage);
    }
}
