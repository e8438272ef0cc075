/*
 * Mutable holder for a message's text, delay, status, optional subscription id and count, with
 * integer status codes as constants. Fields keep Java defaults (null or zero) until set.
 */
package com.velrodex.sms.mmsnet;

public class TransferInfo {

    /**
     * These are values meant for setStatus, but the setter accepts any int without checking it
     * against them.
     */
    public static final int CODE_PENDING = 129;
    public static final int CODE_SENT = 130;
    public static final int CODE_FAILED = 137;
    public static final int CODE_DELIVERED = 151;
    public static final int CODE_RETRY = 106;

    private String text;
    private int delay;
    private int status;
    /**
     * Boxed so it can stay null when no subscription was assigned, unlike the int fields that
     * default to zero.
     */
    private Integer subId;
    private int count;

    public String getText() {
        return text;
    }

    public int getDelay() {
        return delay;
    }

    public int getStatus() {
        return status;
    }

    public Integer getSubId() {
        return subId;
    }

    public int getCount() {
        return count;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubId(Integer subId) {
        this.subId = subId;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
