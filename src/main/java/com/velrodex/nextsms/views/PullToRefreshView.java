/*
 * A vertical layout that wraps one scrollable child, an AdapterView or a ScrollView, between an
 * inflated header and footer, so the user can drag past the top to refresh or past the bottom to
 * load more. The header's top margin is the one offset for both gestures: -headerHeight hides the
 * header, 0 shows it fully, and values below -headerHeight push the content up to reveal the
 * footer. onInterceptTouchEvent takes over a drag once canPullDown finds the child at an edge and
 * records the direction. onTouchEvent then moves the margin, updates the arrow and label, and on
 * release either starts a refresh and notifies the listener or snaps back. The matching
 * onHeaderRefreshComplete or onFooterRefreshComplete must be called afterwards, because
 * canPullDown refuses every pull while either state is STATE_REFRESHING.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.Logger;

public class PullToRefreshView extends LinearLayout {
	private static final String TAG = "PullToRefreshView";

	// refresh states
	private static final int STATE_PULL_TO_REFRESH = 2;
	/**
	 * Both state fields start at 0, which matches no constant, so the first threshold crossing
	 * always updates the arrow and label.
	 */
	private static final int STATE_RELEASE_TO_REFRESH = 3;
	private static final int STATE_REFRESHING = 4;
	private static final int DIRECTION_UP = 0;
	private static final int DIRECTION_DOWN = 1;

	// pull state
	private int pullDirection;
	private int headerState;
	private int footerState;

	private boolean locked;
	/**
	 * Raw screen Y of the last consumed pointer position; raw coordinates do not shift when the
	 * header margin moves this layout's content.
	 */
	private int mLastMotionY;

	private View mHeaderView;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerText;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	private LayoutInflater mInflater;
	private int headerHeight;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private int footerHeight;
	private AdapterView<?> adapterView;
	private ScrollView scrollView;

	private View footerView;
	private ImageView footerArrow;
	private TextView footerText;

	private ProgressBar footerProgress;
	private String tag;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	/**
	 * Both 250 ms rotations pivot on the arrow's centre and keep their end pose through
	 * setFillAfter; the footer is added later in onFinishInflate so that it follows the inflated
	 * children.
	 */
	private void init() {
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);

		mInflater = LayoutInflater.from(getContext());
		initHeader();
	}
	
	public void setViewSkinTextColor(int color)
	{
		headerText.setTextColor(color);
		footerText.setTextColor(color);
	}


	private void initHeader() {
		
		
		mHeaderView = mInflater.inflate(R.layout.refresh_header, this, false);

		headerArrow = (ImageView) mHeaderView
				.findViewById(R.id.pull_to_refresh_image);
		
		headerText = (TextView) mHeaderView
				.findViewById(R.id.pull_to_refresh_text);
	
		headerProgress = (ProgressBar) mHeaderView
				.findViewById(R.id.pull_to_refresh_progress);

		// The header is measured before layout to learn its natural height, and the negative top
		// margin of the same size hides it above the content.
		measureView(mHeaderView);
		headerHeight = mHeaderView.getMeasuredHeight();

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				headerHeight);
		params.topMargin = -headerHeight;

		addView(mHeaderView, params);

	}

	private void initFooter() {
		footerView = mInflater.inflate(R.layout.refresh_footer, this, false);

		footerArrow = (ImageView) footerView
				.findViewById(R.id.pull_to_load_image);
		
		footerText = (TextView) footerView
				.findViewById(R.id.pull_to_load_text);
		
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_load_progress);

		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				footerHeight);

		addView(footerView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initFooter();



		findScrollableChild();
	}

	/**
	 * The header added in init and the footer added in onFinishInflate leave at least one inflated
	 * child in between; every child but the last is scanned, so a later match replaces an earlier
	 * one.
	 */
	private void findScrollableChild() {
		int size = this.getChildCount();
		if (size < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and "
							+ "AdapterView or ScrollView must in the second position!");
		}
		for (int i = 0; i < size - 1; i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	/**
	 * When the child has no layout params, fill width and wrap height are assumed; a positive
	 * fixed height is measured exactly, and anything else is measured unconstrained to get its
	 * content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Only the down position is recorded; a move is intercepted once it covers at least 10 px from
	 * that point and canPullDown agrees, after which moves go to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		boolean intercept = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// deltaY> 0是向下运动,< 0是向上运动
			int deltaY = y - mLastMotionY;
			if (Math.abs(deltaY) >= 10 && canPullDown(deltaY)) {
				intercept = true;
			}
			break;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked every event is consumed without moving anything.
		if (locked) {
			return true;
		}

		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;

		case MotionEvent.ACTION_MOVE:
			// deltaY> 0是向下运动,< 0是向上运动
			int deltaY = y - mLastMotionY;
			

			// Moves under 10 px return early without updating mLastMotionY, so small steps
			// accumulate until they cross the threshold.
			if(Math.abs(deltaY)<10){
				return false;
			}
			
			if (pullDirection == DIRECTION_DOWN) {
				Logger.i(TAG, " pull down!parent view move!");
				
				moveHeader(deltaY);
			} else if (pullDirection == DIRECTION_UP) {
				Logger.i(TAG, "pull up!parent view move!");
				
				moveFooter(deltaY);

			}
			mLastMotionY = y;

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			// A header pull refreshes only if the margin reached 0; a footer pull needs the margin
			// at or beyond -(headerHeight + footerHeight), e.g. header 60 and footer 50 need -110;
			// otherwise both snap back to -headerHeight.
			int headMargin = getHeaderTopMargin();
			if (pullDirection == DIRECTION_DOWN) {
				if (headMargin >= 0) {
					startHeaderRefresh();
				} else {
					// 已拉出，但未进行刷新就放手
					setHeaderTopMargin(-headerHeight);

				}
			} else if (pullDirection == DIRECTION_UP) {
				if (Math.abs(headMargin) >= (headerHeight + footerHeight)) {
					startFooterRefresh();
				} else {
					// 已拉出，但未进行刷新就放手
					setHeaderTopMargin(-headerHeight);

				}
			}

			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns false during any refresh; returning true also sets pullDirection. A list allows a
	 * downward pull when position 0 is visible and its top is at 0 or within 8 px of the top
	 * padding, and an upward pull when the last item is visible and ends at or above this layout's
	 * height; a ScrollView allows them at scroll 0 and when its content ends within the visible
	 * area.
	 */
	private boolean canPullDown(int deltaY) {
		if (headerState == STATE_REFRESHING
				|| footerState == STATE_REFRESHING) {
			return false;
		}
		//AdapterView
		if (adapterView != null) {
			// the first item is showing, header has shown or pull down.
			if (deltaY > 0) {
				View child = adapterView.getChildAt(0);
				if (child == null) {
					return false;
				}
				if (adapterView.getFirstVisiblePosition() == 0
						&& child.getTop() == 0) {
					pullDirection = DIRECTION_DOWN;
					return true;
				}
				int top = child.getTop();
				int padding = adapterView.getPaddingTop();
				if (adapterView.getFirstVisiblePosition() == 0
						&& Math.abs(top - padding) <= 8) {
					pullDirection = DIRECTION_DOWN;
					return true;
				}

			} else if (deltaY < 0) {
				View lastChild = adapterView.getChildAt(adapterView
						.getChildCount() - 1);
				if (lastChild == null) {
					return false;
				}
				// 最后一个子view的Bottom小于父View的高度说明item的高度小于listview的高度
				if (lastChild.getBottom() <= getHeight()
						&& adapterView.getLastVisiblePosition() == adapterView
								.getCount() - 1) {
					pullDirection = DIRECTION_UP;
					return true;
				}
			}
		}
		//ScrollView 
		if (scrollView != null) {
			// 子scroll view
			View child = scrollView.getChildAt(0);
			if (deltaY > 0 && scrollView.getScrollY() == 0) {
				pullDirection = DIRECTION_DOWN;
				return true;
			} else if (deltaY < 0
					&& child.getMeasuredHeight() <= getHeight()
							+ scrollView.getScrollY()) {
				pullDirection = DIRECTION_UP;
				return true;
			}
		}

		return false;

	}

	/**
	 * The label changes to "release" once the margin reaches 0 and back to "pull" while it lies
	 * strictly between -headerHeight and 0; repeated moves past 0 do not restart the flip because
	 * the state is already STATE_RELEASE_TO_REFRESH.
	 */
	private void moveHeader(int deltaY) {
		int topMargin = applyHeaderMovement(deltaY);
		if (topMargin >= 0 && headerState != STATE_RELEASE_TO_REFRESH) {
			headerText.setText(R.string.pull_to_refresh_release_label);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipAnimation);
			headerState = STATE_RELEASE_TO_REFRESH;
		} else if (topMargin < 0 && topMargin > -headerHeight ) {
			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipAnimation);
			headerText.setText(R.string.pull_to_refresh_pull_label);
			headerState = STATE_PULL_TO_REFRESH;
		}
	}

	/**
	 * The footer also moves through the header margin: the content slides up, and release becomes
	 * possible once the magnitude reaches headerHeight + footerHeight.
	 */
	private void moveFooter(int deltaY) {
		
		int topMargin = applyHeaderMovement(deltaY);
		if (Math.abs(topMargin) >= (headerHeight + footerHeight)
				&& footerState != STATE_RELEASE_TO_REFRESH) {
			footerText.setText(R.string.pull_to_refresh_footer_release_label);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(flipAnimation);
			footerState = STATE_RELEASE_TO_REFRESH;
		} else if (Math.abs(topMargin) < (headerHeight + footerHeight)) {
			footerArrow.clearAnimation();
			footerArrow.startAnimation(flipAnimation);
			footerText.setText(R.string.pull_to_refresh_footer_pull_label);
			footerState = STATE_PULL_TO_REFRESH;
		}
	}

	/**
	 * Only 30% of the finger movement is applied, e.g. from -60 a 200 px downward drag adds 60 and
	 * reaches 0; the result is truncated to int on each step.
	 */
	private int applyHeaderMovement(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = (int) (0.3f * deltaY + params.topMargin);
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	/**
	 * The header is pinned fully visible at margin 0, the arrow is replaced by the spinner, and
	 * the listener is notified last, after the state is already STATE_REFRESHING.
	 */
	private void startHeaderRefresh() {
		headerState = STATE_REFRESHING;
		setHeaderTopMargin(0);
		headerArrow.setVisibility(View.GONE);
		headerArrow.clearAnimation();
		headerArrow.setImageDrawable(null);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.refreshing);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	/**
	 * The margin is held at -(headerHeight + footerHeight) so the footer stays fully visible while
	 * loading.
	 */
	private void startFooterRefresh() {
		footerState = STATE_REFRESHING;
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerArrow.setVisibility(View.GONE);
		footerArrow.clearAnimation();
		footerArrow.setImageDrawable(null);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.refreshing);

		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}

	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * Hides the header, restores the arrow and pull label, and returns the state to
	 * STATE_PULL_TO_REFRESH so canPullDown accepts new pulls.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		headerArrow.setVisibility(View.VISIBLE);
		headerArrow.setImageResource(R.drawable.ic_loading_selected);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
		headerState = STATE_PULL_TO_REFRESH;
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/**
	 * Footer completion also resets the header margin, because that margin is what revealed the
	 * footer.
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		footerArrow.setVisibility(View.VISIBLE);
		footerArrow.setImageResource(R.drawable.ic_loading_normal);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(View.GONE);
		footerState = STATE_PULL_TO_REFRESH;
	}

	public void setLastUpdated(CharSequence lastUpdated) {
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	private void lock() {
		locked = true;
	}

	private void unlock() {
		locked = false;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerListener) {
		this.headerListener = headerListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerListener) {
		this.footerListener = footerListener;
	}

	/** Told when the header is pulled far enough to refresh. */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** Told when the footer is pulled far enough to load more. */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

}
