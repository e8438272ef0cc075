package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.util.AppUtils;

/**
 * Horizontal strip of tab views with a selection indicator and an underline, styled from skin
 * resources: the colour and background setters taking an int resource take the skin's string
 * resource key (R.string.col_* / dr_*), which is resolved against the current skin.
 */
public class SlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor = Color.TRANSPARENT;
    private int underlineColor = Color.TRANSPARENT;
    private int textColor = Color.BLACK;
    private int selectedTextColor = Color.BLACK;
    private int tabBackgroundKey;
    private int textSize;
    private int selectedPosition;
    private final int indicatorHeight;
    private final int underlineHeight;

    public SlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    public void setDividerEnable(boolean enabled) {
        tabsContainer.setShowDividers(enabled ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
    }

    /** colorKeyRes: the skin's colour key (R.string.col_*). */
    public void setIndicatorColor(int colorKeyRes) {
        indicatorColor = AppUtils.parseStringResourceInt(colorKeyRes);
        invalidate();
    }

    /** colorKeyRes: the skin's colour key (R.string.col_*). */
    public void setUnderlineColor(int colorKeyRes) {
        underlineColor = AppUtils.parseStringResourceInt(colorKeyRes);
        invalidate();
    }

    /** drawableKeyRes: the skin's drawable key (R.string.dr_*) used as each tab's background. */
    public void setTabBackgroundSkinKey(int drawableKeyRes) {
        tabBackgroundKey = drawableKeyRes;
        updateTabStyles();
    }

    public void setTabSelectColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    /** size in pixels. */
    public void setTextSize(int size) {
        textSize = size;
        updateTabStyles();
    }

    public View getTab(int position) {
        return tabsContainer.getChildAt(position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tabBackgroundKey != 0) {
                tab.setBackground(AppUtils.getDrawable(tabBackgroundKey));
            }
            if (tab instanceof TextView) {
                TextView textView = (TextView) tab;
                textView.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
                if (textSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View current = tabsContainer.getChildAt(selectedPosition);
        if (current != null) {
            paint.setColor(indicatorColor);
            canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
        }
    }
}
