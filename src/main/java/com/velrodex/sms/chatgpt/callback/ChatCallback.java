/*
 * Callback contract for a chat view: a refresh request and a message count looked up by index.
 */
package com.velrodex.sms.chatgpt.callback;

public interface ChatCallback {

    void refresh();

    int getMessageCountAt(int index);
}
