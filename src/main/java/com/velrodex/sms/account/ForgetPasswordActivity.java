/*
 * Recovers an account in one of two ways: it e-mails the login name to an address (find-name mode)
 * or e-mails a password reset for an account (reset mode). The user enters the account and a
 * captcha drawn by CaptchaManager. submitForm validates both, compares the captcha ignoring case
 * and starts one SendCodeTask. That task calls the mail endpoint through RestClient off the main
 * thread and parses a ForgetResult from the reply. On success, showResult swaps the input form for
 * a message naming the address and sets mode to STATE_RESULT. mode, requestMode and result are
 * saved with the instance state, so a recreated activity reopens the same form or result.
 */
package com.velrodex.sms.account;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrodex.annotation.KM;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.CaptchaManager;
import com.velrodex.sms.ui.base.Linkify;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget5.ErrorEditText;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends SkinActivity {
    public static final int MODE_FIND_NAME = 0;
    /**
     * The starting mode is one of these two values; after a successful send it becomes
     * STATE_RESULT.
     */
    public static final int MODE_RESET_PWD = 1;

    public static final String KEY_MAIL = "key_mail";
    public static final String LOGIN_NAME_KEY = "loginname";
    public static final String LOGIN_PWD_KEY = "loginpwd";
    public static final int STATE_RESULT = 2;
    public static int sLastMode = MODE_FIND_NAME;
    /**
     * Same key string as KEY_MAIL; it carries the mode both as the intent extra and in the saved
     * state.
     */
    public static final String KEY_MAIL_FLAG = "key_mail";
    private static final String KEY_RESET_RESULT = "key_resetName";
    private static final String KEY_REQUEST_MODE = "key_request_mode";
    private ForgetResult result;
    /**
     * The current screen: MODE_FIND_NAME or MODE_RESET_PWD while the form shows, STATE_RESULT
     * after showResult.
     */
    private int mode;
    /**
     * The original request mode, kept after mode turns into STATE_RESULT so titles and messages
     * still know which flow ran. Example: opened with mode 1, a successful send sets mode to 2,
     * while requestMode stays 1 and a recreated screen still shows forget_reset_pwd.
     */
    private int requestMode;
    private ProgressDialog2 progressDialog;
    private ActionButton loginButton;
    private ErrorEditText nameInput;
    private ErrorEditText codeInput;
    private SendCodeTask sendTask;
    private ImageView captchaView;
    private View inputLayout;
    /**
     * Measured height of the name field, used as the captcha bitmap height; it is 0 until the
     * first layout pass.
     */
    private int captchaHeight;

    public static boolean isValidEmail(String email) {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return Linkify.EMAIL_PATTERN.matcher(email).matches();
    }

    @Override
    public Menu addEditBarItem(Menu menu) {

        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {

        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);

        initSuper();

        // A fresh start reads the mode from the intent; a recreation restores mode, requestMode
        // and any result from the saved bundle.
        if (savedInstanceState == null)
            readModeFromIntent(getIntent());
        else
            restoreFromBundle(savedInstanceState);

        if (isFindByName())
            updateTitle(getString(R.string.forget_find_name));
        else
            updateTitle(getString(R.string.forget_reset_pwd));

        // A restored STATE_RESULT shows the result panel directly and skips initViews, so the
        // input fields stay null on that path.
        if (mode == STATE_RESULT)
            showResult();
        else
            initViews();

        setViewSkin();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MAIL_FLAG, mode);
        outState.putInt(KEY_REQUEST_MODE, requestMode);
        // result is written even when null, and restoreFromBundle then reads null back.
        outState.putSerializable(KEY_RESET_RESULT, result);
    }

    /**
     * Shape of the "res" JSON that Gson fills. success holds one of the four codes below, and
     * email and mailUrl feed showResult.
     */
    @KM
    private class ForgetResult implements Serializable {

        private static final int YES_EMAIL = 0;
        private static final int NO_EMAIL = -1;
        private static final int SEND_FAIL = -2;
        private static final int YES_SENDED_EMAIL = 1;

        private String email;
        private int success;
        private String mailUrl;

        public String getEmail() {
            return this.email;
        }

        public String getMailUrl() {
            return this.mailUrl;
        }

        public int getSuccess() {
            return this.success;
        }

        public void setEmail(String value) {
            this.email = value;
        }

        public void setMailUrl(String value) {
            this.mailUrl = value;
        }

        public void setSuccess(int value) {
            this.success = value;
        }

    }

    private class SendCodeTask extends AsyncTask<String, String, Integer> {
        /**
         * Lies outside the server's result codes, so onPostExecute can tell a missing network
         * apart from them.
         */
        protected final int NETWORK_ERROR_CODE = -26;
        ForgetResult result = null;

        @Override
        protected Integer doInBackground(String... params) {
            String resultString = "";

            // Without a network the request is skipped and only the network code is returned.
            if (!AppUtils.isNetworkConnected(getHostActivity())) {
                return NETWORK_ERROR_CODE;
            }

            Gson gson = new Gson();

            if (isFindByName()) {
                resultString = requestNameMail(getAccountText());
            } else {
                resultString = requestPasswordMail(getAccountText());
            }

            // Starts as SEND_FAIL, so any path that never reads a result reports failure.
            int success = ForgetResult.SEND_FAIL;
            try {
                // An empty reply, which the request helpers return on any error, fails to parse
                // here and ends as SEND_FAIL. A reply without a "res" field ends the same way.
                JSONObject json = new JSONObject(resultString);

                // "res" holds a JSON string that Gson parses a second time into ForgetResult. A
                // success field missing from it stays 0, which reads as YES_EMAIL.
                resultString = json.getString("res");
                if (!TextUtils.isEmpty(resultString)) {
                    result = gson.fromJson(resultString, ForgetResult.class);
                }
                if (result != null)
                    success = result.getSuccess();

            } catch (JSONException e) {
                e.printStackTrace();
                success = ForgetResult.SEND_FAIL;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Skips all UI work when the activity is already finishing.
            if (getHostActivity().isFinishing())
                return;
            if (progressDialog != null)
                progressDialog.dismiss();
            // Clearing the task lets submitForm start another one.
            sendTask = null;
            // A new captcha is drawn after every attempt, successful or not, so each code serves
            // one request.
            captchaView
                    .setImageBitmap(CaptchaManager.getInstance().createBitmap(0, captchaHeight));
            super.onPostExecute(result);
            switch (result.intValue()) {
            case NETWORK_ERROR_CODE:
                Toast.makeText(getHostActivity(), R.string.global_network_fail,
                        Toast.LENGTH_SHORT).show();
                break;
            case ForgetResult.YES_EMAIL:

                // The parsed result moves to the activity, where showResult reads it and
                // onSaveInstanceState saves it; from then on submitForm refuses further sends.
                ForgetPasswordActivity.this.result = this.result;
                showResult();

                break;

            case ForgetResult.YES_SENDED_EMAIL:
                ForgetPasswordActivity.this.result = this.result;
                showResult();
                break;
            case ForgetResult.NO_EMAIL:

                // The same code -1 means an unknown address in find-name mode and an unknown
                // account in reset mode.
                if (isFindByName())
                    Toast.makeText(getHostActivity(),
                            R.string.forget_sendmail_noexist,
                            Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getHostActivity(), R.string.name_noexist,
                            Toast.LENGTH_SHORT).show();

                break;
            case ForgetResult.SEND_FAIL:

                Toast.makeText(getHostActivity(), R.string.forget_sendmail_fail,
                        Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = AppUtils.showDialog(getHostActivity(), null,
                    getString(R.string.forget_sending), false, false);

        }

    }

    public static String requestNameMail(String mail) {
        try {
            String locale = Locale.getDefault().getLanguage();
            String url = RestClient.hostTwo + "/mail?rt=1&key=" + Uri.encode(mail) + "&l="
                    + locale;
            return java.util.Objects.toString(RestClient.get(url), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The same request shape with rt=2, used for a password reset; null replies and exceptions
     * give "".
     */
    public static String requestPasswordMail(String mail) {
        try {
            String locale = Locale.getDefault().getLanguage();
            String url = RestClient.hostTwo + "/mail?rt=2&key=" + mail
                    + "&l=" + locale;
            return java.util.Objects.toString(RestClient.get(url), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void submitForm() {

        String name = getAccountText();
        String code = getCodeText();
        // A result already exists only after a mail was sent, so a further submit just shows a
        // toast.
        if (result != null) {

            Toast.makeText(getHostActivity(), R.string.forget_sended_mail,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Find-name mode checks, in order, that the address is present, that the code is present
        // and that the address has a valid format. Reset mode checks only the first two. The first
        // failure sets an error on its field and stops the submit.
        if (isFindByName()) {
            // validate
            if (TextUtils.isEmpty(name)) {
                nameInput.setError(getString(R.string.email_no_null));
                return;
            }

            if (TextUtils.isEmpty(code)) {
                codeInput.setError(getString(R.string.code_no_null));
                return;
            }

            if (!isValidEmail(nameInput.getText().toString())) {
                nameInput.setError(getString(R.string.email_error));
                return;
            }
        } else {
            if (TextUtils.isEmpty(name)) {
                nameInput.setError(getString(R.string.name_no_null));
                return;
            }

            if (TextUtils.isEmpty(code)) {
                codeInput.setError(getString(R.string.code_no_null));
                return;
            }

        }
        // The captcha comparison ignores case, so "aB3x" typed against a generated "AB3X" passes;
        // code cannot be null here because the empty check above already returned.
        if (TextUtils.equals(code.toLowerCase(), CaptchaManager.getInstance().getCode()
                .toLowerCase())) {
            // A task still in flight blocks a second one until onPostExecute clears sendTask.
            if (sendTask == null) {
                sendTask = new SendCodeTask();
                sendTask.execute();
            }
        } else {
            // A mismatch only marks the code field; the same captcha stays on screen.
            codeInput.setError(getString(R.string.code_error));
            AppLog.logMessage(TAG, "code:" + code + "|===|"
                    + CaptchaManager.getInstance().getCode());
        }

    }

    private ForgetPasswordActivity getHostActivity() {
        return ForgetPasswordActivity.this;
    }

    private String getCodeText() {
        if (this.codeInput != null) {
            return codeInput.getText().toString();
        }
        // Returns null when the views were never set up, as on the restored result screen.
        return null;
    }

    private String getAccountText() {

        if (this.nameInput != null) {
            return nameInput.getText().toString().toLowerCase().trim()
                    .replaceAll("\n", "");
        }

        return null;

    }

    private void readModeFromIntent(Intent intent) {
        mode = intent.getIntExtra(KEY_MAIL_FLAG, MODE_FIND_NAME);
        // requestMode copies the starting mode, and only mode changes later.
        requestMode = mode;

    }

    private boolean isFindByName() {

        return requestMode == MODE_FIND_NAME;
    }

    private void restoreFromBundle(Bundle savedInstanceState) {
        this.result = (ForgetResult) savedInstanceState
                .getSerializable(KEY_RESET_RESULT);
        mode = savedInstanceState.getInt(KEY_MAIL_FLAG);
        // Falls back to mode when the bundle lacks KEY_REQUEST_MODE.
        requestMode = savedInstanceState.getInt(KEY_REQUEST_MODE, mode);
    }

    private void initViews() {
        inputLayout = findViewById(R.id.ll_input);

        nameInput = (ErrorEditText) findViewById(R.id.edt_forget_name);
        codeInput = (ErrorEditText) findViewById(R.id.edt_forget_code);
        loginButton = (ActionButton) findViewById(R.id.login_btn_login);

        captchaView = (ImageView) this.findViewById(R.id.iv_code);
        if (isFindByName())
            nameInput.setHint(getString(R.string.forget_input_name));
        else
            nameInput.setHint(getString(R.string.forget_input_email));

        // The captcha is drawn once the name field has a measured height. The listener removes
        // itself, so this runs on the first layout pass only.
        ViewTreeObserver vto = nameInput.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = nameInput.getViewTreeObserver();

                obs.removeGlobalOnLayoutListener(this);
                captchaHeight = nameInput.getMeasuredHeight();
                captchaView.setImageBitmap(CaptchaManager.getInstance().createBitmap(0,
                        captchaHeight));

            }
        });

        codeInput.setHint(getString(R.string.forget_input_code));

        loginButton.setText(R.string.next_step);

        codeInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int actionId,
                            KeyEvent event) {
                        // Only the keyboard's Done action submits; other actions fall through to
                        // the default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            submitForm();
                            return true;
                        }
                        return false;
                    }
                });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.hideKeyboard(getHostActivity());
                // Moving focus onto the button takes it off the text fields before the submit.
                loginButton.setFocusable(true);
                loginButton.setFocusableInTouchMode(true);
                loginButton.requestFocus();
                loginButton.requestFocusFromTouch();
                submitForm();
            }
        });

        captchaView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the captcha replaces it with a freshly drawn one at the same height.
                captchaView.setImageBitmap(CaptchaManager.getInstance().createBitmap(0,
                        captchaHeight));
            }
        });
        nameInput.setBackgroundDrawable(this
                .getCustomDrawable(R.string.dr_xml_stab_edt));
        codeInput.setBackgroundDrawable(this
                .getCustomDrawable(R.string.dr_xml_stab_edt));
    }

    @Override
    protected void onDestroy() {
        // Detaches the editor listener, which refers back to this activity; the check covers the
        // result screen, where codeInput was never set.
        if (codeInput != null)
            codeInput.setOnEditorActionListener(null);

        super.onDestroy();
    }

    private void showResult() {

        // Also reached from onCreate without initViews, so the layout is looked up here again;
        // result must be non-null by this point.
        inputLayout = findViewById(R.id.ll_input);
        String email = result.getEmail();
        inputLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.tv_result);

        tv.setTextColor(AppUtils.getTextColor());
        String before = "";
        if (isFindByName())
            before = getString(R.string.send_name_to_email);
        else
            before = getString(R.string.send_pwd_to_email);
        String end = getString(R.string.send_email_please_look);

        SpannableStringBuilder builder = new SpannableStringBuilder(before
                + email + end);

        // Highlight the e-mail address inside the message
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLUE);

        builder.setSpan(blackSpan, before.length(),
                (before.length() + email.length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(builder);
        ActionButton b = (ActionButton) findViewById(R.id.btn_go_email);
        // The button shows only when the server sent a mail URL, and a tap opens that URL with
        // ACTION_VIEW.
        if (TextUtils.isEmpty(result.getMailUrl())) {
            b.setVisibility(View.GONE);
        } else {
            b.setVisibility(View.VISIBLE);
        }
        b.setText(getString(R.string.forget_goemail_look));

        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(result.getMailUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
        // Marks the result screen, so saved state restores this panel instead of the form.
        mode = STATE_RESULT;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

}
