/*
 * Lets the user type a redemption code, posts it to a server and shows the status it returns.
 * onCreate builds two tip lines, each a coloured text followed by a clickable coloured link, then
 * wires the submit button. A click strips spaces from the input and rejects an empty result with a
 * toast. Otherwise an Observable runs the POST on the io scheduler and hands the integer "status"
 * to the main thread. A progress dialog is opened when the observer starts and closed on
 * completion or error.
 */
package com.velrodex.sms.convert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.dialog.ProgressDialogBuilder;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import com.velrodex.sms.res.R.ColorRes;
import com.velrodex.sms.res.R.IdRes;
import com.velrodex.sms.res.R.LayoutRes2;
import com.velrodex.sms.res.R.StringRes;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.privacy.RestClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConvertActivity extends SkinActivity
{
    AppCompatEditText codeInput;
    TextView tv;
    TextView tip;
    /**
     * Holds this activity so the anonymous span, click and observer classes below can reach
     * resources and show toasts and dialogs.
     */
    Context context;
    /**
     * The submit button; its click listener drives the whole redemption request.
     */
    AppCompatButton res;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutRes2.activity_convert);
        initSuper();
        setViewSkin();
        findViewById(IdRes.collapContainter).setBackgroundColor(Color.TRANSPARENT);
        tv = findViewById(IdRes.tv);
        codeInput = findViewById(IdRes.et);
        res = findViewById(IdRes.btn);
        tip = findViewById(IdRes.tip);
        res.setEnabled(true);
        SpannableString string2 = new SpannableString(context.getString(StringRes.exercise_conver_tip2));
        // The colour spans every character except the last, so a 10-character string is coloured
        // on indices 0 to 8.
        string2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.col_exercise_tip)), 0, string2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString string1 = new SpannableString(context.getString(StringRes.exercise_conver_go_in));
        // The whole second string is one clickable region that opens the app's help page when
        // tapped.
        string1.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                AppUtils.openHelpPage(ConvertActivity.this);
            }
        }, 0, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.col_exercise_go_in)), 0, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Order matters: the plain tip text comes first and the clickable link is appended after
        // it.
        spannableStringBuilder.append(string2).append(string1);
        tip.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the link
        // would not respond.
        tip.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString tipString = new SpannableString(context.getString(StringRes.convert_tip_attention));
        tipString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.col_exercise_tip)), 0, tipString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString tipString1 = new SpannableString(context.getString(StringRes.convert_tip_more));
        tipString1.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                Uri uri = Uri.parse("https://m.vendor.example/act2");
                // Opens a fixed web page in whatever app handles ACTION_VIEW for that address.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }, 0, tipString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.col_exercise_go_in)), 0, tipString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder();
        spannableStringBuilder1.append(tipString).append(tipString1);
        tv.setText(spannableStringBuilder1);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        res.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only space characters are removed, so "AB 12 CD" becomes "AB12CD", and input
                // made only of spaces becomes empty and is rejected below.
                String code = codeInput.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(code))
                {
                    Toast.makeText(context, StringRes.input_convert_prize, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The request body runs on the io scheduler, and the observer callbacks run on the
                // main thread, because they touch the dialog, the input field and toasts.
                Observable.create(new ObservableOnSubscribe<Object[]>()
                {
                    @Override
                    public void subscribe(ObservableEmitter<Object[]> emitter)
                    {
                        // methodId "70" and entrance "2" are fixed values, and areaZone is the app
                        // locale's toString form, for example "en_US".
                        Map<String, String> params = new HashMap<>();
                        params.put("methodId", "70");
                        params.put("areaZone", AppUtils.getAppLocale(context).toString());
                        params.put("code", codeInput.getText().toString());
                        params.put("entrance", "2");
                        try
                        {
                            // POSTs the form to hostFour + "/myserve" with basic-auth credentials
                            // read from AppPrefs, and blocks this io thread until the response
                            // arrives.
                            String s = RestClient.postWithBasicAuth(RestClient.hostFour + "/myserve", AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context), params);
                            // A null or empty response emits no status, so only onComplete runs,
                            // the dialog closes and no result is shown.
                            if (s != null && !TextUtils.isEmpty(s))
                            {
                                JSONObject jsonObject = new JSONObject(s);
                                // getInt throws when "status" is missing or not numeric, which
                                // sends the flow to the catch block and onError.
                                int status = jsonObject.getInt("status");
                                emitter.onNext(new Object[]{status});
                            }
                        }
                        catch (Exception e)
                        {
                            // Network and JSON failures are logged and reported as an error,
                            // which skips the completion call below.
                            e.printStackTrace();
                            emitter.onError(e);
                            return;
                        }
                        // Completion is signalled when no exception was caught. onComplete and
                        // onError both close the progress dialog.
                        emitter.onComplete();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Object[]>()
                {
                    // Created in onStart and only read by onComplete and onError, hence the null
                    // checks there.
                    ProgressDialogBuilder progressDialog;

                    @Override
                    protected void onStart()
                    {
                        // onStart runs when subscribeWith is called on the main thread, so the
                        // dialog is visible before the network call begins.
                        progressDialog = new ProgressDialogBuilder(context);
                        progressDialog.setMessage(context.getString(StringRes.convert_wait_hint)).show2();
                        super.onStart();
                    }

                    @Override
                    public void onNext(Object[] o)
                    {
                        // The status travels as an Object, so it is rebuilt from its string form;
                        // for example 0 clears the field, while -1 keeps the code for the user to
                        // edit.
                        int status = Integer.parseInt(o[0].toString());
                        if (status >= 0)
                        {
                            codeInput.getText().clear();
                        }
                        // Every status, negative ones included, is passed on to
                        // ActivityUtil2.showConvertResult to show the outcome.
                        ActivityUtil2.showConvertResult(context, status);
                    }

                    @Override
                    public void onComplete()
                    {
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss2();
                        }
                    }

                    @Override
                    public void onError(Throwable t)
                    {
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss2();
                        }
                        // The toast is the convert_fail string followed directly by the
                        // throwable's message.
                        Toast.makeText(context, context.getString(StringRes.convert_fail) + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Sets the bar title after the views are wired; updateTitle comes from SkinActivity.
        updateTitle(getString(StringRes.main_convert));
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Returning false leaves every options item unhandled by this screen.
     */
    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu bottomMenu)
    {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu rightMenu)
    {
        return null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Asks MyInfoCache for the phone number each time the screen resumes; the returned value
        // is not kept here.
        MyInfoCache.getInstance().getPhoneNum2();
    }

    @Override
    public void modeChangeAfter()
    {

    }
}
