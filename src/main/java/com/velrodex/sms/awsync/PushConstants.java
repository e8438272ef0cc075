package com.velrodex.sms.awsync;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.concurrent.CountDownLatch;

public class PushConstants {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    public static final String KEY_ID = "id";
    public static final String KEY_RETRY_TIME = "rt";
    public static final String KEY_STATUS = "s";

    public static final String KEY_DATA = "d";
    public static final String KEY_DOUBLE_DATA = "dd";

    public static final String KEY_STATE_TIME = "st";
    public static final String KEY_LAST_TIME = "lt";
    public static final String KEY_CODE = "c";
    public static final String KEY_PART = "p";

    public static final String KEY_PHONE_NUMBER = "pn";
    public static final String KEY_TEXT = "mt";

    public static final String KEY_RESULT = "t";
    public static final String KEY_PAYLOAD = "r";
    public static final String KEY_PAYLOAD_DATA = "data";

    public static final String KEY_NEXT_TIME = "nt";
    public static final String KEY_DATE = "date";
    public static final String KEY_LEVEL = "l";
    /**
     * Same string as KEY_DATA, so both name one entry in any map they share.
     */
    public static final String KEY_DEST = "d";
    public static final String CONTACT_DB_SUFFIX = "/contact.db";

    /**
     * Same string as KEY_CODE.
     */
    public static final String KEY_CODE_ALT = "c";
    public static final String CONTACT_SID_PID_DB_SUFFIX = "/contact_sid_pid.db";
    public static final String KEY_SUBJECT = "sub";
    public static final String MMS_JSON_FILE = "mms.json";
    public static final String KEY_SUBJECT_CS = "sub_cs";
    public static final String KEY_MESSAGE_KIND = "m_type";
    public static final String KEY_PARTS = "parts";
    public static final String REMOTE_SMS_SECRET = "remote_sms_123456789abcdef";

    /**
     * Starts with the cached device id, so the path differs per device; the suffix is converted
     * again on every call.
     */
    public static final String getStoragePathA() {
        return CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FFE49CEF97FC604D7CFBFDBC39B67AE87A1CC57D3DC6FC54412B0A8263ED68");
    }

    public static final String getStoragePathB() {
        return CommonUtils.getCachedDeviceId() + hcautz.getInstance()
                .convertString("71FF129CEF97FC604D7CFBFDBC39B67AE87A1CC57D3DC6FCF2A3CEC3699AAB2A2D4D2F8F5063CE0D");
    }

    public static final String getStoragePathC() {
        return CommonUtils.getCachedDeviceId() + hcautz.getInstance()
                .convertString("71FFD19CEF97FC604D7CFBFDBC39B67AE87A1CC57D3DC6FCC3E24FF626D9FEBE0A0E3353F0639A84");
    }

    public static final int FLAG_NONE = 0;
    public static final int FLAG_64 = 64;
    public static final int FLAG_128 = 128;
    public static final int FLAG_256 = 256;

    public static final int MASK_15 = 15;

    public static final long TIMEOUT_MILLIS = 60000L;

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;

    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_SIX = 6;
    public static final int CODE_SEVEN = 7;
    /**
     * Same value as CODE_SEVEN; MASK_15_ALT likewise equals MASK_15.
     */
    public static final int CODE_SEVEN_ALT = 7;
    public static final int CODE_TWELVE = 12;
    public static final int MASK_15_ALT = 15;
    public static final int CODE_SIXTEEN = 16;

    /**
     * Converted once during class initialization, so the first use of a method or non-constant
     * field here runs these conversions.
     */
    public static final String ENCRYPTED_PART_ONE = hcautz.getInstance().convertString("8310EB7C4391304224A535E4E25DB19C73DE47A46C7CF610");
    public static final String ENCRYPTED_PART_TWO = hcautz.getInstance()
            .convertString("83105E7C43913042689D270218C7D7B978105EF1FD6A34C542AED0B8123E643EAC9C11DFCBA01B2AD179409D5E5B9245D44C2AE59EA5EC7B336FF9606E40D63C2745896B047C29BC");
    public static final String ENCRYPTED_PART_THREE = hcautz.getInstance()
            .convertString("8310047C43913042689D270218C7D7B978105EF1FD6A34C542AED0B8123E643EAC9C11DFCBA01B2A65B716A9327981154A7EC65BF7A60E1F56AE10E706638D048AA3C332E7790DA5EFB2D956617C30C2");

    public static String getDeviceRegistrationId() {
        // Account "acct" and uuid "u1" give "acct@0_android_u1".
        return AppPrefs.getAccountName(AppUtils.getAppContext()) + "@0_android_" + CommonUtils.getDeviceUuid(AppUtils.getAppContext());
    }

    public static String getTopicName() {
        // The same example gives "topic:acct@0_android_u1".
        return "topic:" + getDeviceRegistrationId();
    }

    /**
     * Blocks until one listener counts down; returns null when the token task fails, is cancelled,
     * or the wait is interrupted.
     */
    public static String fetchFcmToken() {
        // One-element array so the anonymous listener can set the result.
        final String[] fcmToken = new String[1];
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            // Do not call on the main thread: these listeners are added without an executor and
            // run there, so the latch would never be released.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (task.isSuccessful()) {
                                fcmToken[0] = task.getResult();
                                AppLog.logEverywhere("", "fcm new token received");
                                latch.countDown();
                            } else {
                                AppLog.logInfoError("", "Fetching FCM registration token failed", task.getException());
                                latch.countDown();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            AppLog.logEverywhere("", "fcm new token onFailure:" + AppUtils.getStackTraceString(e));
                            // A failed task also reaches onComplete, so the latch may be counted
                            // down twice; extra counts are ignored once it is at zero.
                            latch.countDown();
                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            AppLog.logEverywhere("", "fcm new token OnCanceled");
                            latch.countDown();
                        }
                    });
            latch.await();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return fcmToken[0];
    }

    // Fetches the token on a worker thread and waits for it.
    public static String fetchFcmTokenDelayed() {
        final String[] fcmToken = new String[1];
        // Stays empty only if the worker throws before assigning or the wait is interrupted; a
        // failed fetch yields null.
        fcmToken[0] = "";
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(50L);
                        fcmToken[0] = fetchFcmToken();
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                    // Outside the try so the caller is released even when the fetch throws.
                    latch.countDown();
                }
            });
            thread.start();
            latch.await();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return fcmToken[0];
    }

    public static boolean isPushAllowed() {
        return AppUtils.isHcLoggedIn();
    }
}
