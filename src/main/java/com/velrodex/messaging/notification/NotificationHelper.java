/*
 * Builds and posts this app's message notifications through a stateful helper whose fields hold
 * the channel, sound, vibration pattern, LED arguments, importance, badge flag and builder.
 * Callers or subclasses fill those fields before use. Each build method first creates the builder
 * through createBaseBuilder, which binds it to the channel field when one is set. It then attaches
 * either a bubble conversation style, when shouldUseBubble holds, or a plain expanded style. On
 * Android 8.0 and later configureChannel copies the sound, vibration and LED fields onto the
 * channel and registers it, while applySoundSettings writes the same fields onto the builder for
 * older releases or when AppPrefs.isNotDebugAndAllowed holds. Static helpers turn per-thread
 * preferences into those values, post or cancel notifications, and log or clear channels and
 * active notifications for diagnosis.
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
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.channel.ChannelFactory;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.notification.ChannelDeleteHelper;
import com.velrodex.sms.notification.ChannelLightColorGetter;
import com.velrodex.sms.notification.ChannelLightColorHelper;
import com.velrodex.sms.notification.ChannelLightsChecker;
import com.velrodex.sms.notification.ChannelLightsHelper;
import com.velrodex.sms.notification.ChannelListGetter;
import com.velrodex.sms.notification.ChannelSoundGetter;
import com.velrodex.sms.notification.ChannelSoundHelper;
import com.velrodex.sms.notification.ChannelVibrateChecker;
import com.velrodex.sms.notification.ChannelVibrationHelper;
import com.velrodex.sms.notification.ChannelVibrationPatternGetter;
import com.velrodex.sms.notification.ChannelVibrationPatternHelper;
import com.velrodex.sms.notification.NotifyInfo;
import com.velrodex.sms.notification.PendingNotice;
import com.velrodex.sms.notification.VibratorHelper;
import com.velrodex.sms.notification.WaveformEffectFactory;
import com.velrodex.sms.notify.PboxNotificationBuilder;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.privacy.SystemAudioHelper;
import com.velrodex.sms.recycle.MediaPlaceholder;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通知辅助类
 * 封装 Android 通知的构建、声音、振动、LED、气泡等功能
 */
public class NotificationHelper {

    /**
     * Log tag shared by the BraintLog and AppLog calls in this class.
     */
    private static final String TAG = "HcNotification";
    /**
     * Codes written under the "hc_action" extra: SHOW or SILENT when a notification is posted in
     * tagged mode, CANCEL in the broadcast sent by cancelPluginNotification.
     */
    private static final int ACTION_SHOW = 1;
    private static final int ACTION_CANCEL = 2;
    private static final int ACTION_SILENT = 3;
    /**
     * Group key given to every builder that takes the bubble path in pushBubbleShortcut.
     */
    protected static final String BUBBLE_GROUP = "bubbleMsg";

    protected static final int LED_COLOR_BLUE = 0xFF0000FF;
    protected static final int DEFAULT_LED_ON_MS = 1000;
    protected static final int DEFAULT_LED_OFF_MS = 1000;
    /**
     * Caps the lines added to an InboxStyle in buildInboxNotification; a list of ten notices shows
     * only the first six.
     */
    public static final int MAX_INBOX_LINES = 6;
    /**
     * Tag used with NotificationManager.notify and cancel when AppPrefs.isNotDebugAndAllowed
     * holds; the platform matches a tagged notification by tag and id together, so
     * cancelPluginNotification passes the same tag.
     */
    public static final String NOTIFY_TAG = "hcp";

    /**
     * Sender and conversation data for the bubble path; shouldUseBubble returns false while this
     * is null, so setBubbleInfo must run before a build method for bubbles to appear.
     */
    protected NotifyInfo bubbleInfo;
    protected String notificationTag;

    // 通道相关字段
    protected NotificationChannel channel = null;
    /**
     * When true, applySoundSettings and configureChannel turn vibration on; the pattern below then
     * decides between a custom and a default vibration.
     */
    protected boolean vibrateEnabled = false;
    /**
     * Pattern in the form produced by getVibratePattern; null with vibrateEnabled true means the
     * builder falls back to DEFAULT_VIBRATE.
     */
    protected long[] vibratePattern = null;
    /**
     * Triple of {color, onMs, offMs} as returned by getLedColors; null leaves lights unset on both
     * the builder and the channel.
     */
    protected int[] ledArgs = null;
    /**
     * Sound for the builder and the channel; configureChannel may overwrite it with the resolved
     * default ringtone URI, so read it after that call for the value actually used.
     */
    protected Uri soundUri = null;
    /**
     * Read by newChannel when the channel object is created and compared in isChannelUnchanged, so
     * it must be set before both.
     */
    protected int importance = NotificationManager.IMPORTANCE_DEFAULT;
    protected boolean showBadge = true;
    /**
     * Replaced by every build method; pushBubbleShortcut, applySoundSettings and setPriorityHigh
     * dereference it, so a build method or setBuilder has to run first.
     */
    protected NotificationCompat.Builder builder = null;

    /**
     * 显示通知
     *
     * @param context 上下文
     * @param id      通知ID
     * @param n       通知对象
     */
    protected static void notifyNotification(Context context, int id, Notification n) {
        // Runs the audio helper's notification-sound change before the notification is posted.
        SystemAudioHelper.Companion.getInstance().changeNotificationSound();
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // When both preference checks hold, the notification is marked with
        // FLAG_FOREGROUND_SERVICE, which the platform treats as belonging to a foreground service.
        if (AppPrefs.isVersionAtLeast12() && AppPrefs.isDebugMiuiForeground()) {
            n.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        }

        if (AppPrefs.isNotDebugAndAllowed()) {
            // The mode is recorded in the notification's own extras: SILENT when
            // AppUtils.isSpecialAppInstalled holds, SHOW otherwise.
            if (AppUtils.isSpecialAppInstalled()) {
                n.extras.putInt("hc_action", ACTION_SILENT);
            } else {
                n.extras.putInt("hc_action", ACTION_SHOW);
            }
            // 使用 tag 模式显示通知
            nm.notify(NOTIFY_TAG, id, n);
        } else {
            // 不使用 tag 模式显示通知
            nm.notify(id, n);
        }
    }

