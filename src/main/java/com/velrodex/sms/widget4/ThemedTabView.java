/*
 * Sliding tab strip that styles itself from the app's string and drawable resources: text size and
 * colors, tab background, underline and indicator colors and bar background, with dividers turned
 * off. Every constructor ends in applyDefaultStyle, and because the one- and two-argument
 * constructors delegate onward to the three-argument one, a single construction applies the style
 * up to three times, so it must stay safe to repeat.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.util.AppUtils;

public class ThemedTabView extends SlidingTabStrip {

    public ThemedTabView(Context context) {
        this(context, null);
        applyDefaultStyle();
    }

    public ThemedTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        applyDefaultStyle();
    }

    public ThemedTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyDefaultStyle();
    }

    private void disableDivider() {
        super.setDividerEnable(false);
    }

    /**
     * Indicator and underline pass the resource id itself, whereas the text colors are resolved
     * here through parseStringResourceInt.
     */
    private void applyIndicatorColor() {
        setIndicatorColor(R.string.col_sliding_color);
    }

    private void applyTabBackground() {
        setTabBackgroundSkinKey(R.string.dr_tab_bg);
    }

    private void applyTabSelectColor() {
        setTabSelectColor(AppUtils.parseStringResourceInt(R.string.col_tab_text_selected));
    }

    private void applyBarBackground() {
        setBackgroundDrawable(AppUtils.getDrawable(R.string.dr_bar_bg2_normal));
    }

    private void applyTextColor() {
        setTextColor(AppUtils.parseStringResourceInt(R.string.col_tab_text));
    }

    private void applyTextSize() {
        setTextSize(CommonUtils.dpToPx(14.6f));
    }

    private void applyUnderlineColor() {
        setUnderlineColor(R.string.col_sliding_color);
    }

    /**
     * Puts drawable on the right of tab no; a tab that is not a TextView is left unchanged, and a
     * null drawable clears the right-side drawable.
     */
    public void setTabRightDrawable(int no,Drawable drawable){
        View tabView = getTab(no);
        if (tabView instanceof TextView){
            ((TextView) tabView).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }
    public void applyDefaultStyle() {
        applyTextSize();
        applyTextColor();
        applyTabSelectColor();
        applyTabBackground();
        applyUnderlineColor();
        applyIndicatorColor();
        disableDivider();
        applyBarBackground();
    }

}
