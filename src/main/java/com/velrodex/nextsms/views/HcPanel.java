/*
 * Implements a slide-out panel made of a handle child and a content child, laid out toward the
 * side given by the position attribute. The constructor reads the attributes and picks the
 * orientation. onFinishInflate finds and orders the two children and starts the panel closed.
 * Measure, layout and draw then size the panel and offset its drawing during a slide. Transitions
 * start only from READY, and mClosing decides which listener callback fires.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrodex.common.Logger;
import com.velrodex.res.attrs.StyleableAttrs;

public class HcPanel extends LinearLayout {
	private static final String TAG = "";
	/**
	 * Positions are compared as the raw numbers 0 to 3: TOP and BOTTOM give LinearLayout VERTICAL
	 * (1), while LEFT and RIGHT give HORIZONTAL (0).
	 */
	public static final int TOP = 0;

	public static final int BOTTOM = 1;

	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	Runnable mAnimationRunnable = new AnimationRunner(this);
	private Interpolator mInterpolator;
	private int mHandleId;
	private View mHandle;
	private int mContentId;
	View mContent;
	private boolean mAnimated;
	private int mDuration;
	private PanelListener mListener;

	/**
	 * True when the current or pending transition hides the content.
	 */
	boolean mClosing;
	View.OnTouchListener mHandleTouchListener = new HandleTouchHandler(this);

	PanelState mState;

	float mDragOffset;

	GestureDetector mGestureDetector;

	PanelGestureListener mGestureListener;
	int mPosition;

	float mTranslateX;
	float mTranslateY;
	boolean mInFrameLayout;
	int mContentWidth;
	int mContentHeight;

	private float mWeight;
	View.OnClickListener mHandleClickListener = new HandleClickHandler(this);

	int mOrientation;

	private Animation.AnimationListener mAnimationListener = new AnimationEndListener(this);

	public HcPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.Panel);

		mDuration = a.getInteger(0, 750);

		mPosition = a.getInteger(1, 1);

		mAnimated = a.getBoolean(4, false);

		// With base 0 and parent base 1, only a parent-relative fraction gives a non-zero weight.
		// A value outside 0 to 1 is reset to 0, which turns weight sizing off.
		mWeight = a.getFraction(5, 0, 1, 0.0F);
		if ((mWeight < 0.0F) || (mWeight > 1.0F)) {
			mWeight = 0.0F;

			Logger.warn("", a.getPositionDescription() + ": weight must be > 0 and <= 1");
		}

		// Errors are held rather than thrown so the TypedArray is recycled first. If both ids are
		// missing, only the content error is thrown.
		IllegalArgumentException e = null;

		mHandleId = a.getResourceId(2, 0);
		if (mHandleId == 0) {
			e = new IllegalArgumentException(
					a.getPositionDescription()
							+ ": The handle attribute is required and must refer to a valid child.");
		}

		mContentId = a.getResourceId(3, 0);
		if (mContentId == 0) {
			e = new IllegalArgumentException(
					a.getPositionDescription()
							+ ": The content attribute is required and must refer to a valid child.");
		}

		a.recycle();
		if (e != null) {
			throw e;
		}

		if ((this.mPosition == 0) || (this.mPosition == 1))
			this.mOrientation = 1;
		else {
			this.mOrientation = 0;
		}

		setOrientation(this.mOrientation);
		this.mState = PanelState.READY;

		this.mGestureListener = new PanelGestureListener(this);

		this.mGestureDetector = new GestureDetector(this.mGestureListener);
		this.mGestureDetector.setIsLongpressEnabled(false);

		setBaselineAligned(false);
	}

	public void setInterpolator(Interpolator i) {
		this.mInterpolator = i;
	}

	public void setOnPanelListener(PanelListener listener) {
		this.mListener = listener;
	}

	public View getHandle() {
		return this.mHandle;
	}

	public View getContent() {
		return this.mContent;
	}

	public boolean setOpen(boolean open, boolean animate) {
		// Acts only when idle and the requested state differs from the current one; otherwise it
		// returns false and changes nothing.
		if ((this.mState == PanelState.READY) && (isOpen() ^ open)) {
			this.mClosing = (!open);
			if (animate) {
				this.mState = PanelState.ABOUT_TO_ANIMATE;
				// Opening content is made visible first so it gets measured, and dispatchDraw
				// keeps it shifted out of view until the posted runnable runs.
				if (!this.mClosing) {
					this.mContent.setVisibility(View.VISIBLE);
				}

				post(this.mAnimationRunnable);
			} else {
				this.mContent.setVisibility(open ? 0 : 8);
				notifyListener();
			}

			return true;
		}

		return false;
	}

	public boolean isOpen() {
		return this.mContent.getVisibility() == 0;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		this.mHandle = findViewById(this.mHandleId);
		if (this.mHandle == null) {
			throw new RuntimeException(
					"Your Panel must have a child View whose id attribute is 'R.id."
							+ getResources().getResourceEntryName(this.mHandleId)
							+ "'");
		}

		this.mHandle.setOnTouchListener(this.mHandleTouchListener);
		this.mHandle.setOnClickListener(this.mHandleClickListener);

		this.mContent = findViewById(this.mContentId);
		if (this.mContent == null) {
			throw new RuntimeException(
					"Your Panel must have a child View whose id attribute is 'R.id."
							+ getResources().getResourceEntryName(this.mContentId)
							+ "'");
		}

		// Re-adding puts the content before the handle for TOP and LEFT, and after it for BOTTOM
		// and RIGHT.
		removeView(this.mHandle);
		removeView(this.mContent);
		if ((this.mPosition == 0) || (this.mPosition == 2)) {
			addView(this.mContent);
			addView(this.mHandle);
		} else {
			addView(this.mHandle);
			addView(this.mContent);
		}

		// Content starts GONE, so the panel always inflates closed.
		this.mContent.setClickable(true);
		this.mContent.setVisibility(View.GONE);

		if (this.mWeight > 0.0F) {
			ViewGroup.LayoutParams lp = this.mContent.getLayoutParams();
			// -1 is MATCH_PARENT, so the content fills whatever size onMeasure imposes along the
			// layout axis.
			if (this.mOrientation == 1)
				lp.height = -1;
			else {
				lp.width = -1;
			}

			this.mContent.setLayoutParams(lp);
		}
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		ViewParent parent = getParent();
		if ((parent != null) && ((parent instanceof FrameLayout)))
			this.mInFrameLayout = true;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When weighted and open, the panel's extent along its axis becomes weight times the
		// parent's size from its last layout. For example, a parent 800 px tall with weight 0.5
		// gives an exact height of 400.
		if ((this.mWeight > 0.0F)
				&& (this.mContent.getVisibility() == 0)) {
			View parent = (View) getParent();
			if (parent != null) {
				if (this.mOrientation == 1)
					heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
							(int) (parent.getHeight() * this.mWeight),
							View.MeasureSpec.EXACTLY);
				else {
					widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
							(int) (parent.getWidth() * this.mWeight),
							View.MeasureSpec.EXACTLY);
				}

			}

		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Cached for the offset dispatchDraw applies before an opening slide.
		this.mContentWidth = this.mContent.getWidth();
		this.mContentHeight = this.mContent.getHeight();
	}

	protected void dispatchDraw(Canvas canvas) {

		if ((this.mState == PanelState.ABOUT_TO_ANIMATE) && (!this.mClosing)) {
			// Before an opening slide, drawing shifts by the whole content size so the content
			// starts hidden. Content 300 px tall moves by -300 at TOP and by +300 at BOTTOM.
			int delta = this.mOrientation == 1 ? this.mContentHeight
					: this.mContentWidth;
			if ((this.mPosition == 2) || (this.mPosition == 0)) {
				delta = -delta;
			}

			if (this.mOrientation == 1)
				canvas.translate(0.0F, delta);
			else {
				canvas.translate(delta, 0.0F);
			}
		}

		if ((this.mState == PanelState.TRACKING)
				|| (this.mState == PanelState.FLYING)) {
			canvas.translate(this.mTranslateX, this.mTranslateY);
		}

		super.dispatchDraw(canvas);
	}

	final float clamp(float val, int min, int max) {
		return Math.min(Math.max(val, min), max);
	}

	/**
	 * Toggles instead of taking a target, and posts no runnable, so the caller must drive the
	 * animation. Returns false unless the panel is idle.
	 */
	public boolean beginAnimation() {
		if (this.mState == PanelState.READY) {
			this.mState = PanelState.ABOUT_TO_ANIMATE;
			this.mClosing = (this.mContent.getVisibility() == 0);
			if (!this.mClosing) {
				this.mContent.setVisibility(View.VISIBLE);
			}

			return true;
		}
		return false;
	}

	/**
	 * The callback chosen follows mClosing, which must be set before this runs; invalidate runs
	 * even when no listener is registered.
	 */
	final void notifyListener() {
		if (this.mListener != null) {
			if (this.mClosing)
				this.mListener.onPanelClosed(this);
			else {
				this.mListener.onPanelOpened(this);
			}
		}

		invalidate();
	}
}
