package com.velrodex.sms.listitem;

/**
 * A GroupListView row of text: a title, an optional subtitle (null: none), an optional icon
 * resource and title colour (-1: none).
 */
public class ListTextItem extends ListEntry {

    private final int iconRes;
    private final String title;
    private final String subtitle;
    private final int textColor;

    public ListTextItem(String title) {
        this(-1, title, null, -1);
    }

    public ListTextItem(String title, String subtitle) {
        this(-1, title, subtitle, -1);
    }

    public ListTextItem(String title, String subtitle, int iconRes) {
        this(iconRes, title, subtitle, -1);
    }

    public ListTextItem(int iconRes, String title, String subtitle) {
        this(iconRes, title, subtitle, -1);
    }

    public ListTextItem(int iconRes, String title, String subtitle, int textColor) {
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.textColor = textColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTextColor() {
        return textColor;
    }
}
