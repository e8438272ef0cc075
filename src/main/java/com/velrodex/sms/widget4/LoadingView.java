/*
 * A RelativeLayout that, from each of its three constructors, adds one ProgressBar centred in
 * itself and starts it hidden, so callers show or hide the spinner through getPb.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingView extends RelativeLayout {
    private ProgressBar pb;

    public LoadingView(Context context) {
        super(context);
        createProgressBar(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createProgressBar(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createProgressBar(context);
    }

    /**
     * Wrap-content size plus CENTER_IN_PARENT keeps the bar at its natural size in the middle of
     * this layout, whatever this layout's own size.
     */
    void createProgressBar(Context context){
        pb = new ProgressBar(context);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(pb, layoutParams);
        pb.setVisibility(View.GONE);
    }

    public ProgressBar getPb() {
        return pb;
    }

    /**
     * Only reassigns the field; the bar added in createProgressBar stays a child of this layout.
     */
    public void setPb(ProgressBar pb) {
        this.pb = pb;
    }
}
