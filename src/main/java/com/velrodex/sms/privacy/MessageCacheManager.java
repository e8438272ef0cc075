package com.velrodex.sms.privacy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of loaded thread data, keyed by thread id; MmsContentChangeReceiver evicts a
 * thread when the system reports its content deleted.
 */
public class MessageCacheManager {
    private static final MessageCacheManager instance = new MessageCacheManager();
    private final Map<Long, Object> threads = new ConcurrentHashMap<>();

    public static MessageCacheManager getInstance() {
        return instance;
    }

    public void removeThread(long threadId) {
        threads.remove(threadId);
    }
}
