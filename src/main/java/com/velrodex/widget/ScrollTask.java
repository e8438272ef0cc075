package com.velrodex.widget;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

/**
 * Auto-scroll timer of a CircleFlowIndicator: after a pause with no new scrolling it fades the
 * indicator out (the indicator's animation listener hides it at the end). cancel() stops it before
 * the fade.
 */
final class ScrollTask extends AsyncTask<Void, Void, Void> {
	/** Pause, in ms, before the indicator fades out. */
	private static final long FADE_DELAY_MS = 3000;

	private final CircleFlowIndicator indicator;
	volatile boolean running = true;

	ScrollTask(CircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	void cancel() {
		running = false;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(FADE_DELAY_MS);
		} catch (InterruptedException e) {
			running = false;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!running) {
			return;
		}
		running = false;
		indicator.animation = AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_out);
		indicator.animation.setAnimationListener(indicator.animationListener);
		indicator.startAnimation(indicator.animation);
	}
}
