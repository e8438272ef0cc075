/*
 * Keeps a home-screen widget that shows one recent incoming SMS or MMS at a time, with next,
 * previous and first-message navigation, a lock view and an empty view. onUpdate, performUpdate
 * and the notifyChange methods call reloadCache, which fills the static recentMessages list
 * through queryRecentMessages. createViews then renders recentMessages[position] into RemoteViews
 * and wires its taps in linkButtons. Navigation taps send broadcasts that carry the current
 * position, and onReceive handles their actions by moving the static position with wraparound and
 * pushing the new views to every placed instance. recentMessages and position are static, so every
 * provider object, including the one held in sInstance, shares them.
 */
package com.velrodex.sms.transaction;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.velrodex.annotation.KCM;
import com.velrodex.mms.pdu.NotificationIndPdu;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.mms.pdu.RetrieveConf;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.ext.HcMediumWidgetProviderExt;
import com.velrodex.sms.ext.HcWidgetPreferenceExt;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.MessageTextResolver;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.ui2.PopupMessageActivity;
import com.velrodex.sms.ui2.WidgetMessageActivity;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConfirmLockPatternActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each constructor run overwrites sInstance, so getInstance returns whichever provider object the
 * system or the app created last, and all of them share the static message cache.
 */
@KCM
public class HcMediumWidgetProvider extends AppWidgetProvider {
    // message type
    static final int MMS_TYPE_UNKNOWN = 0;
    /**
     * Media kind codes stored in MessageItem.mediaType. createViews shows the subject and preview
     * area only for IMAGE, VIDEO and AUDIO. NOTIFICATION marks an MMS whose content has not been
     * downloaded.
     */
    static final int MMS_TYPE_TEXT = 1;
    static final int MMS_TYPE_IMAGE = 2;
    static final int MMS_TYPE_VIDEO = 3;
    static final int MMS_TYPE_AUDIO = 4;
    static final int MMS_TYPE_NOTIFICATION = 5;
    /**
     * Broadcast action sent by the next button and by the message bubble; onReceive matches it to
     * advance position by one.
     */
    static final String HC_WIDGET_ACTION_NEXT_MESSAGE =
            hcautz.getInstance().convertString("580FE7E2D8289CF625A64880548198061CE7FFFF90CCB217C8FDC1D320EF7B5E");

    /**
     * Broadcast action sent by the previous button; onReceive matches it to step position back by
     * one.
     */
    static final String HC_WIDGET_ACTION_LAST_MESSAGE =
            hcautz.getInstance().convertString("580FE7E2D8289CF625A648805481980602E50191EC5BC16FC8FDC1D320EF7B5E");

    static final String HC_WIDGET_ACTION_MARKASREAD = "";

    /**
     * Broadcast action sent by a tap on the footer counter; onReceive matches it to jump back to
     * index 0.
     */
    static final String HC_WIDGET_ACTION_FIRST_MESSAGE =
            hcautz.getInstance().convertString("580F74E2D8289CF625A6488054819806839E9B7B8C3F63E61BDD75926828F750212B5D8EDEEFAF37");
    /**
     * Provider object returned by getInstance, set by every constructor call.
     */
    protected static HcMediumWidgetProvider sInstance;
    /**
     * Component used to look up this provider's placed widget ids in getWidgetIds and
     * hasInstances.
     */
    protected ComponentName THIS_APPWIDGET = new ComponentName(
            AppPaths.getPackageName(), HcMediumWidgetProvider.class.getName());
    /**
     * Shared cache of recent incoming messages, newest first. It is null both before the first
     * load and when the last query returned no rows or failed.
     */
    static List<MessageItem> recentMessages = null;
    /**
     * Index of the displayed item in recentMessages. onReceive wraps it into 0..size-1, but
     * reloadCache copies it from the intent extra without a range check.
     */
    static int position = 0;
    /**
     * Indexes into PROJECTION and PROJECTION_BLUR20. SMS and MMS rows share one cursor shape, so
     * several indexes overlap and transport_type decides which reading applies.
     */
    static final int COLUMN_MSG_TYPE = 0;
    static final int COLUMN_ID = 1;
    static final int COLUMN_THREAD_ID = 2;
    static final int COLUMN_SMS_ADDRESS = 3;
    static final int COLUMN_SMS_BODY = 4;
    static final int COLUMN_SMS_DATE = 5;
    static final int COLUMN_SMS_READ = 6;
    static final int COLUMN_SMS_TYPE = 7;
    static final int COLUMN_SMS_STATUS = 8;

    static final int COLUMN_REMOTE_ID = 9;
    static final int COLUMN_MMS_SUBJECT = 9;
    static final int COLUMN_MMS_SUBJECT_CHARSET = 10;
    static final int COLUMN_MEDIA_SIZE = 10;
    /**
     * The second "date" column, which the constructor multiplies by 1000 for MMS rows, turning the
     * provider's seconds into the milliseconds that SMS dates already use.
     */
    static final int COLUMN_MMS_DATE = 11;


