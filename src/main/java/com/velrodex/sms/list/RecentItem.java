/*
 * Turns the current row of a cursor laid out like RecentCursor.RECENT_COLUMNS into a recipient
 * entry. Name, address, contact id and source go into the base entry's setters, while category and
 * timestamp are kept in this class.
 */
package com.velrodex.sms.list;

import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.sms.recipient.RecipientEntry;

public class RecentItem extends RecipientEntry {

    private long timestamp;
    private int categoryType;

    public RecentItem(Cursor rscor) {

        String [] columnNames = RecentCursor.RECENT_COLUMNS;
        // Columns are found by name: index 3 is number, 2 is name and 1 is date.
        String address = rscor.getString(rscor.getColumnIndex(columnNames[3]));
        String name = rscor.getString(rscor.getColumnIndex(columnNames[2]));
        int categoryType = rscor.getInt(rscor.getColumnIndex(RecentCursor.CATEGORY_TYPE_COLUMN));
        long timestamp = rscor.getLong(rscor.getColumnIndex(columnNames[1]));
        int contactId=rscor.getInt(rscor.getColumnIndex(RecentCursor.CONTACT_ID_COLUMN));
        int  source=rscor.getInt(rscor.getColumnIndex(RecentCursor.SOURCE_COLUMN));

        // An empty or null name falls back to the address.
        if (TextUtils.isEmpty(name))
            name=address;
        setDisplayName(name);
        setAddressType(source);
        setCategoryType(categoryType);
        setTimestamp(timestamp);
        setContactId(contactId);
        setAddress(address);
        // The address also serves as the destination.
        setDestination(address);

    }

    private void setTimestamp(long timestamp) {
        this.timestamp=timestamp;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType=categoryType;
    }
}
