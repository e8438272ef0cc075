/*
 * Shows a password prompt whose action after a correct password depends on an integer mode.
 * Depending on the mode it saves a remember flag, opens the privacy list, resets privacy or
 * app-lock settings, returns a checked email through ResultListener, or, when changing the
 * password, runs a background login that looks up an account name, signs the device and stores the
 * results. onCreate calls setupDialog, which sets the title and buttons, inflates the layout and
 * lets initView show or hide fields for the mode, so mode, listener, title and cancelable must be
 * set before show(). Both buttons go to onClick(DialogInterface,int). The overridden dismiss()
 * does nothing, so the dialog closes only through super.dismiss() in confirm() success paths and
 * in cancelAndDismiss().
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.account.RegisterActivity;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.background2.VerifyCodeCache;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation.ConversationActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.ui.base.TaskLoader;
import com.velrodex.sms.database.CacheCleaner;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Acts as its own listener for the dialog buttons and for the show-password checkbox, which is why
 * it implements two onClick interfaces.
 */
public class PasswordVerifyDialog extends ThemedAlertDialog implements DialogInterface.OnClickListener,View.OnClickListener {
	/**
	 * Assigned by every constructor and used to start activities and show toasts, while most other
	 * code calls getContext().
	 */
	Context mContext;
	private EditText passwordEdit;
    private EditText emailEdit;
    private EditText accountNameEdit;
	/**
	 * Read by initView, confirm, cancelAndDismiss and show, so a mode set after the view is built
	 * changes behavior but not the visible fields.
	 */
	private int mode = MODE_PRIVACY_ENTER;
	
	/**
	 * Mode values are only compared for equality; each one picks which fields initView shows and
	 * which branch confirm runs.
	 */
	public static final int MODE_SYNC_CALLBACK = 1;
	
	public static final int MODE_PRIVACY_ENTER = 2;
	
	public static final int MODE_PRIVACY_LIST = 3;
	
	public static final int MODE_CALLBACK_CANCELABLE = 5;
	
	public static final int MODE_CALLBACK_EXTRA = 6;
	
	public static final int MODE_PRIVACY_CLEAR = 7;
	
	public static final int MODE_PRIVACY_SWITCH = 8;
	
	public static final int MODE_EMAIL_CHANGE = 9;
	
	public static final int MODE_PASSWORD_SET = 10;
    public static final int MODE_PASSWORD_CHANGE = 11;
	public static final int MODE_EMAIL_VERIFY = 12;
	public static final int MODE_APP_LOCK_CLEAR = 13;
	
	/**
	 * Kept so initView can show the error again whenever the view is inflated anew.
	 */
	private String errorMessage = null;
	/**
	 * When false, setupDialog adds no Cancel button.
	 */
	private boolean cancelable = true;
	private TextView errorText;
    private TextView accountNameText;
	private AppCompatCheckBox rememberCheck;
	private AppCompatCheckBox displayPwdCheck;
	/**
	 * A non-null listener also makes setupDialog use the caller's title and positiveText instead
	 * of the default title and yes text.
	 */
	private ResultListener listener;
	
	/**
	 * Only onSuccess is called in this class: the email change mode passes the entered email, and
	 * the extra and email-verify modes pass null.
	 */
	public static interface ResultListener {
		void onSuccess(Object mail);
		void onFailure(Object err);
	}
	
    private View dialogView;
    /**
     * onConfirm fires after the password passes in the sync, cancelable, switch, clear and
     * app-lock-clear modes; onCancel fires only from the negative button in the cancelable and
     * switch modes.
     */
    public static interface DialogCallback {
        public void onConfirm();

        public void onCancel();
    }

    private DialogCallback callback;
    
    /**
     * Creates a password dialog.
     */
    public PasswordVerifyDialog(Context context) {
        // The dark or light style is chosen once, at construction, from the current night mode.
        super(context, NightModeManager.isNightModeActive() ? ResourceIds.AnimResources.defaultAlertDialogStyle : ResourceIds.AnimResources.defaultAlertDialogLightStyle );
        this.mContext = context;
    }
    
    private String title = null;
    private String positiveText = null;
	public PasswordVerifyDialog( Context context, ResultListener callback, int mode,String title , String positiveText) {
    	
    	this(context);
    	this.mContext = context;
    	this.listener = callback;
    	this.mode = mode;
    	this.title = title;
    	this.positiveText = positiveText;
    }
    
