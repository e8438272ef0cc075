/*
 * Confirms that a phone number passed in the "phone" extra belongs to the user. It shows a
 * generated code and waits for either of two outcomes. The first is a broadcast whose "pns" and
 * "code" extras match the phone and code, which AuthCodeStore is given for filtering. The second
 * is a RESULT_OK from PhoneVerificationActivity, opened from the unsend link. Both paths call
 * returnResult, which hands the phone back with RESULT_OK and finishes. onDestroy unregisters the
 * receiver and clears AuthCodeStore, undoing what startVerification set up.
 */
package com.velrodex.sms.autoforward;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.filter.AuthCodeStore;
import com.velrodex.sms.common2.RandomUtil;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.privacy.MessageForwardUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class AutoForwardPhoneVerificationActivity extends SkinActivity implements View.OnClickListener {

    private String phone, verifyCode;
    private TextView contentView, tipView, unsendView;
    private static final int REQUEST_VERIFY = 10;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.auto_forwarded_phone_verification_layout);
        initSuper();
        findViews();
        startVerification();
    }

    // 初始化控件
    private void findViews() {
        tipView = (TextView) findViewById(IdRes.phone_verification_tip_tv);
        contentView = (TextView) findViewById(IdRes.phone_verification_content_tv);
        unsendView = (TextView) findViewById(IdRes.phone_verification_unsendmsg_tv);
    }

    private void startVerification() {
        phone = getIntent().getStringExtra("phone");
        // finish() only schedules closing, so the rest of the setup still runs. That includes
        // registering the receiver, which onDestroy later unregisters.
        if (TextUtils.isEmpty(phone)) {
            finish();
            AppLog.logInfoDirect("HcAutoForwardedPhoneVerification", "phone is null!!");
        }
        updateTitle(getString(StringRes.auto_forwarded_phone_verification_title));
        // 随机验证码
        verifyCode = RandomUtil.generate(1, 6);

        String contentInfo = String.format(getString(StringRes.auto_forwarded_phone_verification_content_title), phone, verifyCode);
        // The second highlight is applied to the already highlighted text, so the phone and the
        // code are both marked in the content view.
        CharSequence contentRes = MessageForwardUtil.highlightKeyword(contentInfo, phone);
        contentRes = MessageForwardUtil.highlightKeyword(contentRes, verifyCode);
        String unsendMsgInfo = getString(StringRes.verification_unsend_msg_title);

        tipView.setText(getString(StringRes.auto_forwarded_phone_verification_tip_title));
        contentView.setText(contentRes);
        unsendView.setText(unsendMsgInfo);
        unsendView.setOnClickListener(this);

        // 添加自己的短信过滤关键字
        AuthCodeStore ai = AuthCodeStore.getInstance();
        // AuthCodeStore is a singleton shared across the app. It holds this phone and code until
        // onDestroy clears it.
        ai.setPhone(phone);
        ai.setCode(verifyCode);

        IntentFilter intentf = new IntentFilter("com.velrodex.authcode.receive.notification");
        // Matched by the unregisterReceiver call in onDestroy.
        AppUtils.registerReceiverCompat(AutoForwardPhoneVerificationActivity.this,verifyReceiver, intentf);
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_VERIFY) {
            returnResult();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the unsend view registers this listener. Its result returns through REQUEST_VERIFY.
        if (v.getId() == IdRes.phone_verification_unsendmsg_tv) {
            Intent myintent = new Intent(this, PhoneVerificationActivity.class);
            myintent.putExtra("phone", phone);
            startActivityForResult(myintent, REQUEST_VERIFY);
        }
    }

    BroadcastReceiver verifyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String phoneinfo = intent.getStringExtra("pns");
            String code = intent.getStringExtra("code");
            AppLog.logDefault(TAG, "phone: " + phoneinfo);
            // Both values must match exactly. For example, with phone "555" and code "123456", a
            // broadcast carrying "555" and "123456" succeeds. One carrying any other code is
            // ignored and the screen stays open.
            if (TextUtils.equals(phoneinfo, phone) && TextUtils.equals(code, verifyCode)) {
                Toast.makeText(AutoForwardPhoneVerificationActivity.this, getString(StringRes.auto_forwarded_phone_verification_success), Toast.LENGTH_LONG).show();
                returnResult();
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (verifyReceiver != null) {
            unregisterReceiver(verifyReceiver);
        }
        //移除过滤器的过滤关键字
        AuthCodeStore ai = AuthCodeStore.getInstance();
        if (ai != null) {
            ai.clear();
        }
    }

    // 返回检验结果
    private void returnResult() {
        Intent intent = new Intent();
        // The caller reads the verified number back from the same "phone" extra key that this
        // activity received.
        intent.putExtra("phone", phone);
        AutoForwardPhoneVerificationActivity.this.setResult(Activity.RESULT_OK, intent);
        AutoForwardPhoneVerificationActivity.this.finish();
    }
}
