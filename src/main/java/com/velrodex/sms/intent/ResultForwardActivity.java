package com.velrodex.sms.intent;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;

/**
 * Activity that launches the confirmation intent passed in its extras and forwards the result
 * to a {@link ResultReceiver}.
 */
public class ResultForwardActivity extends android.app.Activity {

	// receiver to send the results back.
	@Nullable
	private ResultReceiver resultReceiver;

	/**
	 * Only request 0, the one onCreate starts, is forwarded; the activity finishes whatever the
	 * result.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultReceiver != null) {
				// confirmed: result code 1
				if (resultCode == Activity.RESULT_OK) {
					// Any result code other than OK or CANCELED reaches the receiver as nothing at
					// all.
					resultReceiver.send(1, new Bundle());
				}
				// canceled: result code 2
				else if (resultCode == Activity.RESULT_CANCELED) {
					resultReceiver.send(2, new Bundle());
				}
			}
		}
		finish();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		Intent fillInIntent = null;
		// Flags are applied before super.onCreate and passed on in the fill-in intent, so the
		// launched screen gets the same system UI visibility.
		int systemUiVisibility = getIntent().getIntExtra("window_flags", 0);

		if (systemUiVisibility != 0) {
			getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);

			fillInIntent = new Intent();
			fillInIntent.putExtra("window_flags", systemUiVisibility);
		}

		super.onCreate(savedInstanceState);
		// On recreation the confirmation is not launched again; only the receiver is restored, and
		// the pending result still arrives.
		if (savedInstanceState == null) {
			// take the receiver from the launching intent.
			resultReceiver = getIntent().getParcelableExtra("result_receiver");
			PendingIntent confirmIntent =
					(PendingIntent) getIntent().getExtras().get("confirmation_intent");
			try {
				// Launching the confirmation intent.
				this.startIntentSenderForResult(confirmIntent.getIntentSender(), 0, fillInIntent, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				// launch failed: result code 3
				if (resultReceiver != null) {
					// The activity finishes here because no result will ever come back.
					resultReceiver.send(3, new Bundle());
				}
				finish();
			}
		} else {
			resultReceiver = savedInstanceState.getParcelable("result_receiver");
		}
	}

	@Override
	protected final void onSaveInstanceState(Bundle savedInstanceState) {
		// Keeps the receiver across recreation so a result that arrives later can still be
		// forwarded.
		savedInstanceState.putParcelable("result_receiver", resultReceiver);
	}

}
