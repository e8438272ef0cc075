package com.velrodex.sms.background2;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsMessage;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.sk.BadgeCounter;
import com.velrodex.sms.sk.BadgeException;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.base.LedController;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.MessageTextResolver;
import com.velrodex.sms.contact.PrivacyMessageProjection;
import com.velrodex.sms.conversation.ConversationActivity;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.ext.HcPrivacyBoxWidgetProviderExt;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.res.AppResources.AnimResources;
import com.velrodex.sms.res.AppResources.DrawableRes2;
import com.velrodex.sms.res.AppResources.LayoutRes;
import com.velrodex.sms.res.AppResources.StringRes;
import com.velrodex.sms.res.AppResources.ViewIds;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.ui.EntryActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.BadgeHelper;
import com.velrodex.sms.util.KeyguardUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds only static members. Notification ids come in pairs: 321 is the main SMS/MMS notice and
 * 323 its notifType 2 variant, while 322 is the privacy notice and 324 its notifType 2 variant.
 * cancelNotification removes each base id together with its partner, and 888 together with 889.
 */
public class NotificationHelper {
    public static final int STREAM_MUSIC = 3;
    public static final int MSG_TYPE_SLIDESHOW = 4;
    public static final int MSG_CONTENT_SLIDESHOW = 4;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final String SEEN_COLUMN = "seen";
    /**
     * Older-platform unread filter for the SMS table: incoming (type 1) and unread. When
     * isJellyBeanOrLater() is true, getUnreadSelection switches to the next selection, which also
     * needs seen = 0 and a non-null thread_id.
     */
    private static final String UNREAD_SELECTION = "(type = 1 AND read = 0)";
    private static final String UNSEEN_THREAD_SELECTION = "(type = 1 AND read = 0 AND seen = 0) and thread_id is not null";
    /**
     * MMS counterparts of the two SMS filters, picked by getMmsSelection and getLatestMmsNotice.
     * They match inbox rows (msg_box 1) that are unread and have m_type 130 or 132; the second
     * filter also needs seen = 0 and a positive thread_id.
     */
    public static final String MMS_UNREAD_SELECTION = "(msg_box=1 AND read=0 AND (m_type=130 OR m_type=132))";
    public static final String MMS_UNSEEN_THREAD_SELECTION = "(thread_id>0 AND msg_box=1 AND seen=0 AND read=0 AND (m_type=130 OR m_type=132))";
    public static final String VOICE_REPLY_KEY = "hc_extra_voice_reply";
    public static final String ACTION_REPLY_WEAR = "com.velrodex.sms.action.reply_via_wear";
    /**
     * Same value as MMS_NOTIFY_ID. Within this class, 322 is the privacy notification id:
     * buildAndShowNotification posts privacy notices under it and
     * updatePrivacyNotificationsInternal cancels it.
     */
    public static final int MMS_NOTIFY_ID_ALT = 322;
    private static final String EMPTY_TEXT = "";
    public static final int MMS_NOTIFY_ID = 322;
    /**
     * Main notification id for ordinary messages. Cancelling it also cancels 323, resets LEDs on
     * the listed models and sets the launcher badge to 0.
     */
    public static final int SMS_NOTIFY_ID = 321;
    public static final int SMS_PRIVACY_NOTIFY_ID = 323;
    public static final int MMS_PRIVACY_NOTIFY_ID = 324;
    /**
     * Ids for showTestNotice: 888 for a normal test and 889 when isSilent. notifyStates starts 888
     * as disabled, and cancelNotification(888) sets it false again.
     */
    public static final int TEST_NOTIFY_ID = 888;
    public static final int TEST_SILENT_NOTIFY_ID = 889;
    /**
     * Ids for the undelivered and failed-MMS notices. In this class they are only cancelled, by
     * checkUndeliveredMessages and checkMmsDeliveryFailures, once nothing remains to report.
     */
    public static final int UNDELIVERED_NOTIFY_ID = 789;
    public static final int MMS_FAILED_NOTIFY_ID = 531;
    public static final int SENT_NOTIFY_ID = 533;
    /**
     * Upper bound on InboxStyle lines in the multi-thread layout. With 11 distinct threads, only
     * the 8 newest get lines, although the content text still names all 11 senders.
     */
    private static final int MAX_INBOX_LINES = 8;
    public static final int OTHER_NOTIFY_ID = 777;
    public static final int SENT_ERROR_NOTIFY_ID = 611;
    public static final int SENT_DELAY_NOTIFY_ID = 612;
    public static final int SENT_SUCCESS_NOTIFY_ID = 613;
    public static final int NO_FLAGS = 0;
    public static final int ONE_FLAG = 1;
    public static final int TWO_FLAG = 2;
    public static final int TYPE_SECOND = 2;
    public static final String ENCODED_TAG = hcautz.getInstance().a1("580F9FE2D8289CF605E15DC0D1F4791D806D012F25607C88A71FD18C676DCF88A3A76675E4BEEA9AC708E44F9EA7D42AB1440CC183EF9573");
    /**
     * Lazily created map from notification id to an enabled flag, read through getNotifyStates.
     * isNotifyEnabled treats a missing id as enabled.
     */
    private static Hashtable<Integer, Boolean> notifyStates = null;
    /**
     * Returned by getMmsProjection. getLatestMmsNotice reads its columns by index (0 thread_id, 1
     * date, 2 _id, 3 sub, 4 sub_cs), so the order must stay fixed.
     */
    private static final String[] smsProjection = {"thread_id", "date", BaseColumns._ID, "sub", "sub_cs"};
    private static final String[] smsProjectionExtended = {"thread_id", "date", BaseColumns._ID, "sub", "sub_cs", hcautz.getInstance().a1("07E970321A27AAE0")};
    private static final String[] smsProjectionWithAddress = {"thread_id", "date", BaseColumns._ID, "sub", "sub_cs", hcautz.getInstance().a1("8604BAAC3F7FFB60")};
    /**
     * Column order that getLatestSmsNotice reads by index: 0 thread_id, 1 date, 2 address, 4 body.
     */
    private static final String[] smsBasicProjection = {"thread_id", "date", "address", "subject", Telephony.TextBasedSmsColumns.BODY};
    /**
     * Column order that loadNotices reads by index: 0 thread_id, 1 date, 2 lmid, 3 subject, 4
     * data, 5 phones, 6 network_type, 7 address.
     */
    private static final String[] noticeProjection = {"thread_id", "date", "lmid", "subject", "data", "phones", "network_type", "address"};
    /**
     * All-zero vibration timings. buildAndShowNotification assigns them for notifType 2 when the
     * vendor LED rule turns a "0" pattern into "1,0".
     */
    public static final long[] NO_VIBRATE = {0, 0};
    /**
     * One shared comparator for every newest-first TreeSet of notices built here.
     */
    private static final TimeComparator TIME_COMPARATOR = new TimeComparator();

    private NotificationHelper() {
    }

    /**
     * On first use, creates the map with privacy ids 323 and 324 enabled and test id 888 disabled.
     * Ids 321 and 322 are added only by resetNotifyStates and setNotifyDisabled.
     */
    public static Hashtable<Integer, Boolean> getNotifyStates() {
        if (notifyStates == null) {
            Hashtable<Integer, Boolean> hashtable = new Hashtable<>();
            notifyStates = hashtable;
            hashtable.put(323, true);
            notifyStates.put(324, true);
            notifyStates.put(888, false);
        }
        return notifyStates;
    }

    /**
     * Replaces the plain blue icon with a variant that shows the count; any other icon, or a count
     * of 0 or less, comes back unchanged. Counts 1 to 9 map one to one and anything larger uses
     * the 10 variant, so a count of 12 yields icon_plus_blue10. buildAndShowNotification sets
     * notif.number only when this swap happened.
     */
    public static int getPlusIcon(int count, int icon) {
        int plusIcon;
        if (DrawableRes2.icon_blue != icon || count <= 0) {
            return icon;
        }
        switch (count) {
            case 1:
                plusIcon = DrawableRes2.icon_plus_blue1;
                break;
            case 2:
                plusIcon = DrawableRes2.icon_plus_blue2;
                break;
            case 3:
                plusIcon = DrawableRes2.icon_plus_blue3;
                break;
            case 4:
                plusIcon = DrawableRes2.icon_plus_blue4;
                break;
            case 5:
                plusIcon = DrawableRes2.icon_plus_blue5;
                break;
            case 6:
                plusIcon = DrawableRes2.icon_plus_blue6;
                break;
            case 7:
                plusIcon = DrawableRes2.icon_plus_blue7;
                break;
            case 8:
                plusIcon = DrawableRes2.icon_plus_blue8;
                break;
            case 9:
                plusIcon = DrawableRes2.icon_plus_blue9;
                break;
            default:
                plusIcon = DrawableRes2.icon_plus_blue10;
                break;
        }
        return plusIcon;
    }

