/*
 * Renders one message row of a conversation list as a LinearLayout that inflates one of three
 * layouts (list, Android 4.0 style or normal bubble) and fills it from a MessageItem. initView
 * inflates the layout and caches its child views. bindData then reloads the global
 * MsgStyleSettings, decides whether the message is incoming or outgoing, and runs a fixed sequence
 * of update steps for layout, date, avatar, body text, SIM, lock and status icons. Batch
 * selection, the show-earlier button, a shared progress map and a Handler for message actions are
 * driven by the MsgItemView callbacks the list makes. Image helpers at the end downscale and
 * recompress bitmaps independently of the row.
 */
package com.velrodex.sms.ui.msgitem;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.ContentFormatter;
import com.velrodex.common.ContactEntry;
import com.velrodex.common.LinkifyHelper;
import com.velrodex.common.Logger;
import com.velrodex.im.util.HeadImageCache;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.dialog.DialogBuilder;
import com.velrodex.nextsms.views.HcBubbleView;
import com.velrodex.nextsms.views.RotateView;
import com.velrodex.utils.AppUtils;
import com.velrodex.utils.DeviceUtil;
import com.velrodex.sms.util.AddressUtils;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.ContactManager;
import com.velrodex.sms.util.SmileyDrawableLoader;
import com.velrodex.sms.ui.ComposeActivity;
import com.velrodex.sms.ui.ConversationSession;
import com.velrodex.sms.ui.ImageOrientation;
import com.velrodex.sms.ui.ImageSizeReader;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui.MsgStatus;
import com.velrodex.sms.ui.MsgStyleSettings;
import com.velrodex.sms.ui.BubbleStyleConfig;
import com.velrodex.sms.ui.groupmms.GroupMmsItemData;
import com.velrodex.sms.ui.groupmms.GroupMmsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances are reused across bindData calls, so the update steps set visibility explicitly for
 * the cases they cover rather than relying on fresh defaults.
 */
public class BaseMsgItem extends LinearLayout implements MsgItemView {
	public static final String EXTRA_URLS = "com.velrodex.sms.ExtraUrls";

	private static final String TAG = "BaseMsgItem";
	public Context mContext ;
	public final static int STYLE_BUBBLE = 1 ;
	public final static int STYLE_LIST = 2 ;
	public final static int STYLE_NORMAL= 3 ;
	MessageItem msgItem ;
	/**
	 * Compared case-insensitively against "list" and "bubble"; any other value takes the normal
	 * layout path. It is overwritten from MsgStyleSettings in initView and loadSettings.
	 */
	public String bubbleStyle = "bubble";
	/**
	 * Conversation key passed to smiley loading and to the old Hc bubble. It comes from
	 * ComposeActivity unless suffixFixed is true, and falls back to the message address when
	 * empty.
	 */
	public String suffix;
	public boolean suffixFixed = false;
	private boolean multiReceipts = false;
	public String outgoingFontStyle;
    public String incomingFontStyle;
    public String dateFontStyle;
    public boolean hcTextStyled ;
    public Typeface typeface = null ;
    public String fontFamily = null ;   
    private LinearLayout splitLine;
    private ImageView splitLineLeft;
    private ImageView splitLineRight;
    private ImageView typeIcon;
    private TextView typeText;
	private ImageView headImage;
	public LinearLayout bodyLayout;
	public TextView bodyText;
	private ImageView lockIcon;
	private ImageView simIcon;
	private RotateView statusIcon;
	private CheckBox batchCheckBox;
	private FrameLayout splitLayout;
	private TextView dateText ;
	private LinearLayout statusLayout;
	private Button showEarlierButton;
	
	
	public int mStyle = 0;
	/**
	 * True when boxType is 1, and inverted when revertIncoming is set. It is recomputed on every
	 * bind and read by the layout, style and span builders.
	 */
	public boolean incoming ;
	public int incomingBgColor ;
	public int outgoingBgColor;
	private int textColor = Color.rgb(0, 0, 0) ;
	private boolean batchMode = false;
	private View itemView;
	private String headSize;
	private boolean showDateTime = false ;
	private boolean revertIncoming = false;
	public int incomingTextColor;
	public int outgoingTextColor;
	public int incomingLinkColor;
	public int outgoingLinkColor;
	public boolean showAddress = false;
	/**
	 * Copied from the item in initView. It selects the 64 dp avatar layout and skips the bubble
	 * width cap in updateBody.
	 */
	private boolean android40Style = false;
	/**
	 * Receives the action messages built by sendHandlerMessage. It stays null until
	 * setMsgItemHandler is called, and until then those messages are dropped.
	 */
	private Handler mHandler;
	
	/**
	 * Shared bubble configuration refreshed by loadSettings. It must be loaded before applyStyle
	 * or updateHeadLayout dereference it.
	 */
	public BubbleStyleConfig styleConfig;	
	/**
	 * One bold span instance shared by every row; each buildSubjectSpan call attaches it to a
	 * fresh builder over the address prefix.
	 */
	public static final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

	public BaseMsgItem(Context context) {
		super(context);
		mContext = context ;
	}

