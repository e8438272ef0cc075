/*
 * Runs as a service that refreshes the app's home-screen widgets. The static helpers start it
 * through BackgroundKeepServiceManager, or stop it when no widget from the three providers is
 * placed. Each delivered intent reaches handleIntent, which sends a change notice to the standard,
 * medium and privacy-box widget providers unless the intent carries the check flag.
 */
package com.velrodex.sms.background2;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.Telephony;

import androidx.annotation.Nullable;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ForegroundServiceBase;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.ext.HcAppWidgetProviderExt;
import com.velrodex.sms.ext.HcMediumWidgetProviderExt;
import com.velrodex.sms.ext.HcPrivacyBoxWidgetProviderExt;
import com.velrodex.sms.transaction.HcMediumWidgetProvider;
import com.velrodex.sms.ui2.CommonContentActivity;

/**
 * 保持widget更新的工具
 */
public class WidgetKeepAliveService extends ForegroundServiceBase {
    private static final String EMPTY_TAG = "";
    /**
     * Intent extra keys. The check key makes handleIntent return without refreshing, and the force
     * key is set by startServiceWithCheck.
     */
    public static final String CHECK_EXTRA_KEY = hcautz.getInstance().a1("EBF48D0967A75BDE07162C5D5EA50A0DF46987C41C176A56");
    public static final String FORCE_EXTRA_KEY = hcautz.getInstance().a1("C4FB953C9F9499A5995F23ED320249F11613EEFAF179A789");

    private static long POLL_INTERVAL_MS = 1000L;
    private static long RETRY_INTERVAL_MS = 1000L;

    static final String[] PROJECTION_COLUMNS = new String[]{"transport_type", "_id", "thread_id", "address", "body", Telephony.TextBasedSmsColumns.DATE, "read", Telephony.TextBasedSmsColumns.TYPE, "status", "sub", "sub_cs", Telephony.TextBasedSmsColumns.DATE, "read", "m_type", "msg_box", "d_rpt", "rr", "err_type"};
    private Cursor mCursor = null;
    private Cursor mCachedCursor = null;
    private ContentObserver observer;
    private HcMediumWidgetProvider widgetHelper = HcAppWidgetProviderExt.getInstance();
    private HcMediumWidgetProvider mediumWidget = HcMediumWidgetProviderExt.getInstance();
    /**
     * Picks which of two reason strings the medium widget is notified with.
     */
    private boolean inCheckMode = false;
    /**
     * Read and written under the instance monitor through its getter and setter.
     */
    private long lastUpdateTime = 0;

    public static void startKeepService(Context context) {
        Intent intent = new Intent(context, WidgetKeepAliveService.class);
        BackgroundKeepServiceManager.startService(context, intent);
    }

    public static void startServiceWithCheck(Context context, boolean isForce) {
        Intent intent = new Intent(context, WidgetKeepAliveService.class);
        intent.putExtra(FORCE_EXTRA_KEY, isForce);
        BackgroundKeepServiceManager.startService(context, intent);
    }

    /**
     * Stops the service when no widget of any kind is placed; otherwise it starts the service or
     * sends it another start. Calling this after widgets change keeps the service running only
     * while widgets exist.
     */
    public static void refreshService(Context context) {
        if (!hasWidgetInstances(context)) {
            AppLog.logMessage(EMPTY_TAG, "no acme widget stop service");
            Intent intent = new Intent(context, WidgetKeepAliveService.class);
            context.stopService(intent);
        } else {
            AppLog.logMessage(EMPTY_TAG, "have acme widget");
            Intent intent = new Intent(context, WidgetKeepAliveService.class);
            BackgroundKeepServiceManager.startService(context, intent);
        }
    }

    /**
     * True if any of the three widget providers reports an instance; the checks short-circuit in
     * order.
     */
    public static boolean hasWidgetInstances(Context context) {
        return HcAppWidgetProviderExt.getInstance().hasInstances(context) || HcMediumWidgetProviderExt.getInstance().hasInstances(context) || PrivacyBoxWidgetProvider.getInstance().hasInstances(context);
    }


    @Override
    public void handleIntent(@Nullable Intent intent) {
        try {
            if (intent != null && intent.getBooleanExtra(CHECK_EXTRA_KEY, false)) {
                AppLog.logMessage(EMPTY_TAG, "is check action");
                return;
            }
            if (!new PermissionHelper(MmsApp.getAppContext()).hasAllPermissions(CommonContentActivity.PERMISSIONS)) {
                AppLog.logMessage(EMPTY_TAG, "has not permission");
                Thread.sleep(3000);
            }
            notifyWidgetChange("start");
            notifyChangeByState();
            HcPrivacyBoxWidgetProviderExt.getInstance().notifyChange(MmsApp.getAppContext(), null);
        } catch (Exception e) {

        }
    }


    @Override
    public void dispatchStart(Intent intent, int startId) {
        // Null intents are dropped before they reach the base class.
        if (intent == null) {
            return;
        }

        super.dispatchStart(intent, startId);
    }

    private long getLastUpdateTime() {
        synchronized (this) {
            return this.lastUpdateTime;
        }
    }

    private void notifyWidgetChange(String reason) {
        widgetHelper.notifyChange(getServiceContext(), reason);
    }

    private void notifyChangeByState() {
        if (inCheckMode) {
            mediumWidget.notifyChange(getServiceContext(), hcautz.getInstance().a1("A412CFAFD918483A"));
        } else {
            mediumWidget.notifyChange(getServiceContext(), hcautz.getInstance().a1("4165F641BA28B9D9"));
        }
    }

    private void setLastUpdateTime(long time) {
        synchronized (this) {
            this.lastUpdateTime = time;
        }
    }

    @Override
    public void release() {
        super.release();
        AppLog.logMessage(EMPTY_TAG, "widget service on destroy");
        if (mCursor != null) {
            mCursor.unregisterContentObserver(observer);
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }
    }
}