    /**
     * Intent for the privacy conversation screen, used as the tap target when several privacy
     * threads are unread. It carries the extras from=notification and more=true.
     */
    private static Intent buildNotificationIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, PrivacyProvider.CONVERSATION_URI, context, ConversationActivity.class);
        intent.putExtra("from", "notification");
        intent.putExtra("more", true);
        // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP and SINGLE_TOP reuse an
        // existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Picks the SMS filter by platform level; with isJellyBeanOrLater() true, only unseen unread
     * rows that belong to a thread count.
     */
    public static String getUnreadSelection() {
        return AppUtils.isJellyBeanOrLater() ? UNSEEN_THREAD_SELECTION : UNREAD_SELECTION;
    }

    /**
     * Loads unread SMS notices (loadNotices with isSms true) into accumulator and returns the SMS
     * row count.
     */
    public static final int loadSmsNotices(Context context, Set<Long> uniqueThreadIds, SortedSet<NotificationInfo> accumulator) {
        return loadNotices(context, uniqueThreadIds, accumulator, true);
    }

    /**
     * Builds one notice from the stock SMS table, reading rows newest first until a second
     * distinct thread appears, and adds those thread ids to uniqueThreadIds. Returns null when the
     * query fails or no unread row exists.
     */
    public static final NotificationInfo getLatestSmsNotice(Context context, Set<Long> uniqueThreadIds) {
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(), Telephony.Sms.CONTENT_URI, smsBasicProjection, getUnreadSelection(), null, "date desc");
        NotificationInfo notice = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String addr;
                    String body;
                    long threadId;
                    long timestamp;
                    // Trace: rows from threads A, A, B stop at B once the set holds two ids, so
                    // the notice uses B's sender, body and date. Ids already in the passed set
                    // count toward that limit. With only one thread, the loop runs to the last,
                    // oldest row.
                    do {
                        addr = cursor.getString(2);
                        body = cursor.getString(4);
                        threadId = cursor.getLong(0);
                        timestamp = cursor.getLong(1);
                        uniqueThreadIds.add(Long.valueOf(threadId));
                    } while (uniqueThreadIds.size() <= 1 && cursor.moveToNext());
                    // count is the cursor's total row count, meaning every unread SMS the filter
                    // matched, not just the rows the loop read.
                    notice = createNotice(addr, body, context, DrawableRes2.ic_velrodex, null, threadId, timestamp, cursor.getCount());
                }
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
            cursor.close();
        }
        return notice;
    }

    /**
     * Looks up the flag for an id; an id that was never stored counts as enabled. Converting the
     * Boolean to a string and back leaves its value unchanged.
     */
    public static boolean isNotifyEnabled(int notify) {
        if (getNotifyStates() != null) {
            Boolean result = getNotifyStates().get(Integer.valueOf(notify));
            return result != null ? Boolean.valueOf(result.toString()).booleanValue() : true;
        }
        return true;
    }

    /**
     * Decides whether buildAndShowNotification replaces the builder content with the RemoteViews
     * layout; it returns false for every network type.
     */
    private static boolean isHiddenNotice(int type) {
        return false;
    }

    /**
     * Runs updateNotifications(context, false) on a new thread, so the refresh uses isNew false;
     * each call starts its own thread.
     */
    public static void updateNotificationsAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationHelper.updateNotifications(context, false);
            }
        }).start();
    }

    /**
     * Minimal notice under the main id 321 with all default alerts; notifyNewMessage uses it
     * instead of the normal layout when debug notifications are on. Tapping it opens the
     * conversation list.
     */
    private static void showDebugNotification(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker("Messenger(Debug)");
        builder.setContentTitle("Messenger(Debug)");
        builder.setContentText("You have " + count + " new message(s).");
        builder.setSmallIcon(DrawableRes2.icon_blue);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Intent intent = buildThreadIntent(context);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setType("vnd.android-dir/mms-sms");
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent takes
        // the new extras instead of a second one being created.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        builder.setContentIntent(pi);
        manager.notify(321, builder.build());
    }

    /**
     * Both thread-changed variants forward with isReceive and isUpdate set to true; only the last
     * flag differs between them.
     */
    public static void notifyThreadChanged(Context context, long threadId) {
        dispatchNotifyUpdate(context, true, true, threadId, false);
    }

    public static void notifyThreadChangedFlagged(Context context, long threadId, boolean flag) {
        dispatchNotifyUpdate(context, true, true, threadId, flag);
    }

    /**
     * Single forwarding point to the other NotificationHelper's showFailedMessageNotification.
     * notifyThreadChanged, its flagged variant and notifyUpdate all pass through it.
     */
    private static void dispatchNotifyUpdate(Context context, boolean isReceive, boolean isUpdate, long threadId, boolean showOnChange) {
        com.velrodex.sms.notification.NotificationHelper.showFailedMessageNotification(context, isReceive, isUpdate, threadId, showOnChange);
    }

    /**
     * Passes threadId 0 and isUpdate false, with isReceive taken from the caller.
     */
    public static void notifyUpdate(Context context, boolean isReceive) {
        dispatchNotifyUpdate(context, isReceive, false, 0L, false);
    }

    /**
     * Starts the message's popup activity when the popup preference is on and either the keyguard
     * is locked or none of showonkeyguard, popup-preferred, popup-required and quiet mode holds.
     * In every other case it returns without starting anything.
     */
    private static void showPopupIfKeyguard(Context context, SmsMmsMessage msg) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        boolean enabled = prefs.getBoolean("enabled", AppPrefs.DEFAULT_POPUP_ENABLED);
        AppLog.logInfo("", "enabled:" + Boolean.toString(enabled));
        if (!enabled) {
            return;
        }
        boolean showOnKeyguard = prefs.getBoolean("showonkeyguard", AppPrefs.DEFAULT_SHOW_ON_KEYGUARD);
        KeyguardUtil.refresh(context);
        if (!KeyguardUtil.isLocked() && (showOnKeyguard || MessageSender.isPopupPreferred(context) || MessageSender.isPopupRequired(context) || AppUtils.isQuietMode(context))) {
            AppLog.logInfo("", "^^^^^^Not in keyguard, only using notification");
            return;
        }
        AppLog.logInfo("", "^^^^^^In keyguard or pref set to always show - showing popup activity");
        Intent intent = msg.createPopupIntent();
        // acquire and release bracket the activity start; release also runs when createPopupIntent
        // returned null.
        BadgeHelper.acquire(context);
        if (intent != null) {
            context.startActivity(intent);
        }
        BadgeHelper.release();
    }

    /**
     * The app's variant of a notification icon that shows the unread count: the drawable named
     * "<icon>_<count>" when the app has one, otherwise the icon itself.
     */
    public static int getNumberIcon(int count, int iconRes) {
        // A zero resource id or a non-positive count skips the lookup, because
        // getResourceEntryName needs a real resource id.
        if (count <= 0 || iconRes == 0) {
            return iconRes;
        }
        Context context = MmsApp.getAppContext();
        Resources res = context.getResources();
        // Example: an iconRes whose entry name is icon_green, with count 3, looks up the drawable
        // icon_green_3 in the app package. getIdentifier returns 0 when that drawable is absent,
        // and the plain icon is used.
        int id = res.getIdentifier(res.getResourceEntryName(iconRes) + "_" + count, "drawable", context.getPackageName());
        return id != 0 ? id : iconRes;
    }

    /**
     * Parses "on,off" LED timings in milliseconds. The input must be exactly two comma-separated
     * integers, each from 0 to 60000. "500,2000" gives {500, 2000}, while "500", "500,x" and
     * "70000,100" give null. Tokens are not trimmed, so "500, 2000" also fails to parse and
     * returns null.
     */
    public static int[] parseLedPattern(String pattern) {
        int on;
        int off;
        String[] tokens = pattern.split(",");
        if (tokens.length != 2) {
            return null;
        }
        try {
            on = Integer.parseInt(tokens[0]);
            off = Integer.parseInt(tokens[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        if (on < 0 || on > 60000 || off < 0 || off > 60000) {
            return null;
        }
        return new int[]{on, off};
    }

    /**
     * Parses comma-separated vibration timings into a long array. Each token is trimmed, must
     * parse, and must be at most 60000, and the list must hold 1 to 29 values; otherwise the
     * result is null. Example: "0, 200, 100, 200" gives {0, 200, 100, 200}. An empty string splits
     * into one empty token, which fails to parse and returns null.
     */
    public static long[] parseVibratePattern(String pattern) {
        Long value;
        ArrayList<Long> values = new ArrayList<>();
        String[] tokens = pattern.split(",");
        for (int i = 0; i < tokens.length; i++) {
            try {
                value = Long.valueOf(Long.parseLong(tokens[i].trim()));
            } catch (NumberFormatException e) {
                return null;
            }
            if (value.longValue() > 60000) {
                return null;
            }
            values.add(value);
        }
        int size = values.size();
        // A pattern made only of commas, such as ",", splits into no tokens and is rejected here
        // as size 0. The ceiling rejects 30 or more timings.
        if (size <= 0 || size >= 30) {
            return null;
        }
        long[] timings = new long[size];
        for (int i = 0; i < size; i++) {
            timings[i] = values.get(i).longValue();
        }
        return timings;
    }

    /**
     * Posts a sample notice built from the per-address preferences: id 888 normally, or 889 with
     * sound and vibration stripped when isSilent. Counts above 1 show the multi-message text and
     * open the conversation list; a single message shows title and simpleMessage with an empty tap
     * intent. Unlike buildAndShowNotification, it does not check call state or quiet mode.
     */
    public static void showTestNotice(Context context, Intent intent, String simpleMessage, int uniqueThreadCount, boolean isNew, CharSequence statusBarTicker, long timestamp, String title, int count, String address, boolean isSilent) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        AppLog.logMessage("", "start test notification");
        // The small icon comes from the style saved for this address.
        int icon = AppPrefs.getStyleCodeByKey(AppPrefs.getPreferenceForUser(context, address));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (count > 1) {
            builder.setNumber(count);
            String multiMessage = context.getString(StringRes.notification_multiple);
            String multiTitle = context.getString(StringRes.notification_multiple_title);
            Intent multiIntent = buildThreadIntent(context);
            multiIntent.setAction(Intent.ACTION_MAIN);
            multiIntent.setType("vnd.android-dir/mms-sms");
            AppLog.logMessage("", "multi intent is not null");
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, multiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            if (contentIntent == null) {
                AppLog.logMessage("", "pending intent is null");
            } else {
                AppLog.logMessage("", "pending intent is not null");
            }
            // The template's %s is replaced by the count, so "%s new messages" with count 3
            // becomes "3 new messages". replaceAll treats %s as a plain pattern and replaces every
            // occurrence.
            builder.setTicker(statusBarTicker).setWhen(timestamp).setSmallIcon(icon).setContentTitle(multiTitle).setContentText(multiMessage.replaceAll("%s", Integer.toString(count))).setContentIntent(contentIntent);
        } else {
            builder.setNumber(count);
            Intent clickIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            builder.setTicker(statusBarTicker).setWhen(timestamp).setSmallIcon(icon).setContentTitle(title).setContentText(simpleMessage).setContentIntent(contentIntent);
        }
        Notification notification = builder.build();
        // Without isNew, the ticker is cleared and sound, vibration and LED stay unset.
        if (!isNew) {
            notification.tickerText = null;
        }
        boolean ledEnabled = true;
        boolean customLed = true;
        if (isNew) {
            AppLog.logMessage(" ", "new notif");
            String vibrateStr = AppPrefs.getVibrateMode(context, address);
            boolean vibrate = true;
            // Vibrate mode strings: "1" means on, "2" off, and "3" follows the ringer's vibrate
            // mode. Any other value leaves vibration on.
            if ("1".equalsIgnoreCase(vibrateStr)) {
                vibrate = true;
            } else if ("2".equalsIgnoreCase(vibrateStr)) {
                vibrate = false;
            } else if ("3".equalsIgnoreCase(vibrateStr)) {
                vibrate = AppUtils.isVibrateRingerMode(context);
            }
            if (vibrate) {
                String vibratePattern = AppPrefs.getVibratePattern(context, address);
                if (vibratePattern.equalsIgnoreCase("custom")) {
                    vibratePattern = AppPrefs.getCustomVibratePattern(context, address);
                }
                // A pattern that parseVibratePattern rejects falls back to the system default
                // vibration; defaults is replaced by DEFAULT_VIBRATE.
                long[] pattern = parseVibratePattern(vibratePattern);
                if (pattern != null) {
                    notification.vibrate = pattern;
                } else {
                    notification.defaults = Notification.DEFAULT_VIBRATE;
                }
            }
            String ringtoneStr = AppPrefs.getRingtone(context, address);
            // An empty ringtone preference means no sound; otherwise the stored string is parsed
            // to a Uri.
            notification.sound = TextUtils.isEmpty(ringtoneStr) ? null : AppUtils.parseRingtoneUri(ringtoneStr);
            ledEnabled = AppPrefs.isLedEnabled(context, address);
            customLed = prefs.getBoolean("pref_key_custom_led", AppPrefs.DEFAULT_CUSTOM_LED);
            // An explicit LED colour and timing are set only when both the per-address LED switch
            // and the global custom-LED preference are on. With custom LED off, the system default
            // lights are added further down.
            if (ledEnabled && customLed) {
                String ledStr = AppPrefs.getLedColor(context, address);
                if (!"Custom".equalsIgnoreCase(ledStr)) {
                    notification.ledARGB = AppUtils.parseLedColor(ledStr);
                } else {
                    AppLog.logMessage("", "use custom led color");
                    notification.ledARGB = AppPrefs.getCustomLedColor(context, address);
                }
                String ledPattern = AppPrefs.getLedPattern(context, address);
                if (ledPattern.equalsIgnoreCase("custom")) {
                    ledPattern = AppPrefs.getCustomLedPattern(context, address);
                }
                // "0" is the no-blink pattern. Each of these four rules acts only while the
                // pattern is still "0", so the first one that applies wins: two give a 1000/1000
                // ms blink, and two give "1,0", which is 1 ms on and 0 ms off.
                if (AppUtils.needsDefaultLedBlink() && ledPattern.equals("0")) {
                    ledPattern = "1000,1000";
                }
                if (ledPattern.equals("0") && AppPrefs.MODEL_ALWAYS_BLINK.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                    ledPattern = "1000,1000";
                }
                if (ledPattern.equals("0") && AppUtils.getDeviceModel() != null && AppUtils.isVendorLedDevice() && AppUtils.isVendorLedVersion()) {
                    ledPattern = "1,0";
                }
                if (ledPattern.equals("0") && AppUtils.supportsSteadyLed() && AppUtils.isSteadyLedEnabled(context)) {
                    ledPattern = "1,0";
                }
                // A pattern still "0" after the fallbacks sets no on/off times, and a pattern that
                // cannot be parsed also leaves them unset.
                if (!ledPattern.equals("0")) {
                    int[] ledValues = parseLedPattern(ledPattern);
                    if (ledValues != null) {
                        notification.ledOnMS = ledValues[0];
                        notification.ledOffMS = ledValues[1];
                    }
                }
                // Jog-ball devices get an extra flag bit and, through reflection, a jogMode field.
                // If the Notification class has no such field, getField throws and the exception
                // is ignored.
                if (AppUtils.isJogBallDevice(context)) {
                    notification.flags |= 65536;
                    try {
                        Field jogMode = notification.getClass().getField("jogMode");
                        jogMode.set(notification, 7);
                    } catch (Exception e) {
                    }
                } else {
                    // A plain assignment: every earlier flag bit is replaced by FLAG_SHOW_LIGHTS.
                    notification.flags = Notification.FLAG_SHOW_LIGHTS;
                }
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Silent test: sound, vibration and every default are dropped, keeping at most the system
        // lights when the LED is on without custom settings.
        if (isSilent) {
            notification.sound = null;
            notification.vibrate = null;
            notification.defaults = 0;
            if (ledEnabled && !customLed) {
                notification.defaults = Notification.DEFAULT_LIGHTS;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
            manager.notify(TEST_SILENT_NOTIFY_ID, notification);
            return;
        }
        // LED on but custom LED off: colour and timing are left to the system defaults.
        if (ledEnabled && !customLed) {
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        // A sound equal to the app's default notification sound Uri is swapped for DEFAULT_SOUND,
        // so the system chooses the sound.
        if (notification.sound != null && notification.sound.toString().equalsIgnoreCase(Uri.parse(AppPrefs.DEFAULT_NOTIFICATION_SOUND).toString())) {
            AppLog.logMessage("", "is default sound,then change to defaults instead test");
            notification.sound = null;
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        manager.notify(TEST_NOTIFY_ID, notification);
    }

    /**
     * Runs the unread or unseen queries for SMS and MMS, choosing each filter by platform level.
     * No count is read from the results.
     */
    public static void refreshUnreadCounts(Context context) {
        if (AppUtils.isJellyBeanOrLater()) {
            QueryHelper.query(context, context.getContentResolver(), Telephony.Sms.CONTENT_URI, null, UNSEEN_THREAD_SELECTION, null, "date desc");
        } else {
            QueryHelper.query(context, context.getContentResolver(), Telephony.Sms.CONTENT_URI, null, UNREAD_SELECTION, null, "date desc");
        }
        AppUtils.closeCursor(AppUtils.isJellyBeanOrLater() ? QueryHelper.query(context, context.getContentResolver(), Telephony.Mms.CONTENT_URI, null, MMS_UNSEEN_THREAD_SELECTION, null, "date desc") : QueryHelper.query(context, context.getContentResolver(), Telephony.Mms.CONTENT_URI, null, MMS_UNREAD_SELECTION, null, "date desc"));
    }

    /**
     * One background thread runs four refreshes in order: the SMS/MMS notice, the privacy notice,
     * then the undelivered and failed-MMS checks, each of which may cancel its notice.
     */
    public static void updateAllAsync(final Context appContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationHelper.updateSmsNotifications(appContext);
                NotificationHelper.updatePrivacyNotifications(appContext);
                NotificationHelper.checkUndeliveredMessages(appContext);
                NotificationHelper.checkMmsDeliveryFailures(appContext);
            }
        }).start();
    }

    /**
     * Refreshes the launcher badge for the main id. The value shown comes from
     * AppPrefs.getBadgeValue; the unread count read here is passed along, but updateBadge does not
     * read it.
     */
    public static void refreshBadgeCount() {
        int currentCount = MessageSender.getUnreadCount();
        updateBadge(AppUtils.getAppContext(), 321, currentCount);
    }

    /**
     * Only id 321 touches the launcher badge; calls with any other id, the privacy ids included,
     * do nothing. count is not read.
     */
    private static void updateBadge(Context context, int notify, int count) {
        if (notify == 321) {
            AppUtils.updateLauncherBadge(context, AppPrefs.getBadgeValue(context));
        }
    }

    /**
     * Cancels the failed-MMS notice when the MMS inbox holds no row with m_type 130 and st 135. A
     * null cursor leaves the notice as it is.
     */
    public static void checkMmsDeliveryFailures(Context appContext) {
        ContentResolver resolver = appContext.getContentResolver();
        Cursor c = QueryHelper.query(appContext, resolver, Telephony.Mms.Inbox.CONTENT_URI, null, "m_type=" + String.valueOf(130) + " AND st=" + String.valueOf(135), null, null);
        if (c != null) {
            try {
                if (c.getCount() < 1) {
                    cancelNotification(appContext, MMS_FAILED_NOTIFY_ID);
                }
            } catch (Throwable th) {
                c.close();
                throw th;
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * After a reboot (the alarms are gone): while unread messages remain, the repeat reminder is
     * armed again for the newest message of the inbox.
     */
    public static void restoreAlarms(Context context) {
        if (countAllUnread(context) > 0) {
            ReminderReceiver.scheduleReminder(context, MessageSender.queryLatestSms(context));
        }
    }

    /**
     * Refreshes with isNew false and notifType 0.
     */
    public static void updateAllNotifications(Context context) {
        updateNotificationsInternal(context, false, 0);
    }

    public static void updateSmsNotifications(Context context) {
        updateNotifications(context, false);
    }

    /**
     * threadId is not read; every SMS/MMS notice is refreshed.
     */
    public static void updateForThread(Context context, long threadId) {
        updateSmsNotifications(context);
    }

    /**
     * Adds a non-null notice and returns its notifyId, not a count. A null notice adds nothing and
     * returns 0.
     */
    private static final int addNotice(SortedSet accumulator, NotificationInfo info) {
        int count = 0;
        if (info != null) {
            accumulator.add(info);
            count = info.notifyId;
        }
        return count;
    }

    /**
     * Uses notifType 0; updateNotificationsInternal accepts other types.
     */
    public static void updateNotifications(Context context, boolean isNew) {
        updateNotificationsInternal(context, isNew, 0);
    }

    /**
     * Builds "<sender>: <number> <text>" on a single line by replacing newlines with spaces. The
     * sender and ": " are bold. With no number and no text the result ends in ": ", which callers
     * cut with length() - 2, so "X: " becomes "X". A null resolved name yields ": ".
     */
    protected static CharSequence buildNoticeText(Context context, String subject, String number, String msg) {
        SpannableString span;
        String fromString = ContactInfoCache.getInstance().resolveAddressList(context, subject);
        StringBuilder sb = new StringBuilder(fromString == null ? "" : fromString.replace('\n', ' '));
        sb.append(':');
        sb.append(' ');
        // sepLoc marks the end of the bold part. Example: a subject that resolves to "Ann", with
        // number null and msg "hi\nthere", gives "Ann: hi there", with characters 0 to 5 in bold.
        int sepLoc = sb.length();
        if (!TextUtils.isEmpty(number)) {
            sb.append(number.replace('\n', ' '));
            sb.append(' ');
        }
        if (!TextUtils.isEmpty(msg)) {
            sb.append(msg.replace('\n', ' '));
            span = new SpannableString(sb.toString());
        } else {
            span = new SpannableString(sb.toString());
        }
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, sepLoc, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * MMS notices are loaded before SMS into the same sets, so totalCount is the combined unread
     * count and uniqueThreadIds spans both kinds. A total of 0 cancels 321 together with 323.
     */
    public static void updateNotificationsInternal(Context context, boolean isNew, int notifType) {
        // When notifications are suppressed, the method returns before anything is loaded or
        // cancelled, so an existing notice stays up.
        if (AppPrefs.isNotificationSuppressed(context)) {
            return;
        }
        // Both sets start empty on each refresh. The comparator keeps the newest notice first, so
        // first() is the one posted.
        TreeSet<NotificationInfo> accumulator = new TreeSet<>(TIME_COMPARATOR);
        Set<Long> uniqueThreadIds = new HashSet<>(4);
        int count = loadMmsNotices(context, uniqueThreadIds, accumulator);
        AppLog.logMessage("", "normal Mms count=" + count);
        int totalCount = count + loadSmsNotices(context, uniqueThreadIds, accumulator);
        // loadNotices adds one notice for each row it counts, so a non-zero total comes with a
        // non-empty set. Rows with equal timestamps merge in the TreeSet, so the set can be
        // smaller than the total.
        if (totalCount == 0) {
            cancelNotification(context, 321);
        } else if (!accumulator.isEmpty()) {
            // Passes the distinct thread count along with the combined total and the whole set.
            accumulator.first().postNotification(context, isNew, totalCount, notifType, uniqueThreadIds.size(), accumulator);
        }
    }

    /**
     * Cancels an id together with its partner: 321 with 323, 322 with 324, and 888 with 889, the
     * last also marking 888 disabled. For 321 and 322 it also resets the device LEDs on the listed
     * flashable models and calls PopupService.releaseWakeLockAndFinish. For 321 alone it sets the
     * launcher badge to 0 through BadgeCounter, printing any BadgeException.
     */
    public static void cancelNotification(Context context, int notify) {
        AppLog.logMessage("", "cancel Notification");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notify == 321) {
            manager.cancel(323);
        } else if (notify == 322) {
            manager.cancel(324);
        } else if (notify == 888) {
            manager.cancel(889);
            getNotifyStates().put(888, false);
        }
        manager.cancel(notify);
        if (notify == 321 || notify == 322) {
            if (LedController.isFlashableDevice(context)) {
                // The LedController reset that runs depends on the device model string; models
                // outside these three branches get no LED reset.
                if (AppPrefs.LED_MODEL_STANDARD.equalsIgnoreCase(AppUtils.getDeviceModel()) || AppPrefs.LED_MODEL_VARIANT.equalsIgnoreCase(AppUtils.getDeviceModel()) || AppPrefs.LED_MODEL_OLDER.equalsIgnoreCase(AppUtils.getDeviceModel()) || AppPrefs.LED_MODEL_NEWER.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                    AppLog.logMessage("", "***Cancel Notification");
                    LedController.resetAllLedsDefault(context);
                    PopupService.releaseWakeLockAndFinish(context);
                    AppLog.logMessage("", "cancel Notifiation");
                } else if (AppPrefs.LED_MODEL_DEFAULT_RESET.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                    LedController.resetLedsDefault(context);
                    PopupService.releaseWakeLockAndFinish(context);
                } else if (AppPrefs.MODEL_SIDEKICK_4G.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                    LedController.resetAltLedsDefault(context);
                    PopupService.releaseWakeLockAndFinish(context);
                }
            }
            AppLog.logMessage("", "can notification set badger notification id=" + notify + ",NOTIFICAITONID=321");
            if (notify == 321) {
                try {
                    AppLog.logMessage("", "can notification set badger 0");
                    BadgeCounter.setCount(context, 0);
                } catch (BadgeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads every unread SMS/MMS notice and reposts the newest one after cancelling the main
     * notice. With debug notifications on, a simple count notice takes its place. With
     * isJellyBeanOrLater() true, the notice posts through postNotification (notifType 0) with the
     * full set; otherwise it posts through show.
     */
    public static void notifyNewMessage(Context context, boolean isNew, Intent intent) {
        if (AppPrefs.isNotificationSuppressed(context)) {
            return;
        }
        AppLog.logMessage("", "begin notify new message");
        Set<Long> uniqueThreadIds = new HashSet<>(4);
        TreeSet<NotificationInfo> accumulator = new TreeSet<>(TIME_COMPARATOR);
        int totalCount = loadMmsNotices(context, uniqueThreadIds, accumulator) + loadSmsNotices(context, uniqueThreadIds, accumulator);
        AppLog.logMessage("", "start cancel1" + String.valueOf(totalCount));
        // The main notice is cancelled before reposting. When nothing is unread, this cancel is
        // all that happens, and it also clears 323 and the badge.
        cancelNotification(context, 321);
        if (!accumulator.isEmpty()) {
            if (AppPrefs.isDebugNotificationEnabled(context)) {
                showDebugNotification(context, totalCount);
                return;
            }
            AppLog.logMessage("", "acc1");
            if (AppUtils.isJellyBeanOrLater()) {
                int number = 0;
                for (NotificationInfo ni : accumulator) {
                    if (ni != null) {
                        AppLog.logMessage("", "id=" + number + ",number=" + ni.getTag() + ",text=" + ni.title + ni.ticker + ",time=" + ni.getTimestamp());
                        number++;
                    }
                }
                accumulator.first().postNotification(context, isNew, totalCount, 0, uniqueThreadIds.size(), accumulator);
                return;
            }
            accumulator.first().show(context, isNew, totalCount, uniqueThreadIds.size());
        }
    }

    public static void clearAllNotifications(Context context) {
        clearNotifications(context, true);
    }

    /**
     * Cancels every notification of this app when force is true or the markread preference is on;
     * otherwise nothing changes.
     */
    public static void clearNotifications(final Context context, final boolean force) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        if (force || prefs.getBoolean("markread", AppPrefs.DEFAULT_MARK_READ)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
    }

    /**
     * Posts without an accumulator, so buildAndShowNotification skips the expanded styles and wear
     * actions and uses only the basic content.
     */
    public static void showNotification(Context context, Intent clickIntent, String address, int icon, boolean isNew, CharSequence tickerText, long timestamp, String msg, int count, int notifType, boolean isPrivacy, int uniqueThreadIds) {
        buildAndShowNotification(context, clickIntent, address, icon, isNew, tickerText, timestamp, msg, count, notifType, isPrivacy, uniqueThreadIds, null);
    }

    /**
     * The central post path. It derives a preference key from the tap intent's address, picks the
     * icon and id from isPrivacy and notifType, and returns early when notices are off for that
     * key. It then fills the title, text and tap target for one thread or several. Next it adds
     * expanded styles, the wear reply, sound, vibration, LED, in-call cues and a delete intent.
     * Finally it notifies and updates the badge; notifType 2 posts without sound or vibration
     * under 323 or 324.
     */
    public static void buildAndShowNotification(Context context, Intent clickIntent, String address, int icon, boolean isNew, CharSequence tickerText, long timestamp, String msg, int count, int notifType, boolean isPrivacy, int uniqueThreadIds, SortedSet<NotificationInfo> accumulator) {
        int accSize;
        if (accumulator != null) {
            accSize = accumulator.size();
        } else {
            accSize = -1;
        }
        AppLog.logMessage("", "Update Notifications,count=" + count + ",accumulator=" + accumulator + ",isNew=" + isNew + ",notifType=" + notifType + ",isPrivacy=" + isPrivacy + ",uniquethread count=" + uniqueThreadIds + ",accumulator=" + accSize);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // notifType 2 leaves notifyStates alone; every other type marks 321 and 322 enabled again.
        if (2 != notifType) {
            resetNotifyStates();
        }
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        String preferenceSuffix = "";
        if (clickIntent != null) {
            String origAddress = clickIntent.getStringExtra("address");
            String onlyOneNumber = clickIntent.getStringExtra(hcautz.getInstance().a1("6CDEDDF5211DEDEF8566BBED4EC4BD1CDB9DFD17D6721D3D"));
            AppLog.logMessage("", "groupAdress=" + origAddress + ",signle sender=" + onlyOneNumber);
            if (origAddress == null) {
                origAddress = "";
            }
            // For a group message, per-sender preferences use the single sender when the group
            // address contains ';' after its first character. Example: address "111;222" with
            // single sender "222" gives the key "222", and "111" alone gives "111".
            if (origAddress.indexOf(";") > 0 && onlyOneNumber != null) {
                preferenceSuffix = onlyOneNumber;
            } else {
                preferenceSuffix = origAddress;
            }
        }
        AppLog.logMessage("", "suffix=" + preferenceSuffix);
        int newIcon;
        // Privacy notices read the icon style from the privacy preference of the same key.
        if (!isPrivacy) {
            newIcon = AppPrefs.getStyleCodeByKey(AppPrefs.getPreferenceForUser(context, preferenceSuffix));
        } else {
            newIcon = AppPrefs.getStyleCodeByKey(AppPrefs.getPrivacyString(context, preferenceSuffix));
        }
        AppLog.logMessage("", "icon Res=" + newIcon);
        int plusIcon;
        boolean setDefault;
        // pre_noti_shownum (on by default) allows the counted blue icon. setDefault records that
        // the swap happened, so notif.number is set below.
        if (prefs.getBoolean("pre_noti_shownum", true) && (plusIcon = getPlusIcon(count, newIcon)) != newIcon) {
            newIcon = plusIcon;
            setDefault = true;
        } else {
            setDefault = false;
        }
        int notificaitonID;
        // Ids: 321 for ordinary messages, 323 for ordinary notifType 2, 322 for privacy, and 324
        // for privacy notifType 2.
        if (!isPrivacy) {
            notificaitonID = 2 == notifType ? 323 : 321;
        } else if (2 == notifType) {
            notificaitonID = 324;
        } else {
            notificaitonID = 322;
        }
        // When notices are off for this key, ordinary messages call updateBadge before returning,
        // and privacy messages return at once.
        if (!isPrivacy) {
            if (!AppPrefs.isNotificationEnabled(context, preferenceSuffix)) {
                updateBadge(context, notificaitonID, count);
                return;
            }
        } else if (!AppPrefs.isPrivacyNotificationEnabled(context, preferenceSuffix)) {
            return;
        }
        // Content is hidden when the key uses privacy-style notifications or is a private address;
        // below, it is also hidden when text display is off.
        boolean hideContent = AppPrefs.isPrivacyNotification(context, preferenceSuffix) || AppPrefs.isPrivateAddress(preferenceSuffix);
        boolean showText = AppPrefs.isShowNotificationText(context, preferenceSuffix);
        Integer.parseInt(hcautz.getInstance().a1("F459153CFED9FE74"));
        int network = clickIntent.getIntExtra("hc_network", 0);
        AppLog.logMessage("", "before create noti is privacy" + hideContent + ",isShow NotificationText=" + showText);
        Notification notif;
        // The starting Notification depends on the case: empty for notifType 2, the generic
        // privacy ticker when content is hidden, the real ticker when text is shown, and otherwise
        // empty with content marked hidden. The builder branches that follow replace this object,
        // but the hideContent result stays.
        if (2 == notifType) {
            notif = new Notification();
        } else if (!isPrivacy && hideContent) {
            notif = new Notification(newIcon, context.getString(StringRes.privacy_notification_text), timestamp);
        } else if (showText) {
            notif = new Notification(newIcon, tickerText, timestamp);
        } else {
            notif = new Notification();
            hideContent = true;
        }
        AppLog.logMessage("", "notification1=" + notif + "privay=" + hideContent);
        if (setDefault && prefs.getBoolean("pre_noti_shownum", true)) {
            notif.number = count;
        }
        Integer.parseInt(hcautz.getInstance().a1("F1BF0B8F9FF8CA5D"));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(newIcon);
        String message;
        String notificaitonTitle;
        PendingIntent contentIntent;
        // Several unread threads: the tap opens a list rather than one conversation, and when
        // count is above 1 the text becomes the count template.
        if (uniqueThreadIds > 1) {
            String prettyCount = context.getString(StringRes.notification_multiple);
            notificaitonTitle = context.getString(StringRes.notification_multiple_title);
            Intent multiIntent;
            // Ordinary messages open the conversation list with the mms-sms type; privacy messages
            // open the privacy conversation screen.
            if (!isPrivacy) {
                multiIntent = buildThreadIntent(context);
                multiIntent.setAction(Intent.ACTION_MAIN);
                multiIntent.setType("vnd.android-dir/mms-sms");
            } else {
                multiIntent = buildNotificationIntent(context);
                multiIntent.setAction(Intent.ACTION_MAIN);
            }
            // FLAG_UPDATE_CURRENT lets an existing PendingIntent with request code 0 pick up the new
            // extras.
            contentIntent = PendingIntent.getActivity(context, 0, multiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            if (!isHiddenNotice(network)) {
                if (count > 1) {
                    builder.setContentTitle(notificaitonTitle).setContentText(prettyCount.replaceAll("%s", Integer.toString(count))).setContentIntent(contentIntent);
                    notif = builder.build();
                } else {
                    // With count 1 and several threads, the title is msg and the text is address.
                    // The privacy callers pass the notice title as msg and the body as address,
                    // and a privacy custom notice forces the count to 1.
                    builder.setContentTitle(msg).setContentText(address).setContentIntent(contentIntent);
                    notif = builder.build();
                    notificaitonTitle = msg;
                }
            }
            message = address;
            if (count > 1) {
                message = prettyCount.replaceAll("%s", Integer.toString(count));
            } else {
                notificaitonTitle = msg;
            }
        } else {
            // Single thread: the caller's clickIntent becomes the tap target directly.
            notificaitonTitle = msg;
            message = address;
            contentIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // Hidden content on an ordinary message: the title is empty and the text is the
            // generic privacy text, so neither sender nor body appears.
            if (!isPrivacy && hideContent) {
                if (!isHiddenNotice(network)) {
                    builder.setContentTitle(EMPTY_TEXT).setContentText(context.getString(StringRes.privacy_notification_text)).setContentIntent(contentIntent);
                    notif = builder.build();
                }
                message = context.getString(StringRes.privacy_notification_text);
                notificaitonTitle = EMPTY_TEXT;
            } else {
                // Several messages in one thread keep the title and show the count template as
                // text.
                if (count > 1) {
                    message = context.getString(StringRes.notification_multiple).replaceAll("%s", Integer.toString(count));
                }
                if (!isHiddenNotice(network)) {
                    builder.setContentTitle(msg).setContentText(message).setContentIntent(contentIntent);
                    notif = builder.build();
                }
            }
        }
        // Expanded styles need the newer platform, a type other than 2, visible content or a
        // privacy notice, and an accumulator. showNotification passes no accumulator, so notices
        // posted through it skip this block.
        if (AppUtils.isJellyBeanOrLater() && notifType != 2 && (isPrivacy || !hideContent) && accumulator != null) {
            try {
                // first() is the newest notice. For notices from loadNotices, tag holds the
                // address, lastUpdateTime the thread id, expireTime the message id, autoCancel
                // whether it is an SMS, and flags the network; the reply intent reads them in that
                // sense.
                NotificationInfo info = accumulator.first();
                NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context);
                String replyLabel = context.getResources().getString(StringRes.wear_reply_label);
                Intent voiceReplyIntent = new Intent(context, WearReplyReceiver.class).setAction("com.velrodex.sms.action.reply_via_wear");
                voiceReplyIntent.putExtra("address", info.tag);
                voiceReplyIntent.putExtra("threadid", info.lastUpdateTime);
                voiceReplyIntent.putExtra("network", info.flags);
                // Request code 0 with FLAG_UPDATE_CURRENT gives the single reply PendingIntent the
                // newest address and thread on each post.
                PendingIntent replyPendingIntent = AppUtils.getBroadcastPendingIntent(context, 0, voiceReplyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                String[] cannedReplies = AppPrefs.getCannedReplies(context);
                builder2.setWhen(timestamp);
                builder2.setTicker(tickerText);
                builder2.setSmallIcon(newIcon);
                builder2.setContentTitle(msg);
                builder2.setContentText(message);
                // The wear reply action is added only when enabled. Canned choices are offered
                // only when that preference is also on; otherwise null leaves input free.
                if (AppPrefs.isWearReplyEnabled(context)) {
                    String[] choices = !AppPrefs.isCannedRepliesEnabled() ? null : cannedReplies;
                    RemoteInput remoteInput = new RemoteInput.Builder("hc_extra_voice_reply").setLabel(replyLabel).setChoices(choices).build();
                    NotificationCompat.Action action = new NotificationCompat.Action.Builder(DrawableRes2.ic_wear_reply, context.getString(StringRes.wear_reply_label), replyPendingIntent).addRemoteInput(remoteInput).build();
                    NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().addAction(action);
                    builder2.extend(wearableExtender);
                }
                Bitmap picture;
                // A contact photo is used only for a single thread. With several threads, picture
                // stays null, which later decides the summary text.
                if (uniqueThreadIds <= 1) {
                    String tag = accumulator.first().getTag();
                    picture = ContactInfoCache.getInstance().getEntry(context, tag).getBitmap();
                    if (picture != null) {
                        // getIdentifier returns 0 for an unknown name, so scaling is skipped where
                        // these dimens do not exist. A photo shorter than the large icon is scaled
                        // to that exact width and height.
                        int largeIconHeight = context.getResources().getIdentifier("android:dimen/notification_large_icon_height", null, null);
                        int largeIconWidth = context.getResources().getIdentifier("android:dimen/notification_large_icon_width", null, null);
                        if (largeIconHeight > 0 && largeIconWidth > 0) {
                            int height = context.getResources().getDimensionPixelSize(largeIconHeight);
                            int width = context.getResources().getDimensionPixelSize(largeIconWidth);
                            if (picture.getHeight() < height) {
                                picture = Bitmap.createScaledBitmap(picture, width, height, true);
                            }
                        }
                    }
                    if (picture != null) {
                        builder2.setLargeIcon(picture);
                    }
                } else {
                    picture = null;
                }
                // Category "msg" is the message category constant.
                builder2.setCategory("msg");
                if (accumulator.size() > 0) {
                    NotificationInfo nAdd = accumulator.first();
                    if (nAdd != null) {
                        String senderId = nAdd.getTag();
                        if (!TextUtils.isEmpty(senderId)) {
                            // The newest sender is attached as a person, through the contact
                            // lookup Uri, only when a local participant record links to a contact
                            // id above 0.
                            com.velrodex.sms.message.ContactRecord record = ParticipantDao.getParticipantByAddress(senderId);
                            if (record != null && record.getContact_id() > 0) {
                                Uri personUri = ContactsContract.Contacts.getLookupUri(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, record.getContact_id()));
                                if (personUri != null) {
                                    builder2.addPerson(personUri.toString());
                                    AppLog.logMessage("", "add person:" + personUri.toString());
                                }
                            }
                        }
                    }
                }
                // Exactly one message: an MMS (autoCancel false) with a non-negative message id
                // and a thumbnail gets BigPictureStyle; every other case gets BigTextStyle with
                // the full body.
                if (count == 1) {
                    builder2.setContentText(buildNoticeBody(context, info));
                    MmsMessageInfo pInfo = null;
                    if (!info.autoCancel && info.expireTime >= 0) {
                        pInfo = new MmsMessageInfo(info.expireTime, context, info.flags);
                    }
                    if (pInfo != null && pInfo.getThumbnail() != null) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder2);
                        bigPictureStyle.bigPicture(pInfo.getThumbnail());
                        bigPictureStyle.setSummaryText(buildSummaryText(context, info.title, pInfo));
                        notif = bigPictureStyle.build();
                    } else {
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder2);
                        bigTextStyle.bigText(buildNoticeBody(context, info));
                        notif = bigTextStyle.build();
                    }
                } else if (uniqueThreadIds != 1) {
                    builder2.setContentTitle(context.getString(StringRes.message_count_notification, "" + count));
                    AppLog.logMessage("", "acsize=" + accumulator.size());
                    Set<Long> threads = new HashSet<>(accumulator.size());
                    ArrayList<NotificationInfo> senders = new ArrayList<>();
                    for (NotificationInfo ni2 : accumulator) {
                        if (!threads.contains(ni2.lastUpdateTime)) {
                            threads.add(ni2.lastUpdateTime);
                            senders.add(ni2);
                        }
                    }
                    builder2.setContentText(buildSenderList(context, senders));
                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(builder2);
                    inboxStyle.setSummaryText(" ");
                    // Lines are capped at MAX_INBOX_LINES, and the summary text is a single space.
                    int inboxCount = Math.min(MAX_INBOX_LINES, senders.size());
                    for (int i = 0; i < inboxCount; i++) {
                        inboxStyle.addLine(buildInboxLine(context, senders.get(i)));
                    }
                    notif = inboxStyle.build();
                } else {
                    // One thread with several messages: walking the newest-first array backwards
                    // joins the bodies oldest first, so the newest ends up last.
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    NotificationInfo[] items = accumulator.toArray(new NotificationInfo[accumulator.size()]);
                    for (int i = items.length - 1; i >= 0; i--) {
                        sb.append(buildNoticeBody(context, items[i]));
                        if (i != 0) {
                            sb.append('\n');
                        }
                    }
                    builder2.setContentText(context.getString(StringRes.message_count_notification, String.valueOf(count)));
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder2);
                    bigTextStyle.bigText(sb);
                    // The summary is a single space only when a contact photo was set; otherwise
                    // it is null.
                    bigTextStyle.setSummaryText(picture == null ? null : " ");
                    notif = bigTextStyle.build();
                }
            } catch (Exception e) {
                AppLog.logMessage("", "gen notif exp=" + AppUtils.getStackTrace(e));
            }
        }
        // Updates (isNew false) drop the ticker and skip the whole sound, vibration, LED and
        // timeout block below.
        if (!isNew) {
            notif.tickerText = null;
        }
        AppLog.logMessage("", "is new noti=" + isNew);
        boolean vibrate;
        boolean ledEnabled;
        boolean customLed;
        if (isNew) {
            String vibrateStr;
            if (!isPrivacy) {
                vibrateStr = AppPrefs.getVibrateMode(context, preferenceSuffix);
            } else {
                vibrateStr = AppPrefs.getPrivacyVibrateMode(context, preferenceSuffix);
            }
            // Same mode strings as the other paths: "1" on, "2" off, "3" follows the ringer;
            // unknown values vibrate.
            if ("1".equalsIgnoreCase(vibrateStr)) {
                vibrate = true;
            } else if ("2".equalsIgnoreCase(vibrateStr)) {
                vibrate = false;
            } else if ("3".equalsIgnoreCase(vibrateStr)) {
                vibrate = AppUtils.isVibrateRingerMode(context);
            } else {
                vibrate = true;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // When vibrating, the system notification-vibrate setting is turned on; any failure
            // from this deprecated call is ignored.
            if (vibrate) {
                try {
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
                } catch (Exception e2) {
                }
            }
            // No vibration pattern is set during a call (off-hook), although the optional in-call
            // cue below may still vibrate once.
            if (vibrate && tm.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
                String vibratePattern = !isPrivacy ? AppPrefs.getVibratePattern(context, preferenceSuffix) : AppPrefs.getPrivacyVibratePattern(context, preferenceSuffix);
                if (vibratePattern.equalsIgnoreCase("custom")) {
                    if (!isPrivacy) {
                        vibratePattern = AppPrefs.getCustomVibratePattern(context, preferenceSuffix);
                    } else {
                        vibratePattern = AppPrefs.getPrivacyCustomVibratePattern(context, preferenceSuffix);
                    }
                }
                long[] pattern = parseVibratePattern(vibratePattern);
                if (pattern != null) {
                    notif.vibrate = pattern;
                } else {
                    // An invalid pattern replaces defaults with DEFAULT_VIBRATE.
                    notif.defaults = Notification.DEFAULT_VIBRATE;
                }
            }
            boolean customRingtone = !isPrivacy ? prefs.getBoolean("pref_remind_different_sound", false) : AppPrefs.isPrivacyRemindDifferentSound(context);
            String ringtoneStr;
            // Reminder posts (notifType 1) use a separate sound when the remind-different-sound
            // preference is on; that sound's fallback is the system notification sound Uri.
            if (notifType == 1 && customRingtone) {
                ringtoneStr = !isPrivacy ? prefs.getString("pref_remind_sound", "content://settings/system/notification_sound") : AppPrefs.getPrivacyRemindSound(context);
            } else {
                ringtoneStr = !isPrivacy ? AppPrefs.getRingtone(context, preferenceSuffix) : AppPrefs.getPrivacyRingtone(context, preferenceSuffix);
            }
            AppLog.logMessage("", "notificaiton sound11=" + notif.sound + ",ringtone str=" + ringtoneStr);
            // Quiet mode or an empty ringtone string leaves the notice with no sound.
            notif.sound = (!TextUtils.isEmpty(ringtoneStr) && !AppUtils.isQuietMode(context)) ? AppUtils.parseRingtoneUri(ringtoneStr) : null;
            AppLog.logMessage("", "notificaiton sound=" + notif.sound);
            // On flashable devices, LedController or PopupService handles the LED after notify, so
            // the Notification's own LED fields are not set here.
            if (LedController.isFlashableDevice(context)) {
                AppLog.logMessage("", "Start Sense");
                ledEnabled = true;
                customLed = true;
            } else {
                ledEnabled = !isPrivacy ? AppPrefs.isLedEnabled(context, preferenceSuffix) : AppPrefs.isPrivacyLedEnabled(context, preferenceSuffix);
                customLed = prefs.getBoolean("pref_key_custom_led", AppPrefs.DEFAULT_CUSTOM_LED);
                // Custom LED path: writes 1 to a system setting whose name comes from hcautz,
                // ignoring any failure, then fills in colour and timing.
                if (ledEnabled && customLed) {
                    try {
                        Settings.System.putInt(context.getContentResolver(), hcautz.getInstance().a1("F85F57390BACF5AB5341F434B079744F3C3E9D1910753DA8"), 1);
                    } catch (Exception e3) {
                    }
                    String ledStr = !isPrivacy ? AppPrefs.getLedColor(context, preferenceSuffix) : AppPrefs.getPrivacyLedColor(context, preferenceSuffix);
                    if (!"Custom".equalsIgnoreCase(ledStr)) {
                        notif.ledARGB = AppUtils.parseLedColor(ledStr);
                    } else {
                        int ledColor;
                        if (!isPrivacy) {
                            ledColor = AppPrefs.getCustomLedColor(context, preferenceSuffix);
                        } else {
                            ledColor = AppPrefs.getPrivacyCustomLedColor(context, preferenceSuffix);
                        }
                        notif.ledARGB = ledColor;
                        AppLog.logMessage("", "custom ledColor=" + ledColor);
                    }
                    String ledPattern = !isPrivacy ? AppPrefs.getLedPattern(context, preferenceSuffix) : AppPrefs.getPrivacyLedPattern(context, preferenceSuffix);
                    // needsDefaultLedBlink is checked before a "custom" choice is resolved, so it
                    // sees only the stored value; the later rules see the resolved one.
                    if (AppUtils.needsDefaultLedBlink() && ledPattern.equals("0")) {
                        ledPattern = "1000,1000";
                    }
                    if (ledPattern.equalsIgnoreCase("custom")) {
                        ledPattern = !isPrivacy ? AppPrefs.getCustomLedPattern(context, preferenceSuffix) : AppPrefs.getPrivacyCustomLedPattern(context, preferenceSuffix);
                    }
                    // The "0" fallbacks again apply in order and only while the value is still
                    // "0". For notifType 2, the vendor rule also sets vibration to NO_VIBRATE.
                    if (ledPattern.equals("0") && AppPrefs.MODEL_SHORT_LED_PULSE.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                        ledPattern = "1,0";
                    }
                    if (ledPattern.equals("0") && AppPrefs.MODEL_ALWAYS_BLINK.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                        ledPattern = "1000,1000";
                    }
                    if (ledPattern.equals("0") && AppUtils.getDeviceModel() != null && AppUtils.isVendorLedDevice() && AppUtils.isVendorLedVersion()) {
                        if (2 == notifType) {
                            notif.vibrate = NO_VIBRATE;
                        }
                        ledPattern = "1,0";
                    }
                    if (ledPattern.equals("0") && AppUtils.supportsSteadyLed() && AppUtils.isSteadyLedEnabled(context)) {
                        ledPattern = "1,0";
                    }
                    if (!ledPattern.equals("0")) {
                        int[] ledValues = parseLedPattern(ledPattern);
                        if (ledValues != null) {
                            notif.ledOnMS = ledValues[0];
                            notif.ledOffMS = ledValues[1];
                        }
                    }
                    // On the short-pulse model, both times are capped at 100 ms, so "500,2000"
                    // becomes 100 ms on and 100 ms off.
                    if (AppPrefs.MODEL_SHORT_LED_PULSE.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                        if (notif.ledOnMS > 100) {
                            notif.ledOnMS = 100;
                        }
                        if (notif.ledOffMS > 100) {
                            notif.ledOffMS = 100;
                        }
                    }
                    // An assignment, not an OR: all earlier flags are replaced by
                    // FLAG_SHOW_LIGHTS.
                    notif.flags = Notification.FLAG_SHOW_LIGHTS;
                }
            }
            // The LED timeout preference is a string of milliseconds and must parse as an integer;
            // a negative value skips both the alarm and the jog-ball flags.
            int timeout = !isPrivacy ? Integer.valueOf(AppPrefs.getLedTimeout(context, preferenceSuffix)).intValue() : Integer.valueOf(AppPrefs.getPrivacyLedTimeout(context, preferenceSuffix)).intValue();
            if (timeout >= 0) {
                if (!AppUtils.isJogBallDevice(context)) {
                    try {
                        // An alarm fires ConfigRefreshReceiver timeout ms from now. The
                        // PendingIntent with request code 0 matches any earlier one, so
                        // AlarmManager replaces the previous alarm instead of adding another. The
                        // pending flag is set before scheduling.
                        PendingIntent pi = AppUtils.getBroadcastPendingIntent(context, 0, new Intent(context, ConfigRefreshReceiver.class), PendingIntent.FLAG_MUTABLE);
                        AppUtils.setLedTimeoutPending(true);
                        AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        try {
                            alm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, pi);
                        } catch (Exception e4) {
                        }
                    } catch (Exception e5) {
                    }
                } else {
                    // Jog-ball devices skip the alarm and get the extra flag bit and the
                    // reflective jogMode field instead.
                    notif.flags |= 65536;
                    try {
                        Field jogMode = notif.getClass().getField("jogMode");
                        jogMode.set(notif, 7);
                    } catch (Exception e6) {
                    }
                }
            }
        } else {
            // Updates treat vibrate, LED and custom LED as on, which keeps the later mute and
            // default-light steps from acting.
            vibrate = true;
            ledEnabled = true;
            customLed = true;
        }
        boolean InCallVibrate = prefs.getBoolean("pref_notif_vibrate_incall", false);
        boolean InCallSound = prefs.getBoolean("pref_notif_sound_incall", false);
        // In-call cues are both off by default. They run only while off-hook and never for
        // notifType 2: a single 100 ms vibration, and an asset sound on the music stream when the
        // ringer mode is normal.
        if (2 != notifType && (InCallVibrate || InCallSound)) {
            if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (InCallVibrate) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(new long[]{0, 100}, -1);
                }
                if (InCallSound) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int mode = audioManager.getRingerMode();
                    if (mode == AudioManager.RINGER_MODE_NORMAL) {
                        MediaPlayer mp = new MediaPlayer();
                        try {
                            AssetFileDescriptor fd = context.getAssets().openFd(AssetUtil.getAssetPath(hcautz.getInstance().a1("6044004D318D9EEEBB9BB466807206A3")));
                            // A negative declared length means the asset length is unknown, so the
                            // whole descriptor is used; otherwise the offset and length pick the
                            // asset out of the package file.
                            if (fd.getDeclaredLength() < 0) {
                                mp.setDataSource(fd.getFileDescriptor());
                            } else {
                                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
                            }
                            mp.prepare();
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mp.setLooping(false);
                            mp.start();
                        } catch (Exception e7) {
                            AppLog.logMessage("", e7.toString());
                        }
                    }
                }
            }
        }
        // The delete intent goes to ReminderReceiver with ACTION_DELETE and the posted id, and is
        // sent when the user clears the notice.
        Intent remindIntent = new Intent(new Intent(context, ReminderReceiver.class));
        remindIntent.setAction(Intent.ACTION_DELETE);
        remindIntent.putExtra("notif_id", notificaitonID);
        notif.deleteIntent = AppUtils.getBroadcastPendingIntent(context, 0, remindIntent, PendingIntent.FLAG_MUTABLE);
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // RemoteViews layout path, chosen by isHiddenNotice. It shows the icon, title, text, the
        // current time in the chosen date format, and a SIM badge for a single message on SIM1 or
        // SIM2.
        if (isHiddenNotice(network)) {
            RemoteViews expandedView = new RemoteViews(context.getPackageName(), LayoutRes.status_bar_content);
            expandedView.setImageViewResource(ViewIds.icon, notif.icon);
            expandedView.setTextViewText(ViewIds.title, notificaitonTitle);
            expandedView.setTextViewText(ViewIds.text, message);
            expandedView.setTextColor(ViewIds.title, AppUtils.getNotificationTextColor());
            expandedView.setTextColor(ViewIds.text, AppUtils.getNotificationTextColor());
            expandedView.setTextColor(ViewIds.time, AppUtils.getNotificationTextColor());
            SharedPreferences prefs2 = CommonUtils.getDefaultPreferences(context);
            String dateFormat = prefs2.getString("pkey_date_format", "default");
            expandedView.setTextViewText(ViewIds.time, AppUtils.formatDateTime(context, System.currentTimeMillis(), dateFormat));
            if (count > 1) {
                expandedView.setViewVisibility(ViewIds.rightIcon, View.GONE);
            } else if (network == AppPrefs.SIM1_NETWORK) {
                expandedView.setImageViewResource(ViewIds.rightIcon, DrawableRes2.ic_sim1);
            } else if (network == AppPrefs.SIM2_NETWORK) {
                expandedView.setImageViewResource(ViewIds.rightIcon, DrawableRes2.ic_sim2);
            } else {
                expandedView.setViewVisibility(ViewIds.rightIcon, View.GONE);
            }
            if (AppUtils.isLightStatusBar()) {
                expandedView.setInt(ViewIds.statusBarll, "setBackgroundColor", -328966);
            }
            notif.contentView = expandedView;
        }
        // The tap target chosen above replaces whatever the builder set.
        notif.contentIntent = contentIntent;
        AppLog.logMessage("", "notiType=" + notifType);
        // notifType 2 has no sound, vibration or defaults, keeping only the system lights when the
        // LED is on without custom settings.
        if (2 == notifType) {
            notif.sound = null;
            notif.vibrate = null;
            notif.defaults = 0;
            if (ledEnabled && !customLed) {
                notif.defaults = Notification.DEFAULT_LIGHTS;
                notif.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
        } else {
            AppLog.logMessage("", "vibrate=" + vibrate);
            // With vibration off and the ringer in vibrate mode, the sound is removed on devices
            // where muteSoundInVibrateMode() holds.
            if (!vibrate) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (AppUtils.muteSoundInVibrateMode() && AudioManager.RINGER_MODE_VIBRATE == audioManager.getRingerMode()) {
                    AppLog.logMessage("", "notification sound being set to null" + notif.sound + "ring mode=" + audioManager.getRingerMode());
                    notif.sound = null;
                    AppLog.logMessage("", "notify sound2=" + notif.sound);
                }
            }
            // An OR here keeps DEFAULT_VIBRATE or any other defaults already set.
            if (ledEnabled && !customLed) {
                notif.defaults |= Notification.DEFAULT_LIGHTS;
                notif.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
        }
        Uri notificationDefaultSound = Uri.parse(AppPrefs.DEFAULT_NOTIFICATION_SOUND);
        String notifyDefault = notificationDefaultSound != null ? notificationDefaultSound.toString() : "";
        String notifyActual = notif.sound != null ? notif.sound.toString() : "";
        // notifa1 is true when a sound is set but AppUtils.isSoundAvailable says it cannot be
        // played. notifa2 is true when the sound equals the app's default notification Uri,
        // compared case-insensitively. Either one replaces the explicit sound with DEFAULT_SOUND.
        boolean notifa1 = notif.sound != null ? !AppUtils.isSoundAvailable(context, notif.sound) : false;
        boolean notifa2 = (notificationDefaultSound == null || notifyDefault == null || !notifyDefault.equalsIgnoreCase(notifyActual)) ? false : true;
        AppLog.logMessage("", "notif a1=" + notifa1 + ",notif a2=" + notifa2);
        if (!notifa1 && !notifa2) {
            AppLog.logMessage("", "sound existed");
        } else {
            AppLog.logMessage("", "sound notification isn't existed");
            notif.sound = null;
            notif.defaults |= Notification.DEFAULT_SOUND;
        }
        AppLog.logMessage("", "notify defaults=" + notif.defaults + ",sound=" + notif.sound + ",notificaton vibrate=" + notif.vibrate + "nofiction flags=" + notif.flags + ",rgb=" + notif.ledARGB + ",off =" + notif.ledOffMS + ",on=" + notif.ledOnMS);
        // Posted under the id chosen from isPrivacy and notifType; a later post with the same id
        // replaces this one.
        manager.notify(notificaitonID, notif);
        AppLog.logMessage("", "end notify");
        // On the listed flashable models, new notices drive the LED directly after posting when
        // the LED preference for the key is on.
        if (isNew && LedController.isFlashableDevice(context) && (AppPrefs.LED_MODEL_STANDARD.equalsIgnoreCase(AppUtils.getDeviceModel()) || AppPrefs.LED_MODEL_DEFAULT_RESET.equalsIgnoreCase(AppUtils.getDeviceModel()) || AppPrefs.LED_MODEL_VARIANT.equalsIgnoreCase(AppUtils.getDeviceModel()) || AppPrefs.MODEL_SIDEKICK_4G.equalsIgnoreCase(AppUtils.getDeviceModel()) || AppPrefs.LED_MODEL_OLDER.equalsIgnoreCase(AppUtils.getDeviceModel()) || AppPrefs.LED_MODEL_NEWER.equalsIgnoreCase(AppUtils.getDeviceModel()))) {
            boolean flashLed = !isPrivacy ? AppPrefs.isLedEnabled(context, preferenceSuffix) : AppPrefs.isPrivacyLedEnabled(context, preferenceSuffix);
            if (flashLed) {
                try {
                    Settings.System.putInt(context.getContentResolver(), hcautz.getInstance().a1("F85F57390BACF5AB5341F434B079744F3C3E9D1910753DA8"), 1);
                } catch (Exception e8) {
                }
                String ledColor;
                String ledPattern;
                if (!isPrivacy) {
                    ledColor = AppPrefs.getLedDeviceColor(context, preferenceSuffix);
                    ledPattern = AppPrefs.getLedPattern(context, preferenceSuffix);
                } else {
                    ledColor = AppPrefs.getPrivacyLedDeviceColor(context, preferenceSuffix);
                    ledPattern = AppPrefs.getPrivacyLedPattern(context, preferenceSuffix);
                }
                if (ledPattern.equalsIgnoreCase("custom")) {
                    ledPattern = !isPrivacy ? AppPrefs.getCustomLedPattern(context, preferenceSuffix) : AppPrefs.getPrivacyCustomLedPattern(context, preferenceSuffix);
                }
                // Pattern "0" sets a steady colour through LedController, with a red-only call on
                // one model; any other pattern starts PopupService with on and off times.
                if (ledPattern.equals("0")) {
                    if (AppPrefs.MODEL_SIDEKICK_4G.equalsIgnoreCase(AppUtils.getDeviceModel())) {
                        AppLog.logMessage("", "enable sideKick4g");
                        LedController.setRedLedColor(context, ledColor);
                    } else {
                        LedController.setLedColor(context, ledColor);
                    }
                } else {
                    Intent startIntent = new Intent(context, PopupService.class);
                    startIntent.setAction(PopupService.ACTION_START);
                    startIntent.putExtra(PopupService.EXTRA_COLOR, ledColor);
                    int onms = 1000;
                    int offms = 1000;
                    // Times default to 1000/1000. With two tokens, each is parsed separately and a
                    // bad token keeps its default, so "300,x" gives 300 ms on and 1000 ms off. A
                    // pattern without exactly two tokens keeps both defaults.
                    String[] times = ledPattern.split(",");
                    if (times.length == 2) {
                        try {
                            onms = Integer.valueOf(times[0]).intValue();
                        } catch (Exception e9) {
                        }
                        try {
                            offms = Integer.valueOf(times[1]).intValue();
                        } catch (Exception e10) {
                        }
                    }
                    startIntent.putExtra(PopupService.EXTRA_INTERVAL_OFF, offms);
                    startIntent.putExtra(PopupService.EXTRA_INTERVAL_ON, onms);
                    startIntent.putExtra(PopupService.EXTRA_MODE, 1);
                    PopupService.acquireWakeLockAndStart(context, startIntent);
                    AppLog.logMessage("", "***&&&&&Start Notification");
                }
            }
        }
        AppLog.logMessage("", "before update badge=" + notificaitonID + ",Update Notifications,count=" + count + ",accumulator=" + accumulator + ",isNew=" + isNew + ",notifType=" + notifType + ",isPrivacy=" + isPrivacy + ",uniquethread count=" + uniqueThreadIds + ",accumulator=" + accSize);
        // The badge refresh runs after every post that reaches this point, and it acts only for id
        // 321.
        updateBadge(context, notificaitonID, count);
    }

    /**
     * Marks one id disabled in notifyStates; resetNotifyStates turns 321 and 322 back on.
     */
    public static void setNotifyDisabled(int notify) {
        if (getNotifyStates() != null) {
            getNotifyStates().put(Integer.valueOf(notify), false);
        }
    }

    /**
     * Refreshes the privacy notice only when hcautz.getInstance().isLogined(context) returns true.
     */
    public static void updatePrivacyNotifications(Context context) {
        if (hcautz.getInstance().isLogined(context)) {
            updatePrivacyNotificationsInternal(context, false, 0);
        }
    }

    /**
     * Wraps the given fields in an SmsMmsMessage with the default network and hands it to
     * showPopupIfKeyguard, which decides whether the popup starts.
     */
    public static void showPopupNotice(Context context, String srcAddress, String srcMsg, long srcTimestamp, long timestamp, long threadid, long msgid, String origAddress, boolean force) {
        SmsMmsMessage message = new SmsMmsMessage(context, srcAddress, srcMsg, srcTimestamp, 0, AppPrefs.DEFAULT_NETWORK, origAddress);
        message.setNewAddress(srcAddress);
        message.setNewBody(srcMsg);
        message.setNewTimestamp(timestamp);
        message.setThreadId(threadid);
        message.setMessageId(msgid);
        message.setForceShow(force);
        showPopupIfKeyguard(context, message);
    }

    /**
     * Reposts the privacy notice from the newest unread row of the privacy message table. The
     * widget is notified first, even when notifications are suppressed. With no unread rows, 322
     * and 324 are cancelled. Otherwise an update (isNew false) cancels before reposting. Title and
     * ticker come either from the custom-notice preferences, with the count forced to 1, or from
     * the resolved sender.
     */
    public static void updatePrivacyNotificationsInternal(Context context, boolean isNew, int notifType) {
        HcPrivacyBoxWidgetProviderExt.getInstance().notifyChange(context, null);
        if (AppPrefs.isNotificationSuppressed(context)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri messageUri = PrivacyProvider.MESSAGE_URI;
        // count(*) over rows with read=0 gives the unread total in one row; a null or empty cursor
        // leaves it at 0.
        Cursor countCursor = resolver.query(messageUri, new String[]{"count(*)"}, "read=0", null, null);
        int unreadCount = 0;
        if (countCursor != null) {
            try {
                if (countCursor.moveToFirst()) {
                    unreadCount = countCursor.getInt(0);
                }
            } catch (Throwable th) {
                countCursor.close();
                throw th;
            }
        }
        if (countCursor != null) {
            countCursor.close();
        }
        AppLog.logMessage("", "privacy  count=" + unreadCount);
        if (unreadCount == 0) {
            AppLog.logMessage("", "start cancel2");
            cancelNotification(context, 322);
            return;
        }
        if (!isNew) {
            AppLog.logMessage("", "cancel notification..............");
            cancelNotification(context, 322);
        }
        // Newest unread row by timestamp. Columns by index: 0 address source, 1 id, 2 thread id, 3
        // address, 4 body, 11 network.
        Cursor subCursor = context.getContentResolver().query(messageUri, PrivacyMessageProjection.COLUMNS, "read=0", null, "timestamp desc");
        String address = "";
        long threadid = 0L;
        int network = 0;
        String body = "";
        if (subCursor != null) {
            try {
                if (subCursor.moveToFirst()) {
                    int addressFrom = subCursor.getInt(0);
                    long id = subCursor.getLong(1);
                    // Address source 0 uses the stored address, 1 looks up the sender of the
                    // privacy MMS with this id, and any other value leaves the address empty.
                    if (addressFrom == 0) {
                        address = subCursor.getString(3);
                    } else if (addressFrom == 1) {
                        address = MessageTextResolver.getFromAddress(context, PrivacyMmsProvider.CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build());
                    } else {
                        address = "";
                    }
                    body = subCursor.getString(4);
                    threadid = subCursor.getLong(2);
                    network = subCursor.getInt(11);
                }
            } catch (Throwable th) {
                subCursor.close();
                throw th;
            }
        }
        if (subCursor != null) {
            subCursor.close();
        }
        Intent clickIntent = new Intent(context, ConversationActivity.class);
        clickIntent.setData(Uri.withAppendedPath(PrivacyProvider.CONVERSATION_URI, Long.toString(threadid)));
        clickIntent.setAction(Intent.ACTION_VIEW);
        clickIntent.putExtra("from", "notification");
        clickIntent.putExtra("more", false);
        clickIntent.putExtra("address", address);
        clickIntent.putExtra("originalGroupSender", address);
        clickIntent.putExtra("hc_network", network);
        String title;
        CharSequence ticker;
        boolean customNotice;
        // Custom notice: title and ticker come from the privacy preferences, and the body is
        // replaced by the same custom text, so no message content is shown.
        if (AppPrefs.isPrivacyCustomNoticeEnabled(context, address)) {
            title = AppPrefs.getPrivacyNoticeTitle(context, address);
            String tempmessage = AppPrefs.getPrivacyNoticeText(context, address);
            body = AppPrefs.getPrivacyNoticeText(context, address);
            AppLog.logMessage("", "name:" + title + "\nticker:" + tempmessage + "\nbody:" + body);
            ticker = tempmessage;
            customNotice = true;
        } else {
            // The default title is the resolved sender: buildNoticeText gives "Ann: ", and cutting
            // the last two characters leaves "Ann". The ticker adds the body.
            String tmpTitle = buildNoticeText(context, address, null, null).toString();
            title = tmpTitle.substring(0, tmpTitle.length() - 2);
            ticker = buildNoticeText(context, address, "", body);
            customNotice = false;
        }
        Set<Long> uniqueThreadIdsp = new HashSet<>(4);
        // Collects the thread ids of unread rows but stops once two are found, which is enough to
        // tell one thread from several.
        Cursor cursorunread = context.getContentResolver().query(messageUri, new String[]{PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID}, "read=0", null, null);
        if (cursorunread != null) {
            try {
                if (cursorunread.moveToFirst()) {
                    do {
                        uniqueThreadIdsp.add(Long.valueOf(cursorunread.getLong(0)));
                    } while (uniqueThreadIdsp.size() <= 1 && cursorunread.moveToNext());
                }
            } catch (Throwable th2) {
                cursorunread.close();
                throw th2;
            }
        }
        if (cursorunread != null) {
            cursorunread.close();
        }
        // Custom notices report a count of 1, so the real unread total never reaches the count
        // template.
        int counts = customNotice ? 1 : unreadCount;
        // The body goes in the address slot and the title in the msg slot, with timestamp 0.
        showNotification(context, clickIntent, body, DrawableRes2.ic_velrodex, isNew, ticker, 0L, title, counts, notifType, true, uniqueThreadIdsp.size());
    }

    /**
     * Re-enables the main ids 321 and 322; getNotifyStates creates the map first if needed.
     */
    public static void resetNotifyStates() {
        if (getNotifyStates() != null) {
            notifyStates.put(321, true);
            notifyStates.put(322, true);
        }
    }

    /**
     * Works like updatePrivacyNotificationsInternal, but for one given message Uri. It reads
     * sender, thread and body from that row, never cancels first, always uses notifType 0, and
     * counts every unread privacy row and every distinct thread. A null uri leaves the address
     * empty and the thread id 0.
     */
    public static void showNotificationForUri(Context context, boolean isNew, Uri uri) {
        HcPrivacyBoxWidgetProviderExt.getInstance().notifyChange(context, null);
        if (AppPrefs.isNotificationSuppressed(context)) {
            return;
        }
        int count = 0;
        long threadid = 0L;
        int network = 0;
        String subAddress = "";
        String body = "";
        if (uri != null) {
            Cursor subCursor = context.getContentResolver().query(uri, PrivacyMessageProjection.COLUMNS, null, null, null);
            if (subCursor != null) {
                try {
                    if (subCursor.moveToFirst()) {
                        int addressFrom = subCursor.getInt(0);
                        long id = subCursor.getLong(1);
                        subAddress = addressFrom == 0 ? subCursor.getString(3)
                                : addressFrom == 1
                                ? MessageTextResolver.getFromAddress(context, PrivacyMmsProvider.CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build()) : "";
                        threadid = subCursor.getLong(2);
                        body = subCursor.getString(4);
                        network = subCursor.getInt(11);
                    }
                } catch (Throwable th) {
                    subCursor.close();
                    throw th;
                }
            }
            if (subCursor != null) {
                subCursor.close();
            }
        }
        Intent clickIntent = new Intent(context, ConversationActivity.class);
        clickIntent.setData(Uri.withAppendedPath(PrivacyProvider.CONVERSATION_URI, Long.toString(threadid)));
        clickIntent.setAction(Intent.ACTION_VIEW);
        clickIntent.putExtra("from", "notification");
        clickIntent.putExtra("more", false);
        clickIntent.putExtra("address", subAddress);
        clickIntent.putExtra("originalGroupSender", subAddress);
        clickIntent.putExtra("hc_network", network);
        String title;
        boolean customNotice;
        CharSequence ticker;
        if (AppPrefs.isPrivacyCustomNoticeEnabled(context, subAddress)) {
            title = AppPrefs.getPrivacyNoticeTitle(context, subAddress);
            String tempmessage = AppPrefs.getPrivacyNoticeText(context, subAddress);
            body = AppPrefs.getPrivacyNoticeText(context, subAddress);
            AppLog.logMessage("", "name:" + title + "\nticker:" + tempmessage + "\nbody:" + body);
            customNotice = true;
            ticker = tempmessage;
        } else {
            String tmpTitle = buildNoticeText(context, subAddress, null, null).toString();
            title = tmpTitle.substring(0, tmpTitle.length() - 2);
            ticker = buildNoticeText(context, subAddress, "", body);
            customNotice = false;
        }
        Set<Long> uniqueThreadIdsp = new HashSet<>(4);
        Cursor cursorunread = context.getContentResolver().query(PrivacyProvider.MESSAGE_URI, new String[]{PrivacyDatabaseHelper.MessageColumns.CONVERSATION_ID}, "read=0", null, null);
        if (cursorunread != null) {
            try {
                if (cursorunread.moveToFirst()) {
                    // Counts all unread rows here instead of running count(*), and the thread set
                    // is not capped.
                    count = 0;
                    do {
                        count++;
                        uniqueThreadIdsp.add(Long.valueOf(cursorunread.getLong(0)));
                    } while (cursorunread.moveToNext());
                }
            } catch (Throwable th2) {
                cursorunread.close();
                throw th2;
            }
        }
        if (cursorunread != null) {
            cursorunread.close();
        }
        int counts = customNotice ? 1 : count;
        // Always notifType 0, unlike updatePrivacyNotificationsInternal, which passes its caller's
        // type.
        showNotification(context, clickIntent, body, DrawableRes2.ic_velrodex, isNew, ticker, 0L, title, counts, 0, true, uniqueThreadIdsp.size());
    }

    /**
     * Text shown for one notice in the expanded styles. MMS notices (autoCancel false) first get
     * the ticker, when the message has a display name, and a media label when the page count is
     * above 0; the message text follows on its own line.
     */
    public static CharSequence buildNoticeBody(Context context, NotificationInfo info) {
        TextAppearanceSpan primaryText = new TextAppearanceSpan(context, AnimResources.NotificationPrimaryText);
        // A newline followed by whitespace collapses to one newline, so "a\n  \nb" becomes "a\nb".
        String msg = !TextUtils.isEmpty(info.title) ? info.title.replaceAll("\\n\\s+", "\n") : "";
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!info.autoCancel) {
            MmsMessageInfo pInfo = new MmsMessageInfo(info.expireTime, context, info.flags);
            if (!TextUtils.isEmpty(pInfo.getDisplayName())) {
                sb.append(info.ticker);
                // The primary text appearance covers the whole ticker.
                sb.setSpan(primaryText, 0, info.ticker.length(), 0);
            }
            if (pInfo.getPageCount() > 0) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(buildMediaTypeLabel(context, pInfo.getPageCount()));
            }
        }
        if (msg != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(msg);
        }
        return sb;
    }

    /**
     * Plays the received or sending-receipt alert without a notification. Type 1 checks the
     * received-alert switch, type 2 the sending-receipt switch, and any other type returns. With
     * the alert-notification preference on, it hands off to updatePboxSentNotification instead.
     */
    public static void playReceivedAlert(Context context, Uri ringtoneURI, int type) {
        if (AppPrefs.useAlertNotification(context)) {
            com.velrodex.sms.notification.NotificationHelper.updatePboxSentNotification(context, ringtoneURI, type);
            return;
        }
        if (1 == type) {
            if (!AppPrefs.isReceivedAlertEnabled(context)) {
                return;
            }
        } else if (2 == type) {
            boolean sendingReceipt = AppPrefs.isSendingReceiptAlertEnabled(context);
            if (!sendingReceipt) {
                return;
            }
        } else {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String vibrateStr = AppPrefs.getAlertVibrateMode(context);
        boolean vibrate = true;
        if ("1".equalsIgnoreCase(vibrateStr)) {
            vibrate = true;
        } else if ("2".equalsIgnoreCase(vibrateStr)) {
            vibrate = false;
        } else if ("3".equalsIgnoreCase(vibrateStr)) {
            vibrate = AppUtils.isVibrateRingerMode(context);
        }
        // Nothing plays during a call. Otherwise the device vibrates and, when the ringer is
        // normal, plays the ringtone once.
        if (tm.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
            if (vibrate) {
                String vibratePattern = AppPrefs.getAlertVibratePattern(context);
                if (vibratePattern.equalsIgnoreCase("custom")) {
                    vibratePattern = AppPrefs.getAlertCustomVibratePattern(context);
                }
                long[] vibratePattern2 = parseVibratePattern(vibratePattern);
                // An invalid pattern becomes {0, 100}: no delay, then a single 100 ms pulse.
                long[] vibrate2 = vibratePattern2 == null ? new long[]{0, 100} : vibratePattern2;
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(vibrate2, -1);
            }
            String ringtoneStr = AppPrefs.getAlertRingtone(context);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int mode = audioManager.getRingerMode();
            if (AudioManager.RINGER_MODE_NORMAL == mode) {
                playRingtoneOnce(context, ringtoneStr);
            }
        }
    }

    /**
     * Plays the ringtone once; the player is released when playback ends or when setup fails.
     * Returns whether playback started.
     */
    private static boolean playRingtoneOnce(Context context, String ringtoneStr) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, Uri.parse(ringtoneStr));
            AudioAttributes.Builder abuilder = new AudioAttributes.Builder();
            abuilder.setContentType(1);
            abuilder.setUsage(3);
            AudioAttributes attributes = abuilder.build();
            mp.setAudioAttributes(attributes);
            mp.prepare();
            mp.setLooping(false);
            // Releasing on completion frees the player, because no caller keeps a reference to it.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
            return false;
        }
    }

    /**
     * Inbox line for one thread: the resolved sender in the primary style, then, joined by the
     * notification separator, the MMS display name in the secondary style, the media label, and
     * the message text in the secondary style.
     */
    public static CharSequence buildInboxLine(Context context, NotificationInfo info) {
        TextAppearanceSpan primaryText = new TextAppearanceSpan(context, AnimResources.NotificationPrimaryText);
        TextAppearanceSpan secondaryText = new TextAppearanceSpan(context, AnimResources.NotificationSubjectText);
        String msg = !TextUtils.isEmpty(info.title) ? info.title.replaceAll("\\n\\s+", "\n") : "";
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String address = info.getTag();
        String from = ContactInfoCache.getInstance().resolveAddressList(context, address);
        if (!TextUtils.isEmpty(from)) {
            sb.append(from);
            sb.setSpan(primaryText, 0, from.length(), 0);
        }
        String separator = context.getString(StringRes.notification_separator);
        if (!info.autoCancel) {
            MmsMessageInfo pInfo = new MmsMessageInfo(info.expireTime, context, info.flags);
            if (!TextUtils.isEmpty(pInfo.getDisplayName())) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                int index = sb.length();
                sb.append(pInfo.getDisplayName());
                // Span bounds start at the insert position, so the style covers only the appended
                // name.
                sb.setSpan(secondaryText, index, pInfo.getDisplayName().length() + index, 0);
            }
            if (pInfo.getPageCount() > 0) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(buildMediaTypeLabel(context, pInfo.getPageCount()));
            }
        }
        if (msg.length() > 0) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            int index2 = sb.length();
            sb.append(msg);
            sb.setSpan(secondaryText, index2, msg.length() + index2, 0);
        }
        return sb;
    }

    /**
     * Cancels the undelivered notice when neither the MMS outbox nor the SMS undelivered list has
     * rows; a failed (null) query counts as empty. Both cursors are closed in finally.
     */
    public static void checkUndeliveredMessages(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor mmsOutbox = QueryHelper.query(context, resolver, Telephony.Mms.Outbox.CONTENT_URI, null, null, null, null);
        Cursor smsOutbox = QueryHelper.query(context, resolver, Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, "undelivered"), null, null, null, null);
        try {
            if (mmsOutbox != null) {
                AppLog.logMessage("", "mms undeliver:" + Integer.toString(mmsOutbox.getCount()));
            }
            if (smsOutbox != null) {
                AppLog.logMessage("", "sms undeliver:" + Integer.toString(smsOutbox.getCount()));
            }
            if ((mmsOutbox == null || mmsOutbox.getCount() < 1) && (smsOutbox == null || smsOutbox.getCount() < 1)) {
                cancelNotification(context, UNDELIVERED_NOTIFY_ID);
            }
        } finally {
            if (mmsOutbox != null) {
                mmsOutbox.close();
            }
            if (smsOutbox != null) {
                smsOutbox.close();
            }
        }
    }

    /**
     * Picture summary: the MMS display name when there is one, otherwise the message text, both in
     * the primary style. Returns an empty builder when neither exists.
     */
    public static CharSequence buildSummaryText(Context context, String title, MmsMessageInfo pInfo) {
        TextAppearanceSpan primaryText = new TextAppearanceSpan(context, AnimResources.NotificationPrimaryText);
        String msg = !TextUtils.isEmpty(title) ? title.replaceAll("\\n\\s+", "\n") : "";
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(pInfo.getDisplayName())) {
            sb.append(pInfo.getDisplayName());
            sb.setSpan(primaryText, 0, pInfo.getDisplayName().length(), 0);
        }
        if (msg.length() > 0 && sb.length() == 0) {
            sb.append(msg);
            sb.setSpan(primaryText, 0, msg.length(), 0);
        }
        return sb;
    }

    /**
     * Counterpart of playReceivedAlert for sent and received alerts. With the sent-notification
     * preference on, updateSentNotification takes over. Otherwise type 1 needs the sent switch and
     * type 2 the received switch, and the sent vibration and ringtone preferences are used.
     */
    public static void playSentAlert(Context context, Uri uri, int type) {
        boolean needSent = AppPrefs.needSentNotification(context);
        AppLog.logMessage("", "need show sent notification is:" + needSent);
        if (needSent) {
            AppLog.logVerbose("", "will send a sent notification");
            com.velrodex.sms.notification.NotificationHelper.updateSentNotification(context, uri, type);
            return;
        }
        AppLog.logVerbose("", "updateSentNotification.type=" + type + ",SentNotifEnabled=" + AppPrefs.isSentNotifEnabled(context) + ",ReceivedNotifEnabled=" + AppPrefs.isReceivedNotifEnabled(context));
        if (1 == type) {
            if (!AppPrefs.isSentNotifEnabled(context)) {
                return;
            }
        } else if (2 == type) {
            if (!AppPrefs.isReceivedNotifEnabled(context)) {
                return;
            }
        } else {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String vibrateStr = AppPrefs.getSentVibrateMode(context);
        boolean vibrate = true;
        if ("1".equalsIgnoreCase(vibrateStr)) {
            vibrate = true;
        } else if ("2".equalsIgnoreCase(vibrateStr)) {
            vibrate = false;
        } else if ("3".equalsIgnoreCase(vibrateStr)) {
            vibrate = AppUtils.isVibrateRingerMode(context);
        }
        if (tm.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
            AppLog.logVerbose("", "updateSentNotification.vibrate=" + vibrate);
            if (vibrate) {
                String vibratePattern = AppPrefs.getSentVibratePattern(context);
                // "custom" swaps in the custom pattern before parsing, and invalid patterns fall
                // back to {0, 100}.
                long[] pattern = parseVibratePattern(vibratePattern.equalsIgnoreCase("custom") ? AppPrefs.getSentCustomVibratePattern(context) : vibratePattern);
                if (pattern == null) {
                    pattern = new long[]{0, 100};
                }
                AppLog.logVerbose("", "updateSentNotification.vibrate_pattern=" + pattern);
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(pattern, -1);
            }
            String ringtoneStr = AppPrefs.getSentRingtone(context);
            AppLog.logVerbose("", "updateSentNotification.ringtoneStr=" + ringtoneStr);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (AudioManager.RINGER_MODE_NORMAL == audioManager.getRingerMode()) {
                if (playRingtoneOnce(context, ringtoneStr)) {
                    AppLog.logVerbose("", "send a sent audio only but not a notification");
                }
            }
        }
    }

    /**
     * Resolved sender names joined with the enumeration comma, all in the primary style; an empty
     * list gives an empty builder.
     */
    private static CharSequence buildSenderList(Context context, ArrayList<NotificationInfo> senders) {
        TextAppearanceSpan primaryText = new TextAppearanceSpan(context, AnimResources.NotificationPrimaryText);
        String separator = context.getString(StringRes.enumeration_comma);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int len = senders.size();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            String address = senders.get(i).getTag();
            String from = ContactInfoCache.getInstance().resolveAddressList(context, address);
            sb.append(from);
        }
        sb.setSpan(primaryText, 0, sb.length(), 0);
        return sb;
    }

    /**
     * Conversation-list intent on the threads Uri. NEW_TASK lets a non-activity context start it,
     * and CLEAR_TOP with SINGLE_TOP reuse a list that is already running.
     */
    public static Intent buildThreadIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, Telephony.Threads.CONTENT_URI, context, AppUtils.getConversationListClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Maps a media kind to a styled label: 1 picture, 2 audio, 3 video, 4 slideshow; any other
     * value returns null. buildNoticeBody and buildInboxLine pass the page count here.
     */
    private static CharSequence buildMediaTypeLabel(Context context, int type) {
        TextAppearanceSpan primaryText = new TextAppearanceSpan(context, AnimResources.NotificationPrimaryText);
        int resId = 0;
        switch (type) {
            case 1:
                resId = StringRes.type_picture;
                break;
            case 2:
                resId = StringRes.type_audio;
                break;
            case 3:
                resId = StringRes.type_video;
                break;
            case 4:
                resId = StringRes.type_slideshow;
                break;
        }
        int resId2 = resId;
        if (resId2 > 0) {
            SpannableString span = new SpannableString(context.getString(resId2));
            span.setSpan(primaryText, 0, span.length(), 0);
            return span;
        }
        return null;
    }

    /**
     * Builds one SmsMessage per PDU, in order, from the PDU array stored in an intent extra, using
     * the legacy GSM SmsMessage.createFromPdu.
     */
    public static final SmsMessage[] getSmsMessagesFromIntent(Intent intent) {
        Object[] messages = (Object[]) intent.getSerializableExtra(hcautz.getInstance().a1("B242A5B556F4263A"));
        // Each element is cast to byte[], so an element of any other type throws
        // ClassCastException.
        byte[][] pduObjs = new byte[messages.length][];
        for (int i = 0; i < pduObjs.length; i++) {
            pduObjs[i] = (byte[]) messages[i];
        }
        byte[][] pdus = new byte[pduObjs.length][];
        int pduCount = pdus.length;
        SmsMessage[] msgs = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            pdus[i] = pduObjs[i];
            msgs[i] = SmsMessage.createFromPdu(pdus[i]);
        }
        return msgs;
    }

    /**
     * MMS counterpart of loadSmsNotices: loadNotices with isSms false.
     */
    public static final int loadMmsNotices(Context context, Set<Long> uniqueThreadIds, SortedSet<NotificationInfo> accumulator) {
        return loadNotices(context, uniqueThreadIds, accumulator, false);
    }

    /**
     * MMS version of getLatestSmsNotice. It uses the same newest-first scan until a second thread
     * appears, looks up the sender from each MMS, and decodes the subject with its charset.
     */
    public static final NotificationInfo getLatestMmsNotice(Context context, Set<Long> uniqueThreadIds) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        if (AppUtils.isJellyBeanOrLater()) {
            cursor = QueryHelper.query(context, resolver, Telephony.Mms.CONTENT_URI, getMmsProjection(), MMS_UNSEEN_THREAD_SELECTION, null, "date desc");
        } else {
            cursor = QueryHelper.query(context, resolver, Telephony.Mms.CONTENT_URI, getMmsProjection(), MMS_UNREAD_SELECTION, null, "date desc");
        }
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String addr;
                    String body;
                    long threadId;
                    long timestamp;
                    do {
                        long id = cursor.getLong(2);
                        addr = MessageTextResolver.getFromAddress(context, Telephony.Mms.CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build());
                        body = formatAddress(cursor.getString(3), cursor.getInt(4));
                        threadId = cursor.getLong(0);
                        // MMS dates are stored in seconds; multiplying by 1000 puts them on the
                        // millisecond scale of SMS dates, so 1000 seconds becomes 1000000 ms.
                        timestamp = 1000L * cursor.getLong(1);
                        uniqueThreadIds.add(Long.valueOf(threadId));
                    } while (uniqueThreadIds.size() <= 1 && cursor.moveToNext());
                    // Returns from inside the try block; finally still closes the cursor.
                    return createNoticeWithCount(addr, body, context, DrawableRes2.ic_velrodex, null, threadId, timestamp, cursor.getCount(), 0);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The MMS query uses the same five columns as the SMS notice projection, and
     * getLatestMmsNotice depends on their order.
     */
    public static String[] getMmsProjection() {
        return smsProjection;
    }

    /**
     * Decodes an MMS text field with its charset through MessageSender.decodeString; null or empty
     * input returns "" without decoding.
     */
    public static String formatAddress(String address, int version) {
        String formatted = "";
        if (!TextUtils.isEmpty(address)) {
            formatted = MessageSender.decodeString(version, address).getString();
        }
        return formatted;
    }

    /**
     * MMS filter chosen the same way as getUnreadSelection.
     */
    public static String getMmsSelection() {
        return AppUtils.isJellyBeanOrLater() ? MMS_UNSEEN_THREAD_SELECTION : MMS_UNREAD_SELECTION;
    }

    /**
     * Comma list of senders, one per thread in newest-first order, using the same per-thread
     * dedupe as the multi-thread style in buildAndShowNotification.
     */
    public static String buildSenderSummary(Context context, SortedSet<NotificationInfo> accumulator) {
        AppLog.logMessage("", "acsize=" + accumulator.size());
        Set<Long> threads = new HashSet<>(accumulator.size());
        ArrayList<NotificationInfo> senders = new ArrayList<>();
        for (NotificationInfo ni : accumulator) {
            if (!threads.contains(ni.lastUpdateTime)) {
                threads.add(ni.lastUpdateTime);
                senders.add(ni);
            }
        }
        return buildSenderList(context, senders).toString();
    }

    /**
     * Total unread SMS and MMS rows from loadNotices; the notices built along the way are
     * discarded. restoreAlarms uses this total to decide whether to rearm the reminder.
     */
    public static int countAllUnread(Context context) {
        TreeSet<NotificationInfo> accumulator = new TreeSet<>(TIME_COMPARATOR);
        Set<Long> uniqueThreadIds = new HashSet<>(4);
        int count = loadMmsNotices(context, uniqueThreadIds, accumulator);
        AppLog.logMessage("", "normal Mms count=" + count);
        return count + loadSmsNotices(context, uniqueThreadIds, accumulator);
    }

    private static final NotificationInfo createNotice(String address, String subject, Context context, int icon, String number, long threadId, long timestamp, int count) {
        return createNoticeWithCount(address, subject, context, icon, number, threadId, timestamp, count, 0);
    }

    /**
     * Fills in the defaults: accessType becomes the network, and origAddress equals the address.
     */
    private static final NotificationInfo createNoticeWithCount(String address, String subject, Context context, int icon, String number, long threadId, long timestamp, int count, int accessType) {
        return createSmsNotice(address, subject, context, icon, number, threadId, timestamp, count, accessType, address);
    }

    /**
     * Creates a notice whose tap opens EntryActivity on the thread's Uri, with the addresses,
     * network and stock thread id as extras. title is the resolved sender without the trailing ":
     * ", the ticker adds the number and text, and flags carries the network.
     */
    private static final NotificationInfo createSmsNotice(String address, String msg, Context context, int icon, String number, long threadId, long timestamp, int count, int network, String origAddress) {
        Intent intentClick = buildThreadIntent(context);
        // Example: thread 42 appends "/42" to the threads Uri. The action becomes VIEW and the
        // class is replaced, while the flags from buildThreadIntent stay.
        intentClick.setData(Uri.withAppendedPath(intentClick.getData(), Long.toString(threadId)));
        intentClick.setAction(Intent.ACTION_VIEW);
        intentClick.setClass(context, EntryActivity.class);
        intentClick.putExtra(hcautz.getInstance().a1("1697DE4D82FEE071"), address);
        intentClick.putExtra(hcautz.getInstance().a1("006CF20AE94730D73E81974BD99E732A"), address);
        // The same extra key that buildAndShowNotification reads for the single sender of a group
        // message.
        intentClick.putExtra(hcautz.getInstance().a1("6CDEDDF5211DEDEF8566BBED4EC4BD1CDB9DFD17D6721D3D"), origAddress);
        intentClick.putExtra("hc_network", network);
        intentClick.putExtra("stockThreadId", threadId);
        intentClick.putExtra("imThreadId", 0L);
        intentClick.putExtra("jid", "");
        String from = buildNoticeText(context, address, null, null).toString();
        String title = from.substring(0, from.length() - 2);
        CharSequence ticker = buildNoticeText(context, address, number, msg);
        NotificationInfo info = new NotificationInfo(intentClick, msg, icon, ticker, timestamp, title, count);
        info.setTag(address);
        info.flags = network;
        return info;
    }

    /**
     * Reads unread incoming rows (type 1, read 0) of one kind through MessageSender.queryMessages,
     * newest first: msg_type 0 for SMS, 1 for MMS. Each row becomes a notice in accumulator, when
     * one is given, and adds its thread id to the set. Returns the row count, which is 0 when the
     * query fails or finds nothing.
     */
    public static final int loadNotices(Context context, Set<Long> uniqueThreadIds, SortedSet<NotificationInfo> accumulator, boolean isSms) {
        String mSelection = "msg_type=" + (!isSms ? 1 : 0) + " and type=1 and read=0";
        Cursor cursor = MessageSender.queryMessages(context, noticeProjection, mSelection, "date desc");
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Positions follow noticeProjection: the "phones" column feeds address,
                        // and the "address" column feeds subject, which becomes origAddress. SMS
                        // text comes from data and MMS text from subject.
                        String address = cursor.getString(5);
                        String subject = cursor.getString(7);
                        long id = cursor.getLong(2);
                        String msg = isSms ? cursor.getString(4) : cursor.getString(3);
                        long threadId = cursor.getLong(0);
                        long timestamp = cursor.getLong(1);
                        int network = cursor.getInt(6);
                        if (accumulator != null) {
                            // Every notice gets count equal to all matched rows. Generic fields
                            // are reused: autoCancel means SMS, expireTime holds the message id,
                            // and lastUpdateTime holds the thread id. buildAndShowNotification,
                            // buildNoticeBody and the sender lists read them in that sense.
                            NotificationInfo info = createSmsNotice(address, msg, context, DrawableRes2.ic_velrodex, null, threadId, timestamp, cursor.getCount(), network, subject);
                            info.autoCancel = isSms;
                            info.expireTime = id;
                            info.lastUpdateTime = threadId;
                            accumulator.add(info);
                        }
                        if (!uniqueThreadIds.contains(Long.valueOf(threadId))) {
                            uniqueThreadIds.add(Long.valueOf(threadId));
                        }
                    } while (cursor.moveToNext());
                    count = cursor.getCount();
                }
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Orders notices newest first by timestamp. Equal timestamps compare as 0, so a TreeSet using
     * this comparator keeps only one of two notices with the same time.
     */
    private static final class TimeComparator implements Comparator<NotificationInfo> {
        private TimeComparator() {
        }

        @Override
        public int compare(NotificationInfo info1, NotificationInfo info2) {
            // Long.signum avoids casting a long difference to int. Example: info1 at 5000 and
            // info2 at 3000 give signum(-2000) = -1, which places info1 first.
            long delta = info2.getTimestamp() - info1.getTimestamp();
            return Long.signum(delta);
        }
    }
}
