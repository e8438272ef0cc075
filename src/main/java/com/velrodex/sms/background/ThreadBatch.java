/*
 * Mutable holder for one thread's messages plus its thread id, type and address, used both as a
 * queued thread batch and as each slice cut from it.
 */
package com.velrodex.sms.background;

import com.velrodex.sms.message.Message2;

import java.util.List;

public class ThreadBatch {

    /**
     * Accessors map to fields of other names: getMessages/setMessages use threadId,
     * getType/setType use messages, getAddress/setAddress use type, and getThreadId/setThreadId
     * use address.
     */
    private List<Message2> threadId;
    private int messages;
    private String type;
    private long address;

    public List<Message2> getMessages() {
        return threadId;
    }

    public int getType() {
        return messages;
    }

    public String getAddress() {
        return type;
    }

    public long getThreadId() {
        return address;
    }

    public void setMessages(List<Message2> messages) {
        this.threadId = messages;
    }

    public void setType(int type) {
        this.messages = type;
    }

    public void setAddress(String address) {
        this.type = address;
    }

    public void setThreadId(long threadId) {
        this.address = threadId;
    }
}
