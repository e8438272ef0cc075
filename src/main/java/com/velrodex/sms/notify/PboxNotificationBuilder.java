package com.velrodex.sms.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.CarExtender.UnreadConversation;
import androidx.core.app.RemoteInput;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation.MmsMessage;
import com.velrodex.sms.conversation.MmsPart;
import com.velrodex.sms.conversation.ConversationActivity;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.background2.WearReplyReceiver;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background2.ReminderReceiver;
import com.velrodex.sms.autoreply.AutoReplyManager;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.base.NotifyIconRegistry;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.notification.AutoReplyNotification;
import com.velrodex.sms.notification.ChannelSoundGetter;
import com.velrodex.sms.notification.ChannelVibrateChecker;
import com.velrodex.sms.notification.ChannelVibrationPatternGetter;
import com.velrodex.sms.notification.ChannelLightColorGetter;
import com.velrodex.sms.notification.ChannelLightsChecker;
import com.velrodex.sms.notification.PendingNotice;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.popup.PopupRemindActivity;
import com.velrodex.sms.wear.WearFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PboxNotificationBuilder extends AutoReplyNotification {
    private static final String TAG = "PboxNotification";

    /**
     * Each type number selects one channel id prefix and one prefs slot in createChannelId.
     */
    private static final int PBOX_DEFAULT_NOTIFICATION_TYPE = 1;
    private static final int PBOX_SLIENT_NOTIFICATION_TYPE = 2;
    private static final int PBOX_CUSTOM_NOTIFICATION_TYPE = 3;
    private static final int PBOX_REMIND_NOTIFICATION_TYPE = 4;
    private static final int PBOX_EMPTY_NOTIFICATION_TYPE = 5;

    private static final String PB0X_NEW_CHANEL_ID_PREFIX = "pn_";
    private static final String PB0X_SILENT_CHANEL_ID_PREFIX = "ps_";
    private static final String PB0X_EMPTY_CHANEL_ID_PREFIX = "pe_";
    private static final String PB0X_CUSTOM_CHANEL_ID_PREFIX = "pc_";
    private static final String PB0X_REMIND_CHANEL_ID_PREFIX = "pr_";

    protected static final String PBOX_NOTIFICATION_CHANNEL_NAME = "PDefault";
    protected static final String PBOX_SLIENT_CHANNEL_NAME = "PLast unread";
    protected static final String PBOX_EMPTY_CHANNEL_NAME = "PMark as unread";
    protected static final String PBOX_REMIND_CHANNEL_NAME = "PReminder";

    private static final int LED_ON_MS = 1000;
    private static final int LED_OFF_MS = 1000;
    private static final String GROUPE_PRIFEX = "pbox-conver-";
    private static final String PBOX_GROUPE_TAG = "pbox-group";
    private static final String PBOX_TAG = "pbox-test";
    private static final String PBOX_SLIENT_TAG = "pbox-slient";

    private String address;
    private Bitmap largeIcon;
    private String displayName;

    protected boolean manualNotify = false;
    protected int notifyMode = 0;

    private boolean silentMode = false;
    private boolean fromReminder = false;
    private boolean fromLastNotify = false;

    private boolean changedSettings = false;

    private int conversationId;
    private Context context;

    public PboxNotificationBuilder(int cid) {
        this.conversationId = cid;
        context = AppUtils.getAppContext();
    }

    private PendingIntent createViewPendingIntent(int pcid) {//cid
        // Returns null when the conversation row is not found, so the notification then has no
        // content intent.
        Cursor c = context.getContentResolver().query(PrivacyProvider.CONVERSATION_URI, null, "_id=?", new String[]{"" + pcid}, null);
        String address = null;
        try {
            if ((c != null) && (c.moveToFirst())) {
                address = c.getString(c.getColumnIndex("phonenumber"));
            } else {
                BraintLog.warnLog(TAG, "notification.can not find conversation by pcid " + pcid);
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        Intent main = new Intent(context, ConversationActivity.class);
        // The data URI ends with the conversation id, which keeps each conversation's
        // PendingIntent distinct even with request code 0.
        main.setData(Uri.withAppendedPath(PrivacyProvider.CONVERSATION_URI, Long.toString(pcid)));
        main.setAction(Intent.ACTION_VIEW);
        main.putExtra("from", "notification");
        main.putExtra("more", false);
        main.putExtra("address", address);
        main.putExtra("originalGroupSender", address);
        PendingIntent startSmsComopose = PendingIntent.getActivity(context, 0, main, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return startSmsComopose;
    }

    private Intent createMainIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN, PrivacyProvider.CONVERSATION_URI, context, ConversationActivity.class);
        main.putExtra("from", "notification");
        main.putExtra("more", true);
        // CLEAR_TOP with SINGLE_TOP reuses a running ConversationActivity instead of stacking a
        // new one. NEW_TASK allows starting it from outside an activity.
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return main;
    }

    private PendingIntent createReadPendingIntent(boolean is_active) {
        Intent deleteIntent = new Intent(context, WearReplyReceiver.class);
        // Android matches PendingIntents by action, data, component and categories, not by extras.
        // The "_" + notification id suffix keeps each conversation's intent distinct, so
        // FLAG_UPDATE_CURRENT with request code 0 does not overwrite another conversation's cid.
        deleteIntent.setAction(PopupService2.ACTION_MARK_THREAD_READ_PREFIX + "_" + getNotificationId());
        deleteIntent.putExtra("cid", conversationId);
        deleteIntent.putExtra("read", is_active);
        PendingIntent readIntent = AppUtils.createPendingBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return readIntent;
    }

    private PendingIntent createReplyPendingIntent(boolean is_active) {
        Intent deleteIntent;
        if (!AppUtils.isSdkAtLeast24()) {
            deleteIntent = new Intent();
            deleteIntent.setClass(context, PopupRemindActivity.class);
            deleteIntent.setAction(PopupService2.ACTION_VOICE_REPLY + "_" + getNotificationId());
            deleteIntent.putExtra("REPLY_SENDER_IDS_KEY", conversationId);
        } else {
            deleteIntent = new Intent(context, WearReplyReceiver.class);
            deleteIntent.setAction("com.velrodex.sms.action.reply_via_wear_" + getNotificationId());
            deleteIntent.putExtra("cid", conversationId);
            deleteIntent.putExtra("address", address);
            deleteIntent.putExtra("read_action", PopupService2.ACTION_MARK_THREAD_READ_PREFIX + "_" + getNotificationId());

        }

        deleteIntent.putExtra("reply", is_active);
        // The conversation id is the request code, and the action already carries the notification
        // id, so each conversation keeps its own reply intent.
        PendingIntent replyPendingIntent = !AppUtils.isSdkAtLeast24()
                ? PendingIntent.getActivity(context, conversationId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                : PendingIntent.getBroadcast(context, conversationId,
                deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return replyPendingIntent;
    }


    protected static int[] getLedColors(String address) {
        Context context = MmsApp.getAppContext();

        boolean blinkLed = AppPrefs.isBlinkLedEnabled(context, address);
        boolean blinkLedPopup = AppPrefs.isLedEnabled(context);


        // Both the per-address blink switch and the global LED switch must be on; otherwise null
        // is returned and no light is set.
        if (!(blinkLed && blinkLedPopup)) {//有一个不满足
            return null;
        }

        try {
            Settings.System.putInt(context.getContentResolver(), hcautz.getInstance().convertString("F85F57390BACF5AB5341F434B079744F3C3E9D1910753DA8"), 1);
        } catch (Exception ignored) {
        }

        String ledColor = AppPrefs.getLedColor1(context, address);
        int lightColor = 0;
        // Any value other than "Custom" is parsed as a colour. "Custom" takes the colour from
        // AppPrefs.getFontSize for this address.
        if (!"Custom".equalsIgnoreCase(ledColor)) {
            lightColor = AppUtils.parseColor(ledColor);
        } else {
            lightColor = AppPrefs.getFontSize(context, address);
            AppLog.logMessage("", "custom ledColor=" + lightColor);
        }
        // From here ledColor holds the flash frequency as "on,off" in milliseconds, not a colour.
        // The string "0" means no pattern was chosen.
        ledColor = AppPrefs.getLedFrequency(context, address);

        int ledOnMS = 0;
        int ledOffMS = 0;
        // Each fallback below runs only while the value is still "0", so the first matching rule
        // wins and later rules cannot override it.
        if (AppUtils.isModelMatch() && ledColor.equals("0")) {
            ledColor = "1000,1000";
        }

        if (ledColor.equalsIgnoreCase("custom")) {
            ledColor = AppPrefs.getFlashledPatternCustom(context, address);
        }

        if (ledColor.equals("0") && AppPrefs.cipherLabelD.equalsIgnoreCase(AppUtils.getDeviceModel())) {
            ledColor = "1,0";
        }

        if (ledColor.equals("0") && AppPrefs.ledFallbackModel.equalsIgnoreCase(AppUtils.getDeviceModel())) {
            ledColor = "1000,1000";
        }

        if (ledColor.equals("0") && AppUtils.getDeviceModel() != null && AppUtils.isSpecialAppInstalled() && AppUtils.isSdkAtLeast24()) {
            ledColor = "1,0";
        }

        if (ledColor.equals("0") && AppUtils.isApi9OrAbove() && (AppUtils.hasSupportedApp(context))) {
            ledColor = "1,0";
        }

        // A parsed "500,2000" gives on=500 and off=2000. On the cipherLabelD model both are
        // clamped to 100. If parsing returns null, both stay 0.
        if (!ledColor.equals("0")) {

            int[] ledSettings = NotificationHelper.parseLedPattern(ledColor);
            if (ledSettings != null) {
                ledOnMS = ledSettings[0];
                ledOffMS = ledSettings[1];
                if (AppPrefs.cipherLabelD.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                    if (ledOnMS > 100) {
                        ledOnMS = 100;
                    }
                    if (ledOffMS > 100) {
                        ledOffMS = 100;
                    }
                }

            }


        } else {
            // A value still at "0" here falls back to 1000 ms on and 1000 ms off.
            ledOnMS = LED_ON_MS;
            ledOffMS = LED_OFF_MS;

        }

        // The layout is {colour, onMs, offMs}. Callers such as isSameSettings read index 0 as the
        // colour.
        return new int[]{lightColor, ledOnMS, ledOffMS};
    }

    private void applyBadgeNumber(String address, int count) {
        Context context = MmsApp.getAppContext();
        String iconName = AppPrefs.getPrivacyString(context, address);
        int iconId = AppPrefs.getStyleCodeByKey(iconName);
        int newId = iconId;
        boolean addNumber = false;
        if (AppPrefs.isCountIconEnabled(context)) {
            newId = NotificationHelper.getPlusIcon(count, iconId);
            if (newId != iconId) {
                addNumber = true;
                iconId = newId;
            }
        }

        NotifyIconRegistry.setSmallNotifyIcon(builder, iconId);

        // The count is shown only when the count icon is enabled and a numbered icon different
        // from the base icon exists.
        if (addNumber && AppPrefs.isCountIconEnabled(context)) {
            builder.setNumber(count);
        }

    }

    protected static long[] getVibratePattern(String address) {
        Context context = MmsApp.getAppContext();
        String vibrateType = AppPrefs.getVibrateType(context, address);

        boolean vibrateEnabled = true;
        // Vibrate type "1" always vibrates, "2" never does, and "3" follows the device's vibrate
        // mode. Any other value leaves vibration enabled.
        if ("1".equalsIgnoreCase(vibrateType)) {
            vibrateEnabled = true;
        } else if ("2".equalsIgnoreCase(vibrateType)) {
            vibrateEnabled = false;
        } else if ("3".equalsIgnoreCase(vibrateType)) {
            vibrateEnabled = AppUtils.isVibrateMode(context);
        }

        long[] vibratePattern = null;
        if (vibrateEnabled) {
            String vibratorPatternTemp = AppPrefs.getVibratePatternPref(context, address);
            if (vibratorPatternTemp.equalsIgnoreCase("custom")) {
                vibratorPatternTemp = AppPrefs.getCustomVibratePattern(context, address);
            }

            vibratePattern = NotificationHelper.parseVibratePattern(vibratorPatternTemp);

        }

        // This is null when vibration is disabled. getVibrateSettings returns NO_VIBRATE instead,
        // so callers must not mix the two.
        return vibratePattern;
    }

    private void applyCallingSettings() {
        Context context = MmsApp.getAppContext();
        boolean vibrateInCall = AppPrefs.isVibrateInCall(context);
        boolean notificationInCall = AppPrefs.isNotifyInCall(context);
        BraintLog.infoLog(TAG, "applyNotificationInCallingSettings.vibrate in call:" + vibrateInCall + ",notification in call:" + notificationInCall);
        if (vibrateInCall || notificationInCall) {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Both effects run only while a call is off-hook. Outside a call this method does
            // nothing.
            if (phoneManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) { // in a call
                if (vibrateInCall) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // The pattern {0, 100} gives one 100 ms pulse with no delay. A repeat index of
                    // -1 means it plays once.
                    vibrator.vibrate(new long[]{0, 100}, -1);
                }

                if (notificationInCall) {
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    BraintLog.infoLog(TAG, "applyNotificationInCallingSettings.AudioManager ringer mode=" + am.getRingerMode());
                    // The in-call tone plays only in normal ringer mode, so silent and vibrate
                    // modes stay quiet.
                    if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        BraintLog.infoLog(TAG, "applyNotificationInCallingSettings.AudioManager ringer mode equal RINGER_MODE_NORMAL(2)");
                        MediaPlayer player = new MediaPlayer();
                        try {
                            AssetFileDescriptor afd = context.getAssets().openFd(AssetUtil.decodeAssetName(hcautz.getInstance().convertString("6044004D318D9EEEBB9BB466807206A3")));
                            // A negative declared length means the length is unknown, so the whole
                            // descriptor is used instead of an offset and length.
                            if (afd.getDeclaredLength() < 0) {
                                player.setDataSource(afd.getFileDescriptor());
                            } else {
                                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                            }
                            BraintLog.infoLog(TAG, "applyNotificationInCallingSettings.sdk>=21,MediaPlayer use audioAttributesBuilder");
                            // Voice-communication signalling usage routes the tone the way call
                            // audio is routed, so it can be heard during the call.
                            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING).build();
                            player.setAudioAttributes(audioAttributes);
                            player.prepare();
                            player.setLooping(false);
                            player.start();
                        } catch (Exception e) {
                            AppLog.logMessage("", e.toString()  );
                        }
                    }

                }
            }
        }
    }

    /**
     * This runs the same steps as getLedColors; a change to one set of rules has to be made in
     * both.
     */
    private int[] getLedSettings(String address) {
        Context context = MmsApp.getAppContext();

        boolean blinkLed = AppPrefs.isBlinkLedEnabled(context, address);
        boolean blinkLedPopup = AppPrefs.isLedEnabled(context);


        if (!(blinkLed && blinkLedPopup)) {//有一个不满足
            return null;
        }

        try {
            Settings.System.putInt(context.getContentResolver(), hcautz.getInstance().convertString("F85F57390BACF5AB5341F434B079744F3C3E9D1910753DA8"), 1);
        } catch (Exception ignored) {
        }

        String ledColor = AppPrefs.getLedColor1(context, address);
        int lightColor = 0;
        if (!"Custom".equalsIgnoreCase(ledColor)) {
            lightColor = AppUtils.parseColor(ledColor);
        } else {
            lightColor = AppPrefs.getFontSize(context, address);
            AppLog.logMessage("", "custom ledColor=" + lightColor);
        }
        ledColor = AppPrefs.getLedFrequency(context, address);

        int ledOnMS = 0;
        int ledOffMS = 0;
        if (AppUtils.isModelMatch() && ledColor.equals("0")) {
            ledColor = "1000,1000";
        }

        if (ledColor.equalsIgnoreCase("custom")) {
            ledColor = AppPrefs.getFlashledPatternCustom(context, address);
        }

        if (ledColor.equals("0") && AppPrefs.cipherLabelD.equalsIgnoreCase(AppUtils.getDeviceModel())) {
            ledColor = "1,0";
        }

        if (ledColor.equals("0") && AppPrefs.ledFallbackModel.equalsIgnoreCase(AppUtils.getDeviceModel())) {
            ledColor = "1000,1000";
        }

        if (ledColor.equals("0") && AppUtils.getDeviceModel() != null && AppUtils.isSpecialAppInstalled() && AppUtils.isSdkAtLeast24()) {
            ledColor = "1,0";
        }

        if (ledColor.equals("0") && AppUtils.isApi9OrAbove() && (AppUtils.hasSupportedApp(context))) {
            ledColor = "1,0";
        }

        if (!ledColor.equals("0")) {

            int[] ledSettings = NotificationHelper.parseLedPattern(ledColor);
            if (ledSettings != null) {
                ledOnMS = ledSettings[0];
                ledOffMS = ledSettings[1];
                if (AppPrefs.cipherLabelD.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                    if (ledOnMS > 100) {
                        ledOnMS = 100;
                    }
                    if (ledOffMS > 100) {
                        ledOffMS = 100;
                    }
                }

            }


        } else {
            ledOnMS = LED_ON_MS;
            ledOffMS = LED_OFF_MS;

        }

        return new int[]{lightColor, ledOnMS, ledOffMS};
    }

    private void addContactPerson(String address) {
        Context context = MmsApp.getAppContext();
        // The message category is always set. A person is attached only when the address maps to a
        // contact with a positive id and a lookup URI is found.
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        if (!TextUtils.isEmpty(address)) {
            ContactRecord rc = ParticipantDao.getParticipantByAddress(address);
            if (rc != null) {
                long id = rc.getContact_id();
                if (id > 0) {
                    Uri lookupUri = ContactsContract.Contacts.getLookupUri(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
                    if (lookupUri != null) {
                        builder.addPerson(lookupUri.toString());
                        AppLog.logMessage("", "add person:" + lookupUri.toString() );
                    }
                }
            }
        }
    }

    protected static boolean isVibrateEnabled(String address) {
        Context context = MmsApp.getAppContext();
        String vibrateType = AppPrefs.getVibrateType(context, address);

        boolean notify = true;
        if ("1".equalsIgnoreCase(vibrateType)) {
            notify = true;
        } else if ("2".equalsIgnoreCase(vibrateType)) {
            notify = false;
        } else if ("3".equalsIgnoreCase(vibrateType)) {
            notify = AppUtils.isVibrateMode(context);
        }

        return notify;
    }

    private Uri getSoundUri(String address) {
        Context context = MmsApp.getAppContext();

        Uri soundUri = null;
        boolean useReminderSound = AppPrefs.isReminderSoundEnabled(context);
        String notificationSound;
        if (fromReminder && useReminderSound) {
            notificationSound = AppPrefs.getReminderSound(context);
        } else {
            notificationSound = AppPrefs.getNotificationSoundPref(context, address);
        }

        if (!TextUtils.isEmpty(notificationSound)) {
            // While the phone is busy no sound URI is returned, even when a sound is configured.
            if (!AppUtils.isPhoneBusy(context)) {
                soundUri = AppUtils.parseSoundUri(notificationSound);
            }
        }

        return soundUri;
    }

    private long[] getVibrateSettings(String address) {
        Context context = MmsApp.getAppContext();
        String vibrateType = AppPrefs.getVibrateType(context, address);

        boolean vibrateEnabled = true;
        if ("1".equalsIgnoreCase(vibrateType)) {
            vibrateEnabled = true;
        } else if ("2".equalsIgnoreCase(vibrateType)) {
            vibrateEnabled = false;
        } else if ("3".equalsIgnoreCase(vibrateType)) {
            vibrateEnabled = AppUtils.isVibrateMode(context);
        }

        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        if (vibrateEnabled) {
            try {
                audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                        AudioManager.VIBRATE_SETTING_ON);
            } catch (Exception e) {
            }
        }

        TelephonyManager phoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // During a call (off-hook) no pattern is used, even when vibration is enabled.
        long[] vibratePattern = NotificationHelper.NO_VIBRATE;
        if (vibrateEnabled) {
            if (phoneManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
                String vibratorPatternTemp = AppPrefs.getVibratePatternPref(context, address);
                if (vibratorPatternTemp.equalsIgnoreCase("custom")) {
                    vibratorPatternTemp = AppPrefs.getCustomVibratePattern(context, address);
                }

                vibratePattern = NotificationHelper.parseVibratePattern(vibratorPatternTemp);
            }
        }

        return vibratePattern;
    }

    public static void cancelSilentNotification(Context context) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This fixed id must match the one used in updateNotification, or the ongoing silent
        // notification is never removed.
        nm.cancel(-1170369427);
        BraintLog.infoLog(TAG, "clearSlient.cancle the slient notification id " + -1170369427);
        // The plugin copy of the silent notification is cancelled with the same fixed id.
        com.velrodex.messaging.notification.NotificationHelper.cancelPluginNotification(-1170369427);

    }

    protected String createChannelId(int notificationType) {
        String newID = null;
        // Ids are the type prefix followed by the current milliseconds, for example "pn_" +
        // millis, so a recreated channel never reuses a deleted id. Each id is saved to prefs so
        // the next resolveChannelId can find it. An unknown type returns null and saves nothing.
        long currentTimeMillis = System.currentTimeMillis();
        switch (notificationType) {
            case PBOX_DEFAULT_NOTIFICATION_TYPE://Default
                newID = PB0X_NEW_CHANEL_ID_PREFIX + currentTimeMillis;
                AppPrefs.savePboxNewChannelId(context, newID);
                break;
            case PBOX_CUSTOM_NOTIFICATION_TYPE://custom
                newID = createGroupChannelId();
                break;
            case PBOX_SLIENT_NOTIFICATION_TYPE:
                newID = PB0X_SILENT_CHANEL_ID_PREFIX + currentTimeMillis;
                AppPrefs.setSilentChannelId(context, newID);
                break;
            case PBOX_REMIND_NOTIFICATION_TYPE://reminder
                newID = PB0X_REMIND_CHANEL_ID_PREFIX + currentTimeMillis;
                AppPrefs.savePboxReminderChannel(context, newID);
                break;
            case PBOX_EMPTY_NOTIFICATION_TYPE: {
                newID = PB0X_EMPTY_CHANEL_ID_PREFIX + currentTimeMillis;
                AppPrefs.setPboxEmptyChannelId(context, newID);
                break;
            }
        }

        return newID;
    }

    protected String createGroupChannelId() {
        String newID = PB0X_CUSTOM_CHANEL_ID_PREFIX + System.currentTimeMillis();
        AppPrefs.setPboxCustomChannelId(context, address, newID);
        return newID;
    }

    protected String getNotificationKey() {

        return AppPrefs.getPboxChannelId(context, address);
    }

    protected String queryAddress(int conversationId) {
        String add = null;
        Cursor comp = null;
        try {
            comp = context.getContentResolver().query(PrivacyProvider.CONVERSATION_URI,
                    null, "_id=?", new String[]{"" + conversationId}, null);

            // Column 0 of the conversation row is returned as the address. A missing row or an
            // exception gives null.
            if ((comp != null) && (comp.moveToFirst())) {
                int index = 0;
                add = comp.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (comp != null) {
                comp.close();
                comp = null;
            }
        }
        return add;
    }

    protected void prepareSettings(String address) {
        // Silent mode keeps the LED but never vibrates.
        if (silentMode) {
            ledArgs = getLedColors(address);
            vibratePattern = NotificationHelper.NO_VIBRATE;
        } else if (manualNotify || fromReminder || fromLastNotify) {

            // These early returns leave the LED, sound, vibration and importance fields as they
            // were before this call.
            if (AppUtils.isPhoneBusy(context)) {
                return;
            }

            if (AutoReplyManager.isCarAutoReplyActive()) {
                return;
            }

            ledArgs = getLedColors(address);
            soundUri = getNotificationSound(address, notifyMode);
            vibratePattern = getVibratePattern(address);
            vibrateEnabled = isVibrateEnabled(address);
            // Either the global heads-up switch or a per-conversation allowance raises importance
            // to high.
            if (AppPrefs.isHeadsUpEnabled(context) || isConversationNotifyAllowed(context, address)) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            } else {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }

        }
    }

    public Uri getNotificationSound(String address, int notifyMode) {
        Context context = MmsApp.getAppContext();
        Uri soundUri = null;
        boolean useReminderSound = AppPrefs.isReminderSoundEnabled(context);
        String notificationSound;
        if (fromReminder && useReminderSound) {
            notificationSound = AppPrefs.getReminderSound(context);
        } else {
            notificationSound = AppPrefs.getNotificationSoundForMode(context, address, notifyMode);
        }

        if (!TextUtils.isEmpty(notificationSound)) {
            soundUri = AppUtils.parseSoundUri(notificationSound);
        }

        // checkSoundUri runs even when no sound was configured, so it also receives null.
        soundUri = AppUtils.checkSoundUri(soundUri);
        return soundUri;
    }

    /**
     * The per-address settings are compared against the defaults read with a null address. Sound,
     * vibration pattern and LED colour are checked in that order. At each stage, both null ends
     * the check as "same"; for example, two null sounds return true without looking at vibration.
     * One null against one non-null returns false. LED on/off timing is not compared, only colour
     * index 0.
     */
    public boolean isSameSettings(String address) {
        Uri currentSound = getNotificationSound(address, notifyMode);
        Uri defaultSound = getNotificationSound(null, notifyMode);
        if (currentSound == null && defaultSound == null) {
            return true;
        }

        if (currentSound != null && defaultSound != null) {
            if (!currentSound.equals(defaultSound)) {
                return false;
            }

            long[] pattern = getVibratePattern(address);
            long[] defaultPattern = getVibratePattern(null);
            if (pattern == null && defaultPattern == null) {
                return true;
            }

            if (pattern != null && defaultPattern != null) {
                if (!Arrays.equals(pattern, defaultPattern)) {
                    return false;
                }

                int[] currentledcolor = getLedColors(address);
                int[] dfcolor = getLedColors(null);
                if (currentledcolor == null && dfcolor == null) {
                    return true;
                }
                if (currentledcolor != null && dfcolor != null) {
                    return currentledcolor[0] == dfcolor[0];
                }
            }
        }

        return false;
    }

    protected boolean isGroupedConversation() {
        boolean grouped = AppPrefs.isConversationGrouped(context, address);
        return grouped;
    }

    /**
     * This creates or updates the channel first and applies the channel LED settings. Only then
     * does it log what the system actually stored for that id on Android O and later.
     */
    protected void logChannelInfo(String channelId) {
        super.newChannel(channelId, notificationTag);
        applyLedChannel();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel != null) {
                int lightcolor = ChannelLightColorGetter.getChannelLightColor(channel);
                BraintLog.infoLog(TAG, "newChannel.get channel id:" + channelId + ",led color:" + lightcolor + ",led enable:" + ChannelLightsChecker.shouldChannelShowLights(channel) + ",sound:" + ChannelSoundGetter.getChannelSound(channel) + ",vibrate enable:" + ChannelVibrateChecker.shouldChannelVibrate(channel) + ",vibrate pattern:" + ChannelVibrationPatternGetter.getChannelVibrationPattern(channel));

            }
        }

    }

    public void configureNotify(String address, int notifyMode) {
        this.manualNotify = true;
        this.address = address;
        this.notifyMode = notifyMode;
        // When the conversation is the last send id, a message limit of 0 posts a full
        // notification and 1 only vibrates. Any other value does nothing.
        if (ConversationUtil.isLastSendId(conversationId)) {
            int messageLimit = AppPrefs.getMessageLimit(context);

            switch (messageLimit) {
                case 0:
                    notifyNew();
                    break;
                case 1:
                    vibrateOnly(context, null);
                    break;
            }
        } else {
            notifyNew();
        }


    }

    protected String resolveChannelId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean useReminderSound = AppPrefs.isReminderSoundEnabled(context);

            String channelId = null;
            int notificationType = 0;

            if (silentMode) {
                channelId = AppPrefs.getPboxSilentChannelId(context);
                notificationTag = PBOX_SLIENT_CHANNEL_NAME;
                notificationType = PBOX_SLIENT_NOTIFICATION_TYPE;
            } else {
                // A manual notification, or a reminder without its own sound, uses a per-address
                // custom channel only when the settings differ from the defaults. Otherwise it
                // uses the empty channel while car auto-reply is on, and the default channel in
                // all other cases. A reminder with its own sound uses the reminder channel.
                if (manualNotify || (fromReminder && !useReminderSound)) {
                    changedSettings = !isSameSettings(address);
                    if (changedSettings) {
                        channelId = getNotificationKey();
                        notificationType = PBOX_CUSTOM_NOTIFICATION_TYPE;
                    } else if (AutoReplyManager.isCarAutoReplyActive()) {
                        channelId = AppPrefs.getPboxEmptyChannelId(context);
                        notificationTag = PBOX_EMPTY_CHANNEL_NAME;
                        notificationType = PBOX_EMPTY_NOTIFICATION_TYPE;
                    } else {
                        notificationTag = PBOX_NOTIFICATION_CHANNEL_NAME;
                        channelId = AppPrefs.getPboxNewChannelId(context);
                        notificationType = PBOX_DEFAULT_NOTIFICATION_TYPE;
                    }
                } else {
                    if (fromReminder && useReminderSound) {
                        notificationTag = PBOX_REMIND_CHANNEL_NAME;
                        channelId = AppPrefs.getReminderChannelId(context);
                        notificationType = PBOX_REMIND_NOTIFICATION_TYPE;
                    }

                }
            }

            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

            return getChannelIdFor(channel, notificationType);
        }

        return null;
    }

    protected void setDeleteAction() {
        Intent dismissIntent = new Intent(new Intent(context, ReminderReceiver.class));
        dismissIntent.setAction(Intent.ACTION_DELETE);
        // The ignore flag and timestamp are added only when ignore-on-dismiss is enabled.
        // Otherwise the delete broadcast has no extras.
        if (AppPrefs.isIgnoreOnDismiss()) {
            dismissIntent.putExtra("isIgnore", 1);
            dismissIntent.putExtra("timestamp", System.currentTimeMillis());
        }
        PendingIntent dismissPendingIntent = AppUtils.createPendingBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setDeleteIntent(dismissPendingIntent);


    }

    @Override
    public NotificationCompat.Action getReplyAction() {
        PendingIntent replyPendingIntent = createReadPendingIntent(true);
        return createAction(ResourceIds.DrawableRes2.pop_fast_read, context.getString(ResourceIds.StringRes.read), replyPendingIntent);

    }

    @Override
    public NotificationCompat.Action buildReplyAction() {
        NotificationCompat.Action action;
        PendingIntent replyPendingIntent = createReplyPendingIntent(true);

        // Below API 24 the reply action has no RemoteInput, so no inline text entry is offered.
        if (!AppUtils.isSdkAtLeast24()) {
            action = createAction(ResourceIds.DrawableRes2.pop_fast_reply, context.getString(ResourceIds.StringRes.button_reply), replyPendingIntent);
        } else {
            String[] smartReplyMessageSuggestion = AppPrefs.getSmartReplies(context);
            // Suggestions are passed only when smart reply is enabled. Null choices mean no
            // suggestions are shown.
            if (!AppPrefs.isSmartReplyEnabled()) {
                smartReplyMessageSuggestion = null;
            }
            RemoteInput remoteInput = new RemoteInput.Builder("hc_extra_voice_reply").setLabel(context.getString(ResourceIds.StringRes.button_reply)).setChoices(smartReplyMessageSuggestion).build();
            action = new NotificationCompat.Action.Builder(
                    ResourceIds.DrawableRes2.pop_fast_reply,
                    context.getString(ResourceIds.StringRes.button_reply),
                    replyPendingIntent).addRemoteInput(remoteInput).build();
        }
        return action;
    }

    @Override
    public void cancelNotification() {
        int id = getNotificationId();
        super.cancelNotification(id);
        BraintLog.infoLog(TAG, "cancelNotification.cancel notification id=" + id);
    }

    @Override
    public void showNotification() {

    }

    @Override
    protected NotificationCompat.Builder createBuilder() {
        // Returns null, with no notification built, when the account is not logged in, the cid is
        // not positive, the conversation row is missing, or there are no unread messages.
        if (!(hcautz.getInstance().isLogined(AppUtils.getAppContext()))) {
            BraintLog.warnLog(TAG, "notification.not logined account");
            return null;
        }
        if (conversationId <= 0) {
            BraintLog.warnLog(TAG, "notification.cid must more than 0");
            return null;
        }

        int iconId = ResourceIds.DrawableRes2.icon_blue;

        Cursor comp = null;
        Cursor c1 = null;
        try {
            long timeStamp = System.currentTimeMillis();
            comp = context.getContentResolver().query(PrivacyProvider.CONVERSATION_URI,
                    null, "_id=?", new String[]{"" + conversationId}, null);

            if ((comp != null) && (comp.moveToFirst())) {
                // The "unread" column drives the sub-text and badge. The number of rows in the
                // read=0 query only chooses between the single and inbox layouts.
                int cmCount = comp.getInt(comp.getColumnIndexOrThrow("unread"));
                String add = comp.getString(comp.getColumnIndexOrThrow("phonenumber"));
                displayName = comp.getString(comp.getColumnIndexOrThrow("displayname"));

                if (!isGroupedConversation()) {
                    largeIcon = ConvAvatarUtil.getMiddleAvatarBitmap(context, null, add);
                }

                c1 = context.getContentResolver().query(Uri.withAppendedPath(PrivacyProvider.CONVERSATION_URI, "" + conversationId), null, "read=0", null, null);
                List<MmsMessage> messageList = null;
                if ((c1 != null) && (c1.moveToFirst())) {
                    messageList = new ArrayList<MmsMessage>();
                    do {
                        MmsMessage message = new MmsMessage(c1);
                        messageList.add(message);
                    } while (c1.moveToNext());

                }

                if (messageList != null && messageList.size() > 0) {
                    prepareSettings(add);

                    if (com.velrodex.messaging.notification.NotificationHelper.isOreoOrLater()) {
                        notificationTag = context.getString(ResourceIds.StringRes.personalization_title);
                        String channelId = resolveChannelId();

                        logChannelInfo(channelId);
                    }
                    if (isGroupedConversation()) {
                        String name = AppPrefs.getNotificationTitle(context, add);
                        String text = AppPrefs.getPrivateDisplayName(context, add);
                        builder = buildNotification(context, iconId, name, text, timeStamp);


                    } else {


                        MmsMessage message = messageList.get(0);
                        long time = message.getDate();
                        int count = messageList.size();
                        if (count == 1) {
                            // Message type 1 is built from its MMS parts and labelled by mms_type.
                            // Every other type uses the message data as plain text.
                            switch (message.getMsgType2()) {
                                case 1: {

                                    String subject = message.getSubject();
                                    int mmsType = message.getMms_type();
                                    String txtString = "";
                                    List<MmsPart> parts = message.getParts();
                                    if (parts != null && parts.size() > 0) {
                                        // only the first text part is used
                                        for (MmsPart part : parts) {
                                            if (ContentTypes.isTextType(part.getContentType())) {
                                                if (!TextUtils.isEmpty(part.getText())) {
                                                    txtString = part.getText();
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    switch (mmsType) {
                                        case 1: {
                                            // The subject and text are always joined by a space.
                                            // With no subject, "hi" becomes " hi"; with a label it
                                            // becomes " [label] hi".
                                            String messageContent = (TextUtils.isEmpty(subject) ? "" : subject) + " " + txtString;
                                            builder = buildBigTextNotification(context, iconId, displayName, messageContent, time);
                                        }
                                        break;
                                        case 2: {
                                            String mmsTypeString = "[" + context.getString(ResourceIds.StringRes.pictrue) + "]";
                                            String messageContent = (TextUtils.isEmpty(subject) ? "" : subject) + " " + mmsTypeString + " " + txtString;
                                            String slientMessageContent = (TextUtils.isEmpty(subject) ? "" : subject) + " " + txtString;

                                            PendingNotice pendingNotice = null;
                                            MmsPart imagPart = null;

                                            if (parts != null && parts.size() > 0) {
                                                for (MmsPart part : parts) {
                                                    if (part.getContentType().startsWith("image")) {
                                                        imagPart = part;
                                                        break;
                                                    }
                                                }
                                            }

                                            pendingNotice = new PendingNotice(messageContent, time);
                                            // Without an image part the notice stays text-only.
                                            if (imagPart != null) {
                                                pendingNotice.setTitleAndIcon(imagPart.getContentType(), Uri.parse(imagPart.getDataUri()));
                                            }

                                            builder = buildBigPictureNotification(context, iconId, displayName, messageContent, slientMessageContent, pendingNotice);


                                        }
                                        break;
                                        case 3:{
                                            String mmsTypeString = "[" + context.getString(ResourceIds.StringRes.music) + "]";
                                            String messageContent = (TextUtils.isEmpty(subject) ? "" : subject) + " " + mmsTypeString + " " + txtString;
                                            builder = buildNotification(context, iconId, displayName, messageContent, time);

                                        }
                                        break;
                                        case 4:{
                                            String mmsTypeString = "[" + context.getString(ResourceIds.StringRes.video) + "]";
                                            String messageContent = (TextUtils.isEmpty(subject) ? "" : subject) + " " + mmsTypeString + " " + txtString;
                                            builder = buildNotification(context, iconId, displayName, messageContent, time);
                                        }
                                        break;
                                        case 5:{
                                            String mmsTypeString = "[" + context.getString(ResourceIds.StringRes.slideshow) + "]";
                                            String messageContent = (TextUtils.isEmpty(subject) ? "" : subject) + " " + mmsTypeString + " " + txtString;
                                            builder = buildNotification(context, iconId, displayName, messageContent, time);
                                        }
                                        break;
                                        case 6: {
                                            String mmsTypeString = "[" + context.getString(ResourceIds.StringRes.vcard) + "]";
                                            String messageContent = (TextUtils.isEmpty(subject) ? "" : subject) + " " + mmsTypeString + " " + txtString;
                                            builder = buildNotification(context, iconId, displayName, messageContent, time);

                                        }
                                        break;
                                        default: {
                                            String mmsTypeString = "[" + context.getString(ResourceIds.StringRes.others_setting_title) + "]";
                                            String messageContent = (TextUtils.isEmpty(subject) ? "" : subject) + " " + mmsTypeString + " " + txtString;
                                            builder = buildNotification(context, iconId, displayName, messageContent, time);

                                        }
                                        break;
                                    }
                                }
                                break;
                                default:
                                    builder = buildBigTextNotification(context, iconId, displayName, message.getData(), time);


                            }
                        } else {
                            String[] items = new String[count];
                            List<PendingNotice> pendingNotices = new ArrayList<PendingNotice>();
                            // Items are filled from the last index down to 0, so pendingNotices
                            // holds the messages in reverse cursor order, while items keeps cursor
                            // order.
                            for (int i = count - 1; i >= 0; i--) {
                                MmsMessage message1 = messageList.get(i);
                                int msgtype = message1.getMsgType2();
                                if (msgtype == 1) {
                                    String subject = message1.getSubject();
                                    String mmsTypeString = "";
                                    int mmsType = message1.getMms_type();
                                    switch (mmsType) {
                                        case 1: {
                                            mmsTypeString = "";
                                        }
                                        break;
                                        case 2: {
                                            mmsTypeString = "[" + context.getString(ResourceIds.StringRes.pictrue) + "]";
                                        }
                                        break;
                                        case 3: {
                                            mmsTypeString = "[" + context.getString(ResourceIds.StringRes.music) + "]";

                                        }
                                        break;
                                        case 4: {
                                            mmsTypeString = "[" + context.getString(ResourceIds.StringRes.video) + "]";

                                        }
                                        break;
                                        case 5: {
                                            mmsTypeString = "[" + context.getString(ResourceIds.StringRes.slideshow) + "]";
                                        }
                                        break;
                                        case 6: {
                                            mmsTypeString = "[" + context.getString(ResourceIds.StringRes.vcard) + "]";

                                        }
                                        break;
                                        default:
                                            mmsTypeString = "[" + context.getString(ResourceIds.StringRes.others_setting_title) + "]";

                                            break;
                                    }

                                    String txtString = "";
                                    List<MmsPart> parts = message1.getParts();
                                    if (parts != null && message1.getParts().size() > 0) {
                                        for (MmsPart part : message1.getParts()) {
                                            if (ContentTypes.isTextType(part.getContentType())) {
                                                if (!TextUtils.isEmpty(part.getText())) {
                                                    txtString = part.getText();
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    items[i] = (TextUtils.isEmpty(subject) ? "" : subject) + " " + mmsTypeString + " " + txtString;

                                } else {
                                    items[i] = message1.getData();
                                }

                                PendingNotice pendingNotice = new PendingNotice(items[i], message1.getDate());

                                pendingNotices.add(pendingNotice);
                            }
                            builder = buildInboxNotification(context, iconId, displayName, pendingNotices);
                        }
                        // The timestamp becomes the first unread row's date. Grouped conversations
                        // keep the current time.
                        timeStamp = time;
                    }

                    builder.setWhen(timeStamp);
                    // Sub-text appears only when more than one message is unread.
                    if (cmCount > 1) {
                        builder.setSubText(context.getString(ResourceIds.StringRes.notification_multiple, cmCount));
                    }
                    if (largeIcon != null) {
                        builder.setLargeIcon(largeIcon);
                    }
                    BraintLog.infoLog(TAG, "notification.cid " + conversationId + ",name " + displayName + ",address " + add);
                    if (builder != null) {
                        postNotification(add, cmCount);
                        if (AppPrefs.isContentIntentEnabled(context)) {
                            setupContent();
                        }
                        setDeleteAction();
                    }


                } else {
                    BraintLog.warnLog(TAG, "notification.not have unread message when notify a notification by cid " + conversationId + ",name " + displayName + ",address " + add);
                    return null;
                }


            } else {
                BraintLog.warnLog(TAG, "notification.can not find conversation by cid " + conversationId);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (comp != null) {
                comp.close();
                comp = null;
            }
            if (c1 != null) {
                c1.close();
                c1 = null;
            }
        }


        return builder;

    }

    @Override
    protected void postNotification(String address, int cmCount) {
        // Sound, badge icon, contact person and in-call effects are applied in this order on the
        // builder just created.
        applySoundSettings();
        applyBadgeNumber(address, cmCount);
        addContactPerson(address);
        applyCallingSettings();

    }

    @Override
    public void resetState() {
        address = queryAddress(conversationId);
        notifyNew();
    }

    @Override
    protected int getNotificationId() {
        // The id is the hash of "pbox-conver-" plus the conversation id, so every call for the
        // same conversation gets the same id. Re-posting therefore replaces the conversation's
        // notification instead of stacking a new one. The same value is appended to the action
        // strings of the read, reply, copy and delete intents.
        String idsting = GROUPE_PRIFEX + conversationId;
        return idsting.hashCode();
    }

    @Override
    protected boolean shouldNotify() {
        return isNewNotificationEnabled(context) && AppPrefs.isNotificationEnabled(context, address);
    }

    @Override
    public void setSenderAddress(String senderAddress) {
        configureNotify(senderAddress, notifyMode);
    }

    @Override
    protected void notifyNew() {
        boolean notificationSettingValue = AppPrefs.isNotifyNewEnabled(context);
        BraintLog.infoLog(TAG, "notified.notifyNew value " + notificationSettingValue);
        boolean notificationAddressSettingValue = AppPrefs.isNotificationEnabled(context, address);
        BraintLog.infoLog(TAG, "notified.address " + address + ",notifEnabled value " + notificationAddressSettingValue);

        // The global new-message switch is checked before the per-address switch. Either one being
        // off cancels this conversation's notification.
        if (!notificationSettingValue) {
            BraintLog.infoLog(TAG, "notified.new notification config not open which cid is " + conversationId + ",address is " + address);
            cancelNotification();
        } else if (!notificationAddressSettingValue) {
            BraintLog.infoLog(TAG, "notified.this conversation had setted not notified at customer config which cid is " + conversationId + ",address is " + address);
            cancelNotification();
        } else {

            createBuilder();
            if (builder == null) {
                BraintLog.infoLog(TAG, "notified.will cancel notification which cid is " + conversationId);
                cancelNotification();
            } else {

                // With notifications hidden, only sound and, if enabled, vibration happen; nothing
                // is posted and no reminder is added.
                if (AppPrefs.isHideNotifications(context, null)) {
                    playSoundOnly(context, soundUri);
                    if (vibrateEnabled) {
                        vibrateOnly(context, vibratePattern);
                    }
                    return;
                }

                NotificationCompat.Action action = buildReplyAction();
                NotificationCompat.Action readAction = getReplyAction();
                NotificationCompat.Action copyAction = createCopyAction();

                // Grouped conversations get no reply, read or copy actions. They receive at most
                // the car extender and the wearable bridge tag.
                if (isGroupedConversation()) {
                    if (AppPrefs.isPrivacyFlagA(context)) {
                        BraintLog.infoLog(TAG, "wear and auto config open");
                        applyDefaults();
                        if (WearFlags.getInstance().isMessageSync()) {
                            builder.extend(new NotificationCompat.WearableExtender().setBridgeTag("pri"));
                        }
                    }

                } else {
                    builder.addAction(action);
                    builder.addAction(readAction);

                    if (copyAction != null) {
                        builder.addAction(copyAction);
                    }

                    NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
                    wearableExtender.addAction(action);
                    wearableExtender.addAction(readAction);


                    builder.extend(wearableExtender);
                    if (AppPrefs.isPrivacyFlagA(context)) {
                        BraintLog.infoLog(TAG, "wear and auto config open");
                        applyDefaults();
                        if (WearFlags.getInstance().isMessageSync()) {
                            builder.extend(new NotificationCompat.WearableExtender().setBridgeTag("pri"));
                        }
                    }


                }

                applyHighPriorityIfAllowed(context, address);

                Notification notification = builder.build();
                applyNotificationSettings(notification);

                int id = getNotificationId();

                BraintLog.infoLog(TAG, "notify id=" + id + ",defaults=" + notification.defaults + ",sound=" + notification.sound + ",notificaton vibrate=" + notification.vibrate + "nofiction flags=" + notification.flags + ",rgb=" + notification.ledARGB + ",off =" + notification.ledOffMS + ",on=" + notification.ledOnMS);

                com.velrodex.messaging.notification.NotificationHelper.notifyNotification(context, id, notification);

                // When isUriAllowed(soundUri) holds, the system default notification sound is
                // played separately after posting.
                if (AppUtils.isUriAllowed(soundUri)) {
                    Uri defaultSound = AppUtils.parseSoundUri("content://settings/system/notification_sound");
                    playSoundOnly(context, defaultSound);
                }


                // Only manual notifications schedule a follow-up reminder, with time 0 and the
                // "pbox" tag.
                if (manualNotify) {
                    SmsMmsMessage m = new SmsMmsMessage(conversationId, 0L);
                    m.setTag("pbox");
                    m.setHcMessage(true);
                    ReminderReceiver.scheduleReminder(context, m);
                }

            }


        }
    }

    @Override
    public void updateNotification() {
        BraintLog.infoLog(TAG, "notifyLast.notify last pbox");
        boolean currentPbxoIsDebugValue = AppPrefs.isDebugDownloadFlag(context);
        // The silent notification is posted only when AppPrefs.isDebugDownloadFlag is on.
        if (!currentPbxoIsDebugValue) {
            BraintLog.infoLog(TAG, "notifyLast.notify last pbox not open led priorty");
            return;
        }
        silentMode = true;
        address = PrivacyUtil.getLatestUnreadAddress(context);
        // With no unread address left, the fixed-id silent notification is cancelled instead of
        // posted.
        if (TextUtils.isEmpty(address)) {
            final NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            BraintLog.infoLog(TAG, "notifyLast.pbox not have unread message " + address);
            nm.cancel(-1170369427);
        } else {
            prepareSettings(address);

            if (com.velrodex.messaging.notification.NotificationHelper.isOreoOrLater()) {
                String channelId = resolveChannelId();

                // The silent channel shows no badge. Its id is stored again so
                // cancelSilentNotification and later calls use the same channel.
                showBadge = false;
                logChannelInfo(channelId);
                AppPrefs.setSilentChannelId(context, channelId);
                builder = new NotificationCompat.Builder(context, channelId);

            } else {
                builder = new NotificationCompat.Builder(context);
            }
            // It is ongoing and secret, so the user cannot swipe it away and it stays hidden on
            // the lock screen.
            builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
            builder.setOngoing(true);

            postNotification(address, 0);

            applySoundSettings();
            Notification notification = builder.build();
            BraintLog.infoLog(TAG, "slient notify id=-1170369427,address=" + address + ",defaults=" + notification.defaults + ",sound=" + notification.sound + ",notificaton vibrate=" + notification.vibrate + "nofiction flags=" + notification.flags + ",rgb=" + notification.ledARGB + ",off =" + notification.ledOffMS + ",on=" + notification.ledOnMS);
            com.velrodex.messaging.notification.NotificationHelper.notifyNotification(context, -1170369427, notification);


        }


    }

    @Override
    public void refreshChannel() {
        address = queryAddress(conversationId);
        notifyNew();
    }

    @Override
    public void markNotified() {
        fromReminder = true;
        address = queryAddress(conversationId);
        notifyNew();
    }


    @Override
    protected void applyDefaults() {
        UnreadConversation unreadConversation = createUnreadConversation();
        NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender()
                .setUnreadConversation(unreadConversation);

        if (largeIcon != null) {
            carExtender.setLargeIcon(largeIcon);

        }

        builder.extend(carExtender);
    }

    @Override
    protected void setupContent() {
        PendingIntent contentIntent = createViewPendingIntent(conversationId);
        builder.setContentIntent(contentIntent);
    }

    @Override
    public void setPendingAddress(String address) {

    }

    @Override
    public void updateBadge() {
        address = queryAddress(conversationId);
        notifyNew();
    }

    @Override
    public void clearAll() {
        address = queryAddress(conversationId);
        notifyNew();
    }

    protected UnreadConversation createUnreadConversation() {
        UnreadConversation.Builder builder = new UnreadConversation.Builder(displayName)
                .setLatestTimestamp(System.currentTimeMillis());
        Cursor c = null;
        try {
            boolean hadUnreadMessges = false;
            // A grouped conversation shows one message, the private display name, and clears
            // largeIcon. Because of this, applyDefaults attaches no large icon to the car
            // extender.
            if (isGroupedConversation()) {
                builder.addMessage(AppPrefs.getPrivateDisplayName(context, address));
                largeIcon = null;
            } else {
                Uri uri = Uri.withAppendedPath(PrivacyProvider.CONVERSATION_URI, "" + conversationId);
                c = context.getContentResolver().query(uri, null, "read=0", null, null);

                if ((c != null) && (c.moveToFirst())) {
                    hadUnreadMessges = true;

                    do {
                        MmsMessage message = new MmsMessage(c);
                        // Here any non-zero message type is built from its text parts and type 0
                        // uses the raw data. This differs from the type-1 test in createBuilder.
                        if (message.getMsgType2() != 0) {
                            String txtString = "";
                            List<MmsPart> parts = message.getParts();
                            if (parts != null && parts.size() > 0) {
                                for (MmsPart part : message.getParts()) {
                                    if (ContentTypes.isTextType(part.getContentType())) {
                                        if (!TextUtils.isEmpty(part.getText())) {
                                            txtString = part.getText();
                                        }
                                        break;
                                    }
                                }
                            }

                            String subject = message.getSubject();
                            builder.addMessage((TextUtils.isEmpty(subject) ? "" : subject) + " " + txtString);


                        } else {
                            builder.addMessage(message.getData());
                        }


                    } while (c.moveToNext());

                }

            }
            // The read and reply intents carry whether any unread rows were found.
            PendingIntent readPendingIntent = createReadPendingIntent(hadUnreadMessges);
            PendingIntent replyIntent = createReplyPendingIntent(hadUnreadMessges);

            builder.setReadPendingIntent(readPendingIntent);
            // The "hc_extra_voice_reply" key is also used in createVoiceReplyAction, so both must
            // change together.
            RemoteInput remoteInput = new RemoteInput.Builder("hc_extra_voice_reply")
                    .setLabel(context.getString(ResourceIds.StringRes.button_reply)).build();
            builder.setReplyAction(replyIntent, remoteInput);

            return builder.build();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Returns null when building fails.
        return null;
    }

    public NotificationCompat.Action createCopyAction() {
        Uri uri = Uri.withAppendedPath(PrivacyProvider.CONVERSATION_URI, "" + conversationId);
        Cursor c = context.getContentResolver().query(uri, null, "read=0", null, null);
        try {

        // Only the first unread row is checked.
        if ((c != null) && (c.moveToFirst())) {

            MmsMessage message = new MmsMessage(c);
            // A copyable parse type gives a copy action. Otherwise a delete action is offered only
            // when exactly one message is unread. In every other case the method returns null.
            if (ContactMatcher.isCopyableParseType(message.getParse_type())) {
                Intent deleteIntent = new Intent(context, WearReplyReceiver.class);
                deleteIntent.setAction(PopupService2.ACTION_COPY_CODE_PREFIX + "_" + getNotificationId());
                deleteIntent.putExtra("parse_data", message.getParse_data());

                PendingIntent copyPendingIntent = AppUtils.createPendingBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                return createAction(ResourceIds.DrawableRes2.pop_fast_copy, context.getString(ResourceIds.StringRes.autchcode_copy), copyPendingIntent);

            } else {
                if (c.getCount() == 1) {
                    Intent deleteIntent = new Intent(context, WearReplyReceiver.class);
                    deleteIntent.setAction(PopupService2.ACTION_DELETE_POPUP_PREFIX + "_" + getNotificationId());
                    deleteIntent.putExtra("messageId", new long[]{message.get_id()});
                    deleteIntent.putExtra("isPrivacy", true);

                    PendingIntent deletePendingIntent = AppUtils.createPendingBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    return createAction(ResourceIds.DrawableRes2.pop_fast_delete, context.getString(ResourceIds.StringRes.remove), deletePendingIntent);
                } else {
                    BraintLog.infoLog(TAG, "unread messages more than 1,no need to add copy action");
                }

            }
        }

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    protected void applyLedChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BraintLog.infoLog(TAG, "applyNotificationLed.use channel cid is " + conversationId);
            super.configureChannel(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    protected String getChannelIdFor(NotificationChannel channel, int notificationType) {
        String channelId = null;

        // Android does not let an app change an existing channel's sound, vibration or lights. A
        // channel whose settings no longer match is deleted and a new id is created, so the new
        // settings take effect.
        if (channel == null) {
            channelId = createChannelId(notificationType);
        } else {
            if (!isChannelUnchanged(channel)) {
                BraintLog.debugLog(TAG, "compareChannel.channel config changed,need to delete old("+channel.getId()+") and create new");
                com.velrodex.messaging.notification.NotificationHelper.deleteChannel(context, channel.getId());
                channelId = createChannelId(notificationType);
            } else {
                channelId = channel.getId();
            }
        }

        return channelId;
    }


}
