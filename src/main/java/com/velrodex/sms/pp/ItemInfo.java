/*
 * Holds a mutable title, summary and count for one item; the constructor sets all three and the
 * setters can change them later.
 */
package com.velrodex.sms.pp;

public class ItemInfo {

    private String summary;
    private String title;
    private int count;


    /**
     * The parameters come as title, summary, count, which is not the field order, so swapping the
     * two string arguments still compiles.
     */
    public ItemInfo(String title, String summary,int count) {
        this.title = title;
        this.summary = summary;
        this.count = count;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
