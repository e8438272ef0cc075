/*
 * Animates GIF spans inside an editable text field. Whenever the text holds GifSpan objects, a
 * self-reposting task advances each AnimatedGifDrawable by one frame about every 20 ms and
 * requests layout. The task starts when spans appear or the view is attached, and stops when spans
 * disappear or the view is detached. The isScheduled flag, guarded by lock, stops repeated starts
 * from queuing a second chain. A paste also schedules a delayed rewrite of the whole text through
 * the keyboard helper's text converter.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.velrodex.sms.gif.AnimatedGifDrawable;
import com.velrodex.sms.gif.GifSpan;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.TimedPoster;
import com.velrodex.sms.ui.base.KeyboardHelper;

public class AnimatedEditText extends AppCompatEditText {
    private Object lock = new Object();
    private boolean isScheduled = false;
    private TimedPoster scheduler = new TimedPoster();
    /**
     * The task re-posts itself unconditionally at the end of each run, even when no span was
     * found, so it keeps running until stopSpanRefresh removes the pending post.
     */
    private Runnable refreshSpansTask = new Runnable() {
        @Override
        public void run() {
            Editable text = getText();
            boolean bSpanFind = false;
            if (!StringUtils.isEmpty(text)
                    && text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                GifSpan[] spans = spanned.getSpans(0, spanned.length(), GifSpan.class);
                if (spans != null && spans.length > 0) {
                    bSpanFind = true;
                    for (GifSpan s : spans) {
                        Drawable d = s.getSourceDrawable();
                        if (d instanceof AnimatedGifDrawable) {
                            ((AnimatedGifDrawable) d).advanceFrame();
                        }
                    }
                }
            }
            if (bSpanFind) {
                requestLayout();// redraw so the advanced frames become visible
            }
            // The 20 ms delay sets the animation tick, giving at most about 50 frame advances per
            // second for every animated span.
            scheduler.postDelayed(this, 20);
        }
    };

    public AnimatedEditText(Context context) {
        super(context);
    }

    public AnimatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startSpanRefresh() {
        // The null check matters because field initializers run only after super() returns, so
        // lock is still null if a text change arrives while the superclass constructor is running.
        if (lock != null) {
            synchronized (lock) {
                // Only the first start posts the task, so typing while spans are present does not
                // stack extra chains.
                if (!isScheduled) {
                    isScheduled = true;
                    scheduler.post(refreshSpansTask);
                }
            }
        }
    }

    private void stopSpanRefresh() {
        if (lock != null) {
            synchronized (lock) {
                // Stopping clears the flag as well as the pending post, so a later start can post
                // the task again.
                if (isScheduled) {
                    isScheduled = false;
                    scheduler.removeCallbacks(refreshSpansTask);
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        boolean bSpan = false;
        if (!StringUtils.isEmpty(text)
                && text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            GifSpan[] spans = spanned.getSpans(0, spanned.length(), GifSpan.class);
            if (spans != null && spans.length > 0) {
                bSpan = true;
            }
        }
        if (bSpan) {
            startSpanRefresh();
        } else {
            stopSpanRefresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Editable text = getText();
        // Detaching stops the task, so re-attaching with GIF spans already in the text has to
        // restart it here.
        if (text != null && text.getSpans(0, text.length(), GifSpan.class).length > 0) {
            startSpanRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpanRefresh();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The conversion is posted 20 ms later so that super's paste, called below, inserts the
        // clipboard text first. setText replaces the text, so the cursor position saved beforehand
        // is put back afterwards.
        if (id == android.R.id.paste) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int selectionEnd = getSelectionEnd();
                    if (KeyboardHelper.getTextConverter(getContext()) != null && getText() != null) {
                        setText(KeyboardHelper.getTextConverter(getContext()).convert(getText()));
                    }
                    setSelection(selectionEnd);
                }
            }, 20);
        }
        return super.onTextContextMenuItem(id);
    }


}
