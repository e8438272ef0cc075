package com.velrodex.sms.notification;

import androidx.core.app.Person;

/**
 * Plain mutable holder with no constructor arguments. Until set, unreadCount and when are 0, and
 * sender and summary are null.
 */
public class NotifyInfo {

    private int unreadCount;

    private Person sender;
    private String summary;
    private long when;

    public int getUnreadCount() {
        return unreadCount;
    }

    public Person getSender() {
        return sender;
    }

    public String getSummary() {
        return summary;
    }

    public long getWhen() {
        return when;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setSender(Person sender) {
        this.sender = sender;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setWhen(long when) {
        this.when = when;
    }
}
