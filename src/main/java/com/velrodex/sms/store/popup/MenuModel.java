/*
 * Ordered list of MenuItem2 entries with a menu title and icon, filled through the add methods and
 * read by index by the menu adapters. Every add method appends the new item and returns it, so the
 * caller can set further fields such as an intent or callback.
 */
package com.velrodex.sms.store.popup;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class MenuModel {

    private CharSequence title;
    private Drawable icon;
    /**
     * Items stay in insertion order; nothing here sorts them by their order value or rejects
     * duplicate ids.
     */
    private List<MenuItem2> items=new ArrayList<MenuItem2>(5);
    public MenuModel(){}

    public MenuItem2 addItem(int itemId, int order, int groupId, CharSequence title){
        MenuItem2 item=new MenuItem2(itemId,order,groupId,title);
        items.add(item);
        return item;
    }
    public MenuItem2 addItemWithIcon(int itemId, int order, int groupId, CharSequence title, Drawable icon){
        MenuItem2 item=new MenuItem2(itemId,order,groupId,title,icon);
        items.add(item);
        return item;
    }
    public MenuItem2 addItemFull(int itemId, int order, int groupId, CharSequence title, Drawable icon,Drawable rightIcon,int flags){
        MenuItem2 item=new MenuItem2(itemId,order,groupId,title,icon);
        item.setRightIcon(rightIcon);
        item.setFlags(flags);
        items.add(item);
        return item;
    }
    public MenuItem2 addItemWithSubtitle(int itemId, int order, int groupId, CharSequence title,String subtitle){
        MenuItem2 item=new MenuItem2(itemId,order,groupId,title);
        item.setSubtitle(subtitle);
        items.add(item);
        return item;
    }
    /**
     * Shortcut for an item in group 0.
     */
    public MenuItem2 addSimpleItem(int itemId, int order, String title){
        return addItem(itemId,order,0,title);
    }

    public int getItemCount() {
        return items.size();
    }

    public Drawable getIcon() {
        return icon;
    }



    public CharSequence getTitle() {
        return title;
    }
    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getItemCount()-1.
     */
    public MenuItem2 getItem(int index){
        return items.get(index);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
