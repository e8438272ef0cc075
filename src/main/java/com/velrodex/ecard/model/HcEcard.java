/*
 * Mutable data holder for one e-card entry: every field has a plain getter and setter that store
 * and return the value as given, with no checks, no derived values and only Java's default zero or
 * null before a setter runs.
 */
package com.velrodex.ecard.model;

import com.velrodex.annotation.KCM;

@KCM
public class HcEcard {

	/**
	 * An int rather than a boolean, so any value set comes back unchanged; nothing here limits it
	 * to 0 or 1.
	 */
	private int isForVip;
    private String resPath;
    private String crc;
    private long lastModifiedTimestamp;
    private String title;
    private int id;
    private int attachCount;

    public int getAttachCount() {
        return attachCount;
    }

    public String getCrc() {
        return crc;
    }

    public int getId() {
        return id;
    }

    public int getIsForVip() {
        return isForVip;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    public String getResPath() {
        return resPath;
    }

    public String getTitle() {
        return title;
    }

    public void setAttachCount(int attachCount) {
        this.attachCount = attachCount;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsForVip(int isForVip) {
        this.isForVip = isForVip;
    }

    public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
