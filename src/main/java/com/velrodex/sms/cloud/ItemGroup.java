/*
 * Named list of ContactEntry items with a separately stored count and latest id; count is not
 * derived from items. latestId starts at -1 and items at null until set, and toString returns the
 * name, which may be null.
 */
package com.velrodex.sms.cloud;

import java.util.ArrayList;

public class ItemGroup{
    private long latestId = -1;
    private ArrayList<ContactEntry> items;
    private String name;
    private int count = 0;
    public long getLatestId() {
        return latestId;
    }
    public ArrayList<ContactEntry> getItems() {
        return items;
    }
    public int getCount() {
        return count;
    }
    public String getName() {
        return name;
    }
    public void setLatestId(long latestId) {
        this.latestId = latestId;
    }
    public void setItems(ArrayList<ContactEntry> items) {
        this.items = items;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setName(String name) {
        this.name = name;
    }
    @Override
    public String toString() {
        return name;
    }
}
