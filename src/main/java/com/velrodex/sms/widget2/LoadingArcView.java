/*
 * Draws an animated white loading indicator. startArcAnimation grows a circle over one second, and
 * when that animator ends it chains startLineAnimation, which draws a two-segment check mark in
 * 300 ms. Both animators append to one Path, which onDraw strokes with a 12 px paint. The flags
 * pathStarted, arcFinished and lineFinished let drawSecondSegment complete the first stroke if it
 * was skipped, and they stop both segments from adding points once the second has ended. The check
 * mark geometry uses getLayoutParams().width and height as pixel sizes, so the view needs exact
 * layout dimensions.
 */
package com.velrodex.sms.widget2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class LoadingArcView extends View {

    private Paint strokePaint;

    private float sweepAngle;
    private Path path;
    private boolean pathStarted;
    private ValueAnimator rotateAnimator;
    private boolean arcFinished;
    private boolean lineFinished;
    private ValueAnimator progressAnimator;

    private static final boolean DEBUG = false;

    /**
     * Used both as the inset of the check mark endpoints from the edges and as the stroke width.
     */
    private static final int PADDING = 12;

    public LoadingArcView(Context context) {
        super(context);
        strokePaint = new Paint();
        path = new Path();
        initPaint();
    }

    public LoadingArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        path = new Path();
        initPaint();
    }

    public LoadingArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint = new Paint();
        path = new Path();
        initPaint();
    }

    /**
     * Extends the first stroke from (PADDING, height/2) toward (width/2, height - PADDING) by
     * linear interpolation on fraction. Example with a 100 x 100 layout: the start is (12, 50),
     * the end is (50, 88), and fraction 0.4 gives (27.2, 65.2). The first call after a reset moves
     * the pen to the start. A call with fraction 1 sets arcFinished, and once lineFinished is set
     * a fraction-1 call adds nothing.
     */
    private void drawFirstSegment(float fraction) {
        int widthSize = getLayoutParams().width;
        int heightSize = getLayoutParams().height;
        int start_x = PADDING;
        int start_y = heightSize / 2;
        int end_x = widthSize / 2;
        int end_y = heightSize - PADDING;

        float variableY = start_y + (end_y - start_y) * fraction;
        // The leading ratio is 1 whenever end_y differs from start_y, so X advances linearly from
        // start_x to end_x.
        float variableX = (float) (end_y - start_y) / (end_y - start_y) * fraction * (end_x - start_x) + start_x;

        log("percent=" + fraction + " temx=" + variableX + " tempY=" + variableY
                + " endx=" + end_x + " endY=" + end_y);
        if (!pathStarted) {
            path.moveTo(start_x, start_y);
            pathStarted = true;
        }
        if (fraction == 1 && lineFinished) {
            return;
        }
        if (fraction == 1) {
            arcFinished = true;
        }
        path.lineTo(variableX, variableY);
        postInvalidateDelayed(10);

    }

    /**
     * Extends the second stroke from (width/2, height - PADDING) up to (width - PADDING, PADDING),
     * first completing the first stroke if it has not ended so that the corner is joined. Example
     * with a 100 x 100 layout: fraction 0 gives (50, 88), and fraction 0.5 gives Y = 88 - 76*0.5 =
     * 50 and X = 88 - 38/(76/38) = 69.
     */
    private void drawSecondSegment(float fraction) {
        if(!arcFinished){
            drawFirstSegment(1f);
        }
        int end_y = PADDING;
        int widthSize = getLayoutParams().width;
        int heightSize = getLayoutParams().height;
        int start_x = widthSize - PADDING;
        int start_y = heightSize - PADDING;

        float variableY =  start_y - (start_y - end_y) * fraction;
        float variableX;
        // At fraction 1 variableY equals end_y, so the formula would divide by zero; the end X is
        // taken directly instead.
        if(fraction == 1f){
            variableX = start_x;
        }else{
            variableX =  start_x - (start_x - widthSize / 2) / ((start_y - end_y) / (variableY - end_y));
        }

        log("percent=" + fraction + " temx=" + variableX + " tempY=" + variableY
                + " endx=" + start_x + " endY=" + end_y);
        if (fraction == 1 && lineFinished) {
            return;
        }
        if (fraction == 1) {
            lineFinished = true;
        }
        path.lineTo(variableX, variableY);
        postInvalidateDelayed(10);
    }

    private void initPaint() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(PADDING);
        strokePaint.setAntiAlias(true);
    }

    private void log(String content){
    }

    /**
     * Cancels both animators and clears the path before starting. Each update appends another arc,
     * inset 20 px from the bounds, that starts at 90 degrees (the bottom) and sweeps sweepAngle
     * clockwise. The path therefore collects overlapping arcs until a full circle stands after
     * 1000 ms.
     */
    public void startArcAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        path.reset();
        rotateAnimator = ValueAnimator.ofFloat(0, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Float) animation.getAnimatedValue();
                path.addArc(20, 20, getWidth() - 20, getHeight() - 20, 90, sweepAngle);
                postInvalidate();
            }
        });
        // The check mark starts only when the circle animator ends.
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startLineAnimation();
            }
        });
        rotateAnimator.start();

    }

    /**
     * Resets pathStarted and lineFinished so the first segment begins with a moveTo. The path is
     * not cleared, so the check mark is drawn over the circle. The 0 to 10 progress is split at 5:
     * values 0 to 5 drive the first segment at progress/5, and values 6 to 10 drive the second at
     * (progress - 5)/5, so 8 gives fraction 0.6.
     */
    public void startLineAnimation() {
        int widthSize = getLayoutParams().width;
        int heightSize = getLayoutParams().height;
        pathStarted = false;
        lineFinished = false;
        progressAnimator = ValueAnimator.ofInt(0, 10);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(300);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public int lastValue;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                log("progress=" + progress);
                // Skips repeated frames that carry the same integer value; lastValue starts at 0,
                // which lets the first frames through.
                if(progress - lastValue >=1 || lastValue ==0 ){
                    if (progress <= 5) {
                        drawFirstSegment((1f * progress) / 5);
                    } else {
                        drawSecondSegment((1f * (progress - 5)) / 5);
                    }
                    lastValue = progress;
                }
            }
        });

        // Makes both segments reach their ends even if the final frames were skipped; once
        // lineFinished is set, these calls add no more points.
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                drawFirstSegment(1);
                drawSecondSegment(1);
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        strokePaint.setColor(Color.WHITE);
        canvas.drawPath(path, strokePaint);
    }
}
