/*
 * A floating quick-compose window: the user picks recipients in a chip editor, types a message and
 * sends it without opening a full conversation. Two text watchers keep the shared state current:
 * textWatcher copies the editor text into pendingMessage, and recipientsWatcher refreshes the
 * RecipientList, the title and the send button. A send, started by the button or by the configured
 * Enter shortcut, first passes the emoji check in sendMessage. It then goes either to
 * MessageSender as an MMS slideshow or through sendMessageParts and sendSms as SMS parts, and
 * sendFailed decides whether the window closes. Voice input, smileys, quick texts, a call chooser
 * and a swappable on-screen keyboard panel all write into the same text editor.
 */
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
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.telephony.gsm.SmsManager;
import android.text.TextUtils;
import android.text.Editable;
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
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.ui.base.BaseActivity;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.common.Logger;
import androidx.appcompat.app.AlertDialog;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.nextsms.views.RecipientsEditor;
import android.provider.Telephony;
import com.velrodex.sms.rcs.RcsSender;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.recipient.RecipientAdapter;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.ConversationListActivity2;
import com.velrodex.sms.ui2.QuickTextActivity;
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

	/**
	 * Shared with recipientsEditor through setRecipientList. recipientsWatcher refreshes it, and
	 * canSend, updateTitle, the send paths and the call paths read it.
	 */
	RecipientList recipients;
	EditText textEditor;
	/**
	 * Copy of the editor text, refreshed by textWatcher after every edit. The MMS and SMS paths
	 * send this value rather than reading the editor, and sendAndFinish empties it only after a
	 * send without failures.
	 */
	String pendingMessage;
	RecipientsEditor recipientsEditor;
	RecipientAdapter recipientsAdapter;
	private static final String TAG = "";
	/**
	 * Request code for the speech recognizer; onActivityResult checks it before inserting the
	 * recognized text.
	 */
	private static final int REQUEST_CODE_ONE = 10001;
	private static final int MSG_SHOW_KEYBOARD = 100002;
	private static final int REQUEST_CODE_TWO = 10003;
	/**
	 * Set in onCreate and returned by getInstance; onConfigurationChanged also uses it to look up
	 * the keyboard formatter.
	 */
	private static HcQuickComposeActivity instance = null;

	LinearLayout mainLayout;
	/**
	 * Assigned at the end of onCreate. The touch listener and resetKeyboardPanel use it without a
	 * null check, so both rely on onCreate having finished, which holds for onResume.
	 */
	LinearLayout keyboardLayout = null;

	private ImageButton sendButton;

	private AlertDialog smileyDialog;
	private String sendKeyShortcut;

	/**
	 * Written only by keyListener, true from an Alt key down until the matching key up, and read
	 * by isSendKey for the altenter shortcut.
	 */
	boolean altPressed = false;
	/**
	 * Cleared by sendAndFinish before each send and set by sendSms when any part throws.
	 */
	private boolean sendFailed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Quick compose can be switched off in settings; a toast then tells the user why the
		// window closes.
		if (!DeviceUtil.isQuickComposeEnabled(this)) {
			Toast.makeText(this, R.string.quick_compose_not_enable,
					Toast.LENGTH_LONG).show();
			finish();
		}
		super.onCreate(savedInstanceState);
		// The blur preference, whose default depends on the device, picks a transparent window.
		// Otherwise the wallpaper is tinted with the popup colour through SRC_ATOP, which keeps
		// the wallpaper's alpha, and the transparent background is the fallback when no wallpaper
		// drawable is returned.
		if (AppUtils.getPreferences(this).getBoolean(
				"pref_blur_plus", DeviceUtil.isBlurDefault(this))) {
			getWindow().setBackgroundDrawableResource(
					R.drawable.transparent_background);
		} else {
			Drawable d = getApplicationContext().getWallpaper();
			if (d != null) {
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
		instance = this;
		// requestWindowFeature has to run before setContentView, because the window rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hc_quick_compose);

		mainLayout = (LinearLayout) findViewById(R.id.MainLayout);
		// Builds the RecipientList before initViews, so the listeners wired there find recipients
		// already set.
		initRecipientsEditor();
		initViews();
		applyPanelBackground();
		// Reads both recipients and sendButton, so it has to follow both init calls; it starts the
		// button disabled because the list and editor are empty.
		updateSendButton();
		keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_layout);
	}

	public void applyPanelBackground() {
		findViewById(R.id.popup_panel).setBackgroundDrawable(
				getDrawableByName("pop_bg"));

	}

	private void initViews() {
		((ImageView) findViewById(R.id.ToolsLine)).setImageDrawable(AppUtils
				.getDrawable("pop_line"));
		// Read once, with altenter as the default, so a changed shortcut takes effect only when
		// the activity is created again.
		sendKeyShortcut = AppUtils.getPreferences(this).getString(
				"pkey_sendkey_shortcut", "altenter");
		textEditor = (EditText) findViewById(R.id.quickcompose_text_editor);
		textEditor.setBackgroundDrawable(AppUtils
				.getDrawable("stab_popup_edt"));
		textEditor.setTextColor(AppUtils.getTextColor());
		AppUtils.applyEditorStyle(this, textEditor);
		textEditor.addTextChangedListener(textWatcher);
		textEditor.setOnKeyListener(keyListener);
		// A touch on the editor removes any custom keyboard panel shown by showPanelFor and brings
		// back the tool row. Returning false lets the EditText still handle the touch for focus
		// and cursor placement.
		textEditor.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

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
		smileyBtn.setImageDrawable(getDrawableByName("ic_pop_smile_bg"));
		smileyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSmileyDialog();

			}
		});
		ImageView quickListBtn = (ImageView) findViewById(R.id.quicklistButton);
		quickListBtn.setImageDrawable(getDrawableByName("ic_pop_quicklist_bg"));
		quickListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showQuickTextDialog();
			}
		});

		ImageView microPhoneBtn = (ImageView) findViewById(R.id.microPhoneButton);

		microPhoneBtn.setImageDrawable(getDrawableByName("ic_pop_mic_bg"));
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		// The handler lookup runs once here. The click listener keeps the captured list, so a
		// recognizer installed later is only noticed after the activity is created again.
		final PackageManager pm = getPackageManager();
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
				String lang = AppUtils.getAppLocale(getApplicationContext())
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
				// The reply arrives in onActivityResult under REQUEST_CODE_ONE.
				startActivityForResult(i, REQUEST_CODE_ONE);
			}
		});

		ImageView favouriteBtn = (ImageView) findViewById(R.id.favButton);

		favouriteBtn.setImageDrawable(getDrawableByName("btn_pop_collection"));

		favouriteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(
						new Intent(getApplicationContext(),
								QuickTextActivity.class),
						REQUEST_CODE_TWO);
			}
		});
		favouriteBtn.setVisibility(View.GONE);

		ImageView recentBtn = (ImageView) findViewById(R.id.recentButton);
		recentBtn.setImageDrawable(getDrawableByName("btn_pop_history"));
		recentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recipients.update(HcQuickComposeActivity.this, textEditor);

				pendingMessage = textEditor.getText().toString();
				Intent intent = new Intent(getApplicationContext(),
						ConversationListActivity2.class);
				startActivity(intent);
				finish();
			}
		});
		recentBtn.setVisibility(View.GONE);

		sendButton = (ImageButton) findViewById(R.id.quick_send_button);
		sendButton.setBackgroundDrawable(getDrawableByName("pop_send_bg"));
		sendButton.setImageDrawable(getDrawableByName("ic_pop_send"));
		sendButton.setOnClickListener(this);
		
		TextView fromTv = (TextView) findViewById(R.id.FromTitleView);
		fromTv.setTextColor(getColorByName("popup_contact_text_color"));
		// Opens the contact picker without asking for a result.
		fromTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						ContactSelectActivity2.class));
			}
		});
	}

	/**
	 * Send keys are matched on ACTION_DOWN only. The event is consumed even when canSend is false,
	 * so a send key never inserts a newline. For example, in altenter mode, Alt down followed by
	 * Enter down sends, while Enter alone returns false and the editor inserts a line break.
	 */
	private final View.OnKeyListener keyListener = (v, keyCode, event) -> {
		// Alt counts as held from its key down to its key up.
		if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
			altPressed = event.getAction() == KeyEvent.ACTION_DOWN;
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN && isSendKey(event, keyCode)) {
			if (canSend())
				sendMessage();
			return true;
		}
		return false;
	};

	/**
	 * Only the values altenter and enter, compared without regard to case, make Enter a send key.
	 * Altenter also needs altPressed, and any other preference value means no key sends.
	 */
	private boolean isSendKey(KeyEvent event, int keyCode) {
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

	/**
	 * An invalid address still counts, so the button turns on as soon as anything occupies the
	 * recipient field.
	 */
	private boolean hasRecipients() {
		return hasValidRecipients() || hasInvalidRecipients();
	}

	/**
	 * Also accepts text still typed in the chip editor when it forms a valid SMS address, before
	 * it has become a chip.
	 */
	private boolean hasValidRecipients() {
		return recipients.hasValidRecipients()
				|| (recipientsEditor != null && AppUtils
						.isValidSmsAddress(recipientsEditor.getText()
								.toString()));

	}

	/**
	 * Typed text counts as invalid only when it is non-empty and fails the SMS address check.
	 */
	private boolean hasInvalidRecipients() {
		return recipients.hasInvalidRecipients()
				|| (recipientsEditor != null
						&& !TextUtils.isEmpty(recipientsEditor.getText()
								.toString()) && !AppUtils
							.isValidSmsAddress(recipientsEditor.getText()
									.toString()));
	}

	private boolean hasText() {
		return textEditor.length() > 0;
	}

	/**
	 * Needs both parts. For example, a recipient chip with an empty message gives false.
	 */
	final boolean canSend() {
		return hasRecipients() && hasText();
	}

	final void updateSendButton() {
		boolean canSend = canSend();

		sendButton.setEnabled(canSend);
		// Focusability follows the enabled state, so a disabled button also cannot take key focus.
		sendButton.setFocusable(canSend);
	}

	private final TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			// The text that sendAndFinish sends.
			pendingMessage = s.toString();
			// Runs after pendingMessage is updated, so the button state and the pending text
			// always match the same edit.
			updateSendButton();
		}
	};

	private final TextWatcher recipientsWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			// The list is refreshed first, so updateSendButton and updateTitle both see the new
			// recipients.
			recipients.update(HcQuickComposeActivity.this, recipientsEditor);
			updateSendButton();
			updateTitle();
		}
	};

	final void showQuickTextDialog() {
		// The stored list, or the device's default quick texts when none is stored, has its style
		// unwrapped and is parsed by PairList into pairs. Each pair's toString becomes one menu
		// item.
		String text_txt = AppUtils.unwrapStyle(AppUtils.getPreferences(this)
				.getString(
						"pref_key_quicktext_list",
						DeviceUtil.getDefaultQuickTexts(HcQuickComposeActivity.this)));
		List<ArrowPair> ls = new PairList(text_txt, 1).getPairs();
		String[] texts = new String[ls.size()];
		for (int i = 0; i < ls.size(); i++) {
			texts[i] = ls.get(i).toString();
		}
		ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(this);
		builder.setTitle(R.string.quick_text_select);
		// appendText adds the chosen text at the end of the message, not at the cursor.
		builder.setItems(texts, (dialog, which) -> appendText(texts[which]));
		builder.showDialog();
	}

	final void updateTitle() {
		Logger.debug("", "update title");
		// Display names are joined with ", ", and Bcc names follow after a "Bcc: " marker. The
		// trailing ", " is cut with delete(nSize - 2, nSize). For example, "Ann, Bob, " has length
		// 10, so delete(8, 10) leaves "Ann, Bob".
		StringBuilder nameBuilder = new StringBuilder("");
		String[] recipients = this.recipients.getRecipients();

		if (recipients.length > 0) {
			ContactInfoCache cmanager = ContactInfoCache.getInstance();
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
			int nSize = nameBuilder.length();
			String sName = nameBuilder.delete(nSize - 2, nSize).toString();
			Logger.debug("", "update title" + sName);
			TextView title = (TextView) findViewById(R.id.FromTitleView);
			// After the first delete the length is nSize - 2, so this end is clamped to that
			// length, start equals end, and nothing more is removed.
			title.setText(nameBuilder.delete(nSize - 2, nSize).toString());
		} else {
			TextView title = (TextView) findViewById(R.id.FromTitleView);
			// With no recipients the title falls back to the generic compose caption.
			title.setText(getString(R.string.compose_title));
		}
	}

	private void initRecipientsEditor() {

		 // Starts with an empty list; the chip editor below is bound to this same object.
		 recipients = RecipientList.create(null, this);
		recipientsEditor = (RecipientsEditor) findViewById(R.id.qc_recipients_editor);
		recipientsEditor.setBackgroundDrawable(getDrawableByName("contact_edt_new"));
		// The offset is set by reflection through a public method lookup. Any exception is
		// swallowed, so the drop-down keeps its default offset when the method is absent.
		try {
			Method m = recipientsEditor.getClass().getMethod(
					"setDropDownVerticalOffset", int.class);
			m.setAccessible(true);
			m.invoke(recipientsEditor, 0);

		} catch (Exception e) {

		}
		Resources res = getResources();
		// The cast requires the ic_head drawable to be a BitmapDrawable, because the chip avatars
		// need a Bitmap.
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
		recipientsAdapter = new RecipientAdapter(this);
		recipientsEditor.setAdapter(recipientsAdapter);
		recipientsEditor.setTextColor(AppUtils
				.getColor("activity_edittext_text_color"));
		recipientsEditor.setRecipientList(recipients);
		// Adds the watcher that keeps recipients, the title and the send button current for every
		// later edit of the field.
		recipientsEditor.addTextChangedListener(recipientsWatcher);
	}

	/**
	 * Runs on the main thread so it can touch the input method and the views. It returns true for
	 * every message, so unknown codes are also marked handled.
	 */
	final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
		if (msg.what == MSG_SHOW_KEYBOARD) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(textEditor, 0);
		}
		return true;
	});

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
		// Runs only when the keyboard-on preference is set. With a hardware keyboard reported, the
		// soft keyboard is shown through the handler. With no keys, the window's soft input mode
		// asks the system to show it.
		if (AppUtils
				.getPreferences(this)
				.getBoolean("pkey_composemessage_keyboardon",
						false)) {
			// Show the soft keyboard after a short delay.

			if (AppUtils.getInputMode(this) != Configuration.KEYBOARD_NOKEYS) {

				// Posted 500 ms later so the editor's window has time to gain focus, since
				// showSoftInput does nothing for an unfocused view.
				handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 500);
			} else {
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
										| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		}
		// Each resume drops any custom keyboard panel and shows the tool row again.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first and most likely result is used. getSelectionStart returns -1 when the
		// editor has no cursor, and Math.max turns that into 0, so the text then goes at the
		// start.
		if (requestCode == REQUEST_CODE_ONE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null && !results.isEmpty())
				textEditor.getText().insert(Math.max(textEditor.getSelectionStart(), 0), results.get(0));
		}
	}

	@Override
	public void onClick(View v) {

		if (v == sendButton) {
			if (canSend()) {
				sendMessage();

			}
		}
	}

	final void sendMessage() {
		// Emoji text with the warning on follows the pref_emoji_send_type preference: ask opens a
		// dialog, mms sends a slideshow, and sms or any other value goes to sendAndFinish. Plain
		// text and a disabled warning always go to sendAndFinish.
		if (AppUtils.isEmojiWarningEnabled(this)) {
			if (!StringUtils.isEmojiFree(textEditor.getText().toString())) {
				final String emojiSendType = AppUtils.getPreferences(this)
						.getString("pref_emoji_send_type", "ask");
				if ("ask".equalsIgnoreCase(emojiSendType)) {

					ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(this);
					builder.setMessage(R.string.string_emoji_warnning);
					// The checkbox is the dialog's content view; both buttons read it to decide
					// whether to store the choice.
					final CheckBox cr = new CheckBox(this);

					cr.setTextAppearance(this, android.R.attr.textAppearanceMedium);
					cr.setTextColor(0xffffffff);
					cr.setText(R.string.string_set_as_default);
					builder.setView(cr);
					builder
							.setPositiveButton(
									R.string.string_send_with_mms,
									(dialog, which) -> {
										// "Set as default" keeps the choice, so the question is not asked again.
										if (cr.isChecked())
											AppUtils.getPreferences(this).edit().putString("pref_emoji_send_type", "mms").apply();
										// The MMS path joins recipients with ";" and closes the
										// window without consulting sendFailed.
										MessageSender.sendSlideshowMessage(this, joinRecipients(recipients),
												pendingMessage, 0, null, 0, false);
										finish();
									});
					builder
							.setNegativeButton(
									R.string.string_send_with_sms,
									(dialog, which) -> {
										if (cr.isChecked())
											AppUtils.getPreferences(this).edit().putString("pref_emoji_send_type", "sms").apply();
										sendAndFinish();
									});
					builder.showDialog();
				} else if ("mms".equalsIgnoreCase(emojiSendType)) {
					
					MessageSender.sendSlideshowMessage(this, joinRecipients(recipients),
							pendingMessage, 0, null, 0, false);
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

	/**
	 * Joins with ";" and trims the last separator. For example, ["111", "222"] becomes "111;222;"
	 * and then "111;222", and an empty array gives "".
	 */
	final String joinRecipients(RecipientList recipients) {
		StringBuilder sb = new StringBuilder();

		String[] to = recipients.getRecipients();
		for (int i = 0; i < to.length; i++) {
			sb.append(to[i] + ";");
		}
		if (sb.length() > 0) {
			sb = sb.delete(sb.length() - 1, sb.length());
		}
		return sb.toString();
	}

	/**
	 * canSend requires text, and text typed into the editor passes through textWatcher, so
	 * pendingMessage is set by the time this runs. On failure the text stays and the window stays
	 * open for another try.
	 */
	final void sendAndFinish() {
		sendFailed = false;
		sendMessageParts(recipients.getRecipients(), pendingMessage.toString());
		if (sendFailed)
			return;
		pendingMessage = "";
		finish();
	}

	/**
	 * With splitting on, divideMessage cuts the text into SMS-sized parts. For example, 200 GSM
	 * 7-bit characters become parts of 153 and 47 characters, and each part goes out through its
	 * own sendSms call. A failed part sets sendFailed but does not stop the later parts.
	 */
	private void sendMessageParts(String[] recipients, String message) {

		if (AppUtils.getPreferences(this).getBoolean(
				"pref_split_160", false)) {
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
		// Each call looks up the thread again, so every part of a split message lands in the same
		// thread for the same recipient set.
		long threadId = getThreadId(recipients);

		RcsSender sender = new RcsSender(this, recipients, message, threadId);
		// Send failures are logged and recorded in sendFailed, so sendAndFinish keeps the pending
		// text and leaves the activity open.
		try {
			// Exceptions are caught per call, so one failed part only marks sendFailed.
			sender.sendMessage(threadId, 2L);

		} catch (Exception e) {
			Logger.error("", "Failed to send SMS message, threadId=" + threadId,
					e);
			sendFailed = true;

		}
	}

	/**
	 * getOrCreateThreadId returns the existing conversation thread for this recipient set or
	 * creates a new one.
	 */
	private long getThreadId(String[] recipients) {
		// 去重
		HashSet<String> numSet = new HashSet<String>();
		numSet.addAll(Arrays.asList(recipients));

		return Telephony.Threads.getOrCreateThreadId(this, numSet);
	}

	protected void callPhone() {
		// A single number gets a confirmation dialog first; any other count goes straight to the
		// chooser.
		String[] numbers = recipients.getAllRecipients();

		if (numbers.length == 1) {

			ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(this);
			ContactInfoCache cmanager = ContactInfoCache.getInstance();
			// "%1$-20s" left-aligns the question and pads it with spaces to at least 20
			// characters. For example, "Call Bob?" gains 11 trailing spaces.
			builder.setMessage(String.format(
					"%1$-20s",
					getString(R.string.call_phone)
							+ " "
							+ cmanager.getDisplayName(this,
									recipients.getRecipientsString()) + "?"));
			builder.setPositiveButton(android.R.string.ok,
					(dialog, which) -> showCallChooser());
			builder.setNegativeButton(android.R.string.cancel,
					(DialogInterface.OnClickListener) null);
			builder.showDialog();
		} else {
			showCallChooser();
		}
	}

	final void showCallChooser() {
		String recipientsString = recipients.getRecipientsString();

		if (!TextUtils.isEmpty(recipientsString)) {
			// Each number becomes a tel: URI. A string made only of separators, such as ";;",
			// splits to an empty array, and the size check then returns without calling.
			String[] numbers = recipientsString.split(";");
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
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.select_dialog_item, phones);
				ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(this);
				// The chosen list position indexes phones directly, because the adapter is built
				// from that same list.
				DialogInterface.OnClickListener listener = (dialog, which) -> startActivity(
						new Intent(Intent.ACTION_CALL, Uri.parse(phones.get(which))));
				builder.setTitle(R.string.select_link_title);
				builder.setAdapter(adapter, listener);
				builder.setNegativeButton(android.R.string.cancel,
						(dialog, which) -> dialog.dismiss());
				builder.showDialog();
			}
		}
	}

	public static HcQuickComposeActivity getInstance() {
		return instance;
	}

	/**
	 * Appends at the end of the text regardless of the cursor; the quick-text dialog uses it.
	 */
	public void appendText(String typedText) {
		textEditor.append(typedText);

	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}
	
	private void showSmileyDialog() {
		final com.velrodex.sms.privacy.SmileyManager loader = com.velrodex.sms.privacy.SmileyManager.load(this.getApplicationContext(), null);
		// getIcons is indexed in parallel with the smiley name and text arrays, so it must have at
		// least as many entries as the names array.
		int[] draw = loader.getIcons();

		final String[] menuNames = getResources().getStringArray(
				R.array.default_smiley_names);
		final String[] menuTexts = getResources().getStringArray(
				R.array.default_smiley_texts);
		int menuSize = menuNames.length;
		List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuSize; i++) {
			boolean exist = false;
			// An entry is skipped when an earlier entry has the same icon, so the first one wins.
			// For example, icons [5, 7, 5] keep only entries 0 and 1.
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

		// A custom smiley pack's icons are resources of its own package.
		simpleAdapter.setViewBinder((view, data, text) -> {
			// Integer data for an ImageView is an icon id resolved through the loader. Returning
			// false for everything else lets SimpleAdapter bind the name and text views itself.
			if (view instanceof ImageView && data instanceof Integer) {
				((ImageView) view).setImageDrawable(loader.getIconPackDrawable((Integer) data));
				return true;
			}
			return false;
		});

		final ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.menu_insert_smiley));
		builder.setAdapter(
				simpleAdapter,
				(dialog, which) -> {
					// The stored text of the chosen row passes through replaceSmileys and goes in
					// at the cursor, or at 0 when there is no cursor.
					String text = (String) ((HashMap<?, ?>) simpleAdapter.getItem(which)).get("text");
					textEditor.getText().insert(Math.max(textEditor.getSelectionStart(), 0),
							loader.replaceSmileys(text));
				});

		// The dialog is kept in smileyDialog after it is shown.
		smileyDialog = builder.build();
		smileyDialog.show();
	}
	
	public void showPanelFor(EditText editText) {
		// Does nothing without the panel container or a keyboard formatter.
		if (keyboardLayout == null
				|| KeyboardHelper.getFormatter(this) == null)
			return;
		String type = DeviceUtil.getKeyboardType(this,null);
		View panel = KeyboardHelper.getFormatter(this).createView(editText,
				type);
		// A new panel replaces any old one and the soft keyboard is hidden, so only one input
		// surface shows. In landscape the tool row is hidden to give the panel room.
		if (panel != null) {
			keyboardLayout.removeAllViews();
			hideKeyboard(editText);
			keyboardLayout.addView(panel);
			KeyboardHelper.getFormatter(this).setSkinName(type);
			int orientation = getResources().getConfiguration().orientation;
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

	/**
	 * Undoes showPanelFor: it empties the container and shows the tool row again.
	 */
	public void resetKeyboardPanel() {

		keyboardLayout.removeAllViews();
		findViewById(R.id.ToolBtnLinearLayout).setVisibility(View.VISIBLE);
	}

	public void updatePanelLayout(boolean landscape) {

		if (KeyboardHelper.getFormatter(HcQuickComposeActivity.this) == null)
			return;
		// Acts only when the container holds exactly one LinearLayout, the shape of a panel added
		// by showPanelFor. It passes 1 to applyOrientation for landscape and 2 otherwise.
		if (keyboardLayout.getChildCount() == 1
				&& keyboardLayout.getChildAt(0) instanceof LinearLayout) {
			if (landscape) {
				KeyboardHelper.getFormatter(HcQuickComposeActivity.this)
						.applyOrientation(keyboardLayout.getChildAt(0), 1);
				findViewById(R.id.ToolBtnLinearLayout).setVisibility(View.GONE);
			} else {
				KeyboardHelper.getFormatter(HcQuickComposeActivity.this)
						.applyOrientation(keyboardLayout.getChildAt(0), 2);
				findViewById(R.id.ToolBtnLinearLayout).setVisibility(
						View.VISIBLE);
			}
		}
	}

	/**
	 * Runs in place of a restart only for the configuration changes the manifest declares as
	 * handled by the activity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Logger.debug("", "onconfigurationchanged" + newConfig.toString());
		// The text and selection are captured before reloadSettings and the panel relayout, and
		// then written back. When a formatter exists the text is reformatted on the way back in.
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
		if (KeyboardHelper.getFormatter(instance) != null) {
			textEditor.setText(KeyboardHelper.getFormatter(instance).format(
					text));
		} else {
			textEditor.setText(text);
		}
		textEditor.setSelection(start, end);

		super.onConfigurationChanged(newConfig);
	}

}