    /**
     * Wraps a single text and time into a one-element list so this path shares pushBubbleShortcut
     * with the inbox and picture builds; callers pass the notification's content text as the
     * address argument.
     */
    private void addBubbleMessage(Context context, NotifyInfo notifyInfo, String address, long dateInMillis) {
        PendingNotice notice = new PendingNotice(address, dateInMillis);
        pushBubbleShortcut(context, notifyInfo, Collections.singletonList(notice));
    }

    /**
     * Turns the current builder into a bubbling conversation notification; it needs a non-null
     * builder and a bubbleInfo whose sender is set.
     */
    private void pushBubbleShortcut(Context context, NotifyInfo bubbleInfo, List<PendingNotice> notices) {
        Person person = bubbleInfo.getSender();
        // The shortcut id comes from the conversation id, so conversation 42 yields "shortcut-42";
        // the same id is passed to setShortcutId below, which ties the notification to this
        // shortcut.
        String shortcutId = "shortcut-" + bubbleInfo.getConversationId();

        // 创建动态快捷方式
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, shortcutId)
                .setCategories(Collections.singleton("com.velrodex.category.IMG_SHARE_TARGET"))
                .setIntent(new Intent(Intent.ACTION_VIEW))
                .setLongLived(true)
                .setIcon(person.getIcon())
                .setShortLabel(person.getName())
                .build();
        // Pushes a long-lived dynamic shortcut, which the platform requires before a conversation
        // notification may bubble; pushing the same id again updates the existing shortcut.
        ShortcutManagerCompat.pushDynamicShortcut(context, shortcut);

        // 创建气泡意图
        Intent bubbleIntent = new Intent(context, MediaPlaceholder.class);
        // The conversation id goes out as a long under "thread_id", while the separate thread id
        // travels as "stockThreadId".
        bubbleIntent.putExtra("thread_id", (long) bubbleInfo.getConversationId());
        bubbleIntent.putExtra("address", bubbleInfo.getAddress());
        bubbleIntent.putExtra("stockThreadId", bubbleInfo.getThreadId());
        bubbleIntent.putExtra("isFromBubble", true);

        // The conversation id is the request code, so each conversation gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent for the same conversation.
        PendingIntent bubblePendingIntent = PendingIntent.getActivity(
                context,
                bubbleInfo.getConversationId(),
                bubbleIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Bubble metadata uses the pending intent above and the sender's icon; 600 is the
        // requested expanded height.
        NotificationCompat.BubbleMetadata bubbleData = new NotificationCompat.BubbleMetadata.Builder(
                bubblePendingIntent,
                person.getIcon())
                .setDesiredHeight(600)
                .build();

        // 设置通知气泡属性
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setBubbleMetadata(bubbleData)
                .setShortcutId(shortcutId)
                .addPerson(person);

        // 创建消息样式通知
        Person selfPerson = new Person.Builder()
                .setName(context.getString(com.velrodex.sms.res.ResourceIds.StringRes.messagelist_sender_self))
                .setImportant(true)
                .build();
        // The messaging style uses the local user as self, while each message below is attributed
        // to the sender person.
        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(selfPerson);

        // 添加消息
        if (notices != null) {
            // Each notice becomes one message whose text is its address and whose time is its
            // timestamp; a null list yields a style with no messages.
            for (PendingNotice notice : notices) {
                NotificationCompat.MessagingStyle.Message message = new NotificationCompat.MessagingStyle.Message(
                        notice.getAddress(),
                        notice.getTimestamp(),
                        person);
                // When the notice carries an icon URI, the notice's title is passed as the data
                // MIME type and the URI as the attached content.
                if (notice.getIconUri() != null) {
                    message.setData(notice.getTitle(), notice.getIconUri());
                }
                style.addMessage(message);
            }
        }

        // The messaging style replaces any style set earlier, and the group keeps bubble
        // notifications apart from other groups.
        builder.setStyle(style);
        builder.setGroup(BUBBLE_GROUP);
    }

