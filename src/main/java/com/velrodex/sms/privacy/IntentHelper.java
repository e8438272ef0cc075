/*
 * Builds ready-to-start intents: one that opens CropActivity with the crop settings as extras, and
 * two that place a phone call for a given URI, either calling directly or opening the dialer
 * first.
 */
package com.velrodex.sms.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.gallery.CropActivity;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.util.AppUtils;

public class IntentHelper {

	public static Intent createCropIntent(Context context, Uri contactUri,
			int width, int height, int outputResultType, String filepath) {
		Intent cropIntent = new Intent(context, CropActivity.class);
		cropIntent.putExtra("aspectX", width);
		cropIntent.putExtra("aspectY", height);
		cropIntent.putExtra("filepath", filepath);
		cropIntent.putExtra("outputResultType", outputResultType);
		// contactUri must be non-null, since toString is called on it here.
		cropIntent.putExtra("sharePath", contactUri.toString());
		cropIntent.putExtra("sharetype", 1);

		return cropIntent;
	}
	
	public static Intent createCallIntent(Uri data) {
		Intent intent = null;

		// ACTION_DIAL is chosen only when all three device checks pass; otherwise ACTION_CALL is
		// used.
		if (MultiSimProvider.getInstance(MmsApp.getAppContext()).supportsSlotSwitch() && AppUtils.isSdkAtLeast24() && MultiSimProvider.detectSimType() == 7) {
			AppLog.logMessage("", "use dial intent to make call");
			intent = new Intent(Intent.ACTION_DIAL, data);
		} else {
			AppLog.logMessage("", "use call intent to make call");
			intent = new Intent(Intent.ACTION_CALL, data);
		}
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent createDialIntent(Uri data) {
		AppLog.logMessage("", "use dial intent to make call");
		Intent intent = new Intent(Intent.ACTION_DIAL, data);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

}
