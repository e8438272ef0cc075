/*
 * Copies the rows of a source cursor into memory, optionally keeps only the rows that match a
 * filter string, and serves them sorted through the Cursor interface. The constructor calls
 * loadRows once. loadRows turns each kept row into a Bundle of string values and adds it to
 * sortedRows, and the source cursor is read only at that point. Each typed getter takes the Bundle
 * at AbstractCursor's current position mPos and looks up the name at that index of columnNames, so
 * column indices match those of the source cursor.
 */
package com.velrodex.sms.list;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.PinyinUtils;
import com.velrodex.sms.privacy.ContactInfoCache;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeSet;

public class FilterCursor extends AbstractCursor implements Cursor {

    private static final int TYPE_SMS = 1;
    private static final int TYPE_MMS = 2;
    private static final String SORT_KEY_COLUMN = hcautz.getInstance().convertString("58F21D2EEA6A92FD5B66F4B7C2E497B9");;
    private static final String FALLBACK_SORT_COLUMN = hcautz.getInstance().convertString("0D0111B6B19E29F434114CB9857DDA70");;


    Hashtable<String, String> valueCache = new Hashtable<String, String>();
    /**
     * Rows are ordered by their SORT_KEY_COLUMN string, with a missing key first. Rows whose keys
     * compare equal keep the order in which they were loaded.
     */
    TreeSet<Bundle> sortedRows = new TreeSet<>(new Comparator<Bundle>(){

        @Override
        public int compare(Bundle bundle, Bundle t1) {
            String a = bundle.getString(getSortKeyColumn());
            String b = t1.getString(getSortKeyColumn());
            // Null sorts below any string: null against "A" gives -1, "A" against null gives 1,
            // and two nulls give 0, which passes the tie to row_seq.
            int c = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
            return c != 0 ? c : Integer.compare(bundle.getInt("row_seq"), t1.getInt("row_seq"));
        }

    });
    ;

    String[] columnNames = null;


    private Cursor sourceCursor = null;
    private Context context = null;
    private ContactInfoCache settings = ContactInfoCache.getInstance();


    public FilterCursor(Cursor sourceCursor, String filter, Context context) {
        this.sourceCursor = sourceCursor;
        this.context = context;
        loadRows(sourceCursor, filter);

    }

    static String getSortKeyColumn() {
        return SORT_KEY_COLUMN;
    }

    private void loadRows(Cursor sourceCursor, String filter) {

        // Start time for the elapsed-time log at the end of loading.
        long ss = System.currentTimeMillis();


        // On an empty source cursor nothing is loaded: columnNames stays null, so getColumnNames
        // returns null and getCount returns 0.
        if (sourceCursor.moveToFirst()) {
            // Captured once from the source. Every getter maps its column index through this
            // array, so only source columns can be read; the extra keys sort_string and row_seq
            // cannot.
            columnNames = sourceCursor.getColumnNames();

            do {
                Bundle map = new Bundle();
                String stringKey = null;

                boolean addRecord = true;
                // A null or empty filter keeps every row and sets no SORT_KEY_COLUMN value here.
                // Such rows sort by that key only if the source has a column of that name;
                // otherwise every key is null and rows stay in load order.
                if (filter == null || filter.length() == 0) {

                } else {
                    // With a filter, the values of columns 1 and 2 are dereferenced, so both must
                    // be non-null.
                    String filedData = sourceCursor.getString(1);
                    String stringKeyTemp = PinyinUtils.toSearchKey(sourceCursor.getString(1)).toUpperCase();
                    String searchKey = PinyinUtils.toPinyinInitials(sourceCursor.getString(1)).toUpperCase();
                    // This is stored before the column copy below, so a source column with the
                    // same name overwrites it.
                    map.putString(SORT_KEY_COLUMN, stringKeyTemp);
                    String simplePhone = sourceCursor.getString(2);

                    // The filter is upper-cased and searched for in four places, and the row is
                    // dropped only when all four miss. For filter "ab", the row stays if the text
                    // of column 1, its initials, its search key or the column 2 value contains
                    // "AB".
                    if (filedData.indexOf(filter.toUpperCase()) < 0 && searchKey.indexOf(filter.toUpperCase()) < 0 && stringKeyTemp.indexOf(filter.toUpperCase()) < 0 &&
                            simplePhone.indexOf(filter.toUpperCase()) < 0) {
                        addRecord = false;

                    }

                    // Reused below as the row's sort_string.
                    stringKey = stringKeyTemp;

                }

                if (addRecord) {

                    // Copies every column as a string, whatever its stored type.
                    for (int i = 0; i < columnNames.length; i++) {
                        map.putString(sourceCursor.getColumnName(i), sourceCursor.getString(i));
                    }
                    // With a filter, sort_string is the search key of column 1. Without one, it is
                    // the search key of FALLBACK_SORT_COLUMN with _id appended, and the whole
                    // string is upper-cased.
                    if (stringKey != null) {
                        map.putString("sort_string", stringKey);

                    } else {
                        map.putString("sort_string", (PinyinUtils.toSearchKey(map.getString(FALLBACK_SORT_COLUMN)) + map
                                .getString("_id")).toUpperCase());
                    }

                    // row_seq is the set size before the add, so it counts 0, 1, 2 in load order.
                    // No two rows share a value, so the comparator never returns 0 for distinct
                    // rows and every add succeeds.
                    map.putInt("row_seq", sortedRows.size());
                    sortedRows.add(map);

                }

            }
            while (sourceCursor.moveToNext());
        }
        long dd = System.currentTimeMillis();

        // Logs the loading time in milliseconds.
        AppLog.logMessage("", "end TimeMills=" + String.valueOf(dd - ss));
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Reports _id at index 0 without consulting columnNames, which agrees only when _id is the
        // first source column. Other names go through AbstractCursor's search of getColumnNames.
        if ("_id".equalsIgnoreCase(columnName)) {
            return 0;
        }
        return super.getColumnIndex(columnName);
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }


    @Override
    public int getCount() {
        return sortedRows.size();
    }

    @Override
    public double getDouble(int column) {
        // toArray copies the set in sorted order on every call, so index mPos is the current row
        // in that order. A null value reads as 0, and a non-numeric string throws
        // NumberFormatException from valueOf.
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(columnNames[column]);
        if (value != null) {

            return Double.valueOf(value);

        } else {
            return 0;
        }
    }

    @Override
    public float getFloat(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(columnNames[column]);
        if (value != null) {

            return Float.valueOf(value);

        } else {
            return 0;
        }
    }

    @Override
    public int getInt(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(columnNames[column]);
        if (value != null) {

            return Integer.valueOf(value);

        } else {
            return 0;
        }
    }

    @Override
    public long getLong(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(columnNames[column]);
        if (value != null) {

            return Long.valueOf(value);

        } else {
            return 0;
        }
    }

    @Override
    public short getShort(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(columnNames[column]);
        if (value != null) {

            return Short.valueOf(value);

        } else {
            return 0;
        }
    }

    @Override
    public String getString(int column) {
        // Returns the stored string, or null when the row has no value for that column.
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];

        return bundle.getString(columnNames[column]);
    }

    @Override
    public boolean isNull(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        return bundle.getString(columnNames[column]) == null;
    }
}
