/*
 * A dialog that verifies the user's phone number with a one-time code. showVerifyDialog builds the
 * form, preselects the country from the SIM, shows the dialog and registers smsReceiver for the
 * auth-code broadcast. The send button calls requestVerifyCode, locks the input and starts a
 * VerifyCountdownTask on a Timer. Sending may first ask VerifyCallback.onSendCode for "OK".
 * sendVerifyCode stores the phone and code in AuthCodeStore and sends through SmsSendTask or
 * EncryptedCommunicationUtil. Success comes from a matching broadcast or a service check at
 * timeout, and is reported through onVerified; dismissing unregisters the receiver and deletes the
 * sent message from the cache database.
 */
package com.velrodex.sms.conversation6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.applovin.sdk.AppLovinSdkUtils;
import com.velrodex.im.util.CountryLoader;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.RandomUtil;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.filter.AuthCodeStore;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.PhoneNumber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.rcs.SmsSendTask;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserNetworkAccessDialog extends ThemedAlertDialog {
    private static final String TAG = "UserNetWorkAccessDialog";
    /**
     * The context the receiver is registered on and preferences are read from. showVerifyDialog
     * replaces it, and the dismiss listener unregisters from this field, so it must still hold the
     * registering context at dismissal.
     */
    private Context context20;
    ThemeColors themeHelper;
    private ListPopupWindow countryPopup;
    private TextView countryCodeView, tipView;
    private EditText phoneEdit;
    private Button sendButton;
    private ConstraintLayout verifyLayout;
    private ProgressBar progressBar;
    /**
     * Created only in showVerifyDialog; showProgress and dismissVerifyDialog dereference it, so
     * that call must come first.
     */
    private com.velrodex.sms.dialog.ThemedAlertDialog.Builder verifyDialog;
    /**
     * Recomputed by showVerifyMessage on every failure. Once true, the next send and the timeout
     * check go through the service path.
     */
    boolean useVerifyService = false;
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's "pns" and "code" extras are matched against what sendVerifyCode
            // stored in AuthCodeStore.
            String cuPhone = intent.getStringExtra("pns");
            String cuCode = intent.getStringExtra("code");
            AppLog.logDefault(TAG, "mBroadcastReceiver phone: " + cuPhone);
            boolean result = checkVerificationCode(cuPhone, cuCode);
            if (verifyCallback != null) {
                // The phone passed to onVerified is read from AuthCodeStore before clear runs
                // below; swapping the two lines would pass the cleared value.
                verifyCallback.onVerified(UserNetworkAccessDialog.this, selectedCountry, AuthCodeStore.getInstance().getPhone(), result);
            }
            AuthCodeStore.getInstance().clear();
        }
    };

    /**
     * Success needs the same number, as judged by PhoneNumberHelper.isSameNumber, and an exactly
     * equal code. Success cancels the countdown so the timeout branch never runs. A wrong code for
     * the right number shows the failure tip. A different number returns false without touching
     * the tip.
     */
    private boolean checkVerificationCode(String cuPhone, String cuCode) {
        boolean accountVerify = false;
        String sentPhone = AuthCodeStore.getInstance().getPhone();
        String sentCode = AuthCodeStore.getInstance().getCode();

        if (PhoneNumberHelper.isSameNumber(cuPhone, sentPhone)) {
            if (TextUtils.equals(cuCode, sentCode)) {
                AppLog.logMessage(TAG, "vericationCode Veriication SUCCESS");
                accountVerify = true;
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
            } else {
                accountVerify = false;
                showVerifyState(accountVerify);
            }
        } else {
            accountVerify = false;
        }
        return accountVerify;
    }


    /**
     * onSendCode runs on an RxJava io thread; only the exact result "OK" lets sending proceed, and
     * other text is shown as the failure message. onVerified is always called on the main thread,
     * either from the receiver or through runOnUiThread.
     */
    public interface VerifyCallback {

        String onSendCode(String countureCode, String phone);

        void onVerified(UserNetworkAccessDialog dialog, CountryLoader.CountryInfo selectedCountry, String phone, boolean verifyResult);
    }


    /**
     * When false, requestVerifyCode sends the code directly; when true, VerifyCallback.onSendCode
     * must first return "OK".
     */
    private boolean serverVerifyEnabled = false;
    private VerifyCallback verifyCallback;
    private CountryLoader.CountryInfo selectedCountry;
    /**
     * The Uri returned by SmsSendTask.sendOrInsert for the sent code; its last path segment is the
     * local message id that the dismiss listener deletes.
     */
    private Uri verifiedMmsUri = null;

    /**
     * Runs on the Timer's background thread every second, posting every view change through
     * runOnUiThread. Each tick decrements countdownSeconds and shows it on the button. With a
     * first tick at delay 0 and a start of 60, the label reads 59 first and 0 on the 60th tick.
     * The 61st tick, about 60 s after the click, cancels the task and takes the timeout path.
     */
    protected class VerifyCountdownTask extends TimerTask {
        @Override
        public void run() {
            if (countdownSeconds <= 0) {
                cancel();
                boolean checkResult = false;
                Context context = context20;
                // Read again at expiry, so a change to the preference during the countdown still
                // takes effect.
                boolean verifyServiceSwitch = AppPrefs.getBooleanWithFallback(context, "pref_verify_service", false,null);
                if (verifyServiceSwitch || useVerifyService) {
                    AppLog.logMessage(TAG, "TimerCountTask use verifyService");
                    // The service query runs here on the Timer thread, so it never blocks the UI.
                    checkResult = checkVerificationStateWithService(AuthCodeStore.getInstance().getPhone());
                    if (checkResult) {
                        AppLovinSdkUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (verifyCallback != null) {
                                    verifyCallback.onVerified(UserNetworkAccessDialog.this,  selectedCountry, AuthCodeStore.getInstance().getPhone(), true);
                                }
                                resetVerifyState(true);
                            }
                        });
                        // Returning here skips the timedOut assignment, so a service success
                        // leaves the SIM number format unchanged.
                        return;
                    }
                }
                AppLog.logMessage(TAG, "TimerCountTask checkResult: " + checkResult + " verifyServiceSwitch : " + verifyServiceSwitch);
                // Makes later sends in sendVerifyCode use the display number format when neither
                // service flag is set.
                timedOut = true;
                AppLovinSdkUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetVerifyState(false);
                    }
                });
                return;
            }

            --countdownSeconds;
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // countdownSeconds is read when the Runnable runs, so the label shows the
                    // value at that moment.
                    sendButton.setText(resendText + " (" + countdownSeconds + ")");
                }
            });
        }
    }

    /**
     * Asks EncryptedCommunicationUtil for a destination number. A non-empty toPhone gets the code
     * sent over the SIM, with the last sendOrInsert argument false, and its Uri kept for later
     * deletion. The success flag is only logged. An empty toPhone shows nothing, and the input
     * stays locked until the countdown resets it.
     */
    private void sendCodeByService(String code, String number) {
        AppLog.logMessage(TAG, "sendCodeToVerificationByService phone: " + number);
        EncryptedCommunicationUtil.requestVerificationCodeAsync(number, new EncryptedCommunicationUtil.VerificationCallback() {
            @Override
            public void onResult(boolean success, String toPhone) {
                if (!TextUtils.isEmpty(toPhone)) {
                    AppLog.logMessage(TAG, "sendCodeToVerificationByService result: " + success + " toPhone: " + toPhone);
                    PhoneNumber pn = new PhoneNumber(toPhone, PhoneNumberHelper.getCountryIso());
                    // The code goes to toPhone, while AuthCodeStore still holds the user's number;
                    // the timeout check looks the code up by that stored number.
                    Object object = SmsSendTask.sendOrInsert(MmsApp.getContext(), pn.getDisplayNumber(), code, false);
                    if (object != null && object instanceof Uri) {
                        verifiedMmsUri = (Uri) object;
                    }
                    showVerifyState(true);
                }
            }
        });

    }

    /**
     * Compares the SIM country ISO case-insensitively with each CountryInfo code, so SIM "us"
     * matches code "US". Returns null for an empty ISO, a null list or no match.
     */
    private CountryLoader.CountryInfo findCountryByIso(Context context, List<CountryLoader.CountryInfo> countryInfos) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getSimCountryIso();
        if (!TextUtils.isEmpty(country) && countryInfos != null) {
            for (CountryLoader.CountryInfo countryInfo : countryInfos) {
                if (countryInfo.getCode().equalsIgnoreCase(country)) {
                    return countryInfo;
                }
            }
        }
        return null;
    }

    private void resetVerifyState(boolean checkResult) {
        // Restoring 60 and dropping the task reference lets the next click start a fresh
        // countdown; input and sending are enabled again.
        countdownSeconds = 60;
        countdownTask = null;
        sendButton.setText(resendText);
        setPhoneInputEnabled(true);
        setSendButtonEnabled(true);
        showVerifyState(checkResult);
    }

    public UserNetworkAccessDialog(Context context) {
        super(context);
        context20 = context;
    }

    public UserNetworkAccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context20 = context;
    }

    public void setServerVerifyEnabled(boolean serverVerifyEnabled) {
        this.serverVerifyEnabled = serverVerifyEnabled;
    }

    public void setVerifyCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    /**
     * Hides the form and shows the progress bar; verifyDialog and the views must already exist.
     */
    public void showProgress() {
        verifyDialog.setTitle(null);
        verifyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Views are bound before showCountryPopup because the popup anchors to countryCodeView. The
     * receiver is registered only after the dialog is shown, and the dismiss listener unregisters
     * it.
     */
    public void showVerifyDialog(Context context, String msg) {
        this.context20 = context;
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.dialog_network_access_verify_layout, null, false);
        TextView msgView = (TextView) view.findViewById(ResourceIds.IdRes.network_access_verify_msg_tv);
        countryCodeView = (TextView) view.findViewById(ResourceIds.IdRes.network_access_verify_countrycode_tv);
        phoneEdit = (EditText) view.findViewById(ResourceIds.IdRes.network_access_verify_ed);
        tipView = (TextView) view.findViewById(ResourceIds.IdRes.network_access_verify_tip_tv);
        sendButton = (Button) view.findViewById(ResourceIds.IdRes.network_access_verify_send_btn);
        verifyLayout = (ConstraintLayout) view.findViewById(ResourceIds.IdRes.verify_parent_ly);
        progressBar = (ProgressBar) view.findViewById(ResourceIds.IdRes.network_access_progress_bar);

        Drawable ripple = ColorStyles.createDefaultRipple(sendButton.getBackground());
        sendButton.setBackground(ripple);
        setPhoneInputEnabled(true);

        String countryCode;
        String sendText = context.getString(ResourceIds.StringRes.str_dialog_verify_comfirm);
        CountryLoader countryLoader = new CountryLoader(context);
        List<CountryLoader.CountryInfo> countryInfos = countryLoader.loadCountries();
        showCountryPopup(context, countryInfos);
        String tel = CommonUtils.getPhoneNumber(context);
        CountryLoader.CountryInfo countryInfo = findCountryByIso(context, countryInfos);
        selectedCountry = countryInfo;
        if (selectedCountry != null) {
            countryCode = selectedCountry.getDialCode();
            if (!TextUtils.isEmpty(tel)) {
                // Strips the country prefix so the field holds only the national part. For
                // example, "+15551234567" with dial code "1" becomes "5551234567", and
                // sendVerifyCode later prepends the "+1" label text.
                if (tel.startsWith("+" + countryInfo.getDialCode())) {
                    tel = tel.replaceFirst("\\+" + countryInfo.getDialCode(), "");
                }
            }
        } else {
            // With no SIM match the first loaded country is preselected, so countryInfos must be
            // non-empty here.
            selectedCountry = countryInfos.get(0);
            countryCode = countryInfos.get(0).getDialCode();
        }
        msgView.setText(msg);
        sendButton.setText(sendText);
        phoneEdit.setText(tel);
        if (!TextUtils.isEmpty(countryCode)) {
            countryCodeView.setText("+" + countryCode);
        }

        // Sending is enabled only when a number was prefilled; after that the TextWatcher below
        // keeps this in step.
        setSendButtonEnabled(!TextUtils.isEmpty(tel));

        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryPopup.show();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request may finish asynchronously, but input is locked and the countdown
                // starts at once whatever its outcome; the task runs at delay 0 with a 1000 ms
                // period.
                requestVerifyCode();
                setPhoneInputEnabled(false);
                setSendButtonEnabled(false);
                countdownTask = new VerifyCountdownTask();
                Timer timer = new Timer();
                timer.schedule(countdownTask, 0, 1000);
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both the country code label and the phone field must be non-empty to enable
                // sending.
                boolean updateSendButtomEnable = !TextUtils.isEmpty(countryCodeView.getText()) && !TextUtils.isEmpty(phoneEdit.getText());
                AppLog.logMessage(TAG, "afterTextChanged updateSendButtomEnable: " + updateSendButtomEnable);
                setSendButtonEnabled(updateSendButtomEnable);
            }
        });

        verifyDialog = Builder.createAdaptive(context);
        verifyDialog.setTitleRes(ResourceIds.StringRes.str_dialog_verification_phone_tip);
        verifyDialog.setView(view);
        // Not cancelable, so dismissal comes only from the cancel button or dismissVerifyDialog,
        // and both reach the listener below.
        verifyDialog.setCancelable(false);
        verifyDialog.negativeButtonRes(ResourceIds.StringRes.cancel,null);
        verifyDialog.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countryPopup != null && countryPopup.isShowing()) {
                    countryPopup.dismiss();
                    countryPopup = null;
                }
                // Pairs with the registration after show2, so each shown dialog registers and
                // unregisters exactly once.
                context20.unregisterReceiver(smsReceiver);

                // remove the sent verification message from the local cache
                if (verifiedMmsUri != null) {
                    // Long.parseLong throws if the Uri's last segment is not numeric.
                    long lmid = Long.parseLong(verifiedMmsUri.getLastPathSegment());
                    Message2 message = ContentTypes.findMessage(lmid, 1, false);
                    if (message == null) {
                        BraintLog.warnLog(TAG, "messager return,can`t find mms with lmid " + lmid);
                        // If the message is not found in the cache, the listener returns and
                        // nothing is deleted.
                        return;
                    }
                    MessageStore messageStore = MessageStore.getInstance(AppUtils.getAppContext());
                    // The cache row is deleted only when MessageStore.isAllowedPair accepts this
                    // id with "1".
                    if (messageStore.isAllowedPair("" + lmid, "1")) {
                        SQLiteDatabase db = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb();
                        String where = "_id=" + message.get_id();
                        String postfix = "";
                        int row = db.delete(MessageDatabaseHelper2.MESSAGES_TABLE, where, null);
                        AppLog.logMessage(postfix, "delete cachedb:" + row);

                        // now update threads if it changed
                        int cid = message.getCid();

                        // With the message removed, an empty conversation is deleted as well;
                        // otherwise its summary is recomputed. Observers are notified in both
                        // cases.
                        if (ContentTypes.isConversationEmpty(db, cid)) {
                            BraintLog.warnLog(TAG, "deleteMessage.will delete conversation in cache which cid is " + cid);
                            db.delete(MessageDatabaseHelper2.CONVERSATIONS_TABLE, "_id=" + cid, null);
                        } else {
                            ContentTypes.updateConversation(db, cid);
                        }
                        MessageProvider.notifyConversationChanged(cid + "");
                        MessageProvider.notifyUndeliveredChanged();
                    }
                }
            }
        });
        verifyDialog.show2();
        AppUtils.registerReceiverCompat(context20, smsReceiver, new IntentFilter("com.velrodex.authcode.receive.notification"));

    }


    /**
     * Fetches the code text sent to sentPhone from EncryptedCommunicationUtil on the calling Timer
     * thread. It compares that code with the number and code in AuthCodeStore. Any exception along
     * the way makes the result false.
     */
    private boolean checkVerificationStateWithService(String sentPhone) {
        boolean checkResult = false;
        try {
            String code = EncryptedCommunicationUtil.fetchVerificationCodeText(sentPhone);
            AppLog.logMessage(TAG, "checkVerificationState code received: " + !TextUtils.isEmpty(code));
            String cuPhone = sentPhone;
            String cuCode = code;
            String sentPhone2 = AuthCodeStore.getInstance().getPhone();
            String sentCode = AuthCodeStore.getInstance().getCode();
            if (PhoneNumberHelper.isSameNumber(cuPhone, sentPhone2)) {
                if (TextUtils.equals(cuCode, sentCode)) {
                    AppLog.logMessage(TAG, "checkVerificationState Veriication SUCCESS");
                    checkResult = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkResult;
    }

    private void showCountryPopup(Context context, List<CountryLoader.CountryInfo> list) {
        // The popup is built only once; later calls keep the existing one and its adapter.
        if (countryPopup != null) {
            return;
        }
        CountryCodeAdapter adapter = new CountryCodeAdapter(context, list);
        countryPopup = new ListPopupWindow(context);
        countryPopup.setWidth(CommonUtils.dpToPx(280.0F));
        countryPopup.setAdapter(adapter);
        countryPopup.setAnchorView(countryCodeView);
        countryPopup.setModal(true);
        countryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an item updates both selectedCountry, used by requestVerifyCode, and the
                // "+code" label that sendVerifyCode reads.
                selectedCountry = (CountryLoader.CountryInfo) adapter.getItem(position);
                AppLog.logMessage(TAG, "onItemSelected: " + adapter.getCountryCode(position));
                countryCodeView.setText("+" + adapter.getCountryCode(position));
                countryPopup.dismiss();
            }
        });
    }

    /**
     * Written by the Timer thread and read in posted UI Runnables; resetVerifyState sets it back
     * to 60.
     */
    protected int countdownSeconds = 60;

    private VerifyCountdownTask countdownTask;
    /**
     * Resolved through the application context when the dialog is constructed, before any view
     * exists.
     */
    String resendText = MmsApp.getContext().getString(ResourceIds.StringRes.str_dialog_verify_resent);
    boolean timedOut = false;

    protected void setPhoneInputEnabled(boolean enabled) {
        phoneEdit.setEnabled(enabled);
        countryCodeView.setEnabled(enabled);

        int protesting = getThemeHelper().getAccentColor();
        int textColor = context20.getResources().getColor(ResourceIds.ColorRes.c4);
        // Enabled fields use the theme accent color and disabled ones the c4 color; the two
        // ternaries are written in opposite order but give the same mapping.
        phoneEdit.setTextColor(enabled ? protesting : textColor);
        countryCodeView.setTextColor(!enabled ? textColor : protesting);
    }

    protected void setSendButtonEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }


    protected void showVerifyState(boolean b) {
        showVerifyMessage(b, null);
    }

    /**
     * A success shows str_dialog_verifying in col_primary. A failure shows msg, or the default
     * failure text when msg is empty, in c2. Every failure recomputes useVerifyService from
     * AppUtils.isSpecialDevice, so on such a device the next attempt switches to the service path.
     */
    protected void showVerifyMessage(boolean success, String msg) {
        if (!success) {
            useVerifyService = AppUtils.isSpecialDevice(MmsApp.getContext());
        }
        String strSuc = MmsApp.getContext().getString(ResourceIds.StringRes.str_dialog_verifying);
        String strFail = TextUtils.isEmpty(msg) ? MmsApp.getContext().getString(ResourceIds.StringRes.str_dialog_verifying_fail) : msg;
        tipView.setText(!success ? strFail : strSuc);
        int protesting = MmsApp.getContext().getResources().getColor(ResourceIds.ColorRes.col_primary);
        int useFul = MmsApp.getContext().getResources().getColor(ResourceIds.ColorRes.c2);
        tipView.setTextColor(!success ? useFul : protesting);
        tipView.setVisibility(View.VISIBLE);
    }

    public void dismissVerifyDialog() {
        verifyDialog.dismiss2();
    }

    /**
     * subscribeOn runs the callback on an io thread and observeOn delivers the result on the main
     * thread. A missing callback or an empty result emits "", which fails the "OK" test and shows
     * the default failure text.
     */
    protected void requestVerifyCode() {
        if (serverVerifyEnabled == false) {
            sendVerifyCode();
        } else {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    String result = null;
                    try {
                        if (verifyCallback != null) {
                            String selectedCode = selectedCountry.getDialCode();
                            // The callback gets the dial code and the raw field text separately,
                            // not the combined "+code" number that sendVerifyCode builds.
                            String phone = phoneEdit.getText().toString();
                            AppLog.logMessage(TAG, "countureCode: " + selectedCode + " phone: " + phone);
                            result = verifyCallback.onSendCode(selectedCode, phone);
                        }

                        e.onNext(TextUtils.isEmpty(result) ? "" : result);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        e.onError(exception);
                    } finally {
                        e.onComplete();
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String result) {
                            // Only the exact text "OK" continues to sendVerifyCode; any other
                            // result is shown to the user as the failure reason.
                            if (TextUtils.equals("OK", result)) {
                                sendVerifyCode();
                            } else {
                                showVerifyMessage(false, result);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showVerifyState(false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    protected ThemeColors getThemeHelper() {
        if (themeHelper == null) {
            themeHelper = new ThemeColors();
        }
        return themeHelper;
    }

    protected void sendVerifyCode() {
        // This local preference flag is separate from the useVerifyService field; the service path
        // is used when either one is true.
        boolean useVerifyService = AppPrefs.getBooleanWithFallback(context20, "pref_verify_service", false,null);
        String code = RandomUtil.generateCode(1, 6);
        // The label text and the field are joined, so "+1" and "5551234567" give "+15551234567",
        // which PhoneNumber then formats.
        String cuPhone = countryCodeView.getText().toString() + phoneEdit.getText().toString();
        PhoneNumber phoneNumber = new PhoneNumber(cuPhone, PhoneNumberHelper.getCountryIso());
        String number = phoneNumber.getFormattedNumber();
        // Only after a timeout with both service flags off is the display format used instead of
        // the formatted number.
        if (timedOut && !useVerifyService && !this.useVerifyService) {
            // 需要使用当前手机的卡进行发送的情况下，需要发送正常格式的号码
            number = phoneNumber.getDisplayNumber();
        }
        AuthCodeStore authCodeStore = AuthCodeStore.getInstance();
        // Phone and code are stored before anything is sent, so an incoming broadcast or the
        // timeout check can be matched against them.
        authCodeStore.setPhone(number);
        authCodeStore.setCode(code);
        if (useVerifyService || this.useVerifyService) {
            sendCodeByService(code, number);
        } else {

            // The pref_verify_mms preference is passed as the last argument of sendOrInsert.
            boolean useSMS = AppPrefs.getBooleanWithFallback(context20, "pref_verify_mms", false,null);
            Object object = SmsSendTask.sendOrInsert(MmsApp.getContext(), number, code, useSMS);
            if (object != null && object instanceof Uri) {
                verifiedMmsUri = (Uri) object;
            }
            // The "verifying" tip appears right after the direct send; on the service path it
            // appears only once the service returns a number.
            showVerifyState(true);
        }

    }
}
