package com.velrodex.sms.intercept;

import android.net.Uri;

import com.velrodex.sms.message2.ConversationMessage;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.ui.base.AppLog;

/**
 * Spam interception of incoming messages. A message is claimed only while interception is
 * switched on (MessageInterceptionUtil) and the downloaded interception rules match it; this
 * build has no rule set (its download, upgradeIntercept, and the interception store are not in
 * the tree), so no message is claimed and callers store it as usual.
 */
public class InterceptUtil {
	private static final String TAG = "InterceptUtil";

	/**
	 * The uri under which the message was kept as intercepted, or null when it was not.
	 */
	public static Uri intercept(ConversationMessage message) {
		if (!MessageInterceptionUtil.isInterceptionEnabled()) {
			return null;
		}
		AppLog.logMessage(TAG, "no interception rules, message not intercepted");
		return null;
	}

	public static Uri interceptMessage(ConversationMessage message) {
		return intercept(message);
	}

	public static boolean shouldIntercept(String address) {
		return false;
	}
}
