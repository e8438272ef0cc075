/*
 * Verifies that the user can receive SMS at the number passed in the "phone" extra. Tapping the
 * get-code button generates a code and sends it by SMS on a background thread. It also starts a
 * 120-second countdown that keeps that button blocked. The confirm button is enabled only while
 * the input is non-empty. Confirming compares the input with the last generated code, and on a
 * match the activity returns RESULT_OK and finishes. onCreate must call readPhoneExtra and
 * findViews before setupViews, because setupViews formats text with phoneNumber and writes into
 * the found views.
 */
package com.velrodex.sms.autoforward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.RandomUtil;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.hk.ResourceIds;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.velrodex.sms.privacy.MessageForwardUtil;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.tint.TintButton;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class PhoneVerificationActivity extends SkinActivity implements View.OnClickListener {
    /**
     * Read once from the intent and used in both the displayed text and the SMS target; it is null
     * when the extra is absent.
     */
    private String phoneNumber;
    private TextView contentText;
    private EditText codeEditText;
    private TintButton getCodeButton;
    private TintButton confirmButton;
    /**
     * Holds only the most recently generated code and stays null until get-code is first tapped,
     * so confirming earlier never matches.
     */
    private String verificationCode;

    private CodeCountdownTimer countdownTimer;

    /**
     * Lazily builds a single timer and reuses it on every later get-code tap.
     */
    private CodeCountdownTimer createCountdownTimer() {
        if (countdownTimer == null) {
            // 120 * 1000L = 120000 ms in total with a tick every 1000 ms.
            countdownTimer = new CodeCountdownTimer(120 * 1000L, 1000L);
        }
        return countdownTimer;
    }

    // Blocks the get-code button and shows the remaining seconds until it can be used again.
    class CodeCountdownTimer extends CountDownTimer {

        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its original label once the countdown ends.
            getCodeButton.setClickable(true);
            getCodeButton.setText(ResourceIds.StringRes.get_code_str);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick keeps the button unclickable, so repeated sends are blocked while time
            // remains.
            getCodeButton.setClickable(false);
            String s = getString(ResourceIds.StringRes.time_downer_get_code_again_str);
            // Integer division truncates, so 119500 ms left shows 119. The seconds are passed as a
            // String, so the template's placeholder must accept a string argument.
            String format = String.format(s, millisUntilFinished / 1000 + "");
            getCodeButton.setText(format);
        }
    }


    private void setupViews() {
        String contentTemplate = getString(ResourceIds.StringRes.phone_verification_manual_content_title);
        String codeHint = getString(ResourceIds.StringRes.input_code_btn_title);
        String getCodeString = getString(ResourceIds.StringRes.get_code_str);
        String confirmString = getString(ResourceIds.StringRes.confirm);
        updateTitle(getString(ResourceIds.StringRes.auto_forwarded_phone_verification_title));
        // The phone number is inserted into the template first, and then that same number is
        // passed as the keyword to highlight within the finished text.
        String format = String.format(contentTemplate, phoneNumber);
        CharSequence charSequence = MessageForwardUtil.highlightKeyword(format, phoneNumber);
        contentText.setText(charSequence);
        codeEditText.setHint(codeHint);
        getCodeButton.setText(getCodeString);
        confirmButton.setText(confirmString);
        codeEditText.setTextColor(ContextCompat.getColor(this, ResourceIds.ColorRes.col_primary));
        // Starts disabled so that the watcher below is the only thing that enables it, which keeps
        // empty input from ever reaching the confirm branch of onClick.
        confirmButton.setEnabled(false);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables confirm as soon as any text exists and disables it again when the field
                // is emptied. The isEnabled check skips redundant calls.
                if (!TextUtils.isEmpty(s)) {
                    if(!confirmButton.isEnabled()){
                        confirmButton.setEnabled(true);
                    }
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });

        codeEditText.requestFocus();

    }

    private void readPhoneExtra() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone");
    }


    private void findViews() {
        contentText = (TextView) findViewById(ResourceIds.IdRes.verification_manual_content_tv);
        codeEditText = (EditText) findViewById(ResourceIds.IdRes.verification_manual_ed);
        getCodeButton = (TintButton) findViewById(ResourceIds.IdRes.verification_manual_code_btn);
        confirmButton = (TintButton) findViewById(ResourceIds.IdRes.verification_manual_confirm_btn);
        // This activity is the single click handler for both buttons, and onClick tells them apart
        // by view id.
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_phone_verification_manual);
        // Runs after setContentView so the base class can work with the inflated layout, and
        // before the activity's own view lookups.
        initSuper();
        readPhoneExtra();
        findViews();
        setupViews();
    }

    /**
     * These base-class hooks are left empty: no bar items are added, mode changes do nothing, and
     * menu selections are not handled.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.verification_manual_code_btn) {
            // Each tap replaces the stored code, so only the code from the latest message can be
            // confirmed.
            verificationCode = RandomUtil.generateCode(1, 6);
            // The message body is the tag string, a single space, then the code.
            String content = getString(ResourceIds.StringRes.verification_code_tag_str)
                    + " " + verificationCode;
            sendVerificationCode(content);
            // The countdown starts immediately without waiting for the send result, so the button
            // is blocked even if sending fails.
            createCountdownTimer().start();

        } else if (id == ResourceIds.IdRes.verification_manual_confirm_btn) {
            String inputCode = codeEditText.getText().toString();
            // TextUtils.equals does an exact comparison, so input with extra spaces fails. A null
            // verificationCode never equals the non-empty input.
            if (TextUtils.equals(inputCode, verificationCode)) {
                Intent data = new Intent();
                // The result intent carries no extras, so the caller learns only that verification
                // succeeded.
                setResult(Activity.RESULT_OK, data);
                finish();
                Toast.makeText(this,
                        getString(ResourceIds.StringRes.auto_forwarded_phone_verification_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this,
                        getString(ResourceIds.StringRes.key_authcode_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void sendVerificationCode(String content) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Runs on the io scheduler because of subscribeOn below. The returned item only
                // decides what gets logged, and a null result does not change the flow.
                Object messageItem = MessageSender.sendMessage(AppUtils.getAppContext(), phoneNumber, content, 0, null, 1);
                boolean success = messageItem != null;
                AppLog.logDefault(TAG, "sendVerificationCode success: " + success);
                // Emits an empty value whether or not the send worked. The observer's callbacks
                // are all empty, so any exception thrown here reaches onError and is dropped.
                emitter.onNext("");
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
