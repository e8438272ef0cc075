package com.velrodex.sms.privacy;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which threads were given a draft from outside the conversation screen (the popup
 * saves its reply text as a draft); the conversation list clears it when it drops its caches.
 */
public class AdsHelper {
    private static final AdsHelper INSTANCE = new AdsHelper();

    private final Set<Long> draftThreads = new HashSet<Long>();

    public static AdsHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void setDraftFlag(long threadId, boolean hasDraft) {
        if (hasDraft) {
            draftThreads.add(threadId);
        } else {
            draftThreads.remove(threadId);
        }
    }

    public synchronized boolean hasDraft(long threadId) {
        return draftThreads.contains(threadId);
    }

    public synchronized void clearCache() {
        draftThreads.clear();
    }
}
