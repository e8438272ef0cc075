package com.velrodex.sms.conversation;

import android.graphics.Bitmap;

/**
 * One row of a conversation list as ConversationItemView shows it: sender, snippet, date text,
 * read/error/draft state, message count, the SIM it went through and the contact photo. The row's
 * selection is drawn from the list's batch check state (ConversationItemView), not kept here.
 */
public class ConversationData {
    private final long threadId;
    private final String from;
    private final String snippet;
    private final String date;
    private final boolean read;
    private final boolean hasError;
    private final int messageCount;
    private final boolean hasDraft;
    private final Bitmap avatar;
    private String address;
    private int networkType;

    public ConversationData(long threadId, String from, String snippet, String date, boolean read, boolean hasError,
                            boolean selected, int messageCount, boolean hasDraft, Bitmap avatar) {
        this.threadId = threadId;
        this.from = from;
        this.snippet = snippet;
        this.date = date;
        this.read = read;
        this.hasError = hasError;
        this.messageCount = messageCount;
        this.hasDraft = hasDraft;
        this.avatar = avatar;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getFrom() {
        return from;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    public boolean hasError() {
        return hasError;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public boolean hasDraft() {
        return hasDraft;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The SIM slot the conversation's messages went through (the network_type column).
     */
    public int getSimSlot() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
