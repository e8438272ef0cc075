/*
 * Keeps animated GIF spans moving inside a padded text view by running a repeating task through a
 * TimedPoster. setText and onAttachedToWindow start the task when the text holds at least one
 * GifSpan. setText with no such span, and onDetachedFromWindow, stop it. Each run advances every
 * AnimatedGifDrawable in the spans, requests a redraw and reposts itself 20 ms later, so the loop
 * continues until stopAnimating removes it. The invalidatePosted flag, guarded by lock, keeps at
 * most one copy of the task queued.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velrodex.sms.gif.AnimatedGifDrawable;
import com.velrodex.sms.gif.GifSpan;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.TimedPoster;
import com.velrodex.sms.widget.PaddedTextView;

/**
 * Text view that keeps invalidating itself while its text holds GifSpans, so
 * that animated GIF drawables inside it keep advancing.
 */
public class AnimatedSpanTextView extends PaddedTextView {
    
    /**
     * TextView's constructor can call the overridden setText before this initializer runs. At that
     * point lock is still null, and the null checks in startAnimating and stopAnimating skip
     * poster, which is not yet set either.
     */
    private Object lock = new Object();
    /**
     * Set when invalidateTask is first queued and cleared only by stopAnimating, so repeated start
     * calls do not queue duplicate tasks.
     */
    private boolean invalidatePosted = false;
    private TimedPoster poster = new TimedPoster();
    
    /**
     * The task reposts itself even when the text has lost its spans, so only stopAnimating ends
     * the loop.
     */
    private Runnable invalidateTask = new Runnable() {
        
        @Override
        public void run() {
            CharSequence text = getText();
            if (!StringUtils.isEmpty(text) && text instanceof Spanned) {
                boolean invalidateTextForGifAnimation = false;
                Spanned spanned = (Spanned)text;
                GifSpan spans[] = spanned.getSpans(0, text.length(), GifSpan.class);
                if (spans != null && spans.length > 0) {
                    for (int i = 0; i < spans.length; i++) {
                        Drawable d = spans[i].getDrawable();
                        if (d instanceof AnimatedGifDrawable) {
                            ((AnimatedGifDrawable)d).advanceFrame();
                        }
                        // Set for any GifSpan, even one whose drawable is not an
                        // AnimatedGifDrawable, so a redraw is requested whenever a span exists.
                        invalidateTextForGifAnimation = true;
                    }
                }
                
                if (invalidateTextForGifAnimation) {
                    // postInvalidate queues the redraw rather than drawing now, and it may be
                    // called from a thread other than the UI thread.
                    postInvalidate();
                }
            }
            
            // A 20 ms delay gives about 50 runs per second, whatever each GIF's own frame timing
            // is.
            poster.postDelayed(this, 20L);
        }
    };

    public AnimatedSpanTextView(Context context) {
        super(context);
    }

    public AnimatedSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private void startAnimating() {
        if (lock != null) {
            synchronized (lock) {
                if (!invalidatePosted) {
                    invalidatePosted = true;
                    poster.post(invalidateTask);
                }
            }
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CharSequence text = getText();
        // Restarts the loop that onDetachedFromWindow stopped when the view returns to a window
        // with GIF text still set.
        if (!StringUtils.isEmpty(text) && text instanceof Spanned
                && ((Spanned)text).getSpans(0, text.length(), GifSpan.class).length > 0) {
            startAnimating();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Stopping before super detaches removes the queued task, so it does not keep running for
        // a view that is no longer shown.
        stopAnimating();
        super.onDetachedFromWindow();
    }
    
    private void stopAnimating() {
        if (lock != null) {
            synchronized (lock) {
                if (invalidatePosted) {
                    invalidatePosted = false;
                    poster.removeCallbacks(invalidateTask);
                }
            }
        }
    }
    
    /**
     * Decides from the new text whether the loop should run. At least one GifSpan starts it, which
     * does nothing if it is already queued. Anything else, including null or empty text, stops it.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        
        if (!StringUtils.isEmpty(text) && text instanceof Spanned) {
            Spanned spanned = (Spanned)text;
            GifSpan spans[] = spanned.getSpans(0, text.length(), GifSpan.class);
            
            if (spans != null && spans.length > 0) {
                startAnimating();
                return;
            }
        }
        
        stopAnimating();
    }

}
