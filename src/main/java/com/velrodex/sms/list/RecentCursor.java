/*
 * Builds an in-memory list of recent recipients from two provider queries and serves it through
 * the fixed RECENT_COLUMNS layout. loadRows, run by the constructor, first adds rows from
 * queryRecentSmsNumbers and then rows from queryRecentContacts, each as a Bundle, and rows keeps
 * them in that insertion order. The getters take the Bundle at AbstractCursor's position mPos and
 * map the column index through RECENT_COLUMNS. getRecentNumbers is a separate static helper that
 * returns the first column of phone book rows from the last seven days.
 */
package com.velrodex.sms.list;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.privacy.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class RecentCursor extends AbstractCursor implements Cursor {

    private static final int MAX_LOOKBACK_DAYS = 7;
    /**
     * Stored as strings in category_type to record where a row came from: 1 for the first loop in
     * loadRows, 2 for the contact loop.
     */
    public  static final int CATEGORY_RECENT_NUMBER = 1;
    public  static final int CATEGORY_CONTACT = 2;
    public  static final String CONTACT_ID_COLUMN ="contact_id";
    public  static final String CATEGORY_TYPE_COLUMN ="category_type";
    static final String NUMBER_COLUMN = "number";
    static final String DATE_COLUMN = "date";
    public  static final String SOURCE_COLUMN= MessageDatabaseHelper2.PhoneColumns.PART_NAME;;
    /**
     * Position here is the column index every getter accepts, so reordering this array changes
     * what each index 0 to 8 returns.
     */
    public static final String[] RECENT_COLUMNS = {

            "_id", "date", "name", "number",CATEGORY_TYPE_COLUMN,"avatar","phone_book",
            CONTACT_ID_COLUMN,SOURCE_COLUMN
    };
    private static final String[] SMS_COLUMNS = new String[]{
            /* index 0 */BaseColumns._ID,
            /* index 1 */NUMBER_COLUMN, DATE_COLUMN};

    private static final String[] CONTACT_PROJECTION = {
              MessageDatabaseHelper2.ParticipantColumns.ROW_ID,//0   //name
              MessageDatabaseHelper2.ConversationColumns.CONVERSATION_TYPE,//1   //number
              MessageDatabaseHelper2.ParticipantColumns.READ_COLUMN,//2   //phone book
              MessageDatabaseHelper2.ParticipantColumns.COUNT_COLUMN,//3   //avatar
              MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PINNED,//4 //date
              MessageDatabaseHelper2.ParticipantColumns.UNREAD_COLUMN,//5    //contact_id
              MessageDatabaseHelper2.PhoneColumns.PART_CONTENT_TYPE//6

    };
    private Context context = null;

    /**
     * LinkedHashSet keeps insertion order, which is the order in which loadRows added the rows.
     */
    LinkedHashSet<Bundle> rows = new LinkedHashSet<Bundle>();


    public RecentCursor(Context context) {
        this.context = context;
        loadRows();

    }

    public static List<String> getRecentNumbers(Context context) {
        // Collects the first column of the phone book entries from the last seven days.
        List<String> numbers = new ArrayList<String>();
        // julianday gives days as a fraction, with date in milliseconds divided by 1000 for
        // unixepoch. A row whose date is 3.5 days back gives 3.5 and is kept; a row 8 days back is
        // not. Results come sorted by READ_COLUMN ascending.
        Cursor c = context.getContentResolver().query(MessageProvider.PARTICIPANT_PHONEBOOKS_URI, null,
                  "(julianday('now') - julianday(datetime(date/1000, 'unixepoch'))<7)"
                , null,  MessageDatabaseHelper2.ParticipantColumns.READ_COLUMN+ " Asc");
        // A null or empty result returns an empty list, and the cursor is closed before returning.
        if (c!=null&&c.moveToFirst()){
            do {

                numbers.add(c.getString(0));

            } while (c.moveToNext());

        }
        if ( c != null) {
            c.close();
        }
        return numbers;
    }

    public static Cursor queryRecentSmsNumbers(Context context) {
        return null;
    }
    /**
     * Uses the same seven-day window with the newest rows first. "limit 20" is appended to the
     * sort clause, so SQLite returns at most 20 rows. loadRows closes the returned cursor.
     */
    public static Cursor  queryRecentContacts(Context context) {
        Uri uri = MessageProvider.PHONES_RECENT_URI;

        return  context.getContentResolver().query(uri, CONTACT_PROJECTION,
                "(julianday('now') - julianday(datetime(date/1000, 'unixepoch'))<7)", null,
                "date desc limit 20");
    }
    /**
     * Appends to rows without clearing them first. Both cursors are closed in finally whatever
     * happens.
     */
    public void loadRows() {

        Cursor smsCursor = null;
        Cursor contactCursor = null;
        try {

                smsCursor = queryRecentSmsNumbers(context);
                contactCursor = queryRecentContacts(context);
                // Running count that also supplies each row's _id.
                int hasAdded=0;
                if (smsCursor!=null&&smsCursor.moveToFirst()){
                    do {
                        // Column 1 holds the number and column 2 the date, matching SMS_COLUMNS.
                        // name and contact_id are set only when a participant exists for that
                        // number.
                        String smsNumber=smsCursor.getString(1);
                        ContactRecord pp=ParticipantDao.getParticipantByAddress(smsNumber);

                        Bundle map = new Bundle();
                        map.putString("_id", String.valueOf(hasAdded));
                        map.putString("date", smsCursor.getString(2));
                        map.putString("number", smsNumber);
                        map.putString("category_type", String.valueOf(CATEGORY_RECENT_NUMBER));
                        if (pp!=null){
                            map.putString("name", pp.getFull_name());
                            map.putString("contact_id", String.valueOf(pp.getContact_id()));
                        }
                        hasAdded++;

                        rows.add(map);

                    } while (smsCursor.moveToNext());
                }

                // Marks where the contact-row ids begin, for the limit check below.
                int start = hasAdded;
                if (contactCursor!=null&&contactCursor.moveToFirst()){
                    do {
                        String smsNumber = contactCursor.getString(1);

                        // Rows without a number are skipped and take no _id.
                        if (!StringUtils.isEmpty(smsNumber)) {

                            Bundle map = new Bundle();

                            // Pre-increment: after 3 rows from the first loop, contact ids run 4,
                            // 5 and on, so id 3 is never used.
                            map.putString("_id", String.valueOf(++hasAdded));
                            // The 21st kept contact row throws. The catch below ends loading and
                            // keeps the rows already added.
                            if (hasAdded - start > 20) {
                                throw (new Exception("excced limit"));
                            }
                            map.putString("date", contactCursor.getLong(4) + "");
                            map.putString("name", contactCursor.getString(0));
                            map.putString("number", smsNumber);
                            map.putString(CATEGORY_TYPE_COLUMN, String.valueOf(CATEGORY_CONTACT));
                            map.putByteArray("avatar", contactCursor.getBlob(3));
                            map.putString("phone_book", contactCursor.getString(2));
                            // The contact id is found by column name rather than by position.
                            map.putString(CONTACT_ID_COLUMN, contactCursor.getString(contactCursor.getColumnIndex(MessageDatabaseHelper2.ParticipantColumns.UNREAD_COLUMN)));
                            rows.add(map);
                        }


                    }

                    while (contactCursor.moveToNext());

                }

        } catch (Exception ex) {
            // Any failure stops loading, and the cursor then holds whatever rows were added before
            // it.
            ex.printStackTrace();
        } finally {
            if (smsCursor != null) {
                smsCursor.close();
            }
            if (contactCursor != null) {
                contactCursor.close();
            }
        }

    }

    @Override
    public byte[] getBlob(int column) {
        // Only avatar is stored as a byte array; Bundle.getByteArray returns null for the
        // string-valued columns.
        Bundle bundle = rows.toArray(new Bundle[0])[mPos];
        return bundle.getByteArray(RECENT_COLUMNS[column]);

    }

    @Override
    public int getColumnIndex(String columnName) {
        // _id is RECENT_COLUMNS[0], so this agrees with the array.
        if ("_id".equalsIgnoreCase(columnName)) {
            return 0;
        }
        return super.getColumnIndex(columnName);
    }

    @Override
    public String[] getColumnNames() {
        return RECENT_COLUMNS;
    }


    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public double getDouble(int column) {
        // Copies rows to an array on each call and takes index mPos. A missing value reads as 0,
        // and a non-numeric string throws NumberFormatException.
        Bundle bundle = rows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(RECENT_COLUMNS[column]);
        if (value != null) {

            return Double.valueOf(value);

        } else {
            return 0;
        }
    }

    @Override
    public float getFloat(int column) {
        Bundle bundle = rows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(RECENT_COLUMNS[column]);
        if (value != null) {

            return Float.valueOf(value);

        } else {
            return 0;
        }
    }

    @Override
    public int getInt(int column) {
        Bundle bundle = rows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(RECENT_COLUMNS[column]);
        if (value != null) {

            return Integer.valueOf(value);

        } else {
            return 0;
        }
    }

    @Override
    public long getLong(int column) {
        Bundle bundle = rows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(RECENT_COLUMNS[column]);
        if (value != null) {

            return Long.valueOf(value);

        } else {
            return 0;
        }
    }

    @Override
    public short getShort(int column) {
        Bundle bundle = rows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(RECENT_COLUMNS[column]);
        if (value != null) {

            return Short.valueOf(value);

        } else {
            return 0;
        }
    }

    @Override
    public String getString(int column) {
        Bundle bundle = rows.toArray(new Bundle[0])[mPos];

        return bundle.getString(RECENT_COLUMNS[column]);
    }

    @Override
    public boolean isNull(int column) {
        Bundle bundle = rows.toArray(new Bundle[0])[mPos];
        return bundle.getString(RECENT_COLUMNS[column]) == null;
    }
}
