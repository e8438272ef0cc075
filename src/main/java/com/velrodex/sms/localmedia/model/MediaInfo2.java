package com.velrodex.sms.localmedia.model;

/**
 * The media store entry of an audio part: its row id (data) and its index in the message (id).
 */
public class MediaInfo2 {
    private long data;
    private int id;

    public long getData() {
        return data;
    }

    public int getId() {
        return id;
    }
}
