package com.calsavex.ads.exceptions;

/** Error kinds reported by the ad code through DIOError. */
public enum DioErrorCode {
    ErrorMisc(1), ErrorNoDataInResponse(2), ErrorLoading(3), ErrorPlayingMedia(4);

    private final int code;

    DioErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
