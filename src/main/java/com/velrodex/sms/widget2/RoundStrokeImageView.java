/*
 * Draws the image and then a rounded-rectangle outline over the view's full bounds with a 5 px
 * corner radius; the outline is white and 2 px wide by default. Disabling the view draws it at
 * half opacity. Because the stroke is centered on the bounds, about half of its width falls
 * outside the view and is clipped.
 */
package com.velrodex.sms.widget2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;


public class RoundStrokeImageView extends AppCompatImageView {
    private int strokeColor;
    private float strokeWidth = 2;//单位PX

    //画笔
    private Paint strokePaint;

    //构造函数
    public RoundStrokeImageView(Context context) {
        this(context, null);
    }

    public RoundStrokeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    //初始化
    private void initPaint() {
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeColor = Color.WHITE;
        strokePaint = new Paint();
        // The initial width is applied here, in pixels.
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }
    //获取边框宽度(单位PX)
    public float getStrok_width() {
        return strokeWidth;
    }

    //设置边框宽度
    public void setStrok_width(float stroke) {
        // The width reaches the paint at once. Neither setter invalidates the view, so a change
        // shows at the next redraw.
        this.strokeWidth = stroke;
        strokePaint.setStrokeWidth(stroke);
    }

    //获取边框颜色
    public int getmStrokeColor() {
        return strokeColor;
    }

    //设置边框颜色
    public void setmStrokeColor(int mStrokeColor) {
        this.strokeColor = mStrokeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is reapplied on every draw, which is how setmStrokeColor takes effect.
        strokePaint.setColor(getmStrokeColor());
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 5, 5, strokePaint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled){
            this.setAlpha(1f);
        }else{
            this.setAlpha(0.5f);
        }
    }
}
