/*
 * Renders one message as a popup card. The header holds the sender name, photo, timestamp, count
 * and network icon, and the body layout depends on the message kind. onFinishInflate binds the
 * header views, skins the close button and divider, binds the body views and applies skin colors
 * and fonts, so every view field is set before bindMessage runs. setParentActivity must be called
 * before bindMessage, touches or menus, since they read link, navigation, count and keyguard
 * settings from that activity. Touches are forwarded to the activity, and horizontal flings switch
 * to the previous or next message.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.ContentFormatter;
import com.velrodex.common.LinkifyHelper;
import com.velrodex.common.Logger;
import com.velrodex.helper.AppUtils;
import com.velrodex.helper.DeviceUtil;
import com.velrodex.helper.KeyguardHelper;
import com.velrodex.sms.MessageItem;
import com.velrodex.sms.settings.SettingsManager;
import com.velrodex.sms.text.CoordinateTransformFilter;
import com.velrodex.sms.text.PhoneMatchFilter;
import com.velrodex.sms.text.PhoneTransformFilter;
import com.velrodex.sms.text.SmileyDrawableLoader;
import com.velrodex.sms.ui.ConversationActivity;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class HcPopupView extends LinearLayout implements
		View.OnCreateContextMenuListener {

	private static final String TAG = "";

	/**
	 * Item ids for the long-press menu. Mark-as-read is added only while the activity's
	 * alreadyRead flag is false.
	 */
	private static final int MENU_DELETE = 0;

	private static final int MENU_MARK_AS_READ = 1;

	private View.OnTouchListener mFromTouchListener = new FromTouchListener(
			this);

	private TextView mFromText;

	private ImageView mFromImage;

	private TextView mMsgCount;

	private TextView mMessageText;

	private TextView mTextBody;

	private LinearLayout mMmsLayout;

	private ImageButton mMmsButton;

	private TextView mMmsSubject;

	private ImageView mMmsImage;

	private RelativeLayout mFromLayout;

	private ImageView mNextImage;

	private TextView mTimestamp;

	private ScrollView mMessageScroll;

	private ScrollView mTextBodyScroll;

	private ImageView mNetworkIndicator;

	private LinearLayout mButtonLayout;

	private ImageView mLastImage;

	ConversationActivity mParentActivity;

	public HcPopupView(Context context) {
		super(context);
	}

	public HcPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * The long-press menu is attached when the popup menu preference is anything other than "0"
	 * (ignoring case), or when alreadyRead is false. Otherwise no context menu listener is set.
	 */
	public void setParentActivity(ConversationActivity parentActivity) {
		mParentActivity = parentActivity;
		if (!"0".equalsIgnoreCase(DeviceUtil.getPopupMenuPref(mParentActivity))||!mParentActivity.alreadyRead) {
			setFocusableInTouchMode(true);
			setOnCreateContextMenuListener(this);
		}
	}

	protected void onDraw(Canvas canvas) {
		Logger.d(TAG, "on draw");
		super.onDraw(canvas);
	}

	/**
	 * Order matters: applyColors styles views found by both bind methods, so it must run after
	 * them.
	 */
	protected void onFinishInflate() {
		Logger.d(TAG, "on finish inflate popup view");

		bindHeaderViews();
		initButtons();
		bindBodyViews();
		applyColors();
		
	}

	private void applyColors() {
		
		// The top background is replaced only when a skin is applied and provides pop_top_bg;
		// otherwise the layout's own background stays.
		if(DeviceUtil.isSkinApplied(getContext(),null)&&AppUtils.hasSkinResource("pop_top_bg")){
			mFromLayout.setBackgroundDrawable(getDrawable(R.string.dr_pop_top_bg));
		}		
		
		AppUtils.applyFont(DeviceUtil.getFromFont(getContext()), mFromText,getContext());
		AppUtils.applyFont(DeviceUtil.getTimestampFont(getContext()), mTimestamp,getContext());
		AppUtils.applyFont(DeviceUtil.getMessageFont(getContext()), mMessageText,getContext());
		
		mFromText.setTextColor(DeviceUtil.getFromTextColor(getContext()));
		mMsgCount.setTextColor(DeviceUtil.getCountTextColor(getContext()));
		mTimestamp.setTextColor(DeviceUtil.getTimestampTextColor(getContext()));
		mMessageText.setTextColor(DeviceUtil.getMessageTextColor(getContext()));
		mMessageText.setLinkTextColor(DeviceUtil.getLinkTextColor(getContext()));
		mTextBody.setTextColor(DeviceUtil.getMessageTextColor(getContext()));
		mTextBody.setLinkTextColor(DeviceUtil.getLinkTextColor(getContext()));
		mMmsSubject.setTextColor(DeviceUtil.getMessageTextColor(getContext()));
		mMmsSubject.setLinkTextColor(DeviceUtil.getLinkTextColor(getContext()));
		mLastImage.setImageDrawable(getDrawable(R.string.dr_pop_btn_last));
		mNextImage.setImageDrawable(getDrawable(R.string.dr_pop_btn_next));

	}

	/**
	 * Each touch reaches the activity first and then normal view handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		mParentActivity.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	private void bindBodyViews() {
		mMessageText = (TextView) findViewById(R.id.MessageTextView);
		mButtonLayout = (LinearLayout) findViewById(R.id.ViewButtonLinearLayout);
		mMessageScroll = (ScrollView) findViewById(R.id.MessageScrollView);
		mMessageScroll.setFadingEdgeLength(0);
		mMmsLayout = (LinearLayout) findViewById(R.id.MmsLinearLayout);
		mMmsSubject = (TextView) findViewById(R.id.MmsSubjectTextView);
		mMmsImage = (ImageView) findViewById(R.id.image_view);
		mMmsImage.setOnClickListener(new MmsImageClickListener(this));
		mTextBodyScroll = (ScrollView) findViewById(R.id.TextBodyScrollView);
		mTextBodyScroll.setFadingEdgeLength(0);
		mTextBody = (TextView) findViewById(R.id.TextBodyView);
		mMmsButton = (ImageButton) findViewById(R.id.ViewMmsButton);
		mMmsButton.setOnClickListener(new MmsButtonClickListener(this));
		Button viewButton = (Button) findViewById(R.id.ViewButton);
		viewButton.setOnClickListener(new ViewButtonClickListener(this));
		mLastImage = (ImageView) findViewById(R.id.lastIV);
		mNextImage = (ImageView) findViewById(R.id.nextIV);
		mNetworkIndicator = (ImageView) findViewById(R.id.network_indicator);
	}

	private void bindHeaderViews() {
		mFromText = (TextView) findViewById(R.id.FromTextView);
		mFromLayout = (RelativeLayout) findViewById(R.id.FromLinearLayout);
		mFromText.setOnClickListener(new FromClickListener(this));
		mFromImage = (ImageView) findViewById(R.id.FromImageView);
		mFromImage.setOnTouchListener(mFromTouchListener);
		if (!AppUtils.isContactBadgeSupported())
			mFromImage.setOnClickListener(new FromImageClickListener(this));
		ImageButton closeButton = (ImageButton) findViewById(R.id.CloseImageButton);
		closeButton.setOnClickListener(new CloseClickListener2(this));
		mTimestamp = (TextView) findViewById(R.id.TimestampTextView);
		mMsgCount = (TextView) findViewById(R.id.MsgCountTextView);
	}

	public void bindMessage(MessageItem msgItem) {

		// Type 1 takes the multimedia layout: the text scroll and button row are hidden, and the
		// attachment button shows by default. A bitmap from the item replaces the button, while a
		// hidden attachment removes both.
		if (msgItem.getMessageType() == 1) {
			Logger.d(TAG, "Message type=" + msgItem.getMessageType());
			mButtonLayout.setVisibility(View.GONE);
			mMessageScroll.setVisibility(View.GONE);
			mMmsLayout.setVisibility(View.VISIBLE);
			mMmsSubject.setVisibility(View.GONE);
			mMmsButton.setVisibility(View.VISIBLE);
			mMmsImage.setVisibility(View.GONE);
			mTextBodyScroll.setVisibility(View.VISIBLE);
			mTextBody.setVisibility(View.GONE);

			if (!msgItem.isAttachmentHidden()) {
				Bitmap bm = msgItem.getAttachmentBitmap();
				if (bm != null) {
					mMmsImage.setImageBitmap(bm);
					mMmsImage.setVisibility(View.VISIBLE);
					mMmsButton.setVisibility(View.GONE);
				}
			} else {
				mMmsButton.setVisibility(View.GONE);
				mMmsImage.setVisibility(View.GONE);
			}

			// Text goes through smiley parsing, then through formatting if a formatter instance
			// exists, then optional link detection. An empty text leaves the body view GONE.
			String text = msgItem.getTextBody();
			if (!TextUtils.isEmpty(text)) {
				AppUtils.prepareTextResources(getContext());
				CharSequence span = SmileyDrawableLoader.getInstance(getContext(), msgItem.getFromAddress()).parse(text);

				if (ContentFormatter.getInstance(getContext())!=null)
					span = ContentFormatter.getInstance(getContext()).format(span);
				
				mTextBody.setText(span);
				if (DeviceUtil.isLinkifyEnabled(mParentActivity)) {
					LinkifyHelper.addLinks(mTextBody, 31);
				}
				mTextBody.setVisibility(View.VISIBLE);
				mTextBodyScroll.setVisibility(View.VISIBLE);
			}

			// Only visibility is set here; the subject text is filled later from getMessageBody in
			// the branch for types other than 0.
			if (TextUtils.isEmpty(msgItem.getMessageBody())) {
				mMmsSubject.setVisibility(View.GONE);
			} else {
				mMmsSubject.setVisibility(View.VISIBLE);
			}
		} else if (msgItem.isHcim()) {
			Logger.d(TAG, "isHCIM");
			mButtonLayout.setVisibility(View.GONE);
			mMessageScroll.setVisibility(View.GONE);
			mMmsLayout.setVisibility(View.VISIBLE);
			mMmsSubject.setVisibility(View.GONE);
			mMmsButton.setVisibility(View.VISIBLE);
			mMmsImage.setVisibility(View.GONE);
			mTextBodyScroll.setVisibility(View.VISIBLE);
			mTextBody.setVisibility(View.GONE);

			String sub = msgItem.getSubject();

			if (!TextUtils.isEmpty(sub)) {
				mMmsSubject.setText(sub);
				mMmsSubject.setVisibility(View.VISIBLE);
			}

			Bitmap bm = msgItem.getAttachmentBitmap();
			if (bm != null) {
				mMmsImage.setImageBitmap(bm);
				mMmsImage.setVisibility(View.VISIBLE);
				mMmsButton.setVisibility(View.GONE);
			}

			String text = msgItem.getTextBody();
			if (!TextUtils.isEmpty(text)) {
				AppUtils.prepareTextResources(getContext());
				CharSequence span = SmileyDrawableLoader.getInstance(getContext(), msgItem.getFromAddress()).parse(text);

				if (ContentFormatter.getInstance(getContext())!=null)
					span = ContentFormatter.getInstance(getContext()).format(span);
				
				mTextBody.setText(span);
				if (DeviceUtil.isLinkifyEnabled(mParentActivity)) {
					LinkifyHelper.addLinks(mTextBody, 31);
				}
				mTextBody.setVisibility(View.VISIBLE);
				mTextBodyScroll.setVisibility(View.VISIBLE);
			}

		} else {
			// Any other message keeps the plain text scroll and drops the multimedia block.
			mMmsLayout.setVisibility(View.GONE);
		}

		// Without a contact photo, the placeholder depends on skin settings. It is the popup head
		// (circle or square) when that option is on, otherwise the skin's popup head if present,
		// otherwise the generic head.
		Bitmap bm = msgItem.getContactPhoto();
		if (bm != null) {
			mFromImage.setImageBitmap(bm);
		} else {
			if (DeviceUtil.usePopupHead(getContext())) {
				if (DeviceUtil.useCircleHead(getContext())) {
					mFromImage.setImageDrawable(AppUtils
							.getSkinDrawable(R.string.dr_ic_pop_head_circle));
				} else {
					mFromImage.setImageDrawable(AppUtils
							.getSkinDrawable(R.string.dr_ic_pop_head));
				}
			} else {
				if (AppUtils.hasSkinDrawable(R.string.dr_ic_pop_head)) {
					mFromImage.setImageDrawable(AppUtils
							.getSkinDrawable(R.string.dr_ic_pop_head));
				} else {
					mFromImage
							.setImageDrawable(AppUtils.getSkinDrawable(R.string.dr_ic_head));
				}
			}

		}
		// The badge method is obtained through reflection and invoked with the sender's contact
		// number and true. Any exception is swallowed so binding continues.
		if (AppUtils.isContactBadgeSupported()) {

			Method IO_Method = AppUtils.getAssignContactMethod();
			try {
				AppUtils.prepareContactBadge(mFromImage);
				IO_Method.invoke(mFromImage,
						AppUtils.getContactNumber(getContext(), msgItem.getFromAddress()),
						true);
			} catch (Exception e) {
				// reflection failures are ignored
			}
		}

		mTimestamp.setText(msgItem.getTimestamp());
		String name = msgItem.getFromName();
		// The sender name is underlined across its whole length.
		SpannableStringBuilder sp = new SpannableStringBuilder(name);
		sp.setSpan(new UnderlineSpan(), 0, name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mFromText.setText(sp);

		// Type 0 text goes into the main message view, which is cleared for isHcim items because
		// their content sits in the multimedia block. Every other type shows the body as the
		// subject line, prefixed with the localized subject label and a space.
		if (msgItem.getMessageType() == 0) {
			if (!msgItem.isHcim()) {

				String text = msgItem.getMessageBody();
				AppUtils.prepareTextResources(getContext());
				CharSequence span = SmileyDrawableLoader.getInstance(getContext(), msgItem.getFromAddress()).parse(text);

				if (ContentFormatter.getInstance(getContext())!=null)
					span = ContentFormatter.getInstance(getContext()).format(span);
				
				mMessageText.setText(span);

				if (DeviceUtil.isLinkifyEnabled(mParentActivity))
					LinkifyHelper.addLinks(mMessageText, 31);
			} else {
				mMessageText.setText("");
			}

		} else {
			String text = msgItem.getMessageBody();

			if (!TextUtils.isEmpty(text)) {
				AppUtils.prepareTextResources(getContext());
				CharSequence span = SmileyDrawableLoader.getInstance(getContext(), msgItem.getFromAddress()).parse(text);

				if (ContentFormatter.getInstance(getContext())!=null)
					span = ContentFormatter.getInstance(getContext()).format(span);
				
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						mParentActivity.getString(R.string.mms_subject) + " ");
				ssb.append(span);
				mMmsSubject.setText(ssb);
			}
			// Subject links are added even when the body was empty. Beyond LinkifyHelper's own
			// links, brace-wrapped number pairs such as {1.5,-2} become links with an http prefix
			// through a coordinate transform filter. Digit runs of at least four characters, with
			// optional +country and (area) parts, become tel: links.
			if (DeviceUtil.isLinkifyEnabled(mParentActivity)) {
				LinkifyHelper.addLinks(mMmsSubject, 3);
				LinkifyHelper.addPatternLinks(mMmsSubject,
						Pattern.compile("\\{[0-9\\.\\-]{1,}\\,[0-9\\.\\-]{1,}\\}"),
						"http://", null, CoordinateTransformFilter.getInstance());
				LinkifyHelper
				.addPatternLinks(mMmsSubject,
						Pattern.compile("(\\*[0-9\\- \\.\\\\*]+[0-9])?(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])"),
						"tel:", PhoneMatchFilter.getInstance(), PhoneTransformFilter.getInstance());
				
			}
		}

		// INVISIBLE rather than GONE keeps each arrow's space in the layout.
		if (mParentActivity.hasPrevious())
			mLastImage.setVisibility(View.VISIBLE);
		else
			mLastImage.setVisibility(View.INVISIBLE);

		if (mParentActivity.hasNext())
			mNextImage.setVisibility(View.VISIBLE);
		else
			mNextImage.setVisibility(View.INVISIBLE);

		int network = msgItem.getNetworkType();
		msgItem.isCustomNetwork();

		// Known network constants pick the indicator icon; any other value hides it.
		if (network == DeviceUtil.NETWORK_SIM1) {
			mNetworkIndicator.setImageResource(R.drawable.ic_sim1);
			mNetworkIndicator.setVisibility(View.VISIBLE);
		} else if (network == DeviceUtil.NETWORK_SIM2) {
			mNetworkIndicator.setImageResource(R.drawable.ic_sim2);
			mNetworkIndicator.setVisibility(View.VISIBLE);
		} else if (network == DeviceUtil.NETWORK_OTHER) {
			mNetworkIndicator.setImageResource(R.drawable.ic_unread_messages);
			mNetworkIndicator.setVisibility(View.VISIBLE);
		} else {
			mNetworkIndicator.setVisibility(View.GONE);
		}

		// With keyguard privacy on, type 0 messages defer to applyKeyguardVisibility. Otherwise
		// the text scroll is shown for every type except 1, and the button row is hidden.
		if (mParentActivity.isKeyguardPrivacyEnabled()
				&& (msgItem.getMessageType() == 0)) {
			applyKeyguardVisibility();

		} else {
			if (msgItem.getMessageType() == 1) {
				mMessageScroll.setVisibility(View.GONE);
			} else {
				mMessageScroll.setVisibility(View.VISIBLE);
			}
			mButtonLayout.setVisibility(View.GONE);
		}
		mMsgCount.setText(mParentActivity.getCountText());
	}

	/**
	 * While the keyguard restricts input, the message text is hidden and the button row is shown
	 * instead. KeyguardHelper is initialized on each call before it is queried.
	 */
	private void applyKeyguardVisibility() {
		KeyguardHelper.initialize(mParentActivity);
		if (KeyguardHelper.inKeyguardRestrictedInputMode()) {

			Logger.d(TAG, "in keyguard");
			mMessageScroll.setVisibility(View.GONE);
			mButtonLayout.setVisibility(View.VISIBLE);

		} else {
			Logger.d(TAG, "not in keyguard");
			mMessageScroll.setVisibility(View.VISIBLE);
			mButtonLayout.setVisibility(View.GONE);
		}
	}

	public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

	}

	/**
	 * A fling counts only when horizontal travel is at least 50 px and exceeds vertical travel.
	 * For example, x going from 300 to 200 with a y change of 20 gives distanceX -100, a leftward
	 * fling that passes true to switchMessage; a rightward fling passes false. Coordinates are
	 * truncated to int before subtracting, and velocity is ignored.
	 */
	public void onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (e2 == null)
			return;
		if (e1 == null)
			return;

		int distanceX = (int) e2.getX() - (int) e1.getX();
		int absX = Math.abs(distanceX);
		int absY = Math.abs((int) e2.getY() - (int) e1.getY());
		if (absX >= 50 && absX > absY) {
			if (distanceX < 0) {

				mParentActivity.switchMessage(true, 10, 320, true);
			} else {

				mParentActivity.switchMessage(false, 10, 320, true);
			}
		}
	}

	/**
	 * The menu title is the sender text currently shown in the header.
	 */
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		Logger.d(TAG, "message long menu");
		menu.setHeaderTitle(mFromText.getText());
		menu.add(0, MENU_DELETE, 0, R.string.menu_delete);
		if(!mParentActivity.alreadyRead)
			menu.add(0, MENU_MARK_AS_READ, 1, R.string.menu_mark_as_read);
	}

	/**
	 * Compact mode hides the count, timestamp and network icon and shrinks the photo to 32 times
	 * density, e.g. 64 px at density 2. Leaving it restores 54 times density, sets the count size
	 * to 12 and reapplies the sender font. The activity's own mode switch runs first, and the
	 * title shadow is set in both cases.
	 */
	public void setCompact(boolean compact) {

		if (compact) {
			mParentActivity.enterCompactMode();
			mMsgCount.setVisibility(View.GONE);
			mTimestamp.setVisibility(View.GONE);
			mNetworkIndicator.setVisibility(View.GONE);
			mFromImage.getLayoutParams().height = (int) (32 * AppUtils
					.getDensity());
			mFromImage.getLayoutParams().width = (int) (32 * AppUtils
					.getDensity());
			mFromLayout.setPadding(5, 0, 5, 0);
		} else {
			mParentActivity.exitCompactMode();
			mMsgCount.setTextSize(12);
			
			AppUtils.applyFont(DeviceUtil.getFromFont(getContext()), mFromText,getContext());
			
			mMsgCount.setVisibility(View.VISIBLE);
			mTimestamp.setVisibility(View.VISIBLE);

			mNetworkIndicator.setVisibility(View.VISIBLE);
			if ( SettingsManager.getInstance(getContext()).isNetworkIndicatorEnabled())
				mNetworkIndicator.setVisibility(View.VISIBLE);

			mFromImage.getLayoutParams().height = (int) (54 * AppUtils
					.getDensity());
			mFromImage.getLayoutParams().width = (int) (54 * AppUtils
					.getDensity());
			mFromLayout.setPadding(5, 5, 5, 5);
		}

		mFromText.setShadowLayer(1.0f, 0, -1, AppUtils.getSkinColor("popup_title_shadow_color"));
	
		
	}

	/**
	 * Both scroll views are cast to GestureScrollView, so the layout must inflate that type for
	 * them; null fields are skipped.
	 */
	public void setGesture(GestureDetector mGestureDetector) {

		if (mMessageScroll != null) {

			((GestureScrollView) mMessageScroll).setGesture(mGestureDetector);

		}
		if (mTextBodyScroll != null) {

			((GestureScrollView) mTextBodyScroll).setGesture(mGestureDetector);

		}

	}

	
	/**
	 * Resolves a skin drawable by the name held in the given string resource, not by a drawable
	 * id.
	 */
	private Drawable getDrawable(int drId) {
		return AppUtils.getSkinDrawableByName(getContext().getString(drId));
	}

	/**
	 * Looks up the close button again, apart from bindHeaderViews, and applies skin drawables to
	 * it and to the divider image.
	 */
	private void initButtons() {
		ImageButton closeButton = (ImageButton) findViewById(R.id.CloseImageButton);
		ImageView lineIV=(ImageView) findViewById(R.id.ImageView2);
		lineIV.setImageDrawable(getDrawable(R.string.dr_pop_line));
		closeButton.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_pop_close_bg));
	}

}
