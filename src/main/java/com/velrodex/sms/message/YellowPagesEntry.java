/*
 * Data holder for one row of a yellow_pages table, together with the file path, table name and
 * version key that go with it. DB_PATH is computed once, when the class loads, from
 * StoragePaths.getFilesDirPath(). The fields have plain getters and setters with no checks.
 */
package com.velrodex.sms.message;

import com.velrodex.sms.common2.StoragePaths;

public class YellowPagesEntry {

    public static final String DB_PATH = StoragePaths.getFilesDirPath() + "/yp.db";

    public static final String TABLE_NAME = "yellow_pages";

    public static final String VERSION_KEY = "version";

    private int id;

    private String category;

    private String name;

    private String address;

    /**
     * The setter keeps the caller's array and the getter returns that same array, so an edit
     * through either reference shows in the entry.
     */
    private byte[] icon;

    private long updateTime;

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getIcon() {
        return icon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
