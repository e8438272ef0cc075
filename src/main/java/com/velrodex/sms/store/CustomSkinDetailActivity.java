/*
 * Shows the details of one custom skin and lets the user download, apply, delete, upload or share
 * it. onCreate reads the skin and its mode from the Intent, binds the views and fills them in.
 * Button clicks, menu items and back presses start async operations on a lazily created
 * OnlineSkinModeUtil. Each operation reports back through the single skinResultListener, which
 * refreshes the button and menu state and broadcasts changes. The downloading flag and the
 * manager's uploading state together decide whether delete is ignored and whether leaving first
 * asks for confirmation.
 */
package com.velrodex.sms.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.SkinInfo;
import com.velrodex.sms.model2.ThemeInfo;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.OnlineSkinModeUtil;
import com.velrodex.sms.skin.OperationListener;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.util.AppUtils;

public class CustomSkinDetailActivity extends SkinActivity implements View.OnClickListener {

    public static final String EXTRA_SKIN_MODE = "key_skin_mode";
    public static final String EXTRA_SKIN_MAIN_STATE = "key_skin_main_state";
    public static final String EXTRA_SKIN_POSITION = "key_skin_position";
    public static final int STATE_DELETE = 0;
    public static final int STATE_DOWNLOAD = 1;
    /**
     * Log tag shared by every AppLog call in this activity.
     */
    private static final String LOG_TAG = "HcStoreCustomSkinDetailActivity";
    private ImageView previewImage;
    private TextView nameView, descView, sizeView, timeView;
    private Button downloadButton, deleteButton;
    /**
     * Parcelable skin read from the Intent. Most methods dereference it without a null check, and
     * only populateViews guards against it being missing.
     */
    private ThemeInfo skinMode;
    /**
     * Either STATE_DELETE or STATE_DOWNLOAD. It decides whether deleteSkin removes a local
     * directory or asks the manager to delete asynchronously.
     */
    private int mainState;
    /**
     * Position passed in by the caller and echoed back in every broadcast. It is -1 when the extra
     * is absent.
     */
    private int skinPosition;
    /**
     * True from the download click until onSuccess reports a result. It is also restored from the
     * manager in populateViews.
     */
    private boolean downloading = false;
    private SkinInfo skinInfo;
    private OnlineSkinModeUtil skinManager;

    /**
     * One listener is shared by download, delete, share and upload, so each callback has to
     * restore its own part of the UI.
     */
    private OperationListener skinResultListener = new OperationListener() {

        // Download finished
        @Override
        public void onSuccess(boolean status, String skinName) {
            AppLog.logMessage(LOG_TAG, "downloadCustomSkinReuslt result: " + status + " skinName: " + skinName);
            downloading = false;
            if (status) {
                // Marking the skin as selected moves updateDownloadButton into its in-use or
                // activate states instead of the download states.
                skinMode.setSelected(true);
                sendSkinBroadcast("action_ui_state_change");
            }
            updateDownloadButton(null);
            String message = status ? getString(R.string.str_download_customtheme_success_msg) : getString(R.string.str_download_customtheme_fail_msg);
            showSnackbar(message);
        }

        // Delete finished
        @Override
        public void onFailure(boolean status, String skinName) {
            // Only the async delete started by deleteSkin in STATE_DOWNLOAD ends here, so the
            // broadcast and finish mirror what the local branch of deleteSkin does synchronously.
            sendSkinBroadcast("action_delete_success");
            finish();
        }

        // Share finished
        @Override
        public void onResult(boolean success, boolean isLogin, String useVirtualMoneyTip) {
            // Stops the spinning upload icon that backupAndShare started, whatever the outcome.
            updateMenuIcon(getNormalMenus(), false);
            if (success) {
                AppLog.logMessage(LOG_TAG, "shareCustomSkinResult result: " + success + " hasUpload: " + isLogin + " shareUrl: " + useVirtualMoneyTip);
                if (isLogin) {
                    sendSkinBroadcast("action_ui_state_change");
                }
                // The third argument, useVirtualMoneyTip, is substituted for every "%s" in the
                // share text, which then opens a compose screen with no attachments.
                String shareMessage = getString(R.string.str_share_custom_theme_msg).replace("%s",useVirtualMoneyTip);
                ActivityLauncher.getInstance().shareAttachmentsToCompose(CustomSkinDetailActivity.this,false,shareMessage,null,null);
            }else{
                showSnackbar("备份失败");
            }
        }

        // Upload finished
        @Override
        public void onError(boolean status, String skinName) {
            // Clears the uploading icon set by onOptionsItemSelected before reporting the upload
            // result.
            updateMenuIcon(getNormalMenus(), false);
            updateDownloadButton(null);
            if (status) {
                sendSkinBroadcast("action_ui_state_change");
            }
            String message = status ? getString(R.string.str_upload_customtheme_success_msg) : getString(R.string.str_upload_customtheme_fail_msg);
            showSnackbar(message);
        }

    };

