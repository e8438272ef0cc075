/*
 * Shows a full-screen dialog for editing a message: it copies text from the caller's EditText,
 * offers emoji, quick-text, voice, read-aloud, font-style and spell-check tools, and writes the
 * result back. The constructor builds the dialog shell and copies counting options from a
 * PrivacyConversation host. showDialog shows it, looks up every view and wires the listeners, so
 * it must run before bindEditText, insertText or setEditorMode touch the views. Each text change
 * posts a delayed handler message that recounts SMS length. OK, send, back and cancel all end in
 * dismissEditor, and its dismiss listener nulls the context, source and editor references.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.audiomsg.ComposeEditText;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.emoji5.EmojiWithVariants;
import com.velrodex.sms.emoji6.EmojiPageSelectHelper;
import com.velrodex.sms.emoji7.OnEmojiPickedListener;
import com.velrodex.sms.background2.ResetReceiver;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.res.ResourceIds.AnimResources;
import com.velrodex.sms.res.ResourceIds.ColorRes;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.suggest.SuggestionSpan;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.speech.TtsSpeech;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.EmotionKeyboardView;
import com.vallanix.emoji.VallaNix;

public class FullEditorDialog {

	/**
	 * Message code that the text watcher posts and the handler turns into an updateCounter call.
	 */
	private static final int MSG_UPDATE_COUNTER=10001;
    /**
     * Receives send, quick-text and microphone actions; when it is null those buttons fall back to
     * the host if the context is a PrivacyConversation.
     */
    private EditorCallback callback;
	Context context = null;
	public com.velrodex.sms.ui.base.FullScreenDialog dialog = null;

    /**
     * Null until showDialog looks it up and null again after dismissal, which is why several
     * methods check it before use.
     */
    public com.velrodex.sms.widget4.HighlightEditText editor = null;

	/**
	 * True switches the counter from SMS segment counts to width units counted against maxLength.
	 */
	protected  boolean isByteCounter=false;
	protected  boolean enableFlagE=false;
	protected  boolean flagF=false;
	protected  boolean flagG=false;
	protected  boolean flagH=false;
	protected  boolean flagI=false;
	protected  boolean flagJ=false;
	protected  boolean flagK=false;
	protected  boolean flagL=false;
	/**
	 * The prefix and suffix are joined to the editor text only for counting in updateCounter; they
	 * are never inserted into the editor.
	 */
	protected  String suffix ="";
	protected String prefix="";
	/**
	 * When false, the counter keeps showing numbers and never switches to the multimedia-message
	 * label.
	 */
	protected  boolean limitEnabled=true;

	TextView counterView = null;
	TextView sendView = null;

	/**
	 * Unit budget used only in byte-counter mode.
	 */
	protected  int maxLength=90;

	public LinearLayout toolbarContainer;
    /**
     * Read from preferences once, when this object is created; later preference changes are not
     * seen.
     */
    private int maxSegments = AppPrefs.getMaxSegments();
    /**
     * The caller's field that receives the edited text on OK, send and back, and is emptied by
     * clearText.
     */
    private EditText sourceEditText = null;
	public LinearLayout keyboardContainer = null;
	public LinearLayout toolbarSpellCheck = null;
	private TextToSpeech textToSpeech = null;
	ImageView  stopSpellCheckButton =  null;

    private com.velrodex.nextsms.views.RotateView progressBar;
    /**
     * Passed to emoji insertion and to the emoji page color lookup.
     */
    private String recipient = null;
    private SkinHost emojiConfig = new ThemeResources();

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Each change queues its own delayed message, so a burst of typing triggers one
            // recount per change, each 100 ms after that change.
            handler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTER, 100);

        }
    };

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds this
	 * object.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_COUNTER:
				updateCounter();
				break;
			default:
				break;
			}
		}

	};
	private com.velrodex.sms.dialog3.ProgressDialog2 loadingDialog;
	private VallaNix emojiPickerView;

	/**
	 * Only the dialog shell and emoji picker are built here; the views inside the layout are found
	 * later in showDialog.
	 */
	public FullEditorDialog(Context context) {
		this.context = context;
		emojiPickerView = new VallaNix(context);
		initDialog();
		loadFromActivity();
	}

	
    /**
     * Not cancelable, so touches outside the dialog do not close it; closing goes through the
     * buttons or the back-key listener.
     */
    private void initDialog(){
		dialog = new com.velrodex.sms.ui.base.FullScreenDialog(context,
				AnimResources.fulldialog);
		dialog.setContentLayout(LayoutRes2.full_editor, true);
		dialog.setWidthRatio(0.9f);
		dialog.setCancelable(false);
	    // Runs on every way the dialog closes; after it, getEditorText returns an empty string and
	    // methods that use the context cannot run.
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        public void onDismiss(DialogInterface dialog) {
	            if(textToSpeech != null) {
	                textToSpeech.shutdown();
	            }
				context = null;
				sourceEditText = null;
				editor = null;
	        }
	    });
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back copies the editor text into the source and puts its cursor at the end
				// before closing. Returning false leaves the key unconsumed, and the
				// non-cancelable dialog does not cancel itself on it.
				if (keyCode == KeyEvent.KEYCODE_BACK &&
						(editor != null) && (editor.getText() != null)){
					sourceEditText.setText(editor.getText());
					sourceEditText.setSelection(editor.getText().length());
					dismissEditor();
					return false;

				}

				return false;
			}
		});

	}

	/**
	 * Removes every ForegroundColorSpan and SuggestionSpan across the whole text; spans of other
	 * types stay. It runs before text is copied out and when spell check starts or ends, so its
	 * highlights do not linger.
	 */
	private void clearSpans() {
		if (editor == null)
			return;
        ForegroundColorSpan[] spans = editor.getText().getSpans(0, editor.getText().length(),ForegroundColorSpan.class);
        if(spans!= null){
        	for (int i = spans.length - 1; i >= 0; i--) {
        		editor.getText().removeSpan(spans[i]);
        	}
        }
        SuggestionSpan[] suggestionSpans= editor.getText().getSpans(0, editor.getText().length(),SuggestionSpan.class);
        if(suggestionSpans!= null){
        	for (int i = suggestionSpans.length - 1; i >= 0; i--) {
        		editor.getText().removeSpan(suggestionSpans[i]);
        	}
        }        
	}
	
	/**
	 * Yes clears the caller's field and closes the editor; Cancel only closes the prompt and
	 * leaves the editor open with its text.
	 */
	private void showClearConfirmDialog() {
		 com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder
		            .createAdaptive(context);
		 builder.setTitleRes(StringRes.confirm_dialog_title);
		 builder.setCancelable(true);
		 builder.setMessageRes(StringRes.confirm_delete_input_msg);
		 builder.positiveButtonRes(StringRes.yes,
				 new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
					clearText();
		        }
		    });
		 builder.negativeButtonRes(StringRes.cancel, null);
		 builder.show2();
	}
	
	/**
	 * Mode 0 is normal editing, 1 shows spell-check results and 2 shows the check running. Only
	 * mode 0 checks editor for null; all three use views found in showDialog. Other values reach
	 * only editor.setMode.
	 */
	private void setEditorMode(int mode) {
		if (editor != null) {
			editor.setMode(mode);
		}
		switch (mode) {
		case 0: // normal editing
			// Normal mode restores input and removes highlight spans.
			counterView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			toolbarContainer.setVisibility(View.VISIBLE);
			toolbarSpellCheck.setVisibility(View.GONE);
			if (editor != null) {
				clearSpans();
				editor.setEnabled(true);
				editor.setFocusable(true);
				editor.setFocusableInTouchMode(true);
			}
			break;
		case 1: // spell check results shown
			counterView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			toolbarContainer.setVisibility(View.GONE);
			toolbarSpellCheck.setVisibility(View.VISIBLE);
			// The editor stays disabled while results are shown, so highlighted text cannot be
			// edited until the stop button returns to mode 0.
			editor.setFocusable(false);
			editor.setEnabled(false);
			stopSpellCheckButton.setVisibility(View.VISIBLE);

			break;
		case 2: // spell check running
			// Old highlights are cleared before a new pass. The keyboard is hidden because the
			// editor is disabled, and the stop button is INVISIBLE rather than GONE, so it keeps
			// its space but cannot be tapped while the check runs.
			clearSpans();
			counterView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		    progressBar.startRotateAnimation();
			toolbarSpellCheck.setVisibility(View.VISIBLE);
			toolbarContainer.setVisibility(View.GONE);
			editor.setFocusable(false);
			editor.setEnabled(false);
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
			stopSpellCheckButton.setVisibility(View.INVISIBLE);

			break;
		}
	}

	/**
	 * Counts prefix plus editor text plus suffix. When the simple-character preference is set,
	 * that string is first converted with getLocalizedString. SmsMessage.calculateLength then
	 * returns the segment count, code units used and code units remaining.
	 */
	private void updateCounter() {
		if (editor==null) {
			return;
		}
        int[] params;
        String result=editor.getText().toString();
        result=prefix+result+suffix;
        if (AppPrefs.isSimpleCharacter(AppUtils.getAppContext2())){
            result=AppUtils.getLocalizedString(result);
        }
        params = SmsMessage.calculateLength(result, false);
        int msgCount = params[0];
        int codeUnitsUsed = params[1];
        int codeUnitsRemaining = params[2];
        // For empty text the remaining count is set to 160 whatever the platform returned, so an
        // empty message shows a full single-segment budget.
        if (msgCount==1&&codeUnitsUsed==0){
            codeUnitsRemaining=160;
        }
		if (isByteCounter){
			int unitsUsed= AppUtils.getCharWidthUnits(result);
			// With maxLength 90 and a width of 12, this shows "(78/90 bytes)". With the limit on
			// and a width over 90, the multimedia label replaces it. With the limit off, the count
			// goes negative, for example "(-10/90 bytes)".
			counterView.setText("("+String.valueOf(maxLength-unitsUsed)+"/"+maxLength+" bytes)");
			if (!limitEnabled){

				return;
			}
			if (unitsUsed>maxLength)
			{
				counterView.setText(StringRes.multimedia_message);
			}

		}else{
			// Per-segment capacity is (used + remaining) / segments. One segment with 20 used and
			// 140 remaining shows "(140/160)1". Two segments with 170 used and 136 remaining give
			// 306 / 2 = 153 and show "(136/153)2".
			counterView.setText("("+codeUnitsRemaining+"/"+((codeUnitsUsed+codeUnitsRemaining)/msgCount)+")"+msgCount);
			if (!limitEnabled){

				return;
			}
			// The comparison is >=, so with maxSegments of 3 the label switches on reaching the
			// third segment, not after it.
			if (msgCount>=maxSegments)
			{
				counterView.setText(StringRes.multimedia_message);
			}

		}

	}

	/**
	 * Strips color and suggestion spans first, so spell-check highlights are not copied into the
	 * caller's field. This needs bindEditText to have supplied the source field.
	 */
	private void copyToSource() {
		if (editor != null) {
			clearSpans();
			sourceEditText.setText(editor.getText());
			sourceEditText.setSelection(editor.getText().length());
			dismissEditor();
		}
	}

	
	/**
	 * Runs from the TTS init listener once the engine is ready; QUEUE_FLUSH drops anything already
	 * queued on that engine.
	 */
	private void speakText() {
		ResetReceiver.cancelAlarm(context);
		if(editor == null) {
		    return;
		}
		textToSpeech.speak(editor.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
	}
	
	/**
	 * Empties the caller's field, not the editor; the editor's text goes away with the dismissed
	 * dialog.
	 */
	private void clearText() {
		if(sourceEditText != null) {
			sourceEditText.setText("");
		}
		dismissEditor();
	}
	
	/**
	 * Speaking as soon as the engine reports init means creating the engine performs one
	 * read-aloud of the current text.
	 */
	private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
        public void onInit(int status) {
            speakText();
        }
    };
    
	
	/**
	 * Creates the engine once; later calls do nothing until dismissal shuts it down.
	 */
	private void initTextToSpeech() {
		if(textToSpeech == null) {
            textToSpeech = new TextToSpeech(context, ttsInitListener);
        }
	}
	
	/**
	 * Explicit content wins; otherwise non-empty text from the source is copied, and the cursor
	 * goes to the end either way. A null editText leaves the text and source unchanged, but the
	 * stored font style and color are still applied. editor is used without a check, so showDialog
	 * must have run.
	 */
	public void bindEditText(EditText editText,String recipient,String content) {
		if (editText != null) {
			this.sourceEditText = editText;
			if (content !=null) {
				editor.setText(content);
				editor.setSelection(content.length());
			} else if (!TextUtils.isEmpty(editText.getText())) {
				editor.setText(editText.getText());
				editor.setSelection(editText.getText().length());
			}
		}
		AppUtils.showKeywordLabels(AppPrefs.getFontStyle(context, null), editor, context);
		int result= AppPrefs.getFontColor(context,null);
		editor.setTextColor(result);
		this.recipient = recipient;
	}

	/**
	 * Inserts at the cursor. When the cursor is negative or at or past the end, the text is
	 * appended. Example: "abc" with the cursor at 1 and "X" gives "aXbc"; with the cursor at 3 it
	 * gives "abcX".
	 */
	public void insertText(String text){
        int curPos = editor.getSelectionStart();
        Editable editable = editor.getEditableText();	
        if (curPos<0||curPos>=editable.length()){
            editable.append(text);
        }
        else{
            editable.insert(curPos, text);
        }

	}
	
	public boolean isDialogShowing() {
		return dialog != null && dialog.isShowing();
	}


    public void setCallback(EditorCallback callback1){
        callback = callback1;
    }
    /**
     * Replaces the values copied by loadFromActivity; they take effect at the next counter update.
     */
    public void applyOptions(boolean isByteCounter, boolean enableFlagE,
                             boolean flagF, boolean flagG, boolean flagH,
                             boolean flagI, boolean flagJ, boolean flagK,
                             boolean flagL,String suffix,String prefix,boolean limit){
        this.isByteCounter = isByteCounter;
        this.enableFlagE = enableFlagE;
        this.flagF = flagF;
        this.flagG = flagG;
        this.flagH = flagH;
        this.flagI = flagI;
        this.flagJ = flagJ;
        this.flagK = flagK;
        this.flagL = flagL;
        this.suffix = suffix;
        this.prefix = prefix;
        this.limitEnabled = limit;
    }
	/**
	 * Showing first lets the dialog create its content, so the lookups below find the views. Each
	 * call fetches the views again and adds another text watcher and fresh listeners.
	 */
	public void showDialog(boolean needanimation) {
		dialog.show();
		ImageView smileyButton = (ImageView)dialog.findViewById(IdRes.smileyButton);
		ImageView quicklistButton = (ImageView)dialog.findViewById(IdRes.quicklistButton);
		ImageView microPhoneButton = (ImageView) dialog.findViewById(IdRes.microPhoneButton);
		ImageView speakButton = (ImageView) dialog.findViewById(IdRes.speakButton);
		ImageView spellcheckButton= (ImageView)dialog.findViewById(IdRes.spellcheck);
		ImageView editTextStyleButton = (ImageView) dialog.findViewById(IdRes.edit_text_style);

		TextView tvStatus = (TextView) dialog.findViewById(IdRes.tvStatus);
		sendView =(TextView)dialog.findViewById(IdRes.tvSend);
		counterView=(TextView)dialog.findViewById(IdRes.tvCounter);
		progressBar=(com.velrodex.nextsms.views.RotateView) dialog.findViewById(IdRes.progressBar);
		stopSpellCheckButton=(ImageView)dialog.findViewById(IdRes.stopspellcheck);

		editor =(com.velrodex.sms.widget4.HighlightEditText)dialog.findViewById(IdRes.embedded_text_editor);
		editor.requestFocus();
		// Both branches ask for a Send action without replacing Enter; without storage permission
		// the keyboard is also kept out of full-screen extract mode.
		if (ConversationUtil.hasStoragePermission()) {
			editor.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		} else {
			editor.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		}

		// Picked emoji are inserted with the current font style and recipient; the color getters
		// switch to night values when night mode or a night skin is active.
		emojiPickerView.setOnEmojiPickedListener(new OnEmojiPickedListener() {
			@Override
			public void onEmojiPicked(@NonNull EmojiWithVariants emoji) {
				String style = AppUtils.unwrapStyle(AppPrefs.getFontStyle(context, null));
				ConversationUtil.insertEmoji(context,emoji.getEmoji(), recipient,style,editor);
			}

			@Override
			public int getTextColor() {
				if(NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(context)){
					return new ThemeColors(context).getPrimaryColor();
				}
				return ContextCompat.getColor(context, ResourceIds.ColorRes.c3);
			}

			@Override
			public String getRecentTitle() {
				return context.getResources().getString(StringRes.timing_backup_history);
			}

			@Override
			public String getSearchTitle() {
				return context.getResources().getString(StringRes.search_emoji);
			}

			@Override
			public void onSearchVisibilityChanged(boolean hasFont) {

			}

			@Override
			public void onDeleteAction() {
				// A single DEL key-down is dispatched, so the editor deletes as a keyboard
				// backspace would.
				editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}

			@Override
			public int getHintTextColor() {
				if(NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(context)){
					return new ThemeColors(context).getSecondaryColor();
				}
				return ContextCompat.getColor(context, ResourceIds.ColorRes.c4);
			}

			@Override
			public int getThemeColor() {
				if(NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(context)){
					return ContextCompat.getColor(context, ResourceIds.ColorRes.co_t4);
				}
				return ContextCompat.getColor(context, ResourceIds.ColorRes.c5);
			}

			@Override
			public int getHintColor() {
				return EmojiPageSelectHelper.INSTANCE.getPageColor(MmsApp.getAppContext(),recipient,emojiConfig);
			}
		});

		int editorTextColor;
		// When the current skin supplies the full-screen background, the text color also comes
		// from the skin; otherwise it comes from the app color resource.
		boolean isHasDrawableRes = ThemeSkinUtil.getInstance().hasSkinDrawableByStringRes(MsgDrawables.getInstance().getResourceInfo().getThemePageSkinName(),StringRes.dr_stab_full_screen_bg);
		if(isHasDrawableRes){
			editorTextColor = getThemeColor(StringRes.col_activity_textview_text_color);
		}else{
			editorTextColor = ContextCompat.getColor(context,ColorRes.activity_textview_text_color);
		}

		editor.setTextColor(editorTextColor);

		counterView.setTextColor(editorTextColor);
		sendView.setTextColor(editorTextColor);
		tvStatus.setTextColor(editorTextColor);

		progressBar.setImageDrawable(getThemeDrawable(StringRes.dr_ic_send_loading));
		stopSpellCheckButton.setImageDrawable(getThemeDrawable(StringRes.dr_ic_fullscreen_abc_close));
		stopSpellCheckButton.setScaleType(ScaleType.CENTER);

		smileyButton.setImageDrawable(getThemeDrawable(StringRes.dr_xml_ic_stab_fullscreen_smile));
		smileyButton.setScaleType(ScaleType.CENTER);

		quicklistButton.setImageDrawable(getThemeDrawable(StringRes.dr_xml_ic_stab_fullscreen_quicklist));
		quicklistButton.setScaleType(ScaleType.CENTER);

		microPhoneButton.setImageDrawable(getThemeDrawable(StringRes.dr_xml_ic_stab_fullscreen_mic));
		microPhoneButton.setScaleType(ScaleType.CENTER);

		speakButton.setImageDrawable(getThemeDrawable(StringRes.dr_xml_ic_stab_fullscreen_sound));
		speakButton.setScaleType(ScaleType.CENTER);

		spellcheckButton.setImageDrawable(getThemeDrawable(StringRes.dr_xml_ic_stab_fullscreen_abc));
		spellcheckButton.setScaleType(ScaleType.CENTER);

		editTextStyleButton.setImageDrawable(getThemeDrawable(StringRes.dr_xml_ic_edit_text));
		editTextStyleButton.setScaleType(ScaleType.CENTER);

		dialog.findViewById(IdRes.btn_spe_1).setBackgroundDrawable(getThemeDrawable(StringRes.dr_full_editor_top_spe));
		dialog.findViewById(IdRes.btn_spe_2).setBackgroundDrawable(getThemeDrawable(StringRes.dr_full_editor_top_spe));
		dialog.findViewById(IdRes.btn_spe_3).setBackgroundDrawable(getThemeDrawable(StringRes.dr_full_editor_top_spe));
		dialog.findViewById(IdRes.btn_spe_4).setBackgroundDrawable(getThemeDrawable(StringRes.dr_full_editor_top_spe));
		dialog.findViewById(IdRes.btn_spe_5).setBackgroundDrawable(getThemeDrawable(StringRes.dr_full_editor_top_spe));
		dialog.findViewById(IdRes.btn_spe_6).setBackgroundDrawable(getThemeDrawable(StringRes.dr_full_editor_top_spe));

		// The counter listener is attached only after setup, and the explicit updateCounter call
		// at the end covers the initial text.
		editor.addTextChangedListener(textWatcher);
		AppUtils.applyTextInputPrefs(context, editor);
		ImageButton okButton = (ImageButton) dialog.findViewById(IdRes.btnOk);
		ImageButton cancelButton = (ImageButton) dialog.findViewById(IdRes.btnCancel);
		LinearLayout sendButton = (LinearLayout) dialog.findViewById(IdRes.btnSend);

		okButton.setImageDrawable(getThemeDrawable(StringRes.dr_xml_ic_fullscreen_ok));
		okButton.setBackgroundDrawable(getThemeDrawable(StringRes.dr_xml_btn_bg));

		cancelButton.setImageDrawable(getThemeDrawable(StringRes.dr_xml_ic_fullscreen_cancel));
		cancelButton.setBackgroundDrawable(getThemeDrawable(StringRes.dr_xml_btn_bg));

		sendButton.setBackgroundDrawable(getThemeDrawable(StringRes.dr_xml_btn_bg));

		dialog.findViewById(IdRes.bottom_btn_spe_1).setBackgroundDrawable(getThemeDrawable(StringRes.dr_full_editor_bottom_spe));
		dialog.findViewById(IdRes.bottom_btn_spe_2).setBackgroundDrawable(getThemeDrawable(StringRes.dr_full_editor_bottom_spe));

		toolbarContainer = (LinearLayout) dialog.findViewById(IdRes.ToolBtnLinearLayout);
		toolbarSpellCheck = (LinearLayout) dialog.findViewById(IdRes.toolbarSpellCheck);

		// Night mode overrides the counter and send colors set above and darkens the toolbar and
		// root background.
		if (NightModeManager.isNightModeActive()) {
			counterView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c3_dark));
			sendView.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c3_dark));
			toolbarContainer.setBackgroundColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c8_dark));
			LinearLayout ll = (LinearLayout) dialog.findViewById(IdRes.RelativeLayout01);
			ll.setBackgroundColor(ContextCompat.getColor(context, ResourceIds.ColorRes.c8_dark));
		}
		tvStatus.setText(StringRes.str_spell_checking);

		speakButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read on the UI thread, and only the string is handed to the worker
				// thread that calls TtsSpeech.
				String sText = editor.getText().toString();
				new Thread(new Runnable() {

					@Override
					public void run() {
						TtsSpeech.speak(sText);
					}
				}).start();
			}
		});

		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is copied back and the dialog closed before the send request, so
				// whatever the callback or activity sends from the source field already holds the
				// edited text.
				copyToSource();
                if (callback!=null){
                    callback.onSendClicked();
                }else if (context instanceof PrivacyConversation){
                    ((PrivacyConversation) context).sendMessage();
                }

			}
		});
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copyToSource();
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A confirmation appears only when there is text to lose; an empty editor closes
				// at once.
				if (!TextUtils.isEmpty(editor.getText().toString()))
					showClearConfirmDialog();
				else
					clearText();
			}
		});

		keyboardContainer = (LinearLayout) dialog.findViewById(IdRes.llKeyBoard);
		quicklistButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The editor is passed on so the quick-text picker can insert into it rather than
                // into the source field.
                if (callback!=null){
                    callback.onSwitchKeyboard(editor);
                }else if (context instanceof PrivacyConversation){
					((PrivacyConversation) context).showQuickTextPicker(editor);
				}

			}
		});

		microPhoneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                // Passes a fixed action code to the callback, or a different fixed code to the
                // host's showSendAnimation.
                if (callback!=null){
                    callback.onToolbarAction(3);
				}else if (context instanceof PrivacyConversation){
					((PrivacyConversation) context).showSendAnimation(5);
                }

			}
		});

		smileyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Toggles the panel: the picker is added when it has no parent, otherwise every
				// child of the container is removed.
				hideKeyboard(editor);
				if(emojiPickerView.getParent() == null){
					keyboardContainer.addView(emojiPickerView);
				}else{
					keyboardContainer.removeAllViews();
				}
			}

		});

		spellcheckButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startSpellCheck();
			}
		});
		
		editTextStyleButton.setOnClickListener(new OnClickListener() {
			// Both fields live in this listener instance, and lastClickTime starts at 0, so the
			// first click always passes. Example: clicks at 5000 and 6100 ms open the dialog,
			// while one at 5600 ms is ignored.
			long lastClickTime;
			int clickIntervalMs = 1000;
			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				// ignore repeated clicks within clickIntervalMs
				if (now - lastClickTime < clickIntervalMs) {
					return;
				}
				lastClickTime = now;
				FontStyleDialog.create(context, null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After a style is chosen, the stored style and color are read
								// again and reapplied to the editor.
								String sStyle = AppPrefs.getFontStyle(context, null);
								AppUtils.showKeywordLabels(sStyle, editor,context);
								int result= AppPrefs.getFontColor(context,null);
								editor.setTextColor(result);
							}
						});
			}
		});

		stopSpellCheckButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditorMode(0);
			}
		});

		editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Losing focus closes the emoji panel.
					keyboardContainer.removeAllViews();
				}
			}
		});

		editor.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the editor closes the emoji panel. Returning false lets the editor
				// still handle the touch for the cursor and keyboard.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					keyboardContainer.removeAllViews();
				}
				return false;
			}
		});

		editor.setKeyBoardInputCallbackListener(new ComposeEditText.InputCallback() {
			@Override
			public void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
				// Rich content from the keyboard, such as images, is refused with a toast and
				// nothing is inserted.
				Toast.makeText(context, context.getString(StringRes.fulledit_no_support_keyboard_image_title), Toast.LENGTH_SHORT).show();
			}
		});

		updateCounter();
	}

	public void showKeyboard(final View view) {
		// Uses the context, so it cannot run after dismissal has nulled it.
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(view, 0);
	}

	public void cancelLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	/**
	 * Tells the dialog whether it is now portrait, then restyles the panel content only when the
	 * container holds exactly one LinearLayout child. keyboardContainer is set in showDialog, so
	 * that must have run.
	 */
	public void onConfigurationChanged(final Configuration newConfig) {
		int conf = newConfig.orientation;

		AppLog.logMessage("FullEdit", "changeOri newConfig : " + conf + " utilConfig: " + AppUtils.getScreenOrientation(context));

		dialog.setPortrait(conf == Configuration.ORIENTATION_PORTRAIT);
		if (keyboardContainer.getChildAt(0) instanceof EmotionKeyboardView) {
			if (keyboardContainer.getChildCount() == 1 && keyboardContainer.getChildAt(0) instanceof LinearLayout) {
				((EmotionKeyboardView) keyboardContainer.getChildAt(0)).applyStyle(conf);
			}
		} else {
			if (keyboardContainer.getChildCount() == 1 && keyboardContainer.getChildAt(0) instanceof LinearLayout) {
				if (KeyboardHelper.getInstance(context) != null) {
					KeyboardHelper.getInstance(context).onOrientationChanged(keyboardContainer.getChildAt(0), conf);
				}
			}
		}
	}

	public void dismissEditor() {
		if (editor != null) {
			// Highlighting is cancelled before the dismiss, because the dismiss listener then
			// nulls the editor reference.
			editor.cancelHighlight();
		}
		dialog.dismiss();
	}

	public void startSpellCheck() {
		// Looks the editor up in the dialog again, so it needs showDialog to have run but not the
		// editor field.
		com.velrodex.sms.widget4.HighlightEditText  editor =(com.velrodex.sms.widget4.HighlightEditText)dialog.findViewById(IdRes.embedded_text_editor);
		editor.setOnEndTaskerListener(new com.velrodex.sms.widget4.HighlightEditText.OnTaskEndListener() {
			@Override
			public void onResult(int result) {
				// A result of zero or less returns to normal editing; any positive result keeps
				// the editor locked in results mode.
				if (result <= 0) {
					setEditorMode(0);
				} else {
					setEditorMode(1);
				}
			}
		});
		// The running mode is set before highlighting starts, so the editor is disabled and
		// cleared of old spans first.
		setEditorMode(2);
		editor.startHighlight();
		View adLayout = dialog.findViewById(IdRes.llAd);
		if (AdConfigManage.isAdEnabled()) {
			// The context is cast to Activity here, so showing an ad needs the dialog to have been
			// built with an Activity context.
			AppUtils.showWeightedAd((Activity) context, adLayout);
		}
	}

	public int getThemeColor(int colorId) {
		// Turns the string resource into a name and asks MsgDrawables for the skinned value with
		// that name.
		return MsgDrawables.getInstance().getColorByName(context.getString(colorId));
	}

	public Drawable getThemeDrawable(int drawableId) {
		return MsgDrawables.getInstance().getDrawableByName(context.getString(drawableId));
	}

	public String getEditorText() {
		// Returns an empty string before showDialog or after dismissal, when editor is null.
		return editor!=null?editor.getText().toString():"";
	}

	public void hideKeyboard(final View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Without a PrivacyConversation host the field defaults stay. Otherwise the host's
	 * draftContent becomes the counted suffix, prefixText the prefix, and autoSend the limit
	 * switch.
	 */
	public void loadFromActivity(){
		if (context instanceof PrivacyConversation){
			isByteCounter=((PrivacyConversation) context).isBytesMode;
			enableFlagE=((PrivacyConversation) context).volumeDownFlag;
			flagF=((PrivacyConversation) context).hungarianMode;
			flagG=((PrivacyConversation) context).czechMode;
			flagH=((PrivacyConversation) context).slovakMode;
			flagI=((PrivacyConversation) context).spanishMode;
			flagJ=((PrivacyConversation) context).frenchMode;
			flagK=((PrivacyConversation) context).polishMode;
			flagL=((PrivacyConversation) context).isEdited;
			suffix=((PrivacyConversation) context).draftContent;
			prefix=((PrivacyConversation) context).prefixText;
			limitEnabled=((PrivacyConversation) context).autoSend;

		}

	}

    /**
     * Lets hosts other than PrivacyConversation handle send, quick-text and toolbar actions; when
     * it is set it replaces the PrivacyConversation fallback.
     */
    public interface EditorCallback{
        void onSendClicked();
        void onSwitchKeyboard(EditText editText);
        void onToolbarAction(int action);

    }
}
