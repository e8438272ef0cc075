/*
 * Turns a LinearLayout into a Checkable row that can paint an optional check-mark drawable against
 * its right padding, centred vertically. setChecked refreshes the drawable state only when the
 * value changes. onCreateDrawableState then adds state_checked, and drawableStateChanged copies
 * the merged state onto the mark and invalidates. onDraw paints the mark after the layout's own
 * onDraw, using the width recorded when the drawable was set.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class HcCheckedLinearlayout extends LinearLayout implements Checkable {
    /**
     * The current checked state of this checkable.
     */
    private boolean checked;

    //checkbox görselinin durumu
    //checked durumunda olduğunu belirtiyor.
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    //checkbox görseli kaynak idsi
    private int checkMarkResId;

    //checkbox göresi
    private Drawable checkMarkDrawable;

    //son setCheckMarkDrawable çağrısı farklı bir görsel verdiyse true
    private boolean checkMarkChanged;

    private int checkMarkWidth;


    public HcCheckedLinearlayout(Context context) {
        this(context, null);
    }

    public HcCheckedLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Equal values are skipped, so setting the same state twice causes no drawable-state
        // refresh or redraw.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void setCheckMarkDrawable(int resid) {
        // A non-zero id equal to the current one is ignored, so the resource is not loaded again.
        // An id of 0 always gets through and clears the mark by passing null on.
        if (resid == 0 || resid != checkMarkResId) {
            checkMarkResId = resid;
            setCheckMarkDrawable(checkMarkResId != 0 ?
                    getResources().getDrawable(checkMarkResId) : null);
        }
    }

    public void setCheckMarkDrawable(Drawable d) {
        // The old mark must stop sending invalidate and scheduling callbacks to this view before
        // it is replaced.
        if (checkMarkDrawable != null) {
            checkMarkDrawable.setCallback(null);
            unscheduleDrawable(checkMarkDrawable);
        }
        // Worked out before checkMarkDrawable is overwritten, so it compares the new drawable with
        // the one being replaced.
        checkMarkChanged = (d != checkMarkDrawable);

        if (d != null) {
            d.setCallback(this);
            d.setVisible(getVisibility() == VISIBLE, false);
            // The mark is measured in its checked state, so a drawable whose size differs per
            // state reserves room for the checked image. The view's real drawable state is applied
            // again two lines down.
            d.setState(CHECKED_STATE);
            // Keeps the row at least as tall as the mark.
            setMinimumHeight(d.getIntrinsicHeight());
            checkMarkWidth = d.getIntrinsicWidth();
            d.setState(getDrawableState());
        } else {
            checkMarkWidth = 0;
        }
        checkMarkDrawable = d;
        requestLayout();
    }


    public Drawable getCheckMarkDrawable() {
        return checkMarkDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable checkMark = checkMarkDrawable;
        if (checkMark != null) {
            // Example: a 100 px tall row with a 24 px mark gives y = 38. A 300 px wide row with 16
            // px right padding and checkMarkWidth 24 gives right = 284 and left = 260.
            final int height = checkMark.getIntrinsicHeight();

            // centered vertically
            int y = (getHeight() - height) / 2;

            int left;
            int right;
            int width = getWidth();
            right = width - getPaddingRight();
            left = right - checkMarkWidth;

            checkMark.setBounds(left, y, right, y + height);
            checkMark.draw(canvas);

        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because mergeDrawableStates writes state_checked into this
        // array and needs free room for it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // With no mark there is nothing to restyle, so no extra invalidate is issued.
        if (checkMarkDrawable != null) {
            int[] myDrawableState = getDrawableState();
            checkMarkDrawable.setState(myDrawableState);
            invalidate();
        }
    }
}