	public BaseMsgItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context ;
	}
	/**
	 * Convenience constructor that inflates at once; the other two constructors leave the row
	 * empty until initView is called.
	 */
	public BaseMsgItem(Context context, MessageItem msgItem){
		super(context);
		mContext = context ;
		
		initView(msgItem) ;
	}

	@Override
	public void initView(MessageItem _msgItem) {
		android40Style=_msgItem.android40Style;
		// Fills the list cell in both directions; the inflated child determines the height
		// actually used.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
			this.msgItem= _msgItem;
			bubbleStyle = MsgStyleSettings.bubbleStyle ;
			
			
			// List style takes priority over the 4.0 flag, and any other combination uses the
			// normal bubble layout. Whichever layout is chosen must provide every id that
			// findViews looks up.
			if("list".equalsIgnoreCase(bubbleStyle)){
	    		itemView = LayoutInflater.from(mContext).inflate(R.layout.msgitem_list, null);
	    	 }
			else if(android40Style){
				itemView = LayoutInflater.from(mContext).inflate(R.layout.msgitem_normal_40, null);
			}
	    	else{
	    		itemView = LayoutInflater.from(mContext).inflate(R.layout.msgitem_normal, null);
	    	}
	    	 // Removing the old children first lets initView run again on a recycled row without
	    	 // stacking two layouts.
	    	 removeAllViews() ;
	    	 addView(itemView) ; 
	    	 
	    	 // findViews must follow addView because bodyLayout is looked up in itemView and the
	    	 // other views through this view's hierarchy.
	    	 findViews() ;

		
		
	}

	@Override
	public void bindData(MessageItem _msgItem) {
		Logger.d(TAG , "bind view");
		// Re-inflates only when the global style string is no longer the one this row was built
		// with, so a style change in settings reaches recycled rows.
		if ( bubbleStyle!=MsgStyleSettings.bubbleStyle)
			initView(_msgItem);
		// loadSettings must run before incoming is computed because it supplies revertIncoming. It
		// must also run before applyStyle because it supplies the colors, fonts and styleConfig.
		loadSettings() ;
		this.msgItem= _msgItem;
		// Example: boxType 1 with revertIncoming false gives incoming true; with revertIncoming
		// true the same item is drawn as outgoing.
		incoming = msgItem.boxType == 1;
		if (revertIncoming)
			incoming = !incoming;
			applyStyle();
		// Order matters here. updateHeadLayout sets the avatar visibility that updateHead checks,
		// and updateSimIcon sets the SIM visibility that updateLockIcon reads for the split
		// layout.
		updateHeadLayout();
		updateTypeLayout();
		updateDateText();
		updateHead() ;
		updateBody() ;
		updateSimIcon() ;
		updateLockIcon() ;
		// The status icon starts hidden on every bind; the branches below decide whether it is
		// shown.
		statusIcon.setVisibility(View.INVISIBLE);
		// Send animation path: it runs only for the first item, when the setting is on and
		// ComposeActivity asks to animate this id. The body is hidden, this row is handed to the
		// activity as the animation target, and a broadcast carries the id. setBodyVisible later
		// reveals the body and fills in the status icon.
		if(DeviceUtil.isSendAnimationEnabled(mContext)&&_msgItem.isFirst&&ComposeActivity.getInstance()!=null&&ComposeActivity.getInstance().shouldAnimate(msgItem.msgId)){
			bodyLayout.setVisibility(View.INVISIBLE);
			ComposeActivity.getInstance().setAnimationView(this);
			Intent sentIntent = new Intent("com.velrodex.ui.SENDMSG");
			sentIntent.putExtra("first_msg_id", msgItem.msgId);
			mContext.sendBroadcast(sentIntent);
		}else {
			// A body still hidden by an earlier animation keeps its status icon hidden until
			// setBodyVisible runs.
			if (bodyLayout.getVisibility()!=View.INVISIBLE) {
				updateStatusIcon() ;
			}

		}
	}

	/**
	 * Positions the avatar, body, status area and batch checkbox for the current style and
	 * direction. Sizes scale with AppUtils.getDensity; for example, a large head at density 2
	 * becomes 80 by 90 pixels. It must run after incoming and headSize are set, and again whenever
	 * the checkbox visibility changes.
	 */
	private void updateHeadLayout() {
		if ("list".equalsIgnoreCase(bubbleStyle)){
			LinearLayout.LayoutParams headLp = null;
			if ("large".equalsIgnoreCase(headSize))
				headLp = new LinearLayout.LayoutParams((int) (40 * AppUtils.getDensity()), (int) (45 * AppUtils.getDensity()));
			else if("small".equalsIgnoreCase(headSize))
				headLp = new LinearLayout.LayoutParams((int) (30 * AppUtils.getDensity()), (int) (32 * AppUtils.getDensity()));
			// A headSize other than large or small hides the avatar in list style.
			if(headLp != null){
				headLp.gravity = Gravity.TOP;
				headImage.setLayoutParams(headLp);
				headImage.setVisibility(View.VISIBLE);
			}
			else
				headImage.setVisibility(View.GONE);
		}else {
			// The 4.0 style always shows a 64 dp avatar and gives the body the same minimum
			// height.
			if (android40Style) {
				int padding = (int)(10 * AppUtils.getDensity());
				RelativeLayout.LayoutParams headLp = new RelativeLayout.LayoutParams((int)(64 * AppUtils.getDensity()),(int) (64 * AppUtils.getDensity()));
				RelativeLayout.LayoutParams bodyLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams statusLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				headImage.setVisibility(View.VISIBLE);
				// Incoming: the avatar sits on the left, and the body sits to its right, stretched
				// to the parent's right edge. The status sits right of the body and the checkbox
				// is pinned right. The -12 pixel margin pulls the body back over the avatar edge.
				if (incoming) {
					headLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					
					if(headImage.getVisibility() == View.VISIBLE){
						bodyLp.addRule(RelativeLayout.RIGHT_OF, R.id.msgitem_imghead);
					}else{
						bodyLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					}
					bodyLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					bodyLp.leftMargin = -12;
					
					statusLp.addRule(RelativeLayout.RIGHT_OF, R.id.msgitem_llbody);
					statusLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
						RelativeLayout.LayoutParams batchCheckBoxRlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						batchCheckBoxRlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						batchCheckBoxRlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
						batchCheckBox.setLayoutParams(batchCheckBoxRlp) ;
						batchCheckBox.setPadding(padding, padding, padding, padding);
					
					statusLayout.setGravity(Gravity.LEFT) ;
					bodyLayout.setGravity(Gravity.LEFT) ;
				} else {
					// Outgoing mirrors the incoming layout. The avatar sits left of the checkbox
					// when batch mode shows it, and against the right edge otherwise.
					if(batchCheckBox.getVisibility() == View.VISIBLE){
						RelativeLayout.LayoutParams batchCheckBoxRlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						batchCheckBoxRlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						batchCheckBoxRlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
						batchCheckBox.setLayoutParams(batchCheckBoxRlp) ;
						batchCheckBox.setPadding(padding, padding, padding, padding);
						headLp.addRule(RelativeLayout.LEFT_OF, R.id.msgitem_cbobatch);
					}else{
						headLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					}
					
					// The body anchors to the avatar, else to the checkbox, else to the right
					// edge, so it stays left of whichever element is rightmost.
					if(headImage.getVisibility() == View.VISIBLE){
						bodyLp.addRule(RelativeLayout.LEFT_OF, R.id.msgitem_imghead);
					}else{
						if(batchCheckBox.getVisibility() == View.VISIBLE){
							bodyLp.addRule(RelativeLayout.LEFT_OF, R.id.msgitem_cbobatch);
						}else{
							bodyLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						}
						
					}
					bodyLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					bodyLp.rightMargin = -12;
					bodyLp.bottomMargin = (int)(5 * AppUtils.getDensity());
					
					statusLp.addRule(RelativeLayout.LEFT_OF, R.id.msgitem_llbody);
					statusLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
					statusLayout.setGravity(Gravity.RIGHT) ;
					bodyLayout.setGravity(Gravity.RIGHT) ;
				}
				// New LayoutParams objects are built on each call and applied together, so rules
				// from a previous bind do not carry over.
				headImage.setLayoutParams(headLp);
				bodyLayout.setLayoutParams(bodyLp);
				bodyLayout.setMinimumHeight((int)(64 * AppUtils.getDensity()));
				statusLayout.setLayoutParams(statusLp) ;
			} else {
				int padding = (int)(10 * AppUtils.getDensity());
				RelativeLayout.LayoutParams headLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams bodyLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams statusLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// vertical position of the head image
				if ("bottom".equalsIgnoreCase(styleConfig.headPosition))
					headLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.msgitem_llbody);
				else if ("center".equalsIgnoreCase(styleConfig.headPosition))
					headLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				else
					headLp.addRule(RelativeLayout.ALIGN_TOP, R.id.msgitem_llbody);

				// Uses the same sizes as list style. Any other headSize hides the avatar, and the
				// body rules below check that visibility.
				if ("large".equalsIgnoreCase(headSize)) {
					headLp.width = (int) (40 * AppUtils.getDensity());
					headLp.height = (int) (45 * AppUtils.getDensity());
					headImage.setVisibility(View.VISIBLE);
				} else if ("small".equalsIgnoreCase(headSize)) {
					headLp.width = (int) (30 * AppUtils.getDensity());
					headLp.height = (int) (32 * AppUtils.getDensity());
					headImage.setVisibility(View.VISIBLE);
				} else {
					headImage.setVisibility(View.GONE);
				}
				// In the normal layout, incoming rows hide the failure marker.
				if (incoming) {
					View view = findViewById(R.id.failIcon);
					if (view != null) {
						view.setVisibility(View.GONE);
					}
					headLp.leftMargin = (int) (5 * AppUtils.getDensity());
					headLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					if(headImage.getVisibility() == View.VISIBLE){
						bodyLp.addRule(RelativeLayout.RIGHT_OF, R.id.msgitem_imghead);
					}else{
						bodyLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					}
					statusLp.addRule(RelativeLayout.RIGHT_OF, R.id.msgitem_llbody);
					statusLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
					RelativeLayout.LayoutParams batchCheckBoxRlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					batchCheckBoxRlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					batchCheckBoxRlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
					batchCheckBox.setLayoutParams(batchCheckBoxRlp) ;
					batchCheckBox.setPadding(padding, padding, padding, padding);
				} else {
					// Outgoing rules match the 4.0 branch, apart from the 5 dp avatar gap and the
					// absence of a negative body margin.
					headLp.rightMargin = (int) (5 * AppUtils.getDensity());
					if(batchCheckBox.getVisibility() == View.VISIBLE){
						RelativeLayout.LayoutParams batchCheckBoxRlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						batchCheckBoxRlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						batchCheckBoxRlp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
						batchCheckBox.setLayoutParams(batchCheckBoxRlp) ;
						batchCheckBox.setPadding(padding, padding, padding, padding);
						headLp.addRule(RelativeLayout.LEFT_OF, R.id.msgitem_cbobatch);
					}else{
						headLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					}
					
					if(headImage.getVisibility() == View.VISIBLE){
						bodyLp.addRule(RelativeLayout.LEFT_OF, R.id.msgitem_imghead);
					}else{
						if(batchCheckBox.getVisibility() == View.VISIBLE){
							bodyLp.addRule(RelativeLayout.LEFT_OF, R.id.msgitem_cbobatch);
						}else{
							bodyLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						}
					}
					
					bodyLp.bottomMargin = (int) (5 * AppUtils.getDensity());
					statusLp.addRule(RelativeLayout.LEFT_OF, R.id.msgitem_llbody);
					statusLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				}
				headImage.setLayoutParams(headLp);
				bodyLayout.setLayoutParams(bodyLp);
				statusLayout.setLayoutParams(statusLp) ;
			}
		}
	}

	/**
	 * Shows the divider with an SMS or IM icon and hint only when the item reports a send mode
	 * change. A sendMode other than 0 or 1 leaves the previous icon and text in place but still
	 * shows the divider.
	 */
	private void updateTypeLayout() {
		if (msgItem.isSendModeChanged()) {
			if(msgItem.sendMode==0){
				typeIcon.setImageDrawable(AppUtils.getSkinDrawable("icon_type_sms"));
				typeText.setText(R.string.send_message_via_carrier_hint);
			}else if(msgItem.sendMode==1){
				typeIcon.setImageDrawable(AppUtils.getSkinDrawable("icon_type_im"));
				typeText.setText(R.string.send_message_via_velrodex_hint);
			}
			splitLineLeft.setBackgroundDrawable(AppUtils.getSkinDrawable("network_typeline"));
			splitLineRight.setBackgroundDrawable(AppUtils.getSkinDrawable("network_typeline"));
			splitLine.setVisibility(View.VISIBLE);
		}else{
			splitLine.setVisibility(View.GONE);
		}
	}

	private void updateDateText() {
		// The date shows when the item asks for it, when the send mode changed, or when the user
		// has turned on dates for every message.
		if((msgItem.isDateVisible() ||msgItem.isSendModeChanged())||(showDateTime)){
			dateText.setText(msgItem.timestamp);
			dateText.setVisibility(View.VISIBLE);
		}else
			dateText.setVisibility(View.GONE);
	}

	/**
	 * Skipped when the layout step hid the avatar. For received messages the fallback chain is the
	 * IM avatar cache for Hc messages; otherwise the contact photo, then a cached avatar file for
	 * the address, then the default photo.
	 */
	private void updateHead() {
		if(headImage!= null&&headImage.getVisibility()!=View.GONE){
			AppUtils.resetImage(headImage);
			if (!AppUtils.isOutgoingFolder(msgItem.boxType)) {
				if (msgItem.isHcMessage()) {
					Bitmap bitmap = HeadImageCache.getInstance().getImAvatar(msgItem.imSender);
					if (bitmap != null) {
						headImage.setImageBitmap( bitmap);
					} else
						headImage.setImageDrawable(AppUtils.getDefaultContactPhoto(0L));
					headImage.setOnTouchListener(touchListener);
					headImage.setOnClickListener(new AlertStyle(this));
				} else {
					ContactInfo contact = ContactManager
							.getInstance()
							.getContact(
									getContext(),
									msgItem.mAddress);
					if (contact!= null&& contact.getBitmap() != null) {
						headImage.setImageBitmap( contact.getBitmap());
					} else {
						String headPath = HeadImageCache.getInstance().getAvatarPath(msgItem.mAddress);
						if (TextUtils.isEmpty(headPath)) {
							headImage.setImageDrawable(AppUtils.getDefaultContactPhoto(0L));
						} else {
							Bitmap bitmap = HeadImageCache.getInstance().loadAvatar(headPath);
							if (bitmap == null) {
								headImage.setImageDrawable(AppUtils.getDefaultContactPhoto( 0L));
							} else {
								headImage.setImageBitmap(bitmap);
							}
						}
					}

					// Where quick contact is supported, the avatar view acts as its own click
					// listener, and the assign method is invoked reflectively with the contact
					// URI. Any exception from that call is ignored.
					if (AppUtils.isQuickContactSupported()) {
						headImage.setOnClickListener((View.OnClickListener) headImage);
						Method m = AppUtils.getAssignContactMethod();
						try {
							m.invoke(headImage, AppUtils.getContactUri(mContext, msgItem.getContactKey()), true);
						} catch (Exception e) {
						}
					} else {
						headImage.setOnTouchListener(touchListener);
						headImage.setOnClickListener(new ContactAvatarClickListener(this));
					}
				}
			} else {
				// Outgoing rows show the user's own avatar unless the item's avatar type is 1, in
				// which case they use the default photo.
				if (msgItem.getAvatarType() == 1)
					headImage.setImageDrawable(AppUtils.getDefaultContactPhoto(0L));
				else {
					headImage.setImageBitmap(MyInfoCache.getInstance().getAvatar());
				}

				headImage.setOnTouchListener(touchListener);
				headImage.setOnClickListener(new SelfAvatarClickListener(this));
			}

		}
	}

	 /**
	  * Asks for confirmation before calling the item's address, showing the contact name when one
	  * is known. CallConfirmListener receives this row and the item and handles OK; cancel only
	  * closes the dialog.
	  */
	 public void showCallDialog(final MessageItem msgItem){
 		  DialogBuilder dlg = new DialogBuilder(getContext());
 	 			ContactInfo contact = ContactManager.getInstance().getContact(getContext(), msgItem.mAddress);
 	 			
 	 			String cName = msgItem.mAddress;
 	 			if(contact != null && (!AddressUtils.isBlank(contact.name))){
 	 				cName = contact.name;
 	 			}
 	 			// %1$-20s left-justifies the prompt and pads it to at least 20 characters; longer
 	 			// prompts are unchanged.
 	 			dlg.setMessage(String.format("%1$-20s",getContext().getString(R.string.call_phone)+" "+cName+"?"));
 	 			dlg.setPositiveButton(android.R.string.ok,new CallConfirmListener(this ,msgItem));
 	 			dlg.setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null);
	    	   dlg.show();
	    }

	

	/**
	 * Builds the text via buildSubjectSpan. It hides the text view when the result is empty, for
	 * example with no address prefix, no subject and an empty body. Otherwise it linkifies the
	 * text unless the hyperlink preference, which defaults to on, is turned off.
	 */
	private void updateBody() {
		// The width cap applies only to the normal bubble layout; list and 4.0 layouts leave the
		// text width uncapped here.
		if(!"list".equalsIgnoreCase(bubbleStyle)&&!android40Style)
			bodyText.setMaxWidth(getBubbleWidth());
		bodyText.setText(buildSubjectSpan(msgItem.sender, msgItem.body,
				msgItem.subject, incoming, showAddress, bodyText)) ;
		if (bodyText.getText().toString().equals("")) {
			bodyText.setVisibility(View.GONE);
		} else {
			bodyText.setVisibility(View.VISIBLE);
			if (AppUtils.getPreferences(mContext).getBoolean("pkey_bubble_hyperlink", true)) {
				LinkifyHelper.addLinks(bodyText, 31);
				// LinkMovementMethod is what lets the linkified spans respond to taps.
				bodyText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * Maximum bubble text width is the screen width minus 80 dp minus room for the avatar. Example
	 * at density 2, 720 pixel width and a large head: 720 - 160 - 90 = 470 pixels; with no head
	 * the result is 560.
	 */
	public int getBubbleWidth() {
		int sidePadding = 0;
		if ("large".equalsIgnoreCase(headSize))
			sidePadding = (int) (45 * AppUtils.getDensity());
		else if ("small".equalsIgnoreCase(headSize))
			sidePadding = (int) (13 * AppUtils.getDensity());

		// An orientation of 1 selects the true variant of getScreenWidth; any other value uses
		// false.
		int baseWidth = (AppUtils.getOrientation(getContext()) == 1)
				? AppUtils.getScreenWidth(true) : AppUtils.getScreenWidth(false);

		return baseWidth - (int) (80 * AppUtils.getDensity()) - sidePadding;
	}

	/**
	 * Shows a SIM 1 or SIM 2 badge; any other network type hides it. The type is read before
	 * checkDualSim runs, so this bind's badge depends only on that earlier value.
	 */
	private void updateSimIcon() {
		int networkType = msgItem.getNetworkType();
		msgItem.checkDualSim();
		if(networkType == DeviceUtil.NETWORK_SIM1){
			simIcon.setImageResource(R.drawable.bubble_ic_sim1);
			simIcon.setVisibility(View.VISIBLE);
		}
		else if(networkType == DeviceUtil.NETWORK_SIM2){
			simIcon.setImageResource(R.drawable.bubble_ic_sim2);
			simIcon.setVisibility(View.VISIBLE);
		}
		else{
			simIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the status icon in priority order: hidden status first, then outgoing (failed or
	 * sending), then delivery or read report tracking, then sent but unread inside
	 * ComposeActivity. The fail marker is hidden first so a recycled row does not keep it.
	 */
	private void updateStatusIcon() {
		statusIcon.clearAnimation();
		View failView = findViewById(R.id.failIcon);
		if (failView != null) {
			failView.setVisibility(View.GONE);
		}
		if(msgItem.hideStatus()){
			statusIcon.setVisibility(View.GONE);
		}else if(msgItem.isOutgoing()){
			// A failed send shows the fail marker and a resend icon; a click on it goes through
			// ResendClickListener.
			if(isSendFailed(msgItem) ){ 
				View view = findViewById(R.id.failIcon);
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
				statusIcon.setImageDrawable(AppUtils.getSkinDrawable("ic_send_resend"));
				setResendListener();
				statusIcon.setVisibility(View.VISIBLE);
			}else{
				// Sending style 0 uses the skin drawable, and other styles map to a resource
				// through DeviceUtil. Both spin via startRotateAnimation, which the clearAnimation
				// call above stops on the next update.
				if(MsgStyleSettings.sendingIconStyle==0){
					statusIcon.setImageDrawable(AppUtils.getSkinDrawable("ic_send_loading"));
					statusIcon.setVisibility(View.VISIBLE);
					statusIcon.startRotateAnimation();
				}
			
				else{
					statusIcon.setImageDrawable(getResources().getDrawable
							(DeviceUtil.getSendingIconRes(MsgStyleSettings.sendingIconStyle)));
					statusIcon.setVisibility(View.VISIBLE);
					statusIcon.startRotateAnimation();
				}
				
			}
		}else if(msgItem.isDeliveryTracked() && (msgItem.deliveryReport|| msgItem.readReport)){
			if(msgItem.deliveryStatus== MsgStatus.PENDING)
				statusIcon.setImageDrawable(AppUtils.getSkinDrawable("ic_send_pending"));
			else if(msgItem.deliveryStatus == MsgStatus.RECEIVED){
				statusIcon.setImageDrawable(AppUtils.getSkinDrawable("ic_send_success"));
			}else{
				statusIcon.setImageDrawable(AppUtils.getSkinDrawable("ic_send_information"));
			}
			setStatusListener();
			statusIcon.setVisibility(View.VISIBLE);
		}else if(msgItem.isSent() && !msgItem.isRead()){
			if (getContext()instanceof  ComposeActivity) {
				if(((ComposeActivity)getContext()).showUnreadStatus()){
					statusIcon.setImageDrawable(AppUtils.getSkinDrawable("ic_send_unread"));
					statusIcon.setVisibility(View.VISIBLE);
				}
			}

		}else{
			statusIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Failure is tested per type. MMS fails when errorType is at least 10 and not 10010; SMS and
	 * Hc messages fail when boxType is 5. Example: an MMS with errorType 12 counts as failed, but
	 * one with 10010 does not.
	 */
	public boolean isSendFailed(final MessageItem msgItem) {
		boolean mmsFailed = msgItem.isMms() && msgItem.errorType!=10010&&msgItem.errorType >= 10;
		boolean smsFailed = (msgItem.isSms() || msgItem.isHcMessage())
				&& (msgItem.boxType == 5|| msgItem.boxType == 5);
		return mmsFailed || smsFailed;
	}

	private void setResendListener(){
		statusIcon.setOnClickListener(new ResendClickListener(this));
	}

	private void setStatusListener(){
		statusIcon.setOnClickListener(new DialogHandler(this));
	}

	/**
	 * Posts an action to mHandler. The message what is 3 for type "hc", 2 for "sms" and 1
	 * otherwise; arg1 carries the caller's action code and obj the message id. Nothing is sent
	 * without a handler, and msgType must be non-null.
	 */
	final void sendHandlerMessage(int what){
		int w = 1;
		String type = msgItem.msgType;
		if (type.equals("hc")) {
			w = 3;
		} else if (type.equals("sms")) {
			w = 2;
		}
		if(mHandler!=null){
			Message msg = Message.obtain(mHandler, w);
		msg.arg1 = what;
		msg.obj = new Long(msgItem.msgId);
		msg.sendToTarget();
		}
	}

	/**
	 * The lock badge shows for locked values of 1 or more. The split separator appears only when
	 * both the lock and SIM badges are visible, which is why this runs after updateSimIcon.
	 */
	private void updateLockIcon() {
		if(msgItem.locked >= 1){
			lockIcon.setImageDrawable(AppUtils.getSkinDrawable("bubble_ic_lock"));
			lockIcon.setVisibility(View.VISIBLE);
		}else{
			lockIcon.setVisibility(View.GONE);
		}

		if(splitLayout!= null){
			if(lockIcon.getVisibility() == View.VISIBLE && simIcon.getVisibility() == View.VISIBLE)
				splitLayout.setVisibility(View.VISIBLE);
			else
				splitLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMessageListItemClick() { 
		// Opens links found in the body. With none it does nothing, with one it opens directly via
		// ACTION_VIEW, and with several it shows a chooser built from ImageOrientation.getUrls,
		// with cancel handled by CancelClickListener.
		URLSpan[] spans = bodyText.getUrls();
		if (spans.length == 0) {
 
	            return;

		} else if (spans.length == 1) {
			Uri uri = Uri.parse(spans[0].getURL());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		} else {
			ArrayList<String> uris = ImageOrientation.getUrls(spans);
	
			LinkChoiceAdapter adapter;
			adapter = new LinkChoiceAdapter(this,mContext, android.R.layout.select_dialog_item, uris);		
			DialogBuilder b = new DialogBuilder(mContext);
			ButtonClickListener listen = new ButtonClickListener(this ,uris);
			b.setTitle(R.string.select_link_title);			
			b.setCancelable(true);
			b.setAdapter(adapter, listen);
			b.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
			b.show();
		}
	}

	//------------------------------------------------------------------Override
	@Override
	public View getView(){
		return this;
	}

	@Override
	public MessageItem getMsgItem(){
		return msgItem;
	}

	@Override
	public boolean getIsChecked(){
		return batchCheckBox.isChecked();
	}

	@Override
	public void setIsChecked(boolean b){
		if(batchCheckBox != null)
			batchCheckBox.setChecked(b);
	}

	@Override
	public Long getMsgId(){
		return msgItem.msgId;
	}

	/**
	 * Identity check for reuse: the thread, row, type and box must all match. It returns false
	 * when this row has no item yet.
	 */
	public boolean isSameMessage(MessageItem msgItem){
		return (this.msgItem != null
				&& this.msgItem.threadId == msgItem.threadId
				&& this.msgItem.rowId == msgItem.rowId
				&& this.msgItem.msgType == msgItem.msgType
				&& this.msgItem.boxType == msgItem.boxType);
	}

	/**
	 * True only when auto retrieval is on and either roaming retrieval is allowed or the device is
	 * not roaming. Both preferences default to false.
	 */
	public boolean isMmsAutoRetrieval(){
		SharedPreferences preferences = AppUtils.getPreferences(mContext);
		return preferences.getBoolean("pref_key_mms_auto_retrieval", false)
				&& (preferences.getBoolean("pref_key_mms_retrieval_during_roaming", false) || !isRoaming());
	}

	public boolean isRoaming(){
		// A missing system property yields null, which does not equal "true", so the result is
		// false.
		return "true".equals(SystemProperties.get("gsm.operator.isroaming", null));
	}

	@Override
	public void setBatchMode(boolean isBatchMode){
		batchMode = isBatchMode;
		if(batchMode){
			batchCheckBox.setVisibility(View.VISIBLE);
			updateBatchCheck();
		}else{
			batchCheckBox.setVisibility(View.GONE);
		}
		// Showing or hiding the checkbox changes which view the outgoing avatar and body anchor
		// to, so the head layout is rebuilt afterwards.
		updateHeadLayout();
	}

	/**
	 * Restores the checkbox tag and checked state from the screen that owns the selection:
	 * ComposeActivity for conversation items and GroupMmsManager for group MMS items. Items of
	 * neither kind end up unchecked with no new tag.
	 */
	private void updateBatchCheck(){
		boolean isChecked = false;

		if(msgItem instanceof ConversationSession){
			// tag = id * 10 + kind: 3 for hc, 1 for mms, 2 otherwise
			if (msgItem.isHcMessage()){
				// Tag example: an Hc message with id 42 gives 423, an MMS gives 421 and any other
				// message gives 422, so one key space can hold all three kinds.
				batchCheckBox.setTag(Long.valueOf( msgItem.msgId * 10 + 3L));
			}
			else if (msgItem.isMms() ){
				batchCheckBox.setTag(Long.valueOf( msgItem.msgId * 10 + 1L));
			}
			else{
				batchCheckBox.setTag(Long.valueOf( msgItem.msgId * 10 + 2L));
			}

			ComposeActivity att = ComposeActivity.getInstance();
			if(att != null){
				if (msgItem.isHcMessage()){
					// Lookups use the same id * 10 + kind key as the tag set above.
					isChecked = att.isChecked((int) msgItem.msgId * 10 + 3);
				}
				else if (msgItem.isMms()){
					isChecked = att.isChecked( (int) msgItem.msgId * 10 + 1);
				}
				else{
					isChecked = att.isChecked( (int) msgItem.msgId * 10 + 2);
				}

			}
		}else if(msgItem instanceof GroupMmsItemData){
			// Group MMS items are keyed by the bare message id.
			batchCheckBox.setTag(Long.valueOf( msgItem.msgId));

			GroupMmsManager gmm = GroupMmsManager.getInstance();
			if(gmm != null){
				isChecked = gmm.isChecked( (int)(msgItem.msgId));
			}
		}

		batchCheckBox.setChecked(isChecked);
		// The listener is reattached on every call; each row has a single BatchCheckListener
		// instance.
		batchCheckBox.setOnClickListener(batchCheckListener);
	}

	/**
	 * Created once per row, with this row as its target.
	 */
	private View.OnClickListener batchCheckListener = new BatchCheckListener(this);

	/**
	 * Records the state at the given position; when unchecked it stores false instead of deleting
	 * the entry.
	 */
	public void setCheckStates(SparseBooleanArray checkStates, int position, boolean checked){
		if(checked)
			checkStates.put(position, true);
		else
			checkStates.put(position, false);
	}

	/**
	 * Keeps forwardList free of duplicate keys. Keys compare case-insensitively; checking adds the
	 * entry only when it is absent, and unchecking removes the first match if there is one.
	 */
	public void setForwardListCheck(ArrayList<ContactEntry> forwardList, ContactEntry contactEntry, boolean checked){
		int index = -1;
		for(int j = 0; j < forwardList.size(); j++){
			ContactEntry en = forwardList.get(j);
			if(en.getKey().equalsIgnoreCase(contactEntry.getKey())){
				index = j;
				break;
			}
		}

		if(checked){
			if(index < 0)
				forwardList.add(contactEntry);
		}else{
			if(index >= 0)
				forwardList.remove(index);
		}
	}

	/**
	 * Static map shared by all rows, from message id to its last reported progress.
	 */
	public static Map<Long,Integer> progressMap = new HashMap<Long,Integer>();
	@Override
	public void setProgress(int progress){
		// Example: progress 40 stores 40 for this id, and a later 100 removes the entry, so only
		// unfinished values remain.
		if(progressMap.containsKey(msgItem.msgId))
			progressMap.remove(msgItem.msgId);
		if(progress != 100)
			progressMap.put(msgItem.msgId, progress);		
	}
	
	private OnClickListener showEarlierListener ;
	@Override
	public void setShowEarlierClickListener(OnClickListener listener){
		showEarlierListener=listener;
		
	}

	@Override
	public void showShowEarlier(){
		showEarlierButton.setBackgroundDrawable(AppUtils.getSkinDrawable("btn_more_news_bg"));
		showEarlierButton.setOnClickListener(showEarlierListener);
		showEarlierButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideShowEarlier(){
		showEarlierButton.setVisibility(View.GONE);
	}

	@Override
	public void setMsgItemHandler(Handler handler){
		mHandler = handler;
	}

	@Override
	public void setIsMultiReceipts(boolean multiReceipts){
		// Rows with multiple recipients prefix the sender address to the body.
		this.multiReceipts = multiReceipts;
		showAddress = multiReceipts;
	}

	@Override
	public void setSuffix(String suffix){
		this.suffix = suffix;
	}

	/**
	 * Inserts the view just before bodyLayout's last child, centered horizontally. With an empty
	 * layout the index is -1, which ViewGroup treats as append.
	 */
	public void addBodyView(View view){
		if(bodyLayout != null){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			bodyLayout.addView(view, bodyLayout.getChildCount()-1,lp);
		}
	}

	//------------------------------------------------------------------Load Config
	private void loadSettings() {
		// Copies the global MsgStyleSettings into this row. suffixFixed stops the activity's
		// suffix from overwriting one set through setSuffix.
		if(!suffixFixed){
			ComposeActivity composeActivity = ComposeActivity.getInstance() ;
			if(composeActivity !=null )
				suffix = composeActivity.suffix;
		}
		// An empty suffix falls back to the item's address, giving smiley loading and the old Hc
		// style a key.
		if(TextUtils.isEmpty(suffix))
			suffix = msgItem.mAddress;
		Logger.d("","suffix:"+suffix);
		bubbleStyle = MsgStyleSettings.bubbleStyle ;
		hcTextStyled = MsgStyleSettings.hcTextStyled;
		showDateTime= MsgStyleSettings.showDateTime ;
		textColor = MsgStyleSettings.textColor ;
		headSize = MsgStyleSettings.headSize ;
		 incomingLinkColor = MsgStyleSettings.incomingLinkColor ;
		 outgoingLinkColor = MsgStyleSettings.outgoingLinkColor ; 
		 revertIncoming = MsgStyleSettings.revertIncoming ;
		
		
		
		
		// List style shows the sender and uses the list text color. This check and the group check
		// below only switch showAddress on; only setIsMultiReceipts switches it off.
		if ("list".equalsIgnoreCase(bubbleStyle)) {
			showAddress = true;
			textColor = MsgStyleSettings.listTextColor ;
		}
		
		// A suffix containing "@g." also forces the sender prefix.
		if(!TextUtils.isEmpty(suffix)&&suffix.indexOf("@g.")>-1){
			showAddress=true;
		}

		// Background colors come from the bubble set or the list set; other style names keep
		// whatever colors were loaded before.
		if (bubbleStyle.equalsIgnoreCase("bubble")) {
			incomingBgColor = MsgStyleSettings.incomingBgColor ;
			outgoingBgColor = MsgStyleSettings.outgoingBgColor ;
		} 
		if (bubbleStyle.equalsIgnoreCase("list") ) {
			incomingBgColor = MsgStyleSettings.listIncomingBgColor ;
			outgoingBgColor = MsgStyleSettings.listOutgoingBgColor ;
		} 
		
		if (!bubbleStyle.equalsIgnoreCase("list")) {
			incomingTextColor = MsgStyleSettings.incomingTextColor ;
			outgoingTextColor = MsgStyleSettings.outgoingTextColor ;
		} else {
			incomingTextColor = MsgStyleSettings.listIncomingTextColor ;
			outgoingTextColor = MsgStyleSettings.listOutgoingTextColor ;
		}
		

		outgoingFontStyle = MsgStyleSettings.outgoingFontStyle ;
		incomingFontStyle = MsgStyleSettings.incomingFontStyle ;
		dateFontStyle = MsgStyleSettings.dateFontStyle ;
		styleConfig = MsgStyleSettings.styleConfig ;
		
	}
//------------------------------------------------------------------Views

	private void findViews(){
	    showEarlierButton = (Button)findViewById(R.id.msgitem_btnshowearlier);
		splitLine = (LinearLayout) findViewById(R.id.msgitem_llspliteline);
		splitLineLeft = (ImageView)findViewById(R.id.splitline_left);
		splitLineRight = (ImageView)findViewById(R.id.splitline_lright);
		typeIcon = (ImageView)findViewById(R.id.msgitem_imgtype);
		typeText = (TextView)findViewById(R.id.msgitem_txttype);
		dateText  = (TextView)findViewById(R.id.msgitem_txtdatetime);
		headImage = (ImageView) findViewById(R.id.msgitem_imghead);
		// Looked up in itemView directly; the other views are found through this view, which
		// contains itemView after addView.
		bodyLayout = (LinearLayout) itemView.findViewById(R.id.msgitem_llbody);
		bodyText = (TextView) findViewById(R.id.msgitem_txtbody);
		lockIcon = (ImageView) findViewById(R.id.msgitem_imglocked);
		simIcon = (ImageView) findViewById(R.id.msgitem_imgnetwork);
		statusIcon = (RotateView) findViewById(R.id.msgitem_rvstatus);
		batchCheckBox = (CheckBox) findViewById(R.id.msgitem_cbobatch);
		// The batch checkbox is dereferenced here, so the inflated layout must contain it. Its
		// check drawable comes from the current skin.
		batchCheckBox.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getSkinDrawableRes(R.string.dr_chk_batchmode),null, null, null);
		splitLayout = (FrameLayout)findViewById(R.id.msgitem_flsplite);
		statusLayout = (LinearLayout)findViewById(R.id.msgitem_llStatus);
	}

	//------------------------------------------------------------------Style
	private void applyStyle() {
		// Bubble style requires bodyLayout to be an HcBubbleView. The old Hc look applies only
		// outside 4.0 style, takes its colors from the Hc gradient settings and gets a 60 dp
		// minimum width.
		if ("bubble" .equalsIgnoreCase(bubbleStyle)) {
			if(!android40Style&&styleConfig.isOldHcStyle()){
				HcBubbleView bubbleView = ((HcBubbleView) bodyLayout);
				bubbleView.setOldHcStyle(true,suffix);
				bubbleView.setupOldHcStyle(mContext,	MsgStyleSettings.hcIncomingStyle,MsgStyleSettings.hcIncomingStartColor,MsgStyleSettings.hcIncomingEndColor,
						MsgStyleSettings.hcOutgoingStyle,MsgStyleSettings.hcOutgoingStartColor,MsgStyleSettings.hcOutgoingEndColor);

				bubbleView.setMinimumWidth((int) (60 * AppUtils.getDensity()));
			}else{
				((HcBubbleView) bodyLayout).setOldHcStyle(false,suffix);
			}

		}

		// The divider text and date share the global text color, which loadSettings swaps for the
		// list color in list style.
		typeText.setTextColor(textColor);
		dateText.setTextColor(textColor);
		AppUtils.applyFontStyle(dateFontStyle, dateText, mContext);

		// List rows have no bubble, so the body stops taking long clicks and focus; other styles
		// get the bubble background.
		if ("list".equalsIgnoreCase(bubbleStyle)){
			disableBodyTouch();
		}
		else{
			applyBubbleBackground();
		}
		// Direction selects the text color, link color and font.
		if (incoming) {
			bodyText.setTextColor(incomingTextColor);
			bodyText.setLinkTextColor(incomingLinkColor);
			AppUtils.applyFontStyle(incomingFontStyle, bodyText, mContext);
		} else {
			bodyText.setTextColor(outgoingTextColor);
			bodyText.setLinkTextColor(outgoingLinkColor);
			AppUtils.applyFontStyle(outgoingFontStyle, bodyText, mContext);
		}
	}

	private void disableBodyTouch() {
		bodyLayout.setLongClickable(false);
		bodyLayout.setFocusable(false);
	}

	/**
	 * Sets the bubble background for the current direction. Old Hc style draws its own shape, so
	 * the background color is cleared. The default color uses style items 1 and 3 (incoming) or 4
	 * and 6 (outgoing). A custom color uses item 2 or 5 tinted with MULTIPLY, which multiplies the
	 * drawable by the chosen color channel by channel.
	 */
	private void applyBubbleBackground() {
		// Gives every bubble at least 45 dp of height, for example 90 pixels at density 2.
		bodyLayout.setMinimumHeight((int) (45 * AppUtils.getDensity()));
		bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
		bodyLayout.setLongClickable(true);
		if (incoming) {
			if( styleConfig.isOldHcStyle()){
				((HcBubbleView) bodyLayout)
				.setCurrentStyle(HcBubbleView.leftStyleColors);
				((HcBubbleView) bodyLayout).setCurrentShapeAng(0);
				bodyLayout.setBackgroundColor(0);
			}else if (DeviceUtil.isDefaultIncomingColor(incomingBgColor)) {
				bodyLayout.setBackgroundDrawable(AppUtils
						.getBubbleDrawable(styleConfig.getStyleItem(1), 
								styleConfig.getStyleItem(3)));
			} else {
				Drawable tmpDrawabel = AppUtils.getBubbleDrawable(styleConfig.getStyleItem(2 ),
						styleConfig.getStyleItem(3));
			   tmpDrawabel.setColorFilter(incomingBgColor,PorterDuff.Mode.MULTIPLY);
			bodyLayout.setBackgroundDrawable(tmpDrawabel);
			}

		} else {

			if(styleConfig.isOldHcStyle()){
				((HcBubbleView) bodyLayout)
				.setCurrentStyle(HcBubbleView.rightStyleColors);
				((HcBubbleView) bodyLayout).setCurrentShapeAng(1);
				bodyLayout.setBackgroundColor(0);
			}else if (DeviceUtil.isDefaultOutgoingColor(outgoingBgColor)) {
				bodyLayout.setBackgroundDrawable(AppUtils
						.getBubbleDrawable(styleConfig.getStyleItem(4),
								styleConfig.getStyleItem(6)));
			} else {
				Drawable tmpDrawabel = AppUtils.getBubbleDrawable(styleConfig.getStyleItem(5),
						styleConfig.getStyleItem(6));
			tmpDrawabel.setColorFilter(outgoingBgColor,PorterDuff.Mode.MULTIPLY);
			bodyLayout.setBackgroundDrawable(tmpDrawabel);
			}

		}
	}
	
	/**
	 * Builds the displayed text as an optional bold "address: " prefix, an optional inline
	 * subject, a " - " separator and the body. Example with showAddress, subject S and body B: the
	 * address, a colon, the inline_subject text for S, then " - B". In list style the whole text
	 * also gets a BubbleColorSpan and the row background color.
	 */
	private CharSequence buildSubjectSpan( String address ,String body, String subject, 
			boolean incoming, boolean showAddress, TextView bodyText) {
		SpannableStringBuilder span = new SpannableStringBuilder("");
		boolean hasSubject;
		if (showAddress) {

			// An empty address shows the anonymous recipient string instead.
			if (TextUtils.isEmpty(address))
				span.append(mContext
						.getString(R.string.anonymous_recipient));
			else
				span.append(address);
			span.append(": ");
			// INCLUSIVE_EXCLUSIVE lets the bold span grow only with text inserted at its start, so
			// the appended subject and body stay regular.
			span.setSpan(boldSpan, 0, span.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		 hasSubject = !TextUtils.isEmpty(subject);
		// In the Korean locale, a subject equal to the fixed placeholder string is treated as no
		// subject.
		if(DeviceUtil.LANGUAGE_KOREAN.equalsIgnoreCase(AppUtils.getLanguage())){
			 Logger.d("","subject=" + subject);
			if("제목없음".equalsIgnoreCase(subject)){
				Logger.d("","move to nosubject" );
				hasSubject =   false;
			}
		}
		if (hasSubject) {
			String subjectLine = mContext.getResources().getString(
					R.string.inline_subject, subject);
			// Styled text passes through smileys and then ContentFormatter. A stage that yields
			// null falls back to the previous result, and finally to the plain line.
			if (hcTextStyled){
				CharSequence tmpspan = SmileyDrawableLoader
						.getInstance(mContext,suffix)
						.addSmileys(subjectLine);
				CharSequence tmpspan02 = null;
				if (ContentFormatter.getInstance(getContext()
						.getApplicationContext()) != null && tmpspan != null)
					tmpspan02 = ContentFormatter.getInstance(
							getContext().getApplicationContext()).format(tmpspan);
				if (tmpspan02 != null)
					span.append(tmpspan02);
				else if (tmpspan != null)
					span.append(tmpspan);
				else
					span.append(subjectLine);
			}
			else
				span.append(subjectLine);

		}
		if (!TextUtils.isEmpty(body)) {
			// The separator appears only between a subject and a non-empty body.
			if (hasSubject) {
				span.append(" - ");
			}
			if (hcTextStyled) {
				CharSequence tmpspan = SmileyDrawableLoader
						.getInstance(mContext,suffix).addSmileys(body);
				CharSequence tmpspan02 = null;
				if (ContentFormatter.getInstance(getContext()
						.getApplicationContext()) != null && tmpspan != null)
					tmpspan02 = ContentFormatter.getInstance(
							getContext().getApplicationContext()).format(tmpspan);
				if (tmpspan02 != null)
					span.append(tmpspan02);
				else if (tmpspan != null)
					span.append(tmpspan);
				else
					span.append(body);
			} else
				span.append(body);
		}


		
		// List style colors the span and also sets the body's parent, which must be a
		// LinearLayout, and the divider to the same background color.
		if ("list".equalsIgnoreCase(bubbleStyle)) {
			if (incoming) {
				int color = incomingBgColor;
				span.setSpan(new BubbleColorSpan(color), 0, span.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				((LinearLayout) bodyLayout.getParent())
						.setBackgroundColor(color);
				splitLine.setBackgroundColor(color);
				bodyText.setTextColor(incomingTextColor);

			} else {
				int color = outgoingBgColor;
				span.setSpan(new BubbleColorSpan(color), 0, span.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				((LinearLayout) bodyLayout.getParent())
						.setBackgroundColor(color);
				splitLine.setBackgroundColor(color);
				bodyText.setTextColor(outgoingTextColor);
			}
		}
		return span;
	}

	//------------------------------------------------------------------Touch events

	private static View.OnTouchListener touchListener = new ImageTouchListener();

	/**
	 * Decodes an image file at a power-of-two sample size so that neither side exceeds scale.
	 * Example: 1000 x 600 with scale 200 doubles the factor to 8, giving 125 x 75. A missing file
	 * or an out-of-memory error returns null, and the stream is closed either way.
	 */
	public Bitmap loadScaledBitmap(int scale, String imgpath)  {
	
		Uri contentUri = Uri.fromFile(new File(imgpath));
		ImageSizeReader sizeReader = new ImageSizeReader(getContext(),contentUri);
		int width = sizeReader.getWidth();
		int height = sizeReader.getHeight();
		int scaleFactor = 1;
		// Uses integer division; the loop stops once both reduced sides are at most scale.
		while ((width / scaleFactor) > scale || (height / scaleFactor) > scale) {
			scaleFactor *= 2;
		}
		

		Logger.d("BaseMsgItem","outWidth="+width/scaleFactor+" outHeight="+height/scaleFactor);
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = scaleFactor;
		InputStream is = null;
		try {
			is = mContext.getContentResolver().openInputStream(contentUri);
			return BitmapFactory.decodeStream(is, null, op);
		} catch (FileNotFoundException ex) {
			Logger.e(TAG, ex.getMessage(), ex);
			return null;
		} catch (OutOfMemoryError ex) {
			Logger.e(TAG, ex.getMessage(), ex);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.e(TAG, e.getMessage(), e);
				}
			}
		}

	}

	/**
	 * Re-encodes the image as JPEG at quality 100, dropping to 50 if the result exceeds 1024 KB.
	 * It then decodes with a sample size based on width and hands the result to compressToSize.
	 * Example: width 900 gives be 6 and sample size 6; width 400 gives 2; width 150 or less
	 * decodes at full size.
	 */
	public Bitmap compressBitmap(Bitmap image){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024>1024) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode reads only the bounds; the stream is rebuilt below because that pass
		// consumed it.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int be = w / 150;
		if (w > 150) {
			newOpts.inSampleSize = 2;
		}
		if (be > 2) {
			newOpts.inSampleSize = be;
		}
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		image = compressToSize(bitmap);
		return image;
	}


	/**
	 * Lowers the JPEG quality in steps of 10 until the encoding is at most 50 KB, then decodes
	 * that encoding. The first loop pass repeats quality 100 before stepping to 90, 80 and so on.
	 */
	private Bitmap compressToSize(Bitmap image){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int i = 100;
		while (baos.toByteArray().length / 1024 > 50) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, i, baos);
			i -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		image = BitmapFactory.decodeStream(isBm, null, null);
		return image;
	}

	
	
	@Override
	public TextView getBodyTextView() {
		return bodyText;
	}
	
	@Override
	public void onRecycle(){
	}

	@Override
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		
	}

	/**
	 * Writes the body's window coordinates into location, which needs at least two elements.
	 */
	public void getBodyLocation( int[] location) {
		bodyLayout.getLocationInWindow(location);
	}
	/**
	 * Ends the send animation by revealing the body that bindData hid and filling in the status
	 * icon skipped there.
	 */
	public void setBodyVisible(){
		if(bodyLayout !=null){
			bodyLayout.setVisibility(View.VISIBLE);
		}
		updateStatusIcon();
	}
	/**
	 * Returns the body's drawing cache, or null when there is no body; the bitmap belongs to the
	 * view's cache.
	 */
	public Bitmap getBodyBitmap(){
		Bitmap b = null ;
		if(bodyLayout !=null){
			bodyLayout.buildDrawingCache();
			b = bodyLayout.getDrawingCache();
		}
		return b ;
	}

	@Override
	public void setConversationAndroid40Style(boolean android40Style) {
		// initView reads the flag from the item again, so this value holds only until the next
		// inflation.
		this.android40Style = android40Style;
	}


}
