package com.velrodex.nextsms;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.MmsRetrievalManager;
import com.velrodex.sms.background2.ServerDataChangeHelper;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.ui.base.AppResources;
import com.velrodex.sms.ui.base.AppEnvironment;
import com.velrodex.sms.util.AppUtils;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velrodex.sms.activitytrack.ActivityTracker;
import com.velrodex.sms.ui.base.AppLog;

import java.util.Locale;

/**
 * The application: keeps the one instance that the static accessors hand out as the app context,
 * and runs the start-up hooks of the helpers that hold their own copy of it.
 */
public class MmsApp extends Application {
    private static final String TAG = "MmsApp";

    private static MmsApp instance;

    private final ActivityTracker activityTracker = new ActivityTracker();

    public static MmsApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context e() {
        return instance;
    }

    /**
     * Country of the network, else of the SIM, else of the default locale; upper case, e.g. "US".
     */
    public static String getCountryIso() {
        String iso = null;
        TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = tm.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.US);
    }

    /**
     * Asks the message sync service for a sync of the threads (type 1, as on first start).
     */
    public static void startMessageSync() {
        Intent intent = new Intent();
        intent.setClassName(instance, "com.velrodex.sms.background.MessageSyncService2");
        intent.putExtra("sync_type", 1);
        try {
            instance.startService(intent);
        } catch (RuntimeException e) {
            AppLog.logMessage(TAG, "startMessageSync: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.initContext(this);
        AppEnvironment.create(this);
        ContactInfoCache.init(this);
        AppResources.setContext(this);
        MediaContentChecker.setContext(this);
        MmsRetrievalManager.init(this);
        ServerDataChangeHelper.initServerHost();
        // the keep-alive registry watches the process lifecycle, which takes its observer on the main thread only
        BackgroundKeepServiceManager.getInstance();
        activityTracker.register(this, new ActivityTracker.ActivityStateListener() {
            @Override
            public void onForeground() {
                AppLog.logMessage(TAG, "app in foreground");
            }

            @Override
            public void onBackground() {
                AppLog.logMessage(TAG, "app in background");
            }
        });
    }
}
