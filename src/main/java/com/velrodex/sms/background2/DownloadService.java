/*
 * Keeps lists of pending and active download tasks and stops itself only once both are empty. It
 * returns no binder, so it can only be started, and start requests without an intent are dropped.
 */
package com.velrodex.sms.background2;

import android.content.Intent;
import android.os.IBinder;

import com.velrodex.sms.ui.base.ForegroundCompatService;

import java.util.ArrayList;

public class DownloadService extends ForegroundCompatService {
    private final ArrayList<PendingTask> pendingDownloads = new ArrayList();
    private final ArrayList<PendingTask> activeDownloads = new ArrayList();

    /**
     * The pendingDownloads monitor covers the emptiness check of both lists. stopSelf(startId)
     * stops the service only if startId is the most recent start request.
     */
    private void stopIfIdle(int startId) {
        synchronized (this.pendingDownloads) {
            if (this.pendingDownloads.isEmpty() && this.activeDownloads.isEmpty()) {
                stopSelf(startId);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        super.onStart(intent, startId);
    }
}
