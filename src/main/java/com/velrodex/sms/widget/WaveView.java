/*
 * A view that fills its lower part with three translucent wave layers that slide sideways.
 * onSizeChanged creates the paths and works out the baseline and how many periods to build. The
 * two ValueAnimators started by startAnimations feed horizontal offsets and request a redraw each
 * frame. onDraw rebuilds every path from those fields and fills them; onSizeChanged must run
 * before onDraw, because the paths are created there.
 */
package com.velrodex.sms.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 水波纹效果实现
 * <p>
 * 水波纹效果可以认为是多个水波叠加在一起形成的，叠加后的效果就像是一个个波峰和波谷。
 * 水波纹可以认为是正弦波，不过我们只取正弦波的一部分，也就是一个周期的内容。
 * 水波纹是由一个个半圆曲线组成，半圆有上和下半圆之分，也就是水波纹向上和向下的突起，所以我们在构建水波纹的时候，可以先画个上半圆，然后画下半圆；
 * 再画个上半圆，再画下半圆。
 */
public class WaveView extends View {
    //波纹路径
    private Path path1;
    private Path path2;
    private Path path3;

    //波纹画笔
    private Paint paint1, paint2, paint3;

    //水波纹的宽度，和整个控件的宽度一致
    private int width;
    //水波纹的周期，指的是我们要画的波形曲线的一个最小循环的宽度
    private int wavelength1;
    private int wavelength2;
    /**
     * 水波的高度
     * 水波从哪里开始绘制，我们的view是有高度的，所以我们要确定水波绘制的纵坐标
     */
    private int baseY;

    //控件高度
    private int height;
    //水波纹不只有一个，可能会有个多条叠加才会形成震撼的视觉效果，这里我们定义水波纹的个数
    private int waveCount1;
    private int waveCount2;
    //为了实现动画效果，水波需要每次都偏移一段距离，这里我们定义偏移距离
    private int offset1;
    private int offset2;
    private int offset3;

    //动画更新次数计数
    private int frameCount = 0;
    private int index;

