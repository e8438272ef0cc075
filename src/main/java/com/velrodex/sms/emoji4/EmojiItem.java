/*
 * Mutable holder for one entry in the emoji grid: a code point, a title, an optional drawable and
 * resource id, visibility and selection flags, and a child list. A new instance has code point 0,
 * a null title, null children and icon, and both flags false, which is exactly how
 * EmojiPageBuilder's blank placeholders look.
 */
package com.velrodex.sms.emoji4;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class EmojiItem {

    private int resId;
    private String title;
    private int codePoint;
    /**
     * As filled by EmojiPageBuilder.buildChildren, index 0 is this item itself and any later
     * entries are hidden variant items.
     */
    private ArrayList<EmojiItem> children;
    private boolean visible;
    private boolean selected;
    private Drawable icon;

    public Drawable getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public int getCodePoint() {
        return this.codePoint;
    }

    public int getResId() {
        return this.resId;
    }

    public ArrayList<EmojiItem> getChildren() {
        return this.children;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCodePoint(int codePoint) {
        this.codePoint = codePoint;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setChildren(ArrayList<EmojiItem> children) {
        this.children = children;
    }
}
