/*
 * On each network-state broadcast it refreshes cached state through AppUtils and then sends its
 * own ACTION_NETWORK_STATE broadcast. The refresh runs first, so listeners to that action read the
 * updated values.
 */
package com.velrodex.sms.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class NetworkStateReceiver extends BroadcastReceiver {

	public static final String ACTION_NETWORK_STATE = "hc_netwaork_state_action";

	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtils.isNetworkConnected(context);
		AppUtils.updateCachedVersionFlag(context);
		Intent i = new Intent();
		i.setAction(ACTION_NETWORK_STATE );
	    // AppUtils.setVelrodexPackage is applied to the intent before it is sent.
	    AppUtils.setVelrodexPackage(i);
		context.sendBroadcast(i);
		AppLog.logDefault("onReceive", "send netwaork_state broadcast");

	}
}
