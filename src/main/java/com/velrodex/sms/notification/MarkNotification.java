/*
 * Posts or cancels a notification for a mark event on the conversation whose sender ids were given
 * to the constructor. receiveMark resolves the address and calls notifyNew, which checks the
 * blacklist and the global and per-conversation settings and cancels when any check fails.
 * Otherwise createBuilder picks title and text from the privacy setting and sets up the channel on
 * Android O and later. notifyNew then builds the notification, applies LED, sound and vibration
 * settings, and posts it under an id hashed from the sender ids.
 */
package com.velrodex.sms.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.velrodex.messaging.notification.MessagerNotification;
import com.velrodex.messaging.notification.NotificationHelper;
import com.velrodex.sms.ui.base.NotifyIconRegistry;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class MarkNotification extends MessagerNotification {
    private static final String TAG = "HcMarkNotification";
    private static final String REACT_CHANNEL = "React";
    private static final String NOTIFICATION_TAG_PREFIX = "messager_mark-conver-";
    private String senderIds;
    private Context appContext;
    private boolean newNotifyEnabled = AppPrefs.isNotifSlideRead();

    private String address;
    private Bitmap avatar;
    private String fallbackText;
    private String displayName;

    /**
     * appContext comes from the application, so no Context is needed to construct the object;
     * address stays null until receiveMark sets it.
     */
    public MarkNotification(String senderIds, String fallbackText) {
        super(senderIds);
        this.senderIds = senderIds;
        this.fallbackText = fallbackText;
        appContext = AppUtils.getAppContext();

    }

    @Override
    protected NotificationCompat.Builder createBuilder() {
        int icon_id = ResourceIds.DrawableRes2.icon_blue;
        // Without a conversation there is no name, avatar or phone list to build from, so null is
        // returned.
        Conversation conv = ContentTypes.getConversation(address);
        if (conv == null) {
            BraintLog.debugLog(TAG, "createBuilder.can not find conversation by address=" + address);
            return null;
        }
        displayName = conv.getNames();
        avatar = ConvAvatarUtil.getMiddleAvatarBitmap(appContext, senderIds, address);
        final long when = System.currentTimeMillis();
        String notification_text = AppPrefs.getPrivacyNotifText(appContext, conv.getPhones());

        String multiple_title = appContext.getString(ResourceIds.StringRes.notification_multiple_title);
        String multiple_message = appContext.getString(ResourceIds.StringRes.mark_notification_hide_text);

        prepareNotifyState(address);
        // On Android O and later the badge is turned off and the channel is updated before the
        // builder is created; getChannelIdForNotify also sets notificationTag itself.
        if (isOreoOrLater()) {
            showBadge = false;
            updateChannel(getChannelIdForNotify());
            notificationTag = REACT_CHANNEL;
        }
        if ("2".equals(notification_text)) {//never show preview
            builder = buildNotification(appContext, icon_id, multiple_title, multiple_message, when);
        } else if (isRemindSenderType(notification_text)) {//remind sender
            builder = buildNotification(appContext, icon_id, displayName, multiple_message, when);
        } else {
            builder = buildNotification(appContext, icon_id, displayName, fallbackText, when);
        }

        if (avatar != null) {
            builder.setLargeIcon(avatar);
        }


        if (builder != null) {
            setupContent();
            setDeleteIntent();
            builder.setAutoCancel(true);
        }

        NotifyIconRegistry.setSmallNotifyIcon(builder, icon_id);

        return builder;
    }


    @Override
    protected String getChannelIdForNotify() {
        // Below O there are no channels, so null is returned. From O the stored mark-channel id is
        // looked up; getNotificationChannel yields null when no channel has that id, and that
        // result is passed on as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationTag = REACT_CHANNEL;
            NotificationChannel nc = notificationManager.getNotificationChannel(AppPrefs.getNotifMarkChannelId(appContext));
            return getChannelIdForType(nc, 7);
        }
        return null;
    }

    @Override
    protected int getNotificationId() {

        // The id depends only on senderIds, so each mark for the same ids gets the same id across
        // calls and runs. For example, "12" always gives the hashCode of
        // "messager_mark-conver-12".
        return (NOTIFICATION_TAG_PREFIX + senderIds).hashCode();
    }

    public void receiveMark(int pushtype) {
        // address must be set first because notifyNew and createBuilder both read it. An empty
        // result returns without posting or cancelling.
        address = ContentTypes.getAddressFromSenderIds(senderIds);
        if (TextUtils.isEmpty(address)) {
            BraintLog.debugLog(TAG, "receiveMark.can not find conversation address by sender_ids=" + senderIds);
            return;
        }
        // notifyMode and isUserTriggered are stored before notifyNew runs, so these inherited
        // fields are in place when the notification is built.
        isUserTriggered = true;
        notifyMode = pushtype;
        notifyNew();
    }

    @Override
    protected void notifyNew() {
        if (TextUtils.isEmpty(senderIds)) {
            BraintLog.debugLog(TAG, "notified.sender_ids is null");
            return;
        }
        if (!TextUtils.isEmpty(address)) {
            if (BlacklistManager.getInstance(appContext).isValidNumber(address)) {
                BraintLog.infoLog(TAG, "notified." + address + " in blacklist will cancel notification which sender_ids is " + senderIds);
                cancelNotification();
                return;
            }
        }

        boolean new_notification_enabled = AppPrefs.isEnabledAlways(appContext);
        BraintLog.infoLog(TAG, "notified.notifyNew value " + new_notification_enabled);
        boolean conversion_notification_enabled = AppPrefs.isNotificationEnabled(appContext, address);
        BraintLog.infoLog(TAG, "notified.address " + address + ",notifEnabled value " + conversion_notification_enabled);

        // Either switch being off cancels any notification already shown for these ids, not just
        // skips posting a new one.
        if (!new_notification_enabled) {
            BraintLog.infoLog(TAG, "notified.new notification config not open which sender_ids is " + senderIds + ",address is " + address);
            cancelNotification();
            return;
        }
        if (!conversion_notification_enabled) {
            BraintLog.infoLog(TAG, "notified.this conversation had setted not notified at customer config which sender_ids is " + senderIds + ",address is " + address);
            cancelNotification();
            return;
        }
        createBuilder();
        if (builder == null) {
            BraintLog.infoLog(TAG, "notified.will cancel notification which sender_ids is " + senderIds);
            cancelNotification();
        } else {
            // Priority must be set on the builder before build(). applyNotificationSettings
            // changes the built Notification, so it comes after.
            applyHighPriority(appContext, address);
            Notification n = builder.build();

            applyNotificationSettings(n);
            BraintLog.infoLog(TAG, "notify conversation id=" + getNotificationId() + ",sender_ids=" + senderIds
                    + ",defaults=" + n.defaults + ",sound=" + n.sound
                    + ",notificaton vibrate=" + n.vibrate + ",nofiction flags=" + n.flags
                    + ",rgb=" + n.ledARGB + ",off =" + n.ledOffMS + ",on=" + n.ledOnMS);
            NotificationHelper.notifyNotification(appContext, getNotificationId(), n);
        }
    }


}
