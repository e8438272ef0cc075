/*
 * Posts a notification for one private-box conversation, looked up by its id in PrivacyProvider. A
 * caller constructs it with the id and a title, then calls notifyWithMode, which resolves the
 * address and hands off to notifyNew. notifyNew cancels instead of posting when the global or
 * per-address setting is off. Otherwise createBuilder assembles the notification from the
 * conversation row, settings and avatar, and it is posted under an id derived from the
 * conversation id. Fields inherited from PboxNotificationBuilder, such as builder and notifyMode,
 * carry values between these steps.
 */
package com.velrodex.sms.notify;

import android.app.Notification;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.velrodex.messaging.notification.NotificationHelper;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class PboxMarkNotifier extends PboxNotificationBuilder {
    
    private static final String LOG_TAG = "PboxMarkNotification";
    private static final String NOTIFY_TAG_PREFIX = "pbox_mark-conver-";
    private static final String REACT_SOURCE = "PReact";
    
    private boolean notifyEnabled = AppPrefs.isNotifSlideRead();
    private String title;
    private String subtitle;
    private Bitmap avatar;
    private Context context17;
    private int conversationId2;
    private String address2;
    
    /**
     * Stores the id and title and binds to the application context; no query runs until
     * notifyWithMode.
     */
    public PboxMarkNotifier(int conversationId, String title) {
        super(conversationId);
        conversationId2 = conversationId;
        this.title = title;
        context17 = AppUtils.getAppContext();
    }
    
    public void notifyWithMode(int notifyMode) {
        // The address must be set before notifyNew, since its preference checks and createBuilder
        // are keyed on it.
        address2 = queryAddress(conversationId2);
        manualNotify = true;
        this.notifyMode = notifyMode;
        notifyNew();
    }
    
    @Override
    protected NotificationCompat.Builder createBuilder() {
        if (!hcautz.getInstance().isLogined(AppUtils.getAppContext())) {
            BraintLog.warnLog(LOG_TAG, "notification.not logined account");
            return null;
        }
        if (this.conversationId2 <= 0) {
            BraintLog.warnLog(LOG_TAG, "notification.cid must more than 0");
            return null;
        }

        int smallIcon = ResourceIds.DrawableRes2.icon_blue;
        
        long when = System.currentTimeMillis();
        
        Cursor query = null;
        
        try {

            Bitmap avatarBitmap = null;
            query = context17.getContentResolver().query(PrivacyProvider.CONVERSATION_URI, null,
                    "_id=?", new String[]{conversationId2+""}, null);
            
            if (null == query  || !query.moveToFirst()) {
                BraintLog.warnLog(LOG_TAG, "notification.can not find conversation by cid " + conversationId2);
                return null;
            }
            
            String privateDisplayName = query.getString(query.getColumnIndex("displayname"));
            
            prepareSettings(address2);
            
            // On Oreo and later the badge is turned off and the tag is fixed to REACT_SOURCE; the
            // channel id is only resolved and logged here.
            if (NotificationHelper.isOreoOrLater()) {
                showBadge = false;
                String channelId = resolveChannelId();
                logChannelInfo(channelId);
                notificationTag = REACT_SOURCE;
            }

            // Grouped conversations take both titles from preferences and get no avatar; others
            // keep the row's display name and use the contact's middle-size avatar.
            if (isGroupedConversation()) {
                privateDisplayName = AppPrefs.getNotificationTitle(context17,  address2);
                title = AppPrefs.getPrivateDisplayName(context17,  address2);
            } else {
                avatarBitmap = ConvAvatarUtil.getMiddleAvatarBitmap(context17,null,address2);
            }

            builder = buildNotification(context17, smallIcon, privateDisplayName, title, when);
            if (avatarBitmap != null) {
                builder.setLargeIcon(avatarBitmap);
            }
            if (builder != null) {

                // Body content is added only when the counter history preference is on; the delete
                // action and auto cancel are added in every case.
                if (AppPrefs.getCounterHistoryFlag(context17)) {
                    setupContent();
                }
                setDeleteAction();

                builder.setAutoCancel(true);
            }
            BraintLog.debugLog(LOG_TAG, "notification.cid "+conversationId2+",name "+privateDisplayName+",address "+address2);
            return builder;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early null returns, so the cursor is always
            // closed.
            if (query != null) {
                query.close();
            }
        }
        
        return builder;
        
    }
    
    @Override
    protected int getNotificationId() {
        // A given conversation id always yields the same value, e.g. the hash of
        // "pbox_mark-conver-7" for id 7, so repeated posts for it use one notification id.
        return (NOTIFY_TAG_PREFIX + conversationId2).hashCode();
    }
    
    @Override
    protected void notifyNew () {

        boolean value = AppPrefs.isEnabledAlways(context17);
        BraintLog.debugLog(LOG_TAG, "notified.notifyNew value " + value);
        
        boolean notifEnabled = AppPrefs.isNotificationsEnabled(context17, address2);
        BraintLog.debugLog(LOG_TAG, "notified.address " + address2 + ",notifEnabled value " + notifEnabled);
        
        if (!value) {
            BraintLog.debugLog(LOG_TAG, "notified.new notification config not open which cid is " + conversationId2 + ",address is " + address2);
            cancelNotification();
        } else if (!notifEnabled) {
            BraintLog.debugLog(LOG_TAG, "notified.this conversation had setted not notified at customer config which cid is " + conversationId2 + ",address is " + address2);
            cancelNotification();
        } else {


            // The return value is ignored; the builder field, which createBuilder sets, decides
            // whether anything is posted.
            createBuilder();

            if (this.builder == null) {
                BraintLog.debugLog(LOG_TAG, "notified.will cancel notification which cid is " + conversationId2);
                cancelNotification();
            } else {
                applyHighPriorityIfAllowed(context17, address2);

                Notification n = builder.build();
                // applyNotificationSettings acts on the built Notification, so it has to follow
                // build().
                applyNotificationSettings(n);
                int id = getNotificationId();
                BraintLog.debugLog(LOG_TAG,
                        "notify id=" + id +
                                ",defaults=" + n.defaults +
                                ",sound=" + n.sound +
                                ",notificaton vibrate=" + n.vibrate +
                                "nofiction flags=" + n.flags +
                                ",rgb=" + n.ledARGB +
                                ",off =" + n.ledOffMS +
                                ",on=" + n.ledOnMS);
                NotificationHelper.notifyNotification(context17, id, n);
            }
        }
    }

}
