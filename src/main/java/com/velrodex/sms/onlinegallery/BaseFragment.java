/*
 * Gives fragments shortcuts into AppUtils for colour, drawable, skin-string and formatted-text
 * lookups, and applies the BackgroundManager drawable as the activity's window background. It also
 * plays view animations that show or hide a view when they end. onOptionChanged and onTitleChanged
 * are empty hooks for subclasses.
 */
package com.velrodex.sms.onlinegallery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velrodex.sms.fragments.BaseSupportFragment;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.util.AppUtils;

public class BaseFragment extends BaseSupportFragment {

    /**
     * Holds the simple name of the runtime subclass, so each subclass gets its own tag without
     * declaring one.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Needs an attached fragment, because getActivity() is dereferenced directly.
     */
    protected void setWindowBackground() {
        getActivity().getWindow().setBackgroundDrawable(BackgroundManager.getInstance().getDefaultConvListDrawable
                (getActivity()));
    }




    protected int getColorRes(int id) {
        return AppUtils.parseStringResourceInt(id);
    }

    protected Drawable getDrawableRes(int id) {

        return AppUtils.getDrawableByResId(id);
    }

    /**
     * Returns whatever AppUtils.getHyperlinkColor() gives.
     */
    protected int getThemeId() {

        return AppUtils.getHyperlinkColor();
    }


    protected String getSkinString(String key) {
        return AppUtils.getSkinString(key);
    }

    protected String getFormattedText(String fmt, Object... args) {
        return AppUtils.getFormattedString(fmt, args);
    }

    /**
     * Goes through setWindowBackground, so a subclass that overrides that method also changes what
     * a refresh applies.
     */
    protected void refreshBackground() {
        setWindowBackground();
    }


    public void onOptionChanged(int position) {
    }

    public void onTitleChanged(String title) {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The activity is passed to AppUtils.releaseActivity before the superclass handles
        // onActivityCreated.
        AppUtils.releaseActivity(getActivity());
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Plays the given animation on the view; a gone view is shown when it starts,
     * and at the end the view stays visible only if visiable is View.VISIBLE.
     */
    protected void startViewAnimation(final View view, int ResId, final int visiable) {
        // Drops any animation still attached, so the newly loaded one replaces it.
        view.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), ResId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Only a GONE view is forced visible; an INVISIBLE view stays invisible while the
                // animation plays.
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Any value other than View.VISIBLE, INVISIBLE included, leaves the view GONE.
                if (visiable == View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });
        // setAnimation only attaches the animation; startNow sets its start time to the current
        // moment.
        view.setAnimation(anim);
        anim.startNow();
    }

}
