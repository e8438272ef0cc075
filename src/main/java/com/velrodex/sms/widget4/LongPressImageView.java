/*
 * Image view that runs its own long-press timer while it is disabled, so a long press still calls
 * performLongClick and gives a short vibration when normal touch handling is off. A touch down
 * posts a LongPressCheck after the system long-press timeout. Leaving the touch-slop box, lifting
 * before it fires, or a cancel removes the pending check. The check acts only while the view has a
 * parent and the token it saved still equals pressToken.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import com.velrodex.sms.ui.base.AppLog;

public class LongPressImageView extends ImageView {

	/**
	 * Vibrator pattern of alternating off and on durations in milliseconds, played once because
	 * vibratePress passes -1 as the repeat index.
	 */
	private static final long VIBRATE_PATTERN[] = { 0, 1, 40, 41 };
	private boolean mLongPressTriggered;

	private LongPressCheck mLongPressTask;

	public LongPressImageView(Context context) {
		super(context);
		// Platform haptic feedback is turned off in each constructor, so the buzz on a long click
		// comes from vibratePress, which performLongClick calls.
		setHapticFeedbackEnabled(false);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

	}

	public LongPressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHapticFeedbackEnabled(false);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public LongPressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHapticFeedbackEnabled(false);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private void startLongPress() {
		// Reset so ACTION_UP can tell whether this press already ended in a long click. One task
		// object is reused across presses.
		mLongPressTriggered = false;
		if (mLongPressTask == null)
			mLongPressTask = new LongPressCheck();
		mLongPressTask.saveToken();
		postDelayed(mLongPressTask, ViewConfiguration.getLongPressTimeout());
	}

	int pressToken;

	class LongPressCheck implements Runnable {

		private int savedToken;

		public void saveToken() {
			savedToken = pressToken;
		}

		public void run() {
			if (getParent() != null) {
				if (savedToken == pressToken) {
					AppLog.logMessage("", "perform long click");
					// The flag is set only if the long click was consumed, and then ACTION_UP
					// leaves the callback alone.
					if (performLongClick())
						mLongPressTriggered = true;
				}
			}
		}
	}

	private Vibrator vibrator;

	public void vibratePress() {
		vibrator.vibrate(VIBRATE_PATTERN, -1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppLog.logMessage("", "on touch:" + event.toString());
		// Long press is tracked manually only while the view is disabled
		if (!isEnabled()) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				refreshDrawableState();
				startLongPress();
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();

				int slopX = ViewConfiguration.get(getContext())
						.getScaledTouchSlop();
				int slopY = ViewConfiguration.get(getContext())
						.getScaledTouchSlop();
				// The accepted box is the view bounds widened by touch slop on every side. For
				// example, width 100 and slop 8 allow x from -8 up to 107.
				if (x >= -slopX && x < getWidth() + slopX && y >= -slopY
						&& y < getHeight() + slopY) {
					// Still within our boundaries, continue
					refreshDrawableState();
				} else {
					// Outside of our boundaries, cancel
					if (mLongPressTask != null)
						removeCallbacks(mLongPressTask);
				}

				break;
			case MotionEvent.ACTION_UP:
				if (mLongPressTriggered == false) {
					if (mLongPressTask != null)
						removeCallbacks(mLongPressTask);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				refreshDrawableState();
				if (mLongPressTask != null)
					removeCallbacks(mLongPressTask);
				break;
			}
		}

		// Super always receives the event, so the view's normal enabled or disabled handling still
		// runs after the manual tracking.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performLongClick() {
		vibratePress();
		return super.performLongClick();

	}

}
