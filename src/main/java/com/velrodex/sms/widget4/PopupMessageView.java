/*
 * Shows one SMS or MMS message inside a popup window and hands user actions back to the owning
 * PopupMessageActivity. onFinishInflate finds the child views, wires click listeners that call the
 * activity, and applies skin drawables plus font and colour preferences. setParentActivity must
 * run before any listener fires or before setCompactMode or bindMessage, since these dereference
 * parentActivity. bindMessage then fills the header, the body and the SIM or unread indicator for
 * each message. Touches go to the activity first, and a horizontal fling asks it to switch to the
 * previous or next message.
 */
package com.velrodex.sms.widget4;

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

import androidx.core.content.ContextCompat;

import com.velrodex.sms.app.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.Linkify;
import com.velrodex.sms.compat2.SmsMmsMessage;
import com.velrodex.sms.ui2.PopupMessageActivity;
import com.velrodex.sms.privacy.BraceListReplacer;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.KeyguardUtil;

import java.util.regex.Pattern;

public class PopupMessageView extends LinearLayout implements
		View.OnCreateContextMenuListener {

	/**
	 * Owner of this view: click handlers, touch dispatch, bindMessage and the context menu all
	 * call it, and it stays null until setParentActivity.
	 */
	private PopupMessageActivity parentActivity;
	private TextView fromTextView;
	private TextView messageTextView;
	private ImageView fromImageView;
	private TextView timestampTextView;
	private TextView msgCountTextView;
	private ScrollView messageScrollView;

	private LinearLayout viewButtonLayout;

	private RelativeLayout fromLayout;
	private ImageButton viewMmsButton;
	private LinearLayout mmsLayout;
	private ScrollView textBodyScrollView;
	private TextView textBodyView;
	private ImageView mediaImageView;
	private TextView mmsSubjectTextView;
	private ImageView lastImageView;
	private ImageView nextImageView;
	/**
	 * Returning false lets the touch continue to the view's click listener after AppUtils has
	 * applied its filter.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AppUtils.applyTouchFilter(v, event);
			return false;
		}
	};

	/**
	 * Picks the header background in three cases: skin background on and a "pop_top_bg" skin
	 * drawable present gives that drawable; skin background on otherwise gives the night-mode
	 * drawable or a string-resource fallback; skin background off leaves the layout's own
	 * background. It then applies fonts and colours from AppPrefs.
	 */
	private void applyTheme() {
		// Skins View.
		Context context = getContext();
		if (AppPrefs.isPopupUseSkinBg(context, null)
				&& AppUtils.isDrawableResourceExists("pop_top_bg")) {
			fromLayout
					.setBackgroundDrawable(loadDrawable(R.string.dr_pop_top_bg));
		} else if (AppPrefs.isPopupUseSkinBg(getContext(), null)) {
			if (NightModeManager.isNightModeActive()) {
				fromLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pop_top_recording_bg_yj));
			} else {
				// Tries the contacts background, then the plain top background; if neither string
				// resource exists the background is cleared with null.
				fromLayout.setBackgroundDrawable(AppUtils.hasStringResource(R.string.dr_pop_top_contacts_bg) ? AppUtils.getDrawableByResId(R.string.dr_pop_top_contacts_bg)
						: AppUtils.hasStringResource(R.string.dr_pop_top_bg) ? AppUtils.getDrawableByResId(R.string.dr_pop_top_bg) : null);
			}
		}
		AppUtils.showKeywordLabels(AppPrefs.getPopupContactFont(getContext()),
				fromTextView, getContext());
		AppUtils.showKeywordLabels(
                AppPrefs.getPopupDatetimeFont(getContext()),
                timestampTextView, getContext());
        AppUtils.showKeywordLabels(
                AppPrefs.getPopupContentFont(getContext()),
                messageTextView, getContext());
		fromTextView.setTextColor(AppPrefs.getPopupContactColor(getContext()));
		msgCountTextView.setTextColor(AppPrefs
				.getPopupIndicatorColor(getContext()));
		messageTextView.setLinkTextColor(AppPrefs
				.getTextLinkColor(getContext()));
		// One body colour for the SMS text, the MMS body and the MMS subject keeps both message
		// kinds looking alike.
		int bodyTextColor = ContextCompat.getColor(getContext(), R.color.popup_body_text_color);
		messageTextView.setTextColor(bodyTextColor);
		textBodyView.setTextColor(bodyTextColor);
		mmsSubjectTextView.setTextColor(bodyTextColor);
		textBodyView.setLinkTextColor(AppPrefs.getTextLinkColor(getContext()));
		mmsSubjectTextView.setLinkTextColor(AppPrefs.getTextLinkColor(getContext()));
		lastImageView.setImageDrawable(loadDrawable(R.string.dr_pop_btn_last));
		nextImageView.setImageDrawable(loadDrawable(R.string.dr_pop_btn_next));

	}

	private void initStaticDrawables() {
		ImageButton closeContactButton = (ImageButton) findViewById(R.id.CloseImageButton);
		ImageView line = (ImageView) findViewById(R.id.ImageView2);

		line.setImageDrawable(loadDrawable(R.string.dr_pop_line));
		closeContactButton
				.setBackgroundDrawable(loadDrawable(R.string.dr_xml_ic_pop_close_bg));
	}

	/**
	 * The keyguard state is refreshed before it is read. While locked, the message text is hidden
	 * and the View button is shown instead, and that button calls openAuthorizedAction.
	 */
	private void updateKeyguardState() {
		KeyguardUtil.refresh(parentActivity);
		if (KeyguardUtil.isLocked()) {
			AppLog.logMessage("", "in keyguard");
			messageScrollView.setVisibility(View.GONE);
			viewButtonLayout.setVisibility(View.VISIBLE);
		} else {
			AppLog.logMessage("", "not in keyguard");
			messageScrollView.setVisibility(View.VISIBLE);
			viewButtonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The key is a string resource whose value is the skin drawable's name, not a drawable id.
	 */
	private Drawable loadDrawable(int key) {

		return AppUtils.getSkinDrawable(getContext().getString(key));
	}

	public PopupMessageView(Context context) {
		super(context);
	}

	public PopupMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initFromViews() {
		fromTextView = (TextView) findViewById(R.id.FromTextView);
		fromLayout = (RelativeLayout) findViewById(R.id.FromLinearLayout);

		fromTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.openContact();
			}

		});

		fromImageView = (ImageView) findViewById(R.id.FromImageView);
		fromImageView.setOnTouchListener(touchListener);

		// Without that class, tapping the photo opens the bind dialog; with it, bindMessage
		// attaches a contact badge to the same view.
		if (!AppUtils.hasAndroidClass()) {
			fromImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					parentActivity.showBindDialog();

				}
			});
		}

		final ImageButton closeContactButton = (ImageButton) findViewById(R.id.CloseImageButton);
		closeContactButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.closeWindow();
			}
		});

		timestampTextView = (TextView) findViewById(R.id.TimestampTextView);
		msgCountTextView = (TextView) findViewById(R.id.MsgCountTextView);
	}

	private void initMessageViews() {
		messageTextView = (TextView) findViewById(R.id.MessageTextView);
		viewButtonLayout = (LinearLayout) findViewById(R.id.ViewButtonLinearLayout);
		messageScrollView = (ScrollView) findViewById(R.id.MessageScrollView);
		// A fading-edge length of 0 turns off the fade at the scroll edges; the MMS body scroller
		// gets the same setting below.
		messageScrollView.setFadingEdgeLength(0);

		mmsLayout = (LinearLayout) findViewById(R.id.MmsLinearLayout);
		mmsSubjectTextView = (TextView) findViewById(R.id.MmsSubjectTextView);
		mediaImageView = (ImageView) findViewById(R.id.image_view);
		// The picture, the view-MMS button and the sender name all lead to openContact.
		mediaImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.openContact();
			}

		});
		textBodyScrollView = (ScrollView) findViewById(R.id.TextBodyScrollView);
		textBodyScrollView.setFadingEdgeLength(0);
		textBodyView = (TextView) findViewById(R.id.TextBodyView);
		viewMmsButton = (ImageButton) findViewById(R.id.ViewMmsButton);
		viewMmsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.openContact();
			}
		});

		// This button is reachable only when updateKeyguardState makes its layout visible.
		Button viewButton = (Button) findViewById(R.id.ViewButton);
		viewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity.openAuthorizedAction();
			}

		});
		lastImageView = (ImageView) findViewById(R.id.lastIV);
		nextImageView = (ImageView) findViewById(R.id.nextIV);
		// Assigned here although the field is declared below; setCompactMode and bindMessage need
		// this lookup to have run.
		networkIndicator = (ImageView) findViewById(R.id.network_indicator);
	}

	private ImageView networkIndicator;

	/**
	 * Compact mode hides the count, timestamp and SIM indicator and shrinks the avatar to 32 dp;
	 * full mode shows them and uses 54 dp. At density 2.0 that is 64 px against 108 px, and the
	 * int cast truncates fractions.
	 */
	public void setCompactMode(boolean compact) {
		if (compact) {
			parentActivity.updateBackgroundSmall();
			msgCountTextView.setVisibility(View.GONE);
			timestampTextView.setVisibility(View.GONE);
			networkIndicator.setVisibility(View.GONE);
			fromImageView.getLayoutParams().height = (int) (32 * AppUtils
					.getDisplayDensity());
			fromImageView.getLayoutParams().width = (int) (32 * AppUtils
					.getDisplayDensity());
			// Padding is in raw pixels and is not scaled by density.
			fromLayout.setPadding(5, 0, 5, 0);
		} else {
			parentActivity.updateBackground();
			msgCountTextView.setTextSize(12);
			AppUtils.showKeywordLabels(AppPrefs
							.getPopupContactFont(getContext()), fromTextView,
					getContext());
			msgCountTextView.setVisibility(View.VISIBLE);
			timestampTextView.setVisibility(View.VISIBLE);
			networkIndicator.setVisibility(View.VISIBLE);
			if (MultiSimProvider.getInstance(getContext())
					.supportsSlotSwitch()) {
				networkIndicator.setVisibility(View.VISIBLE);
			}

			fromImageView.getLayoutParams().height = (int) (54 * AppUtils
					.getDisplayDensity());
			fromImageView.getLayoutParams().width = (int) (54 * AppUtils
					.getDisplayDensity());
			fromLayout.setPadding(5, 5, 5, 5);
		}
		fromTextView
				.setShadowLayer(1, 0, -1,
						AppUtils.getSkinColor("popup_title_shadow_color"));
	}

	/**
	 * The activity sees each touch first; when it reports the event consumed, none of the child
	 * views receive it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentActivity.onTouchEvent(ev)) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Both events are needed. The move must be at least 50 px horizontally and strictly longer
	 * horizontally than vertically. For example, dx = -80, dy = 30 is a left swipe that calls
	 * switchMessage(true, ...); dx = 40 is ignored; dx = 60, dy = 60 is ignored because it is not
	 * more horizontal than vertical.
	 */
	public void onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e2 == null || e1 == null) {
			return;
		}

		// Each coordinate is cast to int before subtracting, so fractional pixels are dropped.
		int dx = (int) e2.getX() - (int) e1.getX();
		int absDx = Math.abs(dx);

		int absDy = Math.abs((int) e2.getY() - (int) e1.getY());

		if (absDx < 50 || absDx <= absDy) {
			return;
		}

		if (dx < 0) {
			parentActivity.switchMessage(true, 10, 320, true);
		} else {
			parentActivity.switchMessage(false, 10, 320, true);
		}

		return;
	}

	// Scroll events are ignored by this view.
	public void onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
	}

	/**
	 * Fills every part of the popup for one message. Type 1 and messages needing an HC load use
	 * the MMS area, and any other message hides it. The method then sets the avatar, name,
	 * timestamp, body or subject, navigation arrows, indicator, privacy state and position label.
	 */
	public void bindMessage(SmsMmsMessage message) {
		// Every MMS-area visibility is reset first, so nothing from an earlier call survives into
		// this one.
		if (message.getMsgType() == 1) {
			AppLog.logMessage("",
					"Message type=" + message.getMsgType());
			viewButtonLayout.setVisibility(View.GONE);
			messageScrollView.setVisibility(View.GONE);
			mmsLayout.setVisibility(View.VISIBLE);
			mmsSubjectTextView.setVisibility(View.GONE);
			viewMmsButton.setVisibility(View.VISIBLE);
			mediaImageView.setVisibility(View.GONE);
			textBodyScrollView.setVisibility(View.VISIBLE);
			textBodyView.setVisibility(View.GONE);
			// With a non-empty extra and a bitmap, the picture replaces the view button. With a
			// non-empty extra but no bitmap, the button stays visible. With an empty extra, both
			// are hidden.
			if (!message.isExtraEmpty()) {
				Bitmap bitmap = message.getExtraBitmap();
				if (bitmap != null) {
					mediaImageView.setImageBitmap(bitmap);
					mediaImageView.setVisibility(View.VISIBLE);
					viewMmsButton.setVisibility(View.GONE);
				}
			} else {
				viewMmsButton.setVisibility(View.GONE);
				mediaImageView.setVisibility(View.GONE);
			}
			// splitBody is read as subject then body. Only an exactly two-element result yields a
			// body; otherwise the text body stays GONE. The subject element is used further down.
			String[] bodies = message.splitBody();
			String body="";
			if (bodies!=null&&bodies.length==2){
				body=bodies[1];
			}
			if (!TextUtils.isEmpty(body)) {
				CommonUtils.getDefaultPreferences(getContext());
				// Smiley codes are replaced using the sender's settings, the text is converted by
				// KeyboardHelper when an instance exists, and links are added only if the popup
				// autolink preference is on.
				CharSequence messageText = SmileyManager.load(getContext(), message.getAddress())
						.replaceSmileys(body);
				CharSequence spaned = KeyboardHelper.getInstance(getContext()) != null
						? KeyboardHelper.getInstance(getContext()).convert(messageText) : messageText;
				textBodyView.setText(spaned);

				if (AppPrefs.isPopupAutolink(parentActivity)) {
					Linkify.addLinksToView(textBodyView, 63);
				}
				textBodyView.setVisibility(View.VISIBLE);
				textBodyScrollView.setVisibility(View.VISIBLE);
			}
			// The subject is cleared here and filled by the subject step further down, which runs
			// for every non-zero type. Its visibility follows whether the raw body is empty.
			mmsSubjectTextView.setText("");
			if (TextUtils.isEmpty(message.getBody())) {
				mmsSubjectTextView.setVisibility(View.GONE);
			}else {
				mmsSubjectTextView.setVisibility(View.VISIBLE);
			}
		}else  if (message.needsHcLoad()){
				AppLog.logMessage("",
						"isHCIM");
				viewButtonLayout.setVisibility(View.GONE);
				messageScrollView.setVisibility(View.GONE);
				mmsLayout.setVisibility(View.VISIBLE);
				mmsSubjectTextView.setVisibility(View.GONE);
				viewMmsButton.setVisibility(View.VISIBLE);
				mediaImageView.setVisibility(View.GONE);
				textBodyScrollView.setVisibility(View.VISIBLE);
				textBodyView.setVisibility(View.GONE);
				String subject=message.getPreview();
				if (!TextUtils.isEmpty(subject)) {

					mmsSubjectTextView.setText(subject);
					mmsSubjectTextView.setVisibility(View.VISIBLE);
				}
				Bitmap bitmap = message.getExtraBitmap();
				if (bitmap != null) {
					mediaImageView.setImageBitmap(bitmap);
					mediaImageView.setVisibility(View.VISIBLE);
					viewMmsButton.setVisibility(View.GONE);
				}



			String body=null;
			body=message.getDisplayBody();

				if (!TextUtils.isEmpty(body)) {

				CommonUtils.getDefaultPreferences(getContext());
				CharSequence messageText = SmileyManager.load(getContext(), message.getAddress())
						.replaceSmileys(body);
				CharSequence spaned = KeyboardHelper.getInstance(getContext()) != null
						? KeyboardHelper.getInstance(getContext()).convert(messageText) : messageText;
				textBodyView.setText(spaned);

				if (AppPrefs.isPopupAutolink(parentActivity)) {
					Linkify.addLinksToView(textBodyView, 63);
				}
				textBodyView.setVisibility(View.VISIBLE);
				textBodyScrollView.setVisibility(View.VISIBLE);
			}


		} else {
			// A plain message uses messageScrollView only, so the MMS area is hidden.
			mmsLayout.setVisibility(View.GONE);
		}
		// Avatar order: the contact photo; otherwise, with AlwaysEnabled, a circle or square head
		// by style; otherwise the popup head if its resource exists, else the generic head.
		Bitmap photo = message.getPhoto();
		if (photo != null) {
			fromImageView.setImageBitmap(photo);
		} else if (AppPrefs.isAlwaysEnabled(getContext())) {
			if(AppPrefs.isCircleStyle(getContext())){
				fromImageView.setImageDrawable(AppUtils.getDrawableByResId(R.string.dr_ic_pop_head_circle));	
			}else{
				fromImageView.setImageDrawable(AppUtils
					.getDrawableByResId(R.string.dr_ic_pop_head));
			}
		}  else {
			if (AppUtils.hasStringResource(R.string.dr_ic_pop_head)) {
				fromImageView.setImageDrawable(AppUtils
						.getDrawableByResId(R.string.dr_ic_pop_head));
			} else {
				fromImageView.setImageDrawable(AppUtils
						.getDrawableByResId(R.string.dr_ic_head));
			}
		}
		if (AppUtils.hasAndroidClass()) {
			AppUtils.clearOverlay(fromImageView);
			// The badge is bound to the address as resolved by AppUtils, not the raw address.
			AppUtils.assignContactBadge(
					fromImageView,
					AppUtils.resolveAddress(getContext(), message.getAddress()),
					true);
		}
		timestampTextView.setText(message.getDateText());
		String name = message.getContactName();
		// The underline marks the name as tappable, since tapping it opens the contact.
		// getContactName must not return null, because its length is taken.
		final SpannableStringBuilder sb = new SpannableStringBuilder(name);

		sb.setSpan(new UnderlineSpan(), 0, name.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		fromTextView.setText(sb);
		// A type 0 message shows its body in messageTextView, except that HC-load messages clear
		// it because their text goes to the MMS area.
		if (message.getMsgType() == 0) {
			if (!message.needsHcLoad()){
				String text = message.getBody();
				CommonUtils.getDefaultPreferences(getContext());
				CharSequence body = SmileyManager.load(getContext(), message.getAddress())
						.replaceSmileys(text);
				CharSequence theBody = KeyboardHelper.getInstance(getContext()) != null
						? KeyboardHelper.getInstance(getContext()).convert(body) : body;
				messageTextView.setText(theBody);
				if (AppPrefs.isPopupAutolink(parentActivity)) {
					Linkify.addLinksToView(messageTextView, 63);
				}				

			}else {
				messageTextView.setText("");
			}
		} else {
			// The first splitBody element is the subject; it is shown after the localized
			// mms_subject label and a space.
			String s[]=message.splitBody();
			String subject ="";
			if (s!=null&&s.length>=1){
				subject=s[0];
			}
				
			if (!TextUtils.isEmpty(subject)) {
				CommonUtils.getDefaultPreferences(getContext());
				CharSequence messageText = SmileyManager.load(getContext(), message.getAddress())
						.replaceSmileys(subject);
				CharSequence spaned = KeyboardHelper.getInstance(getContext()) != null
						? KeyboardHelper.getInstance(getContext()).convert(messageText) : messageText;
				SpannableStringBuilder sub = new SpannableStringBuilder(
						parentActivity
								.getString(R.string.mms_subject)
								+ " ");
				sub.append(spaned);
				mmsSubjectTextView.setText(sub);
			}
			if (AppPrefs.isPopupAutolink(parentActivity)) {
				Linkify.addLinksToView(mmsSubjectTextView, 3);
				Linkify.linkifyViewWithFilter(mmsSubjectTextView, Pattern
						.compile("\\{[0-9\\.\\-]{1,}\\,[0-9\\.\\-]{1,}\\}"),
								"http://", null, BraceListReplacer.getInstance());
				Linkify.linkifyViewWithFilter(mmsSubjectTextView, Pattern
						.compile("(\\*[0-9\\- \\.\\\\*]+[0-9])?(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])"),
								"tel:", Linkify.MIN_DIGITS_FILTER, Linkify.PHONE_DIGITS_TRANSFORM);
			}
		}

		// INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift between
		// the first, middle and last messages.
		if (parentActivity.hasPrevious()) {
			lastImageView.setVisibility(View.VISIBLE);
		} else {
			lastImageView.setVisibility(View.INVISIBLE);
		}

		if (parentActivity.hasNext()) {
			nextImageView.setVisibility(View.VISIBLE);
		} else {
			nextImageView.setVisibility(View.INVISIBLE);
		}
		int tmpType = message.getHcType();
		int index = message.getIndex();
		// The indicator shows SIM 1, SIM 2 or unread; any other type hides it.
		if (tmpType == AppPrefs.TYPE_SIM1) {
			networkIndicator.setImageResource(R.drawable.ic_sim1);
			networkIndicator.setVisibility(View.VISIBLE);
		} else if (tmpType == AppPrefs.TYPE_SIM2) {
			networkIndicator.setImageResource(R.drawable.ic_sim2);
			networkIndicator.setVisibility(View.VISIBLE);
		} else if (tmpType == AppPrefs.TYPE_UNREAD) {
			networkIndicator.setImageResource(R.drawable.ic_unread_messages);
			networkIndicator.setVisibility(View.VISIBLE);
		} else {
			networkIndicator.setVisibility(View.GONE);
		}
		
		// for privacy mode
		if (parentActivity.isPrivacyMode()
				&& message.getMsgType() == 0) {
			updateKeyguardState();
		} else {
			if (message.getMsgType() == 1) {
				messageScrollView.setVisibility(View.GONE);
			}else {
				messageScrollView.setVisibility(View.VISIBLE);
			}
			viewButtonLayout.setVisibility(View.GONE);
		}
		
		// The position label comes from the activity; its format is set there.
		msgCountTextView.setText(parentActivity.getPositionLabel());
	}

	/**
	 * Item 0 (delete) is always added; item 1 (mark as read) is added only while the activity's
	 * markRead is false.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AppLog.logMessage("",
				"message long menu");
		menu.setHeaderTitle(fromTextView.getText());
		menu.add(0, 0, 0, R.string.menu_delete);
		if (!parentActivity.markRead) {
			menu.add(0, 1, 1, R.string.menu_mark_as_read);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		AppLog.logMessage("",
				"on draw");
		super.onDraw(canvas);
	}

	/**
	 * Both init methods must run before applyTheme, which colours views found by initFromViews and
	 * initMessageViews.
	 */
	@Override
	protected void onFinishInflate() {
		AppLog.logMessage("",
				"on finish inflate popup view");
		initFromViews();
		initStaticDrawables();
		initMessageViews();
		applyTheme();
	}

	/**
	 * The activity's return value is ignored here, so the event always reaches the default
	 * handling as well.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		parentActivity.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Both scrollers are cast to GestureScrollView, so the layout must inflate them as that class.
	 * The null checks let this run before inflation has found them.
	 */
	public void setGesture(GestureDetector gesture) {
		if (messageScrollView != null)
			((GestureScrollView) messageScrollView).setGesture(gesture);
		if (textBodyScrollView != null)
			((GestureScrollView) textBodyScrollView).setGesture(gesture);
	}

	public void setParentActivity(PopupMessageActivity parentActivity) {
		this.parentActivity = parentActivity;
		// The menu and touch focus are skipped only when the window mode is "0" (case-insensitive)
		// and markRead is true; any other combination enables them.
		if (!"0".equalsIgnoreCase(AppPrefs
				.getPopupWindowMode(parentActivity))
				|| !this.parentActivity.markRead) {
			setFocusableInTouchMode(true);
			setOnCreateContextMenuListener(this);
		}
	}
}
