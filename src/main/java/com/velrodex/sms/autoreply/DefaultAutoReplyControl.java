/*
 * Default ReplyController, whose on/off state is the open flag in AutoReplyPrefs. start turns that
 * flag on, then resets and turns off car mode without a dismiss broadcast, so getControlType falls
 * back to TYPE_DEFAULT. isBusy follows the configured reply time, and buildReply returns the
 * stored text, wrapped in start and end tags when the inbox option is set. reset cancels the
 * notification and clears the flag; stop only clears the flag.
 */
package com.velrodex.sms.autoreply;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.resources.ResourceIds;

public class DefaultAutoReplyControl implements ReplyController {
    private static final String TAG = "MyAutoReplyControl";
    private static final int PRIORITY_RUNNING = 89;
    private static final int PRIORITY_DEFAULT = 0;
    /**
     * Built from a different prefix than the car controller's ID, so the two notifications do not
     * replace each other.
     */
    public static final int NOTIFICATION_ID = ("ardo_" + AutoReplyManager.class.getSimpleName()).hashCode();

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private Context getContext() {
        return MmsApp.getAppContext();
    }

    private void showNotification() {
        if (AutoReplyPrefs.isShowNotification(getContext())) {
            String title = getContext().getString(ResourceIds.StringRes.auto_reply_running);
            NotificationHelper.showAutoReplyNotification(getContext(), NOTIFICATION_ID,
                    AutoReplyManager.ACTION_DISMISS_AUTO_REPLY, PRIORITY_RUNNING, AutoReplyManager.TYPE_DEFAULT, title);
        }
    }

    @Override
    public boolean isEnabled() {
        return AutoReplyPrefs.isOpen(MmsApp.getAppContext());
    }

    @Override
    public void start() {
        // Statistics event 257 is recorded only on an off-to-on change.
        if (!isEnabled()) {
            StatsReporter.recordEvent(257);
            AutoReplyPrefs.setOpen(getContext(), true);
        }

        // Passing false resets the car controller, cancelling its notification, without the
        // dismiss broadcast. turnOffControl then clears the car-reply preference.
        AutoReplyManager.getInstance().closeAutoReply(AutoReplyManager.TYPE_CAR, false);
        AutoReplyManager.getInstance().turnOffControl(AutoReplyManager.TYPE_CAR);
        showNotification();
    }

    @Override
    public boolean isBusy() {
        // Outside the configured auto-reply time this returns false, and getAutoReply builds no
        // reply.
        return AutoReplyPrefs.isInAutoReplyTime(getContext());
    }

    @Override
    public String buildReply(String phoneNumber, String txt, boolean isContact) {
        // All three arguments are ignored; only the inbox preference and the stored text matter.
        return buildReplyText(AutoReplyPrefs.isTxtInbox(getContext()));
    }

    @Override
    public void stop() {
        AutoReplyPrefs.setOpen(getContext(), false);
    }

    @Override
    public void reset() {
        // Unlike stop, reset also removes the running notification.
        cancelNotification();
        AutoReplyPrefs.setOpen(getContext(), false);
    }

    /**
     * Example: stored text "Driving" with isTxtInbox true gives the start tag, a space, "Driving",
     * a space, then the end tag. An empty or null stored text is returned unchanged, without tags.
     */
    public String buildReplyText(boolean isTxtInbox) {
        String replyText = null;

        replyText = AutoReplyPrefs.getReplyText(getContext());

        if (!TextUtils.isEmpty(replyText) && isTxtInbox) {
            StringBuilder sb = new StringBuilder();
            sb.append(getContext().getString(ResourceIds.StringRes.auto_reply_start_tag));
            sb.append(" ");
            sb.append(replyText);
            sb.append(" ");
            sb.append(getContext().getString(ResourceIds.StringRes.carmode_autoreply_end_tag));
            replyText = sb.toString();
        }
        return replyText;
    }
}
