/*
 * A ListView with a pull-down header run by a small state machine: dragging down from the top
 * reveals the header, passing a threshold arms it, and releasing calls the refresh listener.
 * onInterceptTouchEvent notes whether the gesture starts at the top, onScroll tracks the first
 * visible row, and onTouchEvent moves between states, with updateHeader redrawing the header. The
 * client must call onRefreshComplete to hide the header again. A separate scroll-state hook calls
 * a bottom listener when the last row is visible.
 */
package com.velrodex.sms.widget6;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.sms.bl.AppResources;
import com.velrodex.sms.imagefilter.ImageUtils;

import java.util.Date;

public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	private static final int PULL_RATIO = 3;
	private static final int STATE_RELEASE_TO_REFRESH = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_DONE = 3;
	private static final int STATE_LOADING = 4;
	private static final String TAG = "listview";

	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private LinearLayout headView;
	private LayoutInflater inflater;
	/**
	 * Current header state, one of the STATE_ constants; it starts as STATE_DONE, and the header
	 * is hidden whenever the state is DONE.
	 */
	private int state;
	/**
	 * Y of the touch where the current pull started; finger travel is measured from here and
	 * divided by 3.
	 */
	private int startY;
	private int firstVisibleItem;
	/**
	 * True once startY is set for this gesture, so later DOWN or MOVE events keep it; cleared on
	 * ACTION_UP.
	 */
	private boolean isRecorded;
	/**
	 * Set on entering the release state, so a later return to the pull state plays the reverse
	 * arrow flip once.
	 */
	private boolean bounceBack;
	private int headerHeight;
	private int headerWidth;
	private int unusedValue;
	private OnRefreshListener refreshListener;
	private boolean refreshEnabled;
	private OnScrollBottomListener scrollBottomListener;
	private boolean isLoading = false;
	/**
	 * Whether the gesture began with position 0 visible; only then does onTouchEvent run the pull
	 * logic.
	 */
	private boolean isAtTop = false;
	private Context context;

	public PullToRefreshListView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	/**
	 * Applies the current state to the header's arrow, spinner, labels and, for REFRESHING and
	 * DONE, its top padding; during a pull the padding is set by onTouchEvent instead.
	 * STATE_LOADING has no case here.
	 */
	private void updateHeader() {
		switch (state) {
		case STATE_RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(flipAnimation);

			tipsTextView
					.setText(AppResources.StringRes.pull_to_refresh_release_label);
			Log.v(TAG, "当前状态，松开刷新");
			break;
		case STATE_PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);

			// Only a move back from the release state turns the arrow back; entering the pull
			// state from DONE leaves it unrotated.
			if (bounceBack == true) {
				bounceBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseFlipAnimation);
				tipsTextView
						.setText(AppResources.StringRes.pull_to_refresh_pull_label);
			} else {
				tipsTextView
						.setText(AppResources.StringRes.pull_to_refresh_pull_label);
			}
			Log.v(TAG, "当前状态，下拉刷新");
			break;
		case STATE_REFRESHING:
			headView.setPadding(0, 0, 0, 0);

			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView
					.setText(AppResources.StringRes.pull_to_refresh_refreshing_label);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			Log.v(TAG, "当前状态,正在刷新...");
			break;
		case STATE_DONE:
			headView.setPadding(0, headerHeight * -1, 0, 0);

			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// Restores the arrow image, because REFRESHING hid it and cleared its rotation.
			arrowImageView.setImageResource(AppResources.DrawableIds.ic_ecard_loading_down);
			tipsTextView
					.setText(AppResources.StringRes.pull_to_refresh_pull_label);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			Log.v(TAG, "当前状态，done");
			break;
		}
	}

	/**
	 * Builds the header once: inflate, find the child views, measure, hide, add as a header and
	 * register this view as its own scroll listener. Pulling stays off until a refresh listener is
	 * set.
	 */
	private void initView(Context context) {
		setCacheColorHint(context.getResources().getColor(
				AppResources.ColorRes.transparent));
		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(
				AppResources.LayoutIds.pulltorefreshview_head, null);

		ImageUtils.setOverscrollFooterSafe(this, null);

		arrowImageView = (ImageView) headView
				.findViewById(AppResources.IdRes.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headView
				.findViewById(AppResources.IdRes.head_progressBar);
		tipsTextView = (TextView) headView
				.findViewById(AppResources.IdRes.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(AppResources.IdRes.head_lastUpdatedTextView);

		// The header is not laid out yet, so its measured height is only valid after this explicit
		// measure.
		measureView(headView);
		headerHeight = headView.getMeasuredHeight();
		headerWidth = headView.getMeasuredWidth();

		// Hide the header above the list until the user pulls down
		headView.setPadding(0, headerHeight * -1, 0, 0);
		headView.invalidate();

		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

		// A non-selectable header; it takes position 0, so adapter rows start at position 1.
		addHeaderView(headView, null, false);
		// A ListView keeps one scroll listener, so a later outside setOnScrollListener call would
		// replace this one and stop onScroll and the bottom callback.
		setOnScrollListener(this);

		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		// Fill-after keeps the arrow turned after the 250 ms flip until the next animation is
		// cleared.
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(200);
		reverseFlipAnimation.setFillAfter(true);

		state = STATE_DONE;
		refreshEnabled = false;
	}

	/**
	 * Measures a detached view; without layout params it assumes full width and wrap-content
	 * height. Height is exact only for a positive fixed height, otherwise unspecified so the view
	 * takes its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0, p.width);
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

	private void invokeRefreshListener() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void onLoadMoreComplete() {
		isLoading = false;
	}

	/**
	 * Must be called once a refresh finishes: while the state stays REFRESHING, onTouchEvent
	 * ignores pulls. It hides the header and stamps the label with the local time.
	 */
	public void onRefreshComplete() {
		state = STATE_DONE;

		String refreshedAt = new Date().toLocaleString();
		lastUpdatedTextView
				.setText(context
						.getString(AppResources.StringRes.pull_to_refresh_lastupdated_label)
						+ (refreshedAt));

		updateHeader();
	}

	/**
	 * Returning true when disabled sends the gesture to onTouchEvent, which also returns true, so
	 * a disabled list swallows touches.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (this.isEnabled() == false) {
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (this.getFirstVisiblePosition() == 0) {
				this.isAtTop = true;
			} else {
				this.isAtTop = false;
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int first, int itemCount,
			int totalCount) {
		firstVisibleItem = first;
	}

	/**
	 * Fires on each scroll-state change while the last position is visible, including when the
	 * whole list fits. getCount counts the header, so with no rows the count is 1 and this still
	 * triggers. isLoading only blocks re-entry during the callback.
	 */
	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		if (!isLoading && listView.getLastVisiblePosition() == listView.getCount() - 1) {
			isLoading = true;

			if (scrollBottomListener != null) {
				scrollBottomListener.onScrollBottom();
			}

			isLoading = false;
		}
	}

	/**
	 * Runs the pull logic only when enabled, started at the top and with a refresh listener set;
	 * every path still hands the event to ListView so scrolling keeps working.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isEnabled() == false) {
			return true;
		}

		if (this.isAtTop == false) {
			return super.onTouchEvent(event);
		}

		if (refreshEnabled == false) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0 && (isRecorded == false)) {
				isRecorded = true;
				startY = (int) event.getY();

				Log.v(TAG, "在down时候记录当前位置‘");
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release during REFRESHING changes nothing. PULL drops to DONE and RELEASE starts
			// refreshing; the PULL branch sets DONE first, so both never run.
			if (state != STATE_REFRESHING && state != STATE_LOADING) {
				if (state == STATE_PULL_TO_REFRESH) {
					state = STATE_DONE;
					updateHeader();

					Log.v(TAG, "由下拉刷新状态，到done状态");
				}
				if (state == STATE_RELEASE_TO_REFRESH) {
					state = STATE_REFRESHING;
					updateHeader();
					invokeRefreshListener();

					Log.v(TAG, "由松开刷新状态，到done状态");
				}
			}

			// Reset per gesture, so the next DOWN must again start at the top and record a new
			// startY.
			isRecorded = false;
			bounceBack = false;
			this.isAtTop = false;

			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();

			// A gesture that scrolled the list up to row 0 gets its start recorded at the first
			// such move.
			if (!isRecorded && firstVisibleItem == 0) {
				Log.v(TAG, "在move时候记录下位置");
				isRecorded = true;
				startY = tempY;
			}

			// Checks run as RELEASE, PULL, DONE, then padding, so one move can step DONE to PULL
			// and place the header, but never from PULL straight to refreshing.
			if (state != STATE_REFRESHING && isRecorded && state != STATE_LOADING) {

				if (state == STATE_RELEASE_TO_REFRESH) {
					// Pins the list to the top so the drag grows the header instead of scrolling
					// rows.
					setSelection(0);

					// 往上推了推
					if (((tempY - startY) / 3 < headerHeight)
							&& (tempY - startY) > 0) {
						state = STATE_PULL_TO_REFRESH;
						updateHeader();

						Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
					} else if (tempY - startY <= 0) {
						state = STATE_DONE;
						updateHeader();

						Log.v(TAG, "由松开刷新状态转变到done状态");
					}

				}

				// With headerHeight 60, a 180 px drag gives 180 / 3 = 60 and arms release; 150 px
				// gives 50 and stays in PULL.
				if (state == STATE_PULL_TO_REFRESH) {
					setSelection(0);

					// 下拉到可以进入RELEASE_TO_REFRESH的状态
					if ((tempY - startY) / 3 >= headerHeight) {
						state = STATE_RELEASE_TO_REFRESH;
						bounceBack = true;
						updateHeader();

						Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
					}
					// 上推到顶了
					else if (tempY - startY <= 0) {
						state = STATE_DONE;
						updateHeader();

						Log.v(TAG, "由DOne或者下拉刷新状态转变到done状态");
					}

				}

				if (state == STATE_DONE) {
					if (tempY - startY > 0) {
						state = STATE_PULL_TO_REFRESH;
						updateHeader();
					}
				}

				// With headerHeight 60 and a 90 px drag, the padding is -60 + 30 = -30, half the
				// header showing.
				if (state == STATE_PULL_TO_REFRESH) {
					headView.setPadding(0, headerHeight * -1
							+ (tempY - startY) / 3, 0, 0);
				}

				if (state == STATE_RELEASE_TO_REFRESH) {
					headView.setPadding(0, (tempY - startY) / 3 - headerHeight,
							0, 0);
				}

			}

			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Stamps the label before any refresh. This overload takes a BaseAdapter, so a call typed as
	 * ListAdapter reaches ListView's own method and skips the stamp.
	 */
	public void setAdapter(BaseAdapter adapter) {
		String refreshedAt = new Date().toLocaleString();
		lastUpdatedTextView
				.setText(context
						.getString(AppResources.StringRes.pull_to_refresh_lastupdated_label)
						+ (refreshedAt));
		super.setAdapter(adapter);
	}

	public void setOnScrollButtomListener(
			OnScrollBottomListener scrollBottomListener) {
		this.scrollBottomListener = scrollBottomListener;
	}

	/**
	 * Any listener, even null, enables pulling; with null the states still run but no callback
	 * fires.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnScrollBottomListener {
		public void onScrollBottom();
	}
}
