package com.velrodex.sms.emoji6;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

/**
 * Drives the animated emoji of a text view's text: the first animated drawable among the text's
 * image spans is started while the view's window is visible, and redraws the view through its
 * drawable callback.
 */
public class GifAnimator {
    private Drawable current;

    /** The animated drawable of the current text, or null. */
    public Drawable currentDrawable() {
        return current;
    }

    /** True while the current text holds an animated emoji. */
    public boolean isAnimEnabled() {
        return current != null;
    }

    public void start(CharSequence text, View host) {
        update(text, host);
        if (current instanceof Animatable) {
            ((Animatable) current).start();
        }
    }

    public void stop() {
        if (current instanceof Animatable) {
            ((Animatable) current).stop();
        }
    }

    /** Follows a text change: the previous animation stops, the new text's one runs when the view is shown. */
    public void update(CharSequence text, View host) {
        Drawable next = findAnimated(text);
        if (next == current) {
            return;
        }
        stop();
        current = next;
        if (current != null) {
            current.setCallback(host);
            if (host != null && host.getWindowVisibility() == View.VISIBLE && current instanceof Animatable) {
                ((Animatable) current).start();
            }
        }
    }

    private static Drawable findAnimated(CharSequence text) {
        if (!(text instanceof Spanned) || text.length() == 0) {
            return null;
        }
        DynamicDrawableSpan[] spans = ((Spanned) text).getSpans(0, text.length(), DynamicDrawableSpan.class);
        for (DynamicDrawableSpan span : spans) {
            Drawable d = span.getDrawable();
            if (d instanceof Animatable) {
                return d;
            }
        }
        return null;
    }
}
