/*
 * One entry in a MenuModel: an id, an order, a group id, a title, optional icons, a subtitle and
 * flags, plus how it reacts when chosen. An item can carry an intent to launch and an ItemCallback
 * that may handle it. It also holds the MenuContextInfo of the menu it was picked from, which
 * ContextMenuHelper sets just before acting on it.
 */
package com.velrodex.sms.store.popup;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class MenuItem2 {
    private int itemId;
    private Intent intent;
    private Drawable icon = null;
    private Drawable rightIcon = null;
    private CharSequence title;
    /**
     * Only stored; MenuModel keeps items in the order they were added and does not sort by this
     * value.
     */
    private int order;
    private int groupId;
    private String subtitle;
    /**
     * Null until the item is picked from a ContextMenuHelper dialog.
     */
    private MenuContextInfo info;
    private ItemCallback callback = null;
    private int flags = 0;

    public MenuItem2(int itemId, int order, int groupId, CharSequence title) {
        this.itemId = itemId;
        this.order = order;
        this.groupId = groupId;
        this.title = title;
    }


    public MenuItem2(int itemId, int order, int groupId, CharSequence title, Drawable icon) {
        this.itemId = itemId;
        this.order = order;
        this.groupId = groupId;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Returns false when no callback is set, which lets ContextMenuHelper pass the item on to
     * ContextMenuCallback.onSelected; a callback that returns true stops that.
     */
    public boolean invoke() {
        if (callback != null)
            return callback.onInvoke(this);
        return false;
    }

    public int getItemId() {
        return itemId;
    }

    public Intent getIntent() {
        return intent;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getOrder() {
        return order;
    }

    public MenuContextInfo getInfo() {
        return info;
    }

    public int getGroupId() {
        return groupId;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public int getFlags() {
        return flags;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setInfo(MenuContextInfo info) {
        this.info = info;
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setRightIcon(Drawable rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * Per-item handler; returning true marks the item as handled.
     */
    public interface ItemCallback {
        boolean onInvoke(MenuItem2 item);
    }
}