    static final int COLUMN_MEDIA_URI = 11;

    static final int COLUMN_MMS_READ = 12;
    static final int COLUMN_MMS_MESSAGE_TYPE = 13;
    static final int COLUMN_MMS_MESSAGE_BOX = 14;
    static final int COLUMN_MMS_DELIVERY_REPORT = 15;
    static final int COLUMN_MMS_READ_REPORT = 16;
    static final int COLUMN_MMS_ERROR_TYPE = 17;
    static final int COLUMN_SMS_MMS_LOCKED = 18;

    /**
     * Columns requested from the combined SMS/MMS provider. date and read are listed twice so SMS
     * rows are read at indexes 5 and 6 and MMS rows at 11 and 12.
     */
    static final String[] PROJECTION = new String[]{
            "transport_type",
            "_id",
            "thread_id",
            "address",
            "body",
            "date",
            "read",
            "type",
            "status",
            "sub",
            "sub_cs",
            "date",
            "read",
            "m_type",
            "msg_box",
            "d_rpt",
            "rr",
            "err_type"
    };

    /**
     * Same as PROJECTION except that index 5 reads sort_index instead of date. It is used when
     * AppUtils.isPhoneFlagSet() is true, so an SMS item's date then comes from sort_index.
     */
    static final String[] PROJECTION_BLUR20 = new String[]{
            "transport_type",
            "_id",
            "thread_id",
            "address",
            "body",
            "sort_index",
            "read",
            "type",
            "status",
            "sub",
            "sub_cs",
            "date",
            "read",
            "m_type",
            "msg_box",
            "d_rpt",
            "rr",
            "err_type"
    };

    public HcMediumWidgetProvider() {
        AppLog.logMessage("",
                "medium widget provider constructor");

        sInstance = this;
    }

    /**
     * Stops WidgetKeepAliveService once no widget instance of the app remains; it runs after a
     * deletion and after the last instance is disabled.
     */
    private void checkWidgetInstances(Context context) {
        if (!WidgetKeepAliveService.hasWidgetInstances(context)) {
            AppLog.logMessage("",
                    "no velrodex widget stop service");
            context.stopService(new Intent(context, WidgetKeepAliveService.class));
        }
    }

