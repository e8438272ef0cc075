/*
 * Callback that receives a conversation header item together with an integer action code.
 */
package com.velrodex.sms.conversation3;

public interface ItemActionListener<T extends ConversationHeader> {
    void onItemAction(T data,int action);
}
