/*
 * Handles a started-service request to send a text message. When the action equals SEND_ACTION and
 * the intent carries both text and a recipient address, it either opens the conversation screen or
 * sends the message directly through MessageSender. Every start, including one with a null intent,
 * ends in stopIfIdle. That call stops the service for that start id only while both job lists are
 * empty. Binding is not offered.
 */
package com.velrodex.sms.mmsnet;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.background2.PendingTask;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.ui.base.ForegroundCompatService;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui.conversation.LaunchConversationActivity;

import java.util.ArrayList;

public class ComposeIntentService extends ForegroundCompatService {
    public final static String SEND_ACTION = hcautz.getInstance().convertString("C1127487ABE99E9B913E9604649AA7335D8D2696BBDC043AE09F72709C10DD6DF4391A48D35B0048212B5D8EDEFCAF37");
    /**
     * pendingJobs also serves as the lock that guards the reads of both lists in stopIfIdle.
     */
    private final ArrayList<PendingTask> pendingJobs = new ArrayList<PendingTask>();
    private final ArrayList<PendingTask> runningJobs = new ArrayList<PendingTask>();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A null intent carries nothing to send, so the start is only closed out.
        if (intent == null) {
            stopIfIdle(startId);
            return;
        }
        try {
            String action = intent.getAction();
            if (SEND_ACTION.equals(action) && intent.getExtras() != null) {
                BaseBundle extras = intent.getExtras();
                String text = extras.getString(Intent.EXTRA_TEXT);
                String number = MessageSender.getAddressFromUri(intent.getData());

                // This return still runs the finally block, so an empty address or empty text ends
                // the start without sending anything.
                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(text)) {
                    return;
                }
                // When this boolean extra is true, the same intent is redirected to
                // LaunchConversationActivity instead of being sent; NEW_TASK is required to start
                // an activity from a service context.
                if (extras.getBoolean(hcautz.getInstance().convertString("7B54FB3B747F9628"), false)) {
                    intent.setClassName(this, LaunchConversationActivity.class.getName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    MultiSimProvider multiSimProvider = MultiSimProvider.getInstance(this);
                    int slot = AppPrefs.defaultSimSlot;
                    // The slot label derived from the "subscription" extra (default -1) is used
                    // only when slot switching is supported and the detected SIM type is 14;
                    // otherwise the saved default slot is used.
                    MessageSender.sendMessage(this, number, text, multiSimProvider.supportsSlotSwitch() && ((14 == MultiSimProvider.detectSimType()) || (14 == MultiSimProvider.detectSimType())) ? multiSimProvider.getSlotLabelRes(extras.getInt("subscription", -1)) : slot, 0);
                }
            }
        } finally {
            stopIfIdle(startId);
        }
    }

    private void stopIfIdle(int startId) {
        synchronized (pendingJobs) {
            if (pendingJobs.isEmpty() && runningJobs.isEmpty()) {
                // stopSelf with a start id stops nothing if a newer start has arrived, so later
                // requests keep the service running.
                stopSelf(startId);
            }
        }
    }
}
