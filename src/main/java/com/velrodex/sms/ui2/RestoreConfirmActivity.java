/*
 * Shows a confirmation screen with a looping progress image before a restore or sync is started.
 * onCreate loads the layout, calls initSuper and initViews, then registers a receiver that closes
 * the screen on an intentfilter-finish broadcast. initViews reads the action type from the
 * launching intent, plus the JSON data extra for a restore. Confirm then starts either a sync or a
 * QR restore through the HcRestoreUtil singleton, and Cancel just finishes. onDestroy stops the
 * animation and unregisters the receiver.
 */
package com.velrodex.sms.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.res.R.DrawableRes2;
import com.velrodex.sms.res.R.IdRes;
import com.velrodex.sms.res.R.LayoutRes2;
import com.velrodex.sms.res.R.StringRes;
import com.velrodex.sms.restore.HcRestoreUtil;
import com.velrodex.sms.restore.BackUpRestoreService.OperationType;
import com.velrodex.sms.restore.RestoreRecord;
import com.velrodex.sms.restore.SourceInfo;
import com.velrodex.sms.common2.CommonUtils;

public class RestoreConfirmActivity extends SkinActivity {

    private static final String EMPTY_TEXT = "";

    private ImageView progressImage;

    private AnimationDrawable progressAnim;

    private Button confirmButton;

    private Button cancelButton;

    private String dataJson;
    /**
     * Defaults to empty, so the checks in the confirm handler match nothing when no type extra was
     * passed.
     */
    private String actionType = EMPTY_TEXT;
    private Context appContext;
    private BroadcastReceiver finishReceiver;

    public static final String EXTRA_TYPE = "type";

    public static final String EXTRA_DATA = "data";

    public static final String TYPE_RESTORE = "restore";

    public static final String TYPE_SYNC = "sync";

    private void initViews() {

        progressImage = (ImageView) findViewById(IdRes.progress_img);

        Intent intent = getIntent();

        // The data extra is read only for a restore, because a sync request carries no payload.
        if (intent.hasExtra(EXTRA_TYPE)) {
            actionType = intent.getStringExtra(EXTRA_TYPE);
            if (TYPE_RESTORE.equals(actionType)) {
                if (intent.hasExtra(EXTRA_DATA))
                    dataJson = intent.getStringExtra(EXTRA_DATA);
            }
        }

        confirmButton = (Button) findViewById(IdRes.confirm_btn);
        cancelButton = (Button) findViewById(IdRes.cnacel_btn);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constants are compared first, so a null actionType, which happens when the
                // type extra holds null, selects neither branch and the click does nothing.
                if (TYPE_SYNC.equals(actionType)) {
                    HcRestoreUtil.getInstance().setLocalRestoreType(3);
                    HcRestoreUtil.getInstance().startUserRestoreSync();
                } else if (TYPE_RESTORE.equals(actionType)) {
                    // dataJson is parsed into SourceInfo only at click time, so malformed JSON
                    // shows up as a Gson exception then, not when the screen opens.
                    SourceInfo info = new Gson().fromJson(dataJson,
                            SourceInfo.class);
                    RestoreRecord restoreRecord = RestoreRecord.create(
                            null,
                            OperationType.RESTORE_QR);

                    restoreRecord.setSourceName(info
                            .getSource_displayname());
                    restoreRecord.setSameDevice(info
                            .getSource() == 2 ? true
                            : false);
                    restoreRecord.setSameDevice(CommonUtils.getDeviceUuid(
                            MmsApp.getAppContext()).equals(
                            info.getSource_uuid()));
                    restoreRecord.setUrl(info.getUrl());

                    // The record is registered with HcRestoreUtil before startUserRestoreQR, so it
                    // is already set when the restore begins.
                    HcRestoreUtil.getInstance().setRestoreCallback(
                            2,
                            restoreRecord);
                    HcRestoreUtil.getInstance().startUserRestoreQR();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateTitle(getString(StringRes.resore_confirm));
        setViewSkin();
        // Started last, after the title and skin are applied, and it keeps running until
        // onDestroy.
        startProgressAnim();
    }

    private void startProgressAnim() {
        progressAnim = new AnimationDrawable();
        // Two frames of 1000 ms each, looped because setOneShot(false), give a two-second cycle
        // that alternates between the two progress drawables.
        progressAnim.addFrame(getResources().getDrawable(
                DrawableRes2.ic_progress), 1000);
        progressAnim.addFrame(getResources().getDrawable(
                DrawableRes2.ic_progress_s), 1000);
        progressAnim.setOneShot(false);
        progressImage.setImageDrawable(progressAnim);

        progressAnim.start();
    }

    private void stopProgressAnim() {
        if (progressAnim != null) {
            if (progressAnim.isRunning()) {
                progressAnim.stop();
            }

            // Clearing the field makes any later call a no-op.
            progressAnim = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopProgressAnim();
        // Pairs with the registration in onCreate, which always runs once for each new instance.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.appContext = this;
        setContentView(LayoutRes2.web_manage_restore);

        initSuper();
        initViews();

        // finishReceiver is null on every fresh instance, so this block always runs once per
        // onCreate.
        if (finishReceiver == null) {
            IntentFilter filter = new IntentFilter("intentfilter-finish");

            finishReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }

            };

            AppUtils.registerReceiverCompat(this, finishReceiver, filter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(int featureId) {
        return false;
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
    public void modeChangeAfter() {

    }

    /**
     * Apply background to view keeping padding.
     */
    public void applyBackgroundKeepPadding(View view, Drawable drawable) {
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();

        // setBackgroundDrawable can replace the view's padding with the drawable's own, so the
        // four values saved above are reapplied afterwards.
        view.setBackgroundDrawable(drawable);

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

}
