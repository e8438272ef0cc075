package com.velrodex.sms.background2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.ui.base.AppLog;

/**
 * Turns close-system-dialogs and screen-off broadcasts into listener calls. The listener only ever
 * receives true.
 */
public class ScreenStateReceiver2 extends BroadcastReceiver {

	private ScreenStateListener listener;

	final String reasonKey = "reason";
	final String globalActionsReason = "globalactions";
	final String recentAppsReason = "recentapps";
	final String homeKeyReason = "homekey";
	final String lockReason = "lock";

	public ScreenStateReceiver2(final ScreenStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			// System dialogs closed (lock, home key, recent apps)
			String reason = intent.getStringExtra(reasonKey);

			// Any non-null reason other than lock counts as a home press, including globalactions
			// and unknown reasons.
			if (reason != null) {
				if (reason.equals(lockReason)) {
					AppLog.logDefault("", "screen off by reason lock");
					listener.setScreenOff(true);
					// Returning here keeps a lock from also being reported as a home press.
					return;
				} else if (reason.equals(homeKeyReason)) {
					AppLog.logDefault("", "home press");

				} else if (reason.equals(recentAppsReason)) {
					AppLog.logDefault("", "home long press");
				}

				listener.setHomePress(true);
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// Screen off
			AppLog.logDefault("", "screen off by action screen off");
			listener.setScreenOff(true);
		}
	}

	public static interface ScreenStateListener {
		public void setHomePress(boolean mPressed);

		public void setScreenOff(boolean mTrig);

	}

}
