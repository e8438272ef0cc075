package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.telephony.gsm.SmsManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.BaseActivity;
import com.velrodex.common.ContactEntry;
import com.velrodex.common.ContactListParser;
import com.velrodex.common.ContentFormatter;
import com.velrodex.common.LayoutHelper;
import com.velrodex.common.Logger;
import com.velrodex.nextsms.dialog.BuiltDialog;
import com.velrodex.nextsms.dialog.DialogBuilder;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.sms.MmsDraftHelper;
import com.velrodex.sms.transaction.SmsSendTask;
import com.velrodex.sms.transaction.SmsSender;
import com.velrodex.sms.util.ContactManager;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class HcQuickComposeActivity extends BaseActivity implements
		View.OnClickListener {
	public static final int MAX_LENGTH = 200000;

	RecipientList recipients;
	EditText textEditor;
	String pendingMessage;
	RecipientsEditor recipientsEditor;
	RecipientsAdapter recipientsAdapter;
	private static final String TAG = "";
	private static final int REQUEST_CODE_ONE = 10001;
	private static final int MSG_SHOW_KEYBOARD = 100002;
	private static final int REQUEST_CODE_TWO = 10003;
	private static HcQuickComposeActivity instance = null;

	LinearLayout mainLayout;
	LinearLayout keyboardLayout = null;

	private ImageButton sendButton;

	private BuiltDialog smileyDialog;
	private String sendKeyShortcut;

	boolean altPressed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!DeviceUtil.isQuickComposeEnabled(this)) {
			Toast.makeText(this, R.string.quick_compose_not_enable,
					Toast.LENGTH_LONG).show();
			finish();
		}
		super.onCreate(savedInstanceState);
		if (AppUtils.getPreferences(this).getBoolean(
				"pref_blur_plus", DeviceUtil.isBlurDefault(this))) {
			getWindow().setBackgroundDrawableResource(
					R.drawable.transparent_background);
		} else {
			Drawable d = getApplicationContext().getWallpaper();
			if (d != null) {
				// SRC_ATOP tints only the wallpaper's opaque pixels with the popup colour and
				// keeps its alpha, so the wallpaper shows through as a dimmed backdrop.
				d.setColorFilter(getResources().getColor(R.color.popup_background),
						PorterDuff.Mode.SRC_ATOP);
				getWindow().setBackgroundDrawable(d);
			} else {
				getWindow().setBackgroundDrawableResource(
						R.drawable.transparent_background);
			}
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This holds the most recently created activity. Nothing in this class resets it,
		// including onDestroy.
		instance = this;
		// The window feature has to be requested before setContentLayout adds the content view;
		// Android rejects feature requests made after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutHelper.setContentLayout(R.layout.hc_quick_compose, this);

		mainLayout = (LinearLayout) findViewById(R.id.MainLayout);
		initRecipientsEditor();
		initViews();
		applyPanelBackground();
		updateSendButton();
		keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_layout);
	}

	public void applyPanelBackground() {
		findViewById(R.id.popup_panel).setBackgroundDrawable(
				getDrawable("pop_bg"));

	}

	private void initViews() {
		((ImageView) findViewById(R.id.ToolsLine)).setImageDrawable(AppUtils
				.getDrawable("pop_line"));
		// The shortcut is read once per creation, so a change to the preference takes effect the
		// next time the activity opens.
		sendKeyShortcut = AppUtils.getPreferences(this).getString(
				"pkey_sendkey_shortcut", "altenter");
		textEditor = (EditText) findViewById(R.id.quickcompose_text_editor);
		textEditor.setBackgroundDrawable(AppUtils
				.getDrawable("stab_popup_edt"));
		textEditor.setTextColor(DeviceUtil.getTextColor(getApplicationContext()));
		AppUtils.applyEditorStyle(this, textEditor);
		textEditor.addTextChangedListener(textWatcher);
		textEditor.setOnKeyListener(keyListener);
		textEditor.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touching the editor clears any open insert panel so the soft keyboard can take
				// its place. The listener returns false so the EditText still handles the touch
				// itself, including focus and cursor placement.
				if (keyboardLayout.getVisibility() == View.VISIBLE
						|| keyboardLayout.getChildCount() != 0) {

					resetKeyboardPanel();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Logger.info(TAG, "releasepressed");
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Logger.info(TAG, "pressed");
				}
				return false;
			}
		});
		findViewById(R.id.TitleLinearLayout).setBackgroundDrawable(
				AppUtils.getDrawableById(R.string.dr_pop_top_bg));
		
		ImageButton closeBtn = (ImageButton) findViewById(R.id.CloseButton);
		closeBtn.setBackgroundDrawable(AppUtils
				.getDrawableById(R.string.dr_xml_ic_pop_close_bg));

		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ImageView smileyBtn = (ImageView) findViewById(R.id.smileyButton);
		smileyBtn.setImageDrawable(getDrawable("ic_pop_smile_bg"));
		smileyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSmileyDialog();

			}
		});
		ImageView quickListBtn = (ImageView) findViewById(R.id.quicklistButton);
		quickListBtn.setImageDrawable(getDrawable("ic_pop_quicklist_bg"));
		quickListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showQuickTextDialog();
			}
		});

		ImageView microPhoneBtn = (ImageView) findViewById(R.id.microPhoneButton);

		microPhoneBtn.setImageDrawable(getDrawable("ic_pop_mic_bg"));
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		final PackageManager pm = getPackageManager();
		// Speech recognizers are resolved once at setup. A recognizer installed while this
		// activity is open is not seen until the activity is created again.
		final List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		microPhoneBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (activities.size() == 0) {
					Toast.makeText(
							getApplicationContext(),
							R.string.string_not_support_speech_recognizer_tips,
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				String lang = AppUtils.getLocale(getApplicationContext())
						.toString();

				lang = lang.replace("zh_RCN", "zh_CN");
				Logger.info(TAG, "current lang:" + lang);
				i.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES",
						"zh-CN");
				i.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES",
						"zh-TW");
				i.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES",
						"zh");
				i.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES",
						"en");

				i.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES",
						lang);
				Logger.info(TAG, "yo speech");
				startActivityForResult(i, REQUEST_CODE_ONE);
			}
		});

		ImageView favouriteBtn = (ImageView) findViewById(R.id.favButton);

		favouriteBtn.setImageDrawable(getDrawable("btn_pop_collection"));

		favouriteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(
						new Intent(getApplicationContext(),
								MessageCollectActivity.class),
						REQUEST_CODE_TWO);
			}
		});
		favouriteBtn.setVisibility(View.GONE);

		ImageView recentBtn = (ImageView) findViewById(R.id.recentButton);
		recentBtn.setImageDrawable(getDrawable("btn_pop_history"));
		recentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recipients.update(HcQuickComposeActivity.this, textEditor);

				pendingMessage = textEditor.getText().toString();
				Intent intent = new Intent(getApplicationContext(),
						MsgHistoryActivity.class);
				startActivity(intent);
				finish();
			}
		});
		recentBtn.setVisibility(View.GONE);

		sendButton = (ImageButton) findViewById(R.id.quick_send_button);
		sendButton.setBackgroundDrawable(getDrawable("pop_send_bg"));
		sendButton.setImageDrawable(getDrawable("ic_pop_send"));
		sendButton.setOnClickListener(this);
		
		TextView fromTv = (TextView) findViewById(R.id.FromTitleView);
		fromTv.setTextColor(getColor("popup_contact_text_color"));
		fromTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						ContactListActivity.class));
			}
		});
	}

	private final View.OnKeyListener keyListener = new ComposeKeyListener(this);

	private boolean isSendKey(KeyEvent event, int keyCode) {
		// In "altenter" mode, Enter sends only while altPressed is already true. In "enter" mode,
		// a plain Enter sends. Any other shortcut value never sends from the keyboard.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& "altenter".equalsIgnoreCase(sendKeyShortcut) && altPressed) {
			Logger.info("velrodex", "altpress");
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER
				&& "enter".equalsIgnoreCase(sendKeyShortcut)) {
			return true;
		} else
			return false;
	}

	private boolean hasRecipients() {
		// An entry the editor cannot validate still counts as a recipient, so text that is not yet
		// a valid address is enough, together with message text, to enable sending.
		return hasValidRecipients() || hasInvalidRecipients();
	}

	private boolean hasValidRecipients() {
		return recipients.hasValidRecipients()
				|| (recipientsEditor != null && RecipientUtil
						.isValidRecipient(recipientsEditor.getText()
								.toString()));

	}

	private boolean hasInvalidRecipients() {
		// Uncommitted text left in the editor is counted as invalid only when it is non-empty and
		// fails validation. A blank editor adds nothing.
		return recipients.hasInvalidRecipients()
				|| (recipientsEditor != null
						&& !TextUtils.isEmpty(recipientsEditor.getText()
								.toString()) && !RecipientUtil
							.isValidRecipient(recipientsEditor.getText()
									.toString()));
	}

	private boolean hasText() {
		return textEditor.length() > 0;
	}

	final boolean canSend() {
		return hasRecipients() && hasText();
	}

	final void updateSendButton() {
		boolean canSend = canSend();

		// Focusability follows the enabled state, so key navigation skips the button while sending
		// is impossible.
		sendButton.setEnabled(canSend);
		sendButton.setFocusable(canSend);
	}

	private final TextWatcher textWatcher = new EditorTextWatcher(this);

	private final TextWatcher recipientsWatcher = new RecipientsTextWatcher(this);

	final void showQuickTextDialog() {
		String text_txt = AppUtils.normalizeList(AppUtils.getPreferences(this)
				.getString(
						"pref_key_quicktext_list",
						DeviceUtil.getDefaultQuickTexts(HcQuickComposeActivity.this)));
		List<ContactEntry> ls = new ContactListParser(text_txt, 1).getList();
		String[] texts = new String[ls.size()];
		// Each parsed entry's toString() becomes the dialog row, so the row order matches the
		// stored list.
		for (int i = 0; i < ls.size(); i++) {
			texts[i] = ls.get(i).toString();
		}
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(R.string.quick_text_select);
		builder.setItems(texts, new QuickTextSelectListener(this));
		builder.showDialog();
	}

	final void updateTitle() {
		Logger.debug("", "update title");
		StringBuilder nameBuilder = new StringBuilder("");
		String[] recipients = this.recipients.getRecipients();

		if (recipients.length > 0) {
			ContactManager cmanager = ContactManager.getInstance();
			for (String phone : recipients) {
				nameBuilder.append(cmanager.getDisplayName(this, phone));
				nameBuilder.append(", ");
			}
			String[] bcc = this.recipients.getBccRecipients();
			if (bcc.length > 0) {
				nameBuilder.append("Bcc: ");
				for (String phone : bcc) {
					nameBuilder.append(cmanager.getDisplayName(this, phone));
					nameBuilder.append(", ");
				}
			}
			// nSize is at least 2 here, because recipients.length > 0 guarantees at least one
			// trailing ", " was appended.
			int nSize = nameBuilder.length();
			String sName = nameBuilder.delete(nSize - 2, nSize).toString();
			Logger.debug("", "update title" + sName);
			TextView title = (TextView) findViewById(R.id.FromTitleView);
			title.setText(nameBuilder.delete(nSize - 2, nSize).toString());
		} else {
			TextView title = (TextView) findViewById(R.id.FromTitleView);
			title.setText(getString(R.string.compose_title));
		}
	}

	private void initRecipientsEditor() {

		 recipients = RecipientList.create(null, this);
		recipientsEditor = (RecipientsEditor) findViewById(R.id.qc_recipients_editor);
		recipientsEditor.setBackgroundDrawable(getDrawable("contact_edt_new"));
		try {
			// This is invoked reflectively, and any failure is ignored, so the editor keeps its
			// default drop-down offset where the method is unavailable.
			Method m = recipientsEditor.getClass().getMethod(
					"setDropDownVerticalOffset", int.class);
			m.setAccessible(true);
			m.invoke(recipientsEditor, 0);

		} catch (Exception e) {

		}
		Resources res = getResources();
		// The "ic_head" drawable must be a BitmapDrawable, otherwise this cast throws during
		// onCreate.
		final Bitmap bitmap = ((BitmapDrawable) AppUtils
				.getDrawable("ic_head")).getBitmap();
		
		
		recipientsEditor.setChipDimensions(res
				.getDrawable(R.drawable.chip_background), res
				.getDrawable(R.drawable.chip_background_selected), res
				.getDrawable(R.drawable.chip_background_invalid), res
				.getDrawable(R.drawable.chip_delete), bitmap, R.layout.chips_more_item,
				R.layout.chips_alternate_item, res
						.getDimension(R.dimen.chip_height), res
						.getDimension(R.dimen.chip_padding), res
						.getDimension(R.dimen.chip_text_size),
				R.layout.copy_chip_dialog_layout);
		recipientsAdapter = new RecipientsAdapter(this);
		recipientsEditor.setAdapter(recipientsAdapter);
		recipientsEditor.setTextColor(AppUtils
				.getColor("activity_edittext_text_color"));
		recipientsEditor.setRecipientList(recipients);
		recipientsEditor.addTextChangedListener(recipientsWatcher);
	}

	final Handler handler = new ComposeHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppUtils
				.getPreferences(this)
				.getBoolean("pkey_composemessage_keyboardon",
						false)) {
			// Show the soft keyboard after a short delay.

			if (AppUtils.getInputMode(this) != Configuration.KEYBOARD_NOKEYS) {

				// On this branch, the keyboard request is posted through the handler after 500 ms
				// instead of using the window's soft-input state.
				handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 500);
			} else {
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
										| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		}
		// Every resume starts with no insert panel open and the tool buttons visible.
		resetKeyboardPanel();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {

		if (v == sendButton) {
			// The check is repeated here so that a click only sends when there are recipients and
			// text.
			if (canSend()) {
				sendMessage();

			}
		}
	}

	final void sendMessage() {
		// With the warning enabled and emoji present, "ask" shows a choice dialog and "mms" sends
		// as MMS. Any other stored value falls through to a plain SMS send.
		if (AppUtils.isEmojiWarningEnabled(this)) {
			if (ComposeActivity.hasEmoji(textEditor)) {
				final String emojiSendType = AppUtils.getPreferences(this)
						.getString("pref_emoji_send_type", "ask");
				if ("ask".equalsIgnoreCase(emojiSendType)) {

					DialogBuilder builder = new DialogBuilder(this);
					builder.setMessage(R.string.string_emoji_warnning);
					final CheckBox cr = new CheckBox(this);

					cr.setTextAppearance(this, android.R.attr.textAppearanceMedium);
					cr.setTextColor(0xffffffff);
					cr.setText(R.string.string_set_as_default);
					builder.setOption(cr);
					builder
							.setPositiveButton(
									R.string.string_send_with_mms,
									new SendWithMmsListener(this, cr));
					builder
							.setNegativeButton(
									R.string.string_send_with_sms,
									new SendWithSmsListener(this, cr));
					builder.showDialog();
				} else if ("mms".equalsIgnoreCase(emojiSendType)) {
					
					// MMS takes the recipients as one ";"-joined string rather than an array.
					ComposeActivity.sendMms(joinRecipients(recipients),
							pendingMessage, this);
					finish();
				} else {
					sendAndFinish();

				}
			} else {
				sendAndFinish();

			}
		} else {
			sendAndFinish();

		}
	}

	final String joinRecipients(RecipientList recipients) {
		StringBuilder sb = new StringBuilder();

		String[] to = recipients.getRecipients();
		for (int i = 0; i < to.length; i++) {
			// Recipients are joined with ";" and the trailing separator is removed, so {"a", "b"}
			// gives "a;b". No recipients gives "".
			sb.append(to[i] + ";");
		}
		if (sb.length() > 0) {
			sb = sb.delete(sb.length() - 1, sb.length());
		}
		return sb.toString();
	}

	final void sendAndFinish() {
		sendMessageParts(recipients.getRecipients(), pendingMessage.toString());
		// The pending text is cleared only after every part has been handed to the sender.
		pendingMessage = "";
		finish();
	}

	private void sendMessageParts(String[] recipients, String message) {

		if (AppUtils.getPreferences(this).getBoolean(
				"pref_split_160", false)) {
			// With splitting on, each part returned by divideMessage goes out as its own SMS to
			// every recipient. With it off, the whole text is handed to the sender in one call.
			ArrayList<String> messages = SmsManager.getDefault()
					.divideMessage(message);
			for (int i = 0; i < messages.size(); i++) {
				sendSms(recipients, messages.get(i));
			}
		} else {
			sendSms(recipients, message);
		}
	}

	private void sendSms(String[] recipients, String message) {
		long threadId = getThreadId(recipients);

		SmsSender sender = new SmsSendTask(this, recipients, message, threadId);
		// Send failures are logged and not rethrown, so sendAndFinish still clears the pending
		// text and closes the activity.
		try {
			sender.send(threadId, 2L);

		} catch (Exception e) {
			Logger.error("", "Failed to send SMS message, threadId=" + threadId,
					e);

		}
	}

	/**
	 * Duplicate numbers are dropped before the thread lookup. For example, {"123", "123", "456"}
	 * becomes a set of two numbers, so the lookup sees the same participants as {"123", "456"}.
	 */
	private long getThreadId(String[] recipients) {
		// 去重
		HashSet<String> numSet = new HashSet<String>();
		numSet.addAll(Arrays.asList(recipients));

		return MmsDraftHelper.getOrCreateThreadId(this, numSet);
	}

	protected void callPhone() {
		String[] numbers = recipients.getAllRecipients();

		// Exactly one number gets a confirmation dialog. Zero or several numbers go to the
		// chooser.
		if (numbers.length == 1) {

			DialogBuilder builder = new DialogBuilder(this);
			ContactManager cmanager = ContactManager.getInstance();
			// "%1$-20s" left-justifies the prompt and pads it with spaces to at least 20
			// characters.
			builder.setMessage(String.format(
					"%1$-20s",
					getString(R.string.call_phone)
							+ " "
							+ cmanager.getDisplayName(this,
									recipients.getRecipientsString()) + "?"));
			builder.setPositiveButton(android.R.string.ok,
					new CallConfirmListener(this));
			builder.setNegativeButton(android.R.string.cancel,
					(DialogInterface.OnClickListener) null);
			builder.showDialog();
		} else {
			showCallChooser();
		}
	}

	final void showCallChooser() {
		String str = recipients.getRecipientsString();

		if (!TextUtils.isEmpty(str)) {
			// A string of only separators, such as ";", splits into an empty array, so phones
			// stays empty and the method returns without calling.
			String[] numbers = str.split(";");
			ArrayList<String> phones = new ArrayList<String>();
			for (int i = 0; i < numbers.length; i++) {

				phones.add("tel:" + numbers[i]);
			}
			if (phones.size() == 0) {
				return;
			} else if (numbers.length == 1) {
				Uri uri = Uri.parse(phones.get(0));
				Intent intent = new Intent(Intent.ACTION_CALL, uri);
				startActivity(intent);
			} else {
				PhoneAdapter adapter = new PhoneAdapter(this, this,
						android.R.layout.select_dialog_item, phones);
				DialogBuilder builder = new DialogBuilder(this);
				PhoneSelectListener listener = new PhoneSelectListener(this,
						phones);
				builder.setTitle(R.string.select_link_title);
				builder.setOption(true);
				builder.setItems(adapter, listener);
				builder.setNegativeButton(android.R.string.cancel,
						new CancelClickListener(this));
				builder.showDialog();
			}
		}
	}

	public static HcQuickComposeActivity getInstance() {
		return instance;
	}

	public void appendText(String typedText) {
		textEditor.append(typedText);

	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}
	
	private void showSmileyDialog() {
		final com.velrodex.sms.util.SmileyDrawableLoader loader = com.velrodex.sms.util.SmileyDrawableLoader.getInstance(this.getApplicationContext(), null);
		int[] draw = loader.getSmileyIcons();

		final String[] menuNames = getResources().getStringArray(
				R.array.default_smiley_names);
		final String[] menuTexts = getResources().getStringArray(
				R.array.default_smiley_texts);
		int menuSize = menuNames.length;
		List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		// Entries whose icon repeats an earlier one are skipped, and the first occurrence wins.
		// This assumes the icon array and the text array are at least as long as the names array.
		for (int i = 0; i < menuSize; i++) {
			boolean exist = false;
			for (int j = 0; j < i; j++) {
				if (draw[i] == draw[j]) {
					exist = true;
					break;
				}
			}
			if (exist)
				continue;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", draw[i]);
			map.put("name", menuNames[i]);
			map.put("text", menuTexts[i]);
			listItems.add(map);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.smiley_menu_item, new String[] { "icon", "name",
						"text" }, new int[] { R.id.smiley_icon,
						R.id.smiley_name, R.id.smiley_text });

		simpleAdapter.setViewBinder(new SmileyViewBinder(this));

		final DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(getString(R.string.menu_insert_smiley));
		builder.setOption(true);
		builder.setItems(
				simpleAdapter,
				new SmileyItemClickListener(this,
						simpleAdapter, loader));

		// The built dialog is kept in a field so it stays reachable after it is shown.
		smileyDialog = builder.build();
		smileyDialog.show();
	}
	
	public void showPanelFor(EditText editText) {
		if (keyboardLayout == null
				|| ContentFormatter.getFormatter(this) == null)
			return;
		String type = DeviceUtil.getKeyboardType(this,null);
		View panel = ContentFormatter.getFormatter(this).createView(editText,
				type);
		if (panel != null) {
			// The layout is cleared first so that it holds exactly one panel, which
			// updatePanelLayout relies on.
			keyboardLayout.removeAllViews();
			// The soft keyboard is hidden before the panel is shown so the two are never open
			// together.
			hideKeyboard(editText);
			keyboardLayout.addView(panel);
			ContentFormatter.getFormatter(this).saveState(type);
			int orientation = getResources().getConfiguration().orientation;
			// In landscape the tool buttons are hidden to leave room for the panel. Portrait keeps
			// them visible.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				findViewById(R.id.ToolBtnLinearLayout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ToolBtnLinearLayout).setVisibility(
						View.VISIBLE);
			}
		}

	}

	public void hideKeyboard(View v) {
		((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void resetKeyboardPanel() {

		keyboardLayout.removeAllViews();
		findViewById(R.id.ToolBtnLinearLayout).setVisibility(View.VISIBLE);
	}

	public void updatePanelLayout(boolean landscape) {

		if (ContentFormatter.getFormatter(HcQuickComposeActivity.this) == null)
			return;
		// This only acts when the panel added by showPanelFor is present. That method clears the
		// layout first, so the layout holds at most that one child.
		if (keyboardLayout.getChildCount() == 1
				&& keyboardLayout.getChildAt(0) instanceof LinearLayout) {
			// Landscape uses layout mode 1 and portrait uses mode 2, and the tool-button
			// visibility matches the rule in showPanelFor.
			if (landscape) {
				ContentFormatter.getFormatter(HcQuickComposeActivity.this)
						.setLayoutMode(keyboardLayout.getChildAt(0), 1);
				findViewById(R.id.ToolBtnLinearLayout).setVisibility(View.GONE);
			} else {
				ContentFormatter.getFormatter(HcQuickComposeActivity.this)
						.setLayoutMode(keyboardLayout.getChildAt(0), 2);
				findViewById(R.id.ToolBtnLinearLayout).setVisibility(
						View.VISIBLE);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Logger.debug("", "onconfigurationchanged" + newConfig.toString());
		// Text and selection are captured before reloadSettings and before setText, because
		// replacing the text resets the cursor.
		String text = textEditor.getEditableText().toString();
		int start = textEditor.getSelectionStart();
		int end = textEditor.getSelectionEnd();
		AppUtils.reloadSettings(this);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updatePanelLayout(true);
		} else {
			updatePanelLayout(false);
		}
		textEditor.requestFocus();
		// When a formatter exists, the restored text is passed through it before being set back.
		if (ContentFormatter.getFormatter(instance) != null) {
			textEditor.setText(ContentFormatter.getFormatter(instance).format(
					text));
		} else {
			textEditor.setText(text);
		}
		// The selection captured before the reload is reapplied to the new text.
		textEditor.setSelection(start, end);

		super.onConfigurationChanged(newConfig);
	}

}
