/*
 * Shows the remote SMS settings screen and drives a RemoteSmsManager from it. onCreate inflates
 * the layout, initViews binds the views and click handlers, and then bindRemoteInfo fills texts
 * from string resources and AppPrefs and creates the manager, so that order must hold. Clicks on
 * the main switch, the rename dialog and the scan menu item start manager work. The manager calls
 * onRequestStart to show a blocking progress dialog, and onResult to update views by result code
 * and close the progress and rename dialogs. The main switch always mirrors the stored remote SMS
 * flag in AppPrefs rather than the user's tap.
 */
package com.velrodex.sms.remote;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.guide.ThumbnailUtil;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.MenuRes;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.tint.TintSwitch;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

/**
 * Settings screen for the remote SMS feature. RemoteSmsManager reports a task's start through
 * onRequestStart and its completion through onResult.
 */
public class RemoteActivity extends SkinActivity implements View.OnClickListener, RemoteSmsManager.RemoteSmsListener {
    /**
     * Log tag passed to AppLog for every message this screen writes.
     */
    private static final String TAG = "HcRemoteActivity";

    private LinearLayout anywhereLayout;
    private TextView anywhereTextView;
    /**
     * Main remote SMS switch; every change to its checked state is forced back to
     * AppPrefs.isRemoteSmsOpen by the listener set in initViews.
     */
    private TintSwitch anywhereSwitch;
    private TextView phoneNameTextView;
    private TextView phoneNameEditView;
    private TextView phoneNameTipView;
    private TextView tipView;
    private TextView noticeTitleView;
    private TextView noticeSubView;
    /**
     * Switch whose taps are saved straight to the not-disturb notice preference in onClick.
     */
    private TintSwitch noticeSwitch;

    /**
     * Opened with ACTION_VIEW when the guide image is tapped, and also the source from which
     * ThumbnailUtil derives the guide image.
     */
    private static final String GUIDE_VIDEO_URL = "https://youtu.be/15KlTyR91Vc";
    /**
     * Shown as the tip subtitle and copied to the clipboard when the copy label is tapped.
     */
    private static final String AW_URL = "https://anywhere.example";
    private ImageView guideImageView;

    /**
     * Created in bindRemoteInfo with this activity as listener, so onClick, onDestroy and the
     * rename dialog all require onCreate to have finished.
     */
    private RemoteSmsManager remoteManager;

    /**
     * Set by showLoadingDialog and cleared by handleResult, so it is non-null only between a
     * request start and its result.
     */
    private ProgressDialog2 loadingDialog;
    /**
     * Set when the rename dialog is built; handleResult dismisses and clears it once any result
     * arrives, whether success or not.
     */
    private AlertDialog renameDialog;

    /**
     * Fills labels from string resources, shows the stored device name and restores both switches
     * from AppPrefs before loading the guide thumbnail. The notice switch is only set when its
     * preference is on; otherwise it keeps whatever state the layout gives it.
     */
    private void bindRemoteInfo() {
        updateTitle(getString(StringRes.anywhere));

        anywhereTextView.setText(getString(StringRes.remote_anywhere_activate_str));
        phoneNameTipView.setText(getString(StringRes.remote_phone_name));
        phoneNameEditView.setText(getString(StringRes.edit));

        noticeTitleView.setText(getString(StringRes.remote_anywhere_notice_activate_title));
        noticeSubView.setText(getString(StringRes.remote_anywhere_notice_activate_sub));

        phoneNameTextView.setText(AppPrefs.getDeviceName(this));

        remoteManager = new RemoteSmsManager(this, this);
        // This setChecked also passes through the listener from initViews, which re-reads the same
        // preference, so the end state is the same.
        anywhereSwitch.setChecked(AppPrefs.isRemoteSmsOpen(this));
        if (AppPrefs.isNotDisturbNoticeOpen(this)) noticeSwitch.setChecked(true);

        String guideThumbUrl = ThumbnailUtil.getThumbnailUrl(GUIDE_VIDEO_URL);

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.centerCrop();
        // Glide loads the thumbnail center-cropped into the guide image, with the request tied to
        // this activity's lifecycle.
        Glide.with(this).load(guideThumbUrl).apply(options).into(guideImageView);
    }

