/*
 * Merges an SMS cursor and an MMS cursor into one in-memory list of messages, ordered newest first
 * and exposed through six fixed columns. The constructor copies SMS rows and then MMS rows into
 * sortedRows as Bundles of strings. Each Bundle has a sort_string holding the message time in
 * milliseconds, which the comparator orders by. Getters read the Bundle at AbstractCursor's
 * position mPos and map the column index through columnNames, and requery empties the set and
 * fills it again from both sources.
 */
package com.velrodex.sms.list;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.compat2.MessageSender;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeSet;

public class MergedCursor extends AbstractCursor implements Cursor {

    /**
     * Selects which branch of fillRows reads the row.
     */
    public static int  TYPE_SMS = 1;
    public static int  TYPE_MMS = 2;
    Hashtable<String, String> valueCache = new Hashtable<String, String>();
    /**
     * Messages with the same sort_string are ordered by type and then by _id, so none of them is
     * dropped.
     */
    TreeSet<Bundle> sortedRows = new TreeSet<>(new Comparator<Bundle>(){

        @Override
        public int compare(Bundle bundle, Bundle t1) {
            // newest first; unparsable values compare as equal
            try{
                // A positive difference means the first message is newer, so it goes first. Sort
                // strings "2000" and "1000" give 1000, so the result is -1.
                long dd=Long.parseLong(bundle.getString("sort_string"))-Long.parseLong(t1.getString("sort_string"));
                if (dd>0){
                    return -1;
                }else if (dd<0){
                    return 1;
                }else{
                    // At equal times, the type strings put "mms" before "sms". After that, _id
                    // strings compare character by character, so "10" comes before "9".
                    // String.valueOf turns a missing value into "null".
                    int byType=String.valueOf(bundle.getString("type")).compareTo(String.valueOf(t1.getString("type")));
                    return byType!=0?byType:String.valueOf(bundle.getString("_id")).compareTo(String.valueOf(t1.getString("_id")));
                }
            }catch (Exception ex){

            }
            return 0;

        }

    });
    ;
    /**
     * The index of each name here is the column index the getters accept: 0 type, 1 _id, 2
     * thread_id, 3 body, 4 date, 5 address.
     */
    String[] columnNames = {"type",
            "_id", "thread_id", "body", "date", "address"};

    private Cursor  smsCursor;
    private Cursor  mmsCursor;
    private Context context;


    public MergedCursor(Cursor smsCursor,Cursor mmsCursor,Context context) {
        this.smsCursor = smsCursor;
        this.mmsCursor = mmsCursor;
        this.context = context;
        // SMS rows go in first and MMS rows second, but only the comparator decides the final
        // order.
        fillRows(smsCursor, TYPE_SMS);
        fillRows(this.mmsCursor, TYPE_MMS);

    }


    private void fillRows(Cursor recour,int type) {
        AppLog.logMessage("", "start fill");
        // A null or empty cursor adds no rows.
        if (recour!=null&&recour.moveToFirst()){
            do{
                Bundle bundle = new Bundle();
                if (type==TYPE_SMS){
                    bundle.putString("type","sms");
                    bundle.putString("thread_id",recour.getString(recour.getColumnIndex("thread_id")));
                    bundle.putString("_id",recour.getString(recour.getColumnIndex("_id")));
                    bundle.putString("body",recour.getString(recour.getColumnIndex("body")));
                    bundle.putString("date",recour.getString(recour.getColumnIndex("date")));
                    // SMS dates are already in milliseconds, so the sort key is the date string
                    // copied unchanged.
                    bundle.putString("sort_string",recour.getString(recour.getColumnIndex("date")));
                    bundle.putString("address",recour.getString(recour.getColumnIndex("address")));


                }else if (type==TYPE_MMS){
                    bundle.putString("type","mms");
                    bundle.putString("thread_id",recour.getString(recour.getColumnIndex("thread_id")));
                    bundle.putString("_id",recour.getString(recour.getColumnIndex("_id")));
                    // The MMS subject fills the body. It is decoded with the charset read from
                    // sub_cs, and a null subject gives an empty body.
                    String bodyCtx=recour.getString(recour.getColumnIndex("sub"));
                    int charset=recour.getInt(recour.getColumnIndex("sub_cs"));
                    if (bodyCtx!=null){
                        bodyCtx = MessageSender.createEncodedString(charset, bodyCtx).getString();
                        bundle.putString("body",bodyCtx);

                    }else{
                        bundle.putString("body","");
                    }

                    // The date column keeps the raw value while only sort_string is scaled: a date
                    // of 1234 reads as 1234 but sorts as 1234000. MMS rows get no address, so that
                    // column reads null, and numeric getters read 0 for it.
                    bundle.putString("date",recour.getString(recour.getColumnIndex("date")));
                    // MMS dates are in seconds; scale to milliseconds to sort alongside SMS
                    bundle.putString("sort_string",String.valueOf(recour. getLong(recour.getColumnIndex("date")) * 1000));
                }

                sortedRows.add(bundle);

            }while (recour.moveToNext());

        }



    }

    @Override
    public int getColumnIndex(String columnName) {

        // Looks names up in columnNames through AbstractCursor.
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
        // Copies the sorted set to an array on each call and takes index mPos. A null value reads
        // as 0, and a non-numeric string throws NumberFormatException.
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(columnNames[column]);
        if(value!=null){

            return Double.valueOf(value);

        }else{
            return 0;
        }
    }

    @Override
    public float getFloat(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(columnNames[column]);
        if(value!=null){

            return Float.valueOf(value);

        }else{
            return 0;
        }
    }

    @Override
    public int getInt(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(columnNames[column]);
        if(value!=null){

            return Integer.valueOf(value);

        }else{
            return 0;
        }
    }

    @Override
    public long getLong(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(columnNames[column]);
        if(value!=null){

            return Long.valueOf(value);

        }else{
            return 0;
        }
    }

    @Override
    public short getShort(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        String value = bundle.getString(columnNames[column]);
        if(value!=null){

            return Short.valueOf(value);

        }else{
            return 0;
        }
    }

    @Override
    public String getString(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];

        return bundle.getString(columnNames[column]);
    }

    @Override
    public boolean isNull(int column) {
        Bundle bundle = sortedRows.toArray(new Bundle[0])[mPos];
        // True when the row has no value for the column, as with address on MMS rows.
        return bundle.getString(columnNames[column])==null;
    }

    @Override
    public boolean requery() {
        sortedRows.clear();
        smsCursor.requery();
        fillRows(this.smsCursor, TYPE_SMS);
        mmsCursor.requery();
        fillRows(this.mmsCursor, TYPE_MMS);
        return super.requery();
    }
}
