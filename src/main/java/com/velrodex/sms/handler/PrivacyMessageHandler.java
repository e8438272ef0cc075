package com.velrodex.sms.handler;

import android.content.Context;

import com.velrodex.sms.message.ReactionMessage;
import com.velrodex.sms.ui.base.AppLog;

/**
 * A reaction mark (ReactionMessage text) that arrived for a privacy-box conversation. The privacy
 * box keeps no reactions, so the mark is only read and logged, not stored as a message.
 */
public class PrivacyMessageHandler {
	private static final String TAG = "PrivacyMessageHandler";

	public static void handle(Context context, String text) {
		ReactionMessage reaction = new ReactionMessage(text);
		AppLog.logMessage(TAG, "privacy reaction " + reaction.getReactions() + " removed=" + reaction.isRemoved()
				+ " on: " + reaction.getData());
	}
}
