package com.velrodex.sms.skinwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.velrodex.sms.tint.TintButton;

/**
 * Button of the dialogs and settings screens, coloured by the skin.
 */
public class ActionButton extends TintButton {

    public ActionButton(Context context) {
        super(context);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The plain look of a button built in code: single line, centred, not capitalised, in the
     * skin's colours.
     */
    public void applyDefaultStyle() {
        setAllCaps(false);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        applyTint();
    }

    public void applyTintSkin() {
        applyTint();
    }
}
