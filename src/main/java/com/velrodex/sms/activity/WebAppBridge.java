/*
 * Exposes methods that JavaScript in a WebView page can call, letting the page read theme, locale,
 * country, device and account values, show toasts and dialogs, open other screens or outside
 * links, and run a phone-number verification. Page-supplied callback scripts are sent back through
 * runJavascript, which only works when the context is an Activity. Verification is a two-call
 * sequence: sendPhoneNumberAuthCode saves the code, phone and country in the shared AuthCodeStore
 * singleton, and checkPhoneNumberAuthCode later compares against what the last send saved.
 * callResultCode and callResultCountryCode are for native code to push results into the page.
 */
package com.velrodex.sms.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.velrodex.im.util.CountryLoader;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.account.BindNumberActivity;
import com.velrodex.sms.account.CountrySelectActivity;
import com.velrodex.sms.backup.ServiceFragment;
import com.velrodex.sms.filter.AuthCodeStore;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.RandomUtil;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.convert.WebActivity;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.rcs.SmsSendTask;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui2.QrScanActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.List;
import java.util.Locale;

/**
 * 交互API
 */

public class WebAppBridge {

    /**
     * Different methods cast this to Activity, FragmentActivity or WebActivity; getThemeColor
     * casts to WebActivity without checking, so it throws ClassCastException for any other host.
     */
    private Context context;
    private WebView webView;

