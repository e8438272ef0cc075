/*
 * Extends ProgressBar to paint a percentage label centered over the bar. Each setProgress call
 * rebuilds the label as prefix + integer percent + suffix before the bar updates. onDraw then
 * draws that stored string with a paint built from XML attributes or defaults. Changing the prefix
 * or suffix does not rebuild the label; the new text appears only from the next setProgress.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

import com.velrodex.sms.resources.R;

/**
 * ProgressBar that draws its progress text in the center.
 *
 */
public class TextProgressBar extends ProgressBar {

    String text;
    Paint textPaint;
    /**
     * Fallback text size, applied as raw pixels both in readAttributes and in the constructor
     * without attributes.
     */
    private final int defaultTextSize = 18;
    private final int defaultColor = Color.WHITE;
    private int textColor;
    private float textSize;
	/**
	 * Prefix of the label; it has no XML attribute and is set only through its setter.
	 */
	private String preNotifyText = "" ;
	private String  notifyText = "" ;

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        System.out.println("3");
        readAttributes(context, attrs);
        initPaint();
    }

    public TextProgressBar(Context context) {
        super(context);
        textColor = defaultColor;
        textSize = defaultTextSize;
        initPaint();
    }


    /**
     * Reads color, size and suffix from the ProgressBarText styleable, then recycles the
     * TypedArray once all values are read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarText);
        textColor = typedArray.getColor(R.styleable.ProgressBarText_text_color, defaultColor);
        textSize = typedArray.getDimension(R.styleable.ProgressBarText_text_size, (float) defaultTextSize);
        notifyText = typedArray.getString(R.styleable.ProgressBarText_text) ;
        // keep the empty suffix when the attribute is not set
        if (notifyText == null) {
            notifyText = "";
        }
        typedArray.recycle();
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    private void setText(int progress) {
        // Integer percent, truncated: progress 50 of max 200 gives 25, and 199 of 200 gives 99.
        int i = (progress * 100) / this.getMax();
        this.text = preNotifyText + String.valueOf(i) + notifyText;
    }

	public String getNotifyText() {
		return notifyText;
	}

	public String getPreNotifyText() {
		return preNotifyText;
	}

	@Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Subtracting the text bounds' center lines up the text box center with the view center.
        // The bounds are relative to the baseline, so a negative centerY moves y down to a
        // baseline below the middle.
        int x = getWidth() / 2 - bounds.centerX();
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, x, y, textPaint);
    }

	public void setNotifyText(String notifyText) {
		this.notifyText = notifyText;
	}

	public void setPreNotifyText(String preNotifyText) {
		this.preNotifyText = preNotifyText;
	}

	@Override
    public synchronized void setProgress(int progress) {
        // The label is built first, so any redraw the bar update causes already shows the new
        // value.
        setText(progress);
        super.setProgress(progress);
    }

    /**
     * Changes only the paint; the textColor field keeps its first value, and no redraw is
     * requested here.
     */
    public void setTextColor(@ColorInt int textColor) {
        textPaint.setColor(textColor);
    }
}
