package com.velrodex.sms.background2;

/**
 * A job a service keeps in its waiting and running lists (ComposeIntentService, DownloadService);
 * a service stops itself only when both lists are empty.
 */
public class PendingTask {
}
