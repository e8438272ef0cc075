package com.velrodex.nextsms.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class HcGalleryOnlineLazyScrollView extends ScrollView {

	private ScrollChangeListener scrollChangeListener;
	ScrollListener scrollListener;
	View view;
	Handler handler;
	OnTouchListener touchListener = new GalleryTouchListener(this);

	public HcGalleryOnlineLazyScrollView(Context context) {
		super(context);
	}

	public HcGalleryOnlineLazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HcGalleryOnlineLazyScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		this.setOnTouchListener(touchListener);
		handler = new LazyScrollHandler(this);
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
	}

	/**
	 * Despite its name this returns nothing. It caches the first child and, only when a child
	 * exists, attaches the touch listener and handler. No constructor does this, so call it once
	 * the child has been added.
	 */
	public void getView() {
		view = getChildAt(0);
		if (view != null) {
			init();
		}
	}

	public void setOnScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener sees the scroll before the superclass handles it.
		if (null != scrollChangeListener)
			scrollChangeListener.onScrollChanged(l, t, oldl, oldt);

		super.onScrollChanged(l, t, oldl, oldt);

	}

	public void setOnScrollChange(ScrollChangeListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;

	}

}
