/*
 * An ImageView that plays its own short vibration on every long click, with the platform's haptic
 * feedback switched off so only that pattern plays. While the view is disabled, onTouchEvent also
 * runs its own long-press timer. ACTION_DOWN posts a CheckForLongPress, and lifting, cancelling or
 * sliding past the touch slop removes it. Every event still goes on to ImageView.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.velrodex.common.Logger;

public class CustomButton extends ImageView{
	/**
	 * Vibrator timings in milliseconds, alternating off and on: no delay, buzz 1, pause 40, buzz
	 * 41. It plays once because vibrate passes repeat -1.
	 */
	private static final long[] vibratePattern = { 0, 1, 40, 41 };
	private Vibrator vibrator;

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
    	setHapticFeedbackEnabled(false);
    	vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	
    @Override
    public boolean performLongClick() {
    	vibrate();
    	return super.performLongClick();
    }


	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
    	setHapticFeedbackEnabled(false);
    	vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}


	public CustomButton(Context context) {
		super(context);
    	setHapticFeedbackEnabled(false);
    	vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public void vibrate() {
		vibrator.vibrate(vibratePattern,-1);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.d("", "on touch:"+event.toString());
		if(!isEnabled())
		{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				refreshDrawableState();
				scheduleLongPress();
			}
				break;
			case MotionEvent.ACTION_UP: {
				// The pending check is removed only if the long press has not fired yet.
				if (!longPressPending && longPressRunnable != null) {
					removeCallbacks(longPressRunnable);
				}

				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Be lenient about moving outside of views.
				int slopBuffer = ViewConfiguration.get(getContext())
						.getScaledTouchSlop();
				if (x >= -slopBuffer
						&& x < getWidth() + slopBuffer
						&& y >= -slopBuffer
						&& y < getHeight() + slopBuffer) {
					refreshDrawableState();
				} else {
					if (longPressRunnable != null) {
						removeCallbacks(longPressRunnable);
					}
				}
			}
				break;
			case MotionEvent.ACTION_CANCEL: {
				refreshDrawableState();
				if (longPressRunnable != null) {
					removeCallbacks(longPressRunnable);
				}
			}
				break;
			} 
		}  
      
		return super.onTouchEvent(event);
		
	}
	
	
	  private CheckForLongPress longPressRunnable;

	    /**
	     * Resets the fired flag and reuses one runnable. It records the attach count so a check
	     * that outlives a detach does nothing.
	     */
	    private void scheduleLongPress() {
	        longPressPending = false;

	        if (longPressRunnable == null) {
	            longPressRunnable = new CheckForLongPress(this);
	        }
	        longPressRunnable.rememberWindowAttachCount();
	        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
	    }

	    boolean longPressPending;

	    int mWindowAttachCount;


	    /**
	     * Calls performLongClick only if the button still has a parent and mWindowAttachCount
	     * equals the remembered value. It sets longPressPending only when that call returns true.
	     */
	    private static class CheckForLongPress implements Runnable {
	        private final CustomButton button;
	        private int originalWindowAttachCount;

	        CheckForLongPress(CustomButton button) {
	            this.button = button;
	        }

	        void rememberWindowAttachCount() {
	            originalWindowAttachCount = button.mWindowAttachCount;
	        }

	        @Override
	        public void run() {
	            if (button.getParent() != null && originalWindowAttachCount == button.mWindowAttachCount
	                    && button.performLongClick()) {
	                button.longPressPending = true;
	            }
	        }
	    }
}