    private void deleteSkin() {
        // STATE_DELETE removes the skin directory on this thread, then broadcasts and closes.
        // STATE_DOWNLOAD defers both steps to the listener's onFailure callback. Any other
        // mainState does nothing.
        if (mainState == STATE_DELETE) {
            final String resourceName = ThemeSkinUtil.getCustomSkinDir(skinMode.getSkinName());
            CommonUtils.deleteDirectory(resourceName);
            AppLog.logMessage(LOG_TAG, "deleteTheme delete custom skin finish: " + resourceName);
            sendSkinBroadcast("action_delete_success");
            finish();
        } else if (mainState == STATE_DOWNLOAD) {
            getSkinManager().deleteOnlineSkinModeAsync(skinMode.getSkinName(), skinResultListener);
        }
    }

    private void readExtras() {
        skinMode = getIntent().getParcelableExtra(EXTRA_SKIN_MODE);
        // Defaults to STATE_DELETE, so a caller that omits the extra gets the local-directory
        // delete path.
        mainState = getIntent().getIntExtra(EXTRA_SKIN_MAIN_STATE, STATE_DELETE);
        skinPosition = getIntent().getIntExtra(EXTRA_SKIN_POSITION, -1);
    }

    /**
     * Creates the manager on first use and reuses it afterwards, so later calls query the same
     * download and upload state.
     */
    private OnlineSkinModeUtil getSkinManager() {
        if (skinManager == null) {
            skinManager = new OnlineSkinModeUtil();
        }
        return skinManager;
    }

    private void populateViews() {
        if (skinMode == null) {
            AppLog.logMessage(LOG_TAG, "Bad ThemeSkinPageItemMode");
            return;
        }
        // Replaces any manager created earlier with a fresh one.
        skinManager = new OnlineSkinModeUtil();
        String skinName = skinMode.getSkinName();
        String baseSkinName = skinMode.getBaseSkinName();
        String memo = skinMode.getMemo();
        long size = skinMode.getUpdateTime();
        long time = skinMode.getLastTime();
        boolean isSelected = skinMode.isSelected();
        String sizeFormat = getString(R.string.custom_skin_detail_size_str);
        String timeFormat = getString(R.string.custom_skin_detail_create_time_str);
        String previewPath;
        // A selected skin has its metadata and cover on the device. Its memo and last time come
        // from the local config, and when that config loads they are written back into skinMode.
        // An unselected skin shows a preview image fetched from a remote URL.
        if (isSelected) {
            skinInfo = ThemeSkinUtil.loadCustomSkinPageConfig(skinName);
            if (skinInfo != null) {
                time = skinInfo.getLastTime();
                memo = skinInfo.getMemo();
                skinMode.setMemo(memo);
                skinMode.setLastTime(time);
            }
            previewPath = ThemeSkinUtil.getCustomCoverPath(skinName);
        } else {
            previewPath = OnlineSkinModeUtil.getPreviewUrl(skinName);
        }

        // The format strings are filled by plain replacement of "%s" rather than String.format.
        String sizeText = sizeFormat.replace("%s", AppUtils.formatCount(size));
        String timeText = timeFormat.replace("%s", AppUtils.formatTimestamp(time));
        // Glide loads either the local cover path or the remote URL chosen above, scaled with
        // fitCenter.
        com.bumptech.glide.Glide.with(this).load(previewPath).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(previewImage);
        nameView.setText(baseSkinName);
        descView.setText(memo);
        sizeView.setText(sizeText);
        timeView.setText(timeText);

        // Restores the downloading flag from the manager, so reopening the screen while a download
        // is still running shows the downloading label and blocks delete.
        downloading = getSkinManager().isDownloadingName(skinName);
        updateDownloadButton(null);
        updateTitle(baseSkinName);
    }

