package com.velrodex.sms.ui.login;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

/**
 * The main screen's side of the account sign-in service. Stand-in for the service itself: the
 * sign-in (IM) service is not part of the source, so startService records the request and starts
 * nothing; the account stays signed out.
 */
public class LoginServiceHelper
{
	private static final String TAG = "LoginServiceHelper";

	/** An account name is stored from an earlier sign-in. */
	public static boolean hasLoginData(Context context)
	{
		return !TextUtils.isEmpty(AppPrefs.getAccountName(context));
	}

	/** A stored account that is not signed in yet needs the first sign-in. */
	public static boolean needInitLogin(Context context)
	{
		return hasLoginData(context) && !hcautz.getInstance().isLogined(context);
	}

	public static boolean isServiceInitialized(Context context)
	{
		return MyInfoCache.getInstance().isServiceReady();
	}

	public static void startService(Context context, int command, int lastActId, boolean serviceInit)
	{
		AppLog.logMessage(TAG, "sign-in service not in the source; command " + command + ", last act " + lastActId + ", init " + serviceInit);
	}
}
