/*
 * Runs the first step of binding a phone number: the user picks a country, enters a number and
 * chooses SMS or web verification. On creation it sends the user to BindAuthActivity if an auth
 * code is already pending; otherwise it reads the SIM country ISO and line number and resolves
 * them in CountryCallback to prefill the country and local number. The next button passes the
 * country's code, getLocalName value, typed number and name to BindCallback. In web mode
 * BindCallback requests a code through AccountUtil; in SMS mode it requests one and sends it by
 * SMS to the entered number. On success the code is cached and BindAuthActivity opens in auth
 * mode.
 */
package com.velrodex.sms.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.im.util.CountryLoader;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.ConflictException;
import com.velrodex.sms.rcs.SmsSendTask;
import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.TaskLoader;
import com.velrodex.sms.widget5.ToastHelper;

import java.util.List;

public class BindNumberActivity extends SkinActivity {

    private View countryLayout;

    private TextView countryText;

    private TextView typeText;

    private TextView tipsText;

    private EditText numberEdit;
    private ActionButton nextButton;

    private ImageView webIcon;

    private ImageView smsIcon;

    private ImageView indicatorIcon;

    /**
     * 1 selects SMS verification and 0 selects web; it starts at 1 and decides which icon carries
     * the selected background and which texts are shown.
     */
    private int bindMode = 1;

    /**
     * Null until the user picks a country or the SIM country is recognised; the next button
     * refuses to continue while it is null.
     */
    private CountryLoader.CountryInfo selectedCountry;

