/*
 * An edit text that treats taps on its right compound drawable as clicks and reports them to a
 * single listener. The drawable is kept in a field, taken from the layout at construction or set
 * later. Because of that it can be hidden and shown without being lost, and the touch handler
 * measures against the field's bounds.
 */
package com.velrodex.sms.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velrodex.sms.tint.TintEditText;

public class DrawableEditText extends TintEditText {

    //region Fields
    public interface OnDrawableClickListener {
        public void onDrawableClick(DrawableEditText view);
    }

    private OnDrawableClickListener listener;

    private Drawable rightDrawable;
    //endregion

    //region Constructors
    public DrawableEditText(Context context) {
        this(context, null);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        captureRightDrawable();
    }
    //endregion

    //region Private Methods
    private void captureRightDrawable() {
        // Index 2 of getCompoundDrawables is the right drawable. It is null when none was set, and
        // then tap detection is off.
        rightDrawable = getCompoundDrawables()[2];
    }
    //endregion

    //region Public Methods
    public void applyRightDrawable(Drawable icon, boolean apply) {
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // intrinsic size first; icon must not be null.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        rightDrawable = icon;
        if (apply) setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
    }
    //endregion

    //region Overrides
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a right drawable every touch goes straight to the base class.
        if (rightDrawable == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect bounds = rightDrawable.getBounds();
            final float x = event.getX();
            // Only the finger lift counts, with 10 px of slack on both sides. Example: width 500,
            // right padding 20 and an icon 48 wide give a hit for 422 < x < 490. The event still
            // goes to super afterwards, so normal editing continues.
            int extraTapArea = 10;
            if (x > (this.getWidth() - this.getPaddingRight() - bounds.width() - extraTapArea)
                && x < (this.getWidth() - this.getPaddingRight() + extraTapArea)) {
                if (listener != null) listener.onDrawableClick(this);
            }
        }
        return super.onTouchEvent(event);
    }
    //endregion

    //region Public Methods
    public void setCustomEditTextInterface(OnDrawableClickListener listener) {
        this.listener = listener;
    }

    public void setRightDrawable(Drawable icon) {
        applyRightDrawable(icon, false);
    }

    public void setRightDrawableVisible(boolean visible) {
        Drawable icon = (visible) ? rightDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
    }
    //endregion
}
