/*
 * Runs the first-use guide for the navigation drawer. While the drawer-guide pref is unset, it
 * shows a full-screen dialog with two tip texts, and the dialog's group view slides toward the nav
 * image. A tap on the dialog dismisses it, forwards the tap to the caller's listener, records the
 * guide as seen and then highlights the nav image. Once the pref is set, only the highlight step
 * runs.
 */
package com.velrodex.sms.base;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrodex.sms.backup.FullScreenDialogFragment;
import com.velrodex.sms.common.R;
import com.velrodex.sms.ui.base.PointDrawableUtils;
import com.velrodex.sms.util.AppPrefs;

public class GuideHelper {

    ToolbarActivity activity;

    public GuideHelper(ToolbarActivity activity) {
        this.activity = activity;
    }

    /**
     * Gives the nav image a blinking top_highlight background, but only while the drawer-toggle
     * guide pref is unset.
     */
    private void applyNavHighlight() {
        if (!AppPrefs.isGuideDrawerToggleEnabled()) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.top_highlight);
            activity.getNavImageView().setBackground(drawable);
            PointDrawableUtils.blinkDrawable(activity.getNavImageView().getBackground());
        }
    }

    public void showGuideDrawer(View.OnClickListener clickListener) {

        if (!AppPrefs.isGuideDrawerEnabled()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.guide_drawer, null);
            FullScreenDialogFragment fragment = new FullScreenDialogFragment();
            fragment.setContentView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.dismissAllowingStateLoss();
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                    // Recording the guide as seen means later calls skip the dialog and go
                    // straight to applyNavHighlight.
                    AppPrefs.setGuideDrawer(true);
                    applyNavHighlight();
                }
            });
            fragment.show(activity.getFragmentManager(), null);
            View group = view.findViewById(R.id.cl_drawer_group);
            // The listener starts the slide on the group's first drawn frame and then removes
            // itself.
            group.getViewTreeObserver().addOnDrawListener(new GuideDrawListener(this, group));
            TextView tv = view.findViewById(R.id.tv_drawer);
            TextView tv2 = view.findViewById(R.id.tv_pager);
            tv.setText(activity.getString(R.string.guide_drawer_tip));
            tv2.setText(activity.getString(R.string.guide_switch_act));
        } else {
            applyNavHighlight();
        }

    }

}
