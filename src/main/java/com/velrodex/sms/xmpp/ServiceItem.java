package com.velrodex.sms.xmpp;

/**
 * One cell of the services page (backup.ServiceFragment): the service id its click opens, its
 * icon (a skin drawable-name string resource, read through getDrawableRes) and title string, and
 * its index in the full, unfiltered list.
 */
public class ServiceItem {
    private final int id;
    private final int iconRes;
    private final int titleRes;
    private int position;

    public ServiceItem(int id, int iconRes, int titleRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
