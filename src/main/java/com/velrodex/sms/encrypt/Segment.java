package com.velrodex.sms.encrypt;

/**
 * One encrypted stretch of a file: the byte range [start, end] and, once read or encrypted, its
 * bytes.
 */
public class Segment {
    public long start;
    public long end;
    public byte[] data;

    public Segment(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
