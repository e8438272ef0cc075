package com.velrodex.sms.background2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.util.AppUtils;

public class ConfigRefreshReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
		// Every broadcast clears the flag. The intent is not examined.
		AppUtils.setFlag(false);
	}
}
