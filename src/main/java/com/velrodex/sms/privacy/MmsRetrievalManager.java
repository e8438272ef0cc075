package com.velrodex.sms.privacy;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.telephony.ServiceState;

import com.velrodex.mms.pdu.NotificationIndPdu;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

/**
 * Tracks MMS download status in the "st" column and whether downloads may start automatically.
 * That flag is recomputed when preferences or the service state change.
 */
public class MmsRetrievalManager {
    public static final int STATUS_NOT_DOWNLOADED = 128;
    public static final int STATUS_DOWNLOADING = 129;
    public static final int STATUS_DEFERRED = 130;
    public static final int STATUS_RETRIEVED = 135;

    private static final boolean DEBUG_MODE = false;
    
    private static final boolean VERBOSE_LOGGING = false;

    private static final String EMPTY_STRING = "";

    /**
     * Status bit marking a download left to the user. setStatus adds it and getStatus strips it.
     */
    private static final int FLAG_MANUAL_RETRIEVE = 4;

    private final Handler handler;

    private final SharedPreferences preferences;

    private static MmsRetrievalManager instance;

    private static Context appContext;

    private boolean autoRetrieve;

    private MmsRetrievalManager(Context context) {
        appContext = context;
        handler = new Handler();
        preferences = CommonUtils.getDefaultPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        com.velrodex.sms.util.AppUtils.registerReceiverCompat(appContext, serviceStateReceiver, new IntentFilter(
                TelephonyHelper.getServiceStateAction()));
        autoRetrieve = readAutoRetrieve(preferences);
    }

    static boolean readAutoRetrieve(SharedPreferences prefs) {
        return computeAutoRetrieve(prefs, isRoamingEnabled());
    }

    /**
     * Auto-retrieve needs the app setting on. While roaming it also needs the roaming-retrieval
     * preference. For example, enabled and roaming with that preference false gives false.
     */
    static boolean computeAutoRetrieve(SharedPreferences prefs, boolean isRoaming) {
    	
        if (AppPrefs.isMmsAutoRetrieval(appContext)) {
            boolean isRetrievalPermitted = prefs.getBoolean("pref_key_mms_retrieval_during_roaming", false);
            if (!isRoaming || isRetrievalPermitted) {
                return true;
            }
        }
        return false;

    }
    /**
     * init must run first so appContext is set before the constructor uses it.
     */
    public static MmsRetrievalManager getInstance() {
        if (instance == null) {
            instance = new MmsRetrievalManager(appContext);
        }
        return instance;
    }

    private String buildFailureMessage(Uri uri) throws MmsException {
        NotificationIndPdu pdu = (NotificationIndPdu) PduPersister.getPduPersister(
                appContext.getApplicationContext()).load(uri);
        MmsAddress subjectAddress = pdu.getSubject();
        String subject = subjectAddress != null ? subjectAddress.getAddressString() : appContext
                .getString(StringRes.no_subject);

        MmsAddress fromMmsAddress = pdu.getFrom();
        String sender = fromMmsAddress != null ? ContactInfoCache.getInstance().resolveAddressList(appContext,fromMmsAddress.getAddressString())
                : appContext.getString(StringRes.unknown_sender);

        return appContext.getString(StringRes.dl_failure_notification, subject, sender);
    }

    /**
     * Always builds a new instance, replacing any existing one.
     */
    public static void init(Context context) {
        appContext = context;
        instance = new MmsRetrievalManager(context);        
    }

    static boolean isRoamingEnabled() {
        return SettingsStore.getInstance().isRoamingAllowed();
    }

    /**
     * Returns the stored status with the manual flag cleared, e.g. 132 (128|4) reads as 128. A
     * null cursor or a missing row gives STATUS_NOT_DOWNLOADED.
     */
    public int getStatus(Uri uri) {
    	
        Cursor cursor = QueryHelper.query(appContext,appContext.getContentResolver(), uri, new String[] { "st" }, null, null, null);		
        if (cursor != null) {
        	try {
        		if (cursor.moveToFirst()) {
        			return cursor.getInt(0) & ~FLAG_MANUAL_RETRIEVE;
        		}
        	} finally {
                cursor.close();
            }
        }
        return STATUS_NOT_DOWNLOADED;
    }

    public boolean isAutoRetrieve() {
        return autoRetrieve;
    }

    /**
     * Only the two retrieval keys cause a recompute. Both writers of autoRetrieve lock on the
     * singleton.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (("pref_key_mms_auto_retrieval".equals(key)) || ("pref_key_mms_retrieval_during_roaming".equals(key))) {
                synchronized (instance) {
                    autoRetrieve = readAutoRetrieve(prefs);
                }
            }
        }
    };

    /**
     * Rebuilds a ServiceState from the broadcast extras only to read the roaming flag. Any
     * exception, such as from missing extras, leaves autoRetrieve unchanged.
     */
    private final BroadcastReceiver serviceStateReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (TelephonyHelper.getServiceStateAction().equals(intent.getAction())) {
                try{
                    
                BaseBundle state = intent.getExtras();
                ServiceState svcState = new ServiceState();
                svcState.setState(state.getInt("state"));
                svcState.setRoaming(state.getBoolean("roaming"));
                svcState.setOperatorName(state.getString("operator-alpha-long"),
                        state.getString("operator-alpha-short"), state.getString("operator-numeric"));
                svcState.setIsManualSelection(state.getBoolean("manual"));
                // This path uses the broadcast's live roaming state. The preference path uses
                // SettingsStore's isRoamingAllowed instead.
                boolean isRoaming = svcState.getRoaming();
                synchronized (instance) {
                    autoRetrieve = computeAutoRetrieve(preferences, isRoaming);
                }
                }catch (Exception e) {
				}
            }
        }
    };

    /**
     * When auto-retrieve is off, any status other than retrieved is stored with the manual flag,
     * e.g. 130 becomes 134. The broadcast carries this flagged value.
     */
    public void setStatus(Uri uri, int status) {
        if (status != STATUS_RETRIEVED && !autoRetrieve)
            status = status | FLAG_MANUAL_RETRIEVE;

        ContentValues values = new ContentValues(1);
        values.put("st",status);
        QueryHelper.update(appContext,appContext.getContentResolver(),uri, values, null, null);

        Intent intent = SmsIntentHelper.createIntent(
                1,
                uri.toString(),
                SmsIntentHelper.EXTRA_ADDRESSES,
                0,
                String.valueOf(status)
                                                    );

        // The package-targeted broadcast is sent only when logged in. dispatchIntent always runs.
        if (AppUtils.isHcLoggedIn()) {
            AppUtils.setVelrodexPackage(intent);
            appContext.sendBroadcast(intent);
        }
        SmsIntentHelper.dispatchIntent(intent);
    }

}
