/*
 * An edit text whose right compound drawable acts as a clear button. A text watcher shows the
 * drawable only while there is text, and tapping it empties the field; the view registers itself
 * as its own drawable click listener.
 */
package com.velrodex.sms.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.velrodex.sms.common2.DrawableHelper;

public class ClearableEditText extends DrawableEditText implements DrawableEditText.OnDrawableClickListener {
    //region Constructors
    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearButton();
    }
    //endregion

    //region Private Methods
    private void initClearButton() {
        addTextChangedListener(new ClearTextWatcher());
        // The icon starts hidden. The drawable captured by the base constructor stays stored, and
        // the watcher shows it again.
        setRightDrawableVisible(false);
        setCustomEditTextInterface(this);
    }
    //endregion

    //region TextWatcher
    private class ClearTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including the clear below, drops any error message and re-checks
            // visibility, so empty text hides the icon.
            boolean hasText = getText().toString().length() >= 1;
            setError(null);
            setRightDrawableVisible(hasText);
        }
    }
    //endregion

    //region Interface
    @Override
    public void onDrawableClick(DrawableEditText view) {
        // The afterTextChanged call that follows hides the icon again.
        setText("");
    }
    //endregion

    @SuppressLint("RestrictedApi")
    public void setBackgroundTintColors(int normalColor, int focusedColor, int errorColor) {
        // ColorStateList pairs these colors by index with DrawableHelper.EDIT_TEXT_TINT_STATES, so
        // the three colors must follow that table's order.
        int[] colors = new int[]{
                normalColor,
                focusedColor,
                errorColor
        };
        this.setSupportBackgroundTintList(new ColorStateList(DrawableHelper.EDIT_TEXT_TINT_STATES, colors));
    }
}
