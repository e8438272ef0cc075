package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open privacy box list that conversations changed (deleted, moved in or out), so it
 * refreshes its rows. Listeners are called on the main thread of the context given to init.
 */
public class PrivacyChangeNotifier {

    /** A screen that shows privacy box conversations. */
    public interface OnConversationListCursorUpdate {
        void onConversationUpdated(long conversationID, boolean isMms);
    }

    private static PrivacyChangeNotifier instance;

    private final Handler handler;
    private final CopyOnWriteArrayList<OnConversationListCursorUpdate> listeners =
            new CopyOnWriteArrayList<OnConversationListCursorUpdate>();

    private PrivacyChangeNotifier(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PrivacyChangeNotifier(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }

    public static synchronized PrivacyChangeNotifier getInstance() {
        return instance;
    }

    public void register(OnConversationListCursorUpdate listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(OnConversationListCursorUpdate listener) {
        listeners.remove(listener);
    }

    /** Every conversation may have changed (id -1). */
    public void notifyAllChanged() {
        notifyConversationChanged(-1, false);
    }

    public void notifyConversationChanged(final long conversationId, final boolean isMms) {
        for (final OnConversationListCursorUpdate listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConversationUpdated(conversationId, isMms);
                }
            });
        }
    }
}
