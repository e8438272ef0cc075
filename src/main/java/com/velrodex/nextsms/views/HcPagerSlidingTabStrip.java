/*
 * A SlidingTabStrip styled from the current skin. init sets the text size, the text and selected
 * colors, the tab background, the underline and indicator colors and the bar background, and turns
 * dividers off. setTabTextDrawable adds an icon to the right of one tab's text.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.SlidingTabStrip;

public class HcPagerSlidingTabStrip extends SlidingTabStrip {

	/**
	 * Each constructor in the chain calls init, so this path runs it three times and the
	 * two-argument one twice. Each extra run sets the same values again.
	 */
	public HcPagerSlidingTabStrip(Context context) {
		this(context, null);
		init();
	}

	public HcPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public HcPagerSlidingTabStrip(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void applyTextColor() {
		this.setTextColor(AppUtils.getSkinColor(R.string.col_tab_text));
	}

	private void applyTabSelectColor() {
		this.setTabSelectColor(AppUtils
				.getSkinColor(R.string.col_tab_text_selected));
	}

	private void applyTabBackground() {
		this.setTabBackgroundSkinKey(R.string.dr_tab_bg);
	}

	private void applyUnderlineColor() {
		this.setUnderlineColor(R.string.col_sliding_color);
	}

	private void applyIndicatorColor() {
		this.setIndicatorColor(R.string.col_sliding_color);
	}

	private void disableDivider() {
		super.setDividerEnable(false);
	}

	private void applyBackground() {
		this
				.setBackgroundDrawable(AppUtils
						.getSkinDrawable(R.string.dr_bar_bg2_normal));
	}

	private void applyTextSize() {
		// 14.6 dp, converted to pixels.
		this.setTextSize(AppUtils.dipToPx(14.6f));
	}

	public void setTabTextDrawable(int position, Drawable drawable) {
		// Tabs that aren't TextViews are left unchanged.
		View view = this.getTab(position);
		if (view instanceof TextView) {
			((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null,
					null, drawable, null);
		}
	}

	public void init() {
		applyTextSize();
		applyTextColor();
		applyTabSelectColor();
		applyTabBackground();
		applyUnderlineColor();
		applyIndicatorColor();
		disableDivider();
		applyBackground();
	}

}
