/*
 * Keeps one receiver for the service-state action registered on the application context and
 * forwards one in-service broadcast per registration to SRS. The registered and dispatched flags
 * are only touched inside blocks synchronized on lock. Because register clears dispatched, each
 * registration arms a single new forward. onReceive drops states other than STATE_IN_SERVICE, then
 * sets dispatched and starts SRS through BackgroundKeepServiceManager.
 */
package com.velrodex.sms.mmsnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.ServiceState;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.privacy.TelephonyHelper;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.util.AppUtils;

/**
 * Forwards the first service state broadcast reporting STATE_IN_SERVICE to SRS.
 */
public class KeepAliveReceiver extends BroadcastReceiver {
	private static KeepAliveReceiver instance = null;
	private static boolean registered = false;
	private static boolean dispatched = false;
	private static Object lock = new Object();

	/**
	 * register and unregister both use this instance, because unregisterReceiver has to be given
	 * the same object that was registered.
	 */
	public static KeepAliveReceiver getInstance() {
		if (instance == null) {
			instance = new KeepAliveReceiver();
		}
		return instance;
	}

	public static void register() {
		synchronized (lock) {
			if (!registered) {
				unregister();
				IntentFilter filter = new IntentFilter(
						TelephonyHelper.getServiceStateAction());
				AppUtils.registerReceiverCompat(MmsApp.getAppContext(),getInstance(), filter);
				registered = true;
				// Cleared so that the first in-service broadcast after this registration is
				// forwarded.
				dispatched = false;
			}
		}
	}

	public static void unregister() {
		synchronized (lock) {
			if (registered) {
				try {
					MmsApp.getAppContext().unregisterReceiver(getInstance());
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				}
				registered = false;
				dispatched = false;
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent) {
			return;
		}

		// ignore service state changes that do not report being in service
		if (TelephonyHelper.getServiceStateAction().equalsIgnoreCase(intent
				.getAction())
				&& intent
						.getIntExtra(
								hcautz
										.getInstance()
										.a1(
												"AAB569D47B301ECA5F84FA8B4A299868"),
								-1) != ServiceState.STATE_IN_SERVICE) {
			// A broadcast without the state extra reads as -1, so it is dropped like any state
			// other than STATE_IN_SERVICE.
			return;
		}

		// Checking and setting dispatched under the lock lets at most one broadcast through until
		// register or unregister clears the flag.
		synchronized (lock) {
			if (dispatched) {
				return;
			}
			dispatched = true;
			intent.setClass(context, SRS.class);

			intent.putExtra("result", getResultCode());
			BackgroundKeepServiceManager.startService(context, intent);
		}
	}
}
