/*
 * Job callback run when the system reports changed content URIs: each URI is passed to the
 * callback registered in ContentUriUtil whose key is a prefix of it, or of which it is a prefix.
 * The job is then finished and the content observers are registered again.
 */
package com.velrodex.sms.sharing;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.net.Uri;
import android.os.Build;

import com.velrodex.sms.ui.base.AppLog;

import java.util.Map;

public class ContentUriJobService extends JobService {

    public static int defaultLimit = 999;

    String tag = "ContentUriJobService";


    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AppLog.logMessage(tag, "onStartJob");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Uri[] urisForJob = jobParameters.getTriggeredContentUris();
            if (urisForJob != null) {

                for (Uri mUri : urisForJob) {

                    for (Map.Entry<String, Uri> uriEntry : ContentUriUtil.uriMap.entrySet()) {

                        String uriKey = uriEntry.getKey();
                        String uriString = mUri.toString();
                        // Matching works in both directions, so a change on a child URI reaches
                        // its parent's callback and a broader change reaches a child's; break
                        // stops at the first hit in map iteration order.
                        if (uriString.startsWith(uriKey) || uriKey.startsWith(uriString)) {

                            ContentUriUtil.callbackMap.get(uriKey).onUriChanged(mUri);
                            break;
                        }

                    }

                    AppLog.logMessage(tag, "mUri:" + mUri.toString());
                }
            }


        }
        jobFinished(jobParameters, false);
        ContentUriUtil.startListener();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        AppLog.logMessage(tag, "onStopJob");
        return false;
    }
}
