/*
 * Wraps a ProgressBar created in code, centred in this RelativeLayout and hidden until a caller
 * shows it through getPb.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class RLayoutProgressBar extends RelativeLayout {

	private ProgressBar progressBar;

	public ProgressBar getPb() {
		return progressBar;
	}

	/**
	 * Only replaces the reference; the new bar is not added to this layout, and the bar created in
	 * initView stays as a child.
	 */
	public void setPb(ProgressBar pb) {
		this.progressBar = pb;
	}

	public RLayoutProgressBar(Context context) {
		super(context);
		initView(context);
	}

	public RLayoutProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RLayoutProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Every constructor calls this, so each instance holds one centred, wrap_content bar that
	 * starts out GONE.
	 */
	void initView(Context context) {
		progressBar = new ProgressBar(context);
		LayoutParams p = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		p.addRule(CENTER_IN_PARENT);
		this.addView(progressBar, p);
		progressBar.setVisibility(View.GONE);
	}

}
