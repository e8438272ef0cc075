package com.velrodex.sms.listitem;

/**
 * One row of a widget3.GroupListView table. A row is clickable unless setClickable(false) is called.
 */
public abstract class ListEntry {

    private boolean clickable = true;

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
