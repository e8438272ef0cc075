/*
 * A LinearLayout that keeps a checked flag, shows it through the state_checked drawable state and
 * pushes each change down to every Checkable descendant. A click toggles the flag. setChecked then
 * refreshes the drawable state, which calls onCreateDrawableState, and walks the child tree.
 */
package com.velrodex.sms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private final int[] checkedState = {android.R.attr.state_checked};

    private boolean checked = false;

    private List<Checkable> checkedViews;

    public CheckableLinearLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * The walk is depth first: a nested group is searched before it is itself set, so a Checkable
     * group gets its own setChecked call after its children. The root passed in is never set here.
     */
    private void setChildrenChecked(ViewGroup vg, boolean newCheckState) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                setChildrenChecked((ViewGroup) v, newCheckState);
            }
            if (v instanceof Checkable) {
                ((Checkable) v).setChecked(newCheckState);
            }
        }
    }

    public void resetCheckableList() {
        checkedViews = new ArrayList<>();
        checkedViews.clear();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so state_checked fits when it is merged into the returned
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) mergeDrawableStates(drawableState, checkedState);
        return drawableState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resetCheckableList();
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means click listeners already see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean newCheckState) {
        // A call with the current value does nothing, so there is no redundant redraw and no child
        // walk.
        if (checked != newCheckState) {
            checked = newCheckState;
            refreshDrawableState();
            setChildrenChecked(this, newCheckState);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
