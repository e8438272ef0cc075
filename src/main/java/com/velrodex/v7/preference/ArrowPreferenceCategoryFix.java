/*
 * Collapsible preference category whose widget is an arrow that rotates as the category opens or
 * closes. On bind it looks up the arrow frame and the toggle, syncs the toggle with expanded,
 * installs a toggle listener once, and replays a click that was requested before binding.
 * Expanding through the listener collapses every other expanded ArrowPreferenceCategoryFix among
 * the preference screen's direct children, leaving only this one open. collapse and expand let
 * outside code change the arrow without a click.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.widget4.CheckableImageView;

public class ArrowPreferenceCategoryFix extends TogglePreferenceCategoryFix {
    /**
     * toggle, widgetFrame and itemView stay null until the first onBindViewHolder, so expand and
     * collapse need a bound row.
     */
    CheckableImageView toggle;
    LinearLayout widgetFrame;
    LinearLayout contentView;
    Context context;
    View itemView;
    /**
     * A click asked for before the row was bound; onBindViewHolder replays it.
     */
    boolean pendingClick;

    public ArrowPreferenceCategoryFix(Context context, PreferenceDialogFactory preferenceFactory) {
        super(context, preferenceFactory);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setWidgetLayoutResource(ResourceIds.LayoutRes2.preference_category_widget_arrow);
    }


    public void expand() {

        final Animation animation = new RotateAnimation(0f, 180f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // A zero duration makes the turn to the open position immediate; this method sets only the
        // arrow and the toggle and does not touch the expanded field.
        animation.setDuration(0L);
        widgetFrame.startAnimation(animation);
        toggle.setChecked(true);
    }


    public void setPendingClick(boolean pendingClick) {
        this.pendingClick = pendingClick;
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        itemView = holder.itemView;
        widgetFrame = (LinearLayout) itemView.findViewById(android.R.id.widget_frame);


        toggle = (CheckableImageView) itemView.findViewById(ResourceIds.IdRes.switchWidget);

        // The toggle is made non-clickable and non-focusable, so taps go to the row and the toggle
        // only mirrors the state.
        toggle.setClickable(false);
        toggle.setFocusable(false);
        toggle.setChecked(expanded);
        // The listener is created only on the first bind and kept for later binds of this
        // preference.
        if (getListener() == null) {
            setListener(new OnToggleListener() {
                @Override
                public int onToggle(View view, boolean checked) {
                    // Stays -1 when collapsing, or when this category is not a direct child of the
                    // preference screen.
                    int destCatIndex = -1;
                    Animation animation;
                    if (checked) {
                        PreferenceGroup parent = ArrowPreferenceCategoryFix.this.getPreferenceManager().getPreferenceScreen();
                        // collapse every expanded category and find this one's index
                        for (int i = 0; i < parent.getPreferenceCount(); i++) {
                            // Fields of other categories are reached directly; their toggle must
                            // already be bound for setChecked to work on them.
                            if (parent.getPreference(i) instanceof ArrowPreferenceCategoryFix) {
                                ArrowPreferenceCategoryFix category = (ArrowPreferenceCategoryFix) parent.getPreference(i);
                                if (category.expanded) {
                                    category.expanded = false;
                                    category.toggle.setChecked(false);
                                    category.hideChildren();
                                }
                                // Example: with open categories at screen indexes 2 and 5 and this
                                // one at 5, the loop collapses both and records 5, and the code
                                // below then reopens this one.
                                if (category.equals(ArrowPreferenceCategoryFix.this))
                                    destCatIndex = i;
                            }
                        }

                        // Opening rotates from 180 to 0 degrees and closing from 0 to 180, both
                        // around the widget frame's center.
                        animation = new RotateAnimation(180f, 0f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                    } else {
                        animation = new RotateAnimation(0f, 180f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    }


                    animation.setDuration(200L);
                    ArrowPreferenceCategoryFix.this.widgetFrame.startAnimation(animation);
                    // The flag and the toggle are both updated here, so the next bind reads the
                    // new state.
                    ArrowPreferenceCategoryFix.this.expanded = checked;
                    ArrowPreferenceCategoryFix.this.toggle.setChecked(checked);
                    return destCatIndex;
                }
            });
        }

        // The replay is skipped when the category is already open, so a pending request never
        // closes it; the flag is cleared after the click.
        if (pendingClick && !expanded) {
            itemView.performClick();
            pendingClick = false;
        }
    }

    public void collapse() {
        // Does nothing when already collapsed; otherwise it hides the children, rotates the arrow
        // over 200 ms, and clears the flag and the toggle.
        if (expanded) {
            hideChildren();
            Animation animation = new RotateAnimation(0f, 180f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200L);
            widgetFrame.startAnimation(animation);
            expanded = false;
            toggle.setChecked(false);
        }

    }
}
