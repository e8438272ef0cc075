/*
 * Popup content bar that measures itself next to an anchor view, chooses to sit above or below it,
 * and moves itself by margins inside its parent. Callers set the anchor, the owning QuickMenuPopup
 * and a vertical offset through setAnchor. Without an anchor, onMeasure keeps the plain
 * measurement. The inflated layout supplies two arrow rows, each with a left spacer whose width
 * places the arrow over the anchor's center, plus a content area filled through addContent. When
 * the orientation value changes, onMeasure dismisses the showing popup. When that value is 2 and
 * width is not locked, it centers the bar in its parent with the up skin.
 */
package com.velrodex.sms.widget4;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.store.popup.QuickMenuPopup;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class QuickActionBar extends LinearLayout {
	public static final int POSITION_ABOVE = 0;
	public static final int POSITION_BELOW = 1;

	/**
	 * Edge margin in pixels used when clamping horizontally, and the starting value of offset.
	 */
	private static int defaultMargin = 10;
	private ImageView arrowUp;
	private ImageView arrowDown;
	private LinearLayout topLayout;
	private LinearLayout downLayout;
	private LinearLayout topLeftLayout;
	private LinearLayout topRightLayout;
	private LinearLayout downLeftLayout;
	private LinearLayout downRightLayout;
	private LinearLayout contentLayout;
	private View anchorView;
	private QuickMenuPopup popup;

	/**
	 * Zero turns the check off. When positive, onMeasure keeps the plain measurement whenever the
	 * room below the anchor exceeds it.
	 */
	private int bottomLimit = 0;
	private int offset = defaultMargin;

	private int fixedWidth;
	private int fixedHeight;

	private int screenWidth;

	/**
	 * When true, onMeasure skips the orientation shortcut and caps an AT_MOST width at 192 dp
	 * instead of at the window width.
	 */
	private boolean widthLocked = false;

	public QuickActionBar(Context context) {
		this(context, null);

	}

	public QuickActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = AppUtils.getScreenOrientation(context);
		widthLocked = false;
		handler = new Handler();
	}

	private int getImageHeight(ImageView imageView) {
		if (imageView.getBackground() != null) {
			return imageView.getBackground().getIntrinsicHeight();
		} else if (imageView.getDrawable() != null) {
			return imageView.getDrawable().getIntrinsicHeight();
		} else {
			return 0;
		}
	}

	private Handler handler;
	/**
	 * Measures by the background drawable first, then the image drawable, else returns 0. A width
	 * of 0 simply drops out of the arrow centering math in onMeasure.
	 */
	private int getImageWidth(ImageView imageView) {
		if (imageView.getBackground() != null) {
			return imageView.getBackground().getIntrinsicWidth();
		} else if (imageView.getDrawable() != null) {
			return imageView.getDrawable().getIntrinsicWidth();
		} else {
			return 0;
		}
	}

	private void setViewSkin(boolean isDown) {
		if (isDown) {
			contentLayout.setBackgroundResource(ResourceIds.DrawableRes2.qam_down_bg);
		} else {
			contentLayout.setBackgroundResource(ResourceIds.DrawableRes2.qam_up_bg);
		}
	}

	/**
	 * Both content methods do nothing until onFinishInflate has found the content layout.
	 */
	public void addContent(View child) {
		if (contentLayout != null) {
			contentLayout.addView(child);
		}
	}

	public void clearContent() {
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}
	}

	public void setFixedSize(int fixedWidth, int fixedHeight) {
		this.fixedWidth = fixedWidth;
		this.fixedHeight = fixedHeight;
	}

	public void setAnchor(View anchor, QuickMenuPopup popup, int offset) {
		this.popup = popup;
		anchorView = anchor;
		this.offset = offset;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every later measure step uses these references, so the inflated layout must contain all
		// of these ids.
		topLayout = (LinearLayout) findViewById(ResourceIds.IdRes.qm_lin_top);
		topLeftLayout = (LinearLayout) findViewById(ResourceIds.IdRes.qm_lin_top_left);
		topRightLayout = (LinearLayout) findViewById(ResourceIds.IdRes.qm_lin_top_right);
		arrowUp = (ImageView) findViewById(ResourceIds.IdRes.qm_img_up);
		downLayout = (LinearLayout) findViewById(ResourceIds.IdRes.qm_lin_down);
		downLeftLayout = (LinearLayout) findViewById(ResourceIds.IdRes.qm_lin_down_left);
		downRightLayout = (LinearLayout) findViewById(ResourceIds.IdRes.qm_lin_down_right);
		arrowDown = (ImageView) findViewById(ResourceIds.IdRes.qm_img_down);
		contentLayout = (LinearLayout) findViewById(ResourceIds.IdRes.qm_lin_content);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(anchorView==null){
			return;
		}
		Activity activity;
		// The window size comes from the hosting activity's decor view, unwrapping one
		// ContextWrapper level when the context is not itself an Activity.
		if(getContext() instanceof Activity){
			activity=(Activity)getContext();
		}else if(getContext() instanceof ContextWrapper){
			activity=(Activity)((ContextWrapper) getContext()).getBaseContext();
		}else {
			activity=(Activity)getContext();
		} 
		int maxWidth = activity.getWindow().
				getDecorView().getWidth();
		int maxHegiht = activity.getWindow().
				getDecorView().getHeight();
		int w=AppUtils.getScreenOrientation(getContext());
		// A changed orientation value is stored, and the popup is dismissed in a posted runnable
		// instead of during the measure pass. Measuring then stops.
		if(w!=screenWidth){
			screenWidth=w;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(popup!=null&&popup.isShowing()) {
						popup.dismiss();
					}
				}
			}); 
			return;
		} 
		if(screenWidth==2&&widthLocked==false){
			//横屏
			if(popup!=null&&popup.isShowing()) {
				((LinearLayout)getParent()).setGravity(Gravity.CENTER);
				setViewSkin(false);
			} 
			return;
		} 
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);

		int height=anchorView.getHeight();
		AppLog.logMessage("","height="+height);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

		// For example, a limit of 200 with window height 1900 and anchor bottom 1500 leaves 400
		// below, so placement is skipped.
		if (bottomLimit > 0 && maxHegiht - anchorRect.bottom > bottomLimit) {
			return;
		}

		int offsetX = 0;
		int offsetY = 0;

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

		int realWidth = getMeasuredWidth();
		int realHeight = getMeasuredHeight();

		// A zero measured size means there is nothing to place yet.
		if (realWidth == 0 || realHeight == 0) {
			return;
		}

		// A fixed width from setFixedSize replaces the measured one. Otherwise an AT_MOST spec is
		// capped; for example, density 2 gives a 384 px cap when width is locked.
		if (fixedWidth != 0) {
			realWidth = fixedWidth;
		} else {
			if (widthSpecMode == MeasureSpec.AT_MOST) {
				if(widthLocked){
					int mw=(int)(192.0f*AppUtils.getDisplayDensity());
					realWidth=realWidth>mw?mw:realWidth;
				}else{
					realWidth = Math.min(realWidth, maxWidth);
				}
			}
		}

		if (fixedHeight != 0) {
			realHeight = fixedHeight;
		}

		int topDiff = anchorRect.top;
		int bottomDiff = maxHegiht - anchorRect.bottom;

		// The bar goes on whichever side has more room. Here it is above and clipped to the space
		// above, e.g. top 800, height 300 gives offsetY 800-300 = 500.
		if (topDiff > bottomDiff) {
			if (realHeight > topDiff) {
				realHeight = topDiff;
				offsetY = 0;
			} else {
				offsetY = topDiff - realHeight;
			}

			setViewSkin(false);

			topLayout.setVisibility(View.GONE);
			downLayout.setVisibility(View.VISIBLE);
			// Density is truncated to an int, so 2.75 becomes 2 and the 30 dp spacer is then 60
			// px.
			int density=(int)AppUtils.getDisplayDensity();
			int pLeft = density*30;
			int rightWitdh = getImageWidth(arrowDown);
			int pRight = maxWidth - anchorRect.centerX() - rightWitdh / 2;
			// An anchor right of center pins the bar to the right. For example, with width 1080,
			// density 3, arrow 30 and center 900, pRight is 1080-900-15 = 165. That is under 180
			// but not under 100, so a 600 px bar gets offsetX 1080-600-(165-90) = 405. The spacer
			// becomes 600-90-30 = 480, putting the arrow's middle at 900.
			if (anchorRect.centerX() > maxWidth / 2) {
				if (pRight < 60*density) {
					if(pRight<defaultMargin+pLeft){
						offsetX = maxWidth - realWidth - defaultMargin;
					}else{
						offsetX = maxWidth - realWidth - (pRight - pLeft);
					}
				} else {
					offsetX = maxWidth - realWidth - pLeft;
					pLeft = pRight - pLeft;
				}
				// Converts the distance measured from the bar's right edge into the left spacer
				// width, minus the arrow width.
				pLeft = realWidth - pLeft - rightWitdh;
			} else {
				// pLeft stays the arrow spacer width, offsetX takes the margin
				if (60*density > 0) {
					offsetX = pLeft + defaultMargin > 0 ? defaultMargin : 0 - pLeft;
				} else {
					offsetX = pLeft;
					pLeft = 0;
				}
			}

			// The clipped size is set before the child params, so the content area width matches
			// realWidth.
			setMeasuredDimension(realWidth, realHeight);

			downLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(pLeft, LinearLayout.LayoutParams.WRAP_CONTENT));
			downRightLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(realWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			popup.setAnimationStyle(ResourceIds.AnimResources.QuickActionAboveAnimation);
		} else {
			// Below the anchor, the top is its bottom minus the setAnchor offset; for example,
			// bottom 400 and offset 10 give 390. The height is then clipped to the room below.
			offsetY = anchorRect.bottom;
			offsetY -= offset;
			realHeight = realHeight > bottomDiff ? bottomDiff : realHeight;

			topLayout.setVisibility(View.VISIBLE);
			downLayout.setVisibility(View.GONE);

			setViewSkin(true);

			int density=(int)AppUtils.getDisplayDensity();
			int pLeft = density*30;
			int rightWitdh = getImageWidth(arrowUp);
			int pRight = maxWidth - anchorRect.centerX() - rightWitdh / 2;
			// Same arrow placement as the branch above, but using the up arrow's width.
			if (anchorRect.centerX() > maxWidth / 2) {
				if (pRight < 60*density) {
					if(pRight<defaultMargin+pLeft){
						offsetX = maxWidth - realWidth - defaultMargin;
					}else{
						offsetX = maxWidth - realWidth - (pRight - pLeft);
					}
				} else {
					offsetX = maxWidth - realWidth - pLeft;
					pLeft = pRight - pLeft;
				}
				pLeft = realWidth - pLeft - rightWitdh;
			} else {
				// pLeft stays the arrow spacer width, offsetX takes the margin
				if (60*density > 0) {
					offsetX = pLeft + defaultMargin > 0 ? defaultMargin : 0 - pLeft;
				} else {
					offsetX = pLeft;
					pLeft = 0;
				}
			}

			setMeasuredDimension(realWidth, realHeight);

			topLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(pLeft, LinearLayout.LayoutParams.WRAP_CONTENT));
			topRightLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(realWidth, LinearLayout.LayoutParams.MATCH_PARENT));

			popup.setAnimationStyle(ResourceIds.AnimResources.QuickActionBelowAnimation);
		}
		// Position is applied only while the popup is showing, as left and top margins in the
		// parent, which must supply LinearLayout params.
		if (popup != null && popup.isShowing()) {
			// 更新PopupWindow的布局到指定的位置上
			LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) getLayoutParams();
			layoutParams.leftMargin=offsetX;
			layoutParams.topMargin=offsetY;

			setLayoutParams(layoutParams);
		}
	}

	public void setMyMeasureBottom(int bottom) {
		bottomLimit = bottom;
	}

	public void setWidthLocked(boolean bl){
		widthLocked=bl;
	}
}
