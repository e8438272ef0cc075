/*
 * Header row of an expandable list that shows a TreeItem title in the skin color and an arrow. The
 * arrow's resting angle is 180 degrees when expanded and 0 when collapsed. setExpanded snaps the
 * arrow to that angle, while animateExpansion plays a short turn on top of the base expansion
 * animation.
 */
package com.velrodex.sms.holders;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.expandable.ExpandableParentHolder;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.search2.TreeItem;
import com.velrodex.sms.ui2.MsgDrawables;

public class ExpandableHeaderHolder extends ExpandableParentHolder {
    private static final float COLLAPSED_ROTATION = 0;
    private static final float EXPANDED_ROTATION = 180;

    private TextView titleView;
    private final ImageView arrowView;

    public ExpandableHeaderHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.recipe_textview);
        arrowView = (ImageView) itemView.findViewById(ResourceIds.IdRes.arrow_expand_imageview);

    }

    @Override
    public void animateExpansion(boolean expanded) {
        super.animateExpansion(expanded);

        Animation animation;
        if (expanded) {
            // Both branches end at 0, so with fillAfter the arrow settles on its rotation
            // property. Expanding starts from +180 and collapsing from -180, which turns the arrow
            // in opposite directions.
            animation = new RotateAnimation(EXPANDED_ROTATION, COLLAPSED_ROTATION,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(-EXPANDED_ROTATION, COLLAPSED_ROTATION,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // The turn lasts 200 ms, and fillAfter keeps the final frame instead of jumping back.
        animation.setDuration(200);
        animation.setFillAfter(true);
        arrowView.startAnimation(animation);
    }

    /**
     * View.setRotation needs API 11, so the NewApi lint check is suppressed for it.
     */
    @SuppressLint("NewApi")
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        if (expanded) {
            arrowView.setRotation(EXPANDED_ROTATION);
        } else {
            arrowView.setRotation(COLLAPSED_ROTATION);
        }
    }

    public void bind(TreeItem item) {
        titleView.setText(item.getTitle());
        titleView.setTextColor(MsgDrawables.getInstance().getSkinColor());
    }
}
