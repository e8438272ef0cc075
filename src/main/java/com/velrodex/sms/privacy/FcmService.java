/*
 * Receives Firebase Cloud Messaging callbacks and keeps the server's copy of this device's push
 * token current. Incoming data payloads go straight to PushMsgUtil. A rotated token is uploaded on
 * a background thread only when hcautz reports a logged-in user. checkUploadToken compares the
 * token stored under UPLOAD_TOKEN_KEY with the one fetched now and uploads on a mismatch, so
 * saveUploadToken must have stored a value first or the check returns early. The other callbacks
 * only log and defer to the base class.
 */
package com.velrodex.sms.privacy;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.awsync.PushConstants;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.remote.CloudSync;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PushMsgUtil;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    /**
     * Key in the app's default shared preferences that holds the last saved upload token.
     */
    private static final String UPLOAD_TOKEN_KEY = "UPLOAD_TOKEN";

    /**
     * Uses commit(), which writes synchronously, so the value is persisted before this returns but
     * the calling thread blocks on disk I/O.
     */
    public static void saveUploadToken(String token) {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(UPLOAD_TOKEN_KEY, token);
        edit.commit();
    }

    /**
     * Returns without action when no user is logged in, when nothing was saved, or when both
     * tokens match. It leaves the saved value unchanged, so it keeps uploading on every call until
     * saveUploadToken records the current token.
     */
    public static void checkUploadToken() {
        try {
            if (hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
                String local_token = loadUploadToken();
                AppLog.logMessage("MyFCMService", "start local token to check");
                if (TextUtils.isEmpty(local_token)) {
                    AppLog.logMessage("MyFCMService", "no local token to check");
                    return;
                }
                String cur_token = PushConstants.fetchFcmToken();
                // TextUtils.equals treats two nulls as equal, but local_token is non-empty here,
                // so a null current token counts as changed and is uploaded.
                if (!TextUtils.equals(cur_token, local_token)) {
                    AppLog.logEverywhere("MyFCMService", "start token upload");
                    CloudSync.uploadDeviceInfo(AppUtils.getAppContext(), cur_token);
                    AppLog.logEverywhere("MyFCMService", "fcm on new token:" + cur_token + ",to upload device ok");
                    EncryptedCommunicationUtil.updateToken(cur_token);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when saveUploadToken has never run.
     */
    private static String loadUploadToken() {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return pref.getString(UPLOAD_TOKEN_KEY, null);

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        AppLog.logMessage("fcm", "fcm onMessageReceived:");
        Map<String, String> data = remoteMessage.getData();
        PushMsgUtil.handlePushMessage(data);

    }


    @Override
    public void onMessageSent(String messageId) {
        super.onMessageSent(messageId);
        AppLog.logMessage("", "fcm onMessageSent:" + messageId);
    }

    @Override
    public void onNewToken(@NonNull final String token) {
        super.onNewToken(token);
        AppLog.logEverywhere("", "fcm on new token:" + token);
        if (hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        CloudSync.uploadDeviceInfo(AppUtils.getAppContext(), token);
                        AppLog.logEverywhere("", "fcm on new token:" + token + ",to upload device ok");
                        EncryptedCommunicationUtil.updateTokenByLocalData(token);
                    } catch (Exception ex) {
                        AppLog.logEverywhere("", "fcm on new token:" + token + ",to upload device error");
                        ex.printStackTrace();
                    }
                }
            }).start();
        }

    }

    @Override
    public void onSendError(String messageId, Exception exception) {
        super.onSendError(messageId, exception);
        AppLog.logMessage("", "fcm onSendError:" + messageId + ",cause:" + AppUtils.getStackTraceString(exception));
    }

}