    private int waveColor1 = Color.RED;
    private int waveColor2 = Color.YELLOW;
    private int waveColor3 = Color.BLUE;
    //波纹的透明度
    private int waveAlpha = 100;
    // 默认分成2半
    private int locationPercent = 2;
    /**
     * animator1 drives offset1, which the first two waves use; animator2 drives offset2, which the
     * third wave uses.
     */
    private ValueAnimator animator1;
    private ValueAnimator animator2;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint1();
        initPaint2();
        initPaint3();
        wavelength1 = 800;
        // Wavelengths are in pixels. wavelength2 is used only to count the periods for the third
        // layer.
        wavelength2 = 500;
        locationPercent = 2;
    }

    private void initPaint1() {
        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔的颜色
        paint1.setColor(waveColor1);
        //设置画笔的线宽
        paint1.setStrokeWidth(8);
        //设置画笔的内容样式
        paint1.setStyle(Style.FILL_AND_STROKE);
        //设置画笔透明度
        paint1.setAlpha(waveAlpha);
    }

    private void initPaint2() {
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔的颜色
        paint2.setColor(waveColor2);
        //设置画笔的线宽
        paint2.setStrokeWidth(8);
        //设置画笔的内容样式
        paint2.setStyle(Style.FILL_AND_STROKE);
        //设置画笔透明度
        paint2.setAlpha(waveAlpha);
    }

    private void initPaint3() {
        paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔的颜色
        paint3.setColor(waveColor3);
        //设置画笔的线宽
        paint3.setStrokeWidth(8);
        //设置画笔的内容样式
        paint3.setStyle(Style.FILL_AND_STROKE);
        //设置画笔透明度
        paint3.setAlpha(waveAlpha);
    }

    public void cancelAnimations() {
        // Only running animators are cancelled. The offsets keep their last values, so the waves
        // stay where they were last drawn.
        if (animator1 != null && animator1.isRunning()) {
            animator1.cancel();
        }
        if (animator2 != null && animator2.isRunning()) {
            animator2.cancel();
        }
    }

    public void startAnimations() {
        // Only animator1 is checked, so a call while it runs starts nothing new.
        if (animator1 != null && animator1.isRunning()) {
            return;
        }
        // offset1 runs linearly from 0 to one wavelength (800 px) every 1000 ms and then restarts.
        // The motion looks continuous because a path shifted by a whole wavelength has the same
        // shape.
        animator1 = ValueAnimator.ofInt(0, wavelength1);
        animator1.setDuration(1000);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset1 = (int) animation.getAnimatedValue();
                frameCount++;
                invalidate();
            }

        });
        animator1.start();

        animator2 = ValueAnimator.ofInt(0, wavelength1);
        // This uses the same 0 to 800 range over 2000 ms, so the third wave moves at half the
        // speed of the first two.
        animator2.setDuration(2000);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset2 = (int) animation.getAnimatedValue();
                frameCount++;
                invalidate();
            }

        });
        animator2.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //第一条水波
        path1.reset();
        path3.reset();
        //移动到水波第一个正弦波形的起始点，这个地方我们可以理解为第一个正弦波形尚未滑入屏幕
        path1.moveTo(-wavelength1 + offset1, baseY);
        //根据水波的个数，添加水波的路径
        for (index = 0; index < waveCount1; index++) {
            // Each loop adds one period, a crest then a trough, each half a wavelength wide.
            // Negative y is upward. The control point sits 60 px off the baseline, which puts the
            // peak 30 px from it, because a quadratic curve reaches half its control offset at its
            // middle.
            path1.rQuadTo(wavelength1 / 4, -60, wavelength1 / 2, 0);
            path1.rQuadTo(wavelength1 / 4, 60, wavelength1 / 2, 0);
        }

        //右下角的点
        path1.lineTo(width, height);
        //左下角的点
        path1.lineTo(0, height);
        //直接调用close，让坐标回到起始点，形成闭环，并且可以填充颜色
        path1.close();


        //第二条水波
        path2.reset();
        //移动到水波第一个正弦波形的起始点，这个地方我们可以理解为第一个正弦波形尚未滑入屏幕
        path2.moveTo(-wavelength1 + offset1, baseY);
        //根据水波的个数，添加水波的路径
        for (index = 0; index < waveCount1; index++) {
            // This is the same curve mirrored, trough first, so with the same offset this layer is
            // in opposite phase to the first.
            path2.rQuadTo(wavelength1 / 4, 60, wavelength1 / 2, 0);
            path2.rQuadTo(wavelength1 / 4, -60, wavelength1 / 2, 0);
        }

        //右下角的点
        path2.lineTo(width, height);
        //左下角的点
        path2.lineTo(0, height);
        //直接调用close，让坐标回到起始点，形成闭环，并且可以填充颜色
        path2.close();

        //第三条水波
        //移动到水波第一个正弦波形的起始点，这个地方我们可以理解为第一个正弦波形尚未滑入屏幕
        path3.moveTo(-wavelength1 + offset2, baseY);
        //根据水波的个数，添加水波的路径
        for (index = 0; index < waveCount2; index++) {
            path3.rQuadTo(wavelength1 / 4, -60, wavelength1 / 2, 0);
            path3.rQuadTo(wavelength1 / 4, 60, wavelength1 / 2, 0);
        }

        //右下角的点
        path3.lineTo(width, height);
        //左下角的点
        path3.lineTo(0, height);
        //直接调用close，让坐标回到起始点，形成闭环，并且可以填充颜色
        path3.close();

        //最后将我们构建的水波图层绘制到画布上面
        canvas.drawPath(path1, paint1);
        // Later layers cover earlier ones, so the third wave ends up on top and the first at the
        // bottom.
        canvas.drawPath(path2, paint2);
        canvas.drawPath(path3, paint3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.path2 = new Path();
        this.path1 = new Path();
        this.path3 = new Path();
        this.height = h;
        this.width = w;
        //把水波与背景的比例切开
        this.baseY = height - height / locationPercent;
        //按控件宽度除以波长计算需要绘制的水波条数，并额外多加1.5
        this.waveCount1 = (int) Math.round(width / wavelength1 + 1.5);
        this.waveCount2 = (int) Math.round(width / wavelength2 + 1.5);
    }

    public void setLocationPersent(int persent) {
        // Takes effect only at the next onSizeChanged, where baseY is computed.
        this.locationPercent = persent;
    }

    public void setWaveAlpha(int waveAlpha) {
        // The value is only stored; the paints pick it up the next time a setWaveColorN method is
        // called.
        this.waveAlpha = waveAlpha;
    }

    public void setWaveColor1(int waveColor) {
        this.waveColor1 = waveColor;
        if (paint1 != null) {
            // Paint.setColor replaces the alpha with the color's own, so waveAlpha is applied
            // again afterwards.
            paint1.setColor(waveColor1);
            paint1.setAlpha(waveAlpha);
        }
    }

    public void setWaveColor2(int waveColor) {
        this.waveColor2 = waveColor;
        if (paint2 != null) {
            paint2.setColor(waveColor2);
            paint2.setAlpha(waveAlpha);
        }
    }

    public void setWaveColor3(int waveColor) {
        this.waveColor3 = waveColor;
        if (paint3 != null) {
            paint3.setColor(waveColor3);
            paint3.setAlpha(waveAlpha);
        }
    }

    public void setWaveColorOne(int color) {
        // Unlike setWaveColor1, this keeps the alpha of the given color and leaves waveColor1
        // unchanged. paint1 must already exist, which the constructor ensures.
        paint1.setColor(color);
    }

    public void setWaveColorTwo(int color) {
        paint2.setColor(color);
    }
}
