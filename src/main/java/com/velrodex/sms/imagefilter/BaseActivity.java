/*
 * Sets up each activity that extends it: on creation it initialises screen metrics, applies
 * EcardUtil's left slide, registers with the shared ActivityStack, builds a LoadingDialog and sets
 * a no-action-bar theme. onDestroy reverses these by applying the right slide, dismissing the
 * dialog and unregistering. The loading dialog is shown or hidden through
 * setProgressDialogVisible. The remaining lifecycle callbacks only log their name together with
 * the instance.
 */
package com.velrodex.sms.imagefilter;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.cardborder.ActivityStack;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.widget6.LoadingDialog;
import com.velrodex.sms.ui.base.AppLog;

public class BaseActivity extends AppCompatActivity {

    /**
     * Shared by every instance. Each register call in onCreate pairs with an unregister call in
     * onDestroy.
     */
    private static final ActivityStack analytics = ActivityStack.getInstance();
    /**
     * Null until onCreate builds it, which is why setProgressDialogVisible checks for null.
     */
    private LoadingDialog progressDialog;
    public static final String UI_ACTION = "ui_action";
    public static final String BUTTON_PRESS = "button_press";

    /**
     * Hides the dialog only; the registered activities stay open.
     */
    public void hideProgressDialog() {
        setProgressDialogVisible(false);
    }

    public void trackEvent(String category, String action, String label, Long value) {

    }

    /**
     * true shows the dialog and false hides it; before onCreate both do nothing. Hiding keeps the
     * dialog for a later show, while onDestroy dismisses it.
     */
    public void setProgressDialogVisible(boolean visible) {
        if (visible && progressDialog!=null){
            progressDialog.show();
        } else{
            if (progressDialog!=null)
                progressDialog.hide();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtils.initScreenMetrics(BaseActivity.this);
        EcardUtil.slideLeft(BaseActivity.this);

        analytics.register(this);
        progressDialog = new LoadingDialog(BaseActivity.this);
        setTheme(AppResources.StyleRes.Theme_AppCompat_NoActionBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.logMessage("test", "on destory:" + this);

        EcardUtil.slideRight(BaseActivity.this);
        // Dismissed rather than hidden because the activity is ending; this relies on onCreate
        // having built the dialog.
        progressDialog.dismiss();
        analytics.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logMessage("test", "on pause:" + this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLog.logMessage("test", "on restart:" + this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logMessage("test", "on resume:" + this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.logMessage("test", "on start:" + this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logMessage("test", "on stop:" + this);
    }
}
