/*
 * Draws a thin rectangular frame with thick L-shaped brackets at its four corners. setBounds(Rect)
 * grows the requested rectangle outward by half the bracket size. draw() then insets the stored
 * bounds by that same half, so the thin frame lands on the rectangle the caller passed and the
 * brackets sit on its corners. Every size comes from the dp field, converted to pixels through the
 * display density on each call.
 */
package com.velrodex.sms.audiomsg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CornerBracketDrawable extends Drawable {
    /**
     * Bracket size in dp. Every use goes through dpToPx, so pixel sizes follow the screen density.
     */
    private int size = 50; // 括号的边长
    private Paint borderPaint;
    private Paint cornerPaint;
    private Context context;
    public CornerBracketDrawable(Context context) {


        borderPaint = new Paint();
        borderPaint.setARGB(200,50,50,50); // 设置画笔颜色为半透明灰色
        borderPaint.setStrokeWidth(1); // 设置画笔粗细为1像素
        borderPaint.setStyle(Paint.Style.STROKE); // 只描边
        borderPaint.setAntiAlias(true);
        // setColor replaces the ARGB set above, so this paint strokes opaque white. The same holds
        // for cornerPaint.
        borderPaint.setColor(Color.WHITE);

        cornerPaint = new Paint();
        cornerPaint.setARGB(200,50,50,50); // 设置画笔颜色为半透明灰色
        cornerPaint.setStrokeWidth(7); // 设置画笔粗细为7像素
        cornerPaint.setStyle(Paint.Style.STROKE); // 只描边
        cornerPaint.setAntiAlias(true);
        cornerPaint.setColor(Color.WHITE);

        this.context = context;
    }
    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 50 dp at density
     * 2.625 gives 131.25 + 0.5 = 131.75, so 131 px.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    public int getBracketSize(){
        return dpToPx(context,size);
    }
    public int getBracketInset(){
        return dpToPx(context,size);
    }

    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;



        // Insets the bounds by half the bracket size, undoing the outward growth applied in
        // setBounds. The halving is integer division, so a 131 px bracket gives 65.
        Rect rect = new Rect(left+ dpToPx(context,size)/2,top+ dpToPx(context,size)/2,right- dpToPx(context,size)/2,bottom- dpToPx(context,size)/2);

        canvas.drawRect(rect, borderPaint);

        // draw corner bracket (左上角)
        canvas.drawLine(left+ dpToPx(context,size)/2-3.5f, top+ dpToPx(context,size)/2, left+ dpToPx(context,size)-8.0f, top+ dpToPx(context,size)/2, cornerPaint);
        // Vertical arm of 30 px. The horizontal arm above starts 3.5 px, half the 7 px stroke
        // width, before the corner, so the two strokes meet without a notch. The bottom corners
        // run their vertical arms upward instead.
        canvas.drawLine(left+ dpToPx(context,size)/2, top+ dpToPx(context,size)/2, left+ dpToPx(context,size)/2, top+ dpToPx(context,size)/2+30, cornerPaint);

        // draw corner bracket (右上角)
        canvas.drawLine(right- dpToPx(context,size)+8.0f, top+ dpToPx(context,size)/2, right- dpToPx(context,size)/2, top+ dpToPx(context,size)/2, cornerPaint);
        canvas.drawLine(right- dpToPx(context,size)/2, top+ dpToPx(context,size)/2-3.5f, right- dpToPx(context,size)/2, top+ dpToPx(context,size)/2+30, cornerPaint);

        // draw corner bracket (左下角)
        canvas.drawLine(left+ dpToPx(context,size)/2-3.5f, bottom- dpToPx(context,size)/2, left+ dpToPx(context,size)-8.0f, bottom- dpToPx(context,size)/2, cornerPaint);
        canvas.drawLine(left+ dpToPx(context,size)/2, bottom- dpToPx(context,size)/2, left+ dpToPx(context,size)/2, bottom- dpToPx(context,size)/2-30, cornerPaint);

        // draw corner bracket (右下角)
        canvas.drawLine(right- dpToPx(context,size)+8.0f, bottom- dpToPx(context,size)/2, right- dpToPx(context,size)/2, bottom- dpToPx(context,size)/2, cornerPaint);
        canvas.drawLine(right- dpToPx(context,size)/2, bottom- dpToPx(context,size)/2-30, right- dpToPx(context,size)/2, bottom- dpToPx(context,size)/2+3.5f, cornerPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Only this Rect overload grows the bounds. For example, with a 100 px bracket, a rect of
     * (100,100,500,500) is stored as (50,50,550,550).
     */
    @Override
    public void setBounds(Rect rect) {

        super.setBounds(new Rect(rect.left- dpToPx(context,size)/2,rect.top- dpToPx(context,size)/2,rect.right+ dpToPx(context,size)/2,rect.bottom+ dpToPx(context,size)/2));
    }
}
