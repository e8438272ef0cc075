package com.velrodex.sms.conversation5;

/**
 * What the compose page hands the AI assistant for one question: the typed text, the
 * conversation's thread (-1: none, so no history can be sent) and, for an image question, the
 * picked image's path.
 */
public class AiRequestMode {
    private final String text;
    private final long threadId;
    private final String imagePath;

    public AiRequestMode(String text, long threadId, String imagePath) {
        this.text = text == null ? "" : text;
        this.threadId = threadId;
        this.imagePath = imagePath == null ? "" : imagePath;
    }

    public String getText() {
        return text;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getImagePath() {
        return imagePath;
    }
}
