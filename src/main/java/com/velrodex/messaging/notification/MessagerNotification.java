/*
 * Builds, posts and cancels one status-bar notification per conversation, plus a shared group
 * summary, a silent "last unread" notification and a test notification. An instance is created for
 * one sender_ids value, and every entry point (setNotifyParams, refreshChannel, clearAll and the
 * similar overrides) first resolves an address and then runs notifyNew. notifyNew checks the
 * blacklist and preferences, then calls createBuilder, which queries unread messages, picks and
 * refreshes a notification channel, and builds the content. It then adds the actions, the group,
 * and the car and wear extenders before posting. Mode flags (isUserTriggered, isRemind, isTest,
 * isLastPublic) decide which channel and which sound, vibration and LED values the inherited
 * builder state receives, so a flag must be set before prepareNotifyState and
 * getChannelIdForNotify run.
 */
package com.velrodex.messaging.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;

import com.velrodex.annotation.KCN;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.channel.ChannelFactory;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.ui2.NotificationGuideActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.mode.SilentModeHelper;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MessageHelper;
import com.velrodex.sms.message.MmsPart;
import com.velrodex.sms.notification.AutoReplyNotification;
import com.velrodex.sms.notification.ChannelLightsHelper;
import com.velrodex.sms.notification.ChannelSoundHelper;
import com.velrodex.sms.notification.ChannelVibrationHelper;
import com.velrodex.sms.notification.PendingNotice;
import com.velrodex.sms.popup.PopupRemindActivity;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.background2.ReminderReceiver;
import com.velrodex.sms.background2.WearReplyReceiver;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.EntryActivity;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.ui.base.NotifyIconRegistry;
import com.velrodex.sms.wear.WearFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and manages the per-conversation message notifications, the group
 * summary notification and the related notification channels.
 */
@KCN
public class MessagerNotification extends AutoReplyNotification {
    private final static String LOG_TAG = "MessagerNotification";

    /**
     * Channel kinds passed to createChannelIdForType; each kind decides which preference key
     * stores the newly created channel id, and TYPE_MARK_UNREAD and TYPE_MARK_UNREAD_ALT write to
     * the same key.
     */
    private final static int TYPE_DEFAULT = 1;
    private final static int TYPE_MARK_UNREAD = 2;
    private final static int TYPE_LAST_UNREAD = 3;
    private final static int TYPE_CUSTOM = 4;
    private final static int TYPE_TEST = 5;
    private final static int TYPE_REMINDER = 6;
    protected final static int TYPE_REPLY = 7;
    private final static int TYPE_MARK_UNREAD_ALT = 8;

    private static final String unusedTextU = "";
    private static final String unusedTextV = "";
    private static final String unusedTextW = "";
    private static final String unusedTextX = "";
    private static final String unusedTextY = "";
    private static final String unusedTextZ = "";
    private static final String unusedTextA0 = "";
    private static final String unusedTextB0 = "";

    /**
     * Values assigned to notificationTag before updateChannel, which passes the tag to newChannel
     * together with the channel id.
     */
    protected final static String TEST_LABEL = "Test";
    protected final static String DEFAULT_LABEL = "Default";
    protected final static String LAST_UNREAD_LABEL = "Last unread";
    protected final static String MARK_UNREAD_LABEL = "Mark as unread";
    protected final static String REMINDER_LABEL = "Reminder";
    protected final static String GROUP_LABEL = "Group";
    /**
     * Prefix hashed with senderIds to form the per-conversation notification id, so every instance
     * for the same sender_ids gets the same id and replaces or cancels the same notification.
     */
    private static final String CONVERSATION_TAG_PREFIX = "messager-conver-";
    private static final String GROUP_CATEGORY = "messager-group";
    private static final String TEST_CATEGORY = "messager-test";
    private static final String SILENT_CATEGORY = "messager-slient";
    /**
     * Group key shared by all conversation notifications and the summary; cancelGroupIfNoMessages
     * matches active notifications against it.
     */
    private static final String GROUP_KEY = "messager-group";
    /**
     * Resolved once when the class loads, so the app context from AppUtils must already exist by
     * then.
     */
    private static final String MULTIPLE_TITLE = AppUtils.getAppContext().getString(ResourceIds.StringRes.notification_multiple_title);

    /**
     * Application context taken from AppUtils rather than a caller's context, so an instance can
     * be created from static helpers such as updateAllNotifications.
     */
    private Context context;
    /**
     * Conversation key for this instance; it feeds the notification id, the database selections
     * and the extras of every PendingIntent.
     */
    private String senderIds;
    /**
     * Address used for per-contact preferences; setNotifyParams may replace it with the one
     * ContentTypes derives from senderIds, while originalAddress keeps the value the caller
     * passed.
     */
    private String address;
    private String originalAddress;
    private String contactName;
    /**
     * Set by createBuilder from the first matching conversation and reused as the large icon and
     * the car extender icon; createUnreadConversation clears it for the hidden privacy modes.
     */
    private Bitmap avatarBitmap;

    /**
     * True once setNotifyParams runs; it selects the per-contact or default channel, enables sound
     * and vibration in prepareNotifyState, and makes notifyNew schedule a reminder.
     */
    protected boolean isUserTriggered = false;
    /**
     * Mode value handed through to NotificationHelper.getSoundUri when the sound is resolved.
     */
    protected int notifyMode = 0;
    /**
     * Set only by updateNotification; it routes channel choice to the silent channel and strips
     * vibration and badge.
     */
    private boolean isLastPublic = false;
    /**
     * Set by refreshChannel; with the "pref_remind_different_sound" preference on, it selects the
     * reminder channel instead of the default one.
     */
    private boolean isRemind = false;
    /**
     * Read once per instance; when true, swiping the notification away sends the mark-read
     * broadcast instead of the ReminderReceiver delete broadcast.
     */
    private boolean useDeleteReceiver = AppPrefs.isNotifSlideRead();
    /**
     * Set by notifyTest so that prepareNotifyState fills in alert settings and
     * getChannelIdForNotify picks the test channel.
     */
    private boolean isTest = false;
    private boolean notifyCancelled = false;

    /**
     * Static maps used as sets keyed by sender_ids and shared by all instances; cancelNotification
     * consumes an entry (removes it after one use) to change how the next cancel of that
     * conversation behaves.
     */
    private static Map<String, String> bubbleSenders = new HashMap<String, String>();
    private static Map<String, String> replySenders = new HashMap<String, String>();

    /**
     * Only stores the key and context; nothing is queried until an entry point such as
     * setNotifyParams or clearAll runs.
     */
    public MessagerNotification(String senderIds) {
        this.senderIds = senderIds;
        this.context = AppUtils.getAppContext();
    }

