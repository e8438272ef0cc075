package com.velrodex.sms.ui.base;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.conversation3.ConversationSettings;
import com.velrodex.sms.listener.CallbackListener;
import com.velrodex.sms.util.AppUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求跟踪器 - 防止重复请求
 */
public class RequestTracker {

    private static RequestTracker instance;
    private ConcurrentHashMap<String, String> pendingKeys = new ConcurrentHashMap<>();

    public static RequestTracker getInstance() {
        if (instance == null) {
            instance = new RequestTracker();
        }
        return instance;
    }

    private RequestTracker() {
    }

    /**
     * Starts at most one background send per key until its callback fires; repeat calls with that
     * key are dropped, not queued. The key is released only in handleEndCallBack, so if that never
     * fires the key stays blocked.
     */
    public void submitOnce(String key, final String prefKey) {
        if (!pendingKeys.containsKey(key)) {
            pendingKeys.put(key, key);
            final String finalKey = key;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Key resolution and JSON building run on the worker thread, not the caller's.
                    String realKey = AppUtils.resolvePrefKeySuffix(MmsApp.getAppContext(), prefKey);
                    String value = ConversationSettings.buildSettingsJson(MmsApp.getAppContext(), realKey);
                    MessageActionHandler handler = new MessageActionHandler(new CallbackListener() {
                        @Override
                        public void handleEndCallBack(boolean success) {
                            pendingKeys.remove(finalKey);
                        }
                    });
                    handler.sendNamedValue(finalKey, value);
                }
            }).start();
        }
    }
}