    /**
     * setCancelable also controls back-key and outside-touch closing, while the stored flag
     * decides whether setupDialog adds a Cancel button.
     */
    public PasswordVerifyDialog( Context context, boolean cancelable) {
        this(context);
        this.cancelable = cancelable;
        this.mContext = context;
        setCancelable(cancelable);
    }

    /**
     * Returns null before initView has run; confirm treats that the same as an empty field through
     * TextUtils.isEmpty.
     */
    private String getPasswordText() {
    	if(passwordEdit != null ) {
    		return passwordEdit.getText().toString();
    	}
    	return null;
    }
    
    /**
     * Needs initView to have run first, because rememberCheck is only assigned there.
     */
    private boolean isRememberChecked() {
    	return rememberCheck.isChecked();
    }

	/**
	 * The drawable is wrapped so the tint also works on older platforms; SRC_IN keeps the
	 * drawable's alpha and replaces its colors with newColor.
	 */
	public static Drawable tintDrawable(@ColorInt Drawable drawable, @ColorInt int newColor) {
		Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTint(wrappedDrawable, newColor);
		DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
		return wrappedDrawable;
	}
    
    private void rebuildView() {
    	
    	setupDialog();
    }
    
    /**
     * Stays at its default of 0 in night mode or when no SkinHost is found, and that value is
     * still passed to every icon tint below.
     */
    int themeColor;
    private void initView(View dialogView) {
    	// In light mode the skin color comes from the context itself if it is a SkinHost, or else
    	// from a ContextThemeWrapper's base context; a base context that cannot be cast is
    	// ignored.
    	if(!NightModeManager.isNightModeActive()) {
            SkinHost hostActivity =null;
            if(getContext() instanceof SkinHost) {
                hostActivity =	(SkinHost)getContext();
            }else if( getContext() instanceof  ContextThemeWrapper) {
                try {
                    hostActivity =	(SkinHost)(( ContextThemeWrapper)getContext()).getBaseContext();
                }catch (Exception ex){
                    // base context is not a skin host; keep the default color
                }
            }
            if(hostActivity!=null) {
                themeColor = hostActivity.getTineSkin().getThemeColor();

            }
    	}
        LayoutBinder.bindLayout(ResourceIds.LayoutRes2.account_info_verify_dialog, dialogView);
		TextView nameHint = ((TextView)dialogView.findViewById(ResourceIds.IdRes.accountNameHint));
		nameHint.setTextColor( AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_dialog_color_text));
		nameHint.setVisibility(View.GONE);
		ImageView nameIv = ((ImageView)dialogView.findViewById(ResourceIds.IdRes.accountNameIv));
		accountNameText= ((TextView)dialogView.findViewById(ResourceIds.IdRes.accountNameTV));
		accountNameEdit =  ((EditText) dialogView.findViewById(ResourceIds.IdRes.accountNameET));
        // Shows the stored account name, which is made visible only in the two clear modes and in
        // password-set mode.
        accountNameText.setText(AppPrefs.getAccountName(getContext()));
		Drawable usernameDra = AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_ic_login_username_selected);
		nameIv.setImageDrawable(ColorStyles.tintDrawable(usernameDra,themeColor));

		final ImageView emailIv = ((ImageView) dialogView.findViewById(ResourceIds.IdRes.ivt));
		emailEdit  = ((EditText) dialogView.findViewById(ResourceIds.IdRes.accountText));

		Drawable emailDra = AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_xml_ic_login_email);
		emailIv.setImageDrawable(ColorStyles.tintDrawable(emailDra,themeColor));
		// Copies the field's focus onto the icon's pressed state, so the icon follows whichever
		// field is active.
		emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emailIv.setPressed(true);
				} else {
					emailIv.setPressed(false);
				}
			}

		});

		final ImageView passwordIv = ((ImageView) dialogView.findViewById(ResourceIds.IdRes.iv));
        passwordEdit= ((EditText) dialogView
                .findViewById(ResourceIds.IdRes.accountPasswordET));
        errorText = ((TextView) dialogView.findViewById(ResourceIds.IdRes.ErrorMessage));
		Drawable psDra = AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_xml_ic_login_password);
		passwordIv.setImageDrawable(ColorStyles.tintDrawable(psDra,themeColor));
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordIv.setPressed(true);
				} else {
					passwordIv.setPressed(false);
				}
			}

		});

		displayPwdCheck = (AppCompatCheckBox)dialogView
                .findViewById(ResourceIds.IdRes.displayPwdCB);
        // Clicks on this checkbox reach onClick(View), which toggles password masking.
        displayPwdCheck.setOnClickListener(this);
		rememberCheck = (AppCompatCheckBox)dialogView
                .findViewById(ResourceIds.IdRes.rememberPwdCB);
        
        // The remember checkbox stays visible only in the privacy-enter, privacy-list and
        // cancelable modes, which are exactly the branches of confirm that save isRememberChecked.
        if(mode == MODE_SYNC_CALLBACK || mode == MODE_CALLBACK_EXTRA || mode == MODE_EMAIL_VERIFY  )
        	rememberCheck.setVisibility(View.GONE);
        
        if(mode == MODE_PRIVACY_CLEAR || mode == MODE_APP_LOCK_CLEAR )
        	rememberCheck.setVisibility(View.GONE);
        
        if( mode == MODE_PASSWORD_SET || mode == MODE_PASSWORD_CHANGE || mode == MODE_PRIVACY_SWITCH){
        	rememberCheck.setVisibility(View.GONE);
        }
        
        // Restores an error that was set before the view was built again.
        if(errorMessage != null) {
        	errorText.setText(errorMessage);
        	errorText.setVisibility(View.VISIBLE);
        }else {
        	errorText.setVisibility(View.GONE);
        }

        // Message 111 fires after 500 ms and makes simulateTouch tap whatever view has focus at
        // that moment, so the mode branches below that move focus to emailEdit change where that
        // tap lands.
        passwordEdit.requestFocus();
        handler.sendEmptyMessageDelayed(111, 500);

        // The llt row, which holds emailEdit, is shown only in the email change, password-set and
        // password-change modes, the only modes in which confirm reads emailEdit.
        if(mode == MODE_PRIVACY_CLEAR || mode == MODE_APP_LOCK_CLEAR){
        	accountNameText.setVisibility(View.VISIBLE);
        	
        }else if(mode == MODE_EMAIL_CHANGE ) {
			LinearLayout llt = ((LinearLayout) dialogView
					.findViewById(ResourceIds.IdRes.llt));
			llt.setVisibility(View.VISIBLE);

			((LinearLayout) dialogView.findViewById(ResourceIds.IdRes.lln))
					.setVisibility(View.GONE);

			rememberCheck.setVisibility(View.GONE);
			emailEdit.requestFocus();
			emailEdit.setHint(ResourceIds.StringRes.new_email);
			passwordEdit.setHint(ResourceIds.StringRes.privacy_lock_account);
		}else if(mode == MODE_PASSWORD_SET){

			LinearLayout llt = ((LinearLayout) dialogView
					.findViewById(ResourceIds.IdRes.llt));
			llt.setVisibility(View.VISIBLE);
            accountNameText.setVisibility(View.VISIBLE);
			emailEdit.requestFocus();
			emailEdit.setHint(ResourceIds.StringRes.current_password_title);
			passwordEdit.setHint(ResourceIds.StringRes.privacy_lock_account);

			// emailEdit is reused as a masked field for the current password, which confirm checks
			// by MD5 against the stored key.
			emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			emailIv.setImageDrawable(ColorStyles.tintDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_xml_ic_login_password),themeColor));;

		}else if(mode == MODE_PASSWORD_CHANGE){

			LinearLayout llt = ((LinearLayout) dialogView
					.findViewById(ResourceIds.IdRes.llt));
			llt.setVisibility(View.VISIBLE);
			// In this mode the editable account field replaces the read-only name, because the
			// login task takes its account from what is typed here.
			accountNameEdit.setVisibility(View.VISIBLE);
			accountNameText.setVisibility(View.GONE);
			emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			emailEdit.requestFocus();
			emailEdit.setHint(ResourceIds.StringRes.current_password_title);
			passwordEdit.setHint(ResourceIds.StringRes.privacy_lock_account);
			accountNameEdit.setHint(ResourceIds.StringRes.account_name_email_title);
			TextView registNew = (TextView) dialogView
					.findViewById(ResourceIds.IdRes.register);
			registNew.setVisibility(View.VISIBLE);
			registNew.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// The register link starts RegisterActivity from mContext and leaves the dialog open.
			registNew.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent registerIntent = new Intent(mContext,
							RegisterActivity.class);
					mContext.startActivity(registerIntent);

				}
			});
			emailIv.setImageDrawable(ColorStyles.tintDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_xml_ic_login_password),themeColor));;
		}
    }
    
    /**
     * Only the cancelable and switch modes report onCancel; the dialog closes through
     * super.dismiss() because the overridden dismiss() does nothing.
     */
    private void cancelAndDismiss() {
        if (mode == MODE_CALLBACK_CANCELABLE || mode == MODE_PRIVACY_SWITCH) {
            if (callback != null) callback.onCancel();
        }
        super.dismiss();
    }
    
    /**
     * Every early return leaves the dialog open with an error shown. Every mode except password
     * change must first pass userInfoVerify against the stored account name; branches that do not
     * return fall through to super.dismiss() at the end.
     */
    private void confirm() {
        String input = getPasswordText();
        String accountName = AppPrefs.getAccountName(getContext());
        if(TextUtils.isEmpty(input)) {
        	showError(getContext().getString(ResourceIds.StringRes.blank_password_error));
        	return;
        }else if(mode != MODE_PASSWORD_CHANGE &&!hcautz.getInstance().userInfoVerify(accountName,input)) {
        	showError(getContext().getString(ResourceIds.StringRes.wrong_password_error));
        	return;
        }
        
        
		if (mode == MODE_PRIVACY_ENTER) {
			AppPrefs.setStatusEnabled(getContext(), isRememberChecked());
		} else if (mode == MODE_SYNC_CALLBACK) {
			if (callback != null)
				callback.onConfirm();
		} else if (mode == MODE_CALLBACK_CANCELABLE) {
			
			 AppPrefs.setStatusEnabled(getContext(), isRememberChecked());
                if (callback != null)
                    callback.onConfirm();
		} else if (mode == MODE_PRIVACY_LIST) {
			AppPrefs.setStatusEnabled(getContext(), isRememberChecked());
			Intent intent = new Intent(getContext(),
					PrivacyConversationList.class);
			getContext().startActivity(intent);
		}else if (mode == MODE_EMAIL_CHANGE) {
			String emailString = null;
			if(emailEdit!=null){
				emailString = emailEdit.getText().toString();
			}
			Pattern email_pattern = Pattern.compile("^[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+$");
			 if (!emailString.matches(email_pattern.pattern())) {
				 showError(getContext().getString(ResourceIds.StringRes.email_error));
			     return ;
			 }
			
				// The listener gets the email before the dialog closes, so it does not see it
				// open.
				listener.onSuccess(emailString);
		} else if (mode == MODE_CALLBACK_EXTRA) {
			listener.onSuccess(null);
		} else if (mode == MODE_EMAIL_VERIFY) {
			listener.onSuccess(null);
		} else if (mode == MODE_PRIVACY_SWITCH) {
			if (callback != null)
				callback.onConfirm();
		} else if (mode == MODE_PRIVACY_CLEAR) {
			if (callback != null)
				callback.onConfirm();
			// Privacy is reset only after the callback has run, and then the conversation screen
			// is opened with the extra "mode" set to 2.
			AppPrefs.resetPrivacy(getContext(), AppPrefs.PrivacyMode.PRIV);
			Intent intent = new Intent(getContext(), ConversationActivity.class);
			intent.putExtra("mode", 2);
			getContext().startActivity(intent);
		} else if (mode == MODE_APP_LOCK_CLEAR) {
			if (callback != null)
				callback.onConfirm();
			AppPrefs.resetPreferences(mContext);
			Toast.makeText(mContext,ResourceIds.StringRes.clear_app_locked,Toast.LENGTH_LONG).show();
		}else if(mode == MODE_PASSWORD_SET ){
			String emailString = null;
			if(emailEdit!=null){
				emailString = emailEdit.getText().toString();
			}
			if (TextUtils.isEmpty(emailString)) {

				showError(getContext().getString(ResourceIds.StringRes.blank_password_error));
				return;

			} else if (!AppPrefs.getStoredKey(mContext).equalsIgnoreCase(AppUtils.md5Hex(emailString))) {

				showError(getContext().getString(ResourceIds.StringRes.wrong_password_error));
				return;

			} else {

				AppPrefs.setBlacklistAccountName(mContext,AppPrefs.getAccountName(mContext));
				Toast.makeText(mContext,mContext.getString(ResourceIds.StringRes.toast_set_ok),Toast.LENGTH_SHORT).show();
			}
		}else if(mode == MODE_PASSWORD_CHANGE){
			String nametring = null;
			if(accountNameEdit!=null){
				nametring = accountNameEdit.getText().toString();
			}
			String emailString = null;
			if(emailEdit!=null){
				emailString = emailEdit.getText().toString();
			}
			if (TextUtils.isEmpty(emailString )) {

				showError(getContext().getString(ResourceIds.StringRes.blank_password_error));
				return;

			} else if (!AppPrefs.getStoredKey(mContext).equalsIgnoreCase(AppUtils.md5Hex(emailString))) {

				showError(getContext().getString(ResourceIds.StringRes.wrong_password_error));
				return;

			} else if (!AppPrefs.getStoredKey(mContext).equalsIgnoreCase(AppUtils.md5Hex(emailString))) {

				showError(getContext().getString(ResourceIds.StringRes.wrong_password_error));
				return;

			} else {
				// TaskLoader gets the wait message, the callback and the two params; confirm
				// returns right after, so the dialog stays open until onResult sees code 0.
				TaskLoader.getInstance().executeWithMessage(mContext,mContext.getResources().getString(ResourceIds.StringRes.login_wait), new TaskLoader.TaskCallback(){

					@Override
					public void onResult(Integer result) {
						AppLog.logMessage("", "HcTaskLoader:" + result);
						// Code 1 means the account lookup or the sign info failed, code 99 means
						// the signing request failed, and any other code except 0 also shows the
						// unknown error; only 0 saves, shows a toast and closes.
						switch (result) {
							case 1: {
								showError(getContext().getString(ResourceIds.StringRes.service_update_dialog_message_incorrect));

							}
							break;
							case 99:{
								showError(getContext().getString(ResourceIds.StringRes.service_update_dialog_message_unknown));

							}
							break;
							case 0: {
								AppPrefs.setBlacklistAccountName(mContext, AppPrefs.getAccountName(mContext));
								Toast.makeText(mContext, mContext.getString(ResourceIds.StringRes.toast_set_ok), Toast.LENGTH_SHORT).show();
								PasswordVerifyDialog.super.dismiss();
							}
							break;
							default:{
								showError(getContext().getString(ResourceIds.StringRes.service_update_dialog_message_unknown));

							}
						}


					}

					@Override
					public Integer runTask(Object... params) {
						// The result stays 0 unless a step fails; with other than two params
						// nothing runs and 0 is still returned.
						Integer isUpdate = 0;
						if(params.length == 2){
							String email = (String)params[0];
							String password = (String)params[1];
							String accountName ="";
							// Input that looks like an email is sent, encrypted, to the account
							// endpoint, and the returned name is used, falling back to the email
							// if it is empty; any exception gives 1. Input that is not an email is
							// used as the account name as it is.
							if(email.matches("^[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+$")){
								try {
									String tmpEmail = hcautz.getInstance().encryptByKey(email, AppPrefs.contactPhotoBytes);
									String results = RestClient.get(RestClient.hostThree + "/account?methodId=1&email=" + hcautz.getInstance().encryptByKey(email, AppPrefs.contactPhotoBytes));
									JSONObject jb = new JSONObject(results);
									accountName = jb.getString("name");
									if (accountName == null||accountName.isEmpty()){
										accountName = email;
									}
								}catch (Exception e){
									e.printStackTrace();
									return 1;
								}

							}else{
								accountName = email;
							}
							// Privacy is enabled and the verify-code and other caches are cleared
							// before the new credentials are requested.
							PrivacyDatabaseHelper privacyDatabaseHelper = PrivacyDatabaseHelper.getInstance();
							if(privacyDatabaseHelper != null) {
								privacyDatabaseHelper.setPrivacyEnabled(true);
							}
							VerifyCodeCache.clearCache(getContext());
							CacheCleaner.getInstance().clearCaches();
							// The login info string is only logged as present or absent; the MAC
							// read right after is saved in preferences.
							String tmp = hcautz.getInstance().getUserLoginInfo(accountName, password,  CommonUtils.getImei2(getContext()),CommonUtils.getImsi(getContext()));
							AppLog.logMessage("","tmp:"+!TextUtils.isEmpty(tmp));
							String mac = hcautz.getInstance().getMac();
							AppPrefs.setHcMac(getContext(),mac);
							// Without sign info the task returns 1 before the account name is
							// saved, so a failed attempt keeps the previous name.
							String signInfo = hcautz.getInstance().getUserSignInfo(accountName,CommonUtils.getImei2(getContext()),CommonUtils.getImsi(getContext()));
							AppLog.logMessage("","signinfo:"+!TextUtils.isEmpty(signInfo));
							if(signInfo ==null || "".equals(signInfo)){
								return 1;
							}else{

								AppPrefs.saveAccountName(getContext(),accountName);
							}
							// The request carries sign_info plus the device fields that
							// fillDeviceInfo adds, and is posted to keyS plus "/ign".
							Map<String, String> data = new HashMap<String, String>();
							data.put("sign_info", signInfo);
							AppLog.logMessage("","start attach device");

							AppUtils.fillDeviceInfo(mContext, data);
							AppLog.logMessage("","end attach device");
							try {
                                String signurl = RestClient.keyS + "/ign";
                                HttpRequest builder = HttpRequest.create().url(signurl)
										.params(data).build();
								HttpRequest res =HttpClient2.getInstance().execute(builder);
								String grantinfo = res.getGrantInfo();
								AppLog.logMessage("","grantinfo: "+!TextUtils.isEmpty(grantinfo));
								String loginDataValue=res.getResponseData();
								AppLog.logMessage("","end login data value: "+!TextUtils.isEmpty(loginDataValue));

								// An empty grant info gives 99; otherwise the key comes from
								// convertString on a fixed hex string, with any spaces in the
								// result turned into NUL characters, and is passed with the
								// response data to userAUTZVerify.
								if(TextUtils.isEmpty(grantinfo))
									return 99;
								String key = hcautz
										.getInstance()
										.convertString("22E22E7A0BEAECE769E03CC06A6B3ABFEC6E2A863DD1AA2EFFB07B0EFC577801BADC3A76E2977AD4CACBAFEECFE7E74DBC2F3F8A9356526A9346A00C860B508CE69D17BF784EEC7C0B97EE77E060CD5D5F659B92495E43E472193F6DCBEEAA683674D08AF1FD9C6B71F45817B9D69D6A2A936A18F2B6D1F1F6F27BE38E9D8862D880186C4D2F56681E543ADAD0CB36690AF4EFE2729CDE60415FF21A107A521EE3DACA2485FE4D0834417E600D7CA2F29D553C712DB8B3FD494993DAACE246C22446BE180BBD777F1FFDB0CBB971CAF6398EC53B22BE9A4FD6EC0FDF96744F74E8BFF136EC44BED5A6DEBF8C620BA3640259AE6F78A8DD84F4CC147FBFCBA12602B6E261719DC1F36589D1CF391E398DF04499B53E75571F").replace(' ','\0');
								hcautz
										.getInstance()
										.userAUTZVerify(
												CommonUtils.getImei2(getContext()),
												CommonUtils.getImsi(getContext()),accountName,
												loginDataValue, key,
												AppPrefs.getMacAddress(getContext()));
								// After verification the MAC is read and saved again and a
								// login-success event is broadcast; any exception in this block
								// gives 99.
								String mac1 = hcautz.getInstance().getMac();
								AppPrefs.setHcMac(getContext(),mac1);
								AccountUtil.broadcastMessage(ConnectionEvent.ConnectionStatus.LOGINSUCESS);
								MyInfoCache.getInstance().isImActived2();
							}catch (Exception ex){
								AppLog.logMessage("","login exp:"+ AppUtils.getStackTraceString(ex));
								return 99;
							}
						}
						return isUpdate;
					}
				},nametring,input);
				return;

			}
		}

		super.dismiss();
	}
     
	/**
	 * The view is inflated without a parent and gets only left and right padding from the dialog
	 * padding dimension before initView fills it.
	 */
	private void inflateView(int layoutResource) {
		int pddingSize = (int) getContext().getResources().getDimension(
				ResourceIds.DimenRes.dialog_custom_padding);
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		dialogView = inflater.inflate(layoutResource, null);
		setView(dialogView, pddingSize, 0, pddingSize, 0);
		initView(dialogView);
	} 
    
    // The dialog only closes through super.dismiss() so it stays open on input errors.
    @Override
	public void dismiss() {
    }
    
    /**
     * Call this only after the dialog has been created, because errorText is assigned in initView;
     * null hides the error line.
     */
    public void setErrorMessage(String errorMessage) {
    	this.errorMessage = errorMessage;
    	if(errorMessage != null) {
    		errorText.setText(errorMessage);
    		errorText.setVisibility(View.VISIBLE);
    	}else {
    		errorText.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Has to be called before show(), because the fields are laid out for the mode only while the
     * view is built.
     */
    public void setMode(int mode) {
    	this.mode = mode;
    }
    
    public void setCallback( DialogCallback callback ) {
        this.callback = callback; 
    }

	/**
	 * The positive button runs confirm and the negative button runs cancelAndDismiss; the neutral
	 * case only logs, since setupDialog never adds a neutral button.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch( which) {
		case DialogInterface.BUTTON_POSITIVE:
			AppLog.logMessage("", "button1 click");
			confirm();
			
			break;
		
		case DialogInterface.BUTTON_NEGATIVE:
			AppLog.logMessage("", "button2 click");
			cancelAndDismiss();
			break;
			
		case DialogInterface.BUTTON_NEUTRAL:
			AppLog.logMessage("", "button3 click");
			
			break;
		
		default:
			
		    break;
		}
		
	}
	
	/**
	 * displayPwdCheck is the only view registered with this listener, so its checked state is read
	 * directly.
	 */
	@Override
	public void onClick(View v) {
		setPasswordVisible(displayPwdCheck.isChecked());
		
	}
	
	/**
	 * Switches between the visible and masked password variations while keeping the text class.
	 */
	private void setPasswordVisible(boolean visible) {
		if(passwordEdit!=null)
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
	}
	
	private void showError(String error) {
    	setErrorMessage(error);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the dialog; only
     * message 111 is handled.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage( final Message msg ) {
            switch( msg.what ) {
            case 111:
            	simulateTouch();
                break;
            }
        }
    };
    
    /**
     * setupDialog runs before super.onCreate so the title, buttons and view are in place when
     * AlertDialog builds its content.
     */
    protected void onCreate( Bundle savedInstanceState ) {
        setupDialog();
        
        super.onCreate( savedInstanceState );
    }
    
    /**
     * A listener means the caller's title and positive text are used; otherwise the default title
     * and yes text are.
     */
    private void setupDialog() {

		if(listener != null ){
			setTitle(title);
			setButton(BUTTON_POSITIVE, positiveText, (OnClickListener) this);
		} else {
			setTitle(ResourceIds.StringRes.auth_password_hint_message);
			setButton(BUTTON_POSITIVE,getContext().getString(ResourceIds.StringRes.yes), (OnClickListener) this);
		}
        
        inflateView(ResourceIds.LayoutRes2.account_info_verify_dialog);

        if(cancelable)
        setButton(BUTTON_NEGATIVE,getContext().getString(ResourceIds.StringRes.cancel), (OnClickListener) this);
    }
    
    /**
     * create() runs first so getButton returns the buttons. In email-verify mode the positive
     * button is disabled and then follows passwordEdit: typing "a" enables it, and clearing it
     * back to "" disables it again.
     */
    public void show() {
        create();
        super.show();
		if(mode == MODE_EMAIL_VERIFY ){
			getButton(BUTTON_POSITIVE).setEnabled(false);

			TextWatcher mTextWatcher = new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				public void afterTextChanged(Editable s) {
					if (s.toString().length() > 0) {
						getButton(BUTTON_POSITIVE).setEnabled(true);
					}else
						getButton(BUTTON_POSITIVE).setEnabled(false);
				}
			};
			passwordEdit.removeTextChangedListener(mTextWatcher);
			passwordEdit.addTextChangedListener(mTextWatcher);
		}
    }
    
	/**
	 * Sends a synthetic down and up event at the focused view's on-screen coordinates; nothing
	 * happens without focus, and errors are only logged.
	 */
	@SuppressWarnings("unused")
	private void simulateTouch()
    {
        View anchor =  getCurrentFocus();
		if(anchor == null) {
			return;
		}
        int aL[] = { 0, 0 };
        try{
        anchor.getLocationOnScreen(aL);
        anchor.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, aL[0], aL[1], 0));
        anchor.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,  aL[0], aL[1], 0));}
        catch (Exception ex){
        	AppLog.logMessage("","get location error");
        }

    }

}
