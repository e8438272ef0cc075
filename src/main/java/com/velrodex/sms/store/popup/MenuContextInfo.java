/*
 * Holds what a menu was opened on: an item id, a position, the touched view and an optional tag.
 * ContextMenuHelper attaches the same instance to whichever item is chosen. It uses position -1
 * when the menu was opened with a tag instead of a position.
 */
package com.velrodex.sms.store.popup;

import android.view.ContextMenu;
import android.view.View;

public class MenuContextInfo  implements ContextMenu.ContextMenuInfo
{
    private Object tag;
    private long itemId;
    private int position;
    private View view;

    public MenuContextInfo(long id, int pos, View view){
        this.itemId=id;
        this.position=pos;
        this.view=view;
    }

    public Object getTag() {
        return tag;
    }

    public long getId() {
        return itemId;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
    public void setId(long id) {
        this.itemId = id;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setView(View view) {
        this.view = view;
    }
}