    private void bindViews() {
        previewImage = (ImageView) findViewById(R.id.custom_skin_detail_gallery_iv);
        nameView = (TextView) findViewById(R.id.custom_skin_detail_name_tv);
        descView = (TextView) findViewById(R.id.custom_skin_detail_dec_tv);
        sizeView = (TextView) findViewById(R.id.custom_skin_detail_size_tv);
        timeView = (TextView) findViewById(R.id.custom_skin_detail_time_tv);
        downloadButton = (Button) findViewById(R.id.custom_skin_detail_download_btn);
        deleteButton = (Button) findViewById(R.id.custom_skin_detail_delete_btn);

        // The activity handles both buttons itself in onClick, telling them apart by view id.
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Each broadcast carries the list position and skin name so receivers can find the affected
     * entry. The intent goes through AppUtils.setVelrodexPackage before it is sent.
     */
    private void sendSkinBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("key_theme_position", skinPosition);
        intent.putExtra("key_theme_skinname", skinMode.getSkinName());
        AppUtils.setVelrodexPackage(intent);
        sendBroadcast(intent);
    }

    private void backupAndShare() {
        String skinName = skinMode.getSkinName();
        String baseSkinName = skinMode.getBaseSkinName();
        String memo = skinMode.getMemo();
        int priority = skinMode.getPriority();
        // Whether the skin is already in the online name list is passed to the manager along with
        // its name, base name, memo and priority.
        boolean isOnline = OnlineSkinModeUtil.isInOnlineNameList(skinName);
        getSkinManager().shareCustomSkinAsync(skinName, baseSkinName, memo, priority, isOnline, null, skinResultListener);
        // Shows the spinning upload icon at once. The listener's onResult restores it.
        updateMenuIcon(getNormalMenus(), true);
    }

