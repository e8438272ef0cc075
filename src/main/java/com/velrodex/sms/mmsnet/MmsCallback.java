package com.velrodex.sms.mmsnet;

/**
 * Told when an MMS request it was attached to has finished (successfully or not).
 */
public interface MmsCallback {
    void onRequestFinished(MmsRequest request);
}