    /**
     * Looks up views in the layout set by onCreate and registers this activity as click listener
     * for the copy label, main switch, rename label, guide image and notice switch.
     */
    private void initViews() {
        guideImageView = findViewById(IdRes.hc_remote_guide_iv);
        anywhereLayout = findViewById(IdRes.hc_remote_anywhere_ly);
        anywhereTextView = findViewById(IdRes.hc_remote_anywhere_tv);
        anywhereSwitch = findViewById(IdRes.hc_remote_anywhere_swt);
        phoneNameTextView = findViewById(IdRes.hc_remote_phone_name_tv);
        phoneNameTipView = findViewById(IdRes.hc_remote_phone_name_tip_tv);
        phoneNameEditView = findViewById(IdRes.hc_remote_phone_name_edit_tv);
        noticeSwitch = findViewById(IdRes.hc_remote_anywhere_notice_swt);
        noticeTitleView = findViewById(IdRes.hc_remote_anywhere_notice_tv);
        noticeSubView = findViewById(IdRes.hc_remote_anywhere_notice_sub_tv);

        TextView tipTextView = findViewById(IdRes.hc_remote_tip_tv);
        TextView tipSubTextView = findViewById(IdRes.hc_remote_tip_sub_tv);
        TextView copyTextView = findViewById(IdRes.hc_remote_copy_tv);
        tipTextView.setText(getString(StringRes.remote_anywhere_tip_str));
        tipSubTextView.setText(AW_URL);
        copyTextView.setText(getString(StringRes.copy));
        copyTextView.setOnClickListener(this);

        // A tap on a CompoundButton toggles it first and then calls onClick; because the
        // checked-change listener below restores the stored value at once, onClick sees the state
        // from before the tap.
        anywhereSwitch.setOnClickListener(this);
        // 开关状态始终以本地保存的开启状态为准
        anywhereSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                AppLog.i(TAG, "onCheckedChanged isChecked: " + isChecked);
                // Every setChecked call, including those in handleResult, ends up here, so the
                // switch shows a new state only once AppPrefs already holds it; for example,
                // setChecked(true) while the flag is still false flips straight back to false.
                anywhereSwitch.setChecked(AppPrefs.isRemoteSmsOpen(RemoteActivity.this));
            }
        });

        phoneNameEditView.setOnClickListener(this);
        guideImageView.setOnClickListener(this);
        noticeSwitch.setOnClickListener(this);
    }

    /**
     * Builds the progress dialog with an empty title and the text followed by six dots, and makes
     * it non-cancelable so it stays until onResult closes it.
     */
    private void showLoadingDialog(String s) {
        loadingDialog = AppUtils.showAlertDialog(this, "", s + "......");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void onResult(boolean success, int rt) {
        handleResult(success, rt);
    }

    @Override
    public android.view.Menu addEditBarItem(android.view.Menu menu) {
        return null;
    }

    @Override
    public android.view.Menu addNormalBarItem(android.view.Menu menu) {
        getMenuInflater().inflate(MenuRes.common_menu, menu);
        MenuItem item = menu.findItem(IdRes.menu2);
        item.setVisible(true);
        item.setIcon(getRecouseSetting().getCustomDrawable(StringRes.dr_ic_scanning));
        return null;
    }

    @Override
    protected void backOnNormalMode() {
        finish();
    }

    /**
     * Views change only on success with a known code: 2 re-reads the device name from AppPrefs
     * instead of using the typed text, 4 and 5 set the main switch, and 1 and 3 just log. Both
     * dialogs close for every result, including failures and unknown codes such as 9, so a failed
     * rename still closes its dialog.
     */
    protected void handleResult(boolean success, int rt) {
        AppLog.i(TAG, "onPostExecute success: " + success + "rt: " + rt);
        // rt：1 上传设备，2 更新设备名，3 上传联系人，4 开启远程短信，5 关闭远程短信
        if (success) {
            if (rt == 1) {
                AppLog.i(TAG, "device name updated,DEVICE_UPLOAD!");
            } else if (rt == 2) {
                AppLog.i(TAG, "device name updated,save name to local!");
                phoneNameTextView.setText(AppPrefs.getDeviceName(RemoteActivity.this));
            } else if (rt == 3) {
                AppLog.i(TAG, "contact upload ok!");
            } else if (rt == 4) {
                AppLog.i(TAG, "update device remote sms open status ok!");
                anywhereSwitch.setChecked(true);
            } else if (rt == 5) {
                AppLog.i(TAG, "update device remote sms close status ok!");
                anywhereSwitch.setChecked(false);
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (renameDialog != null) {
            renameDialog.dismiss();
            renameDialog = null;
        }
    }

    @Override
    public void onRequestStart() {
        showLoadingDialog(getString(StringRes.music_loading));
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == IdRes.hc_remote_copy_tv) {
            // Copies the address to the clipboard and confirms with a long toast.
            StringBuffer msg = new StringBuffer(AW_URL);
            ConversationUtil.copyToClipboard(this, msg);
            Toast.makeText(this, getString(StringRes.copy_success), Toast.LENGTH_LONG).show();

        } else if (i == IdRes.hc_remote_guide_iv) {
            Intent firstQuickIntent = new Intent(Intent.ACTION_VIEW);
            firstQuickIntent.setData(Uri.parse(GUIDE_VIDEO_URL));
            startActivity(firstQuickIntent);

        } else if (i == IdRes.hc_remote_anywhere_swt) {
            // Because the tap was already reverted, a checked switch means the stored flag is on,
            // so the tap asks the manager to unlink; otherwise the manager's confirm dialog is
            // shown.
            if (anywhereSwitch.isChecked()) {
                remoteManager.unlinkDevice();

            } else {
                remoteManager.showConfirmDialog();
            }
        } else if (i == IdRes.hc_remote_phone_name_edit_tv) {
            com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);

            // The editor starts out holding the device name currently on screen.
            View editorView = DialogViews.createEditorContent(
                    builder.getContext(),
                    StringRes.dr_xml_ic_phonename,
                    phoneNameTextView.getText().toString());

            final EditTextView editText = (EditTextView) editorView.findViewById(IdRes.editorText_et);
            editText.setHint(getString(StringRes.remote_sms_rename_hint));
            builder.setTitleRes(StringRes.remote_sms_rename_title);

            builder.positiveButtonText(
                    getString(StringRes.yes),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            String pinString = editText.getText().toString();
                            // Any running task is cancelled before code 2 is started with the
                            // entered text, which may be empty; handleResult closes this dialog
                            // when the result arrives.
                            remoteManager.cancelTask();
                            remoteManager.execute(2, pinString);
                        }
                    });
            builder.negativeButtonText(
                    getString(StringRes.no),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setView(editorView);
            renameDialog = builder.build();
            renameDialog.show();

        } else if (i == IdRes.hc_remote_anywhere_notice_swt) {
            // After the tap the switch already holds its new state, so that state is written to
            // the preference unchanged.
            if (!noticeSwitch.isChecked()) {
                noticeSwitch.setChecked(false);
                AppPrefs.setRemoteSmsNotDisturbNotice(this, false);
            } else {
                noticeSwitch.setChecked(true);
                AppPrefs.setRemoteSmsNotDisturbNotice(this, true);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // bindRemoteInfo, which uses the fields it fills.
        setContentView(LayoutRes2.activity_hc_remote);
        this.initSuper();
        this.initViews();
        this.bindRemoteInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the manager created in bindRemoteInfo.
        remoteManager.cancelAll();
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        if (id == IdRes.menu2) {
            if (AppPrefs.isRemoteSmsOpen(this)) {
                AppUtils.requestCameraPermission(this);
            } else {
                ThemedAlertDialog.Builder.createAdaptive(this)
                        .setTitle(getString(StringRes.global_string_tips))
                        .setMessage(getString(StringRes.scan_qrcode_anywhere_open_tip))
                        .negativeButtonRes(StringRes.no, null)
                        .build()
                        .show();
            }
        }
        return false;
    }
}