    private void showDeleteConfirm() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(R.string.confirm_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSkin();
            }

        });
        builder.negativeButtonRes(R.string.no, null);
        builder.setMessageRes(R.string.confirm_delete_theme_mode);
        builder.show2();
    }

    private void showSnackbar(String message) {
        // -1 is Snackbar.LENGTH_SHORT. previewImage serves only as the view the snackbar attaches
        // to.
        com.google.android.material.snackbar.Snackbar.make(previewImage, message,
                -1).setAction(R.string.undo_str, null).show();
    }

    private void showDiscardDialog() {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(R.string.tip_dialog_title);
        builder.setCancelable(true);
        builder.positiveButtonRes(R.string.key_comfirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels both the upload and the download task before closing, whichever of them
                // is actually running.
                getSkinManager().cancelUploadTask();
                getSkinManager().cancelDownloadTask();
                finish();
            }

        });
        builder.negativeButtonRes(R.string.cancel, null);
        builder.setMessageRes(R.string.str_discontinue_task_tip_msg);
        builder.show2();
    }

    private void showShareConfirm() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(R.string.tip_dialog_title);
        builder.setCancelable(true);
        // This dialog has no negative button, so it can only be dismissed by cancelling it.
        builder.positiveButtonRes(R.string.str_backup_and_share, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
               backupAndShare();
               showSnackbar("备份中");
            }

        });
        builder.setMessageRes(R.string.confirm_upload_theme_by_share);
        builder.show2();
    }

    /**
     * Chooses the button label and visibility. Three examples: a selected skin that is in use
     * shows the in-use label and hides delete. A selected skin not in use hides the download
     * button and keeps delete. An unselected skin that is downloading with percent "42" shows the
     * downloading string followed by "(42%)". A null or empty percent shows just the downloading
     * string.
     */
    private void updateDownloadButton(String percent) {
        String skinName = skinMode.getSkinName();
        boolean isSelected = skinMode.isSelected();
        String text;
        boolean downloadVis = true;
        boolean deleteVis = true;
        if (isSelected) {
            if (isSkinInUse()) {
                deleteVis = false;
                text = getString(R.string.onuse);
            } else {
                downloadVis = false;
                text = getString(R.string.active);
            }
        } else {
            if (downloading) {
                String preStr = getString(R.string.downloading);
                text = TextUtils.isEmpty(percent) ? preStr : (preStr + "(" + percent + "%)");
            } else {
                text = getString(R.string.download);
            }
        }
        downloadButton.setVisibility(downloadVis ? View.VISIBLE : View.GONE);
        downloadButton.setText(text);
        deleteButton.setVisibility(deleteVis ? View.VISIBLE : View.GONE);
    }

    private void updateMenuIcon(Menu menu, boolean isUploading) {
        // The upload item is visible only for a selected skin whose name is not in the online
        // list.
        boolean isItemVisible = skinMode.isSelected() && !OnlineSkinModeUtil.isInOnlineNameList(skinMode.getSkinName());
        MenuItem item = menu.findItem(R.id.menu1);
        // Menus inflated without menu1 are left untouched.
        if (item == null) {
            return;
        }
        ImageView imageView = (ImageView) item.getActionView();
        if (isUploading) {
            // While uploading, the action view shows btn_reset with the loading animation.
            // Otherwise it shows the normal upload icon with the animation cleared.
            imageView.setImageResource(R.drawable.btn_reset);
            imageView.startAnimation(OnlineSkinModeUtil.createLoadingAnimation());
        } else {
            imageView.setImageResource(R.drawable.nav_template_up);
            imageView.clearAnimation();
        }
        item.setVisible(isItemVisible);
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        MenuItem shareItem = menu.findItem(R.id.menu2);
        shareItem.setIcon(R.drawable.nav_template_share);
        LayoutInflater li = LayoutInflater.from(this);
        // The upload item uses a custom ImageView action view so that it can spin. Its clicks are
        // routed to onOptionsItemSelected, which applies the same login check as the share item.
        ImageView iView = (ImageView) li.inflate(R.layout.menu_item_image, null, false);
        iView.setImageResource(R.drawable.nav_template_up);
        MenuItem uploadItem = menu.findItem(R.id.menu1);
        uploadItem.setActionView(iView);
        iView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(R.id.menu1);
            }
        });
        // The initial icon reflects an upload already running for this skin, for example one
        // started before the screen was reopened.
        updateMenuIcon(menu, getSkinManager().isUploadingName(skinMode.getSkinName()));
        return menu;
    }

    @Override
    protected void backOnNormalMode() {
        boolean isUploading = getSkinManager().isUploadingName(skinMode.getSkinName());
        // Leaving while a download or upload is running first asks for confirmation. Confirming
        // cancels both tasks.
        if (downloading || isUploading) {
            showDiscardDialog();
        } else {
            super.backOnNormalMode();
        }
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_skin_detail_download_btn) {

            // Download only starts for an unselected skin. For a selected skin the button shows
            // the in-use or activate label and the click does nothing here.
            if (!skinMode.isSelected()) {
                // The flag is set before the async call, so delete clicks are ignored and back
                // asks for confirmation even before the first progress callback arrives.
                downloading = true;
                getSkinManager().downloadCustomSkinModeAsync(skinMode, new ResponseCallback() {
                    @Override
                    public void onProgress(int progress, long speed, long downBytes, boolean isFinish) {
                        super.onProgress(progress, speed, downBytes, isFinish);
                        AppLog.logMessage(LOG_TAG, "download custon mode, percent: 【 " + progress + " 】");
                        // Progress comes from the download's IO thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDownloadButton(String.valueOf(progress));
                            }
                        });
                    }
                }, skinResultListener);
            }
        } else if (id == R.id.custom_skin_detail_delete_btn) {
            // Delete is ignored while a download is running, so the skin cannot be removed
            // mid-download.
            if (downloading) {
                return;
            }
            showDeleteConfirm();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__hc_store_custom_skin);
        // readExtras must run before populateViews, because populateViews and the menu code
        // dereference skinMode.
        initSuper();
        readExtras();
        bindViews();
        populateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and sent through backOnNormalMode, so a running transfer
        // triggers the discard dialog instead of silently closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backOnNormalMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        // Both upload and share require a logged-in account. Without one, a login dialog is shown
        // and nothing starts.
        if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            AppUtils.showLoginDialog(this, getString(R.string.retry_dialog_title),
                    getString(R.string.permission_refresh_dialog_message), true);
            return false;
        }
        if (id == R.id.menu1) {
            getSkinManager().uploadCustomSkinModeAsync(skinMode, false, new ResponseCallback() {
                @Override
                public void onProgress(int progress, long speed, long downBytes, boolean isFinish) {
                    super.onProgress(progress, speed, downBytes, isFinish);
                    AppLog.logMessage(LOG_TAG, "upload theme progress: " + progress);
                }
            }, skinResultListener);
            updateMenuIcon(getNormalMenus(), true);
        } else if (id == R.id.menu2) {
            // A skin not yet in the online list is shared only after the user confirms a backup,
            // because sharing uploads it. A skin already in the list is shared directly.
            if (!OnlineSkinModeUtil.isInOnlineNameList(skinMode.getSkinName())) {
                showShareConfirm();
            } else {
                backupAndShare();
            }
        }
        // Returns false on every path, including after an operation has started.
        return false;
    }

    /**
     * The skin counts as in use when its priority and name match the current page skin reported by
     * ThemeSkinUtil.
     */
    protected boolean isSkinInUse() {
        return ThemeSkinUtil.getInstance().isCurrentPageSkin(skinMode.getPriority(), skinMode.getSkinName());
    }

}
