/*
 * Mutable holder for one download entry's status, size, name, list position, title, count and file
 * path, with a getter and setter for each field and no validation or derived values.
 */
package com.velrodex.sms.search2;

public class DownloadInfo {
    /**
     * Fields keep Java defaults, zero for numbers and null for strings, until their setters are
     * called.
     */
    private int status;
    private long size;
    private String name;
    private int position;
    private String title;
    private int count;
    private String path;

    public int getStatus() {
        return status;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
