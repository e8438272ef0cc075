/*
 * Draws a row of dot bitmaps, one per view in a ViewFlow, with the dot at selectedPosition drawn
 * from a different skin bitmap. The selection comes either from ViewFlow scroll offsets in
 * onFlowScrollChanged or from a ViewPager through attachPager, and every change triggers a redraw.
 * When a fade-out duration is configured, each scroll or setViewFlow call starts or rewinds a
 * background countdown. When the countdown ends, the view plays the platform fade-out animation
 * and becomes GONE until the next scroll shows it again. The measured size comes from the larger
 * of the two bitmaps plus a 5-pixel margin.
 */
package com.velrodex.sms.widget5;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

public class CircleFlowIndicator extends View implements FlowController,
        Animation.AnimationListener {

    private static final int INITIAL_STATE = 0;

    private static final int ALTERNATE_STATE = 1;

    private ViewFlow viewFlow;

    /**
     * Countdown length in ticks of at least one millisecond each; 0 disables fading entirely.
     */
    private int fadeOutDuration = 0;

    private Bitmap normalBitmap;

    private Bitmap selectedBitmap;

    private FadeOutTask fadeTask;

    private Animation fadeAnimation;

    public Animation.AnimationListener animationListener = this;

    private boolean centered = false;

    private int viewFlowWidth = 0;

    private int itemSpacing = 0;

    private int itemHeight = 0;

    /**
     * Starts at 1, so before any scroll or page event the second dot is drawn as selected.
     */
    private int selectedPosition = 1;

    public CircleFlowIndicator(Context context) {
        super(context);

        initBitmaps();

    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styled attributes supply fadeOut and centered; the one-argument constructor keeps both
        // at their defaults.
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.CircleFlowStyleable.CircleFlowIndicator);

        fadeOutDuration = a.getInt(ResourceIds.CircleFlowStyleable.CircleFlowIndicator_fadeOut,
                0);
        centered = a.getBoolean(ResourceIds.CircleFlowStyleable.CircleFlowIndicator_centered,
                false);

        initBitmaps();

    }

    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Without an exact height, the view asks for one item height plus padding and one
            // pixel, capped by the spec size under AT_MOST.
            result = itemHeight + getPaddingTop() + getPaddingBottom() + 1;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {

            // Before a ViewFlow is attached, width is reserved for three dots. With itemSpacing 17
            // and no padding, the view asks for 3 * 17 + 1 = 52 pixels.
            int count = 3;

            if (viewFlow != null)
                count = viewFlow.getViewsCount();

            result = getPaddingLeft() + getPaddingRight() + count
                    * itemSpacing + 1;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private void startFadeTask() {
        if (fadeOutDuration > 0) {
            // A countdown still running is rewound instead of replaced, so repeated scrolls keep
            // the indicator visible and only one task runs at a time.
            if (fadeTask != null && fadeTask.running)
                fadeTask.reset();
            else {
                fadeTask = new FadeOutTask();
                fadeTask.execute();
            }
        }
    }

    @Override
    public void onSwitched(View view, int position) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFlowScrollChanged(int l, int t, int oldl, int oldt) {
        if (viewFlow != null) {
            // Any scroll makes the indicator visible again, undoing the GONE set when the last
            // fade finished.
            setVisibility(VISIBLE);
            startFadeTask();
            viewFlowWidth = viewFlow.getViewFlowWidth();

            // A zero width would divide by zero, so the selection keeps its old value until the
            // ViewFlow reports a width.
            if (viewFlowWidth != 0) {
                int count = viewFlow.getViewsCount();
                // Adding half a page width rounds to the nearest page. With width 480 and scroll x
                // 700, pos is 940, 940 / 480 is page 1, and with three views the selection is 1.
                // The modulo wraps positions past the last view, and a negative pos selects the
                // last view.
                int pos = (int) (l + viewFlowWidth * 0.5);

                if (pos < 0)
                    selectedPosition = (count - 1);
                else {
                    pos = pos / viewFlowWidth;
                    selectedPosition = pos % count;
                }

            }
            invalidate();

        }
    }

    public void initBitmaps() {

        // Both skin drawables must be BitmapDrawables, otherwise the cast throws while the view is
        // being built.
        selectedBitmap = ((BitmapDrawable) AppUtils.getSkinDrawable("progress_selected")).getBitmap();
        normalBitmap = ((BitmapDrawable) AppUtils.getSkinDrawable("progress_normal")).getBitmap();

        // Each slot is the larger bitmap dimension plus 5 pixels. A 10-pixel normal dot and a
        // 12-pixel selected dot give an itemSpacing of 17.
        itemSpacing = normalBitmap.getWidth() + 5;
        itemHeight = normalBitmap.getHeight() + 5;

        int w1 = selectedBitmap.getWidth() + 5;
        int h1 = selectedBitmap.getHeight() + 5;

        if (itemSpacing < w1)
            itemSpacing = w1;
        if (itemHeight < h1)
            itemHeight = h1;

    }

    @Override
    public int getCurrentSelectedPosition() {
        return selectedPosition;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the view once the fade-out animation finishes; onFlowScrollChanged shows it again.
        setVisibility(GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewFlow != null) {
            int count = viewFlow.getViewsCount();

            // drawTime stays 0, so dot i is drawn at paddingLeft + itemSpacing * i, top-aligned at
            // the top padding.
            float drawTime = 0.0F;

            int paddingLeft = getPaddingLeft();

            for (int iLoop = 0; iLoop < count; iLoop++) {
                if (iLoop != selectedPosition)
                    canvas.drawBitmap(normalBitmap, paddingLeft
                                    + (itemSpacing * iLoop) + drawTime, getPaddingTop(),
                            null);
                else
                    canvas.drawBitmap(selectedBitmap, paddingLeft
                                    + (itemSpacing * iLoop) + drawTime, getPaddingTop(),
                            null);
            }

        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setViewFlow(ViewFlow view) {
        // The fade countdown starts before the flow is stored. The width read here is the view's
        // current width and is replaced by getViewFlowWidth on the next scroll.
        startFadeTask();
        viewFlow = view;
        viewFlowWidth = viewFlow.getWidth();
        invalidate();
    }

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Listener told of the page changes of the pager this indicator follows
     * (SuperTabContent.setCircleFlowIndicator).
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** Follows the pages of pager: marks the selected one and passes each change on to the listener. */
    void attachPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is used directly as the dot index, unlike the scroll path,
                // which derives it from offsets.
                selectedPosition = position;
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private class FadeOutTask extends AsyncTask<Void, Void, Void> {

        private int elapsedTicks = 0;

        private boolean running = true;

        @Override
        protected Void doInBackground(Void... params) {
            // Counts one tick per sleep of at least a millisecond until elapsedTicks reaches
            // fadeOutDuration. reset sets the count back to zero, so the wait starts over.
            while (running) {
                try {
                    Thread.sleep(1);
                    elapsedTicks++;

                    if (elapsedTicks == fadeOutDuration)
                        running = false;

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the countdown, which is where the animation may be
            // started; onAnimationEnd then hides the view.
            fadeAnimation = AnimationUtils.loadAnimation(getContext(),
                    android.R.anim.fade_out);
            fadeAnimation.setAnimationListener(animationListener);
            startAnimation(fadeAnimation);

        }

        public void reset() {
            elapsedTicks = 0;
        }
    }

}