    public WebAppBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Posts the script to the UI thread, where evaluateJavascript must run, and ignores the
     * returned value; when the context is not an Activity the script is dropped without any error.
     */
    private void runJavascript(final String script) {

        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //执行script命令
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            });
        }

    }

    @JavascriptInterface
    public String getThemeColor() {
        // Masks out the red, green and blue bytes and drops alpha, so 0xFF3366CC becomes "#3366cc"
        // in lowercase.
        int color = ((WebActivity) context).getTineSkin().getThemeColor();
        return String.format(Locale.US, "#%02x%02x%02x", (color & 0xff0000) >> 16,
                (color & 0x00ff00) >> 8,
                (color & 0x0000ff));
    }

    //获取系统语言
    @JavascriptInterface
    public String getLocal() {
        // Returns Locale.toString, such as "en_US" or "zh_CN".
        return Locale.getDefault().toString();
    }

    //显示toast
    @JavascriptInterface
    public void showToast(String content) {
        // Html.fromHtml strips markup so the toast shows plain text, e.g. "<b>Saved</b>" shows as
        // "Saved".
        Toast.makeText(context, Html.fromHtml(content).toString(),
                Toast.LENGTH_SHORT).show();
    }

    //显示对话框
    @JavascriptInterface
    public void showDialog(String title, String msg, String btnStr, final String jsFunc) {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitle(title);
        builder.setMessage(Html.fromHtml(msg));
        // The dialog is dismissed before the callback script runs; an empty or null jsFunc only
        // closes it.
        builder.positiveButtonText(Html.fromHtml(btnStr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                if (!TextUtils.isEmpty(jsFunc)) {
                    runJavascript(jsFunc);
                }
            }
        });


        builder.show2();

    }


    /**
     * Two-button variant: each button dismisses the dialog and then runs its own script, when that
     * script is not empty.
     */
    @JavascriptInterface
    public void showDialog(String title, String msg, String btnStr, String btnStrcancel, final String jsFuncposive, final String jsFuncnegative) {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);

        builder.setTitle(title);
        builder.setMessage(Html.fromHtml(msg));
        builder.positiveButtonText(Html.fromHtml(btnStr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                if (!TextUtils.isEmpty(jsFuncposive)) {
                    runJavascript(jsFuncposive);
                }
            }
        });
        builder.negativeButtonText(Html.fromHtml(btnStrcancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();

                if (!TextUtils.isEmpty(jsFuncnegative)) {
                    runJavascript(jsFuncnegative);
                }
            }
        });

        builder.show2();

    }

    @JavascriptInterface
    public void reload() {
        // JavaScript bridge calls arrive off the UI thread, so the reload is posted to the
        // WebView's own thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    //关闭窗口，结束activity
    @JavascriptInterface
    public void close() {

        // Does nothing when the host is not an Activity.
        if (context instanceof Activity)
            ((Activity) context).finish();
    }

    @JavascriptInterface
    public String getContryCode() {

        // Returns an empty string rather than null when no country matches the SIM.
        CountryLoader.CountryInfo info = getLocalCountry();
        if (info == null) {
            return "";
        }

        return info.getLocalName();

    }

    @JavascriptInterface
    public String getContryName() {
        CountryLoader.CountryInfo info = getLocalCountry();
        if (info == null) {
            return "";
        }

        return info.getName();

    }

    @JavascriptInterface
    public String getDeviceUUID() {
        return CommonUtils.getDeviceUuid(context);
    }

    @JavascriptInterface
    public void goLocalSelect(String callback, String localCode) {

        if (context instanceof FragmentActivity) {

            FragmentActivity activity = (FragmentActivity) context;

            Intent intent = new Intent(activity, CountrySelectActivity.class);
            intent.putExtra("chooselocal", localCode);
            // The chosen country comes back to the host activity's result handling under request
            // code 1234, not to this method; nothing happens unless the host is a
            // FragmentActivity.
            activity.startActivityForResult(intent, 1234);
        }

    }

    @JavascriptInterface
    public String getExerciseBindPhoneNumber(int index) {

        // Returns an empty string when no number is bound; otherwise the stored number is
        // normalized before returning.
        String number = ActivityUtil2.getBindPhoneNumber(context);
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        return PhoneNumberHelper.normalizeNumber(number);
    }

    //滚动到顶部
    @JavascriptInterface
    public void goTop() {
        webView.scrollTo(0, 0);
    }


    @JavascriptInterface
    public String getAccountName() {
        return AppPrefs.getTextWithDefault(context);
    }

    @JavascriptInterface
    public String getAccountPassword() {
        return AppPrefs.getAccountName2(context);
    }


    @JavascriptInterface
    public void updateActivityTitle(String title) {


        // Sends a broadcast carrying the new title so the hosting screen can update its title bar.
        Intent i = new Intent("com.velrodex.webmain.receive.notification");
        i.putExtra("type", "update_title");
        i.putExtra("data", title);
        AppUtils.setVelrodexPackage(i);
        context.sendBroadcast(i);

    }


    @JavascriptInterface
    public void setHcActivityMainNeverShow() {
        // Saves the never-show flag before sending the broadcast, so a receiver reacting to it
        // already sees the flag; the application context is used so this works whatever the host
        // is.
        ActivityUtil.markNeverShow();
        Intent intent = new Intent();
        intent.setAction("com.velrodex.hdservice.NOTIFICATION");
        intent.putExtra("update_type", 99);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);

    }


    @JavascriptInterface
    public String getDisplayPhone(String phone) {
        return new PhoneNumber(phone).getDisplayNumber();
    }


    @JavascriptInterface
    public String getUniqueKey() {
        return CommonUtils.getImei2(MmsApp.getAppContext());
    }

    @JavascriptInterface
    public void codeShareFriend(String uniqueKey, String facebookTitle, String facebookDes, String sms) {

        // The SMS text is stripped of HTML before it reaches the share dialog; the other values
        // pass through unchanged.
        ActivityUtil2.showShareDialog(context,uniqueKey,facebookTitle,facebookDes,Html.fromHtml(sms).toString());

    }


    @JavascriptInterface
    public void copyData(String msg) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text also serves as the clip label.
        ClipData myClip = ClipData.newPlainText(msg, msg);
        manager.setPrimaryClip(myClip);
        Toast.makeText(context, ResourceIds.StringRes.copy_success, Toast.LENGTH_SHORT).show();

    }


    //返回结果
    public void callResultCode(String code) {
        // The code is inserted unquoted, so it must already be a valid JavaScript literal: "0"
        // produces resultCode(0), while unquoted text is read as an identifier.
        runJavascript("javascript:resultCode(" + code + ")");
    }


    //发送短信验证码
    @JavascriptInterface
    public boolean sendPhoneNumberAuthCode(String callback, final String phone, final String countryCode) {

        boolean result = false;
        // Saving to the singleton before sending means each call replaces the previous code, phone
        // and country, so only the latest code can pass the check.
        String code = RandomUtil.randomNumber(1, 4);
        AuthCodeStore codeStore = AuthCodeStore.getInstance();
        codeStore.setCode(code);
        codeStore.setPhone(phone);
        codeStore.setCountry(countryCode);

        // The SMS body is the code, a comma, then the localized suffix string.
        String codeContent = code
                + ","
                + context.getString(ResourceIds.StringRes.auth_code_suffix);
        // The destination is country code and phone joined without a separator, e.g. "+1" and
        // "5551234567" give "+15551234567"; the return value is whatever SmsSendTask reports.
        if (SmsSendTask.sendSms(context, countryCode + phone, codeContent)) {
            result = true;
        }
        return result;
    }

    @JavascriptInterface
    //核对验证码 手机号和国家代码自动写入app
    public boolean checkPhoneNumberAuthCode(String callback, String phone, String countryCode, String code) {
        boolean result = false;

        AuthCodeStore codeStore = AuthCodeStore.getInstance();
        String saveCode = codeStore.getCode();
        String checkPhone = codeStore.getPhone();
        String checkCountry = codeStore.getCountry();
        // When no code has been sent yet, the check fails at once.
        if (TextUtils.isEmpty(saveCode))
            return result;
        if (checkPhone.equals(phone)
                && checkCountry.equals(countryCode) && saveCode.equals(code)) {
            // On a full match, country code and phone are joined and normalized, and a leading
            // plus is dropped: "+44" and "7700900123" give "+447700900123", stored as
            // "447700900123".
            phone = countryCode + phone;
            phone = PhoneNumberHelper.normalizeNumber(phone);
            // If normalization leaves an empty string, nothing is stored and the result stays
            // false.
            if (!TextUtils.isEmpty(phone)) {
                if ("+".equals(phone.substring(0, 1))) {
                    phone = phone.substring(1);
                }
                result = true;
                ActivityUtil2.setBindPhoneNumber(context, phone);
            }
        }

        return result;
    }

    @JavascriptInterface
    public void goBindPhoneNumber() {

        // Asks for confirmation first; only the positive button opens the binding screen, and the
        // negative button, with a null listener, just closes the dialog.
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.tip_dialog_title);
        String sms = context.getString(ResourceIds.StringRes.key_bindteltip);
        builder.setMessage(sms);
        builder.positiveButtonRes(ResourceIds.StringRes.key_titlebindtel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, BindNumberActivity.class));

                    }
                });
        builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);

        builder.show2();


    }


    @JavascriptInterface
    public void goQrcode() {
        // The host is finished before the scanner starts; finish does not stop the same activity
        // from starting another.
        close();
        if (context instanceof Activity) {
            ((Activity) context).startActivity(new Intent(context, QrScanActivity.class));
        }
    }


    @JavascriptInterface
    public void goLogin() {

        ServiceFragment.showLoginDialog(context, context.getString(ResourceIds.StringRes.tip_dialog_title),
                context.getString(ResourceIds.StringRes.permission_refresh_dialog_message)
        );

    }

    @JavascriptInterface
    public void goConvertPage(){

        ActivityUtil2.openMyActivities(context);

    }


    @JavascriptInterface
    public void goConvertRecord(){

        ActivityUtil2.openRedeemHistory(context);
    }


    @JavascriptInterface
    //访问链接
    public void goUrl(String url) {
        // The same event id is recorded by all three outside-link methods.
        StatsReporter.recordEvent(360);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        // Needed when the context is not an Activity, since starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void goGoogleStore() {
        StatsReporter.recordEvent(360);
        // 打开Google Play
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.messenger"));
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void goFacebookHome() {
        // Tries the app-specific page link first; if no app handles it, startActivity throws and
        // the web page is opened instead, and a second failure is only printed.
        try {
            StatsReporter.recordEvent(360);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/000000000000000"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp"));
                context.startActivity(i);

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sendStats(String category, String msg) {
        // Every call is logged under the fixed name "stats" with a count of 1.
        StatsReporter.logFirebaseEvent("stats",
                category,
                msg,
                1);
    }

    public void callResultCountryCode(String code, String countryCode) {

        // The code goes in unquoted and the country code in single quotes, so ("1", "+86")
        // produces resultContryCode(1,'+86').
        runJavascript("javascript:resultContryCode(" + code + ",'" + countryCode + "')");


    }

    /**
     * Matches the SIM country ISO against the loaded list, ignoring case; the loop keeps going, so
     * the last match wins, and it returns null when the list is null or nothing matches.
     */
    public CountryLoader.CountryInfo getLocalCountry() {
        CountryLoader.CountryInfo info = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso();
        String number = tm.getLine1Number();

        List<CountryLoader.CountryInfo> list = new CountryLoader(context)
                .loadCountries();
        number = (number != null) ? number.replaceAll("\\+", "") : null;
        if (list != null) {
            for (CountryLoader.CountryInfo eachInfo : list) {
                if (eachInfo.getCode().equalsIgnoreCase(countryCode)) {
                    info = eachInfo;
                }
            }
        }
        return info;

    }
}
