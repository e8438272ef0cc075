/*
 * Shows quick-action content in a popup next to an anchor view, sizing and placing itself during
 * each measure pass. Callers set the anchor, the popup window and an offset with
 * setPopWindowPosition; until an anchor is set, onMeasure only does the default measure. The view
 * puts itself above or below the anchor, whichever has more room. It picks the matching background
 * and arrow strip, and moves the arrow horizontally with spacer views. If the orientation from
 * AppUtils differs from the last one seen, the pass only posts a relayout. While the popup is
 * showing, the position is applied as left and top margins on this view's own layout params.
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;
import com.velrodex.sms.util.AppUtils;

public class QuickActionView extends LinearLayout {

    public static final int POSITION_ABOVE = 0;

    public static final int POSITION_BELOW = 1;
    android.widget.PopupWindow popupWindow;
    private View anchorView;
    /**
     * When positive, onMeasure skips positioning if the space below the anchor is larger than this
     * value.
     */
    private int measuredBottomMargin = 0;
    /**
     * Minimum gap in pixels between the popup and a screen edge when it is pushed against that
     * edge; also the default anchorOffset.
     */
    private static int arrowMargin = 10;
    /**
     * When true, the width under an AT_MOST spec is capped at 192dp, and positioning runs for
     * every orientation value, not only values other than 2.
     */
    private boolean widthLocked;

    /**
     * Pixels subtracted from the anchor's bottom when the popup shows below it, so the popup
     * overlaps the anchor by that amount.
     */
    private int anchorOffset = arrowMargin;
    private LinearLayout linTop;
    private ImageView imgUp;
    private LinearLayout linDown;
    private ImageView imgDown;
    private LinearLayout linContent;
    /**
     * Fixed popup size set through setLayoutParams(int, int); zero means use the measured size.
     */
    private int mWidth;
    private int mHeight;
    private int lastOrientation;
    private Handler mHandler;

    private LinearLayout linTopLeft;
    private LinearLayout linTopRight;
    private LinearLayout linDownLeft;
    private LinearLayout linDownRight;

    public QuickActionView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Records the starting orientation, so the first measure does not post a relayout unless
        // the orientation has changed.
        lastOrientation = AppUtils.getOrientation(context);
        widthLocked = false;
        // Created on the constructing thread, which is normally the UI thread; it is used to post
        // the relayout out of the measure pass.
        mHandler = new Handler();
    }

    public QuickActionView(final Context context) {
        this(context, null);

    }

    public void setWidthLocked(boolean isLocked) {
        this.widthLocked = isLocked;
    }

    /**
     * These ids must exist in the inflated layout, because setViewSkin and onMeasure use the
     * children without null checks.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        linTop = (LinearLayout) findViewById(R.id.qm_lin_top);
        linTopLeft = (LinearLayout) findViewById(R.id.qm_lin_top_left);
        linTopRight = (LinearLayout) findViewById(R.id.qm_lin_top_right);
        imgUp = (ImageView) findViewById(R.id.qm_img_up);

        linDown = (LinearLayout) findViewById(R.id.qm_lin_down);
        linDownLeft = (LinearLayout) findViewById(R.id.qm_lin_down_left);
        linDownRight = (LinearLayout) findViewById(R.id.qm_lin_down_right);
        imgDown = (ImageView) findViewById(R.id.qm_img_down);

        linContent = (LinearLayout) findViewById(R.id.qm_lin_content);
    }

    /**
     * Does nothing before inflation has found the content container.
     */
    public void clearContent() {
        if (linContent != null)
            linContent.removeAllViews();
    }

    public void addContentView(View v) {
        if (linContent != null)
            linContent.addView(v);
    }

    /**
     * The below-anchor branch passes true and the above-anchor branch passes false, so the
     * background matches the side the arrow is on.
     */
    private void setViewSkin(boolean isDown) {

        if (isDown) {
            linContent.setBackgroundDrawable(AppUtils.getSkinDrawable("qam_down_bg"));

        } else {
            linContent.setBackgroundDrawable(AppUtils.getSkinDrawable("qam_up_bg"));

        }
    }

    /**
     * An overload that only stores a fixed width and height for onMeasure; it does not change the
     * view's real layout params.
     */
    public void setLayoutParams(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setPopWindowPosition(View anchor,
            android.widget.PopupWindow popupWindow, int anchorOffset) {
        this.popupWindow = popupWindow;
        anchorView = anchor;
        this.anchorOffset = anchorOffset;
    }

    public void setMyMeasureBottom(int bottom) {

        measuredBottomMargin = bottom;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super measure runs first so that getMeasuredWidth and getMeasuredHeight hold the
        // content's natural size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (anchorView == null)
            return;

        // Decor view size in pixels; the context must be an Activity, or the cast throws.
        int rootWidth = ((Activity) getContext()).getWindow().getDecorView()
                .getWidth();
        int rootHeight = ((Activity) getContext()).getWindow().getDecorView()
                .getHeight();

        int mRotation = AppUtils.getOrientation(getContext());

        if (mRotation != lastOrientation) {
            // orientation changed since the last measure
            lastOrientation = mRotation;
            // Posting defers requestLayout until after this pass, so no position is applied for
            // the changed orientation in this pass.
            mHandler.post(new OrientationChangeRunnable(this));
        } else if (mRotation != 2 || widthLocked) {
            int[] location = new int[2];
            // Window coordinates, which can be compared directly with the decor view's size.
            anchorView.getLocationInWindow(location);
            int h = anchorView.getHeight();
            Logger.d("", "height=" + h);

            Rect anchorRect = new Rect(location[0], location[1], location[0]
                    + anchorView.getWidth(), location[1] + anchorView.getHeight());
            // For example, rootHeight 1920, anchor bottom 1000 and a bottom margin of 600 give 920
            // > 600, so the method returns and keeps the super measure.
            if (measuredBottomMargin > 0
                    && rootHeight - anchorRect.bottom > measuredBottomMargin)
                return;

            // Holds the width spec mode, not a size.
            final int desiredWidth = MeasureSpec.getMode(widthMeasureSpec);

            int viewWidth = this.getMeasuredWidth();
            int viewHeight = this.getMeasuredHeight();
            // Nothing to place while the content has no size yet.
            if (viewWidth == 0 || viewHeight == 0)
                return;

            int popWidth, popHeight;

            // 宽度
            if (mWidth != 0)
                popWidth = mWidth;
            else
                popWidth = desiredWidth == MeasureSpec.AT_MOST ? (widthLocked ? (Math
                        .min((int) (AppUtils.getDensity() * 192), viewWidth))
                        : Math.min(viewWidth, rootWidth))
                        : viewWidth;

            // With width AT_MOST, locked and density 2, viewWidth 500 gives min(384, 500) = 384;
            // unlocked with rootWidth 1080 it gives 500; with other modes it is viewWidth.
            popHeight = mHeight != 0 ? mHeight : viewHeight;

            int yOffset;
            int xOffset;

            // Above wins only when there is strictly more room above; a tie goes below. For
            // example, top 1200 against 1920 - 1300 = 620 shows above.
            boolean above = anchorRect.top > rootHeight - anchorRect.bottom;
            if (above) {// show above anchor
                // Clamps the height to the space above and pins the popup to the top of the
                // window.
                if (popHeight > anchorRect.top) {
                    yOffset = 0;
                    popHeight = anchorRect.top;
                } else {
                    yOffset = anchorRect.top - popHeight;
                }
                setViewSkin(false);

                // Hides the top arrow strip and shows the bottom one, so the arrow points down at
                // the anchor.
                linTop.setVisibility(GONE);
                linDown.setVisibility(VISIBLE);
            } else {
                // Both branches place the top at the anchor's bottom minus anchorOffset; only the
                // height is clamped to the space below.
                if (popHeight > rootHeight - anchorRect.bottom) {
                    popHeight = rootHeight - anchorRect.bottom;
                    yOffset = anchorRect.bottom - anchorOffset;
                } else {
                    yOffset = anchorRect.bottom - anchorOffset;
                }
                linTop.setVisibility(VISIBLE);
                linDown.setVisibility(GONE);

                setViewSkin(true);
            }
            // Shared by both sides; the arrow is measured after setViewSkin has set its drawable.
            // The int cast applies before multiplying. A density of 1.5 gives 1 * 30 = 30, not
            // 45.
            int margin = (int) AppUtils.getDensity() * 30;

            // Arrow width comes from the strip that is visible: the down arrow when above, the up
            // arrow when below.
            int imgw = getDrawableWidth(above ? imgDown : imgUp);
            // Room between the arrow's right edge and the right screen edge when the arrow is
            // centred on the anchor. For example, 1080 - 900 - 40 / 2 = 160.
            int desnity = rootWidth - anchorRect.centerX() - imgw / 2;

            int imgLeftFude = 0;
            int imgRightFude = 0;

            // 设置小箭头
            xOffset = 0;
            // Anchor in the right half: the popup hugs the right edge. With margin 30 and desnity
            // 160 ≥ 60, imgLeftFude = 130 and xOffset = 1080 - popWidth - 30.
            if (anchorRect.centerX() > rootWidth / 2) {
                if (desnity < margin * 2) {
                    if (desnity < margin + arrowMargin) {
                        imgLeftFude = margin;
                        xOffset = rootWidth - popWidth - arrowMargin;
                    } else {
                        imgLeftFude = margin;
                        xOffset = rootWidth - popWidth - (desnity - margin);
                    }

                } else {
                    imgLeftFude = desnity - margin;
                    xOffset = rootWidth - popWidth - margin;
                }
                // Whatever width the left gap and the arrow don't use goes to the right side.
                imgRightFude = popWidth - imgLeftFude - imgw;

            } else {
                // For any positive margin, the first inner branch runs: imgRightFude = margin and
                // xOffset = arrowMargin. A margin of 0 takes the last branch, giving 0 and 0.
                if (0 < margin * 2) {
                    if (0 < margin + arrowMargin) {
                        imgRightFude = margin;
                        xOffset = arrowMargin;
                    } else {
                        imgRightFude = margin;
                        xOffset = 0 - margin;
                    }

                } else {
                    imgRightFude = 0;
                    xOffset = margin;
                }
                imgLeftFude = popWidth - imgRightFude - imgw;

            }

            // Overrides the size from the super measure with the computed popup size.
            setMeasuredDimension(popWidth, popHeight);

            if (above) {
                // The left spacer's width, imgRightFude, sets how far from the left the arrow
                // sits; the right spacer takes the rest of the row.
                linDownLeft.setLayoutParams(new LayoutParams(imgRightFude, LayoutParams.WRAP_CONTENT));
                linDownRight.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                linContent.setLayoutParams(new LayoutParams(popWidth, LayoutParams.MATCH_PARENT));
                // Dereferences popupWindow, so setPopWindowPosition must have given one before
                // this point.
                popupWindow.setAnimationStyle(R.style.QuickActionAboveAnimation);
            } else {
                linTopLeft.setLayoutParams(new LayoutParams(imgRightFude, LayoutParams.WRAP_CONTENT));
                linTopRight.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                linContent.setLayoutParams(new LayoutParams(popWidth, LayoutParams.MATCH_PARENT));
                popupWindow.setAnimationStyle(R.style.QuickActionBelowAnimation);
            }

            // The parent must supply LinearLayout.LayoutParams for this cast. Setting the params
            // from inside onMeasure requests another layout.
            if (popupWindow != null && popupWindow.isShowing()) {
                LayoutParams params = (LayoutParams) getLayoutParams();
                params.leftMargin = xOffset;
                params.topMargin = yOffset;
                setLayoutParams(params);
            }
        } else {
            // landscape without a locked width: center the popup
            if (popupWindow != null && popupWindow.isShowing()) {
                ((LinearLayout) this.getParent()).setGravity(Gravity.CENTER);
                // Uses the up background, the same one used when the popup sits above the anchor.
                setViewSkin(false);
            }
        }
    }

    /**
     * Prefers the background's intrinsic width over the image's, and returns 0 when neither is
     * set.
     */
    private int getDrawableWidth(ImageView im) {
        return im.getBackground() != null ? im.getBackground()
                .getIntrinsicWidth() : im.getDrawable() != null ? im
                .getDrawable().getIntrinsicWidth() : 0;

    }

    /**
     * Same order of lookup as getDrawableWidth, for the height.
     */
    private int getDrawableHeight(ImageView im) {
        return im.getBackground() != null ? im.getBackground()
                .getIntrinsicHeight() : im.getDrawable() != null ? im
                .getDrawable().getIntrinsicHeight() : 0;

    }


    /**
     * Posted when the orientation changed during a measure pass: asks for a new layout, whose
     * measure pass then positions the view for the new orientation.
     */
    private static class OrientationChangeRunnable implements Runnable {
        private final QuickActionView view;

        OrientationChangeRunnable(QuickActionView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.requestLayout();
        }
    }
}
