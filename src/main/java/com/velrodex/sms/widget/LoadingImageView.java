/*
 * An image view that shows a fixed spinner drawable and can spin it endlessly about its center.
 * startRotation builds and starts the rotation, and hiding the view through setVisibility clears
 * it.
 */
package com.velrodex.sms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.velrodex.sms.res.AppResources;

public class LoadingImageView extends androidx.appcompat.widget.AppCompatImageView {
    private boolean rotating = false;

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so the view's drawing pass is not skipped.
        setWillNotDraw(false);
        setImageResource(AppResources.drawable.rotate_ic_default);
    }

    public void startRotation() {
        if (rotating) {
            return;
        }
        // One full turn from 0 to 360 degrees, pivoting at half the view's width and height.
        Animation loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // Each turn takes 2000 ms at constant speed from the linear interpolator and repeats
        // without end. Fill-after keeps the last transform when the animation stops.
        loadingAnimation.setDuration(2000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        loadingAnimation.setInterpolator(new LinearInterpolator());
        this.startAnimation(loadingAnimation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setVisibility(int visibility) {
        switch (visibility) {
            case View.INVISIBLE:
            case View.GONE:
                // INVISIBLE and GONE both remove the running animation. VISIBLE does not restart
                // it, so startRotation has to be called again.
                clearAnimation();
                rotating = true;
                break;
            case View.VISIBLE:
                rotating = false;
                break;
        }
        super.setVisibility(visibility);
    }
}
