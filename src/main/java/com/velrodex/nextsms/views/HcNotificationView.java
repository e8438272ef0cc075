/*
 * A notification card showing a sender, a scrolling message, the host's index text, previous/next
 * arrows and a close button. Views are found in initViews, which runs from onFinishInflate when
 * the card is built from XML. setUpView fills the card from a NotifyData and asks the
 * NotificationHost whether earlier or later messages exist. That host comes from
 * setParentActivity, which must be called first. onSwipe turns a horizontal drag into a request to
 * the host for the adjacent message.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.NotifyData;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

public class HcNotificationView extends LinearLayout {
	TextView fromView = null;
	TextView messageView = null;
	private ImageView lastIcon;
	private ImageView nextIcon;
	ImageView indicatorIcon = null;
	private ScrollView scrollView;
	private TextView msgCountView;
	com.velrodex.common.NotificationHost parentActivity;
	public HcNotificationView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Views are looked up later, in onFinishInflate, once the children exist.
	 */
	public HcNotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setParentActivity(com.velrodex.common.NotificationHost parentActivity){
		this.parentActivity = parentActivity;
	}

	@Override
	protected void onFinishInflate() {
		initViews();
	}

	private void initViews() {
		fromView = (TextView) findViewById(R.id.FromTextView);
		messageView = (TextView) findViewById(R.id.MessageTextView);
		msgCountView = (TextView) findViewById(R.id.MsgCountTextView);
		indicatorIcon = (ImageView) findViewById(R.id.notification_indicator_iv);
		fromView.setTextColor(AppUtils.getSkinColor(R.string.col_dialog_color_title));
		msgCountView.setTextColor(DeviceUtil.getThemeColor(getContext()));
		messageView.setTextColor(AppUtils.getSkinColor(R.string.col_dialog_color_text));

		scrollView = (ScrollView) findViewById(R.id.MessageScrollView);
		// A length of zero removes the fading edge from the message area.
		scrollView.setFadingEdgeLength(0);

		lastIcon = (ImageView) findViewById(R.id.lastIV);
		nextIcon = (ImageView) findViewById(R.id.nextIV);
		ImageView splitLineIv = (ImageView) findViewById(R.id.split_line);
		splitLineIv.setImageDrawable(AppUtils.getSkinDrawable(R.string.dr_dialog_top_line));
		ImageView closeButton = (ImageView) findViewById(R.id.CloseImageButton);
		closeButton.setImageDrawable(AppUtils.getSkinDrawable(R.string.dr_xml_ic_dialog_close));
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	public void setUpView(NotifyData notifyData) {
		fromView.setText(notifyData.getTitle());
		messageView.setText(notifyData.getNotifyText());
		indicatorIcon.setVisibility(GONE);
		// INVISIBLE rather than GONE keeps each arrow's space, so the layout doesn't shift from
		// one message to the next.
		if(parentActivity.hasPrevious()){
			lastIcon.setVisibility(View.VISIBLE);
		}else{
			lastIcon.setVisibility(View.INVISIBLE);
		}
		if(parentActivity.hasNext()){
			nextIcon.setVisibility(View.VISIBLE);
		}else{
			nextIcon.setVisibility(View.INVISIBLE);
		}
		msgCountView.setText(parentActivity.getIndexText());

		if (notifyData.getType() == NotifyData.TYPE_INDICATOR) {
		}
	}
	
	public void setMessageIndex(String text) {
		msgCountView.setText(text);
	}
	
	/**
	 * The message ScrollView must be a GestureScrollView, or the cast fails.
	 */
	public void setGesture(GestureDetector gs) {
		if (scrollView != null)
			((GestureScrollView) scrollView).setGesture(gs);
	}
	
	public void onSwipe(MotionEvent touch1, MotionEvent touch2, float velocityX, float velocityY) {
		// If either event is null, nothing happens.
		if(touch2==null || touch1==null) return;
		int dx= (int)touch2.getX() - (int)touch1.getX();
		int absDx = Math.abs(dx);
		int absDy = Math.abs((int)touch2.getY() - (int)touch1.getY());
		// A drag counts when it covers at least 50 px across and more across than down. Example: x
		// moving from 300 to 200 with y moving 20 gives dx -100, so showAdjacentMessage(true, ...)
		// runs, while a rightward drag passes false.
		if(Math.abs(absDx) >= 50 && absDx > absDy){
			//horizontal swipe detected
			if(dx<0) parentActivity.showAdjacentMessage(true, 10, 320);
			else parentActivity.showAdjacentMessage(false, 10, 320);
		}
	}
}
