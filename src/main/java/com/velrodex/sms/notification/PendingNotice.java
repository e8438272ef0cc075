/*
 * Mutable holder for an address and timestamp given at construction, plus a title and icon Uri
 * that start null. The title and icon can be filled together through setTitleAndIcon or one at a
 * time. Every field has a public setter, so none is fixed after construction.
 */
package com.velrodex.sms.notification;

import android.net.Uri;

public class PendingNotice {
    private String address;
    private String title;
    private Uri iconUri;
    private long timestamp;

    public PendingNotice(String address, long timestamp) {
        this.address = address;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return this.title;
    }

    public Uri getIconUri() {
        return this.iconUri;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getAddress() {
        return this.address;
    }

    public void setTitleAndIcon(String title, Uri iconUri) {
        this.title = title;
        this.iconUri = iconUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUri(Uri iconUri) {
        this.iconUri = iconUri;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
