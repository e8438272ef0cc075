/*
 * An EditText that reports a validation error by swapping its background to an error skin drawable
 * and showing the message in a toast, instead of the platform error popup. Both setError overloads
 * store the message, take focus and call showError. Gaining focus shows the error again, while
 * losing focus or detaching from the window restores the normal background but keeps the message.
 * If showError runs with no message, a pending flag is set, and onAttachedToWindow consumes it.
 * Editing text at any position other than the start clears the error.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class ErrorEditText extends EditText {

    /**
     * The current error message, or null when the field is valid; focus and detach handling only
     * act when it is non-null.
     */
    private CharSequence error;
    /**
     * Set when showError runs before any message exists; cleared by resetBackground and after
     * onAttachedToWindow consumes it.
     */
    private boolean pendingError;

    public ErrorEditText(Context context) {
        super(context);
        applyTheme();
    }

    public ErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public ErrorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTheme();
    }

    /**
     * Restores only the look and the pending flag; the stored message survives, so regaining focus
     * shows the error again.
     */
    public void resetBackground() {
        setBackgroundDrawable(AppUtils.getSkinDrawable("stab_edt"));
        pendingError = false;
    }

    public void applyTheme() {
        setHintTextColor(AppUtils.getHintColor());
        setTextColor(AppUtils.getTextColor());

    }

    /**
     * The toast goes through ToastHelper.showTextToast, which shows nothing unless the context is
     * an Activity or a Service.
     */
    public void showError() {
        AppLog.logMessage("", "");
        if (error == null) {
            pendingError = true;
            return;
        }
        setBackgroundDrawable(AppUtils.getSkinDrawable("stab_edt_error"));
        ToastHelper.showTextToast(getContext(), error.toString());
    }

    /**
     * show a pending error once attached to window
     */
    @Override
    protected void onAttachedToWindow() {
        if (pendingError) {
            showError();
            // Cleared after showError so the pending error is handled on this attach only.
            pendingError = false;
        }
        super.onAttachedToWindow();
    }

    /**
     * reset the background if have error when detach window
     */
    @Override
    protected void onDetachedFromWindow() {
        // Detaching with an error puts the normal background back, so the field looks normal if it
        // is attached again.
        if (error != null) {
            resetBackground();
        }

        super.onDetachedFromWindow();
    }

    /**
     * show the error when focused, reset the background when focus is lost
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        if (focused) {
            if (this.error != null) {
                showError();
            }
        } else if (this.error != null) {
            resetBackground();
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * clear the error when text changes after the first position
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // An edit at position 0 keeps the error. For example, the first character typed into an
        // empty field arrives with start 0, so the error stays; the second arrives with start 1
        // and clears it.
        if (text != null && start != 0) {
            // Goes through the two-argument override below, which stores null and restores the
            // normal background.
            setError(null, null);
        }
    }

    @Override
    public void setError(CharSequence error) {
        // The message is stored before requestFocus because focus gain runs onFocusChanged, which
        // reads this field.
        this.error = error;
        if (error != null) {
            requestFocus();
            showError();
        } else {
            setBackgroundDrawable(AppUtils.getSkinDrawable("stab_edt"));
        }
    }

    @Override
    public void setError(CharSequence error, Drawable errorIcon) {
        // Same behaviour as the one-argument overload; errorIcon is not used, because the error is
        // shown as a background and a toast.
        this.error = error;
        if (error != null) {
            requestFocus();
            showError();
        } else {
            setBackgroundDrawable(AppUtils.getSkinDrawable("stab_edt"));
        }
    }
}
