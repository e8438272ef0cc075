/*
 * A password field whose right compound drawable toggles between masked and plain text. It listens
 * to its own drawable clicks and starts masked. Each tap swaps both the transformation method and
 * the icon.
 */
package com.velrodex.sms.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

public class PasswordEditText extends DrawableEditText implements DrawableEditText.OnDrawableClickListener {

    //region Fields
    private Drawable showIcon;
    private Drawable hideIcon;

    private boolean passwordVisible;
    //endregion

    //region Constructors
    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPasswordInput();
    }
    //endregion

    //region Private Methods
    private void initPasswordInput() {
        passwordVisible = false;
        setCustomEditTextInterface(this);
        hidePassword();
    }

    private void hidePassword() {
        this.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * HideReturnsTransformationMethod leaves the typed characters readable.
     */
    private void showPassword() {
        this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }
    //endregion

    //region Interface
    @Override
    public void onDrawableClick(DrawableEditText view) {
        // The flag and the icon change together: showIcon marks visible text and hideIcon marks
        // masked text.
        if (passwordVisible) {
            passwordVisible = false;
            applyRightDrawable(hideIcon, true);
            hidePassword();
        } else {
            passwordVisible = true;
            applyRightDrawable(showIcon, true);
            showPassword();
        }
    }
    //endregion

    //region Public Methods
    public void setIcons(Drawable showIcon, Drawable hideIcon) {
        // Call this before the first tap. The click handler passes these icons to
        // applyRightDrawable, which sets their bounds and so fails on null. The masked icon is
        // shown at once to match the masked start.
        this.showIcon = showIcon;
        this.hideIcon = hideIcon;
        applyRightDrawable(hideIcon, true);
    }
    //endregion
}
