/*
 * Holds the data shown for one conversation row: fixed identity fields (thread id, subject,
 * display name, locked/starred/pinned flags, priority) set through the constructors, plus display
 * fields (preview, snippet, pending text, times, count, state, search keyword) filled in by
 * setters afterwards. The state field, one of the three STATE_ constants, decides which text
 * getDisplayText returns and which of isNormal, isDraft and isFailed is true. The sender address
 * and the attached ConversationHeaderView are written and read under a private lock, and
 * setFromAndAvatar also writes the avatar under it; the other fields are plain unsynchronized
 * accessors.
 */
package com.velrodex.sms.ui2;

import android.graphics.Bitmap;

import com.velrodex.sms.widget4.ConversationHeaderView;

public class ConversationHeader {

    /**
     * Values for state; isNormal, isDraft and isFailed each compare state with one of these, and
     * getDisplayText chooses its text by them.
     */
    public static final int STATE_NORMAL = 0;

    public static final int STATE_DRAFT = 1;

    public static final int STATE_FAILED = 2;
    private String address;
    private Bitmap avatar;
    private long lastModified;
    private String preview;
    /**
     * Starts at 0 until setMessageType is called.
     */
    private int messageType = 0;
    private long timestamp;
    /**
     * Starts as an empty string, so getSnippet returns "" rather than null until setSnippet stores
     * something else.
     */
    private String snippet = "";
    private ConversationHeaderView listener;
    private boolean pinnedFlag;
    private long updateTime;
    private String pendingText;
    private long timeSent;
    private int count;
    /**
     * New headers start in the normal state, so getDisplayText returns preview until setState
     * changes it.
     */
    private int state = STATE_NORMAL;
    /**
     * Null means no search keyword has been set for this row.
     */
    private CharSequence highlightText = null;
    /**
     * Monitor shared by setFrom, getFrom, setFromAndAvatar and setListener; it is final so every
     * one of them locks the same object.
     */
    private final Object lock = new Object();

    private String from;
    private String subject;
    private String displayName;
    private boolean locked;
    private boolean starred;
    private boolean pinned;
    private long threadId;

    private int priority;

    /**
     * 该会话是否已被选择.
     */
    private boolean selected;

    public ConversationHeader() {

    }

    /**
     * A null subject or display name is stored as "", so headers built here never return null from
     * getSubject or getDisplayName; from is kept exactly as passed, and selected stays false and
     * avatar null.
     */
    public ConversationHeader(long threadId_, String from_, String subject_, String displayName_, boolean locked_, boolean starred_, boolean pinned_, int priority_) {
        this.threadId = threadId_;
        this.from = from_;
        this.subject = null == subject_ ? "" : subject_;
        this.displayName = null == displayName_ ? "" : displayName_;
        this.locked = locked_;
        this.starred = starred_;
        this.pinned = pinned_;
        this.priority = priority_;
    }

    /**
     * Same null-to-empty handling for subject and display name, plus the selection flag and
     * avatar; this class has no setter for selected, so the value given here is the one isSelected
     * reports.
     */
    public ConversationHeader(long threadId_, String from_, String subject_, String displayName_, boolean locked_, boolean starred_, boolean pinned_, int priority_, boolean selected_, Bitmap avatar_) {
        this.threadId = threadId_;
        this.from = from_;
        this.subject = null == subject_ ? "" : subject_;
        this.displayName = null == displayName_ ? "" : displayName_;
        this.locked = locked_;
        this.starred = starred_;
        this.pinned = pinned_;
        this.priority = priority_;
        this.selected = selected_;
        this.avatar = avatar_;
    }

    private void reset() {
    }

    public boolean isNormal() {
        return state == STATE_NORMAL;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setFrom(String address) {
        synchronized (lock) {
            this.from = address;
        }
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * 设置联系人信息.
     *
     * @param address 联系人地址
     * @param avatar  联系人头像
     */
    public void setFromAndAvatar(String address, Bitmap avatar) {
        // Both fields are assigned inside one synchronized block, so a getFrom running on another
        // thread waits until the address and avatar have both been stored.
        synchronized (lock) {
            this.from = address;
            this.avatar = avatar;
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    public void setTimeSent(long timeSent) {
        this.timeSent = timeSent;
    }

    public void setCount(int int1) {
        this.count = int1;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setHighlightText(CharSequence highlightText) {
        this.highlightText = highlightText;
    }

    public void setListener(ConversationHeaderView listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    /**
     * NORMAL returns preview and FAILED returns pendingText; DRAFT and any other state value fall
     * through to preview, e.g. state 2 with pendingText "hi" gives "hi", while state 1 gives the
     * preview.
     */
    public String getDisplayText() {
        if (state == STATE_NORMAL) {
            return preview;
        } else if (state == STATE_FAILED) {
            return pendingText;
        }

        return preview;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return 列举时间.
     */
    public long getLastModified() {
        return lastModified;
    }

    public String getFrom() {
        // Reads under the same lock that setFrom and setFromAndAvatar write under.
        synchronized (lock) {
            return from;
        }
    }

    public String getPreview() {
        return preview;
    }

    public String getAddress() {
        return address;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * @return 发送时间戳.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSnippet() {
        return snippet;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getPendingText() {
        return pendingText;
    }

    public long getTimeSent() {
        return timeSent;
    }

    public String getSubject() {
        return subject;
    }

    public long getThreadId() {
        return threadId;
    }
    // /////////////////////////////////////////////////////////////////////////
    // Boilerplate getters, setters, etc.
    // /////////////////////////////////////////////////////////////////////////

    public int getCount() {
        return count;
    }

    public int getState() {
        return state;
    }

    /**
     * 当前搜索的关键字.
     */
    public CharSequence getHighlightText() {
        return highlightText;
    }

    @Override
    public String toString() {
        // Goes through getFrom, so building the string takes the lock; a null from or subject
        // prints as "null".
        return "[ConversationHeader from:" + getFrom() + " subject:" + getSubject() + "]";
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isDraft() {
        return state == STATE_DRAFT;
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }

    public boolean isLocked() {
        return locked;
    }

}
