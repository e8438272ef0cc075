/*
 * Node of a two-level menu tree: each MenuGroup has an icon, a title, a style value and an
 * optional list of child MenuGroup nodes. GroupedMenuAdapter reads top-level nodes as groups and
 * their children as rows, and never reads style.
 */
package com.velrodex.sms.store.popup;

import android.graphics.drawable.Drawable;

import java.util.List;

public class MenuGroup {
    private Drawable icon;
    private CharSequence title;
    private int style;
    /**
     * Left null by the constructors without a children argument; readers must handle null, as
     * GroupedMenuAdapter does when counting children.
     */
    private List<MenuGroup> children;

    public MenuGroup(){}
    public MenuGroup(Drawable icon, CharSequence title){
        this.icon=icon;
        this.title=title;
    }
    public MenuGroup(Drawable icon, CharSequence title, int style){
        this.icon=icon;
        this.title=title;
        this.style=style;
    }
    public MenuGroup(Drawable icon, CharSequence title, List<MenuGroup> children){
        this.icon=icon;
        this.title=title;
        this.children=children;
    }
    public MenuGroup(Drawable icon, CharSequence title, int style, List<MenuGroup> children){
        this.icon=icon;
        this.title=title;
        this.style=style;
        this.children=children;
    }

    public List<MenuGroup> getChildren() {
        return children;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }

    public void setChildren(List<MenuGroup> children) {
        this.children = children;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
