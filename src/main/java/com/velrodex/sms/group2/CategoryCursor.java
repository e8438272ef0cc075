/*
 * Serves a one-row, one-column Cursor over an in-memory set of Bundles, so that a category type
 * number can be passed to code that reads Cursors. The constructor stores the type and adds one
 * Bundle that holds it under CATEGORY_TYPE_KEY. Each typed getter then reads the Bundle at the
 * current AbstractCursor position, using the column's name as the Bundle key.
 */
package com.velrodex.sms.group2;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;

import java.util.Comparator;
import java.util.TreeSet;

public class CategoryCursor extends AbstractCursor  implements Cursor {


    private Context context = null;
    public static final String CATEGORY_TYPE_KEY="category_type";
    /**
     * The comparator reports every pair as equal, so the set keeps only the first Bundle added and
     * ignores any later add; getCount therefore stays at one.
     */
    TreeSet<Bundle> bundles = new TreeSet<>(new Comparator<Bundle>() {
        @Override
        public int compare(Bundle o1, Bundle o2) {
            return 0;
        }
    });
    // define the columns for each item
    private String[] columnNames = {CATEGORY_TYPE_KEY};
    private final int categoryType;

    public static final int TYPE_ONE=1;
    public static final int TYPE_TWO=2;

    public CategoryCursor(Context context,int type){
        this.context = context;
        this.categoryType=type;
        addCategoryBundle();
    }

    public void addCategoryBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORY_TYPE_KEY, this.categoryType);
        bundles.add(bundle);

    }


    @Override
    public byte[] getBlob(int columnIndex) {

        // mPos is the AbstractCursor row position, and with one row only position 0 is valid.
        // Bundle getters return null or zero when the key is missing or holds a value of another
        // type.
        return ((Bundle)bundles.toArray()[mPos]).getByteArray(columnNames[columnIndex]);
    }


    @Override
    public int getColumnIndex(String columnName) {
        // "_id" maps to index 0, which is the same column as CATEGORY_TYPE_KEY, so a reader asking
        // for an id gets the category type. Other names go to the default lookup over
        // getColumnNames.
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
        return bundles.size();
    }

    @Override
    public double getDouble(int columnIndex) {
        return ((Bundle)bundles.toArray()[mPos]).getDouble(columnNames[columnIndex]);
    }

    @Override
    public float getFloat(int columnIndex) {
        return ((Bundle)bundles.toArray()[mPos]).getFloat(columnNames[columnIndex]);
    }

    @Override
    public int getInt(int columnIndex) {
        return ((Bundle)bundles.toArray()[mPos]).getInt(columnNames[columnIndex]);
    }

    @Override
    public long getLong(int columnIndex) {
        return ((Bundle)bundles.toArray()[mPos]).getLong(columnNames[columnIndex]);
    }

    @Override
    public short getShort(int columnIndex) {
        return ((Bundle)bundles.toArray()[mPos]).getShort(columnNames[columnIndex]);
    }

    @Override
    public String getString(int columnIndex) {
        return ((Bundle)bundles.toArray()[mPos]).getString(columnNames[columnIndex]);
    }

    @Override
    public boolean isNull(int columnIndex) {
        return ((Bundle)bundles.toArray()[mPos]).getString(columnNames[columnIndex]) == null;
    }
}