    /**
     * 检查是否为 Android 8.0 或更高版本
     *
     * @return 如果是 Android 8.0 或更高版本返回 true
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 取消插件通知
     *
     * @param id 通知ID
     */
    public static void cancelPluginNotification(int id) {
        // Acts only when AppPrefs.isNotDebugAndAllowed holds, matching the tagged posting mode of
        // notifyNotification; otherwise the call does nothing.
        if (AppPrefs.isNotDebugAndAllowed()) {
            final NotificationManager nm = (NotificationManager) AppUtils.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 使用 tag 和 id 取消通知
            nm.cancel(NOTIFY_TAG, id);

            // 发送广播取消插件通知
            Bundle bundle = new Bundle();
            // The broadcast carries the ACTION_CANCEL code and the notification id so the receiver
            // can drop its own copy.
            bundle.putInt("hc_action", ACTION_CANCEL);
            bundle.putInt("hc_noti_id", id);
            Intent intent = new Intent("com.velrodex.broadcast.FORWARD").putExtras(bundle);
            // setPackage limits delivery of the broadcast to the single plugin package named here.
            intent.setPackage("com.velrodex.plugin.notifysp");
            MmsApp.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * 记录通知配置信息
     */
    public static void logNotificationConfig() {
        // Builds a text of notification-blocking conditions and logs it together with the raw
        // volume and ringer values.
        String debug = "";
        Context context = AppUtils.getAppContext();
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int sound = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int ringMode = audioManager.getRingerMode();
        int ring = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int music = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Zero notification volume is flagged because notification sounds would be inaudible.
        if (sound == 0) {
            debug += "notification volume is 0\n";
        }
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            debug += "app notification closed\n";
        }

        // A failed read of zen_mode leaves 0, so the report then says do-not-disturb is off.
        int dnd = 0;
        try {
            dnd = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Maps the standard zen_mode values 0 to 3 to readable states; any other value adds
        // nothing to the report.
        switch (dnd) {
            case 0:
                debug += "dnd off\n";
                break;
            case 1:
                debug += "dnd on Priority Only\n";
                break;
            case 2:
                debug += "dnd on Total Silence\n";
                break;
            case 3:
                debug += "dnd on Alarms Only\n";
                break;
        }

        // The notify mode is compared against three AppPrefs constants to report the plugin's
        // install and enable state.
        int notifyWhat = AppPrefs.getNotifyMode();
        if (notifyWhat == AppPrefs.defaultNotifyMode) {
            debug += "plugin not install\n";
        } else if (notifyWhat == AppPrefs.messageLimit) {
            debug += "plugin install but not enable\n";
        } else if (notifyWhat == AppPrefs.messageCursor) {
            debug += "plugin install and enable\n";
        }
        // This flag is set by newChannel when channel creation fails with IllegalStateException.
        if (AppPrefs.isChannelLimitEnabled(context)) {
            debug += "channel count limit,need to uninstall app and install the lasted version\n";
        }

        // Raw values are logged on one line and the collected text on a second line.
        AppLog.logMessage(TAG, "noti=" + sound + ",ringmode=" + ringMode + ",ring=" + ring + ",music=" + music + ",dnd=" + dnd);
        AppLog.logMessage("", "checkNotificationConfig=" + debug);
    }

    /**
     * 清除所有通道通知
     *
     * @param context 上下文
     */
    public static void clearAllChannels(Context context) {
        // Channels exist only from API 26, so older releases just log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            List<NotificationChannel> channels = ChannelListGetter.getChannels(nm);
            // Deletes each channel by id; a null or empty list only logs that nothing was found.
            if (channels != null && channels.size() > 0) {
                for (NotificationChannel channel : channels) {
                    ChannelDeleteHelper.deleteChannel(nm, channel.getId());
                    BraintLog.verboseLog(TAG, "clearAllChannel.delete channel_id" + channel.getId());
                }
            } else {
                AppLog.logMessage("", "clearAllChannel.get all channels is empty");
            }
        } else {
            AppLog.logMessage("", "clearAllChannel.sdk need >=o(26)");
        }
    }

    /**
     * 清除所有通知
     *
     * @param context 上下文
     */
    public static void clearAllNotifications(Context context) {
        // Runs both clears on a new thread and returns at once, without waiting for them to
        // finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 清除在通知栏的通知
                MessagerNotification.clearSilentNotification(context);
                PboxNotificationBuilder.cancelSilentNotification(context);
            }
        }).start();
    }

    /**
     * 清除状态栏通知
     *
     * @param context 上下文
     */
    public static void clearStatusBarNotifications(Context context) {
        // Logs the unread count first so the clearing can be compared with the message state.
        AppLog.logMessage("", "get unread count=" + ContentTypes.getUnreadCount());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 获取所有活动通知
        StatusBarNotification[] statusBarNotificationArray = nm.getActiveNotifications();
        // A null or empty array only logs that nothing is showing.
        if (statusBarNotificationArray != null && statusBarNotificationArray.length > 0) {
            AppLog.logMessage("", "nfs count=" + statusBarNotificationArray.length);
            for (StatusBarNotification statusBarNotification : statusBarNotificationArray) {
                String notificationPackageName = statusBarNotification.getPackageName();
                Notification notification = statusBarNotification.getNotification();
                AppLog.logMessage("", "notication tostr=" + notification.toString());
                String group = notification.getGroup();
                String cat = notification.category;
                // Group and category are read only for the log line; the cancel uses the id alone,
                // with no tag.
                nm.cancel(statusBarNotification.getId());
                AppLog.logMessage("", "clearStatusBarNotification.cleared sbn pkg=" + notificationPackageName
                        + ",group=" + group + ",category=" + cat + ",id=" + statusBarNotification.getId());
            }
        } else {
            AppLog.logMessage("", "clearStatusBarNotification.no notification at status bar");
        }
    }

    /**
     * 记录活动通知
     *
     * @param context 上下文
     */
    public static void logActiveNotifications(Context context) {
        // Same walk as clearStatusBarNotifications, but only logs each notification and cancels
        // nothing.
        AppLog.logMessage("", "get unread count=" + ContentTypes.getUnreadCount());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] statusBarNotificationArray = nm.getActiveNotifications();
        if (statusBarNotificationArray != null && statusBarNotificationArray.length > 0) {
            AppLog.logMessage("", "nfs count=" + statusBarNotificationArray.length);
            for (StatusBarNotification statusBarNotification : statusBarNotificationArray) {
                String notificationPackageName = statusBarNotification.getPackageName();
                Notification notification = statusBarNotification.getNotification();
                AppLog.logMessage("", "notication tostr=" + notification.toString());
                String group = notification.getGroup();
                String cat = notification.category;
                AppLog.logMessage("", "statusBarNotification.sbn pkg=" + notificationPackageName
                        + ",group=" + group + ",category=" + cat + ",id=" + statusBarNotification.getId());
            }
        } else {
            AppLog.logMessage("", "statusBarNotification.no notification at status bar");
        }
    }

    /**
     * 打印所有通道信息
     *
     * @param context 上下文
     */
    public static void printAllChannels(Context context) {
        // Logs light, sound and vibration settings of every channel through the helper getters;
        // below API 26 it only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            List<NotificationChannel> channels = ChannelListGetter.getChannels(nm);
            if (channels != null && channels.size() > 0) {
                for (NotificationChannel channel : channels) {
                    BraintLog.verboseLog(TAG, "printAllChannels.channel id:" + channel.getId()
                            + ",led color:" + ChannelLightColorGetter.getChannelLightColor(channel)
                            + ",led enable:" + ChannelLightsChecker.shouldChannelShowLights(channel)
                            + ",sound:" + ChannelSoundGetter.getChannelSound(channel)
                            + ",vibrate enable:" + ChannelVibrateChecker.shouldChannelVibrate(channel)
                            + ",vibrate pattern:" + ChannelVibrationPatternGetter.getChannelVibrationPattern(channel));
                }
            } else {
                AppLog.logMessage("", "printAllChannels.get all channels is empty");
            }
        } else {
            AppLog.logMessage("", "printAllChannels.sdk need >=o(26)");
        }
    }

    /**
     * 创建通道
     *
     * @param manager 通知管理器
     * @param channel 通知通道
     */
    protected static void createChannel(NotificationManager manager, NotificationChannel channel) {
        // Does nothing below API 26 or when either argument is null; any exception from
        // registration is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager != null && channel != null) {
                try {
                    // Registering an id that already exists does not change its sound, vibration
                    // or lights on the platform, which is why changed settings are checked with
                    // isChannelUnchanged.
                    manager.createNotificationChannel(channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing below API 26; otherwise deletes the channel by id and logs it.
     */
    public static void deleteChannel(Context context, String channel_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            ChannelDeleteHelper.deleteChannel(nm, channel_id);
            BraintLog.debugLog(TAG, "deleteChannel.delete channel_id " + channel_id);
        }
    }

    /**
     * 判断通道是否已存在
     *
     * @param context    上下文
     * @param channel_id 通道id
     * @return 通道id是否存在
     */
    public static boolean existsChannel(Context context, String channel_id) {
        // Below API 26 there are no channels, so the answer is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.getNotificationChannel(channel_id) != null;
        } else {
            AppLog.logMessage("", "existChannel.sdk need >=o(26)");
            return false;
        }
    }

    /**
     * 创建基础构建器
     *
     * @param id      小图标资源ID
     * @param title   标题
     * @param content 内容
     * @return 通知构建器
     */
    private NotificationCompat.Builder createBaseBuilder(Context context, int id, String title, CharSequence content) {
        // With a channel set, the builder is bound to its id; otherwise the builder is created
        // without a channel.
        if (isOreoOrLater() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null) {
            builder = new NotificationCompat.Builder(context, channel.getId());
            BraintLog.debugLog(TAG, "getBaseNotificationBuilder.create builder by channel_id=" + this.channel.getId());
        } else {
            // 创建通知构建器
            builder = new NotificationCompat.Builder(context);
        }
        // 设置通知小图标
        builder.setSmallIcon(id)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title + " " + content);
        // The new builder is also stored in the builder field, which the bubble and settings
        // methods rely on.
        return builder;
    }

    /**
     * 获取音频 URI
     *
     * @param isReminder 是否为提醒
     * @param threadId   会话ID
     * @param slot       卡槽索引
     * @return 音频 URI
     */
    public static Uri getSoundUri(boolean isReminder, String threadId, int slot) {
        // Picks the sound for a thread and SIM slot: a reminder uses its own preference only when
        // pref_remind_different_sound is on, and every other case uses the thread's ringtone
        // setting.
        Uri soundUri;
        Context context = MmsApp.getAppContext();
        SharedPreferences preferences = CommonUtils.getDefaultPreferences(context);
        boolean noti_diff_remind = preferences.getBoolean("pref_remind_different_sound", false);
        String sound;
        if (isReminder && noti_diff_remind) {
            sound = preferences.getString("pref_remind_sound", "content://settings/system/notification_sound");
        } else {
            sound = AppPrefs.getRingtoneUri(context, threadId, slot);
        }
        // A value equal to the default notification sound URI, ignoring case, is parsed as is; any
        // other value is converted by the AppUtils helpers, and an empty value gives null before
        // the content-file conversion.
        if (AppPrefs.defaultNotificationSoundUri.equalsIgnoreCase(sound)) {
            soundUri = Uri.parse(sound);
        } else {
            soundUri = TextUtils.isEmpty(sound) ? null : AppUtils.getNotificationAudioUri(sound);
            soundUri = AppUtils.getContentFileUri(soundUri);
        }
        return soundUri;
    }

    /**
     * 获取 LED 灯颜色
     *
     * @param threadId 会话ID
     * @return LED 颜色数组
     */
    protected static int[] getLedColors(String threadId) {
        // Returns null unless both the thread's blink setting and the global LED setting are on;
        // otherwise returns {color, onMs, offMs}.
        Context context = MmsApp.getAppContext();
        boolean blink = AppPrefs.isBlinkLed(context, threadId);
        boolean led = AppPrefs.isLedEnabled(context);
        int onTime = 0;
        int offTime = 0;
        int ledColor;
        String colorString;
        String vibrate;
        String curPattern;
        if (blink && led) {
            try {
                // Writes 1 to a system setting whose name comes from hcautz.convertString; any
                // failure is ignored so LED setup still continues.
                Settings.System.putInt(context.getContentResolver(), hcautz.getInstance().convertString("F85F57390BACF5AB5341F434B079744F3C3E9D1910753DA8"), 1);
            } catch (Exception e) {
            }

            colorString = AppPrefs.getLedColorSetting(context, threadId);
            // "Custom", ignoring case, reads a stored int as the color through getFontSizeValue;
            // any other value is parsed as a color string.
            if ("Custom".equalsIgnoreCase(colorString)) {
                ledColor = AppPrefs.getFontSizeValue(context, threadId);
                BraintLog.debugLog(TAG, "custom ledColor=" + ledColor);
            } else {
                ledColor = AppUtils.parseColor(colorString);
            }

            // The LED timing string is read through getVibrateSetting; "0" means no timing was
            // chosen, and the device checks below may replace it.
            vibrate = AppPrefs.getVibrateSetting(context, threadId);
            // On a model match, "0" becomes "1000,1000", so each later rule that tests for "0" is
            // skipped.
            if (AppUtils.isModelMatch() && vibrate.equals("0")) {
                vibrate = "1000,1000";
            }

            // "Custom" resolves to the thread's stored flash pattern string.
            if (vibrate.equalsIgnoreCase("custom")) {
                vibrate = AppPrefs.getFlashledPattern(context, threadId);
            }

            // The device rules run in order and each one fires only while the value is still "0",
            // so the first rule that matches decides the result.
            if (vibrate.equals("0") && AppPrefs.cipherLabelD.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                vibrate = "1,0";
            }

            if (vibrate.equals("0") && AppPrefs.decodedR3.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                vibrate = "1000,1000";
            }

            if (vibrate.equals("0") && (AppUtils.getDeviceModel() != null)
                    && AppUtils.isSpecialAppInstalled() && AppUtils.isSdkAtLeast24()) {
                vibrate = "1,0";
            }

            if (vibrate.equals("0")
                    && AppUtils.isCodeAPIAbove9() && AppUtils.hasSupportedApp(context)) {
                vibrate = "1,0";
            }

            // A parsed pattern gives on and off times, so "1000,1000" yields on 1000 and off 1000;
            // a null parse leaves both at 0.
            if (!vibrate.equals("0")) {
                curPattern = vibrate;
                int[] offOn = com.velrodex.sms.background2.NotificationHelper.parseLedPattern(curPattern);
                if (offOn != null) {
                    onTime = offOn[0];
                    offTime = offOn[1];
                    // For this model both times are capped at 100, so "500,2000" becomes 100 on
                    // and 100 off.
                    if (AppPrefs.cipherLabelD.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                        if (onTime > 100) {
                            onTime = 100;
                        }
                        if (offTime > 100) {
                            offTime = 100;
                        }
                    }
                }
            } else {
                // A value still "0" falls back to one second on and one second off.
                onTime = 1000;
                offTime = 1000;
            }
        } else {
            return null;
        }
        return new int[]{ledColor, onTime, offTime};
    }

    /**
     * 获取振动模式
     *
     * @param threadId 会话ID
     * @return 振动模式数组
     */
    protected static long[] getVibratePattern(String threadId) {
        // Type "1" turns vibration on, "2" turns it off, "3" follows the device's vibrate mode,
        // and any other value, null included, keeps it on.
        Context context = MmsApp.getAppContext();
        String vibrateType = AppPrefs.getVibrateType2(context, threadId);
        boolean enable_vibrate = true;
        if ("1".equalsIgnoreCase(vibrateType)) {
            enable_vibrate = true;
        } else if ("2".equalsIgnoreCase(vibrateType)) {
            enable_vibrate = false;
        } else if ("3".equalsIgnoreCase(vibrateType)) {
            enable_vibrate = AppUtils.isVibrateMode(context);
        }

        String vibrate;
        String curPattern;
        long[] vibrateArray;

        if (enable_vibrate) {
            // "Custom", ignoring case, swaps in the thread's custom pattern string before parsing.
            vibrate = AppPrefs.getVibratePattern(context, threadId);
            curPattern = vibrate;
            if (vibrate.equalsIgnoreCase("custom")) {
                curPattern = AppPrefs.getCustomVibratePattern(context, threadId);
            }
            // The parsed array is returned as is; applySoundSettings treats a null result with
            // vibration enabled as the default vibration.
            vibrateArray = com.velrodex.sms.background2.NotificationHelper.parseVibratePattern(curPattern);
        } else {
            vibrateArray = null;
        }
        return vibrateArray;
    }

    /**
     * Applies the same decision as the first step of getVibratePattern: "1" true, "2" false, "3"
     * the device vibrate mode, anything else true.
     */
    protected static boolean shouldNotify(String threadId) {
        Context context = MmsApp.getAppContext();
        String vibrateType = AppPrefs.getVibrateType2(context, threadId);
        //1:on 2:off 3:with system
        if ("1".equalsIgnoreCase(vibrateType)) {
            return true;
        } else if ("2".equalsIgnoreCase(vibrateType)) {
            return false;
        } else if ("3".equalsIgnoreCase(vibrateType)) {
            return AppUtils.isVibrateMode(context);
        }
        return true;
    }

    /**
     * Any non-zero zen_mode counts as on; a failed read counts as off.
     */
    public static boolean isDndOn() {
        int dnd;
        try {
            dnd = Settings.Global.getInt(AppUtils.getAppContext().getContentResolver(), "zen_mode");
        } catch (Exception e) {
            dnd = 0;
            e.printStackTrace();
        }
        return dnd > 0;
    }

    /**
     * True when the notification stream volume is above zero.
     */
    public static boolean isNotificationVolumeOn() {
        final Context context = AppUtils.getAppContext();
        final AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) > 0;
    }

    /**
     * 创建新通道
     *
     * @param channelId 通道ID
     * @param name      通道名称
     */
    protected void newChannel(String channelId, String name) {
        // Creates the channel object only, with the current importance and showBadge fields;
        // configureChannel registers it, so set those fields before this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                channel = ChannelFactory.create(channelId, name, importance);
                channel.setShowBadge(showBadge);
                BraintLog.debugLog(TAG, "newChannel.channel_id="
                        + channelId + ",name=" + name
                        + ",showbad=" + channel.canShowBadge());
            } catch (IllegalStateException e) {
                // An IllegalStateException sets the channel-limit flag that logNotificationConfig
                // reports, then is rethrown to the caller.
                BraintLog.errorLog(TAG, "newChannel." + e.getMessage());
                // 单应用创建超限log
                AppPrefs.setChannelLimitFlag(AppUtils.getAppContext());
                throw e;
            }
        }
    }

    /**
     * 构建通知
     *
     * @param id            图标资源ID
     * @param title         标题
     * @param contentText   内容文本
     * @param dateInMillis  时间戳
     * @return 通知构建器
     */
    public NotificationCompat.Builder buildNotification(Context context, int id, String title, String contentText, long dateInMillis) {
        // Sets the message time; without a bubble the builder keeps no expanded style.
        builder = createBaseBuilder(context, id, title, contentText)
                .setWhen(dateInMillis);
        if (shouldUseBubble(context)) {
            addBubbleMessage(context, bubbleInfo,
                    contentText, dateInMillis);
        }
        return builder;
    }

    /**
     * 仅播放声音
     *
     * @param sound 声音 URI
     */
    public void playSoundOnly(Context context, Uri sound) {
        // A null URI is logged and nothing plays.
        if (sound == null) {
            BraintLog.warnLog(TAG, "onlyAudio.uri is null");
            return;
        }
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Plays only in normal ringer mode, so silent and vibrate modes skip the sound.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                // For these URIs the actual default ringtone of the same type is used, falling
                // back to the given URI when none is set.
                if (AppUtils.isPhotoUri(sound)) {
                    Uri photoUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.getDefaultType(sound));
                    if (photoUri != null) {
                        mediaPlayer.setDataSource(photoUri.toString());
                    } else {
                        mediaPlayer.setDataSource(context, sound);
                    }
                } else {
                    mediaPlayer.setDataSource(context, sound);
                }
                // Routes playback through the notification stream so it follows that stream's
                // volume.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

                // prepare blocks the calling thread until the source is ready.
                mediaPlayer.prepare();
                mediaPlayer.setLooping(false);
                // The player releases itself when playback ends; the catch below releases it on
                // any failure so it does not linger.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer.start();
                BraintLog.debugLog(TAG, "onlyAudio.sound=" + soundUri);
            } catch (Exception e) {
                BraintLog.errorLog(TAG, e.toString());
                mediaPlayer.release();
            }
        }
    }

    /**
     * 仅振动
     *
     * @param vibrate 振动模式
     */
    public void vibrateOnly(Context context, long[] vibrate) {
        // A null pattern becomes {0, 250}: no delay, then a single 250 ms pulse.
        long[] mVibrate;
        if (vibrate != null) {
            mVibrate = vibrate;
        } else {
            mVibrate = new long[]{0, 250};
        }

        Vibrator vv = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // API 26 and later plays a waveform effect with repeat -1, so it runs once, tagged with
        // notification audio attributes; older releases call the pattern form directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            VibratorHelper.vibrateWithEffect(vv, WaveformEffectFactory.createWaveform(mVibrate, -1), audioAttributes);
        } else {
            vv.vibrate(mVibrate, -1);
        }
        BraintLog.debugLog(TAG, "onlyVibrate.mVibrate=" + mVibrate);
    }

    /**
     * 设置气泡信息
     *
     * @param info 气泡信息
     */
    public void setBubbleInfo(NotifyInfo info) {
        // Must be called before a build method for the bubble path; null disables bubbles.
        bubbleInfo = info;
    }

    /**
     * 设置通知构建器
     *
     * @param builder 通知构建器
     */
    public void setBuilder(NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    /**
     * 应用声音设置
     */
    protected void applySoundSettings() {
        // Writes sound, lights and vibration onto the builder below API 26, or on any version when
        // AppPrefs.isNotDebugAndAllowed holds; otherwise the channel alone governs these settings.
        if (!isOreoOrLater() || AppPrefs.isNotDebugAndAllowed()) {
            if (ledArgs != null) {
                // ledArgs is read in the order color, on time, off time, as produced by
                // getLedColors.
                builder.setLights(ledArgs[0], ledArgs[1], ledArgs[2]);
            }
            // A null sound URI is passed through unchanged.
            builder.setSound(soundUri);
            // Vibration on with no pattern uses the default vibration; vibration off sets the
            // NO_VIBRATE pattern from the other helper.
            if (vibrateEnabled) {
                if (vibratePattern != null) {
                    builder.setVibrate(vibratePattern);
                } else {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
            } else {
                builder.setVibrate(com.velrodex.sms.background2.NotificationHelper.NO_VIBRATE);
            }
        }
    }

    /**
     * 设置通道
     *
     * @param channel 通知通道
     */
    public void setChannel(NotificationChannel channel) {
        this.channel = channel;
    }

    /**
     * 设置高优先级
     *
     * @return 通知构建器
     */
    protected NotificationCompat.Builder setPriorityHigh() {
        // Requires a builder already created by a build method or setBuilder.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder;
    }

    /**
     * True only when the bubble preference is on, the device runs API 30 or later, and bubbleInfo
     * is set.
     */
    protected boolean shouldUseBubble(Context context) {
        boolean enabled = AppPrefs.isNotifBubbleEnabled(context);
        boolean useBubble = enabled
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && bubbleInfo != null;
        if (useBubble) {
            BraintLog.debugLog(TAG, "useBubble true");
        } else {
            BraintLog.debugLog(TAG, "useBubble false");
        }
        return useBubble;
    }

    /**
     * 构建大图片通知
     *
     * @param id          图标资源ID
     * @param title       标题
     * @param notifyText  通知文本
     * @param contentText 内容文本
     * @param pendingNotice 待处理通知
     * @return 通知构建器
     */
    protected NotificationCompat.Builder buildBigPictureNotification(Context context, int id, String title, String notifyText, String contentText, PendingNotice pendingNotice) {
        // The picture notice's timestamp becomes the notification time.
        builder = createBaseBuilder(context, id, title, notifyText)
                .setWhen(pendingNotice.getTimestamp());
        if (shouldUseBubble(context)) {
            List<PendingNotice> notices = new ArrayList<>();
            // On the bubble path a non-empty notifyText becomes a first message before the picture
            // notice, so the text "Look" plus a photo yields two messages.
            if (!TextUtils.isEmpty(notifyText)) {
                notices.add(new PendingNotice(notifyText, pendingNotice.getTimestamp()));
            }
            notices.add(pendingNotice);
            pushBubbleShortcut(context, bubbleInfo, notices);
        } else {
            // Otherwise the picture is loaded from the notice's icon URI with the two limits
            // passed to BitmapLoader, and contentText appears as the summary under it.
            Bitmap bitmap = BitmapLoader.loadBitmap(context,
                    pendingNotice.getIconUri(), 1000, 3_000_000);
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            style.setSummaryText(contentText);
            builder.setStyle(style);
        }
        return builder;
    }

    /**
     * 构建大文本通知
     *
     * @param id          图标资源ID
     * @param title       标题
     * @param contentText 内容文本
     * @param dateInMillis 时间戳
     * @return 通知构建器
     */
    protected NotificationCompat.Builder buildBigTextNotification(Context context, int id, String title, String contentText, long dateInMillis) {
        // Uses the bubble conversation when allowed; otherwise shows the full content text in a
        // BigTextStyle.
        builder = createBaseBuilder(context, id, title, contentText)
                .setWhen(dateInMillis);
        if (shouldUseBubble(context)) {
            addBubbleMessage(context, bubbleInfo,
                    contentText, dateInMillis);
        } else {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                    .bigText(contentText);
            builder.setStyle(style);
        }
        return builder;
    }

    /**
     * 构建收件箱通知
     *
     * @param id         图标资源ID
     * @param title      标题
     * @param pendingNotices 待处理通知列表
     * @return 通知构建器
     */
    protected NotificationCompat.Builder buildInboxNotification(Context context, int id, String title, List<PendingNotice> pendingNotices) {
        // For a null or empty list the builder is not replaced, so the method returns whatever
        // builder the field already held.
        if (pendingNotices != null && pendingNotices.size() > 0) {
            // The collapsed text is the first notice's address.
            builder = createBaseBuilder(context, id, title, pendingNotices.get(0).getAddress());
            // The line count is the smaller of the list size and MAX_INBOX_LINES, so 3 notices
            // give 3 lines and 9 give 6.
            int max = MAX_INBOX_LINES > pendingNotices.size() ? pendingNotices.size() : MAX_INBOX_LINES;
            if (shouldUseBubble(context)) {
                // The bubble path receives the whole list, not the capped count.
                pushBubbleShortcut(context, bubbleInfo, pendingNotices);
            } else {
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                for (int i = 0; i < max; i++) {
                    style.addLine(pendingNotices.get(i).getAddress());
                }
                builder.setStyle(style);
            }
        }
        return builder;
    }

    /**
     * 取消通知
     *
     * @param id 通知ID
     */
    protected void cancelNotification(int id) {
        // Removes the untagged post, then the tagged post and plugin copy through
        // cancelPluginNotification, covering both modes of notifyNotification.
        final NotificationManager nm = (NotificationManager) AppUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);

        cancelPluginNotification(id);
    }

    /**
     * 配置通道
     */
    protected void configureChannel(Context context) {
        // On API 26 and later the channel field must already be set through newChannel or
        // setChannel; below that the method only logs the SDK level.
        int sdk = Build.VERSION.SDK_INT;
        BraintLog.debugLog(TAG, "channelConfig.sdk=" + sdk);
        if (sdk >= Build.VERSION_CODES.O) {
            // Only the LED color is copied, because a channel has no on and off timing.
            if (ledArgs != null) {
                ChannelLightColorHelper.setChannelLightColor(channel, ledArgs[0]);
                ChannelLightsHelper.enableChannelLights(channel, true);
            }
            if (soundUri != null) {
                // Resolves a default-type URI to the actual ringtone and stores it back in
                // soundUri, so isChannelUnchanged later compares the resolved path.
                if (AppUtils.isPhotoUri(soundUri)) {
                    Uri photoUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.getDefaultType(soundUri));
                    if (photoUri != null) {
                        soundUri = photoUri;
                    }
                }

                //判断是否为允许设置的自定义铃声
                boolean allowed = AppUtils.isUriAllowed(soundUri);
                // When isUriAllowed returns true the channel gets no sound; otherwise the URI is
                // set with the default notification audio attributes.
                if (allowed) {
                    ChannelSoundHelper.setChannelSound(channel, null, null);
                } else {
                    ChannelSoundHelper.setChannelSound(channel, soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
            } else {
                ChannelSoundHelper.setChannelSound(channel, null, null);
            }

            // The pattern is applied only when present, while the enable flag is always written.
            if (vibratePattern != null) {
                ChannelVibrationPatternHelper.setChannelVibrationPattern(channel, vibratePattern);
            }
            ChannelVibrationHelper.enableChannelVibration(channel, vibrateEnabled);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registration happens last so every setting above is part of the channel the platform
            // stores.
            createChannel(nm, channel);
        }
    }

    /**
     * 创建通知操作
     *
     * @param iconResId   图标资源ID
     * @param text        文本
     * @param pendingIntent 待处理意图
     * @return 通知操作
     */
    protected NotificationCompat.Action createAction(int iconResId, String text, PendingIntent pendingIntent) {
        // Wraps an icon, a label and an intent into a notification action.
        return new NotificationCompat.Action.Builder(iconResId, text, pendingIntent)
                .build();
    }

    /**
     * 获取通知构建器
     *
     * @return 通知构建器
     */
    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    /**
     * 获取通道
     *
     * @return 通知通道
     */
    public NotificationChannel getChannel() {
        return channel;
    }

    /**
     * 创建气泡信息
     *
     * @param context 上下文
     * @param title   标题
     * @param address 地址
     * @param bitmap  图标
     * @return 气泡信息
     */
    public NotifyInfo createBubbleInfo(Context context, String title, String address, Bitmap bitmap) {
        // Looks up a contacts lookup URI for the address; an empty address, an unknown participant
        // or a contact id of 0 or less leaves it null.
        Uri lookupUri = null;
        if (!TextUtils.isEmpty(address)) {
            ContactRecord contactRecord = ParticipantDao.getParticipantByAddress(address);
            if (contactRecord != null && contactRecord.getContact_id() > 0) {
                try {
                    lookupUri = ContactsContract.Contacts.getLookupUri(context.getContentResolver(),
                            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                    contactRecord.getContact_id()));
                } catch (Exception e) {
                    // Any failure of the lookup leaves the URI null instead of stopping bubble
                    // setup.
                    lookupUri = null;
                }
            }
        }
        Person.Builder builder = new Person.Builder()
                .setName(title)
                .setImportant(true);
        if (bitmap != null) {
            // The bitmap gets 18 dp of padding before it becomes an adaptive icon, whose mask
            // crops the outer edge.
            builder.setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.addBitmapPadding(bitmap, CommonUtils.dpToPx(18.0F))));
        }
        if (lookupUri != null) {
            // The contact URI, when found, links the person to the device contact.
            builder.setUri(lookupUri.toString());
        }
        // Only the sender is filled here; pushBubbleShortcut also reads the conversation id,
        // address and thread id, so those must be set on the returned object before a bubble
        // build.
        NotifyInfo info = new NotifyInfo();
        info.setSender(builder.build());
        return info;
    }

    /**
     * 检查通道是否未改变
     *
     * @param newChannel 新通道
     * @return 是否未改变
     */
    protected boolean isChannelUnchanged(NotificationChannel newChannel) {
        // Turns both the given channel and this helper's fields into strings of light color, sound
        // path, vibrate flag, pattern, importance and badge flag, then compares them ignoring
        // case; below API 26 it returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            long[] channelVibrationPattern = ChannelVibrationPatternGetter.getChannelVibrationPattern(newChannel);
            boolean channelVibrate = ChannelVibrateChecker.shouldChannelVibrate(newChannel);
            int channelLightColor = ChannelLightColorGetter.getChannelLightColor(newChannel);
            Uri channelSound = ChannelSoundGetter.getChannelSound(newChannel);
            int channelImportance = newChannel.getImportance();
            boolean canShowBadge = newChannel.canShowBadge();
            String newCp = "";
            String oldCp = "";

            // The pattern is joined with commas and the trailing comma dropped, so {0, 250}
            // becomes "0,250"; a null pattern prints as "null".
            if (channelVibrationPattern != null) {
                for (long vp : channelVibrationPattern) {
                    newCp += (vp + ",");
                }
                newCp = newCp.substring(0, newCp.length() - 1);
            } else {
                newCp = null;
            }
            // The sound is compared by path only, so two URIs with the same path but a different
            // scheme or authority compare equal.
            newCp = channelLightColor + "," + (channelSound == null ? null : channelSound.getPath()) + "," + channelVibrate + "," + newCp + "," + channelImportance + "," + canShowBadge;
            if (this.vibratePattern != null) {
                for (long vp : this.vibratePattern) {
                    oldCp += (vp + ",");
                }
                oldCp = oldCp.substring(0, oldCp.length() - 1);
            } else {
                oldCp = null;
            }
            // A null ledArgs contributes 0 as the color, so a channel whose light color reads 0
            // matches it.
            oldCp = (ledArgs == null ? 0 : ledArgs[0]) + "," + (soundUri == null ? null : soundUri.getPath()) + ","
                    + vibrateEnabled + "," + oldCp + "," + importance + "," + showBadge;
            if (newCp.equalsIgnoreCase(oldCp)) {
                return true;
            }
            BraintLog.errorLog(TAG, "old channel=" + newCp + ",new channel=" + oldCp);
            return false;
        }
        return true;
    }

    /**
     * Same comparison as isChannelUnchanged, but between two channels and without the badge flag;
     * below API 26 it returns true.
     */
    protected boolean isSameChannelConfig(NotificationChannel channel1, NotificationChannel channel2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            long[] channel_1_vp = ChannelVibrationPatternGetter.getChannelVibrationPattern(channel1);
            boolean channel_1_vibrate = ChannelVibrateChecker.shouldChannelVibrate(channel1);
            int channel_1_led = ChannelLightColorGetter.getChannelLightColor(channel1);
            Uri channel_1_sound = ChannelSoundGetter.getChannelSound(channel1);
            int channel_1_importance = channel1.getImportance();
            String newCp = "";
            String oldCp = "";

            if (channel_1_vp != null) {
                for (long vp : channel_1_vp) {
                    oldCp += (vp + ",");
                }
                oldCp = oldCp.substring(0, oldCp.length() - 1);
            } else {
                oldCp = null;
            }
            // The first channel's values are joined into one string as light color, sound path,
            // vibrate flag, pattern and importance.
            oldCp = channel_1_led + ","
                    + (channel_1_sound == null ? null : channel_1_sound.getPath()) + ","
                    + channel_1_vibrate + "," + oldCp + "," + channel_1_importance;
            long[] channel_2_vp = ChannelVibrationPatternGetter.getChannelVibrationPattern(channel2);
            boolean channel_2_vibrate = ChannelVibrateChecker.shouldChannelVibrate(channel2);
            int channel_2_led = ChannelLightColorGetter.getChannelLightColor(channel2);
            Uri channel_2_sound = ChannelSoundGetter.getChannelSound(channel2);
            int channel_2_importance = channel2.getImportance();

            if (channel_2_vp != null) {
                for (long vp : channel_2_vp) {
                    newCp += (vp + ",");
                }
                newCp = newCp.substring(0, newCp.length() - 1);
            } else {
                newCp = null;
            }

            // The second channel is serialized in the same order, so equal settings produce
            // identical strings.
            newCp = channel_2_led + "," + (channel_2_sound == null ? null : channel_2_sound.getPath()) + ","
                    + channel_2_vibrate + "," + newCp + "," + channel_2_importance;

            if (newCp.equalsIgnoreCase(oldCp)) {
                return true;
            }
            BraintLog.errorLog(TAG, "old channel=" + oldCp + ",new channel=" + newCp);
            return false;
        }
        return true;
    }
}