    /**
     * Cancels the active "msg" notification whose id matches this conversation's hash and counts
     * the other "msg" notifications still showing. When none remain, or nothing is active at all,
     * the group summary id is cancelled as well, so a summary never stays without children. For
     * example, two active "msg" notifications where one matches give count 1, so the summary
     * stays.
     */
    public static void cancelStatusBarNotification(Context context, String senderids) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] sbn = nm.getActiveNotifications();
        // Same formula as getNotificationId, so a static caller can target the notification
        // without creating an instance.
        int id = (CONVERSATION_TAG_PREFIX + senderids).hashCode();
        BraintLog.infoLog(LOG_TAG, "cancelStatuBar.will cancle notification(" + id + ") from status bar");
        if (sbn != null && sbn.length > 0) {
            BraintLog.infoLog(LOG_TAG, "cancelStatuBar.nfs count=" + sbn.length);
            int count = 0;
            for (StatusBarNotification nba : sbn) {
                final String pkg = nba.getPackageName();
                final int nId = nba.getId();
                Notification nft = nba.getNotification();
                String group = nft.getGroup();
                String category = nft.category;
                BraintLog.infoLog(LOG_TAG, "cancelStatuBar.sbn pkg=" + pkg + ",group=" + group + ",category=" + category + "" + nId);
                // Only notifications with category "msg" are considered; others never affect the
                // count or get cancelled here.
                if ("msg".equals(category)) {
                    if (id == nId) {
                        nm.cancel(nba.getId());
                        BraintLog.infoLog(LOG_TAG, "cancelStatuBar.canceled sbn pkg=" + pkg + ",group=" + group + ",category=" + category + "" + nId);

                    } else {
                        count++;
                    }
                }
            }
            // count counts only non-matching "msg" notifications, so zero means the cancelled one
            // was the last of them.
            if (count == 0) {
                BraintLog.infoLog(LOG_TAG, "cancelStatuBar.no notification which category is msg at status bar,will cancle the group notification");
                nm.cancel(-1324439683);
            }
        } else {
            BraintLog.infoLog(LOG_TAG, "cancelStatuBar.no notification at status bar,will cancle the group notification");
            nm.cancel(-1324439683);
        }
    }

    /**
     * Removes the silent notification posted by updateNotification under the same id, both from
     * the system and through the plugin path in NotificationHelper.
     */
    public static void clearSilentNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(-2065109891);
        BraintLog.infoLog(LOG_TAG, "clearSlient.cancle the slient notification id " + -2065109891);
        NotificationHelper.cancelPluginNotification(-2065109891);
    }

    /**
     * Creates the channel used by the group summary, with lights, vibration, sound and badge all
     * off. An existing channel is compared with the wanted settings and, if they differ, deleted
     * and recreated, because the platform ignores most setting changes on a channel that already
     * exists.
     */
    private void createGroupChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "";
            NotificationChannel oldChannel = nm.getNotificationChannel(id);
            NotificationChannel channle = ChannelFactory.create(id, GROUP_LABEL, NotificationManager.IMPORTANCE_DEFAULT);
            ChannelLightsHelper.enableChannelLights(channle, false);
            ChannelVibrationHelper.enableChannelVibration(channle, false);
            ChannelSoundHelper.setChannelSound(channle, null, null);
            channle.setShowBadge(false);
            if (oldChannel == null) {
                NotificationHelper.createChannel(nm, channle);
            } else {
                if (isSameChannelConfig(oldChannel, channle)) {
                    return;
                }
                BraintLog.warnLog(LOG_TAG, "createGroupChannel.channel config changed,need to delete old(" + oldChannel.getId() + ") and create new");
                NotificationHelper.deleteChannel(context, oldChannel.getId());
                NotificationHelper.createChannel(nm, channle);
            }
        }
    }

    /**
     * Posts or refreshes the group summary under id -1324439683. The icon reflects the app-wide
     * unread total from ContentTypes; when that total is 0 the summary is cancelled instead, so an
     * empty group is never shown.
     */
    private void createGroupNotification(int unreadNum) {
        BraintLog.infoLog(LOG_TAG, "create group notification...");
        int totalUnRead = ContentTypes.getUnreadCount();
        if (totalUnRead == 0) {
            super.cancelNotification(-1324439683);
            BraintLog.infoLog(LOG_TAG, "have no unread number,cancel the group notification");
            return;
        }
        // Picks a numbered variant of the blue icon for the total, for example 3 unread gives the
        // icon getNumberIcon maps to 3.
        int rid = com.velrodex.sms.background2.NotificationHelper.getNumberIcon(totalUnRead, ResourceIds.DrawableRes2.icon_blue);
        NotificationCompat.Builder groupBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createGroupChannel();
            groupBuilder = new NotificationCompat.Builder(context, "");
        } else {
            groupBuilder = new NotificationCompat.Builder(context);
        }

        // setGroupSummary(true) with the same GROUP_KEY as the conversation notifications makes
        // the system bundle them under this entry.
        groupBuilder.setContentTitle("group").setContentText("").setCategory(GROUP_CATEGORY).setGroup(GROUP_KEY).setGroupSummary(true);
        NotifyIconRegistry.setSmallNotifyIcon(groupBuilder, rid);
        // Tapping the summary opens the conversation list rather than any single thread.
        groupBuilder.setContentIntent(PendingIntent.getActivity(context, 0, createMainIntent(), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationHelper.notifyNotification(context, -1324439683, groupBuilder.build());
        BraintLog.infoLog(LOG_TAG, "create group(group id " + GROUP_KEY + ") notification id=" + -1324439683 + " end and notified");
    }

    /**
     * Intent for the conversation list; CLEAR_TOP with SINGLE_TOP reuses an existing list activity
     * instead of stacking a new copy.
     */
    private Intent createMainIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN, Telephony.Threads.CONTENT_URI, context, AppUtils.getConversationListExtClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setType("vnd.android-dir/mms-sms");
        return intent;
    }

    /**
     * Builds the tap intent that opens the conversation matching senderIds, or returns null when
     * no conversation row matches. A plain id is compared unquoted, while a value containing
     * MessageHelper.SENDER_IDS_SPLIT is quoted so the database compares it as a string.
     */
    private PendingIntent createThreadIntent(String senderids) {
        String selection = null;
        if (TextUtils.isEmpty(senderids) || !senderids.contains(MessageHelper.SENDER_IDS_SPLIT)) {
            selection = "sender_ids=" + senderids;
        } else {
            selection = "sender_ids='" + senderids + "'";
        }

        long threadId = -1;
        PendingIntent pendingIntent = null;
        Intent notifyIntent = null;
        List<Conversation> convList = ContentTypes.queryConversations(MessageDatabaseHelper2.getInstance(context).getReadableDb(), selection);
        if (convList != null && convList.size() > 0) {
            Conversation conv = convList.get(0);
            threadId = conv.getThread_id();
            String phones = conv.getPhones();
            notifyIntent = ActivityLauncher.getInstance().newThreadIntent(context, conv.get_id());
            // The intent from ActivityLauncher is redirected to EntryActivity but keeps its
            // extras, then gets the thread URI and the stock thread id.
            notifyIntent.setClass(context, EntryActivity.class);
            notifyIntent.setData(Uri.withAppendedPath(Telephony.Threads.CONTENT_URI, String.valueOf(threadId)));
            notifyIntent.putExtra("stockThreadId", threadId);
            if (!TextUtils.isEmpty(phones)) {
                notifyIntent.putExtra("address", phones);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means this PendingIntent is shared with any
            // other one whose Intent is equal by action, data, type and component; the thread URI
            // in the data keeps conversations apart.
            pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Broadcast to WearReplyReceiver that marks the conversation read; isCliked travels as the
     * "read" extra, so callers can build a variant that does not act.
     */
    private PendingIntent createReadIntent(boolean isCliked) {
        Intent intent = new Intent(context, WearReplyReceiver.class);
        // Appending the notification id makes the action unique per conversation; with request
        // code 0 and FLAG_UPDATE_CURRENT, equal actions would otherwise overwrite each other's
        // senderids extra.
        intent.setAction(PopupService2.ACTION_MARK_THREAD_READ_PREFIX + "_" + getNotificationId());
        intent.putExtra("senderids", senderIds);
        intent.putExtra("read", isCliked);
        // These two extras are added only when AppPrefs.isNotDebugAndAllowed() is true;
        // setDeleteIntent repeats the same rule.
        if (AppPrefs.isNotDebugAndAllowed()) {
            intent.putExtra("isIgnore", 1);
            intent.putExtra("timestamp", System.currentTimeMillis());
        }
        return AppUtils.createPendingBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Below API 24 the reply opens PopupRemindActivity; from API 24 it is a broadcast to
     * WearReplyReceiver carrying the conversation's phones, thread id and network type so an
     * inline reply can be sent without opening the app. Both actions end with the notification id
     * for the same uniqueness reason as createReadIntent.
     */
    private PendingIntent createReplyIntent(boolean isCliked) {
        Intent intent = null;
        if (!AppUtils.isSdkAtLeast24()) {
            intent = new Intent();
            intent.setClass(context, PopupRemindActivity.class);
            intent.setAction(PopupService2.ACTION_VOICE_REPLY + "_" + getNotificationId());
            intent.putExtra("REPLY_SENDER_IDS_KEY", senderIds);
        } else {
            intent = new Intent(context, WearReplyReceiver.class).setAction("com.velrodex.sms.action.reply_via_wear_" + getNotificationId());
            List<Conversation> convList = ContentTypes.getConversationsBySenderIds(senderIds);
            intent.putExtra("senderids", senderIds);
            if (convList != null && convList.size() > 0) {
                Conversation conv = convList.get(0);
                intent.putExtra("address", conv.getPhones());
                intent.putExtra("threadid", conv.getThread_id());
                intent.putExtra("network", conv.getNetwork_type());
            }
        }

        intent.putExtra("reply", isCliked);
        // The PendingIntent kind must match the Intent target: an activity for the popup path, a
        // broadcast for the receiver path.
        return !AppUtils.isSdkAtLeast24()
                ? PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)
                : AppUtils.createPendingBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Removes the group summary, then rebuilds each conversation that still has unread messages;
     * clearAll resolves the address and calls notifyNew, which re-posts the group summary when
     * grouping is enabled.
     */
    public static void updateAllNotifications() {
        new MessagerNotification(null).cancelNotification(-1324439683);
        List<String> senderList = ContentTypes.getUnreadSenderIds();
        if (senderList != null && senderList.size() > 0) {
            for (String s : senderList) {
                new MessagerNotification(s).clearAll();
            }
        }
    }

    /**
     * Thin wrapper; the summary is always rebuilt from the current unread total.
     */
    private void updateGroupNotification(int unreadNum) {
        createGroupNotification(unreadNum);
    }


    /**
     * Marks a conversation so that its next cancelNotification only removes the mark and leaves
     * the notification in place.
     */
    public static void addBubbleSender(String senderids) {
        bubbleSenders.put(senderids, senderids);
    }

    /**
     * Marks a conversation so that its next cancelNotification first shows a short "Sent"
     * notification on the silent channel, then removes it.
     */
    public static void addReplySender(String senderids) {
        replySenders.put(senderids, senderids);
    }

    /**
     * Sets the small icon chosen for this address and, when the unread-number preference is on,
     * swaps in a numbered variant. The numbered icon and setNumber are applied only if
     * getNumberIcon returned a different resource; for example, with unreadNum 3 and a supported
     * icon, both the numbered icon and number 3 are set, but if getNumberIcon returns iconRes
     * unchanged, neither is.
     */
    private void applyNotificationIcon(String address, int unreadNum) {
        int iconRes = AppPrefs.getNotifyIconResId(AppPrefs.getNotifyIconName(context, address));
        boolean showNum = false;
        int rid = iconRes;

        if (AppPrefs.isShowUnreadNumber(context)) {
            BraintLog.infoLog(LOG_TAG, "applyNotificationIcon.show number,to get new icon with unread count");
            int numberIcon = com.velrodex.sms.background2.NotificationHelper.getNumberIcon(unreadNum, iconRes);
            if (numberIcon != iconRes) {
                rid = numberIcon;
                showNum = true;
            }
        }

        NotifyIconRegistry.setSmallNotifyIcon(builder, rid);
        if (showNum) {
            if (AppPrefs.isShowUnreadNumber(context)) {
                BraintLog.infoLog(LOG_TAG, "applyNotificationIcon.show number,builder.setNumber(" + unreadNum + ")");
                builder.setNumber(unreadNum);
            }
        }
    }

    /**
     * Gives in-call feedback only while a call is off-hook, since normal notification alerts are
     * not relied on then. It vibrates once for 500 ms after no delay, and, if the ringer is in
     * normal mode, plays an asset sound through a one-off MediaPlayer on the voice-signalling
     * stream. Any failure while loading or playing is logged and ignored.
     */
    private void applyCallingSettings() {
        boolean isVibInCalling = AppPrefs.isVibrateInCall(context);
        boolean isNoticeInCalling = AppPrefs.isNotifSoundInCall(context);
        BraintLog.infoLog(LOG_TAG, "applyNotificationInCallingSettings.vibInCall=" + isVibInCalling + ",notificationInCall=" + isNoticeInCalling);
        if ((isVibInCalling || isNoticeInCalling)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (TelephonyManager.CALL_STATE_OFFHOOK == manager.getCallState()) {
                if (isVibInCalling) {
                    long[] vibratePattern = {0L, 500L};
                    vibrateOnly(context, vibratePattern);
                    BraintLog.infoLog(LOG_TAG, "applyNotificationInCallingSettings.vibrat pattern=" + vibratePattern);
                }

                if (isNoticeInCalling) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (AudioManager.RINGER_MODE_NORMAL == audioManager.getRingerMode()) {
                        MediaPlayer mAudioPlayer = new MediaPlayer();
                        try {
                            BraintLog.infoLog(LOG_TAG, "applyNotificationInCallingSettings.sound=new_sms.ogg");
                            String defaultDirectory = hcautz.getInstance().convertString("");
                            AssetFileDescriptor afd = context.getAssets().openFd(AssetUtil.resolveAssetPath(defaultDirectory));
                            // A negative declared length means the asset length is unknown, so the
                            // whole descriptor is handed over instead of an offset and length
                            // range.
                            if (afd.getDeclaredLength() < 0) {
                                mAudioPlayer.setDataSource(afd.getFileDescriptor());
                            } else {
                                mAudioPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                            }
                            // Audio attributes must be set before prepare(); the usage routes
                            // playback as call signalling, which can be heard during the call.
                            mAudioPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING).build());
                            mAudioPlayer.prepare();
                            mAudioPlayer.setLooping(false);
                            mAudioPlayer.start();
                        } catch (Exception e) {
                            BraintLog.warnLog(LOG_TAG, e.toString());
                        }
                    }
                }

            }
        }

    }

    private int[] getLedSettings(String address) {
        boolean isBlinkLed = AppPrefs.isBlinkLed(context, address);
        boolean isLedNotifyOn = AppPrefs.isLedNotifyOn(context);
        if (isBlinkLed && isLedNotifyOn) {
            try {
                String permission = hcautz.getInstance().convertString("");
                Settings.System.putInt(context.getContentResolver(), permission, 1);
            } catch (Exception e) {
            }

            int ledOnTime = 1000;
            int ledOffTime = 1000;
            int ledColor;
            String ledColorName = AppPrefs.getLedColorName(context, address);
            if (!"Custom".equalsIgnoreCase(ledColorName)) {
                ledColor = AppUtils.parseColor(ledColorName);
            } else {
                int color = AppPrefs.getFontSizeValue(context, address);
                ledColor = color;
                BraintLog.infoLog(LOG_TAG, "custom ledColor=" + ledColor);
            }
            String pattern = AppPrefs.getLedPattern(context, address);
            if (AppUtils.isModelMatch() && pattern.equals("0")) {
                pattern = "";
            }
            if (pattern.equalsIgnoreCase("custom")) {
                pattern = AppPrefs.getFlashledPattern(context, address);
            }
            if (pattern.equals("0") && AppPrefs.BRAND_LED_SHORT.equalsIgnoreCase(AppUtils.getManufacturer())) {
                pattern = "";
            }
            if (pattern.equals("0") && AppPrefs.BRAND_LED_NONE.equalsIgnoreCase(AppUtils.getManufacturer())) {
                pattern = "";
            }
            if (pattern.equals("0") && AppUtils.getManufacturer() != null && AppUtils.needsLedFallback() && AppUtils.isSdkAtLeast24()) {
                pattern = "1,0";
            }
            if (pattern.equals("0") && AppUtils.isApi9OrAbove()) {
                if (AppUtils.hasSupportedApp(context)) {
                    pattern = "1,0";
                }
            }

            int[] onOffTime = null;
            if (!pattern.equals("0")) {
                onOffTime = com.velrodex.sms.background2.NotificationHelper.parseLedPattern(pattern);
                ledOnTime = 0;
                ledOffTime = 0;
                if (onOffTime != null) {
                    ledOnTime = onOffTime[0];
                    ledOffTime = onOffTime[1];

                    if (AppPrefs.BRAND_LED_SHORT.equalsIgnoreCase(AppUtils.getManufacturer())) {
                        if (ledOnTime > 100) {
                            ledOnTime = 100;
                        }
                        if (ledOffTime > 100) {
                            ledOffTime = 100;
                        }
                    }
                }
            } else {
                ledOnTime = 1000;
                ledOffTime = 1000;
            }
            int[] args = {ledColor, ledOnTime, ledOffTime};
            return args;
        } else {
            return null;
        }
    }

    /**
     * Only when this app is not the default SMS app does it set category "msg" here and attach the
     * contact's lookup URI, which lets the system rank the notification by the person. An empty
     * address, an unknown participant or a contact id of 0 or less adds no person.
     */
    private void addContactPerson(String address) {
        if (!AppUtils.isDefaultSmsApp(context)) {
            builder.setCategory("msg");

            if (!TextUtils.isEmpty(address)) {
                ContactRecord contact = ParticipantDao.getParticipantByAddress(address);
                if (contact != null && contact.getContact_id() > 0) {
                    Uri lookupUri = ContactsContract.Contacts.getLookupUri(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContact_id()));
                    if (lookupUri != null) {
                        builder.addPerson(lookupUri.toString());
                        BraintLog.infoLog(LOG_TAG, "add person:" + lookupUri.toString());
                    }
                }
            }
        }
    }

    private Uri getSoundUri(String address) {

        String uri = null;
        SharedPreferences prefers = CommonUtils.getDefaultPreferences(context);
        boolean remindDifferentSound = prefers.getBoolean("pref_remind_different_sound", false);
        if (isRemind && remindDifferentSound) {
            uri = prefers.getString("pref_remind_sound", "content://settings/system/notification_sound");
        } else {
            uri = AppPrefs.getRingtone(context, address);
        }

        if (!TextUtils.isEmpty(uri) && !AppUtils.isPhoneBusy(context)) {
            return AppUtils.getNotificationAudioUri(uri);
        } else {
            return null;
        }
    }

    private long[] getVibratePattern2(String address) {
        long[] vibratePattern = com.velrodex.sms.background2.NotificationHelper.NO_VIBRATE;
        boolean isVibrate = true;

        String choice = AppPrefs.getVibrateType2(context, address);

        if ("1".equalsIgnoreCase(choice)) {
            isVibrate = true;

        } else if ("2".equalsIgnoreCase(choice)) {
            isVibrate = false;

        } else if ("3".equalsIgnoreCase(choice)) {
            isVibrate = AppUtils.isVibrateMode(context);

        } else {
            // default
            isVibrate = true;
        }

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (isVibrate) {
            try {
                mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
            } catch (Exception e) {
            }
        }

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (isVibrate && (TelephonyManager.CALL_STATE_OFFHOOK != manager.getCallState())) {
            String pattern = AppPrefs.getVibratePattern(context, address);
            if (pattern.equalsIgnoreCase("custom")) {
                pattern = AppPrefs.getCustomVibratePattern(context, address);
            }

            vibratePattern = com.velrodex.sms.background2.NotificationHelper.parseVibratePattern(pattern);
        }

        return vibratePattern;
    }

    /**
     * Decides what happens to the summary after a conversation notification is removed: if any
     * active notification of this package with GROUP_KEY and category "msg" remains, the summary
     * is refreshed with the new total; otherwise it is cancelled. The scan stops at the first
     * match.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void cancelGroupIfNoMessages() {
        BraintLog.infoLog(LOG_TAG, "cancelNotification.to check if still have messager notication(same group key and same category) at the statusbar");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] sbn = nm.getActiveNotifications();
        if (sbn != null && sbn.length > 0) {

            for (StatusBarNotification nba : sbn) {
                final String pkg = nba.getPackageName();
                Notification nft = nba.getNotification();
                String group = nft.getGroup();
                String category = nft.category;
                if (pkg.equals(AppUtils.getAppPackageName()) && GROUP_KEY.equals(group) && "msg".equals(category)) {
                    BraintLog.infoLog(LOG_TAG, "cancelNotification.find still have messager notication at the statusbar");
                    BraintLog.infoLog(LOG_TAG, "cancelNotification.sbn pkg=" + pkg + ",group=" + group + ",category=" + category + "" + nba.getId());
                    BraintLog.infoLog(LOG_TAG, "cancelNotification.need to update the group notification");
                    updateGroupNotification(0);
                    BraintLog.infoLog(LOG_TAG, "cancelNotification.update the group notification end");
                    return;
                }
            }
            BraintLog.infoLog(LOG_TAG, "cancelNotification.find no messager notification at the statusbar,need to cancel the group notification");
            super.cancelNotification(-1324439683);
            BraintLog.infoLog(LOG_TAG, "cancelNotification.cancle the group notification end");
        } else {
            BraintLog.infoLog(LOG_TAG, "cancelNotification.find no messager notification at the statusbar,need to cancel the group notification");
            super.cancelNotification(-1324439683);
            BraintLog.infoLog(LOG_TAG, "cancelNotification.cancle the group notification end");
        }
    }

    /**
     * Forwards channel setup to the parent only on API 26 and later, where channels exist.
     */
    protected void configureChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BraintLog.infoLog(LOG_TAG, "channelConfig.use channel sender_ids is " + senderIds);
            super.configureChannel(context);
        }
    }

    /**
     * Reuses a channel whose configuration still matches, creates one when none exists, and
     * otherwise deletes the stale channel and creates a replacement with a fresh id, since an
     * existing channel's alert settings cannot be changed in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected String getChannelIdForType(NotificationChannel channel, int type) {
        if (channel == null) {
            BraintLog.warnLog(LOG_TAG, "old channel is null,need to create a new channel");
            return createChannelIdForType(type);
        } else if (isChannelUnchanged(channel)) {
            BraintLog.warnLog(LOG_TAG, "channel config no change,use old channel,channel id=" + channel.getId());
            return channel.getId();
        } else {
            BraintLog.warnLog(LOG_TAG, "compareChannel.channel config changed,need to delete old(" + channel.getId() + ") and create new");
            NotificationHelper.deleteChannel(context, channel.getId());
            return createChannelIdForType(type);
        }
    }

    /**
     * New channel ids are the current time in milliseconds as a string, so a replacement never
     * reuses a deleted id; for example, a time of 123456789 gives "123456789". The id is stored
     * under the preference key for the type, while TYPE_CUSTOM stores it per address through
     * createTimestampChannelId. An unknown type returns null.
     */
    protected String createChannelIdForType(int type) {
        long now = System.currentTimeMillis();
        String channelId = null;
        switch (type) {
            case TYPE_DEFAULT:
                channelId = now + "";
                AppPrefs.setNewChannelId(context, channelId);
                break;
            case TYPE_MARK_UNREAD:
                channelId = now + "";
                AppPrefs.setEmptyChannelId(context, channelId);
                break;
            case TYPE_LAST_UNREAD:
                channelId = now + "";
                AppPrefs.setSilentChannelId2(context, channelId);
                break;
            case TYPE_CUSTOM:
                channelId = createTimestampChannelId();
                break;
            case TYPE_TEST:
                channelId = now + "";
                AppPrefs.saveTestChannelId(context, channelId);
                break;
            case TYPE_REPLY:
                channelId = now + "";
                AppPrefs.setMarkChannelId(context, channelId);
                break;
            case TYPE_MARK_UNREAD_ALT:
                channelId = now + "";
                AppPrefs.setEmptyChannelId(context, channelId);
                break;
            case TYPE_REMINDER:
                channelId = now + "";
                AppPrefs.setReminderChannelId(context, channelId);
                break;
        }

        return channelId;
    }

    /**
     * Per-address variant of the timestamp id, saved under the current address so
     * getChannelIdFromSettings can find it on the next notification.
     */
    protected String createTimestampChannelId() {
        long now = System.currentTimeMillis();
        String channelId = now + "";
        AppPrefs.setCustomChannelId(context, address, channelId);
        return channelId;
    }

    protected String getChannelIdFromSettings() {
        return AppPrefs.getCustomChannelId(context, address);
    }

    /**
     * Fills the inherited alert fields (ledArgs, soundUri, vibratePattern, vibrateEnabled,
     * importance, showBadge) from per-address settings. The last-unread mode gets LED only, with
     * no vibration and no badge. The user, remind and test modes get full alerts unless the phone
     * is busy or silent mode is on, in which case the fields keep their current values. Other
     * modes leave the fields unchanged apart from the badge rule at the end.
     */
    protected void prepareNotifyState(String address) {
        if (isLastPublic) {
            ledArgs = NotificationHelper.getLedColors(address);
            vibratePattern = com.velrodex.sms.background2.NotificationHelper.NO_VIBRATE;
            showBadge = false;
            return;
        } else if (isUserTriggered || isRemind || isTest) {
            boolean isPhoneBusy = AppUtils.isPhoneBusy(context);
            if (isPhoneBusy) {
                return;
            }

            if (SilentModeHelper.isSilentMode()) {
                return;
            }

            ledArgs = NotificationHelper.getLedColors(address);
            soundUri = NotificationHelper.getSoundUri(isRemind, address, notifyMode);
            vibratePattern = NotificationHelper.getVibratePattern(address);
            vibrateEnabled = NotificationHelper.shouldNotify(address);
            // Heads-up display needs high importance, so either the global floating preference or
            // the per-conversation one raises the importance to HIGH.
            boolean popupConfig = AppPrefs.isFloatingNotifyEnabled(context) || isConversationNotifyEnabled(context, address);
            if (popupConfig) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            } else {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        }

        // Applies after every branch except the last-unread one, which returns early.
        if (AppPrefs.isSettingEnabledDv()) {
            showBadge = false;
        }
    }

    /**
     * Builds a MessagingStyle from all unread messages of the first matching conversation, with
     * every message attributed to one Person named after the conversation. It returns null when no
     * conversation matches or when there is no unread message.
     */
    protected NotificationCompat.MessagingStyle buildMessagingStyle() {
        List<Conversation> convList = ContentTypes.getConversationsBySenderIds(senderIds);
        if (convList != null && convList.size() > 0) {
            BraintLog.infoLog(LOG_TAG, "getMessagingStyle.get conversation by sender_ids=" + senderIds);
            Conversation conv = convList.get(0);
            List<Message2> msgList = ContentTypes.getUnreadMessages(senderIds, -1);
            if (msgList != null && msgList.size() > 0) {
                BraintLog.infoLog(LOG_TAG, "getMessagingStyle.get " + msgList.size() + " unread messages,sender_ids=" + senderIds);
                Person person = new Person.Builder().setName(conv.getNames()).build();
                NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(person);
                // Walks the list from its last element to its first, so messages are added in the
                // reverse of the order ContentTypes returns them.
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    Message2 msg = msgList.get(i);
                    // Type 0 is added as its plain text body; every other type is shown as its
                    // subject and first text part.
                    if (msg.getMsg_type() == 0) {
                        messagingStyle.addMessage(msg.getData(), msg.getDate(), person);
                    } else {
                        String subject = msg.getSubject();
                        String text = "";
                        // only the first text part is used
                        if (msg.getParts() != null && msg.getParts().size() > 0) {
                            for (MmsPart mp : msg.getParts()) {
                                if (ContentTypes.isTextContentType(mp.getCt())) {
                                    if (!TextUtils.isEmpty(mp.getText())) {
                                        text = mp.getText();
                                    }
                                    break;
                                }
                            }
                        }
                        // A missing subject becomes an empty string, so a message with only text
                        // reads " text" with a leading space.
                        messagingStyle.addMessage((TextUtils.isEmpty(subject) ? "" : subject) + " " + text, msg.getDate(), person);
                    }
                }
                BraintLog.infoLog(LOG_TAG, "getMessagingStyle.style=" + messagingStyle + ",sender_ids=" + senderIds);
                return messagingStyle;
            } else {
                BraintLog.infoLog(LOG_TAG, "getMessagingStyle.no unread message,style is empty,sender_ids=" + senderIds);
            }
        } else {
            BraintLog.infoLog(LOG_TAG, "getMessagingStyle.can not find conversation by sender_ids=" + senderIds);
            return null;
        }
        return null;
    }

    /**
     * Builds the mark-as-read action rather than a reply; it uses the broadcast from
     * createReadIntent with "read" set to true.
     */
    @Override
    public NotificationCompat.Action getReplyAction() {
        PendingIntent mReadIntent = createReadIntent(true);
        return new NotificationCompat.Action.Builder(ResourceIds.DrawableRes2.pop_fast_read, context.getString(ResourceIds.StringRes.read), mReadIntent).build();
    }

    /**
     * Reports whether this address uses the same alert settings as the default (the null address),
     * comparing in order the sound URI, the vibration pattern and the LED values.
     * getChannelIdForNotify uses the result to choose between the shared default channel and a
     * per-address channel.
     */
    public boolean isSameNotificationSettings(String address) {
        Uri soundUri = NotificationHelper.getSoundUri(isRemind, address, notifyMode);
        Uri soundUriDefault = NotificationHelper.getSoundUri(isRemind, null, notifyMode);
        if (soundUri == null && soundUriDefault == null) {
            return true;
        } else if (soundUri == null || soundUriDefault == null) {
            return false;
        } else {
            if (!soundUri.equals(soundUriDefault)) {
                return false;
            }
        }

        long[] vibratePattern = NotificationHelper.getVibratePattern(address);
        long[] vibratePatternDefault = NotificationHelper.getVibratePattern(null);
        if (vibratePattern == null && vibratePatternDefault == null) {
            return true;
        } else if (vibratePattern == null || vibratePatternDefault == null) {
            return false;
        } else {
            if (!Arrays.equals(vibratePattern, vibratePatternDefault)) {
                return false;
            }
        }

        int[] ledColors = NotificationHelper.getLedColors(address);
        int[] ledColorsDefault = NotificationHelper.getLedColors(null);
        if (ledColors == null && ledColorsDefault == null) {
            return true;
        } else if (ledColors == null || ledColorsDefault == null) {
            return false;
        } else {
            // Only the first LED entry, the colour, is compared; the on and off times do not
            // affect the result.
            return ledColors[0] == ledColorsDefault[0];
        }
    }

    /**
     * Builds the reply action. Below API 24 it is a plain action tagged as a semantic reply that
     * opens no UI. From API 24 it gets a RemoteInput keyed "hc_extra_voice_reply" when wear
     * suggestions or reply-choice notifications are enabled, and is a bare action when neither is.
     */
    @Override
    public NotificationCompat.Action buildReplyAction() {
        PendingIntent mWearInlineIntent = createReplyIntent(true);
        if (!AppUtils.isSdkAtLeast24()) {
            return new NotificationCompat.Action.Builder(ResourceIds.DrawableRes2.pop_fast_reply, context.getString(ResourceIds.StringRes.button_reply), mWearInlineIntent)
                    .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                    .setShowsUserInterface(false)
                    .setAllowGeneratedReplies(true)
                    .build();
        }

        String[] wearChoices = AppPrefs.getWearQuickSuggestions(context);
        boolean isWearSuggestionEnabled = AppPrefs.isWearSuggestionEnabled();
        boolean isReplyChoicesNotification = AppPrefs.isReplyChoicesNotification(context);
        if (!isWearSuggestionEnabled && !isReplyChoicesNotification) {
            return new NotificationCompat.Action.Builder(ResourceIds.DrawableRes2.pop_fast_reply, context.getString(ResourceIds.StringRes.button_reply), mWearInlineIntent).build();
        } else {
            // Canned choices are offered only when wear suggestions are enabled; with only reply
            // choices enabled, the input has a label but no preset answers.
            if (!isWearSuggestionEnabled) {
                wearChoices = null;
            }
            RemoteInput remoteInput = new RemoteInput.Builder("hc_extra_voice_reply").setLabel(context.getString(ResourceIds.StringRes.button_reply)).setChoices(wearChoices).build();
            return new NotificationCompat.Action.Builder(ResourceIds.DrawableRes2.pop_fast_reply, context.getString(ResourceIds.StringRes.button_reply), mWearInlineIntent).addRemoteInput(remoteInput).build();
        }
    }

    /**
     * Privacy mode "3" shows only the unread count instead of message text; createBuilder and
     * createUnreadConversation both treat it that way.
     */
    protected boolean isRemindSenderType(String type) {
        return "3".equals(type) ? true : false;
    }

    /**
     * True for every privacy value except "1"; notifyNew adds the reply, read and copy or delete
     * actions only when this is false.
     */
    protected boolean isCustomStyle() {
        return !"1".equals(AppPrefs.getPrivacyNotifText(context, address));
    }

    /**
     * Removes this conversation's notification and then reconciles the group summary. A sender
     * marked by addBubbleSender has its mark removed and returns at once, leaving both the
     * notification and the summary untouched. A sender marked by addReplySender gets a "Sent"
     * notification on the silent channel under the same id, which is cancelled after 500 ms. In
     * all other cases the notification is cancelled directly.
     */
    @Override
    public void cancelNotification() {
        final int nid = getNotificationId();
        BraintLog.infoLog(LOG_TAG, "cancelNotification.cancel notification(" + nid + ") which sender_ids is " + senderIds);
        if (bubbleSenders.containsKey(senderIds)) {
            BraintLog.infoLog(LOG_TAG, "cancelNotification.sender_ids=" + senderIds + " in BUBBLE_SENDERS");
            bubbleSenders.remove(senderIds);
            BraintLog.infoLog(LOG_TAG, "cancelNotification.remove sender_ids=" + senderIds + " in BUBBLE_SENDERS");
            return;
        } else if (replySenders.containsKey(senderIds)) {
            BraintLog.infoLog(LOG_TAG, "cancelNotification.sender_ids=" + senderIds + " in REPLY_SENDERS");
            // Reposting on the silent channel replaces the existing notification under the same id
            // without sound, so the short "Sent" confirmation does not alert.
            String channelId = AppPrefs.getSilentChannelId(context);
            notificationTag = LAST_UNREAD_LABEL;
            updateChannel(channelId);
            String content = "Sent";
            buildNotification(context, ResourceIds.DrawableRes2.icon_blue, "", content, System.currentTimeMillis());

            NotifyIconRegistry.setSmallNotifyIcon(builder, ResourceIds.DrawableRes2.icon_blue);
            Notification notification = builder.build();
            NotificationHelper.notifyNotification(context, getNotificationId(), notification);
            BraintLog.infoLog(LOG_TAG, "cancelNotification.user silent channel to notify a sent notification,sender_ids=" + senderIds);

            // The delayed cancel runs on its own thread so the caller is not blocked; nid was
            // captured before, so the cancel targets the same id.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cancelNotification(nid);
                    BraintLog.infoLog(LOG_TAG, "cancelNotification.cancel notification after sleep 500ms,sender_ids=" + senderIds);
                }
            }).start();

            replySenders.remove(senderIds);
            BraintLog.infoLog(LOG_TAG, "cancelNotification.remove sender_ids=" + senderIds + " in REPLY_SENDERS");

        } else {
            super.cancelNotification(nid);
        }

        // With grouping on and API 24 or later, the summary is kept or removed depending on the
        // children still showing; otherwise it is cancelled unconditionally.
        if (AppUtils.isSdkAtLeast24() && AppPrefs.isGroupNotifyEnabled(context)) {
            cancelGroupIfNoMessages();
        } else {
            BraintLog.infoLog(LOG_TAG, "cancelNotification.find system version less 7.0 or group config not open,need to cancel the group notification");
            super.cancelNotification(-1324439683);
            BraintLog.infoLog(LOG_TAG, "cancelNotification.cancle the group notification end");
        }
    }

    /**
     * The order matters: newChannel creates or refreshes the channel for the id and the current
     * notificationTag, then configureChannel applies the prepared alert settings to it.
     */
    protected void updateChannel(String channelId) {
        super.newChannel(channelId, notificationTag);
        configureChannel();
    }

    /**
     * Cancels the test notification id that notifyTest posts.
     */
    @Override
    public void showNotification() {
        super.cancelNotification(-735085612);
    }

    /**
     * Main entry for an incoming message. It records the address, may swap in the address derived
     * from senderIds for multi-sender conversations when that preference is set, and notifies. If
     * the conversation is open on screen, the message-limit preference decides: 0 notifies
     * normally, 1 only vibrates, and 2 or any other value does nothing.
     */
    public void setNotifyParams(String address, int notifyMode) {
        isUserTriggered = true;
        this.address = address;
        originalAddress = address;
        if (senderIds.contains(MessageHelper.SENDER_IDS_SPLIT) && AppPrefs.isBubbleRecUseGrad(context, address)) {
            this.address = ContentTypes.getAddressForSenderIds(senderIds);
        }
        this.notifyMode = notifyMode;
        if (ConversationUtil.isCurrentConversation(senderIds)) {
            int onMode = AppPrefs.getMessageLimit(context);
            switch (onMode) {
                case 0:
                    notifyNew();
                    break;
                case 1:
                    vibrateOnly(context, null);
                    break;
                case 2:
                    break;
                default:
            }
        } else {
            notifyNew();
        }

    }

    /**
     * Builds the notification for this conversation and returns null when no conversation or no
     * unread message is found; notifyNew treats null as "cancel". It sums unread counts over all
     * rows matching senderIds and takes the name, phones, avatar and bubble data from the first
     * row. It then branches on the privacy mode of the first row's phones: "4" builds an empty
     * secret notification, "2" a generic count, "3" the name with a count, and any other value the
     * message content.
     */
    @Override
    protected NotificationCompat.Builder createBuilder() {
        int rid = ResourceIds.DrawableRes2.icon_blue;
        String notifyAddress = address;
        long now = System.currentTimeMillis();
        // Same quoting rule as createThreadIntent; thread_id>0 excludes rows without a thread.
        List<Conversation> convList = ContentTypes.queryConversations(MessageDatabaseHelper2.getInstance(context).getReadableDb(), (TextUtils.isEmpty(senderIds) || !senderIds.contains(MessageHelper.SENDER_IDS_SPLIT)) ? "thread_id>0 and sender_ids=" + senderIds : "thread_id>0 and sender_ids='" + senderIds + "'");

        if (convList != null && convList.size() > 0) {
            String convsList = "";
            String phones = null;
            boolean isGroup = false;
            int unread = 0;
            // convsList becomes a comma-joined list of conversation ids, for example "5,9" for two
            // rows, and unread becomes their total.
            for (int i = 0; i < convList.size(); i++) {
                Conversation conv = convList.get(i);
                if (i == 0) {
                    if (conv.isGroup()) {
                        avatarBitmap = ConvAvatarUtil.getGroupAvatarBitmap(context, null, conv.getPhones());
                    } else {
                        avatarBitmap = ConvAvatarUtil.getBigAvatarBitmap(context, conv.getSenderIds(), conv.getPhones());
                    }
                    convsList = convsList + conv.get_id();
                    this.contactName = conv.getNames();
                    phones = conv.getPhones();
                    // isGroup is derived from the row type, while the avatar choice above uses
                    // conv.isGroup(); isGroup only decides whether sender names replace message
                    // text in the multi-message layout.
                    isGroup = (1 == conv.getType());

                    bubbleInfo = createBubbleInfo(context, contactName, originalAddress, avatarBitmap);
                    bubbleInfo.setConversationId(conv.get_id());
                    bubbleInfo.setAddress(phones);
                    bubbleInfo.setThreadId(conv.getThread_id());
                } else {
                    convsList = convsList + "," + conv.get_id();
                }
                unread = unread + conv.getUnread();
            }

            // The privacy mode comes from the phones of the first conversation, not from the
            // address passed to setNotifyParams.
            final String senderType = AppPrefs.getPrivacyNotifText(context, phones);
            // Formatted with the summed unread count, for example 3 gives the "multiple" string
            // for 3 messages.
            String multipleString = context.getString(ResourceIds.StringRes.notification_multiple, unread);
            // Alert fields must be prepared before updateChannel, which applies them to the
            // channel for this notification.
            prepareNotifyState(notifyAddress);
            // Mode "4": no bubble, no title or text, and VISIBILITY_SECRET; only an unread count
            // above 0 builds anything, otherwise builder stays unchanged.
            if ("4".equals(senderType)) {
                if (unread > 0) {
                    bubbleInfo = null;
                    if (NotificationHelper.isOreoOrLater()) {
                        notificationTag = context.getString(ResourceIds.StringRes.personalization_title);
                        updateChannel(getChannelIdForNotify());
                        // channel is the field that updateChannel just created or refreshed, so
                        // its id is valid here.
                        builder = new NotificationCompat.Builder(context, channel.getId());
                    } else {
                        builder = new NotificationCompat.Builder(context);
                    }
                    builder.setVisibility(Notification.VISIBILITY_SECRET);
                }
            } else if ("2".equals(senderType)) {
                if (unread > 0) {
                    String content = MessagerNotification.MULTIPLE_TITLE;
                    bubbleInfo = null;
                    if (NotificationHelper.isOreoOrLater()) {
                        notificationTag = context.getString(ResourceIds.StringRes.personalization_title);
                        updateChannel(getChannelIdForNotify());
                    }
                    builder = buildNotification(context, rid, content, multipleString, now);
                }
            } else {
                // Fetches at most six unread messages of these conversations, newest first, so
                // msgList.get(0) is the latest and decides the notification's address and
                // single-message layout.
                List<Message2> msgList = ContentTypes.queryUnreadMessages(convsList + " ) and read=0", "date desc limit 6", true);
                if (msgList != null && msgList.size() > 0) {
                    Message2 msg = msgList.get(0);
                    notifyAddress = msg.getAddress();

                    // Names that are bare phone numbers are reformatted for display before they
                    // become the title.
                    if (PhoneNumberHelper.isGlobalNumber(contactName)) {
                        contactName = PhoneNumberHelper.formatNumberList(contactName);
                    }

                    if (NotificationHelper.isOreoOrLater()) {
                        notificationTag = context.getString(ResourceIds.StringRes.personalization_title);
                        updateChannel(getChannelIdForNotify());
                    }
                    // Mode "3" shows the contact's name with only the count.
                    if (isRemindSenderType(senderType)) {
                        builder = buildNotification(context, rid, contactName, multipleString, now);
                    } else {
                        // A single unread message gets a layout by kind: SMS text as big text, and
                        // MMS by its mms_type as big text (1), a big picture (2), or plain text
                        // with a bracketed label for music (3), video (4), slideshow (5), vCard
                        // (6) or anything else.
                        if (msgList.size() == 1) {
                            // Type 1 is MMS: its text is the first text part, found by the same
                            // loop used elsewhere in this class.
                            if (msg.getMsg_type() == 1) {
                                String subject = msg.getSubject();
                                int mmsType = msg.getMms_type();
                                List<MmsPart> parts = msg.getParts();
                                String text = "";
                                if (parts != null && parts.size() > 0) {
                                    for (MmsPart mp : parts) {
                                        if (ContentTypes.isTextContentType(mp.getCt())) {
                                            if (!TextUtils.isEmpty(mp.getText())) {
                                                text = mp.getText();
                                            }
                                            break;
                                        }
                                    }
                                }
                                String subjectText = null;
                                switch (mmsType) {
                                    case 1:
                                        subjectText = (TextUtils.isEmpty(subject) ? "" : subject) + " " + text;
                                        builder = buildBigTextNotification(context, rid, contactName, subjectText, msg.getDate());
                                        break;
                                    case 2:
                                        String pictrue = "[" + context.getString(ResourceIds.StringRes.pictrue) + "]";
                                        String title = null;
                                        MmsPart tp = null;
                                        if (parts != null && parts.size() > 0) {
                                            for (MmsPart mp : parts) {
                                                String ct = mp.getCt();
                                                // Takes the first part whose content type starts
                                                // with "image" as the picture shown.
                                                if (ct.startsWith("image")) {
                                                    tp = mp;
                                                    break;
                                                }
                                            }
                                        }
                                        subjectText = (TextUtils.isEmpty(subject) ? "" : subject) + " " + pictrue + " " + text;
                                        title = (TextUtils.isEmpty(subject) ? "" : subject) + " " + text;
                                        PendingNotice pn = new PendingNotice(subjectText, msg.getDate());
                                        // Without an image part the notice stays text-only.
                                        if (tp != null) {
                                            pn.setTitleAndIcon(tp.getCt(), Uri.parse(tp.getUri()));
                                        }
                                        builder = buildBigPictureNotification(context, rid, contactName, subjectText, title, pn);
                                        break;
                                    case 3:
                                        String music = "[" + context.getString(ResourceIds.StringRes.music) + "]";
                                        subjectText = (TextUtils.isEmpty(subject) ? "" : subject) + " " + music + " " + text;
                                        builder = buildNotification(context, rid, contactName, subjectText, msg.getDate());
                                        break;
                                    case 4:
                                        String video = "[" + context.getString(ResourceIds.StringRes.video) + "]";
                                        subjectText = (TextUtils.isEmpty(subject) ? "" : subject) + " " + video + " " + text;
                                        builder = buildNotification(context, rid, contactName, subjectText, msg.getDate());
                                        break;
                                    case 5:
                                        String slideshow = "[" + context.getString(ResourceIds.StringRes.slideshow) + "]";
                                        subjectText = (TextUtils.isEmpty(subject) ? "" : subject) + " " + slideshow + " " + text;
                                        builder = buildNotification(context, rid, contactName, subjectText, msg.getDate());
                                        break;
                                    case 6:
                                        String vcard = "[" + context.getString(ResourceIds.StringRes.vcard) + "]";
                                        subjectText = (TextUtils.isEmpty(subject) ? "" : subject) + " " + vcard + " " + text;
                                        builder = buildNotification(context, rid, contactName, subjectText, msg.getDate());
                                        break;
                                    default:
                                        String others = "[" + context.getString(ResourceIds.StringRes.others_setting_title) + "]";
                                        subjectText = (TextUtils.isEmpty(subject) ? "" : subject) + " " + others + " " + text;
                                        builder = buildNotification(context, rid, contactName, subjectText, msg.getDate());
                                        break;
                                }
                            } else {
                                String data = msg.getData();
                                builder = buildBigTextNotification(context, rid, contactName, data, msg.getDate());
                            }
                        } else {
                            // Several unread messages: each message becomes one line. MMS lines
                            // are built from subject, type label and text, SMS lines from the
                            // body, and in group conversations every line is only the sender's
                            // name followed by a space.
                            String[] contents = new String[msgList.size()];
                            List<PendingNotice> pendingList = new ArrayList<PendingNotice>();
                            // The loop runs from the oldest to the newest of the fetched messages,
                            // so pendingList ends up oldest first, while contents keeps the query
                            // order with the newest at index 0.
                            for (int i = msgList.size() - 1; i >= 0; i--) {
                                Message2 msg2 = msgList.get(i);
                                if (msg2.getMsg_type() == 1) {
                                    String subject = msg2.getSubject();
                                    String prefix = "";
                                    int mmsType = msg2.getMms_type();
                                    switch (mmsType) {
                                        case 1:
                                            prefix = "";
                                            break;
                                        case 2:
                                            prefix = "[" + context.getString(ResourceIds.StringRes.pictrue) + "]";
                                            break;
                                        case 3:
                                            prefix = "[" + context.getString(ResourceIds.StringRes.music) + "]";
                                            break;
                                        case 4:
                                            prefix = "[" + context.getString(ResourceIds.StringRes.video) + "]";
                                            break;
                                        case 5:
                                            prefix = "[" + context.getString(ResourceIds.StringRes.slideshow) + "]";
                                            break;
                                        case 6:
                                            prefix = "[" + context.getString(ResourceIds.StringRes.vcard) + "]";
                                            break;
                                        default:
                                            prefix = "[" + context.getString(ResourceIds.StringRes.others_setting_title) + "]";
                                            break;
                                    }

                                    String text = "";
                                    if (msg2.getParts() != null && msg2.getParts().size() > 0) {
                                        for (MmsPart mp : msg2.getParts()) {
                                            if (ContentTypes.isTextContentType(mp.getCt())) {
                                                if (!TextUtils.isEmpty(mp.getText())) {
                                                    text = mp.getText();
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    String subjectText = null;
                                    if (isGroup) {
                                        subjectText = msg2.getName() + " ";
                                    } else {
                                        subjectText = (TextUtils.isEmpty(subject) ? "" : subject) + " " + prefix + " " + text;
                                    }
                                    contents[i] = subjectText;
                                } else {
                                    String data = msg2.getData();
                                    if (isGroup) {
                                        contents[i] = msg2.getName() + " ";
                                    } else {
                                        contents[i] = data;
                                    }
                                }

                                PendingNotice pn = new PendingNotice(contents[i], msg2.getDate());
                                pendingList.add(pn);
                            }

                            // With the preference on, the lines become an inbox-style list;
                            // otherwise they are joined with newlines, newest first, into one
                            // big-text body dated by the newest message.
                            if (AppPrefs.isNotifyEnabled(context)) {
                                builder = buildInboxNotification(context, rid, contactName, pendingList);
                            } else {
                                if (contents.length > 0) {
                                    String bigText = "";
                                    for (int i = 0; i < contents.length; i++) {
                                        bigText = bigText + contents[i] + "\n";
                                    }
                                    builder = buildBigTextNotification(context, rid, contactName, bigText, msg.getDate());
                                }
                            }

                        }
                    }

                    // The sub text shows the total unread count only when it is above 1, for
                    // example "3" over three messages.
                    if (unread > 1) {
                        builder.setSubText(context.getString(ResourceIds.StringRes.notification_multiple, unread));
                    }
                    if (avatarBitmap != null) {
                        builder.setLargeIcon(avatarBitmap);
                    }
                } else {
                    // Conversations were found but none has an unread message; returning null
                    // makes notifyNew cancel the notification.
                    BraintLog.errorLog(LOG_TAG, "notification.not have unread message when notify a notification by sender_ids " + senderIds + ",name " + contactName + ",address " + notifyAddress);
                    return null;
                }

            }

            BraintLog.infoLog(LOG_TAG, "notification.sender_ids " + senderIds + ",name " + contactName + ",address " + notifyAddress);
            // These steps only run for a built builder; in modes "4" and "2" with no unread
            // messages, builder may still hold the value from an earlier build.
            if (builder != null) {
                postNotification(notifyAddress, unread);
                setupContent();
                setDeleteIntent();
                // A public-visibility preference overrides the SECRET visibility set for mode "4".
                if (AppPrefs.isSettingOn(context)) {
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                }
            }
            return builder;
        } else {
            // No conversation matched senderIds; falls through to null so the caller cancels.
            BraintLog.errorLog(LOG_TAG, "notification.can not find conversation by sender_ids " + senderIds);
        }
        return null;
    }

    /**
     * Picks the channel for the current mode and refreshes it through getChannelIdForType, setting
     * notificationTag to match. The order of checks matters: last-unread first, then user or plain
     * remind (per-address channel when this address differs from the defaults, else the empty
     * channel in silent mode or the default channel), then remind with its own sound, then test,
     * and finally the empty channel. It returns null below API 26.
     */
    protected String getChannelIdForNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = null;
            NotificationChannel channle = null;
            boolean isRemindDifferentSound = CommonUtils.getDefaultPreferences(context).getBoolean("pref_remind_different_sound", false);
            if (isLastPublic) {
                id = AppPrefs.getSilentChannelId(context);
                channle = nm.getNotificationChannel(id);
                notificationTag = LAST_UNREAD_LABEL;
                return getChannelIdForType(channle, TYPE_LAST_UNREAD);
            } else if (isUserTriggered || (isRemind && !isRemindDifferentSound)) {
                boolean isSame = isSameNotificationSettings(address);
                notifyCancelled = !isSame;
                if (!isSame) {
                    // customized for certain address
                    id = getChannelIdFromSettings();
                    channle = nm.getNotificationChannel(id);
                    return getChannelIdForType(channle, TYPE_CUSTOM);
                } else {
                    // In silent mode the empty channel is used instead of the default one, under
                    // the mark-unread label.
                    boolean isMarkUnreadAlt = SilentModeHelper.isSilentMode();
                    if (isMarkUnreadAlt) {
                        id = AppPrefs.getEmptyChannelId(context);
                        channle = nm.getNotificationChannel(id);
                        notificationTag = MARK_UNREAD_LABEL;
                        return getChannelIdForType(channle, TYPE_MARK_UNREAD_ALT);
                    } else {
                        id = AppPrefs.getNewChannelId(context);
                        channle = nm.getNotificationChannel(id);
                        notificationTag = DEFAULT_LABEL;
                        return getChannelIdForType(channle, TYPE_DEFAULT);
                    }
                }
            } else if (isRemind && isRemindDifferentSound) {
                notificationTag = REMINDER_LABEL;
                id = AppPrefs.getReminderChannelId2(context);
                channle = nm.getNotificationChannel(id);
                return getChannelIdForType(channle, TYPE_REMINDER);
            } else if (isTest) {
                notificationTag = TEST_LABEL;
                id = AppPrefs.getTestChannelId(context);
                channle = nm.getNotificationChannel(id);
                return getChannelIdForType(channle, TYPE_TEST);
            } else {
                id = AppPrefs.getEmptyChannelId(context);
                channle = nm.getNotificationChannel(id);
                notificationTag = MARK_UNREAD_LABEL;
                return getChannelIdForType(channle, TYPE_MARK_UNREAD);
            }
        }
        // Null is only reached below API 26, where builders are created without a channel id.
        return null;
    }

    /**
     * Applies sound settings, the icon with the unread count, the contact person and in-call
     * feedback to the builder createBuilder has just made, so it must run after the builder
     * exists.
     */
    @Override
    protected void postNotification(String address, int herdCount) {
        applySoundSettings();
        applyNotificationIcon(address, herdCount);
        addContactPerson(address);
        applyCallingSettings();
    }

    /**
     * Chooses what swiping the notification away does. With useDeleteReceiver, it sends the same
     * mark-read broadcast as createReadIntent (action suffixed with the notification id, senderids
     * extra). Otherwise it sends ACTION_DELETE to ReminderReceiver. Both use request code 0 with
     * FLAG_UPDATE_CURRENT.
     */
    protected void setDeleteIntent() {
        Intent deleteIntent = new Intent(new Intent(context, ReminderReceiver.class));
        deleteIntent.setAction(Intent.ACTION_DELETE);
        PendingIntent deletePendingIntent = null;
        if (useDeleteReceiver) {
            Intent mWearReadIntent = new Intent(context, WearReplyReceiver.class);
            mWearReadIntent.setAction(PopupService2.ACTION_MARK_THREAD_READ_PREFIX + "_" + getNotificationId());
            mWearReadIntent.putExtra("senderids", senderIds);
            if (AppPrefs.isNotDebugAndAllowed()) {
                mWearReadIntent.putExtra("isIgnore", 1);
                mWearReadIntent.putExtra("timestamp", System.currentTimeMillis());
            }
            deletePendingIntent = AppUtils.createPendingBroadcast(context, 0, mWearReadIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            if (AppPrefs.isNotDebugAndAllowed()) {
                deleteIntent.putExtra("isIgnore", 1);
                deleteIntent.putExtra("timestamp", System.currentTimeMillis());
            }
            deletePendingIntent = AppUtils.createPendingBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setDeleteIntent(deletePendingIntent);
    }

    /**
     * Re-evaluates the conversation after a deletion: clearAll runs notifyNew, which reposts when
     * unread messages remain and cancels when none do.
     */
    @Override
    public void resetState() {
        address = ContentTypes.getAddressForSenderIds(senderIds);
        BraintLog.infoLog(LOG_TAG, "is delete sender_ids is " + senderIds);
        clearAll();
    }

    /**
     * Posts a sample notification with the alert settings of the given address under the fixed
     * test id, using the test channel on API 26 and later. It does not touch the group summary or
     * conversation data, and logs the resulting defaults, sound, vibration and LED values for
     * checking.
     */
    public void notifyTest(String address, int notifyMode) {
        isTest = true;
        this.notifyMode = notifyMode;
        int rid = ResourceIds.DrawableRes2.icon_blue;
        prepareNotifyState(address);
        if (NotificationHelper.isOreoOrLater()) {
            showBadge = false;
            updateChannel(getChannelIdForNotify());
        }
        builder = buildNotification(context, rid, "Test Notification", "Textora:Test Notification", System.currentTimeMillis());
        applyNotificationIcon(address, 0);
        applySoundSettings();
        if (AppPrefs.isFloatingNotifyEnabled(context)) {
            setPriorityHigh();
        }

        Notification notification = builder.build();
        applyNotificationSettings(notification);
        String log = "notify test,defaults=" + notification.defaults + ",sound=" + notification.sound;
        if (notification.vibrate != null) {
            log = log + ",notificaton vibrate={";
            for (long v : notification.vibrate) {
                log = log + v + ",";
            }
            log = log + "}";
        } else {
            log = log + ",notificaton vibrate=null";
        }
        log = log + ",nofiction flags=" + notification.flags + ",rgb=" + notification.ledARGB + ",off =" + notification.ledOffMS + "" + notification.ledOnMS;
        if (NotificationHelper.isOreoOrLater()) {
            log = log + ",Importance=" + channel.getImportance();
        }
        BraintLog.infoLog(LOG_TAG, log);
        NotificationHelper.notifyNotification(context, -735085612, notification);
        // When AppUtils.isSettingOn(soundUri) holds, the system notification sound is also played
        // directly through playSoundOnly, in addition to whatever the notification itself plays.
        if (AppUtils.isSettingOn(soundUri)) {
            Uri uri = AppUtils.getNotificationAudioUri("content://settings/system/notification_sound");
            playSoundOnly(context, uri);
        }

    }

    /**
     * The id depends only on senderIds; for example, "12" hashes the string "messager-conver-12",
     * and a null senderIds hashes "messager-conver-null".
     */
    @Override
    protected int getNotificationId() {
        return (CONVERSATION_TAG_PREFIX + senderIds).hashCode();
    }

    /**
     * True only when new notifications and this address's notifications are enabled and
     * BlacklistManager.isValidNumber(address) is false.
     */
    @Override
    protected boolean shouldNotify() {
        return isNewNotificationEnabled(context) && AppPrefs.isNotificationEnabled(context, address) && !BlacklistManager.getInstance(context).isValidNumber(address);
    }

    /**
     * Delegates to setNotifyParams with the current mode, which also marks the instance as
     * user-triggered.
     */
    @Override
    public void setSenderAddress(String addresses) {
        this.setNotifyParams(addresses, notifyMode);
    }

    /**
     * Posts or removes this conversation's notification. An empty senderIds returns without doing
     * anything. Otherwise the checks run in order: if the blacklist check matches, the global
     * new-notification preference is off, the per-address preference is off, or createBuilder
     * yields no builder, the existing notification is cancelled instead. Only after those checks
     * does it add actions, extenders and the group, build and post.
     */
    @Override
    protected void notifyNew() {
        if (TextUtils.isEmpty(senderIds)) {
            BraintLog.warnLog(LOG_TAG, "notified.sender_ids is null");
            return;
        }

        // Matching addresses have their current notification removed so no stale content stays
        // visible.
        if (!TextUtils.isEmpty(address) && BlacklistManager.getInstance(context).isValidNumber(address)) {
            BraintLog.infoLog(LOG_TAG, "notified." + address + " in blacklist will cancel notification which sender_ids is " + senderIds);
            cancelNotification();
            return;
        }

        boolean newNotify = AppPrefs.isEnabledAlways(context);
        BraintLog.infoLog(LOG_TAG, "notified.notifyNew value " + newNotify);
        boolean notificationEnabled = AppPrefs.isNotificationEnabled(context, address);
        BraintLog.infoLog(LOG_TAG, "notified.address " + address + ",notifEnabled value " + notificationEnabled);
        if (!newNotify) {
            BraintLog.infoLog(LOG_TAG, "notified.new notification config not open which sender_ids is " + senderIds + ",address is " + address);
            cancelNotification();
            return;
        }

        if (!notificationEnabled) {
            BraintLog.infoLog(LOG_TAG, "notified.this conversation had setted not notified at customer config which sender_ids is " + senderIds + ",address is " + address);
            cancelNotification();
            return;
        }


        // createBuilder assigns the builder field as it works; the field, not the return value, is
        // checked below.
        createBuilder();
        if (builder == null) {
            BraintLog.infoLog(LOG_TAG, "notified.will cancel notification which sender_ids is " + senderIds);
            cancelNotification();
            return;
        }

        // All three actions are built before the privacy check; the copy or delete action can be
        // null and is then left out.
        NotificationCompat.Action mWearReplyAction = buildReplyAction();
        NotificationCompat.Action mWearReadAction = getReplyAction();
        NotificationCompat.Action mDeleteOrCopyAction = buildDeleteOrCopyAction();

        // Actions and the wearable extender are attached only in privacy mode "1"; in every other
        // mode, a reply or copy button could expose message content.
        if (!isCustomStyle()) {
            builder.addAction(mWearReplyAction);
            builder.addAction(mWearReadAction);

            if (mDeleteOrCopyAction != null) {
                builder.addAction(mDeleteOrCopyAction);
            }

            NotificationCompat.WearableExtender mWearExtender = new NotificationCompat.WearableExtender();
            mWearExtender.addAction(mWearReplyAction);
            mWearExtender.addAction(mWearReadAction);
            builder.extend(mWearExtender);
            if (AppPrefs.isAutoAndroidNotification(context)) {
                BraintLog.infoLog(LOG_TAG, "wear and auto config open");
                applyDefaults();
                try {
                    // Adds a second wearable extender with the "public" bridge tag when message
                    // sync is on; any exception from WearFlags is ignored so the notification is
                    // still posted.
                    if (WearFlags.getInstance().isMessageSync()) {
                        builder.extend(new NotificationCompat.WearableExtender().setBridgeTag("public"));
                    }
                } catch (Exception e) {

                }
            }
        } else {
            if (AppPrefs.isAutoAndroidNotification(context)) {
                BraintLog.infoLog(LOG_TAG, "wear and auto config open");
                applyDefaults();
            }
        }

        // The summary is refreshed before this notification joins GROUP_KEY, so the count on the
        // summary icon reflects the current unread total.
        if (AppUtils.isSdkAtLeast24() && AppPrefs.isGroupNotifyEnabled(context)) {
            BraintLog.infoLog(LOG_TAG, "create group notification...");
            createGroupNotification(0);
            builder.setGroup(GROUP_KEY);
            BraintLog.infoLog(LOG_TAG, "set this notification to the group(group id " + GROUP_KEY + ")");
        } else {
            BraintLog.infoLog(LOG_TAG, "not use group notification,may be use plugin or not open");
        }

        // Priority and alert settings are applied before build(); applyNotificationSettings then
        // adjusts the built Notification, so neither can move after notifyNotification.
        applyHighPriority(context, address);
        Notification notification = builder.build();
        applyNotificationSettings(notification);
        String log = "notify id=" + getNotificationId() + ",sender_ids=" + senderIds + ",defaults=" + notification.defaults + ",sound=" + notification.sound;
        if (notification.vibrate != null) {
            log = log + ",notificaton vibrate={";
            for (long v : notification.vibrate) {
                log = log + v + ",";
            }
            log = log + "}";
        } else {
            log = log + ",notificaton vibrate=null";
        }
        log = log + ",nofiction flags=" + notification.flags + ",rgb=" + notification.ledARGB + ",off =" + notification.ledOffMS + "" + notification.ledOnMS;
        if (NotificationHelper.isOreoOrLater()) {
            log = log + ",Importance=" + channel.getImportance();
        }
        BraintLog.infoLog(LOG_TAG, log);

        NotificationHelper.notifyNotification(context, getNotificationId(), notification);
        if (AppUtils.isSettingOn(soundUri)) {
            Uri uri = AppUtils.getNotificationAudioUri("content://settings/system/notification_sound");
            playSoundOnly(context, uri);
        }

        // Only notifications from incoming messages schedule a repeat reminder; reminder, refresh
        // and test runs do not reschedule themselves.
        if (isUserTriggered) {
            SmsMmsMessage hcMessage = new SmsMmsMessage(0L, 0L);
            hcMessage.setHcMessage(false);
            hcMessage.setTag(senderIds);
            ReminderReceiver.scheduleReminder(context, hcMessage);
        }

    }

    /**
     * Shows or clears the silent, ongoing, secret notification for the latest unread address,
     * under the same id that clearSilentNotification cancels. It runs only when
     * AppPrefs.isDebugDownloadFlag is on; with no unread address, the notification is cancelled.
     */
    @Override
    public void updateNotification() {
        BraintLog.infoLog(LOG_TAG, "notifyLast.notify last public");
        if (AppPrefs.isDebugDownloadFlag(context)) {
            isLastPublic = true;
            address = ContentTypes.getLastUnreadAddress(false);
            if (TextUtils.isEmpty(address)) {
                BraintLog.infoLog(LOG_TAG, "notifyLast.not have unread message");
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(-2065109891);
            } else {
                prepareNotifyState(address);
                // Channel lookup runs after prepareNotifyState, with isLastPublic already set, so
                // it resolves to the last-unread channel.
                String mIdentity = getChannelIdForNotify();
                if (NotificationHelper.isOreoOrLater()) {
                    showBadge = false;
                    updateChannel(mIdentity);
                    // Stores the id again under the last-unread key so the next call finds the
                    // same channel.
                    AppPrefs.setSilentChannelId2(context, mIdentity);
                    builder = new NotificationCompat.Builder(context, mIdentity);
                } else {
                    builder = new NotificationCompat.Builder(context);
                }
                NotifyIconRegistry.setSmallNotifyIcon(builder, ResourceIds.DrawableRes2.icon_blue);
                builder.setVisibility(Notification.VISIBILITY_SECRET);
                // Ongoing keeps the entry in place against a swipe; VISIBILITY_SECRET hides it on
                // the lock screen.
                builder.setOngoing(true);
                applySoundSettings();
                Notification notification = builder.build();
                applyNotificationSettings(notification);
                BraintLog.infoLog(LOG_TAG, "notifyLast.slient notify id=" + -2065109891 + ",address=" + address + ",defaults=" + notification.defaults + ",sound=" + notification.sound + ",notificaton vibrate=" + notification.vibrate + "nofiction flags=" + notification.flags + ",rgb=" + notification.ledARGB + ",off =" + notification.ledOffMS + "" + notification.ledOnMS);
                NotificationHelper.notifyNotification(context, -2065109891, notification);
            }
        } else {
            BraintLog.infoLog(LOG_TAG, "notifyLast.notify last public not open led priorty");
        }
    }

    /**
     * Re-evaluates after the conversation was read; with no unread messages left, notifyNew
     * cancels the notification.
     */
    @Override
    public void markNotified() {
        address = ContentTypes.getAddressForSenderIds(senderIds);
        BraintLog.infoLog(LOG_TAG, "is read sender_ids is " + senderIds);
        clearAll();
    }

    /**
     * Reminder path: with isRemind set, prepareNotifyState enables alerts and
     * getChannelIdForNotify may pick the reminder channel before the notification is rebuilt.
     */
    @Override
    public void refreshChannel() {
        isRemind = true;
        address = ContentTypes.getAddressForSenderIds(senderIds);
        BraintLog.infoLog(LOG_TAG, "is remind sender_ids is " + senderIds);
        notifyNew();
    }

    /**
     * Adds the car extender with an unread-conversation payload and, when available, the avatar;
     * it is called only when the auto notification preference is on.
     */
    @Override
    protected void applyDefaults() {
        NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender();
        carExtender.setUnreadConversation(createUnreadConversation());
        if (avatarBitmap != null) {
            carExtender.setLargeIcon(avatarBitmap);
        }
        builder.extend(carExtender);
    }

    /**
     * Sets the tap action to open the thread (null when no conversation matches) and raises
     * priority when floating notifications are enabled.
     */
    @Override
    protected void setupContent() {
        PendingIntent activity = createThreadIntent(senderIds);
        builder.setContentIntent(activity);
        if (AppPrefs.isFloatingNotifyEnabled(context)) {
            setPriorityHigh();
        }
    }

    /**
     * Entry point that forwards to notifyTest with the current mode.
     */
    @Override
    public void setPendingAddress(String address) {
        this.notifyTest(address, notifyMode);
    }

    /**
     * Same re-evaluation as markNotified, for a conversation that was marked unread.
     */
    @Override
    public void updateBadge() {
        address = ContentTypes.getAddressForSenderIds(senderIds);
        BraintLog.infoLog(LOG_TAG, "is unread sender_ids is " + senderIds);
        clearAll();
    }

    /**
     * Shared rebuild path: refreshes the address from senderIds and runs notifyNew, which either
     * reposts the current unread state or cancels.
     */
    @Override
    public void clearAll() {
        address = ContentTypes.getAddressForSenderIds(senderIds);
        BraintLog.infoLog(LOG_TAG, "is update sender_ids is " + senderIds);
        notifyNew();
    }

    /**
     * Builds the car unread-conversation payload from the first matching conversation, with read
     * and reply intents attached. Privacy modes "4" and "2" hide the content and clear the avatar,
     * and mode "3" shows only the count; in these modes, and when nothing is unread, the intents
     * are built with their flag false. It returns null when no conversation matches.
     */
    protected NotificationCompat.CarExtender.UnreadConversation createUnreadConversation() {
        boolean createReplyIntent = true;
        List<Conversation> convList = ContentTypes.getConversationsBySenderIds(senderIds);
        if (convList != null && convList.size() > 0) {
            Conversation conv = convList.get(0);
            NotificationCompat.CarExtender.UnreadConversation.Builder unreadConversationBuilder = new NotificationCompat.CarExtender.UnreadConversation.Builder(contactName).setLatestTimestamp(System.currentTimeMillis());
            List<Message2> msgList = ContentTypes.getUnreadMessages(senderIds, -1);
            if (msgList != null && msgList.size() > 0) {
                String phones = conv.getPhones();
                String senderType = AppPrefs.getPrivacyNotifText(context, phones);
                // The count is passed as a string here, for example "3", while createBuilder
                // passes an int.
                String multipleString = context.getString(ResourceIds.StringRes.notification_multiple, "" + msgList.size());
                if ("4".equals(senderType)) {
                    avatarBitmap = null;
                    createReplyIntent = false;
                    unreadConversationBuilder.addMessage(" ");
                } else if ("2".equals(senderType)) {
                    avatarBitmap = null;
                    createReplyIntent = false;
                    unreadConversationBuilder.addMessage(multipleString);
                } else if ("3".equals(senderType)) {
                    createReplyIntent = false;
                    unreadConversationBuilder.addMessage(multipleString);
                } else {
                    // Messages are added from the last list element to the first, with SMS as body
                    // text and MMS as subject plus first text part, matching buildMessagingStyle.
                    for (int i = msgList.size() - 1; i >= 0; i--) {
                        Message2 msg = msgList.get(i);
                        if (msg.getMsg_type() == 0) {
                            String data = msg.getData();
                            unreadConversationBuilder.addMessage(data);
                        } else {
                            String subject = msg.getSubject();
                            String text = "";
                            if (msg.getParts() != null && msg.getParts().size() > 0) {
                                for (MmsPart mp : msg.getParts()) {
                                    if (ContentTypes.isTextContentType(mp.getCt())) {
                                        if (!TextUtils.isEmpty(mp.getText())) {
                                            text = mp.getText();
                                        }
                                        break;
                                    }
                                }
                            }
                            unreadConversationBuilder.addMessage((TextUtils.isEmpty(subject) ? "" : subject) + " " + text);
                        }
                    }
                }
            } else {
                createReplyIntent = false;
            }

            PendingIntent mReadPendingIntent = createReadIntent(createReplyIntent);
            PendingIntent mWearReplyPendingIntent = createReplyIntent(createReplyIntent);

            unreadConversationBuilder.setReadPendingIntent(mReadPendingIntent);
            // Uses the same RemoteInput key as buildReplyAction, so WearReplyReceiver reads
            // replies from both paths the same way.
            RemoteInput.Builder mRemoteInputBuilder = new RemoteInput.Builder("hc_extra_voice_reply");
            mRemoteInputBuilder.setLabel(context.getString(ResourceIds.StringRes.button_reply));
            RemoteInput remoteInput = mRemoteInputBuilder.build();
            unreadConversationBuilder.setReplyAction(mWearReplyPendingIntent, remoteInput);
            return unreadConversationBuilder.build();
        }

        return null;
    }

    /**
     * Offers a copy action when the first unread message has a copyable parsed type (the label
     * shows its parsed data), otherwise a delete action that opens NotificationGuideActivity for
     * that message. Delete is offered only when exactly one message is unread, since it targets
     * one message id; in any other case it returns null.
     */
    public NotificationCompat.Action buildDeleteOrCopyAction() {
        List<Message2> msgList = ContentTypes.getUnreadMessages(senderIds, -1);
        if (msgList != null && msgList.size() > 0) {
            Message2 msg = msgList.get(0);
            String type = msg.getParse_type();
            // The copy broadcast carries the parsed data itself, so the receiver does not need to
            // query the message again.
            if (ContactMatcher.isCopyableParseType(type)) {
                Intent copyIntent = new Intent(context, WearReplyReceiver.class);
                copyIntent.setAction(PopupService2.ACTION_COPY_CODE_PREFIX + "_" + getNotificationId());
                copyIntent.putExtra("parse_data", msg.getParse_data());
                PendingIntent activity = AppUtils.createPendingBroadcast(context, 0, copyIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                return createAction(ResourceIds.DrawableRes2.pop_fast_copy, context.getString(ResourceIds.StringRes.copy) + " " + ContactMatcher.getParseDisplayText(msg.getParse_data()), activity);
            } else {
                if (msgList.size() == 1) {
                    Intent deleteIntent = new Intent(context, NotificationGuideActivity.class);
                    deleteIntent.setAction(PopupService2.ACTION_DELETE_POPUP_PREFIX + "_" + getNotificationId());
                    deleteIntent.putExtra("messageId", new long[]{msg.get_id()});
                    deleteIntent.putExtra(NotificationGuideActivity.EXTRA_FLAG, NotificationGuideActivity.FLAG_DELETE_MSG);
                    PendingIntent activity = PendingIntent.getActivity(context, 0, deleteIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    return createAction(ResourceIds.DrawableRes2.pop_fast_delete, context.getString(ResourceIds.StringRes.delete), activity);
                } else {
                    BraintLog.infoLog(LOG_TAG, "unread messages more than 1,no need to add delete action");
                }
            }
        }
        return null;
    }


}
