package com.velrodex.sms.common2;

/**
 * Receives the text a FileHelper2 selection covers whenever the selection changes.
 */
public interface TextCallback {
    void onText(CharSequence text);
}
