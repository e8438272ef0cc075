/*
 * Shows a sign-in screen that checks the typed account name and password on the UI thread, then
 * signs in on a background TaskLoader task whose integer result onResult turns into a finish, an
 * error dialog or a device-stop dialog. The task may first swap an e-mail address for an account
 * name through RestClient. It then asks hcautz for login and sign data, posts that with device
 * details to the server, and on success stores the returned grant info through saveGrantInfo. On a
 * conflict the task leaves errorMessage and tempAuthStr in fields for onResult to hand to
 * StopDeviceActivity, and a successful stop runs attemptLogin again from onActivityResult. When
 * started with need_login_result, the screen sets RESULT_OK or RESULT_CANCELED for its caller, and
 * that flag survives recreation through the saved state.
 */
package com.velrodex.sms.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.background2.VerifyCodeCache;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.database.CacheCleaner;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.resources.ResourceIds.MenuRes;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.ConflictException;
import com.velrodex.sms.privacy.FcmService;
import com.velrodex.sms.privacy.FormatException;
import com.velrodex.sms.privacy.PaymentRequiredException;
import com.velrodex.sms.privacy.ResponseChecker;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.UserNotActivatedException;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.TaskLoader;
import com.velrodex.sms.ui2.StopDeviceActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.ClearEditText;
import com.velrodex.sms.widget4.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SkinActivity {
	/**
	 * Codes that runTask returns and onResult switches on, together with the public
	 * RESULT_SUCCESS, RESULT_INCORRECT and RESULT_UNKNOWN_ERROR below.
	 */
	private static final int RESULT_DEVICE_STOPPED = 2;
	private static final int RESULT_TEMP_SUSPENDED = 3;
	private static final int RESULT_NOT_PAID = 4;
	private static final int RESULT_NOT_ACTIVATED = 5;

	private static final int REQUEST_STOP_DEVICE_CANCEL = 0;
	private static final int REQUEST_STOP_DEVICE_OK = 1;

	/**
	 * Extras read from RegisterActivity's result when it comes back with RESULT_FIRST_USER, to
	 * prefill both fields.
	 */
	public static final String EXTRA_LOGIN_NAME = "loginname";
	public static final String EXTRA_LOGIN_PWD = "loginpwd";

	/**
	 * When true, the caller expects a result: RESULT_OK after a sign-in or registration, otherwise
	 * RESULT_CANCELED from onDestroy. loginResultOk records that RESULT_OK was already set, so
	 * onDestroy does not replace it.
	 */
	private boolean needLoginResult = false;
	private boolean loginResultOk = false;
	private ClearEditText nameEdit;
	private ClearableEditText pwdEdit;
	private Button loginButton;

	/**
	 * Written by the background task on a conflict and read in onResult on the UI thread. They
	 * keep their last values until the next conflict.
	 */
	private String errorMessage;
	private String tempAuthStr;
	private TextView forgetPwdView;

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_INCORRECT = 1;

	public static final int RESULT_UNKNOWN_ERROR = 99;

	/**
	 * Request codes for onActivityResult. They share numbers with the result codes above but are
	 * compared only against requestCode.
	 */
	public static final int REQUEST_REGISTER = 1;
	public static final int REQUEST_STOP_DEVICE = 2;

	/**
	 * onRightClick tells the two states apart by an exact match on TYPE_CLASS_TEXT |
	 * TYPE_TEXT_VARIATION_PASSWORD, so the masked state must keep exactly this value.
	 */
	private void setPasswordVisible(boolean isVisible) {
		if (pwdEdit != null) {
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | (isVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
					InputType.TYPE_TEXT_VARIATION_PASSWORD));
			// Puts the cursor back at the end of the text after the input type changes.
			pwdEdit.setSelection(pwdEdit.getText().length());
		}
	}

	/**
	 * One-button dialog whose button only closes it.
	 */
	private void showErrorDialog(int titleRes, int msgRes) {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(this);
		builder.setTitleRes(titleRes);
		builder.setMessageRes(msgRes);
		builder.negativeButtonRes(ResourceIds.StringRes.confirm, null);
		builder.build().show();
	}

	/**
	 * Not cancelable, so the user has to pick a button. Keeping the device just closes the dialog.
	 * Stopping one opens StopDeviceActivity with the conflict message and temporary auth string,
	 * and its answer returns under REQUEST_STOP_DEVICE.
	 */
	private void showStopDeviceDialog(final String deviceLimitExceedMsg,
			final String autzStr) {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(this);
		builder.setTitleRes(ResourceIds.StringRes.stop_device_dialog_title);
		builder.setMessageRes(ResourceIds.StringRes.stop_device_dialog_msg);
		builder.setCancelable(false);
		builder.positiveButtonRes(ResourceIds.StringRes.not_stop_device_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.negativeButtonRes(ResourceIds.StringRes.stop_device_btn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LoginActivity.this,
								StopDeviceActivity.class);
						intent.putExtra("device_data_key",
								deviceLimitExceedMsg);
						intent.putExtra("account_name_temp",
								autzStr);
						startActivityForResult(intent, REQUEST_STOP_DEVICE);
					}
				});
		builder.build().show();
	}

	private void saveGrantInfo(String nickName, String mac, String grantInfo) {
		// An empty grant leaves everything unchanged: nothing is verified, stored or broadcast.
		if (TextUtils.isEmpty(grantInfo)) {
			return;
		}

		// Logs only whether grant info is present, never its contents.
		AppLog.logMessage("", "grantinfo:" + !TextUtils.isEmpty(grantInfo));
		String key = "22E22E7A0BEAECE769E03CC06A6B3ABFEC6E2A863DD1AA2EFFB07B0EFC577801BADC3A76E2977AD4CACBAFEECFE7E74DBC2F3F8A9356526A9346A00C860B508CE69D17BF784EEC7C0B97EE77E060CD5D5F659B92495E43E472193F6DCBEEAA683674D08AF1FD9C6B71F45817B9D69D6A2A936A18F2B6D1F1F6F27BE38E9D8862D880186C4D2F56681E543ADAD0CB36690AF4EFE2729CDE60415FF21A107A521EE3DACA2485FE4D0834417E600D7CA2F29D553C712DB8B3FD494993DAACE246C22446BE180BBD777F1FFDB0CBB971CAF6398EC53B22BE9A4FD6EC0FDF96744F74E8BFF136EC44BED5A6DEBF8C620BA3640259AE6F78A8DD84F4CC147FBFCBA12602B6E261719DC1F36589D1CF391E398DF04499B53E75571F";
		// Every space character in the converted key is replaced by a NUL character before the key
		// is passed on.
		String keyAfterConvert = hcautz.getInstance().convertString(key)
				.replace((char) 32, (char) 0);
		hcautz.getInstance().userAUTZVerify(
				CommonUtils.getImei2(getActivityContext()),
				CommonUtils.getImsi(getActivityContext()), nickName,
				grantInfo, keyAfterConvert,
				AppPrefs.getMacAddress(getActivityContext()));
		// Saves the MAC that hcautz holds after verification, before success is broadcast, so
		// listeners find it already stored.
		String hcMac = hcautz.getInstance().getMac();
		AppPrefs.setHcMac(getActivityContext(), hcMac);
		AccountUtil.broadcastMessage(ConnectionEvent.ConnectionStatus.LOGINSUCESS);

		MyInfoCache.getInstance().syncSettings();

		// The icon size is 56 dp in pixels, truncated by the cast: a density of 2.0 gives 112 px
		// and 1.5 gives 84 px.
		final Bitmap appIconDrawable = AppUtils.loadSmallBitmapFromPath(
				getActivityContext(), (int) (AppUtils.getDisplayDensity() * 56f),
				AppPrefs.appVersionTag);
		AppUtils.setCurrentBitmap(appIconDrawable);

		// Fetches the FCM token and hands it to FcmService for upload.
		String fcmToken = com.velrodex.sms.awsync.PushConstants
				.fetchFcmToken();
		FcmService.saveUploadToken(fcmToken);

		MyInfoCache.getInstance().isImActived2();
	}

	/**
	 * Runs the same verification as saveGrantInfo but with the autz string from a conflict reply.
	 * The MAC is stored only while getLoginAccountName reads the account name and is cleared again
	 * afterwards. The name read this way is returned and later passed to StopDeviceActivity.
	 */
	private String requestTempAuthStr(String name, String autzStr) {
		String key = "22E22E7A0BEAECE769E03CC06A6B3ABFEC6E2A863DD1AA2EFFB07B0EFC577801BADC3A76E2977AD4CACBAFEECFE7E74DBC2F3F8A9356526A9346A00C860B508CE69D17BF784EEC7C0B97EE77E060CD5D5F659B92495E43E472193F6DCBEEAA683674D08AF1FD9C6B71F45817B9D69D6A2A936A18F2B6D1F1F6F27BE38E9D8862D880186C4D2F56681E543ADAD0CB36690AF4EFE2729CDE60415FF21A107A521EE3DACA2485FE4D0834417E600D7CA2F29D553C712DB8B3FD494993DAACE246C22446BE180BBD777F1FFDB0CBB971CAF6398EC53B22BE9A4FD6EC0FDF96744F74E8BFF136EC44BED5A6DEBF8C620BA3640259AE6F78A8DD84F4CC147FBFCBA12602B6E261719DC1F36589D1CF391E398DF04499B53E75571F";
		String keyAfterConvert = hcautz.getInstance().convertString(key)
				.replace((char) 32, (char) 0);
		hcautz.getInstance().userAUTZVerify(
				CommonUtils.getImei2(getActivityContext()),
				CommonUtils.getImsi(getActivityContext()), name, autzStr,
				keyAfterConvert, AppPrefs.getMacAddress(getActivityContext()));

		String hcMac = hcautz.getInstance().getMac();
		AppPrefs.setHcMac(getActivityContext(), hcMac);

		String tempAuthStr = getLoginAccountName(getActivityContext());
		AppPrefs.setHcMac(getActivityContext(), "");
		return tempAuthStr;
	}

	/**
	 * Called when StopDeviceActivity is cancelled: clears the stored MAC and broadcasts a logout.
	 */
	private void onStopDeviceCancelled() {
		AppPrefs.setHcMac(LoginActivity.this, "");

		AccountUtil
				.broadcastMessage(ConnectionEvent.ConnectionStatus.LOGINOUT);
	}

	/**
	 * Checks run in order and the first failure shows a toast and returns. For example, "abc"
	 * fails the length check, "1john" fails the character check because it starts with a digit,
	 * and "john." fails because it ends with a dot.
	 */
	private void attemptLogin() {
		AppUtils.hideKeyboard(LoginActivity.this);

		// Already lowercased with all spaces removed, so "John Doe" is checked as "johndoe".
		final String name = getNameInput();

		// A valid e-mail address skips the 5 to 20 length limit, so a 30-character address passes
		// this step.
		boolean legalName = AppUtils.isValidEmail(name)
				|| (name.length() >= 5 && name.length() <= 20);
		if (!legalName) {
			Toast.makeText(LoginActivity.this,
					getString(StringRes.name_len_limit), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Accepts either an e-mail shape or a plain name that starts with a letter, ends with a
		// letter or digit, and has only word characters, dots and hyphens in between.
		legalName = name
				.matches("^[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+$");
		if (!legalName) {
			legalName = name.matches("^[a-zA-Z][-\\.\\w]+[a-zA-Z0-9]$");
		}
		if (!legalName) {
			Toast.makeText(LoginActivity.this,
					getString(StringRes.name_char_limit), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		String pwd = getPasswordInput();
		// Length is measured after spaces and NUL characters are stripped by getPasswordInput.
		boolean legalPwd = pwd.length() >= 5 && pwd.length() <= 20;
		if (!legalPwd) {
			Toast.makeText(LoginActivity.this,
					getString(StringRes.password_len_limit), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Only letters, digits, underscore, dot and hyphen are allowed, so "pass!" is rejected.
		legalPwd = pwd.matches("^[-\\.\\w]+$");
		if (!legalPwd) {
			Toast.makeText(LoginActivity.this,
					getString(StringRes.password_char_limit),
					Toast.LENGTH_SHORT).show();
			return;
		}
		final String tempName = getNameInput();
		String tempPwd = getPasswordInput();
		if (TextUtils.isEmpty(tempName) || TextUtils.isEmpty(tempPwd)) {
			return;// do nothing if input empty.
		}

		// The name and password are read once more at call time and reach runTask as params[0] and
		// params[1]. runTask runs in the background and onResult gets its return value.
		TaskLoader.getInstance().executeWithMessage(LoginActivity.this,
				getResources().getString(StringRes.login_wait),
				new TaskLoader.TaskCallback() {

					@Override
					public void onResult(Integer result) {

						AppLog.logMessage("", "HcTaskLoader:" + result);
						switch (result) {
						case LoginActivity.RESULT_DEVICE_STOPPED:
							// Both values come from fields that runTask set during the same
							// attempt.
							showStopDeviceDialog(errorMessage, tempAuthStr);
							break;
						case LoginActivity.RESULT_SUCCESS:// success
							// loginResultOk is set before finish so onDestroy does not replace
							// RESULT_OK with RESULT_CANCELED.
							if (needLoginResult) {
								loginResultOk = true;
								setResult(RESULT_OK);
							}
							finish();
							break;
						case LoginActivity.RESULT_INCORRECT:// fail
							showErrorDialog(
									ResourceIds.StringRes.service_update_dialog_error_title,
									ResourceIds.StringRes.service_update_dialog_message_incorrect);
							break;
						case LoginActivity.RESULT_TEMP_SUSPENDED:// temp
																	// suspend
							showErrorDialog(
									ResourceIds.StringRes.service_update_dialog_error_title,
									ResourceIds.StringRes.service_update_dialog_message_temp);
							break;
						case LoginActivity.RESULT_NOT_PAID:// not paid
							showErrorDialog(
									ResourceIds.StringRes.service_update_dialog_error_title,
									ResourceIds.StringRes.service_update_dialog_message_nopay);
							break;
						case LoginActivity.RESULT_NOT_ACTIVATED:
							showErrorDialog(
									ResourceIds.StringRes.service_update_dialog_error_title,
									ResourceIds.StringRes.service_update_dialog_message_notactived);
							break;
						// Also covers RESULT_UNKNOWN_ERROR (99).
						default:
							// unknown error
							showErrorDialog(
									ResourceIds.StringRes.service_update_dialog_error_title,
									ResourceIds.StringRes.service_update_dialog_message_unknown);
							break;
						}

					}

					@Override
					public Integer runTask(Object... params) {
						
						if(params.length !=2)return 0;
						String strName = (String)params[0];
						String password = (String)params[1];
						
						// an e-mail address is exchanged for the account name on the server
						if (strName
								.matches("^[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+$")) {
							// The e-mail is sent encrypted and the reply's "name" replaces strName
							// when it is non-empty. Any failure, including a network error or a
							// reply without "name" (getString throws), ends the attempt as
							// RESULT_INCORRECT.
							try {
								hcautz.getInstance().encryptByKey(strName,
												AppPrefs.contactPhotoBytes);
								String result = RestClient.get(RestClient.hostThree
										+ "/account?methodId=1&email="
										+
										 hcautz.getInstance().encryptByKey(strName,AppPrefs.contactPhotoBytes)
									);
								JSONObject object = new JSONObject(result);
								String name = object.getString("name");
								if(name!=null && !"".equals(name))
								{
									strName = name;									
								}

							} catch (Exception e) {
								e.printStackTrace();
								return RESULT_INCORRECT;
							}
						}

						// These resets run before any sign-in call, so they happen even when the
						// attempt later fails.
						PrivacyDatabaseHelper dpHelper = PrivacyDatabaseHelper
								.getInstance();
						if (dpHelper != null) {
							dpHelper.setPrivacyEnabled(true);
						}

						VerifyCodeCache.clearCache(getActivityContext());

						CacheCleaner.getInstance().clearCaches();

						String tmp = hcautz.getInstance()
								.getUserLoginInfo(strName, password,
										CommonUtils.getImei2(getActivityContext()),
										CommonUtils.getImsi(getActivityContext()));
						// Logs only whether login info came back.
						AppLog.logMessage("", "tmp:" + !TextUtils.isEmpty(tmp));
						// The MAC produced by getUserLoginInfo is saved before sign info is
						// requested.
						String hcMac = hcautz.getInstance().getMac();
						AppPrefs.setHcMac(getActivityContext(), hcMac);

						String signInfo = hcautz.getInstance()
								.getUserSignInfo(strName,
										CommonUtils.getImei2(getActivityContext()),
										CommonUtils.getImsi(getActivityContext()));
						AppLog.logMessage("", "signinfo:" + !TextUtils.isEmpty(signInfo));
						// Empty or null sign info ends the attempt as RESULT_INCORRECT with no
						// server call. The account name is saved before the request, so it stays
						// saved even if the request then fails.
						if (signInfo != null && !"".equals(signInfo)) {
							AppPrefs.saveAccountName(getActivityContext(),
									strName);
							Map<String, String> params2 = new HashMap<String, String>();
							params2.put("sign_info", signInfo);
							AppLog.logMessage("", "start attach device");
							// Adds the device fields to params2 next to sign_info.
							AppUtils.fillDeviceInfo(getApplicationContext(),
									params2);
							AppLog.logMessage("", "end attach device");

							try {
								HttpRequest response = HttpRequest
										.create()
										.url(RestClient.keyS + "/ign")
										.params(params2).execute();

								// Exceptions from the request or from this check fall to the catch
								// below, where the exception type picks the result code.
								ResponseChecker.INSTANCE
										.checkResponse(response);
								AppLog.logMessage("",
										"end login: " + response.getStatus());

								String grantInfo = response.getBody();
								AppLog.logMessage("",
										"end login grantInfo: " + !TextUtils.isEmpty(grantInfo));

								if (response.isSuccessful()) {
									// Only a successful response stores the grant info.
									saveGrantInfo(strName, hcMac, grantInfo);
								}
							} catch (Exception e) {
								// Every failure here broadcasts LOGINFAILED. The type checks below
								// run in order, the first match wins, and anything unmatched
								// returns RESULT_UNKNOWN_ERROR.
								AppLog.logMessage("",
										"login exp:"
												+ AppUtils
														.getStackTraceString(e));
								AccountUtil
										.broadcastMessage(ConnectionEvent.ConnectionStatus.LOGINFAILED);
								if (e instanceof AuthenticationException) {
									return RESULT_INCORRECT;// fail
								}

								if (e instanceof PaymentRequiredException) {
									return RESULT_NOT_PAID;// not paid
								}

								if (e instanceof FormatException) {
									return RESULT_TEMP_SUSPENDED;// temp
								}

								// The conflict message is read as JSON. If it has "autz", a
								// temporary auth string is requested for the stop-device screen. A
								// JSON error still returns RESULT_DEVICE_STOPPED, and tempAuthStr
								// keeps its earlier value.
								if (e instanceof ConflictException) {
									errorMessage = e.getMessage();
									try {
										JSONObject errorObj = new JSONObject(
												errorMessage);
										if (errorObj.has("autz")) {
											String autzStr = errorObj
													.getString("autz");
											tempAuthStr = requestTempAuthStr(
													strName, autzStr);
											AppLog.logMessage("",
													"temp authStr:"
															+ tempAuthStr);
										} else {
											AppLog.logDefault("alder",
													"device over,but not return autz");
										}
									} catch (JSONException e2) {
										e2.printStackTrace();
									}
									return RESULT_DEVICE_STOPPED;
								}
								if (e instanceof UserNotActivatedException) {
									return RESULT_NOT_ACTIVATED;
								}

								return RESULT_UNKNOWN_ERROR;
							}

						} else
							return RESULT_INCORRECT;// fail

						return RESULT_SUCCESS;// success

					}

				}, getNameInput(), getPasswordInput());// login task
	}

	/**
	 * Looks up the account name through hcautz using the stored account name and the device
	 * identifiers. If the result is empty it tries once more, and the second result is returned
	 * even if it is still empty.
	 */
	public static String getLoginAccountName(Context context) {
		String accountName = hcautz.getInstance().getUserLoginInfo2(
				AppPrefs.getAccountName2(context),
				CommonUtils.getImei2(context), CommonUtils.getImsi(context));
		// sometimes the account name comes back empty, so ask once more
		if (TextUtils.isEmpty(accountName)) {
			AppLog.logMessage("",
					"try again to get account name,try to fix get account name null bug...");
			accountName = hcautz.getInstance().getUserLoginInfo2(
					AppPrefs.getAccountName2(context),
					CommonUtils.getImei2(context), CommonUtils.getImsi(context));
		}
		return accountName;
	}

	private Context getActivityContext() {
		return LoginActivity.this;
	}

	/**
	 * Returns null before the field exists. Otherwise it lowercases, trims and removes every space
	 * character, but not tabs or other whitespace inside the text.
	 */
	private String getNameInput() {
		if (nameEdit != null) {
			return nameEdit.getText().toString().toLowerCase().trim()
					.replaceAll(" ", "");
		}
		return null;
	}

	/**
	 * Case is kept. Spaces and NUL characters are removed wherever they occur.
	 */
	private String getPasswordInput() {
		if (pwdEdit != null) {
			return pwdEdit.getText().toString().trim().replaceAll(" ", "")
					.replaceAll("\0", "");
		}

		return null;
	}

	@Override
	public Menu addEditBarItem(Menu menu) {

		return null;
	}

	/**
	 * Inflates the shared menu, hides menu2 and labels menu1 as the register entry that
	 * onOptionsItemSelected handles.
	 */
	@Override
	public Menu addNormalBarItem(Menu menu) {

		MenuInflater mif = getMenuInflater();
		mif.inflate(MenuRes.common_menu, menu);
		menu.findItem(IdRes.menu2).setVisible(false);
		addCustomTxtMenu(menu, ResourceIds.IdRes.menu1,
				getString(StringRes.key_register));
		return menu;
	}

	@Override
	public void modeChangeAfter() {

	}

	/**
	 * A registration that returns RESULT_OK ends this screen with success only when a result was
	 * requested. RESULT_FIRST_USER carries a name and password to prefill, and a missing Intent
	 * makes the catch below just print the error. From StopDeviceActivity, OK retries the login
	 * with the current fields and cancel clears the MAC and broadcasts a logout.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_REGISTER == requestCode) {
			if (resultCode == RESULT_OK) {
				if (needLoginResult) {
					setResult(RESULT_OK);
					loginResultOk = true;
					finish();
				}
			} else if (resultCode == RESULT_FIRST_USER) {
				try {
					nameEdit.setText(data.getCharSequenceExtra(EXTRA_LOGIN_NAME));
					pwdEdit.setText(data
							.getCharSequenceExtra(EXTRA_LOGIN_PWD));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (REQUEST_STOP_DEVICE == requestCode) {
			if (resultCode == RESULT_OK) {
				AppLog.logDefault("alder", "login>stop result ok");
				attemptLogin();
			} else if (resultCode == RESULT_CANCELED) {
				AppLog.logDefault("alder", "login>stop result cancel");
				onStopDeviceCancelled();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutRes2.login);
		initSuper();
		AppLog.logDefault("alder", "login oncreate ");
		// Touching the content hides the keyboard. Returning false lets the touch continue to
		// other handlers.
		findViewById(IdRes.content).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideKeyboard(LoginActivity.this);
				return false;
			}
		});

		// The saved flag wins over the intent extra. Only a true value is saved, so a false value
		// falls back to the intent.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("need_login_result")) {
			needLoginResult = savedInstanceState
					.getBoolean("need_login_result");
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				try {
					needLoginResult = intent.getBooleanExtra(
							"need_login_result", false);
				} catch (Exception e) {
				}
			}
		}

		
		forgetPwdView =findViewById(IdRes.find_pwd);
		// setFlags replaces all paint flags, leaving only the underline flag set.
		forgetPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPwdView.setText(StringRes.forget_pwd_username);
		forgetPwdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ForgetPasswordActivity.class);
				intent.putExtra("key_mail", 1);
				LoginActivity.this.startActivity(intent);

			}
		});
		
		nameEdit = findViewById(IdRes.login_edt_name);
		nameEdit.setTextColor(getColorEx("activity_edittext_text_color"));
		nameEdit.setHint(StringRes.account_name_email_title);
		// Both fields' listeners enable the login button only when neither field is empty. They
		// read pwdEdit and loginButton when they run, which is why both are assigned before the
		// saved name is filled in below.
		nameEdit.setDoTextChange(new ClearEditText.TextChangeListener() {
			
			@Override
			public void onTextChanged2() {
				if (TextUtils.isEmpty(nameEdit.getText().toString()) || TextUtils.isEmpty(pwdEdit.getText().toString())) {
					loginButton.setEnabled(false);
				} else {
					loginButton.setEnabled(true);
				}

			}
		});
		
		pwdEdit = findViewById(IdRes.login_edt_pwd);
		pwdEdit.setTextColor(getColorEx("activity_edittext_text_color"));
		pwdEdit.setHint(StringRes.account_password_title);
		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(nameEdit.getText().toString()) || TextUtils.isEmpty(pwdEdit.getText().toString())) {
					loginButton.setEnabled(false);
				} else {
					loginButton.setEnabled(true);
				}
			}
		});

		// Toggles masking on each tap and swaps the icon: "btn_change_abc" while the password is
		// visible, "btn_change_123" while it is masked.
		pwdEdit.setRightClick(new ClearableEditText.OnRightClickListener() {

			@Override
			public void onRightClick() {
				if (pwdEdit.getInputType() == (InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					setPasswordVisible(true);
					pwdEdit.setRightDrawable(getCustomDrawable("btn_change_abc"));
				} else {
					setPasswordVisible(false);
					pwdEdit.setRightDrawable(getCustomDrawable("btn_change_123"));
				}
			}
		});

		loginButton = findViewById(IdRes.login_btn_login);
		loginButton.setText(StringRes.key_login);
		updateTitle(getString(StringRes.key_login));

		// The keyboard's Done action signs in the same way as the button. Other actions are not
		// consumed.
		pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attemptLogin();

			}
		});
		
		setViewSkin();

		// Prefills the last saved account name, after loginButton exists for the text listeners.
		String lastSaveAccount = AppPrefs.getAccountName(getActivityContext());
		if (!TextUtils.isEmpty(lastSaveAccount)) {
			nameEdit.setText(lastSaveAccount);
		}
		
		// Sets the starting state to masked, matching the "btn_change_123" icon.
		pwdEdit.setRightDrawable(getCustomDrawable("btn_change_123"));
		setPasswordVisible(false);
		
		// Redraws the root content view once, 300 ms after creation.
		Handler mHandler = new Handler();
		mHandler.postDelayed (new Runnable(){

			public void run() {
				findViewById(android.R.id.content).invalidate();
			} 
			
		}, 300);
	}

	/**
	 * Clears the editor listener. If a result was requested and no success was reported,
	 * RESULT_CANCELED is set before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		pwdEdit.setOnEditorActionListener(null);
		if (needLoginResult && !loginResultOk) {
			setResult(RESULT_CANCELED);
		}
		super.onDestroy();
	}

	/**
	 * With needLoginResult, registration is started for a result so its outcome returns to
	 * onActivityResult. Otherwise this screen is replaced by RegisterActivity. true is returned
	 * for every id.
	 */
	@Override
	public boolean onOptionsItemSelected(int id) {
		if (id == IdRes.menu1) {
			if (needLoginResult) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				intent.putExtra("need_register_result", true);
				startActivityForResult(intent, REQUEST_REGISTER);
			} else {
				AppUtils.hideKeyboard(LoginActivity.this);
				startActivity(new Intent(LoginActivity.this,
						RegisterActivity.class));
				finish();
			}

			return true;
		}
		return true;
	}

	/**
	 * Closes the screen on any resume, including the first, whenever hcautz reports a signed-in
	 * user.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (hcautz.getInstance().isLogined(LoginActivity.this))
			finish();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the flag only when true, matching how onCreate reads it back.
		if (needLoginResult)
			outState.putBoolean("need_login_result", needLoginResult);
		super.onSaveInstanceState(outState);
	}

}
