/*
 * EditText whose right compound drawable acts as a button: an ACTION_UP within its horizontal band
 * calls the listener. The drawable is kept in a field, so it can be hidden and shown again without
 * losing it, or replaced. A diagonal shake animation can also be set.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class RightDrawableEditText extends EditText {
    private boolean rightDrawableVisible;
    /**
     * Survives hiding, because the visible slot is set to null while this field keeps the
     * drawable.
     */
    private Drawable rightDrawable;
    private RightClickListener rightClickListener;

    public RightDrawableEditText(Context context) {
        super(context);
        init();
    }

    public RightDrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RightDrawableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right slot, in left, top, right, bottom order.
        rightDrawable = this.getCompoundDrawables()[2];
        setRightDrawableVisible(true);
    }

    public void setRightClick(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (rightDrawable != null) {
                Rect bound = rightDrawable.getBounds();
                // Only x is checked, with 10px of slack each side. For example, width 600, right
                // padding 20 and drawable width 48 accept x in (522, 590).
                boolean isInnerWidth = (event.getX() > getWidth() - getPaddingRight() - bound.width() - 10 && event
                        .getX() < (getWidth() - getPaddingRight() + 10));
                if (isInnerWidth && rightClickListener != null) {
                    rightClickListener.onRightClick();
                }
            }
            break;
        }
        // The event always reaches EditText too, so a tap on the drawable also moves the cursor.
        return super.onTouchEvent(event);
    }

    /**
     * Re-applies the other three slots unchanged, so only the right one changes.
     */
    public void setRightDrawableVisible(boolean visible) {
        Drawable right = visible ? rightDrawable : null;
        this.setCompoundDrawables(this.getCompoundDrawables()[0],
                this.getCompoundDrawables()[1], right, this
                        .getCompoundDrawables()[3]);
    }

    public void setRightDrawable(Drawable rightDrawable) {
        // setCompoundDrawables uses the bounds already set, so they are set to the intrinsic size
        // first; a null drawable throws here.
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(),
                rightDrawable.getIntrinsicHeight());
        this.rightDrawable = rightDrawable;
        this.setCompoundDrawables(this.getCompoundDrawables()[0],
                this.getCompoundDrawables()[1], this.rightDrawable, this
                        .getCompoundDrawables()[3]);
    }

    public void setShakeAnimation() {
        this.setAnimation(createShakeAnimation(5));
    }

    /**
     * The argument is the number of shake cycles, not a time: CycleInterpolator repeats the 0–10px
     * move on both axes that many times within 1000 ms.
     */
    public Animation createShakeAnimation(int durtion) {
        Animation translateAnimation = new TranslateAnimation(
                0, 10, 0, 10);
        translateAnimation.setInterpolator(new CycleInterpolator(durtion));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }


    public interface RightClickListener {
        void onRightClick();
    }
}
