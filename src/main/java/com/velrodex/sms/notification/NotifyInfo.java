package com.velrodex.sms.notification;

import androidx.core.app.Person;

/**
 * Plain mutable holder with no constructor arguments. Until set, unreadCount and when are 0, and
 * sender and summary are null. For a bubble it also carries the conversation (the app's id, the
 * telephony thread id and the address).
 */
public class NotifyInfo {

    private int unreadCount;

    private Person sender;
    private String summary;
    private long when;
    private int conversationId;
    private long threadId;
    private String address;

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

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
