/*
 * Mutable holder for one bar item's settings: its view, listener, size, menu id, enabled and
 * visible state, icon and title. Getters and setters store and return values without validation.
 */
package com.velrodex.sms.base;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewSetting {
    private View view;
    private BarItem listener;
    private int height;
    private int width;
    /**
     * menuId and the fields after it are package-private, so code in this package can set them
     * without the setters.
     */
    int menuId;

    /**
     * enabled and visible both start false, so an item is disabled and hidden until they are set.
     */
    boolean enabled = false;
    Drawable icon;
    String title;
    boolean visible;

    public View getView() {
        return view;
    }

    public BarItem getListener(BarItem type) {
        return listener;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getMenuId() {
        return menuId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setListener(BarItem listener) {
        this.listener = listener;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