    /**
     * One instance per activity, so the countryItem it finds stays set between runs.
     */
    private CountryCallback countryCallback = new CountryCallback();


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
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        indicatorIcon.setImageDrawable(getDrawable("ic_dayu"));
        webIcon.setImageDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes.ic_register_e));
        smsIcon.setImageDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes.ic_register_sms));
        Drawable tabDrawable = ContextCompat.getDrawable(this, ResourceIds.DrawableRes.stab_edt);
        countryLayout.setBackgroundDrawable(tabDrawable);
        numberEdit.setBackgroundDrawable(tabDrawable);
        // In SMS mode the SMS icon gets the selected background and the web icon the normal one;
        // the click handlers keep this pairing by swapping the two backgrounds.
        if (bindMode == 1) {
            webIcon.setBackgroundDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes.activity_bg_normal));
            smsIcon.setBackgroundDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes.activity_bg_selected));
        } else {
            smsIcon.setBackgroundDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes.activity_bg_normal));
            webIcon.setBackgroundDrawable(ContextCompat.getDrawable(this, ResourceIds.DrawableRes.activity_bg_selected));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 matches the request code passed to startActivityForResult for
        // CountrySelectActivity.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                // The chosen country comes back through MyInfoCache, not through the result
                // Intent, and is shown as "+" followed by getLocalName and the name.
                selectedCountry = MyInfoCache.getInstance().getListener();
                if (selectedCountry != null) {
                    countryText.setText("+" + selectedCountry.getLocalName() + " " + selectedCountry.getName());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.bindtel_number);
        initSuper();
        // A pending auth code means a code was already issued, so the user goes straight to code
        // entry; finish() does not stop the rest of onCreate from running.
        if (!TextUtils.isEmpty(MyInfoCache.getInstance().getAuthCode())) {
            startActivity(new Intent(this, BindAuthActivity.class));
            finish();
        }
        webIcon = (ImageView) findViewById(ResourceIds.IdRes.bind_web);
        smsIcon = (ImageView) findViewById(ResourceIds.IdRes.bind_sms);
        countryText = (TextView) findViewById(ResourceIds.IdRes.bind_txt_country);
        countryLayout = (LinearLayout) findViewById(ResourceIds.IdRes.bind_lin_country);
        numberEdit = (EditText) findViewById(ResourceIds.IdRes.bind_edt_tel);
        TextView telText = (TextView) findViewById(ResourceIds.IdRes.bind_txt_tel);
        telText.setText(ResourceIds.StringRes.key_bindtel);
        nextButton = (ActionButton) findViewById(ResourceIds.IdRes.bind_btn_next);
        nextButton.setText(ResourceIds.StringRes.next_step);
        typeText = (TextView) findViewById(ResourceIds.IdRes.bind_txt_type);
        tipsText = (TextView) findViewById(ResourceIds.IdRes.bind_txt_tips);
        indicatorIcon = (ImageView) findViewById(ResourceIds.IdRes.bind_img_indicator);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BindNumberActivity.this, CountrySelectActivity.class);
                String s = null;
                if (selectedCountry != null) {
                    s = selectedCountry.getName();
                }
                // Passes the current country's name so the selection screen can show it; the extra
                // is null when nothing has been chosen yet.
                intent.putExtra("chooselocal", s);
                startActivityForResult(intent, 1234);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCountry == null) {
                    ToastHelper.showTextToast(MmsApp.getAppContext(), getString(ResourceIds.StringRes.key_chooselocal));
                } else {
                    // BindCallback.runTask reads these arguments by position: 0 is getCode, 1 is
                    // getLocalName, 2 is the typed number as entered, untrimmed, and 3 is getName.
                    TaskLoader.getInstance().executeDefault(BindNumberActivity.this, new BindCallback(),
                            selectedCountry.getCode(), selectedCountry.getLocalName(), numberEdit.getText().toString(), selectedCountry.getName());
                }
            }
        });
        smsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when switching from web to SMS; tapping the already selected icon
                // changes nothing, so the backgrounds are never swapped twice.
                if (bindMode == 0) {
                    Drawable d = webIcon.getBackground();
                    webIcon.setBackgroundDrawable(smsIcon.getBackground());
                    smsIcon.setBackgroundDrawable(d);
                    bindMode = 1;
                    typeText.setText(ResourceIds.StringRes.bind_from_sms);
                    tipsText.setText(ResourceIds.StringRes.key_bind_fromtel);
                }
            }
        });
        webIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches from SMS to web, swapping the two icon backgrounds and the texts to
                // their web variants.
                if (bindMode == 1) {
                    Drawable d = webIcon.getBackground();
                    webIcon.setBackgroundDrawable(smsIcon.getBackground());
                    smsIcon.setBackgroundDrawable(d);
                    bindMode = 0;
                    typeText.setText(ResourceIds.StringRes.bind_from_web);
                    tipsText.setText(ResourceIds.StringRes.key_bind_fromweb);
                }
            }
        });
        // bindMode is still its initial 1 here, so the SMS texts are shown first.
        if (bindMode == 1) {
            typeText.setText(ResourceIds.StringRes.bind_from_sms);
            tipsText.setText(ResourceIds.StringRes.key_bind_fromtel);
        } else {
            typeText.setText(ResourceIds.StringRes.bind_from_web);
            tipsText.setText(ResourceIds.StringRes.key_bind_fromweb);
        }
        setViewSkin();
        updateTitle(getString(ResourceIds.StringRes.link_tel_title));
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String cc = tm.getSimCountryIso();
        // The SIM country and line number go to CountryCallback as arguments 0 and 2; argument 1
        // is not read by its runTask. Without a SIM country ISO the user is asked to choose a
        // country.
        if (!TextUtils.isEmpty(cc)) {
            TaskLoader.getInstance().executeWithProgress(BindNumberActivity.this, false, countryCallback, cc, Boolean.FALSE, tm.getLine1Number());
        } else {
            countryText.setText(ResourceIds.StringRes.key_choosecountry);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the full number as "+" plus country plus number, requests a code with
     * requestVerifyCodeV2, and sends "code,suffix" by SMS to that number. A failed send throws, so
     * the caller reports -1, and the issued code is returned only when the SMS went out.
     */
    private String sendAuthSms(Context context, String countryCode, String country, String number) throws Exception {
        String fullNumber = "+" + country + number;
        AppLog.logMessage("", "number:" + fullNumber);
        String code = AccountUtil.requestVerifyCodeV2(MmsApp.getAppContext(), countryCode, country, number);
        String message = code + "," + context.getString(ResourceIds.StringRes.auth_code_suffix);
        boolean success = SmsSendTask.sendSms(context, fullNumber, message);
        if (!success) {
            throw new Exception("send text failure!");
        }
        return code;
    }

    /**
     * runTask finds the country matching the SIM ISO code and fills the number field; onResult
     * then shows the country when runTask returns 1, or an error text when it returns 0.
     */
    private class CountryCallback implements TaskLoader.TaskCallback {

        private CountryLoader.CountryInfo countryItem;

        @Override
        public void onResult(Integer integer) {
            switch (integer) {
                case 1:
                    selectedCountry = countryItem;
                    countryText.setText("+" + selectedCountry.getLocalName() + " " + selectedCountry.getName());
                    break;
                case 0:
                    countryText.setText(getString(ResourceIds.StringRes.key_errorcountry));
                    break;
            }
        }

        @Override
        public Integer runTask(Object... objects) {
            CountryLoader countryLoader = new CountryLoader(BindNumberActivity.this);
            List<CountryLoader.CountryInfo> countries = countryLoader.loadCountries();
            String cc = (String) objects[0];
            String replaceNumber;
            String s = (String) objects[2];
            // A null line number becomes an empty string; every "+" is removed, so "+447700900123"
            // becomes "447700900123".
            if (s != null) {
                replaceNumber = s.replaceAll("\\+", "");
            } else {
                replaceNumber = "";
            }
            if (countries != null) {
                // Codes are compared ignoring case, and the loop does not stop at a match, so the
                // last matching country wins.
                for (CountryLoader.CountryInfo item : countries) {
                    if (item.getCode().equalsIgnoreCase(cc)) {
                        countryItem = item;
                    }
                }
            }
            if (countryItem != null) {
                // strip the country prefix from the SIM number when its length is not a known local length
                if (countryItem.getIds() != null && !countryItem.getIds().contains(replaceNumber.length()) && replaceNumber.startsWith(countryItem.getLocalName())) {
                    final String number = replaceNumber;
                    // Updates numberEdit through runOnUiThread so the change lands on the UI
                    // thread whichever thread runs runTask.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Worked example: with getLocalName "44", an id list holding 10, and
                            // number "447700900123" (length 12), the prefix is removed and
                            // "7700900123" is shown; a number whose length is listed is shown
                            // unchanged.
                            numberEdit.setText(number.replaceFirst(countryItem.getLocalName(), ""));
                        }
                    });
                } else {
                    final String number = replaceNumber;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            numberEdit.setText(number);
                        }
                    });
                }
                // Returning 1 whenever a country matched lets onResult set selectedCountry, even
                // if the number field ends up empty.
                return 1;
            } else {
                return 0;
            }
        }
    }


    /**
     * runTask stores the issued code in sentCode and returns 1, 2 or -1; onResult reads sentCode
     * when the result is 1.
     */
    private class BindCallback implements TaskLoader.TaskCallback {

        private String sentCode;

        @Override
        public void onResult(Integer integer) {
            // The code is cached before BindAuthActivity starts, because that screen finishes at
            // once when no auth code is cached.
            if (integer == 1) {
                MyInfoCache.getInstance().setAuthCode2(sentCode);
                Intent intent = new Intent(BindNumberActivity.this, BindAuthActivity.class);
                intent.putExtra(BindAuthActivity.EXTRA_AUTH_MODE, true);
                startActivity(intent);
                finish();
            } else if (integer == 2) {
                // 2 comes from a ConflictException, which is shown as the number-bind limit
                // message.
                ToastHelper.showTextToast(BindNumberActivity.this,
                        getResources().getString(ResourceIds.StringRes.numberbindlimit));
            } else {
                ToastHelper.showTextToast(BindNumberActivity.this,
                        getResources().getString(ResourceIds.StringRes.key_request_error));
            }
        }

        @Override
        public Integer runTask(Object... objects) {
            // Web mode: the issued code comes from requestVerifyCode with all four arguments; a
            // ConflictException maps to 2 and any other failure to -1.
            if (bindMode == 0) {
                try {
                    sentCode = AccountUtil.requestVerifyCode(MmsApp.getAppContext(),
                            (String) objects[0],
                            (String) objects[1],
                            (String) objects[2],
                            (String) objects[3]);
                    return 1;
                } catch (ConflictException e) {
                    return 2;
                } catch (Exception e) {
                    return -1;
                }
            }
            try {
                // This local variable hides the field; the field is set only below, trimmed, once
                // the code is known to be non-empty.
                String sentCode = sendAuthSms(MmsApp.getAppContext(), (String) objects[0], (String) objects[1], (String) objects[2]);
                if (!TextUtils.isEmpty(sentCode)) {
                    // Stores the four parts (code, getLocalName, number, name) as the temporary
                    // number that BindAuthActivity checks for and displays.
                    MyInfoCache.getInstance().setBindTelTmp2((String) objects[0], (String) objects[1], (String) objects[2], (String) objects[3]);
                    this.sentCode = sentCode.trim();
                    return 1;
                }
                // An empty code means no usable code was issued, so nothing is cached and a
                // request error is shown.
                return -1;
            } catch (ConflictException conflictException) {
                return 2;
            } catch (Exception e) {
                return -1;
            }
        }
    }
}
