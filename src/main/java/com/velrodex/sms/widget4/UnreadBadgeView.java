package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Unread count badge: the count drawn on a filled circle, or on a pill (oval) when it has more
 * than one digit. Each setter takes a flag that says whether to redraw at once; refreshBadge
 * redraws after several changes.
 */
public class UnreadBadgeView extends AppCompatTextView {
    private boolean needOval;
    private int badgeBackgroundColor = Color.RED;
    private int badgeSize;

    public UnreadBadgeView(Context context) {
        this(context, null);
    }

    public UnreadBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setMaxLines(1);
        refreshBadge();
    }

    public void setNeedOval(boolean needOval) {
        this.needOval = needOval;
    }

    public void setBadgeText(CharSequence text, boolean refresh) {
        setText(text);
        if (refresh) {
            refreshBadge();
        }
    }

    public void setNumberText(CharSequence text, boolean refresh) {
        setBadgeText(text, refresh);
    }

    public void setBadgeTextColor(int color, boolean refresh) {
        setTextColor(color);
        if (refresh) {
            refreshBadge();
        }
    }

    public void setBadgeBackgroundColor(int color, boolean refresh) {
        badgeBackgroundColor = color;
        if (refresh) {
            refreshBadge();
        }
    }

    public void setBadgeColor(int color, boolean refresh) {
        setBadgeBackgroundColor(color, refresh);
    }

    public void setCircleColor(int color, boolean refresh) {
        setBadgeBackgroundColor(color, refresh);
    }

    public void setAccentColor(int color, boolean refresh) {
        setBadgeTextColor(color, refresh);
    }

    /**
     * A dot of this many dp, without text.
     */
    public void setDiameter(int dp) {
        setText(null);
        setNeedOval(false);
        setBadgeSize(Math.round(dp * getResources().getDisplayMetrics().density), true);
    }

    public void refresh() {
        refreshBadge();
    }

    public void setBadgeTextSize(int px, boolean refresh) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        if (refresh) {
            refreshBadge();
        }
    }

    /**
     * The height of the badge, and the width of a round one, in pixels.
     */
    public void setBadgeSize(int px, boolean refresh) {
        badgeSize = px;
        if (refresh) {
            refreshBadge();
        }
    }

    public void refreshBadge() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(badgeBackgroundColor);
        if (needOval) {
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(Math.max(badgeSize, getLineHeight()));
            int padding = getLineHeight() / 3;
            setPadding(padding, 0, padding, 0);
        } else {
            background.setShape(GradientDrawable.OVAL);
            setPadding(0, 0, 0, 0);
        }
        if (badgeSize > 0) {
            setMinHeight(badgeSize);
            setMinWidth(badgeSize);
        }
        setBackground(background);
        invalidate();
    }
}
