/*
 * Sends and listens for the single action CONTACTS_CHANGE_ACTION: broadcastChange sends it, and a
 * receiver subscribes through registerReceiver and is removed through unregisterReceiver on the
 * same Context.
 */
package com.velrodex.sms.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velrodex.sms.util.AppUtils;

public class ContactsBroadcast {
	public static final String CONTACTS_CHANGE_ACTION = "com.velrodex.contacts.change.select.notification";

	public static void registerReceiver(Context context, BroadcastReceiver br) {
		IntentFilter intentFilter = new IntentFilter(CONTACTS_CHANGE_ACTION);
		AppUtils.registerReceiverCompat(context, br, intentFilter);
	}

	public static void broadcastChange(Context context) {
		Intent i = new Intent(CONTACTS_CHANGE_ACTION);
		// The intent carries no data or category, so any receiver filtering only on the action
		// matches it.
		AppUtils.setVelrodexPackage(i);
		context.sendBroadcast(i);
	}

	public static void unregisterReceiver(Context context, BroadcastReceiver br) {
		context.unregisterReceiver(br);
	}

}
