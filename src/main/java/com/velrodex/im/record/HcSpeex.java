/*
 * Declares native encode, decode, frame-size, open and close methods over short sample arrays and
 * byte arrays, backed by the "speex" library, which loads once at class initialization; init opens
 * it at compression 8.
 */
package com.velrodex.im.record;

public class HcSpeex {
    private static final int DEFAULT_COMPRESSION = 8;

    static {
        try {
            System.loadLibrary("speex");
        } catch (Throwable e) {
            // A failed load is only printed, so the class still initializes and its native methods
            // fail when first called.
            e.printStackTrace();
        }
    }

    HcSpeex() {
    }

    public void init() {
        open(DEFAULT_COMPRESSION);
    }

    public native int encode(short[] lin, int offset, byte[] encoded, int size);

    public native int getFrameSize();

    public native int open(int compression);

    public native int decode(byte[] encoded, short[] lin, int size);

    public native int getDecFrameSize();

    public native void close();
}
