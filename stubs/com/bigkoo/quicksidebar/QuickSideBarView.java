/*
 * Stand-in for QuickSideBar's letter index bar (com.bigkoo:quicksidebar), which no registry this build
 * reaches serves: a vertical column of letters; touching or dragging over it reports the letter under
 * the finger to the listener. Only the members the app calls.
 */
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

public class QuickSideBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    private OnQuickSideBarTouchListener listener;
    private int textColor = Color.GRAY;
    private int textColorChoose = Color.BLACK;
    private int choose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setLetters(List<String> letters) {
        this.letters = letters != null ? letters : new ArrayList<String>();
        invalidate();
    }

    public List<String> getLetters() {
        return letters;
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setTextColorChoose(int color) {
        textColorChoose = color;
        invalidate();
    }

    private float itemHeight() {
        return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? textColorChoose : textColor);
            float y = h * i + h / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = itemHeight();
        if (h <= 0) {
            return false;
        }
        int index = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / h)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index), index, h * index + h / 2);
                    }
                    invalidate();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onLetterTouching(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
