/*
 * Shows a registration form for a user name, password and email, checks the input locally, then
 * runs a registration task through TaskLoader and turns its integer result into navigation or a
 * toast. A result of 0 from registration makes the same task log in with the new credentials
 * through performLogin, which can replace it with -10. The register button tracks the agreement
 * box and the three fields through both text-change callbacks. needRegisterResult and
 * registerSucceeded together decide which result the launching screen receives, whether from
 * onResult or, failing that, from onDestroy.
 */
package com.velrodex.sms.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.background2.VerifyCodeCache;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.TaskLoader;
import com.velrodex.sms.widget4.ClearEditText;
import com.velrodex.sms.widget4.ClearableEditText;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.RestClient;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends SkinActivity implements TextWatcher,
        ClearEditText.TextChangeListener {
    /**
     * Inflated once in onCreate and handed back through getContentView for the base class.
     */
    private View contentView;
    private ClearEditText nameEdit, emailEdit;
    private ClearableEditText passwordEdit;
    private CheckBox agreeCheck, activeCheck;
    private Button registerButton;
    /**
     * The custom text item reuses the menu1 id, so onOptionsItemSelected compares item ids against
     * this constant.
     */
    private static final int MENU_LOGIN_ID = R.id.menu1;
    /**
     * Time of the last accepted register tap. It starts at 0, so the first tap always passes the
     * interval check.
     */
    private long lastSubmitTime;
    private static final long SUBMIT_INTERVAL_MS = 1500;

    /**
     * When true, the screen reports back to its caller through setResult instead of opening the
     * login screen itself.
     */
    private boolean needRegisterResult = false;
    /**
     * Set once a result has been given to the caller, so onDestroy does not overwrite it with
     * RESULT_CANCELED.
     */
    private boolean registerSucceeded = false;

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // The shared menu's second item is hidden, and a text item labelled as login is added
        // under MENU_LOGIN_ID.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        menu.findItem(R.id.menu2).setVisible(false);
        addCustomTxtMenu(menu, MENU_LOGIN_ID,
                getString(R.string.key_login));
        return menu;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolBar;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(
                R.layout.register, null);

        setContentView(contentView);
        initSuper();

        // A restored instance takes the flag from saved state; a fresh one reads the launching
        // intent, defaulting to false.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("need_login_result")) {
            needRegisterResult = savedInstanceState.getBoolean("need_register_result");
        } else {
            Intent argIntent = getIntent();
            if (argIntent != null) {
                // Any exception while reading the extra leaves the flag false.
                try {
                    needRegisterResult = argIntent.getBooleanExtra("need_register_result",
                            false);
                } catch (Exception e) {

                }

            }
        }
        // Touching the content area hides the keyboard; returning false lets the touch continue to
        // normal handling.
        View.OnTouchListener otl = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(RegisterActivity.this);
                return false;
            }
        };
        findViewById(R.id.content).setOnTouchListener(otl);
        nameEdit = (ClearEditText) findViewById(R.id.reg_edt_name);
        passwordEdit = (ClearableEditText) findViewById(R.id.reg_edt_pwd);
        emailEdit = (ClearEditText) findViewById(R.id.reg_edt_email);

        nameEdit.setHint(R.string.account_name_title);
        passwordEdit.setHint(R.string.account_password_title);
        emailEdit.setHint(R.string.key_email);
        // The two ClearEditText fields report through onTextChanged2 and the password field
        // through afterTextChanged, and both paths end in updateRegisterButtonState.
        nameEdit.setDoTextChange(this);
        emailEdit.setDoTextChange(this);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setRightClick(new ClearableEditText.OnRightClickListener() {

            @Override
            public void onRightClick() {
                // Toggle between hidden and visible password input
                if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    setPasswordVisible(true);
                    passwordEdit
                            .setRightDrawable(getCustomDrawable("btn_change_abc"));
                } else {
                    setPasswordVisible(false);
                    passwordEdit
                            .setRightDrawable(getCustomDrawable("btn_change_123"));
                }
            }
        });

        agreeCheck = (CheckBox) findViewById(R.id.reg_chk_agree);
        agreeCheck.setText(R.string.agree);
        TextView tv = (TextView) findViewById(R.id.reg_txt_agreement);
        tv.setText(R.string.agreement);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        registerButton = (Button) findViewById(R.id.reg_btn_register);
        registerButton.setText(R.string.key_register);
        activeCheck = (CheckBox) findViewById(R.id.reg_chk_active);
        activeCheck.setText(getString(R.string.key_go_active));
        activeCheck.setTextColor(getHypeLinkColor());
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                updateRegisterButtonState();
            }
        });
        // The activation box is hidden, but runTask still reads its checked state.
        activeCheck.setVisibility(View.GONE);
        getViewSetting().getToolbar().setTitle(R.string.key_register);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });
        setViewSkin();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        activeCheck.setButtonDrawable(getCustomDrawable("checkbox"));
    }

    private Context getActivityContext() {
        return RegisterActivity.this;
    }

    /**
     * Changing the input type moves the cursor, so the selection is put back at the end of the
     * text.
     */
    private void setPasswordVisible(boolean isVisible) {
        if (passwordEdit != null) {
            passwordEdit
                    .setInputType(InputType.TYPE_CLASS_TEXT
                            | (isVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                    : InputType.TYPE_TEXT_VARIATION_PASSWORD));

            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    private void showAlertDialog(int title, int message) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(title);
        builder.setMessageRes(message);
        builder.negativeButtonRes(R.string.confirm, null);
        builder.build().show();
    }

    // Logs in with the freshly registered account; returns 0 on success, -10 on failure
    private int performLogin(String user, String pwd) {
        // Privacy mode is switched on only when the database helper is available.
        PrivacyDatabaseHelper db = PrivacyDatabaseHelper.getInstance();
        if (db != null) {
            db.setPrivacyEnabled(true);
        }
        VerifyCodeCache.clearCache(getActivityContext());
        hcautz.getInstance().getUserLoginInfo(user, pwd,
                CommonUtils.getImei2(getActivityContext()),
                CommonUtils.getImsi(getActivityContext()));
        String mac = hcautz.getInstance().getMac();
        AppPrefs.setHcMac(getActivityContext(), mac);
        String sign = hcautz.getInstance().getUserSignInfo(user,
                CommonUtils.getImei2(getActivityContext()),
                CommonUtils.getImsi(getActivityContext()));
        // A null or empty signature ends the login with -10 before the account name or anything
        // later is stored.
        if (sign == null || "".equals(sign)) {
            return -10;
        }

        AppPrefs.saveAccountName(getActivityContext(), user);

        Map<String, String> params = new HashMap<String, String>();
        params.put("sign_info", sign);
        AppUtils.fillDeviceInfo(getApplicationContext(), params);

        HttpRequest request;
        try {
            // The signature and device info are posted to the path "/ign" under RestClient.keyS,
            // and the response body is passed on to the verify step.
            request = HttpRequest.newBuilder()
                    .url(RestClient.keyS + "/ign")
                    .params(params).build();

            HttpRequest response = HttpClient2.getInstance().execute(request);
            AppLog.logMessage("", "grantinfo: " + response.getStatus());
            String logindata = response.getBody();
            AppLog.logMessage("", "end login data length: "
                    + (logindata != null ? logindata.length() : 0));
            // The fixed string goes through convertString, and every space in the output becomes a
            // NUL character before it is passed to userAUTZVerify.
            String convertedText = "22E22E7A0BEAECE769E03CC06A6B3ABFEC6E2A863DD1AA2EFFB07B0EFC577801BADC3A76E2977AD4CACBAFEECFE7E74DBC2F3F8A9356526A9346A00C860B508CE69D17BF784EEC7C0B97EE77E060CD5D5F659B92495E43E472193F6DCBEEAA683674D08AF1FD9C6B71F45817B9D69D6A2A936A18F2B6D1F1F6F27BE38E9D8862D880186C4D2F56681E543ADAD0CB36690AF4EFE2729CDE60415FF21A107A521EE3DACA2485FE4D0834417E600D7CA2F29D553C712DB8B3FD494993DAACE246C22446BE180BBD777F1FFDB0CBB971CAF6398EC53B22BE9A4FD6EC0FDF96744F74E8BFF136EC44BED5A6DEBF8C620BA3640259AE6F78A8DD84F4CC147FBFCBA12602B6E261719DC1F36589D1CF391E398DF04499B53E75571F";
            convertedText = hcautz.getInstance().convertString(convertedText)
                    .replace(' ', '\0');
            hcautz.getInstance().userAUTZVerify(
                    CommonUtils.getImei2(getActivityContext()),
                    CommonUtils.getImsi(getActivityContext()), user, logindata,
                    convertedText, AppPrefs.getMacAddress(getActivityContext()));
            // The mac is read again after verification and replaces the value stored before the
            // request.
            mac = hcautz.getInstance().getMac();
            AppPrefs.setHcMac(getActivityContext(), mac);

            AccountUtil.broadcastMessage(ConnectionEvent.ConnectionStatus.LOGINSUCESS);

            MyInfoCache.getInstance().syncSettings();

            // The size is 56 density-independent pixels, so a display density of 2.0 gives a 112
            // pixel bitmap.
            Bitmap bitmap = AppUtils.loadSmallBitmapFromPath(
                    getActivityContext(),
                    (int) (AppUtils.getDisplayDensity() * 56),
                    AppPrefs.appVersionTag);
            AppUtils.setCurrentBitmap(bitmap);
            MyInfoCache.getInstance().isImActived2();
            return 0;
        } catch (Exception e) {
            return -10;
        }
    }

    /**
     * Text made only of spaces still counts as non-empty here; the stricter checks run in
     * attemptRegister.
     */
    private void updateRegisterButtonState() {
        if (agreeCheck.isChecked() && !TextUtils.isEmpty(nameEdit.getText())
                && !TextUtils.isEmpty(passwordEdit.getText())
                && !TextUtils.isEmpty(emailEdit.getText())) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }

    }

    private void attemptRegister() {
        // Ignore repeated taps within the submit interval
        if (System.currentTimeMillis() - lastSubmitTime < SUBMIT_INTERVAL_MS) {
            return;
        }
        lastSubmitTime = System.currentTimeMillis();

        AppUtils.hideKeyboard(this);

        String name = nameEdit.getText().toString();
        // Bounds are inclusive: 5 to 20 characters pass.
        if (name.length() < 5 || name.length() > 20) {
            Toast.makeText(this, getString(R.string.name_len_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        // The name must start with a letter, end with a letter or digit, and use only word
        // characters, hyphens and dots in between, so "alice_01" passes and "_alice" fails.
        // getNameText lowercases it later, after this check.
        if (!name.matches("^[a-zA-Z][-\\.\\w]+[a-zA-Z0-9]$")) {
            Toast.makeText(this, getString(R.string.name_char_limit), Toast.LENGTH_SHORT).show();
            return;
        }

        String pwd = passwordEdit.getText().toString();
        if (pwd.length() < 5 || pwd.length() > 20) {
            Toast.makeText(this, getString(R.string.password_len_limit), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Only word characters, hyphens and dots are allowed, so a password containing a space or
        // "@" is rejected.
        if (!pwd.matches("^[-\\.\\w]+$")) {
            Toast.makeText(this, getString(R.string.password_char_limit), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        String email = emailEdit.getText().toString();
        // A quick "@" check runs before the full pattern, and both failures show the same toast.
        if (email == null || !email.contains("@")) {
            Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!email.matches("^[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+$")) {
            Toast.makeText(this, getString(R.string.email_error), Toast.LENGTH_SHORT).show();
            return;
        }

        AppLog.logMessage("yzsy", "startAsyncTask start");

        // runTask receives name, password and email in the order given to executeDefault below,
        // and its integer is delivered to onResult.
        TaskLoader.TaskCallback callback = new TaskLoader.TaskCallback() {

            @Override
            public Integer runTask(Object... argObject) {
                AppLog.logMessage("yzsy", "doInBackground");

                int result = AccountUtil.registerAccount(getActivityContext(),
                        (String) argObject[0], (String) argObject[1],
                        (String) argObject[2]);

                // Login is tried only when registration returns 0, and a failed login replaces
                // that 0 with -10.
                if (result == 0) {
                    int loginResult = performLogin((String) argObject[0],
                            (String) argObject[1]);
                    if (loginResult != 0) {
                        return loginResult;
                    }
                    // Errors during activation are only logged and leave the result at 0.
                    if (activeCheck.isChecked()) {
                        try {
                            MyInfoCache.getInstance().prepare();
                            AccountUtil.broadcastMessage(ConnectionEvent.ConnectionStatus.IMACTIVED);
                        } catch (Exception ex) {
                            AppLog.logMessage("",
                                    "Activeim:" + ex.getLocalizedMessage());
                        }
                    }

                }
                return result;
            }

            @Override
            public void onResult(Integer result) {
                AppLog.logMessage("yzsy", "onPostExecute");
                AppLog.logMessage("", "HcTaskLoader:" + result);
                // Codes not handled below show nothing and leave the screen open.
                if (result == 0) {

                    // Only a waiting caller gets RESULT_OK; in both cases the bind count is saved
                    // as 5 and the screen closes.
                    if (needRegisterResult) {
                        setResult(Activity.RESULT_OK);
                        registerSucceeded = true;
                    }
                    AppUtils.saveBindNumberCount(RegisterActivity.this, 5);
                    finish();

                } else if (result == -10) {
                    // For -10 the name and password go to LoginActivity, either as result code 1
                    // for a waiting caller or by starting it directly.
                    if (needRegisterResult) {
                        Intent intent = new Intent(getActivityContext(),
                                LoginActivity.class);
                        intent.putExtra("loginname", getNameText());
                        intent.putExtra("loginpwd", getPasswordText());
                        setResult(1, intent);
                        registerSucceeded = true;
                    } else {
                        Intent intent = new Intent(getActivityContext(),
                                LoginActivity.class);
                        intent.putExtra("loginname", getNameText());
                        intent.putExtra("loginpwd", getPasswordText());
                        startActivity(intent);
                    }
                    finish();
                } else if (result == 1) {
                    Toast.makeText(getActivityContext(),
                            getActivityContext().getString(R.string.has_register), Toast.LENGTH_SHORT).show();
                } else if (result == 2) {
                    Toast.makeText(getActivityContext(),
                            getActivityContext().getString(R.string.bad_request), Toast.LENGTH_SHORT).show();
                } else if (result == 5) {
                    Toast.makeText(getActivityContext(),
                            getActivityContext().getString(R.string.has_register), Toast.LENGTH_SHORT).show();
                } else if (result == 6) {
                    Toast.makeText(getActivityContext(),
                            getActivityContext().getString(R.string.email_exist), Toast.LENGTH_SHORT).show();
                }
            }
        };

        TaskLoader.getInstance().executeDefault(RegisterActivity.this, callback,
                getNameText(), getPasswordText(), getEmailText());

        AppLog.logMessage("yzsy", "startAsyncTask end");
    }

    /**
     * Lowercases, trims and removes newlines, so " Alice\n" becomes "alice".
     */
    private String getNameText() {
        if (nameEdit != null) {
            return nameEdit.getText().toString().toLowerCase().trim()
                    .replaceAll("\n", "");
        } else {
            return null;
        }
    }

    private String getPasswordText() {
        if (passwordEdit != null) {
            return passwordEdit.getText().toString();
        } else {
            return null;
        }
    }

    private String getEmailText() {
        if (emailEdit != null) {
            return emailEdit.getText().toString();
        } else {
            return null;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    /**
     * Called by the password field after each edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateRegisterButtonState();
    }

    @Override
    public void onTextChanged2() {
        updateRegisterButtonState();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // The login item opens LoginActivity and closes this screen; the method returns true for
        // every item id.
        if (itemId == MENU_LOGIN_ID) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The flag is stored only when true; on restore its absence means false.
        if (needRegisterResult) {
            outState.putBoolean("need_register_result", needRegisterResult);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // A caller that is still waiting gets RESULT_CANCELED unless onResult has already set a
        // result.
        if (needRegisterResult) {

            if (registerSucceeded == false) {
                setResult(Activity.RESULT_CANCELED);
            }

        }
        super.onDestroy();
    }

}
