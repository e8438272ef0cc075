package com.velrodex.sms.intent;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Starts an {@link IntentSender} for a result.
 */
public interface IntentSenderLauncher {

	/**
	 * Starts the given {@link IntentSender} for a result.
	 *
	 * @see android.app.Activity#startIntentSenderForResult(IntentSender, int, Intent, int, int, int, Bundle)
	 */
	void startIntentSender(@NonNull IntentSender intent, int requestCode,
						   @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags,
						   @Nullable Bundle options) throws IntentSender.SendIntentException;
}