    /**
     * Builds the empty state: hides every message view and both navigation buttons, shows the
     * no-messages text, and links the bubble to the launcher screen and the avatar to widget
     * settings.
     */
    private RemoteViews createNoMessageViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                ResourceIds.LayoutRes2.medium_widget);
        views.setTextViewText(ResourceIds.IdRes.TextView01, context.getString(ResourceIds.StringRes.widget_lock_title));

        // Takes the avatar drawable for id 0, the same call createViews makes with a thread id;
        // the cast assumes AppUtils returns a BitmapDrawable.
        views.setImageViewBitmap(ResourceIds.IdRes.contact_image_btn,
                ((BitmapDrawable) AppUtils.getDrawableById(0L)).getBitmap()
        );
        views.setViewVisibility(ResourceIds.IdRes.tip_header, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.tip_message, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.tip_timestamp, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.tip_footer, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.unread_indicator, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.tip_no_message, View.VISIBLE);
        views.setTextViewText(ResourceIds.IdRes.tip_no_message,
                context.getString(ResourceIds.StringRes.widget_no_messages));

        views.setViewVisibility(ResourceIds.IdRes.lastBtn, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.nextBtn, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.mms_preview, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.tip_mms_subject, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.lock_layout, View.GONE);
        linkNoMessageButtons(context, views);
        return views;
    }

    /**
     * Builds the locked state: only lock_layout stays visible, and linkSecurityButtons attaches an
     * unlock screen to the bubble and the avatar.
     */
    private RemoteViews createSecurityViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                ResourceIds.LayoutRes2.medium_widget);
        views.setTextViewText(ResourceIds.IdRes.TextView01, context.getString(ResourceIds.StringRes.widget_lock_title));
        views.setImageViewBitmap(ResourceIds.IdRes.contact_image_btn,
                ((BitmapDrawable) AppUtils.getDrawableById(0L)).getBitmap()
        );

        views.setViewVisibility(ResourceIds.IdRes.tip_header, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.tip_message, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.tip_timestamp, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.tip_footer, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.unread_indicator, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.tip_no_message, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.lastBtn, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.nextBtn, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.mms_preview, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.tip_mms_subject, View.GONE);
        views.setViewVisibility(ResourceIds.IdRes.lock_layout, View.VISIBLE);

        linkSecurityButtons(context, views);
        return views;
    }

    /**
     * Renders one message. Items from queryRecentMessages are built with fullFetch false, so an
     * MMS is loaded from its PDU on its first render here. That load sets loaded and stores body,
     * subject and preview on the shared item, so later renders skip it.
     */
    private RemoteViews createViews(Context context, MessageItem item) {
        if (item.isMms()) {
            if (item.loaded == false) {
                item.processMms(context, true);
            }
        }
        RemoteViews views = new RemoteViews(context.getPackageName(),
                ResourceIds.LayoutRes2.medium_widget);

        views.setTextViewText(ResourceIds.IdRes.TextView01, context.getString(ResourceIds.StringRes.widget_lock_title));
        // readFlag 0 means unread and shows the dot.
        if (item.readFlag == 0) {
            views.setViewVisibility(ResourceIds.IdRes.unread_indicator, View.VISIBLE);
        } else {
            views.setViewVisibility(ResourceIds.IdRes.unread_indicator, View.GONE);
        }
        views.setViewVisibility(ResourceIds.IdRes.tip_no_message, View.GONE);
        // Items whose transport type is "hc" skip the header and avatar updates and keep whatever
        // the layout defines.
        if (!item.isHcMessage()) {
            // A cached contact supplies the name and, when present, the photo. Otherwise the raw
            // address is shown with the per-thread avatar.
            ContactInfoCache.CacheEntry cEntry = ContactInfoCache.getInstance().getEntry(context,
                    item.address);
            views.setViewVisibility(ResourceIds.IdRes.tip_header, View.VISIBLE);
            if (cEntry != null) {
                views.setTextViewText(ResourceIds.IdRes.tip_header, cEntry.name);
                if (cEntry.photoRef != null) {
                    views.setImageViewBitmap(ResourceIds.IdRes.contact_image_btn,
                                             cEntry.getBitmap()
                    );
                } else {
                    views.setImageViewBitmap(ResourceIds.IdRes.contact_image_btn,
                            ((BitmapDrawable) AppUtils.getDrawableById(item.threadId)).getBitmap()
                    );
                }
            } else {
                views.setTextViewText(ResourceIds.IdRes.tip_header, item.address);
                views.setImageViewBitmap(ResourceIds.IdRes.contact_image_btn,
                        ((BitmapDrawable) AppUtils.getDrawableById(item.threadId)).getBitmap()
                );
            }
        }
        views.setViewVisibility(ResourceIds.IdRes.tip_message, View.VISIBLE);
        views.setTextViewText(ResourceIds.IdRes.tip_message, item.body);

        // The timestamp follows the user's pkey_date_format preference and falls back to "default"
        // when it is unset.
        String dateFormat = CommonUtils.getDefaultPreferences(context)
                .getString(
                        "pkey_date_format", "default");
        String timestampBitmap = AppUtils.formatTime(context, item.date,
                dateFormat);
        views.setViewVisibility(ResourceIds.IdRes.tip_timestamp, View.VISIBLE);
        views.setTextViewText(ResourceIds.IdRes.tip_timestamp, timestampBitmap);


        // The footer shows the 1-based position over the list size, for example "3/10" when
        // position is 2 and ten messages are cached.
        views.setViewVisibility(ResourceIds.IdRes.tip_footer, View.VISIBLE);
        views.setTextViewText(ResourceIds.IdRes.tip_footer,
                getFooterDesc());
        // Media branch: an MMS with an image, video or audio first part, or an "hc" item with a
        // positive messageType. A subject replaces the body text. INVISIBLE rather than GONE keeps
        // the body's space in the layout.
        if ((item.isMms()
                && (item.mediaType == MMS_TYPE_IMAGE
                || item.mediaType == MMS_TYPE_VIDEO
                || item.mediaType == MMS_TYPE_AUDIO)) || (item
                .isHcMessage() && item.messageType > 0)) {
            if (item.subject != null && !"".equals(item.subject)) {
                views.setViewVisibility(ResourceIds.IdRes.tip_message,
                        View.INVISIBLE);
                views.setViewVisibility(ResourceIds.IdRes.tip_mms_subject,
                        View.VISIBLE);

                views.setTextViewText(ResourceIds.IdRes.tip_mms_subject, item.subject);

            } else {
                views.setViewVisibility(ResourceIds.IdRes.tip_mms_subject, View.INVISIBLE);
            }

            // A video whose frame could not be extracted leaves preview null, so the preview is
            // hidden even though mediaType is VIDEO.
            if (item.preview != null) {
                views.setViewVisibility(ResourceIds.IdRes.mms_preview, View.VISIBLE);
                views.setImageViewBitmap(ResourceIds.IdRes.mms_preview, item.preview);
            } else {
                views.setViewVisibility(ResourceIds.IdRes.mms_preview, View.GONE);
            }

        } else {
            views.setViewVisibility(ResourceIds.IdRes.tip_mms_subject, View.INVISIBLE);
            views.setViewVisibility(ResourceIds.IdRes.mms_preview, View.GONE);
        }
        views.setViewVisibility(ResourceIds.IdRes.lock_layout, View.GONE);

        AppPrefs.getSkinType(context);

        views.setImageViewResource(ResourceIds.IdRes.lastBtn, ResourceIds.DrawableRes2.widget_last_btn);
        views.setImageViewResource(ResourceIds.IdRes.nextBtn, ResourceIds.DrawableRes2.widget_next_btn);
        // The button intents capture position at render time, so each render has to relink them.
        linkButtons(context, views, item.uri, item);
        return views;
    }

    /**
     * Returns "0/0" when no list is cached.
     */
    private String getFooterDesc() {
        if (recentMessages == null) {
            return "0/0";
        } else {
            return (position + 1) + "/" + recentMessages.size();
        }
    }

    /**
     * Lazily creates the provider under the class lock. When the system has already constructed
     * one, that object is returned instead.
     */
    public static HcMediumWidgetProvider getInstance() {
        synchronized (HcMediumWidgetProvider.class) {
            if (sInstance == null) {
                sInstance = new HcMediumWidgetProvider();
                return sInstance;
            } else {
                return sInstance;
            }
        }
    }

    /**
     * Counts cached items with readFlag 0 and returns 0 when no list is cached.
     */
    private int getUnreadCount() {
        if (recentMessages == null) {
            return 0;
        }
        int counter = 0;
        for (MessageItem item : recentMessages) {
            if (item.readFlag == 0) {
                counter++;
            }
        }

        return counter;
    }

    /**
     * The next and previous broadcasts carry position as widget_current_position. onReceive reads
     * that extra only when it has to reload a null cache. Otherwise it uses the static position.
     */
    private void linkButtons(Context context, RemoteViews views, Uri uri,
                             MessageItem item) {
        views.setViewVisibility(ResourceIds.IdRes.nextBtn, View.VISIBLE);
        views.setViewVisibility(ResourceIds.IdRes.lastBtn, View.VISIBLE);


        Intent intentActionNextMessage = new Intent(
                HC_WIDGET_ACTION_NEXT_MESSAGE);
        intentActionNextMessage
                .setClass(context, HcMediumWidgetProviderExt.class);
        intentActionNextMessage.putExtra("widget_current_position", Integer.valueOf(
                position));
        // All three broadcasts use request code 0. The different actions keep them apart, and
        // FLAG_UPDATE_CURRENT replaces the extras on each render.
        PendingIntent pendingIntentActionForNextMessage = AppUtils
                .createPendingBroadcast(context, 0,
                        intentActionNextMessage,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(ResourceIds.IdRes.nextBtn,
                pendingIntentActionForNextMessage);

        Intent intentPerLastSms = new Intent(HC_WIDGET_ACTION_LAST_MESSAGE);
        intentPerLastSms.setClass(context, HcMediumWidgetProviderExt.class);
        intentPerLastSms.putExtra("widget_current_position", Integer.valueOf(
                position));
        PendingIntent pendingIntentActionForLastMessage = AppUtils
                .createPendingBroadcast(context, 0, intentPerLastSms,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ResourceIds.IdRes.lastBtn,
                pendingIntentActionForLastMessage);
        Intent intentFirst = new Intent(HC_WIDGET_ACTION_FIRST_MESSAGE);
        intentFirst.setClass(context, HcMediumWidgetProviderExt.class);
        PendingIntent pendingIntentActionForFirst = AppUtils
                .createPendingBroadcast(context, 0, intentFirst,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ResourceIds.IdRes.tip_footer,
                pendingIntentActionForFirst);
        // The avatar opens WidgetMessageActivity with the message's fields. PendingIntent matching
        // ignores extras, so every render overwrites the same PendingIntent with the latest item's
        // data.
        Intent intentPopupMessage = new Intent(context,
                WidgetMessageActivity.class);
        intentPopupMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        intentPopupMessage.putExtra("widget_thread_id", item.threadId);
        intentPopupMessage.putExtra("widget_message_id", item.messageId);
        intentPopupMessage.putExtra("widget_message_type", item.transportType);
        intentPopupMessage.putExtra("widget_message_address", item.address);
        intentPopupMessage.putExtra("widget_message_body", item.body);
        intentPopupMessage.putExtra("widget_message_subject", item.rawSubject);
        intentPopupMessage.putExtra("widget_message_readflag", item.readFlag);
        PendingIntent pendingIntentPopupMessage = PendingIntent.getActivity(context, 0,
                intentPopupMessage,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ResourceIds.IdRes.contact_image_btn,
                pendingIntentPopupMessage);
        // Same action, target class and request code as the next button, so the bubble resolves to
        // the same PendingIntent and also advances to the next message.
        Intent intentEditMessage = new Intent(
                HC_WIDGET_ACTION_NEXT_MESSAGE);
        intentEditMessage
                .setClass(context, HcMediumWidgetProviderExt.class);
        intentEditMessage.putExtra("widget_current_position", new Integer(
                position));
        PendingIntent pendingIntentForBubble = AppUtils
                .createPendingBroadcast(context, 0,
                        intentEditMessage,
                        PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ResourceIds.IdRes.tip_bubble,
                pendingIntentForBubble);

    }

    /**
     * The bubble launches the conversation list as a launcher entry, and the avatar opens the
     * widget preference screen.
     */
    private void linkNoMessageButtons(Context context, RemoteViews views) {
        Intent intent = new Intent(context, AppUtils.getConversationListExtClass());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntentForBubble = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ResourceIds.IdRes.tip_bubble,
                pendingIntentForBubble);
        Intent intentPopupMessage = new Intent(context,
                HcWidgetPreferenceExt.class);
        intentPopupMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        PendingIntent pendingIntentPopupMessage = PendingIntent.getActivity(context, 0,
                intentPopupMessage,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ResourceIds.IdRes.contact_image_btn,
                pendingIntentPopupMessage);
    }

    /**
     * Selection index 1 opens ConfirmLockPatternActivity and 2 opens NumPinActivity. Any other
     * value returns before linking, so taps on the locked widget do nothing.
     */
    private void linkSecurityButtons(Context context, RemoteViews views) {
        Intent intent = new Intent();
        int index = AppPrefs.getCkSelectionIndex(context);
        if (index == 1) {
            intent.setClass(context, ConfirmLockPatternActivity.class);
            intent.putExtra(ConfirmLockPatternActivity.EXTRA_HEADER, true);
            intent.putExtra(ConfirmLockPatternActivity.EXTRA_HEADER,
                    context.getString(ResourceIds.StringRes.lockpattern_need_to_unlock_use));
            intent.putExtra(
                    ConfirmLockPatternActivity.EXTRA_FINGERPRINT_REQUESTED,
                    true);
        } else if (index == 2) {
            intent.setClass(context, NumPinActivity.class);
            intent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
            intent.putExtra(NumPinActivity.EXTRA_FROM_SETTINGS, true);
            intent.putExtra(NumPinActivity.EXTRA_FINGERPRINT, true);
        } else {
            return;
        }

        PendingIntent pendingIntentForBubble = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ResourceIds.IdRes.tip_bubble,
                pendingIntentForBubble);
        views.setOnClickPendingIntent(ResourceIds.IdRes.contact_image_btn,
                pendingIntentForBubble);

    }

    /**
     * After the system removes instances, the keep-alive service stops if none remain.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppLog.logMessage("", "ondelete");
        super.onDeleted(context, appWidgetIds);
        checkWidgetInstances(context);
    }

    @Override
    public void onDisabled(Context context) {
        AppLog.logMessage("", "onDisabled");
        super.onDisabled(context);
        checkWidgetInstances(context);
    }

    @Override
    public void onEnabled(Context context) {

        super.onEnabled(context);
    }

    /**
     * A null cache is reloaded with this intent, so position comes back from its
     * widget_current_position extra. If the list is still null, the empty views are pushed and the
     * method returns before super.onReceive, which means the standard widget broadcasts are not
     * dispatched in that case.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logMessage("", "widgetonReceive:"
                + intent.toString() + " action:" + intent.getAction());

        if (recentMessages == null) {
            AppLog.logMessage("",
                    "try to get recent message again");
            reloadCache(context, intent);

            if (recentMessages == null) {
                AppLog.logMessage("",
                        "still get null messages");
                RemoteViews views = createNoMessageViews(context);
                pushUpdate(context, getWidgetIds(context), views);
                return;
            }
            // Clamps a restored position that is past the end, for example an extra of 7 with 5
            // messages becomes 4.
            if (position >= recentMessages.size()) {
                position = recentMessages.size() - 1;
            }
        }

        if (HC_WIDGET_ACTION_NEXT_MESSAGE.equals(intent.getAction())) {
            if (recentMessages == null) {
                reloadCache(context, intent);
            }
            // Wraps forward: with 5 messages, position 4 becomes 5 and then 0.
            position++;
            if (position >= recentMessages.size()) {
                position = 0;
            }
            RemoteViews views = createViews(context, recentMessages
                    .get(position));

            pushUpdate(context, getWidgetIds(context), views);

        } else if (HC_WIDGET_ACTION_LAST_MESSAGE.equals(intent.getAction())) {

            if (recentMessages == null) {
                reloadCache(context, intent);
            }
            // Wraps backward: position 0 becomes -1 and then size-1.
            position--;

            if (position < 0) {
                position = recentMessages.size() - 1;
            }

            RemoteViews views = createViews(context, recentMessages
                    .get(position));
            pushUpdate(context, getWidgetIds(context), views);

        } else if (HC_WIDGET_ACTION_FIRST_MESSAGE.equals(intent.getAction())) {
            if (recentMessages == null) {
                reloadCache(context, intent);
            }
            position = 0;
            RemoteViews views = createViews(context, recentMessages.get(0));
            pushUpdate(context, getWidgetIds(context), views);
        }
        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted,
        // onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    /**
     * Renders nothing unless the app is the default SMS app. reloadCache with a null intent resets
     * position to 0, so an unlocked update always shows the newest message.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        RemoteViews views;

        AppLog.logMessage("", "onupdate");
        if (!AppUtils.isDefaultSmsApp(context)) {
            AppLog.logMessage("mediumwidget", "is not default sms app,return");
            return;
        }


        if (!AppUtils.isDefaultSmsApp(context)) {
            AppLog.logMessage("mediumwidget", "is not default sms app,return");
            return;
        }

        if (AppPrefs.isLockEnabled(context)) {
            views = createSecurityViews(context);
        } else {
            reloadCache(context, null);
            if (recentMessages != null && recentMessages.size() != 0) {
                views = createViews(context, recentMessages.get(position));
            } else {
                views = createNoMessageViews(context);
            }
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Like onUpdate, but the caller chooses the lock state. A null widgetIds makes it push to
     * every placed instance found by getWidgetIds.
     */
    void performUpdate(Context context, int[] widgetIds,
                       boolean lockEnabled) {
        AppLog.logMessage("", "perform update...");
        RemoteViews views;
        if (lockEnabled) {
            views = createSecurityViews(context);

        } else {
            reloadCache(context, null);
            if (recentMessages == null || recentMessages.size() == 0) {
                views = createNoMessageViews(context);
            } else {
                views = createViews(context, recentMessages.get(position));
            }
        }
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        if (widgetIds != null) {
            appWidgetManager.updateAppWidget(widgetIds, views);
        } else {
            AppLog.logMessage("", "push this appwidget");
            appWidgetManager.updateAppWidget(getWidgetIds(context), views);
        }
        appWidgetManager.updateAppWidget(widgetIds, views);
    }

    /**
     * Builds a popup intent only for SMS items. MMS and "hc" items get null, which callers must
     * handle.
     */
    public Intent getPopupIntent(Context context, MessageItem item) {
        if (item.isSms()) {
            Intent popupIntent = new Intent(context, PopupMessageActivity.class);
            popupIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            SmsMmsMessage message = new SmsMmsMessage(context, item.address,
                    item.body, item.date, 0);
            popupIntent.putExtras(message.toBundle());
            AppLog.logMessage("", "body:"
                    + item.body);
            return popupIntent;
        }

        return null;
    }

    /**
     * One row of the combined SMS/MMS cursor. This is an inner class, so it reaches the provider's
     * constants, and it keeps the context for its lazy MMS loading.
     */
    class MessageItem {
        String transportType;
        String subject = "";
        long messageId;
        long threadId;
        String contactName;
        String address;
        String body;
        String rawSubject = "";
        Slideshow slideshow;
        Bitmap preview = null;
        int slideCount;
        int mediaType = MMS_TYPE_UNKNOWN;
        private String unusedText;
        private int unusedFlag;
        boolean hasSubject = false;
        boolean loaded = false;
        long date;
        Uri uri;
        int readFlag;
        int messageType;

        Context context;

        /**
         * Takes the sender from the PDU's from field, or else asks MessageTextResolver using the
         * message uri. contactName stays empty when no address is found.
         */
        private void resolveSender(MmsAddress fromAddress, Uri uri) {
            if (fromAddress != null) {
                address = fromAddress.getAddress();
                AppLog.logMessage("", "from:" + address);
            } else {
                address = MessageTextResolver.getFromAddress(context, uri);
                AppLog.logMessage("", "from null:" + address);
            }
            contactName = !TextUtils.isEmpty(address)
                    ? ContactInfoCache.getInstance().resolveAddressList(context, address)
                    : "";
        }

        /**
         * SMS rows read address, body, date and read directly. MMS rows read type, subject, date
         * and read, and their address is set only by resolveSender during a full fetch. With
         * fullFetch false the PDU is not touched.
         */
        MessageItem(Context context, Cursor cursor, boolean fullFetch) {
            this.context = context;
            transportType = cursor.getString(COLUMN_MSG_TYPE);
            messageId = cursor.getLong(COLUMN_ID);
            threadId = cursor.getLong(COLUMN_THREAD_ID);

            if ("sms".equals(transportType)) {
                uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, messageId);
                address = cursor.getString(COLUMN_SMS_ADDRESS);
                body = cursor.getString(COLUMN_SMS_BODY);
                date = cursor.getLong(COLUMN_SMS_DATE);
                readFlag = cursor.getInt(COLUMN_SMS_READ);

            } else {

                uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, messageId);
                messageType = cursor.getInt(COLUMN_MMS_MESSAGE_TYPE);
                String subjectText = cursor.getString(COLUMN_MMS_SUBJECT);
                // The subject is decoded with its stored charset. rawSubject keeps the plain text
                // for the popup intent, while subject is wrapped in the inline_subject format for
                // display.
                if (!TextUtils.isEmpty(subjectText)) {
                    AppLog.logMessage("", "subject not null");
                    String decoded = MessageSender.decodeString(
                            cursor.getInt(COLUMN_MMS_SUBJECT_CHARSET), subjectText).getString();
                    subject = decoded;
                    rawSubject = decoded;

                    hasSubject = !TextUtils.isEmpty(decoded);
                    if (hasSubject) {
                        subject = context.getResources().getString(
                                ResourceIds.StringRes.inline_subject, subject);
                    }
                    AppLog.logMessage("", "subject:" + subject);
                }
                date = cursor.getLong(COLUMN_MMS_DATE) * 1000;
                processMms(context, fullFetch);
                readFlag = cursor.getInt(COLUMN_MMS_READ);
            }
        }

        /**
         * Type 130 takes the notification path and any other type takes the retrieved-message
         * path. With fullFetch false nothing loads and loaded stays false, so createViews tries
         * again.
         */
        private void processMms(Context context, boolean fullFetch) {
            // 130: notification indication, the message body is not downloaded yet
            if (130 == messageType) {
                if (fullFetch) {
                    loadNotification(context);
                }
            } else {
                if (fullFetch) {
                    loadRetrievedMms(context);
                }
            }
        }

        /**
         * loaded is set before the load is tried, so a failure is logged and never retried. The
         * size is rounded up to whole kilobytes: (1500+1023)/1024 gives 2, and 1024 bytes gives 1.
         */
        private void loadNotification(Context context) {
            loaded = true;
            PduPersister p = PduPersister.getPduPersister(context
                    .getApplicationContext());
            try {
                NotificationIndPdu pdu = (NotificationIndPdu) p.load(uri);
                resolveSender(pdu.getFrom(), uri);

                int size = (int) pdu.getMessageSize();
                body = "<MMS Notification:"
                        + context
                        .getString(ResourceIds.StringRes.message_size_label)
                        + String.valueOf((size + 1023) / 1024)
                        + this.context.getString(ResourceIds.StringRes.kilobyte)
                        + ">";
                mediaType = MMS_TYPE_NOTIFICATION;
            } catch (Exception e) {
                AppLog.logMessage("", e.toString());
            }
        }

        /**
         * Only slide 0 is examined. Its text sets body, prefixed with the formatted subject and
         * "-" when there is one. The media checks run after the text check, so a part that reports
         * both text and media ends with the media type.
         */
        private void loadRetrievedMms(Context context) {
            loaded = true;
            PduPersister p = PduPersister.getPduPersister(context
                    .getApplicationContext());
            try {
                RetrieveConf pdu = (RetrieveConf) p.load(uri);

                slideshow = Slideshow.createFromPduBody(
                        context, pdu.getBody(), true);
                slideCount = MessageUtils.getSlideshowType(slideshow);
                // 132: retrieve confirmation
                if (messageType == 132) {
                    AppLog.logMessage("", "is retrieve conf");
                    resolveSender(pdu.getFrom(), uri);
                }
                MmsPart part = slideshow.get(0);
                if (part != null) {
                    if (part.isText()) {
                        part.getTextPart();
                        if (hasSubject) {
                            body = subject + "-"
                                    + part.getTextPart().getText();
                        } else {
                            body = part.getTextPart().getText();
                        }

                        mediaType = MMS_TYPE_TEXT;
                        AppLog.logMessage("", "mms body:" + body);
                    }
                    if (part.isImage()) {
                        preview = part.getImagePart().getBitmap();
                        mediaType = MMS_TYPE_IMAGE;
                    } else if (part.isVideo()) {
                        // The retriever is released in finally whether or not the frame is
                        // extracted. A failure is logged and leaves preview null.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(this.context, part.getVideo()
                                    .getUri());
                            preview = AppUtils.getVideoFrame(retriever);
                        } catch (Exception e) {
                            AppLog.logMessage("", e.toString());
                        } finally {
                            retriever.release();
                        }
                        mediaType = MMS_TYPE_VIDEO;
                    } else if (part.isAudio()) {
                        // Audio has no frame to show, so a fixed sound icon is used as the
                        // preview.
                        preview = BitmapFactory.decodeResource(
                                context.getResources(),
                                ResourceIds.DrawableRes2.ic_mms_sound);
                        mediaType = MMS_TYPE_AUDIO;
                    }
                }
            } catch (Exception e) {
                AppLog.logMessage("", e.toString());
            }
        }

        /**
         * Transport checks compare the transport_type column; a null value makes all three return
         * false.
         */
        boolean isSms() {
            if ("sms".equals(transportType)) {
                return true;
            } else {
                return false;
            }
        }

        boolean isHcMessage() {
            if ("hc".equals(transportType)) {
                return true;
            } else {
                return false;
            }
        }

        boolean isMms() {
            if ("mms".equals(transportType)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the ids of every placed instance of this provider and logs each one.
     */
    public int[] getWidgetIds(Context context) {
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                THIS_APPWIDGET);
        for (int id : ids) {
            AppLog.logMessage("", "id:" + Integer.toString(id));
        }
        return ids;
    }

    /**
     * Reports false when no instance is placed or when the lookup throws.
     */
    public boolean hasInstances(Context context) {
        try {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = gm.getAppWidgetIds(THIS_APPWIDGET);
            return appWidgetIds.length > 0;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Queries the recent incoming messages, skipping blacklisted threads.
     */
    private List<MessageItem> queryRecentMessages(Context context) {
        // Keeps only incoming rows, SMS type 1 or MMS msg_box 1, limited to the max-messages
        // preference. Show mode "2" also requires read=0.
        int max = AppPrefs.getMaxMessages(context);
        Uri uri = Uri.parse("content://mms-sms/complete-conversations");
        boolean unreadOnly = "2".equals(AppPrefs.getWidgetShowMode(context));
        String whereClause = "(type=1 or msg_box=1)";
        if (unreadOnly) {
            whereClause += " and read=0";
        }
        Cursor cs = null;
        BlacklistManager.getInstance(context).loadFromStorage();
        SQLiteDatabase db = MessageDatabaseHelper2
                .getInstance(AppUtils.getAppContext()).getReadableDb();
        // Blacklisted thread ids come from the app's own conversations table. They collect as
        // ",12,40", and substring(1) turns that into "thread_id not in (12,40)".
        String tidString = "";

        try {
            cs = db
                    .query(MessageDatabaseHelper2.CONVERSATIONS_TABLE,
                            new String[]{
                                    MessageDatabaseHelper2.ConversationColumns.CONVERSATION_ID},
                            "black=1 and thread_id>0", null, null, null,
                            null);
            if (cs != null && cs.moveToFirst()) {
                do {
                    tidString += "," + cs.getInt(0);
                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        if (!TextUtils.isEmpty(tidString)) {
            whereClause += " and thread_id not in (" + tidString.substring(1)
                    + ")";
        }

        Cursor c = null;
        List<MessageItem> messageList = null;

        try {
            // The LIMIT clause rides on the sort order string. A failed query is logged and leaves
            // c null, so the method returns null.
            c =
                    AppUtils.isPhoneFlagSet() ? context.getContentResolver()
                            .query(uri, PROJECTION_BLUR20, whereClause, null,
                                    "normalized_date desc limit " + max) :
                            context.getContentResolver().query(uri, PROJECTION,
                                    whereClause, null, "normalized_date desc limit " + max);
            AppLog.logMessage("", "cursor return");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        try {
            // Zero rows give a null list rather than an empty one. Items are built without loading
            // their MMS content.
            if (c != null && c.getCount() > 0) {
                messageList = new ArrayList<MessageItem>(c.getCount());
                if (c.moveToFirst()) {
                    do {
                        messageList.add(new MessageItem(context, c,
                                false));
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return messageList;
    }

    /**
     * Orders items by date, newest first.
     */
    private Comparator comparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            MessageItem m1 = (MessageItem) o1;
            MessageItem m2 = (MessageItem) o2;
            if (m1.date >= m2.date) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    /**
     * Sorts newest first, then trims to the max-messages preference from the end. With a limit of
     * 10 and 13 items, indexes 12, 11 and 10 are removed, and removing from the end means no item
     * shifts.
     */
    private void sortMessages() {
        if (recentMessages != null && recentMessages.size() > 0) {
            Collections.sort(recentMessages, comparator);

            int size = AppPrefs.getMaxMessages(AppUtils
                    .getAppContext2());
            if (recentMessages.size() > size) {
                for (int i = recentMessages.size() - 1; i >= size; i--) {
                    recentMessages.remove(i);
                }
                AppLog.logMessage("", "final size:"
                        + recentMessages.size());
            }

        }
    }

    /**
     * Redraws unlocked, and only when at least one instance is placed.
     */
    public void notifyChange(Context context) {
        if (hasInstances(context)) {
            performUpdate(context, null, false);
        }
    }

    /**
     * Shows the lock view only when type is "lock"; any other value redraws the messages.
     */
    public void notifyChange(Context context, String type) {
        if (hasInstances(context)) {
            performUpdate(context, null, "lock".equals(type));
        }
    }

    /**
     * Replaces the whole cache and sets position to 0, or to the intent's extra when an intent is
     * given. The extra is not range-checked here.
     */
    private void reloadCache(Context context, Intent intent) {
        recentMessages = queryRecentMessages(context);
        AppLog.logMessage("", "query recent message over");
        position = 0;
        if (intent != null) {
            position = intent.getIntExtra("widget_current_position", 0);
            AppLog.logMessage("", "positon:" + position);
        }
    }

    /**
     * A null id array pushes the views to every placed instance of this provider.
     */
    private void pushUpdate(Context context, int[] appWidgetIds,
                            RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        if (appWidgetIds != null) {

            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } else {
            AppLog.logMessage("", "push this appwidget");
            appWidgetManager.updateAppWidget(getWidgetIds(context), views);
        }
    }
}
