package com.velrodex.sms.encrypt;

/**
 * A footer record of an encrypted file: the hash of a segment's plain bytes, whether its encrypted
 * bytes were written back, and the segment's offset. Serialized by EncryptConfig as
 * "hash,flag,offset".
 */
public class ConfigEntry {
    private final String hash;
    private boolean written;
    private final long offset;

    public ConfigEntry(String hash, boolean written, long offset) {
        this.hash = hash;
        this.written = written;
        this.offset = offset;
    }

    public String getHash() {
        return hash;
    }

    public String getName() {
        return hash;
    }

    public boolean isWritten() {
        return written;
    }

    public void setWritten(boolean written) {
        this.written = written;
    }

    /** The written flag as stored in the footer: 1 or 0. */
    public int getFlag() {
        return written ? 1 : 0;
    }

    public long getOffset() {
        return offset;
    }

    public long getValue() {
        return offset;
    }
}
