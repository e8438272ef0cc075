/*
 * Plain mutable record of one cached attachment: title, source id, path, type and a selected flag,
 * with setters that store values without checks.
 */
package com.velrodex.sms.vo;

public class CacheEntry {

    private String title;
    private int sourceId;
    private String path;
    private int type;
    /**
     * Defaults to false; AttachmentCache sets it from label presence and on path replacement.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public void setSourceId(int id) {
        sourceId = id;
    }

    public void setPath(String newPath) {
        path = newPath;
    }

    public void setType(int newType) {
        type = newType;
    }

}
