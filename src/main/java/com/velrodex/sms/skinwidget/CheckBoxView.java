package com.velrodex.sms.skinwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.widget.CompoundButtonCompat;

import com.velrodex.sms.tint.TintCheckBox;

/**
 * Check box of the list items and settings rows: a skin may give it its own button drawable;
 * applyDefaultSkin goes back to the inflated one, tinted with the skin's colours.
 */
public class CheckBoxView extends TintCheckBox {
    private final Drawable defaultButtonDrawable;

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultButtonDrawable = CompoundButtonCompat.getButtonDrawable(this);
    }

    public void applyDefaultSkin() {
        setButtonDrawable(defaultButtonDrawable);
        setSupportButtonTintList(null);
        applyTint();
    }

    /**
     * Brings a newly set button drawable to the current checked and pressed state.
     */
    public void refreshButtonDrawable() {
        Drawable button = CompoundButtonCompat.getButtonDrawable(this);
        if (button != null && button.isStateful()) {
            button.setState(getDrawableState());
        }
        invalidate();
    }
}
