/*
 * Renders one message row of a conversation as a LinearLayout, in either a list layout or a bubble
 * layout, and wires its touches to the adapter's MessageActionListener. updateMsgItem drives each
 * bind. bindMsgItem inflates a fresh layout and looks up its child views. The theme is then
 * loaded, from MsgDrawables, or from MessageDrawables when the suffix is "popup_msuffix". The
 * direction (isInbox) is set, applyTheme runs, and the bind* helpers fill in the body, status,
 * dates, avatar, SIM badge, lock, translation, speech and schedule text, with layoutBubble placing
 * them by RelativeLayout rules. State shared between instances lives in static fields: the upload
 * progress map and the cached quick-contact checks.
 */
package com.velrodex.sms.msgitem;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.account.MyInfoActivity;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.bubblestyle.CustomMessageListActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation6.ColorPickerHelper;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.GroupChatUtil;
import com.velrodex.sms.conversation6.ScheduledMessagePlantHelper;
import com.velrodex.sms.conversation6.SchedulePopup;
import com.velrodex.sms.conversation6.SpeechToTextHelper;
import com.velrodex.sms.conversation6.TranslateHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.emoji6.EmojiDataHelper;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.SettingsStore;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.tp.PushMsgManager;
import com.velrodex.sms.recycle.FullScreenTextActivity;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.tracking.TrackingUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LinkClickListener;
import com.velrodex.sms.ui.base.Linkify;
import com.velrodex.sms.ui.conversation.pushmsg.TeamPushMsgMode;
import com.velrodex.sms.ui2.BubbleHelper;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.ImageMetadata;
import com.velrodex.sms.ui2.MessageDrawables;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageRecyclerAdapter;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.CustomSimActivity;
import com.velrodex.nextsms.views.RotateView;
import com.velrodex.sms.widget4.ShapedBackgroundLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgItemView extends LinearLayout implements MessageItemView {
	/**
	 * One StyleSpan instance shared by every item; formatMessage attaches it over the sender
	 * header.
	 */
	public static final StyleSpan BOLD_SPAN = new StyleSpan(Typeface.BOLD);
	public final static String EXTRA_URLS = "com.velrodex.sms.ExtraUrls";
	/**
	 * Static and shared by every item, keyed by message timestamp. setProgress stores values below
	 * 100 and drops the entry once progress reaches 100.
	 */
	public static Map<Long, Integer> progressMap = new HashMap<Long, Integer>();

	private static final String LOG_TAG = "BaseMsgItem";
	private final static int AVATAR_SIZE = 40;
	private final static int AVATAR_SIZE_LARGE = 40;
	/**
	 * Static caches for contact-badge support. quickContactChecked and isQuickContactSupported are
	 * filled by the first bindContactBadge call that reaches the address path.
	 * quickContactAvailability is -1 until isContactIntentAvailable first runs, then 0 or 1.
	 */
	private static int statusIconSize = 35;
	private static boolean isQuickContactSupported = false;
	private static boolean quickContactChecked = false;
	private static int quickContactAvailability = -1;
	private Button showEarlierButtonView;
	private LinearLayout splitLine;
	private ImageView splitLineLeft, splitLineRight;
	private ImageView typeIcon;
	private TextView typeText;
	private TextView dateText;
	private TextView dateText2;
	public ImageView headImage;
	private ImageView lockedIcon;
	private ImageView networkIcon;
	private TextView networkName;
	private RotateView statusView;
	private CheckBoxView batchCheckBox;

	private View listLine;

	private Drawable dateBackground;
	private View.OnClickListener showEarlierListener;
	public LinearLayout bodyLayout, rightLayout;
	public RelativeLayout bodyRelative;
	public LinearLayout bodyBgLayout;
	private LinearLayout allParent;
	public BubbleHelper.BubbleStyle bubbleStyle;
	public TextView bodyText;
	private TextView otherPhoneText;
	public LinearLayout tipLayout;
	private FrameLayout splitFrame;
	private LinearLayout statusLayout;
	private static final float LINE_SPACING = 1.5f;
	private static final float SPACING_LARGE = 2.5f;
	public MessageRecyclerAdapter.MessageActionListener viewClickListener;

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public int recBubbleColor;
	public int sendBubbleColor;
	public int inboxTextColor;
	public int sendTextColor;
	private int inboxDateColor;
	private int sendDateColor;
	public int dateTextColor;
	public int linkInboxColor;
	public int linkSendColor;
	public String inboxFont;
	public String sendFont;
	public String fontName;
	public int sendStatusStyle;
	/**
	 * Instance field; getShowEmojiFontSize declares its own local named scale and does not read
	 * this one.
	 */
	private float scale = 1.5f;
	private LikeStatusView heartStatus;
	public boolean showHeart = false;
	public boolean extraFlag = false;
	private boolean isMultiReceipts = false;
	public Typeface bodyTypeface = null;
	public String extraText = null;
	public int textStyle = 0;
	private boolean isBatchMode = false;
	/**
	 * Set from MsgDrawables.isTransparentMode() in loadThemeConfig; bindDatetime shows the full
	 * date only while this is true.
	 */
	private boolean showDate = true;
	private boolean isIntelligent = false;
	/**
	 * When the theme sets this, updateMsgItem inverts isInbox, so incoming messages are laid out
	 * and colored as outgoing ones and the reverse.
	 */
	private boolean isMirrored = false;
	/**
	 * Set by setIsMultiReceipts and setSearchMode; bindOtherPhone reads it only when
	 * otherPhoneEnabled is false.
	 */
	public boolean showOtherPhone = false;
	public boolean otherPhoneEnabled = false;
	public boolean isSearchMode = false;
	private boolean fullScreen;
	public SkinHost recouseSettings;
	private boolean isAndroid40Style = false;
	public boolean useEmojiFormat;
	private boolean emojiEnabled = true;
	private boolean isBubbleHidden = false;
	private Handler msgHandler;

	private UrlPreviewView linkPreview;
	public ImageView encryptIcon;
	private View failIcon;
	public CardView translateCard;
	public TextView translateText;
	public CardView speechCard;
	public TextView speechText;
	public View scheduledPlantLayout;
	public TextView scheduledPlantText;
	SchedulePopup moreMenu;
	String suffixPosition;

	/**
	 * Field initializers run after the LinearLayout super constructor, so getContext() is already
	 * valid here; the listener reads the context field only when an event arrives, after the
	 * constructor has assigned it.
	 */
	GestureDetectorCompat fullScreenGesture = new GestureDetectorCompat(
			getContext(), new GestureDetector.SimpleOnGestureListener() {
				long lastTapTime;

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					lastTapTime = System.currentTimeMillis();

					// The && binds tighter than ||, so this reads: not a team message, and either
					// an SMS or an MMS whose msgState is 0.
					if (!msgItem.isTeamMessage()
							&& (msgItem.isSms() || msgItem.isMms() && msgItem.msgState == 0)) {
						AppLog.logMessage("BaseMsgItem", "FullScreenTextActivity:text"
								+ bodyText.getText());
						Intent intent = new Intent();
						intent.setClass(context, FullScreenTextActivity.class);
						intent.putExtra("text", bodyText.getText());
						context.startActivity(intent);
					}

					return super.onDoubleTap(e);
				}

			});
	/**
	 * Gesture handling for plain body text outside links. bindBody passes it, with linkGesture, to
	 * a new LinkTouchState for the body TextView's movement method.
	 */
	GestureDetectorCompat textGesture = new GestureDetectorCompat(getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				long lastTapTime;

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					lastTapTime = System.currentTimeMillis();

					if (!msgItem.isTeamMessage()
							&& (msgItem.isSms() || msgItem.isMms() && msgItem.msgState == 0)) {
						AppLog.logMessage("BaseMsgItem", "FullScreenTextActivity:text"
								+ bodyText.getText());
						Intent intent = new Intent();
						intent.setClass(context, FullScreenTextActivity.class);
						intent.putExtra("text", bodyText.getText());
						context.startActivity(intent);
					}

					return super.onDoubleTap(e);
				}

				@Override
				public void onLongPress(MotionEvent e) {
					super.onLongPress(e);
					AppLog.logDefault("BaseMsgItem", "normal txt onLongPress");
					// Forwards to onEditLongClick, which hands the long press to the adapter
					// listener unless the message is a team message.
					onEditLongClick(bodyText);
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					AppLog.logDefault("BaseMsgItem", "normal txt onSingleTapUp");

					// A team message opens its push action on any single tap. Other messages act
					// only in batch or search mode, where the tap selects the item instead of
					// doing anything else.
					if (msgItem.isTeamMessage()) {
						PushMsgHelper.openPushAction(context, msgItem);
					} else if (isClickEnabled()) {
						viewClickListener.onItemClick3(bodyText, MsgItemView.this, msgItem);
					}
					return super.onSingleTapUp(e);
				}
			});
	/**
	 * Gesture handling for touches that land on a link span.
	 */
	GestureDetectorCompat linkGesture = new GestureDetectorCompat(getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public void onLongPress(MotionEvent e) {
					AppLog.logDefault("BaseMsgItem", "link txt onLongPress");
					if (linkTouchState != null) {
						// Setting suppressed makes the LinkClickListener built in formatMessage
						// ignore the click that follows this long press, so the long-press dialog
						// is not joined by a normal link open.
						linkTouchState.setSuppressed(true);
						Linkify.LinkSpec span = linkTouchState.getSpan();
						onLinkClick(span, bodyText);
					}
					super.onLongPress(e);
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					AppLog.logDefault("BaseMsgItem", "link txt onSingleTapUp");
					return super.onSingleTapUp(e);
				}
			});
	/**
	 * Fed from bodyLayout's touch listener set in initStarBubble and initListStyle. That listener
	 * returns false, so the bubble's own click handling still runs after this detector sees the
	 * event.
	 */
	GestureDetectorCompat bodyGesture = new GestureDetectorCompat(getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				long lastTapTime;

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					AppLog.logMessage("BaseMsgItem", "onDoubleTap action: " + e
							.getAction());
					lastTapTime = System.currentTimeMillis();

					if (!msgItem.isTeamMessage()
							&& (msgItem.isSms() || msgItem.isMms() && msgItem.msgState == 0)) {
						AppLog.logMessage("BaseMsgItem", "FullScreenTextActivity:text"
								+ bodyText.getText());
						// Unlike textGesture, a double tap on the bubble opens the text editor
						// helper with the body as plain text, not FullScreenTextActivity.
						ConversationUtil.openTextEditor(context,
								bodyText.getText().toString(), false);
					}
					return super.onDoubleTap(e);
				}

				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
									   float velocityX, float velocityY) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {

				}

				@Override
				public void onLongPress(MotionEvent e) {
					AppLog.logMessage("BaseMsgItem", "onLongPress action: " + e
							.getAction());
					onEditLongClick(bodyLayout);
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
										float distanceX, float distanceY) {
					return false;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// lastTapTime is updated both by double taps and by accepted single taps, and
					// a confirmed tap closer than 500 ms to it is dropped. Example: with
					// lastTapTime 10 000 and a tap at 10 300, the gap is 300 ms and nothing
					// happens. A tap at 10 600 gives a gap of 600 ms, so onBodyClick runs and
					// lastTapTime becomes 10 600.
					long cur = System.currentTimeMillis();
					if (cur - lastTapTime > 500) {
						lastTapTime = cur;
						onBodyClick(bodyRelative);
					}
					return super.onSingleTapUp(e);
				}

			});
	/**
	 * Rebuilt for every bindBody call, so a suppressed flag left from the previous message bound
	 * to this view is not carried over.
	 */
	public LinkTouchState linkTouchState;
	private ImageView scheduledIcon;
	public boolean isInbox;
	public Context context;
	/**
	 * Either "bubble" or "list" in the branches of this class. bindMsgItem and the config loaders
	 * reset it on every bind.
	 */
	public String layoutType = "bubble";
	public String suffix;
	public MessageItem msgItem;
	private View rootView;
	/**
	 * Theme setting that decides on which side the head image shows in layoutBubble. The value
	 * "no" removes the head width from getBubbleWidth.
	 */
	public String showDirection;

	/**
	 * Binding null still inflates the layout and finds the views; bindPushSettings returns early
	 * because there is no message.
	 */
	public MsgItemView(Context context) {
		super(context);
		this.context = context;
		recouseSettings = new ThemeResources();
		bindMsgItem(null);
	}

	/**
	 * This constructor does not inflate anything: rootView and every child view stay null until
	 * bindMsgItem or updateMsgItem runs.
	 */
	public MsgItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		recouseSettings = new ThemeResources();
	}

	public MsgItemView(Context context, MessageItem msgItem) {
		super(context);
		this.context = context;
		recouseSettings = new ThemeResources();
		bindMsgItem(msgItem);
	}

	/**
	 * suffix is stored before bindMsgItem because a "popup_msuffix" suffix forces the bubble
	 * layout and adds padding during inflation.
	 */
	public MsgItemView(Context context, MessageItem msgItem, String suffix) {
		super(context);
		this.context = context;
		this.suffix = suffix;
		recouseSettings = new ThemeResources();
		bindMsgItem(msgItem);
	}

	/**
	 * Runs after layoutBubble in updateMsgItem, because it does nothing unless layoutBubble left
	 * the head image visible.
	 */
	private void bindAvatar() {
		if (headImage != null && headImage.getVisibility() != View.GONE) {
			AppUtils.clearOverlay(headImage);

			// Special types show the user's own avatar rather than a contact's. The avatar comes
			// from MyInfoCache when hcautz reports a login and an avatar exists, and the default
			// avatar otherwise.
			if (AppUtils.isSpecialType(msgItem.typeCode)) {
				headImage.setBackgroundDrawable(null);

				if (hcautz.getInstance().isLogined(context)) {

					if (MyInfoCache.getInstance()
							.hasAvatar()) {
						MsgDrawables.getInstance().loadUserAvatar(headImage);
					} else {
						headImage.setImageDrawable(MsgDrawables.getInstance().getDefaultAvatar());
					}
				} else {
					headImage.setImageDrawable(MsgDrawables.getInstance().getDefaultAvatar());
				}
				headImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In batch or search mode the head tap selects the item. Otherwise it
						// opens MyInfoActivity when logged in, or LoginActivity when not.
						if (viewClickListener != null
								&& (viewClickListener.isBatchMode() || isSearchMode)) {
							viewClickListener.onItemClick3(v, MsgItemView.this,
									msgItem);
						} else if (hcautz.getInstance().isLogined(
								context)) {
							Intent intent = new Intent();
							intent.setClass(context, MyInfoActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}

					}
				});
			} else if (msgItem.isHc()) {
				// For hc messages the head image is left as inflated, with no drawable or listener
				// set here.
				return;
			} else if (msgItem.isTeamMessage()) {
				headImage.setClickable(false);
				Drawable avatar = ConvAvatarUtil.getTeamSquareDrawable(
						recouseSettings,
						context.getResources().getDrawable(
								ResourceIds.DrawableRes2.ic_handcentteam));
				headImage.setImageDrawable(avatar);
			} else if (msgItem.isRobotMessage()) {

				headImage.setClickable(false);
				Drawable avatar = ConvAvatarUtil.getRobotSquareDrawable(
						recouseSettings,
						context.getResources().getDrawable(
								ResourceIds.DrawableRes2.ic_robot_head));
				headImage.setImageDrawable(avatar);

			} else {
				// Inside CustomMessageListActivity a fixed head drawable is shown instead of
				// loading the contact's avatar.
				if (context instanceof CustomMessageListActivity) {
					headImage
							.setImageResource(ResourceIds.DrawableRes2.ic_head_2);
				} else {
					loadHeadImage();
				}
				// personId 0 skips the contact-URI path in bindContactBadge, so the badge is bound
				// by address.
				bindContactBadge(headImage, 0, msgItem.getAddress());
				if (viewClickListener != null) {
					// In batch or search mode the head is made non-clickable so a tap on it does
					// not open the contact.
					if (viewClickListener.isBatchMode() || isSearchMode)
						headImage.setClickable(false);

				}
			}
		}
	}

	private void bindBody() {

		// Width limits apply only to bubble layouts. Android 4.0 style bubbles have no max width,
		// while full-width and share messages are forced to exactly the bubble width.
		if (!"list".equalsIgnoreCase(layoutType)) {
			if (!isAndroid40Style) {
				if ("popup_msuffix".equals(suffix)) {
					bodyText.setMaxWidth(getBubbleWidth());
				} else {
					bodyText.setMaxWidth(getBubbleWidth());
				}

			}

			if (msgItem.isFullWidthBody() || msgItem.isShareMessage()) {
				bodyText.setWidth(getBubbleWidth());
			}
			encryptIcon
					.setVisibility(msgItem.isEncrypted() ? View.VISIBLE : View.GONE);
		}

		// In the list layout the sender name prefixes the text for single-recipient messages. In
		// bubbles it does so only when the skin puts the name "inside"; bindOtherPhone covers the
		// "outside" case.
		boolean showIMName = "list".equalsIgnoreCase(layoutType) ? !msgItem.isMultiRecipient
				() : "inside".equalsIgnoreCase(suffixPosition);

		// 是否显示分享链接的文字内容
		String body = msgItem.body;
		// Share messages in the split format show only the second part of the split content as
		// their text; the whole body is kept if splitting returns null.
		if (msgItem.isShareMessage() && ContentTypes.isSplitFormat(msgItem.body)) {
			String[] content = ContentTypes.splitContent(msgItem.body);
			if (content != null) {
				body = content[1];
			}
		}
		bodyText.setText(formatMessage(msgItem.senderText, body,
				msgItem.subject, isInbox, showIMName, bodyText,
				msgItem.hasEmoji), TextView.BufferType.SPANNABLE);

		// For messages made only of emoji, getShowEmojiFontSize always returns 12 dp in pixels,
		// because it checks isEmojiMode itself.
		if (isEmojiMode()) {
			if (EmojiDataHelper.INSTANCE.isLargeEmojiEnabled(context)) {
				bodyText.setTextSize(getShowEmojiFontSize());
			}
		}

		linkTouchState = new LinkTouchState(textGesture, linkGesture);
		bodyText.setMovementMethod(new LinkMovementHandler(linkTouchState));
		// An empty formatted text, for example a message with no body and no header, hides the
		// TextView so the bubble does not keep an empty line.
		if (bodyText.getText().toString().equals("")) {
			bodyText.setVisibility(View.GONE);
		} else {
			bodyText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定状态：
	 */
	private void bindStatus() {
		// 失败样式
		failIcon = findViewById(ResourceIds.IdRes.failIcon);
		if (failIcon != null) {
			failIcon.setVisibility(View.GONE);
		}

		// Stops any rotation left from an earlier send-progress state before the new status is
		// chosen.
		statusView.clearAnimation();
		if (msgItem.isStatusHidden()) {
			statusView.setVisibility(View.GONE);
			return;
		}
		// Outbox messages show either the resend icon, when isSendFailed is true, or a rotating
		// progress icon. The progress icon is the themed loading drawable for style 0, or the
		// per-SIM color drawable that AppPrefs gives for any other sendStatusStyle.
		if (msgItem.isOutboxMessage()) {

			if (isSendFailed(msgItem)) {
				if (failIcon != null) {
					((ImageView) failIcon)
							.setImageDrawable(recouseSettings
									.getCustomDrawable(ResourceIds.StringRes.dr_ic_send_fail));
					failIcon.setVisibility(View.VISIBLE);
				}

				statusView.setImageDrawable(recouseSettings.getCustomDrawable("ic_send_resend"));
				setStatusClickListener();
				statusView.setVisibility(View.VISIBLE);
			} else {
				if (failIcon != null) {
					failIcon.setVisibility(View.GONE);
				}
				if (sendStatusStyle == 0) {
					statusView.setImageDrawable(recouseSettings.getCustomDrawable("ic_send_loading"));
					statusView.setVisibility(View.VISIBLE);
					statusView.startRotateAnimation();
				} else {
					statusView.setImageDrawable(getResources().getDrawable(
							AppPrefs.getDefaultSimColorAt(sendStatusStyle)));
					statusView.setVisibility(View.VISIBLE);

					statusView.startRotateAnimation();
				}
			}
		} else if (msgItem.isSentMessage()
				&& (msgItem.deliveryReport || msgItem.readReport)) {
			if (msgItem.status == MessageItem.MessageStatus.PENDING) {
				statusView.setImageDrawable(recouseSettings.getCustomDrawable("ic_send_pending"));
			} else if (msgItem.status == MessageItem.MessageStatus.RECEIVED) {
				statusView.setImageDrawable(recouseSettings.getCustomDrawable("ic_send_success"));
			} else {
				statusView.setImageDrawable(recouseSettings.getCustomDrawable("ic_send_information"));
			}
			setStatusClick();
			statusView.setVisibility(View.VISIBLE);
		} else if (!msgItem.isIncoming() && !msgItem.hasSubtype()) {
			if (viewClickListener != null && viewClickListener.isShowUnreadStatus()) {
				statusView.setImageDrawable(recouseSettings.getCustomDrawable("ic_send_unread"));
				statusView.setVisibility(View.VISIBLE);
			}
		} else {
			statusView.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理时间展示
	 */
	private void bindDatetime() {
		AppLog.logMessage("BaseMsgItem", "bindDatetime|mMsgItem.mNetworkTimestampHms" + msgItem.networkShortDate);
		AppLog.logMessage("BaseMsgItem", "bindDatetime|mMsgItem.mNetworkTimestampHms" + msgItem.timeLabel);
		if (dateText2 != null) {
			AppLog.logMessage("BaseMsgItem", "bindDatetime|txtDatetime2" +
					dateText2);
			String timeText;
			// The assignment inside the condition runs only when the date mode is not "receive",
			// because of || short-circuiting. Example: mode "send" with networkShortDate "10:42"
			// shows "10:42". With a null network date, or mode "receive", timeLabel is shown
			// instead.
			if (AppPrefs.getAppMsgDateMode(context).equals("receive")
					|| (timeText = msgItem.networkShortDate) == null) {
				timeText = msgItem.timeLabel;
			}
			dateText2.setText(timeText);
		}

		// The full date line appears when the message is flagged expired, changed send state,
		// intelligent date display is on, or search mode is on, and also only while showDate is
		// true.
		if (((msgItem.checkExpired() || msgItem.isStateChanged())
				|| isIntelligent || isSearchMode)
				&& showDate) {
			AppLog.logMessage("BaseMsgItem", "bindDatetime|isIntelligentShowDate" + isIntelligent);
			String timeText;
			if (AppPrefs.getAppMsgDateMode(context).equals("receive")
					|| (timeText = msgItem.formattedNetworkDate) == null) {
				timeText = msgItem.dateText;
			}
			dateText.setText(timeText);
			dateText.setVisibility(View.VISIBLE);
		} else {
			dateText.setVisibility(View.GONE);
		}
	}

	/**
	 * 头像和气泡布局
	 */
	private void layoutBubble() {
		// Multi-recipient and push messages keep the head visibility and layout params from the
		// inflated layout.
		if (msgItem.isMultiRecipient() || msgItem.isPushMessage()) {
			return;
		}
		// The head is hidden first and shown again only when showDirection matches this item's
		// direction.
		headImage.setVisibility(View.GONE);
		if (isInbox) {
			if ("send".equalsIgnoreCase(showDirection) || "all".equalsIgnoreCase(showDirection)) {
				headImage.setVisibility(View.VISIBLE);
			}
		} else {
			if ("receive".equalsIgnoreCase(showDirection) || "all".equalsIgnoreCase(showDirection)) {
				headImage.setVisibility(View.VISIBLE);
			}
		}

		if (!"list".equalsIgnoreCase(layoutType)) {

			heartStatus.bindStatus(msgItem, suffix, showHeart);
			// measure(0, 0) is an UNSPECIFIED measure, giving the heart view its natural size
			// before its margins are derived from it below.
			heartStatus.measure(0, 0);
			int encryptIconSize = CommonUtils.dpToPx(24);
			encryptIcon.measure(encryptIconSize, encryptIconSize);
			// The Android 4.0 style uses a fixed 64 dp head and a bubble at least 64 dp tall, with
			// the body placed beside the head or the batch checkbox.
			if (isAndroid40Style) {
				int sideSpacing = (int) (6.0f * AppUtils.getDensity());
				RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(
						(int) (64.0f * AppUtils.getDensity()),
						(int) (64.0f * AppUtils.getDensity()));
				RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams statusLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				statusLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
						ResourceIds.IdRes.msgitem_llbody);
				if (isInbox) {
					headLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
					if (headImage.getVisibility() == View.VISIBLE) {
						bodyLayoutParams.addRule(RelativeLayout.END_OF,
								ResourceIds.IdRes.msgitem_imghead);
					} else {
						bodyLayoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_START);
					}
					bodyLayoutParams
							.addRule(RelativeLayout.ALIGN_PARENT_END);
					bodyLayoutParams.setMarginEnd(sideSpacing);
					statusLayoutParams.addRule(RelativeLayout.END_OF,
							ResourceIds.IdRes.msgitem_llbody);
					RelativeLayout.LayoutParams batchCheckBoxParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					batchCheckBoxParams.addRule(RelativeLayout.ALIGN_PARENT_END);
					batchCheckBoxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					batchCheckBoxParams.setMarginEnd(sideSpacing);
					batchCheckBox.setLayoutParams(batchCheckBoxParams);
					statusLayout.setGravity(Gravity.START);
					bodyLayout.setGravity(Gravity.START);
				} else {
					if (batchCheckBox.getVisibility() == View.VISIBLE) {
						RelativeLayout.LayoutParams batchCheckBoxParams = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						batchCheckBoxParams
								.addRule(RelativeLayout.ALIGN_PARENT_END);
						batchCheckBoxParams
								.addRule(RelativeLayout.CENTER_VERTICAL);
						batchCheckBoxParams.setMargins(0, 0, sideSpacing, 0);
						batchCheckBox.setLayoutParams(batchCheckBoxParams);
						headLayoutParams.addRule(RelativeLayout.START_OF,
								ResourceIds.IdRes.msgitem_cbobatch);
					} else {
						headLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
					}
					if (headImage.getVisibility() == View.VISIBLE) {
						bodyLayoutParams.addRule(RelativeLayout.START_OF,
								ResourceIds.IdRes.msgitem_imghead);
					} else if (batchCheckBox.getVisibility() == View.VISIBLE) {
						bodyLayoutParams.addRule(RelativeLayout.START_OF,
								ResourceIds.IdRes.msgitem_cbobatch);
					} else {
						bodyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
					}
					bodyLayoutParams
							.addRule(RelativeLayout.ALIGN_PARENT_START);
					// A raw negative margin of 12 pixels (not dp) lets the outgoing body overlap
					// the view at its end edge.
					int marginEndNegative = -12;
					bodyLayoutParams.setMarginEnd(marginEndNegative);
					bodyLayoutParams.bottomMargin = (int) (5.0f * AppUtils.getDensity());
					statusLayoutParams.addRule(RelativeLayout.START_OF,
							ResourceIds.IdRes.msgitem_llbody);
					statusLayout.setGravity(Gravity.END);
					bodyLayout.setGravity(Gravity.END);
				}
				headImage.setLayoutParams(headLayoutParams);
				bodyLayout.setLayoutParams(bodyLayoutParams);
				bodyLayout.setMinimumHeight((int) (AppUtils.getDensity() * 64.0f));
			} else {
				int marginSpacing = (int) (6.0f * AppUtils.getDensity());
				int scheduleIconSize = (int) (48.0f * AppUtils.getDensity());
				RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams statusLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				RelativeLayout.LayoutParams scheduleMarginLayoutParams = new RelativeLayout.LayoutParams(
						scheduleIconSize, scheduleIconSize);

				RelativeLayout.LayoutParams translateLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams plantTimeLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				plantTimeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				// The scheduled text sits below the link preview, and the translation and speech
				// cards sit below the scheduled text, so the extras stack under the bubble in that
				// order.
				plantTimeLayoutParams.addRule(RelativeLayout.BELOW,
						ResourceIds.IdRes.url_link_preview);
				plantTimeLayoutParams.topMargin = (int) (6.0f * AppUtils.getDensity());
				plantTimeLayoutParams.bottomMargin = (int) (6.0f * AppUtils.getDensity());
				plantTimeLayoutParams.leftMargin = (int) (6.0f * AppUtils.getDensity());
				plantTimeLayoutParams.rightMargin = (int) (6.0f * AppUtils.getDensity());
				scheduleMarginLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				scheduleMarginLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
						ResourceIds.IdRes.msgitem_llbody);
				scheduleMarginLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
						ResourceIds.IdRes.msgitem_llbody);

				//=====================================翻译文字布局
				translateLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

				translateLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.IdRes.scheduled_plant_time_ly);
				translateLayoutParams.topMargin = (int) (6.0f * AppUtils.getDensity());
				translateLayoutParams.bottomMargin = (int) (6.0f * AppUtils.getDensity());
				translateLayoutParams.leftMargin = (int) (6.0f * AppUtils.getDensity());
				translateLayoutParams.rightMargin = (int) (6.0f * AppUtils.getDensity());

				statusLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
						ResourceIds.IdRes.msgitem_llbody);

				RelativeLayout.LayoutParams heartStatusLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// A negative top margin of half the heart's height, aligned to the bubble top,
				// makes the heart straddle the bubble's top edge. Example: a 30 px heart gets a
				// margin of -15 px, and the body gets a top margin of 15 px to make room.
				heartStatusLayoutParams.topMargin = -heartStatus
						.getMeasuredHeight() / 2;
				heartStatusLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
						ResourceIds.IdRes.msgitem_llbody);

				RelativeLayout.LayoutParams linkPreviewLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				linkPreviewLayoutParams.addRule(RelativeLayout.BELOW,
						ResourceIds.IdRes.msgitem_llbody);

				RelativeLayout.LayoutParams otherPhoneTextLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				otherPhoneTextLayoutParams.bottomMargin = (int) (4.0f * AppUtils.getDensity());

				// 加密图标
				RelativeLayout.LayoutParams encryptLayoutParams = new RelativeLayout.LayoutParams(
						CommonUtils.dpToPx(24),
						CommonUtils.dpToPx(24));

				// Same straddling for the encrypt icon: with 24 dp icons at density 2 (48 px), its
				// top margin is -24 px and an encrypted body gets a top margin of 24 px.
				encryptLayoutParams.topMargin = -encryptIconSize / 2;
				encryptLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
						ResourceIds.IdRes.msgitem_llbody);

				// When the other-phone label is visible, the body sits below it and the head
				// aligns to the top. Otherwise the head follows bubbleStyle.headGravity: "bottom",
				// "center", or top for anything else.
				if (otherPhoneText != null
						&& otherPhoneText.getVisibility() == View.VISIBLE) {
					bodyLayoutParams.addRule(RelativeLayout.BELOW,
							ResourceIds.IdRes.other_phone_tv);
					headLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else {
					bodyLayoutParams.topMargin = heartStatus
							.getMeasuredHeight() / 2;
					if (msgItem.isEncrypted()) {
						bodyLayoutParams.topMargin = encryptIconSize / 2;
					}
					if ("bottom".equalsIgnoreCase(bubbleStyle.headGravity)) {
						headLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
								ResourceIds.IdRes.msgitem_llbody);
					} else if ("center".equalsIgnoreCase(bubbleStyle.headGravity)) {
						headLayoutParams
								.addRule(RelativeLayout.CENTER_VERTICAL);
					} else {
						headLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
								ResourceIds.IdRes.msgitem_llbody);
					}
				}
				// Whatever width the layout gave, the head is sized to 40 dp square here.
				headLayoutParams.width = (int) (40.0f * AppUtils.getDensity());
				headLayoutParams.height = (int) (40.0f * AppUtils.getDensity());

				if (failIcon != null) {
					// The fail icon is measured so that, for outgoing bubbles, half its height can
					// become the body's bottom margin.
					failIcon.measure(0, 0);
				}

				if (isInbox) {
					// The body gives up half the heart's width at its end. The heart sits END_OF
					// the body with a negative start margin equal to its full width, so its end
					// lines up with the body's end.
					bodyLayoutParams.setMarginEnd(heartStatus.getMeasuredWidth() / 2);
					if (msgItem.isEncrypted()) {
						bodyLayoutParams.setMarginStart(encryptIconSize / 2);
					}
					if (failIcon != null) {
						failIcon.setVisibility(GONE);
					}
					headLayoutParams.setMarginEnd((int) (6.0f * AppUtils.getDensity()));

					headLayoutParams.setMarginEnd((int) (6.0f * AppUtils.getDensity()));
					headLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
					if (headImage.getVisibility() == View.VISIBLE) {
						bodyLayoutParams.addRule(RelativeLayout.END_OF,
								ResourceIds.IdRes.msgitem_imghead);
						otherPhoneTextLayoutParams.addRule(RelativeLayout.END_OF,
								ResourceIds.IdRes.msgitem_imghead);
					} else {
						bodyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
						otherPhoneTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
						bodyLayoutParams.setMarginStart((int) (5.0f * AppUtils.getDensity()));
					}
					statusLayoutParams.addRule(RelativeLayout.END_OF,
							ResourceIds.IdRes.msgitem_llbody);

					RelativeLayout.LayoutParams cboRlp = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					cboRlp.addRule(RelativeLayout.ALIGN_PARENT_END);
					cboRlp.addRule(RelativeLayout.CENTER_IN_PARENT);
					cboRlp.setMarginEnd(marginSpacing);
					batchCheckBox.setLayoutParams(cboRlp);
					// In a full-screen popup with the batch checkbox showing, the incoming body
					// keeps 40 dp at its end so it does not run under the checkbox.
					if ("popup_msuffix".equals(suffix) && fullScreen
							&& batchCheckBox.getVisibility() == View.VISIBLE) {
						bodyLayoutParams.setMarginEnd((int) (40.0f * AppUtils.getDensity()));
					}
					heartStatusLayoutParams.addRule(RelativeLayout.END_OF,
							ResourceIds.IdRes.msgitem_llbody);
					heartStatusLayoutParams.setMarginStart(heartStatus
							.getMeasuredWidth() * -1);

					encryptLayoutParams.addRule(RelativeLayout.START_OF,
							ResourceIds.IdRes.msgitem_llbody);
					encryptLayoutParams.setMarginEnd(-encryptIconSize);

					linkPreviewLayoutParams
							.addRule(RelativeLayout.ALIGN_START,
									ResourceIds.IdRes.msgitem_llbody);

					scheduleMarginLayoutParams
							.addRule(RelativeLayout.END_OF,
									ResourceIds.IdRes.msgitem_llbody);
					translateLayoutParams.addRule(RelativeLayout.ALIGN_START,
							ResourceIds.IdRes.msgitem_llbody);
				} else {

					// failIcon was found in bindStatus, which updateMsgItem runs before
					// layoutBubble, so its current visibility is already set here.
					if (failIcon.getVisibility() == View.VISIBLE) {
						bodyLayoutParams.bottomMargin = failIcon.getMeasuredHeight() / 2;
					}

					bodyLayoutParams.setMarginStart(heartStatus
							.getMeasuredWidth() / 2);
					if (msgItem.isEncrypted()) {
						bodyLayoutParams.setMarginEnd(encryptIconSize / 2);
					}
					headImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					headLayoutParams.setMarginEnd((int) (6.0f * AppUtils.getDensity()));
					headLayoutParams.setMarginStart((int) (6.0f * AppUtils.getDensity()));
					// For outgoing bubbles the chain runs checkbox, then head, then body from the
					// end edge. With a visible checkbox the head is placed START_OF it; without
					// one the head is pinned to the parent end.
					if (batchCheckBox.getVisibility() == View.VISIBLE) {

						RelativeLayout.LayoutParams cboRlp = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						cboRlp.addRule(RelativeLayout.ALIGN_PARENT_END);
						cboRlp.addRule(RelativeLayout.CENTER_VERTICAL);
						cboRlp.setMarginEnd(marginSpacing);
						batchCheckBox.setLayoutParams(cboRlp);
						headLayoutParams.addRule(RelativeLayout.START_OF,
								ResourceIds.IdRes.msgitem_cbobatch);
					} else {
						headLayoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_END);
					}

					if (headImage.getVisibility() == View.VISIBLE) {
						bodyLayoutParams.addRule(RelativeLayout.START_OF,
								ResourceIds.IdRes.msgitem_imghead);
						otherPhoneTextLayoutParams.addRule(RelativeLayout.START_OF,
								ResourceIds.IdRes.msgitem_imghead);
					} else if (batchCheckBox.getVisibility() == View.VISIBLE) {
						bodyLayoutParams.addRule(RelativeLayout.START_OF,
								ResourceIds.IdRes.msgitem_cbobatch);
						otherPhoneTextLayoutParams.addRule(RelativeLayout.START_OF,
								ResourceIds.IdRes.msgitem_cbobatch);
					} else {
						bodyLayoutParams.addRule(RelativeLayout.START_OF,
								ResourceIds.IdRes.msgitem_imghead);
						bodyLayoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_END);
						otherPhoneTextLayoutParams.addRule(RelativeLayout.START_OF,
								ResourceIds.IdRes.msgitem_imghead);
						otherPhoneTextLayoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_END);

						bodyLayoutParams.setMarginEnd((int) (5.0f * AppUtils.getDensity()));
					}
					statusLayoutParams.addRule(RelativeLayout.START_OF,
							ResourceIds.IdRes.msgitem_llbody);

					heartStatusLayoutParams.addRule(RelativeLayout.START_OF,
							ResourceIds.IdRes.msgitem_llbody);
					heartStatusLayoutParams.setMarginEnd(heartStatus
							.getMeasuredWidth() * -1);

					encryptLayoutParams.addRule(RelativeLayout.END_OF,
							ResourceIds.IdRes.msgitem_llbody);
					encryptLayoutParams.setMarginStart(-encryptIconSize);

					linkPreviewLayoutParams.addRule(RelativeLayout.ALIGN_END,
							ResourceIds.IdRes.msgitem_llbody);
					scheduleMarginLayoutParams.addRule(RelativeLayout.START_OF, ResourceIds.IdRes.msgitem_llbody);
					translateLayoutParams.addRule(RelativeLayout.ALIGN_END,
							ResourceIds.IdRes.msgitem_llbody);
					plantTimeLayoutParams.addRule(RelativeLayout.ALIGN_END,
							ResourceIds.IdRes.msgitem_llbody);
				}
				// All params are applied together at the end because the rules refer to each
				// other's ids and only take effect once set on the views.
				otherPhoneText.setLayoutParams(otherPhoneTextLayoutParams);
				headImage.setLayoutParams(headLayoutParams);
				bodyLayout.setLayoutParams(bodyLayoutParams);
				AppLog.logMessage("BaseMsgItem", "MsgItem_Member set llBody LayoutParams");
				statusLayout.setLayoutParams(statusLayoutParams);
				heartStatus.setLayoutParams(heartStatusLayoutParams);
				encryptIcon.setLayoutParams(encryptLayoutParams);
				linkPreview.setLayoutParams(linkPreviewLayoutParams);
				scheduledIcon.setLayoutParams(scheduleMarginLayoutParams);
				translateCard.setLayoutParams(translateLayoutParams);
				speechCard.setLayoutParams(translateLayoutParams);
				scheduledPlantLayout.setLayoutParams(plantTimeLayoutParams);
			}
		}
	}

	private void bindLock() {

		// Any errorType of 1 or more shows the lock. It is tinted with the list or bubble icon
		// color for this direction, and -1 from MsgDrawables means leave it untinted.
		if (msgItem.errorType >= 1) {
			Drawable lockDrawable = MsgDrawables.getInstance().getDrawableById(
					ResourceIds.StringRes.dr_bubble_ic_lock);
			if ("list".equalsIgnoreCase(layoutType)) {
				if (isInbox) {
					int color = MsgDrawables.getInstance().getListInboxIconColor();
					if (color != -1) {
						lockDrawable = ColorStyles.tintDrawable(lockDrawable,
								color);
					}
				} else {
					int color = MsgDrawables.getInstance().getListSendIconColor();
					if (color != -1) {
						lockDrawable = ColorStyles.tintDrawable(lockDrawable,
								color);
					}
				}
			} else {
				if (isInbox) {
					int color = MsgDrawables.getInstance().getBubbleInboxIconColor();
					if (color != -1) {
						lockDrawable = ColorStyles.tintDrawable(lockDrawable,
								color);
					}
				} else {
					int color = MsgDrawables.getInstance().getBubbleSendIconColor();
					if (color != -1) {
						lockDrawable = ColorStyles.tintDrawable(lockDrawable,
								color);
					}
				}
			}

			lockedIcon.setImageDrawable(lockDrawable);
			lockedIcon.setVisibility(View.VISIBLE);
		} else {
			lockedIcon.setVisibility(View.GONE);
		}

		// updateMsgItem runs bindSimIcon before this, so the network icon's visibility is current.
		// The separator shows only when both the lock and the network icon are visible.
		if (splitFrame != null) {
			if (lockedIcon.getVisibility() == View.VISIBLE
					&& networkIcon.getVisibility() == View.VISIBLE) {
				splitFrame.setVisibility(View.VISIBLE);
			} else {
				splitFrame.setVisibility(View.GONE);
			}
		}
	}

	private void bindBatchCheck() {

		// Installed on every batch-mode entry; the checkbox forwards each tap to the listener as
		// an item click.
		batchCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewClickListener != null) {
					viewClickListener.onItemClick3(v, MsgItemView.this,
							msgItem);
				}
			}
		});
		// Starts unchecked; the adapter restores a checked state through setIsChecked.
		batchCheckBox.setChecked(false);
		MsgDrawables.getInstance().applyCheckStyle(context, batchCheckBox,
				msgItem.getAddress(), recouseSettings);
	}

	private void bindOtherPhone() {
		if (otherPhoneText == null) {
			return;
		}
		boolean showOther = false;

		// List layouts never show the separate sender label. In bubbles, otherPhoneEnabled limits
		// the label to multi-recipient messages; otherwise showOtherPhone decides.
		if (!"list".equalsIgnoreCase(layoutType)) {
			if (!otherPhoneEnabled) {

				showOther = showOtherPhone;
			} else {
				if (msgItem.isMultiRecipient()) {
					showOther = true;
				} else {
					showOther = false;
				}
			}

		}

		String text = msgItem.senderText;
		// In search results an outgoing message shows the "to" label followed by its address
		// instead of the sender text.
		if (isSearchMode && !isInbox) {
			text = ContextCompat.getString(context, ResourceIds.StringRes.to_address_label)
					+ msgItem.address;
		}

		// Only skins that put the name "outside" use this label; for "inside", bindBody puts the
		// name into the body text instead. Both operands are booleans, so & gives the same result
		// as &&.
		if (showOther & ("outside".equalsIgnoreCase(suffixPosition))) {
			otherPhoneText.setText(text);
			otherPhoneText.setVisibility(VISIBLE);
			otherPhoneText.setTextColor(MsgDrawables.getInstance().getNameTextColor());
		}
	}

	private void bindScheduled() {

		long msgId = msgItem.getMessageId();

		// Only scheduled messages in bubble layouts show the scheduled text.
		if (!msgItem.isScheduled() || "list".equalsIgnoreCase(layoutType)) {
			return;
		}

		boolean initiateQuery = msgItem.isRemote();
		// Helper lookups are keyed by message id plus 1 for remote messages or 0 for local ones.
		int subId = initiateQuery ? 1 : 0;
		boolean isInQuery = ScheduledMessagePlantHelper.Companion.getInstance().isTranscriptionReady(msgId, subId);
		boolean isFinish = ScheduledMessagePlantHelper.Companion.getInstance().hasTranscription(msgId, subId);
		scheduledPlantLayout.setVisibility(GONE);
		String contentText = "";
		AppLog.logMessage("BaseMsgItem", "ScheduledMessagePlantHelper msgId: " + msgId + ", isInQuery: "
				+ isInQuery + " isFinish: " + isFinish);
		// A finished result shows the layout with its text. While the task is pending the text
		// says translating but the layout stays hidden. With neither state a task is scheduled, so
		// the first bind of a scheduled message starts the work and a later bind shows the result.
		if (isFinish) {
			scheduledPlantLayout.setVisibility(VISIBLE);
			contentText = ScheduledMessagePlantHelper.Companion.getInstance().getTranscriptionResult(msgId, subId);
		} else if (isInQuery) {
			contentText = ContextCompat.getString(context, ResourceIds.StringRes.translating_message);
		} else {
			contentText = ContextCompat.getString(context, ResourceIds.StringRes.translating_message);
			ScheduledMessagePlantHelper.Companion.getInstance().scheduleTask(subId, msgItem.getScheduleId(), msgId);
		}
		scheduledPlantText.setText(contentText);
		scheduledPlantText.setTextColor(MsgDrawables
				.getInstance().getNameTextColor());

	}

	private void bindSpeech() {

		boolean isBtnVisable = false;
		// Speech-to-text applies to MMS messages and to messages whose msgState is 2.
		if (msgItem.isMms() || msgItem.msgState == 2) {
			isBtnVisable = true;
		}

		if (!isBtnVisable) {
			return;
		}
		double maxWidth = getBubbleWidth();
		speechText.setMaxWidth((int) maxWidth);

		boolean initiateQuery = msgItem.isRemote();
		int subId = initiateQuery ? 1 : 0;
		boolean isInQuery = SpeechToTextHelper.Companion.getInstance(context).hasPendingTask(msgItem.getMessageId(), subId);
		boolean isFinish = SpeechToTextHelper.Companion.
				getInstance(context).hasTranscriptionResult(msgItem.getMessageId(), subId);
		// A pending task takes priority over a stored result. An empty stored result leaves the
		// card as the layout inflated it.
		if (isInQuery) {
			speechCard.setVisibility(VISIBLE);
			speechText.setText(ResourceIds.StringRes.translating_message);
		} else if (isFinish) {
			String translateStr = SpeechToTextHelper.Companion.getInstance(context)
					.getTranscriptionResult(msgItem.getMessageId(), subId);
			AppLog.logDefault("msgitem_sms", " bindview speech translateStr : " + translateStr);
			if (TextUtils.isEmpty(translateStr)) {
				return;
			}
			speechCard.setVisibility(VISIBLE);
			speechText.setText(translateStr);
		}
	}

	private void bindSimIcon() {

		// The SIM is identified by comparing msgItem.getThreadId() against AppPrefs.INT_CONFIG_A
		// and INT_CONFIG_B; any other value hides both the icon and the name.
		int simId = msgItem.getThreadId();
		Drawable sim1 = MsgDrawables.getInstance().getDrawableById(
				ResourceIds.StringRes.dr_bubble_ic_sim1);
		Drawable sim2 = MsgDrawables.getInstance().getDrawableById(
				ResourceIds.StringRes.dr_bubble_ic_sim2);
		// Custom SIM icons replace the themed ones only on dual-SIM devices with a custom name
		// enabled for that SIM.
		if (MultiSimProvider.getInstance(context).isDualSim()) {
			if (AppPrefs.getSim1CustomName(context)) {
				sim1 = CustomSimActivity.Companion.getSimIcon(1);
			}
			if (AppPrefs.isSimTwoCustomNameEnabled(context)) {
				sim2 = CustomSimActivity.Companion.getSimIcon(2);
			}
		}

		if ("list".equalsIgnoreCase(layoutType)) {

			if (isInbox) {
				int color = MsgDrawables.getInstance().getListInboxIconColor();
				if (color != -1) {
					sim1 = ColorStyles.tintDrawable(sim1, color);
					sim2 = ColorStyles.tintDrawable(sim2, color);
				}
			} else {
				int color = MsgDrawables.getInstance().getListSendIconColor();
				if (color != -1) {
					sim1 = ColorStyles.tintDrawable(sim1, color);
					sim2 = ColorStyles.tintDrawable(sim2, color);
				}
			}
		} else {
			if (isInbox) {
				int color = MsgDrawables.getInstance().getBubbleInboxIconColor();
				if (color != -1) {
					sim1 = ColorStyles.tintDrawable(sim1, color);
					sim2 = ColorStyles.tintDrawable(sim2, color);
				}
			} else {
				int color = MsgDrawables.getInstance().getBubbleSendIconColor();
				if (color != -1) {
					sim1 = ColorStyles.tintDrawable(sim1, color);
					sim2 = ColorStyles.tintDrawable(sim2, color);
				}
			}
		}
		networkName.setTextColor(isInbox ? inboxTextColor : sendTextColor);
		if (simId == AppPrefs.INT_CONFIG_A) {
			networkIcon.setImageDrawable(sim1);
			if (AppPrefs.getSim1CustomName(context)) {
				networkName.setVisibility(VISIBLE);
				networkName.setText(AppPrefs.getFirstContactName(context));
			} else {
				networkName.setVisibility(GONE);
			}
			networkIcon.setVisibility(View.VISIBLE);
		} else if (simId == AppPrefs.INT_CONFIG_B) {
			networkIcon.setImageDrawable(sim2);
			if (AppPrefs.isSimTwoCustomNameEnabled(context)) {
				networkName.setVisibility(VISIBLE);
				networkName.setText(AppPrefs.getSim2CustomName(context));
			} else {
				networkName.setVisibility(GONE);
			}
			networkIcon.setVisibility(View.VISIBLE);
		} else {
			networkIcon.setVisibility(View.GONE);
			networkName.setVisibility(GONE);
		}
		if (networkIcon.getVisibility() == View.VISIBLE) {
			ViewGroup.LayoutParams lpIv = networkIcon.getLayoutParams();
			// Icon size follows the font size setting: types 0 to 4 give 10, 14, 16, 18 and 22 dp.
			// Any other type leaves the layout size unchanged.
			switch (FontSizeHelper.fontSizeType) {
				case 0:
					lpIv.height = CommonUtils.dpToPx(10);
					lpIv.width = CommonUtils.dpToPx(10);
					networkIcon.setLayoutParams(lpIv);
					break;
				case 1:
					lpIv.height = CommonUtils.dpToPx(14);
					lpIv.width = CommonUtils.dpToPx(14);
					networkIcon.setLayoutParams(lpIv);
					break;
				case 2:
					lpIv.height = CommonUtils.dpToPx(16);
					lpIv.width = CommonUtils.dpToPx(16);
					networkIcon.setLayoutParams(lpIv);
					break;
				case 3:
					lpIv.height = CommonUtils.dpToPx(18);
					lpIv.width = CommonUtils.dpToPx(18);
					networkIcon.setLayoutParams(lpIv);
					break;
				case 4:
					lpIv.height = CommonUtils.dpToPx(22);
					lpIv.width = CommonUtils.dpToPx(22);
					networkIcon.setLayoutParams(lpIv);
					break;
			}
		}
	}

	/**
	 * 发送方式分隔线
	 */
	private void bindSplitLine() {
		// The divider marks a change in sending method. oldState 0 shows the SMS icon and carrier
		// hint, and 1 the IM icon and hint. Other values still show the line but leave the icon
		// and text as inflated.
		if (msgItem.isStateChanged()) {
			int state = msgItem.oldState;
			if (state == 0) {
				typeIcon.setImageDrawable(recouseSettings.getCustomDrawable("icon_type_sms"));
				typeText.setText(ResourceIds.StringRes.send_message_via_carrier_hint);

			} else if (state == 1) {
				typeIcon.setImageDrawable(recouseSettings.getCustomDrawable("icon_type_im"));
				typeText.setText(ResourceIds.StringRes.send_message_via_velrodex_hint);
			}
			splitLineLeft.setBackgroundDrawable(recouseSettings.getCustomDrawable("network_typeline"));
			splitLineRight.setBackgroundDrawable(recouseSettings.getCustomDrawable("network_typeline"));
			splitLine.setVisibility(View.VISIBLE);
		} else {
			splitLine.setVisibility(View.GONE);
		}
	}

	private void bindTranslate() {
		boolean isTranslateBtnVisable = false;
		boolean isSms = msgItem.isSms();
		// Translation applies to SMS messages and to MMS messages whose msgState is 0, the same
		// set that gets the double-tap text actions.
		boolean isHc = msgItem.isMms() && msgItem.msgState == 0;
		if (isSms || isHc) {
			isTranslateBtnVisable = true;
		}

		if (!isTranslateBtnVisable) {
			return;
		}
		// The message id is cast to int for the translate helper's keys, so only its low 32 bits
		// take part in the lookup.
		boolean isInQuery = TranslateHelper.getInstance().isPending((int) msgItem.getMessageId());
		boolean isFinish = TranslateHelper.getInstance().hasTranslation(msgItem.isRemote(), (int) msgItem.getMessageId());
		translateCard.setVisibility(isInQuery || isFinish ? VISIBLE : GONE);

		if (isInQuery) {
			translateCard.setVisibility(VISIBLE);
			translateText.setText(ResourceIds.StringRes.translating_message);
		} else if (isFinish) {
			String translateStr = TranslateHelper.getInstance().getTranslatedMessage(msgItem.isRemote(),
					(int) msgItem.getMessageId());
			AppLog.logDefault("msgitem_sms", " bindview translateStr : " + translateStr);
			if (TextUtils.isEmpty(translateStr)) {
				return;
			}
			translateCard.setVisibility(VISIBLE);
			translateText.setText(translateStr);
		}
	}

	/**
	 * Re-encodes as JPEG until the output is at most 50 KB, by integer division. Example: 52 224
	 * bytes / 1024 = 51, so it loops, while 51 199 bytes gives 49 and stops. Each pass uses the
	 * quality left by the previous decrement, so the passes run at 100, 100, 90, 80 and so on.
	 */
	private Bitmap compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 50) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		Bitmap bmp = BitmapFactory.decodeStream(isBm, null, null);
		return bmp;
	}

	/**
	 * Runs after rootView has been added to this view, so findViewById on this finds the inflated
	 * children. Several ids exist in only one of the two layouts, so views such as dateText2,
	 * otherPhoneText, splitFrame and rightLayout can be null.
	 */
	private void findViews() {
		showEarlierButtonView = (Button) findViewById(ResourceIds.IdRes.msgitem_btnshowearlier);
		splitLine = (LinearLayout) findViewById(ResourceIds.IdRes.msgitem_llspliteline);
		splitLineLeft = (ImageView) findViewById(ResourceIds.IdRes.splitline_left);
		splitLineRight = (ImageView) findViewById(ResourceIds.IdRes.splitline_lright);
		typeIcon = (ImageView) findViewById(ResourceIds.IdRes.msgitem_imgtype);
		typeText = (TextView) findViewById(ResourceIds.IdRes.msgitem_txttype);
		// Datetime1

		dateText = (TextView) findViewById(ResourceIds.IdRes.msgitem_txtdatetime);
		// Datetime2
		dateText2 = (TextView) findViewById(ResourceIds.IdRes.msgitem_txtdatetime2);
		headImage = (ImageView) findViewById(ResourceIds.IdRes.msgitem_imghead);
		rightLayout = (LinearLayout) rootView
				.findViewById(ResourceIds.IdRes.ll_right);
		bodyRelative = (RelativeLayout) rootView
				.findViewById(ResourceIds.IdRes.msgitem_ry);
		bodyLayout = (LinearLayout) rootView
				.findViewById(ResourceIds.IdRes.msgitem_llbody);
		bodyBgLayout = (LinearLayout) rootView
				.findViewById(ResourceIds.IdRes.msgitem_llbody_bg);
		bodyText = (TextView) findViewById(ResourceIds.IdRes.msgitem_txtbody);
		lockedIcon = (ImageView) findViewById(ResourceIds.IdRes.msgitem_imglocked);
		networkIcon = (ImageView) findViewById(ResourceIds.IdRes.msgitem_imgnetwork);
		networkName = (TextView) findViewById(ResourceIds.IdRes.msgitem_imgnetwork_name_tv);
		statusView = (RotateView) findViewById(ResourceIds.IdRes.msgitem_rvstatus);
		batchCheckBox = (CheckBoxView) findViewById(ResourceIds.IdRes.msgitem_cbobatch);
		otherPhoneText = (TextView) findViewById(ResourceIds.IdRes.other_phone_tv);
		tipLayout = (LinearLayout) findViewById(ResourceIds.IdRes.tip_ly);
		splitFrame = (FrameLayout) findViewById(ResourceIds.IdRes.msgitem_flsplite);
		statusLayout = (LinearLayout) findViewById(ResourceIds.IdRes.msgitem_llStatus);
		heartStatus = (LikeStatusView) findViewById(ResourceIds.IdRes.heart_status);
		linkPreview = (UrlPreviewView) findViewById(ResourceIds.IdRes.url_link_preview);
		scheduledIcon = (ImageView) findViewById(ResourceIds.IdRes.scheduled_iv);
		encryptIcon = (ImageView) findViewById(ResourceIds.IdRes.encry_icon_iv);
		translateCard = (CardView) findViewById(ResourceIds.IdRes.translate_msg_ly);
		translateText = (TextView) findViewById(ResourceIds.IdRes.translate_msg_tv);
		scheduledPlantLayout = findViewById(ResourceIds.IdRes.scheduled_plant_time_ly);
		scheduledPlantText = (TextView) findViewById(ResourceIds.IdRes.scheduled_plant_time_tv);
		speechCard = (CardView) findViewById(ResourceIds.IdRes.speech_to_text_ly);
		speechText = (TextView) findViewById(ResourceIds.IdRes.speech_to_text_tv);
		listLine = findViewById(ResourceIds.IdRes.msgitem_list_line);
		allParent = (LinearLayout) findViewById(ResourceIds.IdRes.msgitem_all_parent_ly);
	}

	private void initStarBubble() {

		AppLog.logMessage("BaseMsgItem-", "initBubbleTheme=star");
		// Bubbles are at least 45 dp tall, with the content centered vertically.
		bodyLayout.setMinimumHeight((int) (AppUtils.getDensity() * 45.0f));

		bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
		bodyLayout.setLongClickable(true);

		bodyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				AppLog.logMessage("BaseMsgItem", "llBody onTouch action: " + event.getAction());
				// The listener returns false after feeding the detector, so bodyLayout's
				// long-click and the parent's click handling still receive the event.
				bodyGesture.onTouchEvent(event);
				return false;
			}
		});

		bodyRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBodyClick(v);
			}
		});

		AppLog.logMessage("BaseMsgItem-", "isInbox=" + isInbox);
		Drawable bg;
		if (isInbox) {
			if ("popup_msuffix".equals(suffix)) {
				// Gradient skins draw the bubble through ShapedBackgroundLayout, so bodyLayout
				// must be that type in the bubble layout, and the plain background is cleared.
				// Incoming popups use startColors at angle 0.
				if (bubbleStyle.isGradient()) {
					((ShapedBackgroundLayout) bodyLayout).setCurrentStyle(
							ShapedBackgroundLayout.startColors);
					((ShapedBackgroundLayout) bodyLayout).setCurrentShapeAng(0);
					bodyLayout.setBackgroundColor(Color.TRANSPARENT);
				} else {
					bg = MessageDrawables.getInstance().getIncomingBubble(recBubbleColor);
					bodyLayout.setBackgroundDrawable(bg);
				}
			} else {
				AppLog.logMessage("BaseMsgItem-", "no Popup="
						+ bubbleStyle.isGradient());

				if (bubbleStyle.isGradient()) {
					((ShapedBackgroundLayout) bodyLayout).setCurrentStyle(
							ShapedBackgroundLayout.startColors);
					((ShapedBackgroundLayout) bodyLayout).setCurrentShapeAng(0);
					bodyLayout.setBackgroundColor(Color.TRANSPARENT);
				} else {
					AppLog.logMessage("BaseMsgItem-", "mRecBubbleColor:"
							+ recBubbleColor);
					// Incoming group bubbles combine a per-sender color, picked from the address
					// and the group's phone list, with the received bubble color.
					if (msgItem.multiRecipient) {
						int color = ColorPickerHelper.INSTANCE
								.getGroupPhoneColor(
										msgItem.address,
										msgItem.phones);

						bg = MsgDrawables.getInstance().getGroupBubbleDrawable(
								color, recBubbleColor);
					} else {
						bg = MsgDrawables.getInstance().getReceiveBubble(recBubbleColor);
					}
					bodyLayout.setBackgroundDrawable(bg);

					// The second background layer goes on bodyBgLayout. updateBubbleBackground
					// then removes both layers for emoji-only messages.
					Drawable d = MsgDrawables.getInstance().getReceiveBubbleBg();
					bodyBgLayout.setBackgroundDrawable(d);
					updateBubbleBackground();
				}
			}
		} else {

			if ("popup_msuffix".equals(suffix)) {
				if (bubbleStyle.isGradient()) {
					((ShapedBackgroundLayout) bodyLayout).setCurrentStyle(
							ShapedBackgroundLayout.startColors);
					((ShapedBackgroundLayout) bodyLayout).setCurrentShapeAng(0);
					bodyLayout.setBackgroundColor(Color.TRANSPARENT);
				} else {
					bg = MessageDrawables.getInstance().getOutgoingBubble(sendBubbleColor);
					bodyLayout.setBackgroundDrawable(bg);
				}
			} else {
				AppLog.logMessage("BaseMsgItem-", "no Popup="
						+ bubbleStyle.isGradient());

				// Outgoing custom shapes use endColors with angle 1 and incoming ones use startColors with
				// angle 0. The popup branches use startColors for both directions.
				if (bubbleStyle.isGradient()) {

					((ShapedBackgroundLayout) bodyLayout).setCurrentStyle(
							ShapedBackgroundLayout.endColors);
					((ShapedBackgroundLayout) bodyLayout).setCurrentShapeAng(1);
					bodyLayout.setBackgroundColor(Color.TRANSPARENT);
				} else {
					AppLog.logMessage("BaseMsgItem-", "mSendBubbleColor"
							+ sendBubbleColor);
					bg = MsgDrawables.getInstance().getButtonDrawable(sendBubbleColor);
					bodyLayout.setBackgroundDrawable(bg);
					Drawable d = MsgDrawables.getInstance().getSendBubbleBg();
					bodyBgLayout.setBackgroundDrawable(d);
					updateBubbleBackground();
				}
			}
		}
	}

	private void initListStyle() {

		// List rows use a divider line colored with the shared bubble background color instead of
		// a bubble.
		listLine.setBackgroundColor(MsgDrawables
				.getInstance().bubbleBgColor);
		bodyLayout.setLongClickable(true);

		bodyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				bodyGesture.onTouchEvent(event);
				return false;
			}
		});
	}

	/**
	 * Configuration for the "popup_msuffix" suffix, read mostly from static fields of
	 * MessageDrawables. It always ends by forcing layoutType to "bubble", whatever the bubble
	 * check above saw.
	 */
	private void loadListConfig() {

		showHeart = true;
		useEmojiFormat = true;
		isIntelligent = MessageDrawables
				.getInstance().intelligentShowDate;
		sendDateColor = inboxDateColor = MessageDrawables.dateTextColor;
		// showDirection becomes "large" for multi-receipt items and empty otherwise, and neither
		// value matches any direction checked in layoutBubble.
		showDirection = isMultiReceipts ? "large" : "";

		linkInboxColor = MessageDrawables.popupLinkColor;
		linkSendColor = MessageDrawables.popupLinkColor2;

		sendStatusStyle = MessageDrawables
				.getInstance().colorValue;
		if (layoutType.equalsIgnoreCase("bubble")) {
			recBubbleColor = MessageDrawables
					.incomingBubbleColor;
			sendBubbleColor = MessageDrawables
					.outgoingBubbleColor;
			inboxTextColor = MessageDrawables
					.popupBodyTextColor;
			sendTextColor = MessageDrawables
					.popupBodyTextColor2;
		}

		if (!layoutType.equalsIgnoreCase("list")) {

			inboxTextColor = MessageDrawables
					.popupBodyTextColor;
			sendTextColor = MessageDrawables
					.popupBodyTextColor2;

		}

		sendFont = MessageDrawables
				.popupContentSendFont;
		inboxFont = MessageDrawables.popupContentFont;
		fontName = MessageDrawables.popupDatetimeFont;

		bubbleStyle = MessageDrawables
				.getInstance().bubbleStyle;

		dateBackground = MessageDrawables
				.getInstance().getTimeBackground();

		layoutType = "bubble";
	}

	/**
	 * Runs after the config loaders and after isInbox is set, because it picks colors and fonts by
	 * direction.
	 */
	private void applyTheme() {
		if ("bubble".equalsIgnoreCase(layoutType)) {
			if (!isAndroid40Style
					&& bubbleStyle.isGradient()) {

				// The custom shape takes its corner flags and radii from MsgDrawables and is at
				// least 60 dp wide.
				ShapedBackgroundLayout shapedBodyLayout = (ShapedBackgroundLayout) bodyLayout;
				shapedBodyLayout.setCustom(true, suffix);
				shapedBodyLayout.setColors(
						context,
						MsgDrawables
								.getInstance().hasBubbleCorners,
						MsgDrawables
								.getInstance().bubbleRadiusTop,
						MsgDrawables
								.getInstance().bubbleRadiusBottom,
						MsgDrawables
								.getInstance().hasBubbleRadius,
						MsgDrawables
								.getInstance().bubbleRadiusLeft,
						MsgDrawables
								.getInstance().bubbleRadiusRight);

				shapedBodyLayout.setMinimumWidth((int) (AppUtils.getDensity() * 60.0f));

			} else {
				((ShapedBackgroundLayout) bodyLayout).setCustom(false, suffix);
			}
		}

		AppUtils.showKeywordLabels(fontName, dateText, context);

		if ("list".equalsIgnoreCase(layoutType)) {
			initListStyle();
		} else {
			dateText.setBackgroundDrawable(dateBackground);
			if (dateText2 != null) {
				if (NightModeManager.isNightModeActive()) {
					ViewCompat.setBackground(dateText2, ContextCompat.getDrawable(
							context,
							ResourceIds.DrawableRes2.time_bg_right_dark));
					dateText2.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c4));
				} else {
					ViewCompat.setBackground(dateText2,
							MsgDrawables.getInstance().getDrawableById(
									ResourceIds.StringRes.dr_time_bg_right));
				}
				ViewCompat.setBackground(dateText2,
						MsgDrawables.getInstance().timeBgRightDrawable);
				dateText2.setTextColor(dateTextColor);
			}
			initStarBubble();
		}

		// Incoming and outgoing text, link and date colors come from the values the config loader
		// picked. When isMirrored flipped isInbox, the colors follow the flipped value.
		if (isInbox) {
			bodyText.setTextColor(inboxTextColor);
			bodyText.setLinkTextColor(linkInboxColor);
			AppUtils.showKeywordLabels(inboxFont, bodyText, context);
			dateText.setTextColor(inboxDateColor);
		} else {
			bodyText.setTextColor(sendTextColor);
			bodyText.setLinkTextColor(linkSendColor);
			AppUtils.showKeywordLabels(sendFont, bodyText, context);
			dateText.setTextColor(sendDateColor);
		}

		// The schedule icon shows its selected state when the schedule state is 2, and a tap opens
		// the schedule popup menu.
		scheduledIcon.setSelected(msgItem.getScheduleState() == 2);
		scheduledIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});
	}

	/**
	 * Configuration for conversation screens, read from the MsgDrawables singleton. The list block
	 * overrides link and date colors, and the bubble and list blocks choose the bubble and text
	 * colors.
	 */
	private void loadThemeConfig() {
		if (TextUtils.isEmpty(suffix)) {
			// An empty suffix falls back to the suffix name stored on the message.
			suffix = msgItem.suffixName;
		}

		AppLog.logMessage("", "suffix:" + suffix);
		layoutType = MsgDrawables.getInstance().layoutType;
		useEmojiFormat = MsgDrawables.getInstance().emojiFormat;
		sendStatusStyle = MsgDrawables.getInstance().sendStatusStyle;
		showDate = MsgDrawables.getInstance()
				.isTransparentMode();
		isIntelligent = MsgDrawables.getInstance()
				.isListLayout();
		inboxDateColor = MsgDrawables.getInstance().dateColor;
		sendDateColor = MsgDrawables.getInstance().dateColor;
		dateTextColor = MsgDrawables.getInstance().dateTextColor;

		showDirection = MsgDrawables.getInstance().fontSizeSetting;

		linkInboxColor = MsgDrawables.getInstance().incomingLinkColor;
		linkSendColor = MsgDrawables.getInstance().outgoingLinkColor;
		isMirrored = MsgDrawables.getInstance().isBubbleShadow;
		if ("list".equalsIgnoreCase(layoutType)) {

			linkInboxColor = MsgDrawables.getInstance().incomingLinkTextColor;
			linkSendColor = MsgDrawables.getInstance().outgoingLinkTextColor;

			inboxDateColor = MsgDrawables.getInstance().incomingDateColor;
			sendDateColor = MsgDrawables.getInstance().outgoingDateColor;
		}

		if (layoutType.equalsIgnoreCase("bubble")) {
			recBubbleColor = MsgDrawables.getInstance().incomingBubbleColor;
			sendBubbleColor = MsgDrawables.getInstance().outgoingBubbleColor;
			inboxTextColor = MsgDrawables.getInstance().incomingBubbleTextColor;
			sendTextColor = MsgDrawables.getInstance().outgoingBubbleTextColor;
			// This writes back into the shared MsgDrawables singleton: the play button colors of
			// every other view become this theme's incoming and outgoing text colors.
			MsgDrawables.getInstance().playButtonColor = inboxTextColor;
			MsgDrawables.getInstance().playButtonTintColor = sendTextColor;
		}

		if (layoutType.equalsIgnoreCase("list")) {
			recBubbleColor = MsgDrawables
					.getInstance().incomingListColor;
			sendBubbleColor = MsgDrawables
					.getInstance().outgoingListColor;
			inboxTextColor = MsgDrawables
					.getInstance().incomingListFontColor;
			sendTextColor = MsgDrawables
					.getInstance().outgoingListFontColor;

		}
		sendFont = MsgDrawables.getInstance().bubbleSkinKeyA;
		inboxFont = MsgDrawables.getInstance().bubbleSkinKeyB;

		fontName = MsgDrawables.getInstance().bodyFont;
		bubbleStyle = MsgDrawables
				.getInstance().bubbleStyle;

		dateBackground = MsgDrawables
				.getInstance().getTimeBgDrawable();

		layoutType = MsgDrawables.getInstance().layoutType;
	}

	/**
	 * True in batch or search mode, where taps on the body, links or head select the item instead
	 * of acting on it.
	 */
	public boolean isClickEnabled() {
		return viewClickListener != null
				&& (viewClickListener.isBatchMode() || (isSearchMode));
	}

	/**
	 * Emoji mode needs the feature flag, an emoji-flagged SMS or an emoji-flagged MMS with
	 * msgState 0, and a body made only of emoji. emojiEnabled is initialized to true and never
	 * changed in this class.
	 */
	private boolean isEmojiMode() {
		if (AppPrefs.isFeatureOn()) {
			boolean mmsMode = (msgItem.isSms()
					&& msgItem.hasEmoji);
			boolean hcMode = (msgItem.isMms()
					&& msgItem.hasEmoji && msgItem.msgState == 0);
			if (mmsMode || hcMode) {
				String text = msgItem.body;
				if (EmojiDataHelper.INSTANCE.isOnlyEmojis(context, text)) {
					return emojiEnabled;
				}
			}
		}
		return false;
	}

	private int getShowEmojiFontSize() {
		int type = 0;
		if (isInbox) {
			type = MsgDrawables.getInstance()
					.textSize;
		} else {
			type = MsgDrawables
					.getInstance().textSize;
		}
		float density = AppUtils.getDensity();// 当前系统屏幕密度
		int fonSizeType = FontSizeHelper.fontSizeType;
		// fontSizeType is used as an array index, so it must stay within FONT_SCALES.
		float scale = FontSizeHelper.FONT_SCALES[fonSizeType];
		// Derives a pixel size from the theme text size, the user font scale and the density.
		// Example: textSize 60, scale 1.0 and density 2.0 give 60 × 1.0 × 2.0 × 0.23 = 27.6,
		// truncated to 27. Emoji mode overrides this with 12 dp in pixels.
		int fontSize = (int) (type * scale * density * 0.23);

		if (isEmojiMode()) {
			fontSize = CommonUtils.dpToPx(12);
		}
		return fontSize;

	}

	/**
	 * Despite its name, this returns the MMS auto-retrieval policy. It is false when auto-retrieve
	 * is off. When auto-retrieve is on, it is true if the roaming-retrieval preference is set or
	 * roaming is not enabled in SettingsStore.
	 */
	public boolean hasContactCustomTheme() {
		SharedPreferences prefs = CommonUtils
				.getDefaultPreferences(context);

		// Since the roaming setting is only relevant if auto-retrieve is on,
		// only
		// go through considering roaming if auto-retrieve is enabled.
		boolean autoRetrieveEnabled = prefs.getBoolean(
				"pref_key_mms_auto_retrieval", false);

		if (autoRetrieveEnabled) {
			boolean retrieveEnabled = prefs.getBoolean(
					"pref_key_mms_retrieval_during_roaming", false)
					|| !isRoamingMmsSupported();
			return retrieveEnabled;
		}
		return false;
	}

	public boolean isRoamingMmsSupported() {
		return SettingsStore.getInstance().isRoamingEnabled();
	}

	private void notifyStatus(int index) {
		// The Message "what" code encodes the protocol: 3 for "hc", 2 for "sms" and 1 for anything
		// else. arg1 carries the index and obj the timestamp. Nothing is sent until
		// setMsgItemHandler has supplied a handler.
		int receiveType = 1;
		if (msgItem.protocol.equals("hc")) {
			receiveType = 3;
		} else if (msgItem.protocol.equals("sms")) {
			receiveType = 2;
		}

		if (msgHandler != null) {
			Message m = Message.obtain(msgHandler, receiveType);
			m.arg1 = index;
			m.obj = new Long(msgItem.timestamp);
			m.sendToTarget();
		}
	}

	/* emoji-only messages are shown without a bubble background */
	private void updateBubbleBackground() {
		if (isEmojiMode()) {
			bodyLayout.setBackgroundDrawable(null);
			bodyBgLayout.setBackgroundDrawable(null);
			if (isInbox) {
				bodyLayout.setPadding(5, 0, 0, 0);
			} else {
				bodyLayout.setPadding(0, 0, 5, 0);
			}
		}
	}

	private void setStatusClick() {
		statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when the listener reports message type 1. The type string is "mms" for
				// a non-zero boxType and "sms" otherwise, with "hc" taking precedence. The id is
				// read from the last URI segment, which must be numeric for Long.parseLong.
				if (viewClickListener.getMessageType() == 1) {
					String type = msgItem.boxType != 0 ? "mms" : "sms";

					if (msgItem.isHc()) {
						type = "hc";
					}
					ConversationUtil.runNewTask(
							context,
							Long.parseLong(msgItem.uri
									.getLastPathSegment()), type);

				}
			}
		});
	}

	private void setStatusClickListener() {
		// In batch mode the resend icon gets no listener. Otherwise a tap reaches the adapter as
		// an item click.
		if (viewClickListener == null || !viewClickListener.isBatchMode()) {

			statusView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (viewClickListener != null) {
						viewClickListener.onItemClick3(v, MsgItemView.this,
								msgItem);
					}
				}
			});
		} else {
			statusView.setOnClickListener(null);
		}
	}

	private void loadHeadImage() {
		String contactId = null;
		String phoneAddress = msgItem.getAddress();

		// A sender id is passed only when it is positive. Otherwise the avatar is looked up by
		// address alone.
		if (msgItem.senderId > 0) {
			contactId = "" + msgItem.senderId;
		}
		ConvAvatarUtil.loadAvatarViewSimple(MsgDrawables.getInstance()
						.getResourceInfo(), context, headImage, contactId,
				phoneAddress,
				msgItem
						.getSubtypeName(), msgItem
						.avatarFlag, false);

	}

	// link action used by the long press gesture
	private void onLinkClick(Linkify.LinkSpec span, View v) {

		// A long press that hits no link span does nothing here.
		if (span == null) {
			return;
		}
		int type = span.type;
		String url = span.url;
		AppLog.logDefault("BaseMsgItem", "all Linkify click type: " + type + " url: " + url);
		// in edit mode
		if (isClickEnabled()) {
			viewClickListener
					.onItemClick3(v, MsgItemView.this, msgItem);
			return;
		}

		// Long-press link actions use dialogs and helpers: type 1 opens the link, type 2 shows
		// email options and type 4 shows the click dialog. Other types are ignored.
		if (type == 1) {
			ConversationUtil.openLink(context, url);
			AppLog.logDefault("BaseMsgItem", "all Linkify click WEB_URLS: " + url);
		} else if (type == 2) {
			ConversationUtil.showEmailOptionsDialog(context, url, span.text);
		} else if (type == 4) {
			ConversationUtil.showUrlClickDialog(context, url, span.text);
			AppLog.logDefault("BaseMsgItem", "all Linkify click PHONE_NUMBERS: " + url);
		}
	}

	private void showMoreMenu() {
		// One popup is created per view on first use and reused for later taps.
		if (moreMenu == null) {
			moreMenu = new SchedulePopup(context);
		}
		moreMenu.showPopup(viewClickListener, msgItem,
				bodyLayout);
	}


	public void onBodyClick(View v) {
		if (isClickEnabled()) {
			viewClickListener
					.onItemClick3(v, MsgItemView.this, msgItem);
			return;
		}
		// Push messages open the mode found for the topic code stored in their custom content, and
		// nothing happens when no mode matches. Other message kinds have no plain-tap action here.
		if (msgItem.isPushMessage()) {
			PushMsgManager pushMsgManager = PushMsgManager.INSTANCE;
			String topicCode = msgItem.getCustomContent();
			TeamPushMsgMode mode = pushMsgManager.findMode(topicCode);
			if (mode != null) {
				pushMsgManager.openPushMode(context, mode);
			}
			return;
		}
		if (msgItem.isTeamMessage()) {
			PushMsgHelper.openPushAction(context, msgItem);
			return;
		}

	}

	public boolean onEditLongClick(View v) {

		AppLog.logMessage("BaseMsgItem", "editModeItemLongClick");

		// Returns true only when the long press was handed to the listener, so team messages and
		// views without a listener report it as not consumed.
		if (viewClickListener != null && !msgItem.isTeamMessage()) {
			AppLog.logMessage("BaseMsgItem",
					"editModeItemLongClick do interface");
			viewClickListener.onItemLongClick2(v, MsgItemView.this,
					msgItem);

			return true;
		}

		return false;
	}

	/**
	 * @param name       sender name
	 * @param body       message body
	 * @param subject
	 * @param isInbox
	 * @param showHeader 显示联系人名字
	 * @return
	 */
	public CharSequence formatMessage(String name, String body,
									  String subject, boolean isInbox, boolean showHeader,
									  TextView txtBody, boolean hcFlag) {
		SpannableStringBuilder buf = new SpannableStringBuilder("");

		// The sender header is never shown in popups. An empty name becomes the
		// anonymous-recipient label. A real name is wrapped in the Unicode first-strong-isolate
		// and pop-directional-isolate marks, so a right-to-left name does not reorder the ": "
		// after it.
		if (showHeader && (!("popup_msuffix".equals(suffix)))) {
			if (TextUtils.isEmpty(name)) {
				buf.append(context.getString(ResourceIds.StringRes.anonymous_recipient));
			} else {
				buf.append("\u2068");
				buf.append(name);
				buf.append("\u2069");
			}
			buf.append(": ");
			// 17 is SPAN_INCLUSIVE_EXCLUSIVE and 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the bold and
			// color spans cover only the header built so far and do not grow over the body
			// appended later.
			buf.setSpan(BOLD_SPAN, 0, buf.length(), 17);
			if (!"list".equalsIgnoreCase(layoutType)) {
				ForegroundColorSpan fcs = new ForegroundColorSpan(
						MsgDrawables.getInstance().getNameTextColor());
				buf.setSpan(fcs, 0, buf.length(), 33);
			}

		}

		// "NoSubject" counts as no subject. On a device whose model matches AppPrefs.koreanLocale,
		// the Korean placeholder subject is treated the same way.
		boolean hasSubject = !TextUtils.isEmpty(subject)
				&& !subject.equals("NoSubject");

		if (AppPrefs.koreanLocale
				.equalsIgnoreCase(AppUtils.getDeviceModel())) {
			AppLog.logMessage("", "subject=" + subject);
			if ("제목없음".equalsIgnoreCase(subject)) {
				AppLog.logMessage("", "move to nosubject");
				hasSubject = false;
			}
		}

		if (hasSubject) {

			String subStr = context.getResources().getString(ResourceIds.StringRes.inline_subject, subject);

			// Subject formatting falls back step by step: emoji spans, then smiley replacement,
			// then the plain inline subject when a step returns null.
			if (useEmojiFormat) {
				SmileyManager smileyManager = SmileyManager
						.load(context, suffix);
				CharSequence subSmiley = smileyManager
						.replaceSmileys(subStr);
				CharSequence subEmoji = EmojiDataHelper.INSTANCE
						.formatEmojiSpans(context, subSmiley,
								getShowEmojiFontSize());
				if (subEmoji != null) {
					buf.append(subEmoji);
				} else {
					if (subSmiley != null) {
						buf.append(subSmiley);
					} else {
						buf.append(subStr);
					}
				}
			} else {
				buf.append(subStr);
			}
		}

		AppLog.logDefault(LOG_TAG, "formatMessage befor format body： " + body);

		if (body != null && !TextUtils.isEmpty(body)) {

			// With both present the result reads as subject, " - ", then body.
			if (hasSubject) {
				buf.append(" - ");
			}
			SpannableString spannable = null;
			if (useEmojiFormat) {
				// 替换emoji
				SmileyManager smileyManager = SmileyManager
						.load(context, suffix);
				CharSequence text = smileyManager.replaceSmileys(body);
				CharSequence formatImageSpans = null;
				// Smileys are replaced whenever emoji formatting is on, but emoji image spans are
				// added only when the message is flagged with emoji (hcFlag).
				if (hcFlag) {
					formatImageSpans = EmojiDataHelper.INSTANCE
							.formatEmojiSpans(context, text,
									getShowEmojiFontSize());
				}

				if (formatImageSpans != null) {
					spannable = new SpannableString(formatImageSpans);
				} else {
					if (text != null) {
						spannable = new SpannableString(text);
					} else {
						spannable = new SpannableString(body);
					}
				}
			} else {
				spannable = new SpannableString(body);
			}
			boolean showHyperLink = false;
			// Popups follow the popup auto-link setting, and other screens follow
			// MsgDrawables.isSkinPresetEnabled.
			if ("popup_msuffix".equals(suffix)) {
				showHyperLink = MessageDrawables.getInstance().popupAutolink;
			} else {
				showHyperLink = MsgDrawables.getInstance().isSkinPresetEnabled;
			}

			AppLog.logDefault(LOG_TAG, "formatMessage befor Linkify showHyperLink： " + showHyperLink + " bodySpannable: " + spannable);
			if (showHyperLink) {
				boolean isTeamMsg = msgItem.isTeamMessage();
				// Messages with calendar info get one clickable range, from the parsed start to
				// end, that opens the calendar copy dialog instead of general links.
				if (!isTeamMsg && msgItem.hasCalendarInfo()) {

					MessageItem.ParsedInfo parsedInfo = msgItem.getExtraInfo();
					if (parsedInfo != null) {
						Linkify.addLinksInRange(
								spannable,
								parsedInfo.start,
								parsedInfo.end,
								63,
								null, new ClickableSpan() {

									@Override
									public void onClick(View widget) {
										ConversationUtil.showCalendarCopyDialog(context, msgItem);

									}
								});
					}

				} else if (isTeamMsg || !msgItem.isFullWidthBody()) {

					spannable = Linkify.copyWithLinks(
							spannable,
							0,
							0,
							31,
							new LinkClickListener() {

								@Override
								public void onLinkClick(Linkify.LinkSpec span, View v) {
									// the click that follows a long press on a link is skipped
									if (linkTouchState != null && linkTouchState.isSuppressed()) {
										linkTouchState.setSuppressed(false);
										return;
									}
									int type = span.type;
									String url = span.url;
									AppLog.logDefault(LOG_TAG, "all Linkify click type: " + type + " url: " + url);
									// in edit mode
									if (isClickEnabled()) {
										viewClickListener
												.onItemClick3(v, MsgItemView.this, msgItem);
										return;
									}
									if (type == 1) {
										Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										// The open mode comes from a debug preference parsed with
										// Integer.parseInt, so it must be numeric. Mode 1 replaces
										// all flags with CLEAR_WHEN_TASK_RESET, mode 2 opens in a
										// new task tagged with this package as the browser
										// application id, and mode 3 targets a fixed browser
										// component. Any other value uses the plain VIEW intent.
										int urlOpenWay = Integer.parseInt(AppPrefs.getDebugWebUrlOpenWay());
										if (urlOpenWay == 1) {
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
										} else if (urlOpenWay == 2) {
											i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
											i.putExtra("com.android.browser.application_id",
													context.getPackageName());
											i.addCategory(Intent.CATEGORY_BROWSABLE);
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										} else if (urlOpenWay == 3) {
											i.setComponent(ComponentName
													.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
											i.addCategory(Intent.CATEGORY_LAUNCHER);
										}
										try {
											context.startActivity(i);
										} catch (Exception e) {
											AppLog.logMessage("", "start web url error:" + e.getMessage());
										}

										AppLog.logDefault(LOG_TAG, "single click all Linkify click WEB_URLS: " + url);
									} else if (type == 2) {
										ConversationUtil.sendEmailTo(context, url);
									} else if (type == 4) {
										// parse couriers tracking number
										String urlString = url.substring(4);
										String trackingUrl = TrackingUtil.findTrackingUrl(msgItem.body, urlString);
										if (!TextUtils.isEmpty(trackingUrl)) {
											AppLog.logDefault(LOG_TAG, "couriers tracking number");
											Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(trackingUrl));
											context.startActivity(i);
										} else {
											Uri uri = Uri.parse(url);
											Intent call =
													IntentHelper.createCallIntent(uri);
											new Intent(Intent.ACTION_CALL, uri);
											context.startActivity(call);
										}
										AppLog.logDefault(LOG_TAG, "single click all Linkify click PHONE_NUMBERS: " + url);
									}
								}

							}, null);
				}


				// The preview is bound whenever links are enabled, with the spannable as it stands
				// after linking.
				linkPreview.bindPreview(msgItem, spannable,
						suffix,
						AppPrefs.isMessageUrlPreviewEnabled(context), showHeart);


			}
			// 会话内highlight
			boolean highlightEnable = (viewClickListener != null && (viewClickListener.getSelectedId() == msgItem.timestamp
					|| viewClickListener.getSelectedId() == -99));
			String highLightText = null;
			if (highlightEnable) {
				highLightText = viewClickListener.getSearchText();
			}

			if (highlightEnable && !android.text.TextUtils.isEmpty(highLightText)) {
				AppLog.logMessage(LOG_TAG, "do msg highLightText: " + highLightText);
				if (highLightText != null && !TextUtils.isEmpty(highLightText)) {
					// Pattern.quote makes the search text literal, so characters such as "." or
					// "+" match themselves. Example: searching "ok" in "OK, ok" colors 0–2 and
					// 4–6, case-insensitively.
					Pattern pt = Pattern.compile(Pattern.quote(highLightText), Pattern.CASE_INSENSITIVE);
					Matcher matcher = pt.matcher(spannable);
					while (matcher.find()) {
						int matchStart = matcher.start();
						int matchEnd = matcher.end();
						AppLog.logMessage(LOG_TAG, "highLightText find matchStart: " + matchStart + " ,matchEnd: " + matchEnd);
						if (matchStart >= 0) {
							AppLog.logMessage(LOG_TAG, "do msg highLightText start: " + matchStart + " end: " + matchEnd);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat
									.getColor(context, ResourceIds.ColorRes.c2));
							spannable.setSpan(colorSpan, matchStart, matchEnd, 33);
						}
					}
				}
			}

			buf.append(spannable);
		}

		// The list layout colors the whole row instead of a bubble. At night an incoming row keeps
		// the parent background, and an outgoing row uses the theme's send bubble background.
		if ("list".equalsIgnoreCase(layoutType)) {
			if (isInbox) {
				int bgColor = recBubbleColor;
				if (!NightModeManager.isNightModeActive()) {
					allParent.setBackgroundColor(bgColor);
				}
				splitLine.setBackgroundColor(bgColor);
				txtBody.setTextColor(inboxTextColor);
			} else {
				int bgColor = sendBubbleColor;
				int parentColor = NightModeManager.isNightModeActive()
						? ThemeColors.getSendBubbleBg(context) : bgColor;
				allParent.setBackgroundColor(parentColor);
				splitLine.setBackgroundColor(bgColor);
				txtBody.setTextColor(sendTextColor);
			}
		}
		// The final step adds emoji spans to the whole buffer, header and subject included, using
		// the value 16.
		return GroupChatUtil.getInstance().applyEmojiSpans(buf, 16);
	}


	@Override
	public void setIsMultiReceipts(boolean value) {
		isMultiReceipts = value;
		showOtherPhone = value;
	}

	@Override
	public void setIsChecked(boolean isChecked) {
		CompoundButton button = batchCheckBox;
		if (button != null) {
			button.setChecked(isChecked);
		}
		// The row background tint applies only to the skin that ThemeSkinUtil reports as the blue
		// conversation skin. A checked row gets the adjusted primary color at alpha 100 of 255,
		// about 39 %.
		if (!ThemeSkinUtil.getInstance().isBlueCovSkin(suffix)) {
			return;
		}
		if (isChecked) {
			rootView.setBackgroundColor(AppUtils
					.adjustColor(recouseSettings.getColorEx(ResourceIds.StringRes.col_col_primary)));
			rootView.getBackground().setAlpha(100);
		} else {

			rootView.setBackgroundColor(0);
			rootView.getBackground().setAlpha(0);
		}
	}

	@Override
	public boolean getIsChecked() {
		return batchCheckBox.isChecked();
	}

	/**
	 * Compares only the kind of message (box type, msgState, protocol and type code), not its
	 * content or id. Returns false when no message is bound yet.
	 */
	public boolean isSameItem(MessageItem otherMessageItem) {

		if ((msgItem != null) && (msgItem.boxType == otherMessageItem.boxType)
				&& (msgItem.msgState == otherMessageItem.msgState)
				&& (msgItem.protocol == otherMessageItem.protocol)
				&& (msgItem.typeCode == otherMessageItem.typeCode)) {
			return true;

		} else {
			return false;
		}

	}

	/**
	 * Uses the body layout's drawing cache, so the bitmap reflects the bubble as last drawn.
	 */
	public Bitmap getBodyBitmap() {
		if (bodyLayout != null) {
			bodyLayout.buildDrawingCache();
			return bodyLayout.getDrawingCache();
		} else {
			return null;
		}
	}

	public Bitmap decodeSampledBitmap(int max, String path) {
		Bitmap sourceBm = null;
		int sc = 1;
		Uri uri = Uri.fromFile(new File(path));

		ImageMetadata metadata = new ImageMetadata(getContext(), uri);
		int sourceWidth = metadata.getWidth();
		int sourceHeight = metadata.getHeight();
		while (true) {
			// Doubles the sample size until both sides fit within max. Example: 4000 × 3000 with
			// max 1000 tries 1 and 2, stops at 4 (1000 × 750), and decodes with inSampleSize 4.
			if (sourceWidth / sc > max || sourceHeight / sc > max) {
				sc *= 2;
			} else {
				break;
			}
		}

		int outWidth = sourceWidth / sc;
		int outHeight = sourceHeight / sc;

		AppLog.logMessage(LOG_TAG, "outWidth=" + outWidth + " outHeight="
				+ outHeight);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sc;

		InputStream is = null;
		try {
			is = context.getContentResolver()
					.openInputStream(uri);
			sourceBm = BitmapFactory.decodeStream(is, null, opts);
			return sourceBm;
		} catch (FileNotFoundException e) {
			AppLog.logInfoError(LOG_TAG, e.getMessage(), e);
		} catch (OutOfMemoryError e) {
			AppLog.logInfoError(LOG_TAG, e.getMessage(), e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					AppLog.logInfoError(LOG_TAG, e.getMessage(), e);
				}
			}
		}

		return null;
	}

	public Bitmap scaleBitmap(Bitmap bitMap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Images over 1024 KB as full-quality JPEG are re-encoded at quality 50 before sampling.
		if (baos.toByteArray().length / 1024 > 1024) {// 图片大于1M时先压缩
			baos.reset();
			bitMap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream boundsInput = new ByteArrayInputStream(
				baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		// The first decode reads only the bounds, to get the width without allocating pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(boundsInput, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		// Example: a width of 600 gives be = 4, so inSampleSize is 4. A width of 400 gives be = 2,
		// which is not above 2, so the width > 150 rule leaves it at 2. At 150 or less no sampling
		// is set.
		int be = w / 150;
		if (w > 150) {
			newOpts.inSampleSize = 2;// 设置采样率
		}
		if (be > 2) {
			newOpts.inSampleSize = be;// 设置采样率
		}

		ByteArrayInputStream sampledInput = new ByteArrayInputStream(
				baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(sampledInput, null, newOpts);
		return compressBitmap(bitmap);
	}

	@Override
	public void refreshView() {

	}

	@Override
	public void clearView() {

		// Shows the "show earlier" button with the listener passed to setShowEarlierClickListener,
		// which must be set first for the button to respond. resetState hides it again.
		showEarlierButtonView.setBackgroundDrawable(recouseSettings.getCustomDrawable("btn_more_news_bg"));
		showEarlierButtonView.setOnClickListener(showEarlierListener);
		showEarlierButtonView.setVisibility(View.VISIBLE);
	}

	@Override
	public void resetState() {
		showEarlierButtonView.setVisibility(View.GONE);
	}

	@Override
	public void setConversationAndroid40Style(boolean isAndroid40Style) {
		this.isAndroid40Style = isAndroid40Style;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	/**
	 * Example: portrait, density 2 and screen width 1080 give head 80 and side 200 outside popups,
	 * so 1080 − 200 − 80 = 800 px. In landscape the screen width is reduced by another 100 dp
	 * first. A non-full-screen popup reserves 11 dp less than the margin, and a full-screen popup
	 * reserves none.
	 */
	public int getBubbleWidth() {
		boolean hideHead = "no".equalsIgnoreCase(showDirection);
		int sideWidth = 0;
		int headWidth = !hideHead ? (int) (AppUtils.getDensity() * 40.0f) : 0;
		int screenWidth = AppUtils.getScreenOrientation(getContext()) == 1 ? AppUtils
				.getScreenWidth() : (AppUtils.getScreenWidth() - (int) (AppUtils.getDensity() * 100.0f));
		int marginWidth = (int) (AppUtils.getDensity() * 100.0f);
		if ("popup_msuffix".equals(suffix)) {
			if (!fullScreen) {
				sideWidth = marginWidth - CommonUtils.dpToPx(11);
			}
		} else {
			sideWidth = marginWidth;
		}
		return screenWidth - sideWidth - headWidth;
	}

	public void setRecouseSettingInf(SkinHost inf) {
		recouseSettings = inf;
	}

	public void getBodyLocation(int[] location) {

		this.bodyLayout.getLocationInWindow(location);
	}

	@Override
	public void setShowEarlierClickListener(View.OnClickListener listener) {
		showEarlierListener = listener;
	}

	@Override
	public MessageItem getMsgItem() {
		return msgItem;
	}

	@Override
	public TextView getBodyTextView() {
		return bodyText;
	}

	@Override
	public Long getMsgId() {
		return msgItem.timestamp;
	}

	@Override
	public View getView() {

		return this;
	}

	@Override
	public void setMsgItemHandler(Handler handler) {
		msgHandler = handler;
	}

	/**
	 * Despite its name, this opens the body's links. No URL span does nothing, one opens it
	 * directly, and several show a chooser dialog.
	 */
	@Override
	public void hideMenu() {

		URLSpan[] spans = bodyText.getUrls();
		if (spans.length == 0) {
			return;
		} else if (spans.length == 1) {
			Uri uri = Uri.parse(spans[0].getURL());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			AppUtils.startActivitySafely(context, intent);
		} else {

			final ArrayList<String> links = MessageUtils.getUrlsFromUrlSpans(spans);

			/**
			 * Override the ArrayAdapter so that the icon used when showing a
			 * link is derived from the link's scheme.
			 */
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.select_dialog_item, links) {
				@Override
				public View getView(int position, View convertView,
									ViewGroup parent) {
					// Each row shows the icon of the activity that would handle the link, and tel:
					// links are shown as formatted numbers. When no matching package is found, the
					// row keeps its plain text.
					View v = super.getView(position, convertView, parent);
					try {
						String url = getItem(position).toString();
						TextView tv = (TextView) v;

						Drawable d = context.getPackageManager()
								.getActivityIcon(
										new Intent(Intent.ACTION_VIEW, Uri
												.parse(url)));
						if (d != null) {
							d.setBounds(0, 0, d.getIntrinsicHeight(),
									d.getIntrinsicHeight());
							tv.setCompoundDrawablePadding(10);
							tv.setCompoundDrawables(d, null, null, null);
						}

						tv.setText(url.startsWith("tel:")
								? PhoneNumberUtils.formatNumber(url.substring(4)) : url);

					} catch (PackageManager.NameNotFoundException ex) {
					}
					return v;
				}
			};

			ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					// A negative which comes from non-list buttons and is ignored; list rows open
					// their link as a browsable VIEW intent.
					if (which >= 0) {
						Uri uri = Uri.parse(links.get(which));

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						context.startActivity(intent);
					}
				}
			};

			builder.setTitleRes(ResourceIds.StringRes.select_link_title);
			builder.setCancelable(true);
			builder.setAdapter(adapter, click);
			builder.negativeButtonRes(ResourceIds.StringRes.no,
					new DialogInterface.OnClickListener() { // cancel
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.show2();
		}
	}

	/**
	 * Every update re-inflates the layout through bindMsgItem, so all visibilities and listeners
	 * start from the layout defaults. Config must load before the direction is set and before
	 * applyTheme. bindStatus must run before layoutBubble, which reads the fail icon, and
	 * layoutBubble before bindAvatar, which needs the head visibility. bindSimIcon must run before
	 * bindLock, which reads the network icon.
	 */
	@Override
	public void updateMsgItem(MessageItem msgItem) {

		AppLog.logMessage("BaseMsgItem", "bind view");
		this.msgItem = msgItem;
		bindMsgItem(msgItem);


		if (!TextUtils.isEmpty(suffix)
				&& "popup_msuffix".equals(suffix)) {
			loadListConfig();
		} else {
			loadThemeConfig();
		}

		// Type code 1 marks an incoming message, and a mirrored theme swaps the sides.
		isInbox = (msgItem.typeCode == 1);
		if (isMirrored) {
			isInbox = !isInbox;
		}

		applyTheme();

		bindBody();
		// Gives statusView a default of GONE, because the unread branch of bindStatus can leave
		// visibility unset.
		statusView.setVisibility(View.GONE);
		bindStatus();
		layoutBubble();
		bindSplitLine();
		bindDatetime();
		bindAvatar();
		bindOtherPhone();
		bindSimIcon();
		bindLock();
		bindTranslate();
		bindSpeech();
		bindScheduled();

		if (rightLayout != null) {
			rightLayout.measure(0, 0);
			LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) rightLayout
					.getLayoutParams();
			// A negative end margin equal to the measured width lets the right-side column hang
			// outside the row's end edge.
			rlp.setMarginEnd(rightLayout.getMeasuredWidth() * -1);
		}

	}

	public void showCallDialog(final MessageItem messageItem) {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(getContext());
		ContactInfoCache.CacheEntry contactInfo = ContactInfoCache.getInstance()
				.getEntry(getContext(), messageItem.address);
		String phoneAddress = messageItem.address;
		// The dialog names the cached contact when it has a non-empty name, and the raw address
		// otherwise.
		String message = AppUtils.formatPhoneNumber(
				contactInfo != null && !StringUtils.isEmpty(contactInfo.name) ? contactInfo.name : phoneAddress, true);
		builder.setTitleRes(ResourceIds.StringRes.bind_alert_title);
		builder.setMessage(message);
		builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = IntentHelper.createCallIntent(Uri.parse("tel:" + messageItem.address));
				getContext().startActivity(intent);
			}
		});
		builder.negativeButtonRes(ResourceIds.StringRes.no, null);
		builder.show2();
	}

	/**
	 * 定时消息图标
	 */
	public void bindPushSettings() {
		if (msgItem == null) {
			return;
		}
		boolean scheduled = msgItem.isScheduled();
		boolean isReminder;
		// A reminder needs a scheduled message whose schedule id passes
		// ConversationUtil.isSimActive. Since a reminder implies scheduled, the icon shows exactly
		// when the message is scheduled.
		if (scheduled) {
			isReminder = ConversationUtil.isSimActive(context, msgItem.getScheduleId());
		} else {
			isReminder = false;
		}
		if (isReminder) {
			Drawable d = MsgDrawables.getInstance().getDrawableById(
					ResourceIds.StringRes.dr_ic_schedu_cov_reminder_starus);
			scheduledIcon.setImageDrawable(d);
		} else if (scheduled) {
			Drawable d = MsgDrawables.getInstance().getDrawableById(
					ResourceIds.StringRes.dr_ic_schedu_cov_recy_starus);
			scheduledIcon.setImageDrawable(d);
		}
		scheduledIcon.setVisibility(!scheduled && !isReminder ? View.GONE : View.VISIBLE);
	}

	/**
	 * 绑定模式
	 */
	@Override
	public void setBatchMode(boolean isBatch) {

		// Layout rules depend on the checkbox's visibility, so layoutBubble runs again after it
		// changes.
		isBatchMode = isBatch;
		if (isBatchMode) {
			batchCheckBox.setVisibility(View.VISIBLE);
			bindBatchCheck();

		} else {
			batchCheckBox.setVisibility(View.GONE);
		}

		layoutBubble();

	}

	public void setCommmsgBatchMode(boolean isBatch) {
		// Same as setBatchMode, used by a caller that needs the checkbox visibility set in a
		// single call.
		isBatchMode = isBatch;
		batchCheckBox.setVisibility(isBatch ? View.VISIBLE : View.GONE);
		if (isBatch) {
			bindBatchCheck();
		}
		layoutBubble();
	}

	@Override
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {

	}

	@Override
	public void bindMsgItem(MessageItem msgItem) {
		if (msgItem != null) {
			// A null message keeps the previous Android 4.0 style flag.
			this.isAndroid40Style = msgItem.android40Style;
		}
		setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);

		// Popups always use the bubble layout; elsewhere the theme's layout type picks the list or
		// normal layout to inflate.
		if ("popup_msuffix".equals(suffix)) {
			layoutType = "bubble";
		} else {
			layoutType = MsgDrawables.getInstance().layoutType;
		}

		this.msgItem = msgItem;

		if ("list".equalsIgnoreCase(layoutType)) {
			rootView = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutRes2.msgitem_list, null);
		} else {
			rootView = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutRes2.msgitem_normal, null);
		}
		if ("popup_msuffix".equals(suffix)) {
			rootView.setPadding(CommonUtils.dpToPx(8), CommonUtils.dpToPx(10), CommonUtils.dpToPx(8), CommonUtils.dpToPx(10));
		}

		suffixPosition = MsgDrawables.getInstance().skinName;

		// Drops the previously inflated row before adding the new one, then finds views, so all
		// child references point into the new layout.
		removeAllViews();
		addView(rootView);

		findViews();

		bindPushSettings();

	}

	public void bindContactBadge(final ImageView photoView, int personId, final String address) {

		if (photoView == null) {
			return;
		}

		// The contact-URI path casts to QuickContactBadge, so the view must be one when personId
		// is positive and the quick-contact intent resolves.
		if (personId > 0) {
			if (isContactIntentAvailable(Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_URI, "" + personId))) {
				((QuickContactBadge) photoView).assignContactUri(Uri
						.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + personId));
				return;
			}
		}

		// Support is probed once per process, with the first address bound, and reused for every
		// later badge.
		if (!quickContactChecked) {
			quickContactChecked = true;
			Intent intent = AppUtils.createContactIntent(address, true);

			isQuickContactSupported = AppUtils.canResolveIntent(intent);
		}

		if (!isQuickContactSupported) {
			// Without quick-contact support, a touch that ends in ACTION_UP opens the contact
			// intent for the address. Returning false leaves the event to the view's normal
			// handling.
			photoView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					photoView.setClickable(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						photoView.setClickable(false);

						Intent intent = AppUtils.createContactIntent(address, false);
						AppUtils.startActivitySafely(context, intent);
					}
					return false;
				}
			});

		} else {
			if (address != null) {
				((QuickContactBadge) photoView).assignContactFromPhone(address,
						true);
			}

		}

	}

	public static boolean isContactIntentAvailable(Uri uri) {
		// The answer is cached in a static, so the URI of the first call decides the result for
		// every later URI.
		if (quickContactAvailability < 0) {
			Intent intent = new Intent("android.provider.action.QUICK_CONTACT",
					uri);
			if (AppUtils.canResolveIntent(intent)) {
				quickContactAvailability = 1;
			} else {
				quickContactAvailability = 0;
			}
			AppLog.logEverywhere("", "isContactIdActivityAvaiable="
					+ quickContactAvailability);
		}

		return quickContactAvailability > 0;
	}

	public void addToBubble(View v) {
		if (bodyLayout != null) {
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.gravity = Gravity.CENTER_HORIZONTAL;
			// Inserts the view before the last child of the body. On an empty body the index is
			// -1, which addView treats as append.
			int index = bodyLayout.getChildCount() - 1;
			bodyLayout.addView(v, index, layout);
		}
	}

	public void addToBubbleLayout(View v) {
		if (this.bodyLayout != null) {
			// Keeps the view's own params, which must be LinearLayout.LayoutParams; without any,
			// the view fills the width.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();

			if (layoutParams == null) {

				layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

			int index = bodyLayout.getChildCount() - 1;
			bodyLayout.addView(v, index, layoutParams);
		}
	}

	public static boolean isSendFailed(MessageItem messageItem) {
		boolean isMmsFailed = false;
		boolean isSmsFailed = false;
		// Example: an MMS with statusCode 9 has not failed unless its type is 5, statusCode 10 has
		// failed, and 10010 has not.
		if (messageItem.isMms()) {
			// An MMS counts as failed when its type is 5 (failed), or when its statusCode (the stored err_type) is 10 or more and
			// not 10010. SMS and hc messages fail only on type 5.
			isMmsFailed = messageItem.typeCode == 5
					|| ((messageItem.statusCode != 10010)
					&& (!(messageItem.statusCode < 10)));
		}
		if (messageItem.isSms() || messageItem.isHc()) {
			isSmsFailed = messageItem.typeCode == 5
					|| messageItem.typeCode == 5;
		}
		return isMmsFailed || isSmsFailed;
	}

	@Override
	public void setSuffix(String suffix) {
		this.suffix = suffix;

	}

	public void setViewClickListener(MessageRecyclerAdapter.MessageActionListener viewClickListener) {

		this.viewClickListener = viewClickListener;

	}

	public void setSearchMode(boolean searchMode) {
		isSearchMode = searchMode;
		// Turning search mode on also turns on the sender label. Turning it off leaves
		// showOtherPhone as it was.
		if (isSearchMode) {
			showOtherPhone = true;
		}
	}

	@Override
	public void setProgress(int progress) {
		// Example: setProgress(40) stores 40 under the message's timestamp, and setProgress(100)
		// then removes that entry and stores nothing.
		if (progressMap.containsKey(msgItem.timestamp)) {
			progressMap.remove(Long.valueOf(msgItem.timestamp));
		}
		if (progress != 100) {
			progressMap.put(msgItem.timestamp, progress);
		}
	}

	/**
	 * Paints each line's full rectangle in a single color, then restores the paint's color and
	 * style so later text drawing with the same Paint is unaffected.
	 */
	private static class BubbleLineSpan implements LineBackgroundSpan {
		private int color;

		public BubbleLineSpan(int color) {
			this.color = color;
		}

		@Override
		public void drawBackground(Canvas c, Paint p, int left, int right,
								   int top, int baseline, int bottom, CharSequence text, int start,
								   int end, int lnum) {

			int oldColor = p.getColor();
			Paint.Style s = p.getStyle();
			p.setColor(color);
			p.setStyle(Paint.Style.FILL);

			c.drawRect(left, top, right, bottom, p);

			p.setColor(oldColor);
			p.setStyle(s);

		}

	}

	/**
	 * Applies AppUtils.applyTouchFilter to each event and returns false, so the view's own
	 * handling still runs.
	 */
	private static View.OnTouchListener touchForwarder = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			AppUtils.applyTouchFilter(v, event);

			return false;
		}
	};
}
