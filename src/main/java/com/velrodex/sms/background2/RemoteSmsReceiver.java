/*
 * Handles remote-SMS connection status broadcasts and other remote push broadcasts. For
 * "com.velrodex.connectstatus", it reads the linkstatus extra, returns when the status is link and
 * remote SMS is off, and otherwise notifies the optional ConnectStatusListener. For any other
 * action, it returns when remote SMS is off and checks the push type only when MyInfoCache reports
 * no connection and CloudSync reports an iPad client.
 */
package com.velrodex.sms.background2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.remote.CloudSync;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

public class RemoteSmsReceiver extends BroadcastReceiver {
    private static final String CONNECT_TAG = "Connect";
    private static final String NO_OPEN_TAG = "No Open";
    private static final String LINK_OFF_TAG = "Link Off";
    private static final String IPAD_PUSH_TAG = "iPad push";

    /**
     * Null when the receiver is built with the no-argument constructor; status changes are then
     * not reported to anyone.
     */
    private ConnectStatusListener listener;

    public RemoteSmsReceiver() {
    }

    public RemoteSmsReceiver(ConnectStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.logInfo("", "RemoteSmsReceiver action:" + action);
        if ("com.velrodex.connectstatus".equals(action)) {
            {
                String status = intent.getStringExtra("linkstatus");
                // A link that arrives while MyInfoCache has its pending flag set is logged with
                // the client info, after the same remote-SMS check that the link branch below
                // applies.
                if (status.equals("link") && MyInfoCache.getInstance().isPendingFlag()) {
                    if (!AppPrefs.isRemoteSmsOpen(context)) {
                        return;
                    }
                    AppLog.logInfo(CONNECT_TAG, "kick by:" + MyInfoCache.getInstance().getClientInfo());
                }

                AppLog.logInfo(CONNECT_TAG, "connect status:" + status);
                if (status.equals("link")) {
                    // With remote SMS off, a link status returns before the listener runs. An
                    // unlink, or any other status value, always reaches the listener.
                    if (!AppPrefs.isRemoteSmsOpen(context)) {
                        return;
                    }
                    final String deviceName = MyInfoCache.getInstance().getClientName();
                    context.getString(ResourceIds.StringRes.remote_sms_connected_tips).replace("%c", deviceName);
                } else if (status.equals("unlink")) {
                    context.getString(ResourceIds.StringRes.remote_sms_disconnect_tips);
                }
                if (listener != null) {
                    listener.onStatusChanged();
                }
            }
        } else {
            if (!AppPrefs.isRemoteSmsOpen(context)) {
                return;
            }

            if (!MyInfoCache.getInstance().isConnected() && CloudSync.isIpadClient()) {
                final String pushType = intent.getStringExtra(SmsIntentHelper.EXTRA_TYPE);
                if (SmsIntentHelper.TYPE_MARK_SMS.equals(pushType)) {
                } else if (SmsIntentHelper.TYPE_RESEND.equals(pushType)) {
                }
            }
        }
    }

    /**
     * Called after each connect-status broadcast that passes the checks above; it carries no
     * status value.
     */
    public interface ConnectStatusListener {
        void onStatusChanged();
    }

}
