/*
 * Shows and edits the signed-in user's profile (avatar, nickname, account ID, phone, email,
 * signature, VIP level and service expiry), reading every value from the MyInfoCache singleton.
 * onCreate finds the views and calls refreshAll, which fills the header and builds the
 * PersonalInfoView rows once, then starts a background reload whose completion rebuilds the info
 * rows. Edits go through dialogs that pass the entered value to an ActionCallback run by
 * TaskLoader: runTask calls the cache and returns 1 for success or 0 for failure, and onResult
 * turns that into toasts, view updates and a GETMYINFO broadcast. Avatar changes run from the
 * choice dialog (this activity's onClick) to camera or gallery intents, optional cropping and
 * onActivityResult, which ends in reloadHeader. A change-number receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.velrodex.sms.account;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.velrodex.im.util.CountryLoader;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.parcel.ParcelableBase;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.conversation6.UserNetworkAccessDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.TaskLoader;
import com.velrodex.sms.ui.base.TaskLoader.TaskCallback;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PasswordVerifyDialog;
import com.velrodex.sms.util.ResclientBusiness;
import com.velrodex.sms.widget4.PersonalInfoView;
import com.velrodex.sms.widget4.SexImageView;
import com.velrodex.sms.widget5.ToastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogInterface.OnClickListener so the activity itself can be the listener of the
 * avatar choice list; the clicked index picks delete, gallery, camera or save in onClick.
 */
public class MyInfoActivity extends SkinActivity implements DialogInterface.OnClickListener {
    /**
     * Character cap for the nickname editor; showEditDialog turns it into an
     * InputFilter.LengthFilter, so longer input is cut off while typing rather than rejected
     * afterwards.
     */
    protected static final int NICKNAME_MAX_LENGTH = 60;
    private static final int MAX_ITEM_COUNT = 10;
    /**
     * Character cap for the signature editor, applied in the same way as the nickname cap.
     */
    protected static final int SIGN_MAX_LENGTH = 200;
    private LinearLayout topFrame;
    /**
     * Holds the account ID, nickname, phone and email rows in that order. bottomFrame holds the
     * VIP row and bottomFrame2 holds the signature row.
     */
    private LinearLayout infoFrame;
    private LinearLayout bottomFrame;
    private LinearLayout bottomFrame2;
    private View backgroundView;
    private SexImageView headerView;
    private TextView nameText;
    private TextView accountIdText;
    private View serverDateLayout;
    private TextView serverDateText;
    private Context context;
    /**
     * The row fields stay null until the first setup pass creates them. Later passes reuse them,
     * so repeated refreshes do not add duplicate rows to their frames.
     */
    private PersonalInfoView phoneItem;
    private PersonalInfoView emailItem;
    private PersonalInfoView nicknameItem;
    private PersonalInfoView signItem;
    private PersonalInfoView vipItem;
    /**
     * Display-only row: unlike the other rows it never gets itemClickListener, so tapping the
     * account ID does nothing.
     */
    private PersonalInfoView accountItem;
    /**
     * Four distinct request codes that onActivityResult compares to tell which step of the avatar
     * flow (gallery pick, crop, camera, or crop returning a bitmap) has returned.
     */
    private int requestGallery = 8310;
    private int requestCrop = 8311;
    private int requestCamera = 8312;
    private int requestCropCamera = 8313;
    /**
     * Fixed file location, built from the cached device ID plus a constant suffix. takePhoto gives
     * it to the camera as output, and onActivityResult then passes that same file to the crop
     * step.
     */
    private String imagePath = CommonUtils.getCachedDeviceId()+ hcautz.getInstance()
            .convertString("71FFA29CEF97FC60CB31E0E33D23EF088F532AC228C42B3F3051FB369693070D9DB7E2670163F7B8");

    /**
     * Syncs the current service in the background, but only when the network is connected. The
     * result is always null. Whether or not the sync ran, onPostExecute redraws the account status
     * from the cache.
     */
    private class VipSyncTask extends AsyncTask<String, String, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            if (!AppUtils.isNetworkConnected(context))
                return null;
            ResclientBusiness.getCurrentService(context);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // context is this activity (set in onCreate), so the cast holds; skipping the update
            // while finishing avoids touching views of a closing screen.
            if (((Activity)context).isFinishing())
                return;
            // Passing false matters: refreshAccountStatus(true) starts another VipSyncTask, so
            // true here would loop forever.
            refreshAccountStatus(false);
        }
    }

    /**
     * Reloads the profile from the server in the background, then re-runs setupInfoItems so the
     * nickname, phone and email rows show the fresh values; the header, VIP and signature rows are
     * not redrawn here.
     */
    private class InfoRefreshTask extends AsyncTask<String, String, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            MyInfoCache.getInstance().reloadMyInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            setupInfoItems();
        }
    }

    private void onHeaderChanged() {

    }

    /**
     * Shared by every clickable row. It finds the row by reference comparison against the fields
     * and does nothing at all for a signed-out user.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLogin()) return;
            // With no bound number the bind flow opens. Otherwise the user must pass a password
            // check (mode 6) before action 4 unbinds the number.
            if (v == phoneItem) {
                //解绑号码
                if (TextUtils.isEmpty(MyInfoCache.getInstance().getPhoneNum2())) {
                    showBindPhoneDialog(context);
                } else {
                    new PasswordVerifyDialog(context, new PasswordVerifyDialog.ResultListener() {
                        @Override
                        public void onFailure(Object o) {

                        }

                        @Override
                        public void onSuccess(Object o) {
                            TaskLoader.getInstance()
                                    .executeDefault(context, new ActionCallback(4));
                        }
                    }, 6, getString(ResourceIds.StringRes.unlink_title), getString(ResourceIds.StringRes.unlink)).show();
                }
            } else if (v == emailItem) {
                // The builder is created up front but only used for the two-option list in the
                // else branch.
                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                        .createAdaptive(context);

                // A positive email status opens the update dialog directly. Otherwise a two-item
                // list appears, where index 0 updates the email and index 1 sends the check mail
                // to the current address.
                if (MyInfoCache.getInstance().getEmailStatus2() > 0){
                    showEmailInputDialog();
                }else {
                    String[] mItems = {getString(ResourceIds.StringRes.update_email),getString(ResourceIds.StringRes.check_email)};
                    builder.setTitleRes(ResourceIds.StringRes.widget_action_menu_title);
                    builder.setItems(mItems,  new  DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case 0:
                                    showEmailInputDialog();
                                    break;
                                case 1:
                                    sendCheckEmail(MyInfoCache.getInstance().getEmail2());
                                    break;
                            }
                        }
                    });
                    builder.build();
                    builder.show2();
                }
            } else if (v == nicknameItem) {
    		// Opens a one-line editor capped at NICKNAME_MAX_LENGTH and prefilled with the current
    		// nickname; confirming runs action 1 with the text exactly as typed, including an
    		// empty string.
    		String nickname = MyInfoCache.getInstance().getNickname2();
                showEditDialog(context, 1, NICKNAME_MAX_LENGTH, nickname,
                        StringRes.key_changenickname, -1, StringRes.key_comfirm,
                        StringRes.key_cancel, new EditTextCallback() {

                            @Override
                            public void onNegative(EditText editText) {
                            }

                            @Override
                            public void onPositive(EditText editText) {
                                String s = editText.getText().toString();
                                TaskLoader.getInstance()
                                        .executeDefault(context, new ActionCallback(1), s);
                            }
                        });
            } else if (v == signItem) {
        		// The signature editor is prefilled with the raw signature rather than the
        		// getSignature2 value shown in the row, and it is given 0 lines instead of 1.
        		String sign = MyInfoCache.getInstance().getRawSignature();
                showEditDialog(context, 0, SIGN_MAX_LENGTH, sign,
                        StringRes.key_changesign, -1, StringRes.key_comfirm,
                        StringRes.key_cancel, new EditTextCallback() {

                            @Override
                            public void onNegative(EditText editText) {
                            }

                            @Override
                            public void onPositive(EditText editText) {
                                String s = editText.getText().toString();
                                TaskLoader.getInstance()
                                        .executeDefault(context, new ActionCallback(2), s);
                            }
                        });
            } else if (v == vipItem) {
                HcGoogleBillingUtil.openMemberActivity(context);
            }
        }
    };

    /**
     * Builds or refreshes the VIP row in bottomFrame and the signature row in bottomFrame2. It
     * must run before refreshAccountStatus, which sets the VIP icon and detail on vipItem.
     */
    private void setupBottomItems() {
        MyInfoCache cache = MyInfoCache.getInstance();

        // 账户 VIP
        if (vipItem == null) {
            vipItem = new PersonalInfoView(this);
            vipItem.setOnClickListener(itemClickListener);
            bottomFrame.addView(vipItem);
        }
        // Restyles the row on every pass, so a refresh also reapplies skin drawables after any
        // change of theme.
        vipItem.showVipLevel();
        vipItem.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tab_bg));
        bottomFrame.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_personal_bg2));


        // 个性签名
        if (signItem == null) {
            signItem = new PersonalInfoView(this);
            signItem.setOnClickListener(itemClickListener);
            bottomFrame2.addView(signItem);
        }
        signItem.showPersonSignature();
        signItem.setDetail(cache.getSignature2());
        signItem.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tab_bg));
        bottomFrame2.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_personal_bg2));
    }

    /**
     * Builds or refreshes the account, nickname, phone and email rows. The order of the addView
     * calls on first creation fixes the on-screen order. It is safe to call repeatedly, and both
     * refreshAll and InfoRefreshTask do so.
     */
    private void setupInfoItems() {
        MyInfoCache cache = MyInfoCache.getInstance();

        // 账户 ID
        if (accountItem == null) {
            accountItem = new PersonalInfoView(this);
            infoFrame.addView(accountItem);
        }

        // Unlike the other rows, accountItem gets no background drawable here, only its ID text
        // and divider.
        accountItem.setIdType(cache.getUserName());
        accountItem.setDividerVisible(true);

        // 昵称
        if (nicknameItem == null) {
            nicknameItem = new PersonalInfoView(this);
            infoFrame.addView(nicknameItem);
            nicknameItem.setOnClickListener(itemClickListener);
        }
        nicknameItem.setPersonName(cache.getNickname2(), null);
        nicknameItem.setDividerVisible(true);
        nicknameItem.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tab_bg));

        // 手机号码
        if (phoneItem == null) {
            phoneItem = new PersonalInfoView(this);
            infoFrame.addView(phoneItem);
            phoneItem.setOnClickListener(itemClickListener);
        }

        phoneItem.setPhoneItem(cache.getPhoneNum2(), null);
        phoneItem.setDividerVisible(true);
        phoneItem.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tab_bg));

        if (emailItem == null) {
            emailItem = new PersonalInfoView(this);
            infoFrame.addView(emailItem);
            emailItem.setOnClickListener(itemClickListener);
        }
        cache.getEmail2();
        emailItem.setEmailItem(cache.getEmail2(), cache.getEmailStatus2(), null);
        emailItem.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_tab_bg));

        infoFrame.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_personal_bg2));
        backgroundView.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.personal_bg2));
    }


    /**
     * With show true it also starts a VipSyncTask, whose completion calls back here with false.
     * The expiry row is hidden when the cached server date is 0 and shown with formatted text
     * otherwise. The VIP icon is set only for levels 1, 2 and 3, and the icon and detail change
     * only when a level name exists; otherwise the previous values stay.
     */
    private void refreshAccountStatus(boolean show) {
        if (show) {
            new VipSyncTask().execute();
        serverDateLayout.setVisibility(View.GONE);
        }
        serverDateLayout.setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_personal_bg2));


        long serverDate = MyInfoCache.getInstance().getServerDate2();
        String levelName = MyInfoCache.getInstance().getLevelName2();

        // A date of 0 means no service date, so getServiceDateText is never reached with 0.
        if (serverDate == 0) {
            serverDateText.setText(null);
            serverDateLayout.setVisibility(View.GONE);
        } else {
            serverDateLayout.setVisibility(View.VISIBLE);
            serverDateText.setText(getServiceDateText());
        }

        if (!TextUtils.isEmpty(levelName)) {
            switch (MyInfoCache.getInstance().getUserLevel()) {
                case 1:
                    vipItem.setTitleIcon(getCustomDrawable(ResourceIds.StringRes.dr_ic_common_vip));
                    break;
                case 2:
                    vipItem.setTitleIcon(getCustomDrawable(ResourceIds.StringRes.dr_ic_silver_vip));
                    break;
                case 3:
                    vipItem.setTitleIcon(getCustomDrawable(ResourceIds.StringRes.dr_ic_gold_vip));
                    break;
            }
            vipItem.setDetail(levelName);
        }
    }

    /**
     * Carries an action code chosen by the caller: 0 uploads the avatar, 1 sets the nickname, 2
     * sets the signature, 3 sets the allow-query flag, 4 unbinds the phone and 5 reloads the
     * profile. TaskLoader calls runTask and then hands its return value to onResult.
     */
    private class ActionCallback implements TaskCallback {
        private static final int ACTION_HEADER = 0;
        private int actionType;

        public ActionCallback(int actionType) {
            this.actionType = actionType;
        }

        @Override
        public void onResult(Integer result) {
            int countid = StringRes.key_sucess;
            // A result of 0 always shows the generic failure toast before the switch, whatever the
            // action was.
            if (result == 0) {
                // 操作失败
                ToastHelper.showTextToast(context, getString(StringRes.status_failed));
            } else {
                switch (this.actionType) {
                    case ACTION_HEADER:
                        // On success the header is redrawn from the cache, and the broadcast tells
                        // other listeners that the profile changed.
                        if (result == 1) {
                            headerView.setHeaderImage(MyInfoCache.getInstance().getAvatarBitmap());
                            ToastHelper.showTextToastDefault(context, getString(countid));
                            sendMyInfoBroadcast();
                        }
                        break;

                    case 1:
                        if (result == 1) {
                            // The title text and the nickname row both read the value back from
                            // the cache, so they show what the cache stored rather than what was
                            // typed.
                            nameText.setText(MyInfoCache.getInstance().getNickname2());
                            nicknameItem.setSummary(MyInfoCache.getInstance().getNickname2());
                            ToastHelper.showTextToastDefault(context, getString(countid));
                            sendMyInfoBroadcast();
                        } else {
                            countid = StringRes.key_changenickerror;
                            ToastHelper.showTextToast(context, getString(countid));
                        }

                        break;
                    case 2:
                        if (result == 1) {
                            signItem.setDetail(MyInfoCache.getInstance().getSignature2());
                            ToastHelper.showTextToastDefault(context, getString(countid));
                            sendMyInfoBroadcast();
                        } else {
                            countid = StringRes.key_changesignerror;
                            ToastHelper.showTextToast(context, getString(countid));
                        }

                        break;
                    case 3:
                        break;

                    case 4:
                        if (result < 1) {
                            ToastHelper.showTextToast(context, getString("key_request_error"));
                        }
                        break;
                    // Action 5 redraws the whole screen through refreshAll when the reload
                    // succeeded.
                    case 5:
                        if (result == 1) {
                            refreshAll();
                        } else if (result == 0) {
                            countid = StringRes.key_refreasherror;
                            ToastHelper
                                    .showTextToast(context, getString(countid));
                        }
                        break;
                }
            }
        }

        /**
         * The login check comes first, so a signed-out user sends nothing and gets the generic
         * failure toast. Each case returns 1 only when its cache call did not throw. A thrown
         * exception is printed, and the method then either breaks to the final return 0 or, for
         * case 4, drops into case 5.
         */
        @Override
        public Integer runTask(Object... params) {
            if (!isLogin())
                return 0;

            switch (this.actionType) {
                case ACTION_HEADER:

                    try {
                        MyInfoCache.getInstance().uploadAvatar();
                        return 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    try {
                        // params[0] is the text that the edit dialog's positive handler passed as
                        // executeDefault's extra argument.
                        MyInfoCache.getInstance().setNickname2((String) params[0]);
                        return 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        MyInfoCache.getInstance().setSignature2((String) params[0]);
                        return 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:

                    try {
                        // Action 3 expects a Boolean as its first parameter; any other type throws
                        // ClassCastException here, which is caught and reported as 0.
                        MyInfoCache.getInstance().setAllowQuery2((Boolean) params[0]);
                        return 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    try {
                        MyInfoCache.getInstance().unbindPhone();
                        return 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // on failure, report the result of a reload instead

                case 5:
                    return (MyInfoCache.getInstance().reloadMyInfo()) ? 1 : 0;
            }

            return 0;
        }

    }

    /**
     * When the change-number action arrives, it re-reads the number from the cache and shows it
     * with a leading plus sign, or shows the "no linked" text when the number is empty.
     */
    private BroadcastReceiver changeNumberReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_broadcast_changenumber".equals(intent.getAction())) {
                String number = MyInfoCache.getInstance().getPhoneNum2();
                if (!TextUtils.isEmpty(number) && !"null".endsWith(number)) {
                    phoneItem.setSummary("+" + number);
                } else {
                    phoneItem.setSummary(getString(StringRes.no_linked));
                }
            }

        }
    };


    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * Every click handler and ActionCallback.runTask consult this, so a signed-out user can view
     * the screen but not change anything.
     */
    @Override
    public boolean isLogin() {
        return hcautz.getInstance().isLogined(this);
    }

    @Override
    public void modeChangeAfter() {
    }

    /**
     * Routes each result by request code. With hasAndroidClass true, the camera result is sent on
     * to cropping before the generic camera branch below can read it as a bitmap, which is why
     * that check comes first. A crop result reloads the header. A gallery result either stores an
     * inline bitmap or sends the picked URI to cropping. A camera or bitmap-returning crop result
     * stores the bitmap extra and reloads the header. Any result code other than RESULT_OK is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppUtils.hasAndroidClass()) {
            if (requestCode == requestCamera) {
                if (RESULT_OK != resultCode) return;
                // Crops the file the camera wrote to imagePath; the crop result comes back under
                // requestCrop.
                MessageUtils.pickAccountPicture(this, Uri.fromFile(new File(imagePath)), requestCrop, false);
                return;
            }
        }
        if (requestCode == requestCrop) {
            if (RESULT_OK != resultCode) return;
            reloadHeader();
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == requestGallery) {
            if (RESULT_OK != resultCode) return;
            Parcelable extra = data.getParcelableExtra("data");
            // A parcelable whose text starts with "content:" is a URI and not a bitmap; only other
            // values are cast to Bitmap and written out directly, skipping the crop step.
            if (extra != null && !extra.toString().startsWith("content:")) {
                FileOutputStream out = null;
                try {
                    // Every avatar path writes the same app-private PNG file, replacing the
                    // previous one. For PNG, Android ignores the quality value of 75.
                    out = this.getApplicationContext().openFileOutput("hc_account_picture.png", MODE_PRIVATE);
                    if (out != null) {
                        ((Bitmap) extra).compress(Bitmap.CompressFormat.PNG, 75, out);
                    }
                } catch (FileNotFoundException e) {
                    AppLog.logMessage("", e.toString());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            AppLog.logMessage("", e.toString());
                        }
                    }
                }
                reloadHeader();
            } else {
                Uri uri = data.getData();
                String tmppath = uri.getPath();
                AppLog.logMessage("", "tmppath:" + tmppath);
                Uri imageUri = null;
                // Paths starting with either of two fixed prefixes keep their original URI. Others
                // are first sent to the media scanner and then looked up by path, and a found
                // media URI replaces the original.
                if (!tmppath.startsWith(hcautz.getInstance().convertString("3C2CC196C316544E4652CCD912F8EB586CC1A480116F017E")) && !tmppath.startsWith(hcautz.getInstance().convertString("3CBAA1D75532070860610FBD3823D3C76D07F3563E94172C"))) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(tmppath)));
                    sendBroadcast(intent);
                    imageUri = AppUtils.findImageUriByPath(this.getApplicationContext(), tmppath);
                }
                if (imageUri != null)
                    uri = imageUri;
                // Without an inline extra, the target ROM crops with requestCropCamera (the crop
                // hands back a bitmap) while other ROMs crop with requestCrop. With an extra
                // present, requestCropCamera is always used.
                if (extra == null) {
                    if (AppUtils.isTargetRom(this.getApplicationContext())) {
                        MessageUtils.pickAccountPicture(this, uri, requestCropCamera, true);
                    } else {
                        MessageUtils.pickAccountPicture(this, uri, requestCrop, false);
                    }
                } else {
                    MessageUtils.pickAccountPicture(this, uri, requestCropCamera, true);
                }

            }
            return;
        }
        // Reached for a camera result only when hasAndroidClass is false, so the camera was
        // started with inline-result extras instead of an output file.
        if (requestCode == requestCamera || requestCode == requestCropCamera) {
            if (RESULT_OK != resultCode) return;
            FileOutputStream out = null;
            try {
                // If the bitmap extra is missing, nothing is written, but reloadHeader still runs
                // and reloads whatever file is already stored.
                Parcelable extra = data.getParcelableExtra(hcautz.getInstance().convertString("C2A8D86C4D864141"));
                if (extra != null) {
                    out = this.getApplicationContext().openFileOutput("hc_account_picture.png", MODE_PRIVATE);
                    if (out != null) {
                        ((Bitmap) extra).compress(Bitmap.CompressFormat.PNG, 75, out);
                    }
                }
            } catch (FileNotFoundException e) {
                AppLog.logMessage("", e.toString());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        AppLog.logMessage("", e.toString());
                    }
                }
            }
            reloadHeader();
            return;
        }
    }

    /**
     * The indices match the item order built in showAvatarChoiceDialog: 0 deletes, 1 opens the
     * gallery, 2 opens the camera and 3 saves the alternate picture. Index 3 exists only in the
     * four-item variant of the list.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLog.logMessage("", "onclick:" + which);
        dialog.dismiss();
        switch (which) {
            case 0:
                deleteHeaderImage();
                break;
            case 1:
                startGallery();
                break;
            case 2:
                takePhoto();
                break;
            case 3:
                saveHeaderPicture();
                break;
        }
    }

    /**
     * Every view must be found before refreshAll, which writes to them and creates the rows. The
     * nickname and signature rows hidden below exist only because refreshAll has already built
     * them. The background reload starts last and redraws the info rows when it finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.profile_my_info);
        initSuper();
        context = this;
        topFrame = (LinearLayout) findViewById(IdRes.profile_info_top_frame);
        infoFrame = (LinearLayout) findViewById(IdRes.profile_info_frame);
        bottomFrame = (LinearLayout) findViewById(IdRes.profile_info_bottom_frame);
        bottomFrame2 = (LinearLayout) findViewById(IdRes.profile_info_bottom2_frame);
        backgroundView = findViewById(IdRes.profile_bkg);

        // header init
        headerView = (SexImageView) findViewById(IdRes.profile_head);
        nameText = (TextView) findViewById(IdRes.profile_txt_name);
        accountIdText = (TextView) findViewById(IdRes.tv_account_id);

        serverDateLayout = findViewById(IdRes.rl_server_date);
        serverDateText = (TextView) findViewById(IdRes.tv_server_date);

        // The avatar edit tap is ignored when signed out; otherwise a freshly built choice dialog
        // is shown each time.
        headerView.setEditHeaderListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLogin()) return;
                AlertDialog dialog = showAvatarChoiceDialog();
                dialog.show();
            }
        });


        refreshAll();
        setViewSkin();
        updateTitle(getString(ResourceIds.StringRes.key_my_info));
        registerChangeNumberReceiver();
        if(!isLogin()){
            nicknameItem.setVisibility(View.GONE);
            signItem.setVisibility(View.GONE);
        }
        new InfoRefreshTask().execute();

    }

    /**
     * Pairs with registerChangeNumberReceiver in onCreate; Android throws IllegalArgumentException
     * when unregistering a receiver that was never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeNumberReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    /**
     * Re-applies the cached number each time the activity returns to the front, picking up changes
     * made while it was away, such as by the bind dialog's background update.
     */
    @Override
    protected void onResume() {
        super.onResume();
        phoneItem.setPhoneItem(MyInfoCache.getInstance().getPhoneNum2(),null);
    }

    /**
     * Opens the number verification dialog with server checks enabled. onSendCode rejects numbers
     * for which searchBuddyInfo returns a non-empty value by returning the bind-limit message. It
     * returns "OK" otherwise and null when the lookup throws. onVerified dismisses the dialog at
     * once and, on success, saves and uploads the number on a separate thread.
     */
    private void showBindPhoneDialog(final Context velrodexContext){

        final UserNetworkAccessDialog dialog = new UserNetworkAccessDialog(velrodexContext);
        dialog.setServerVerifyEnabled(true);
        dialog.showVerifyDialog(velrodexContext, velrodexContext.
                getString(ResourceIds.StringRes.str_dialog_binding_phone_msg));
        dialog.setVerifyCallback(new UserNetworkAccessDialog.VerifyCallback() {

            @Override
            public void onVerified(UserNetworkAccessDialog caller, final CountryLoader.CountryInfo countryInfo, final String fullNumber, boolean success) {
                if(success){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Strips every occurrence of "+" followed by the local name. For
                                // example, with local name "1", "+15550100" becomes "5550100".
                                String localNumber = fullNumber.replace("+"+countryInfo.getLocalName(), "");
                                MyInfoCache.getInstance().setBindTelTmp2(countryInfo.getCode(),countryInfo.getLocalName(), localNumber, countryInfo.getName());
                                MyInfoCache.getInstance().updatePhoneNum();
                                // The toast must be posted back with runOnUiThread because this
                                // code runs on the worker thread. Failures on that thread are only
                                // printed and show no toast.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(velrodexContext, velrodexContext.getResources().getString(StringRes.key_bind_sucess),Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }else{
                    Toast.makeText(velrodexContext, velrodexContext.getResources().getString(StringRes.key_request_error),Toast.LENGTH_LONG).show();
                }
                dialog.dismissVerifyDialog();
            }


            @Override
            public String onSendCode(String firstAcess, String number){
                try {
                    String number_synced = AccountUtil.searchBuddyInfo(MmsApp.getAppContext(), number);
                    AppLog.logMessage("showBingPhoneDialog","verifyFrontAsync OK authCode: " + number_synced);
                    if(!TextUtils.isEmpty(number_synced)){
                        return ContextCompat.getString(velrodexContext, ResourceIds.StringRes.numberbindlimit);
                    }
                    return "OK";
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * Always offers a cancel button. With showLoginBtn true, it also offers a login button that
     * opens LoginActivity.
     */
    private void showTipDialog(String title, String message, boolean showLoginBtn) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(this);
        builder.setTitleRes(StringRes.tip_dialog_title);
        builder.setMessage(message);
        if(showLoginBtn){
            builder.positiveButtonRes(StringRes.key_login,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(MyInfoActivity.this, LoginActivity.class));
                        }
                    });
        }

        builder.negativeButtonRes(StringRes.cancel, null);

        builder.show2();
    }

    private void updateEmail(String email) {
        if (email==null || !email.contains("@")) {
            Toast.makeText(MyInfoActivity.this, getString(StringRes.email_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Local part: 1 to 256 letters, digits or + . _ % -. First domain label: up to 65
        // characters and starting alphanumeric. Then one or more dot labels of up to 26
        // characters, each starting alphanumeric.
        String pattern = "^[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+$";
        if (!email.matches(pattern)) {
            Toast.makeText(MyInfoActivity.this, getString(StringRes.email_error), Toast.LENGTH_SHORT).show();
            return;
        }
        TaskLoader.getInstance().executeWithMessage(MyInfoActivity.this, getResources()
                .getString(ResourceIds.StringRes.waitingloadinfo), new TaskCallback() {

                    @Override
                    public void onResult(Integer result) {
                        AppLog.logMessage("jdoe", "update email result:"+result);
                        // The server value 1 means updated, so the email row is redrawn from the
                        // reloaded cache. 0 means the address is already in use. Anything else,
                        // including the -1 that runTask returns on a network or parse failure,
                        // shows the generic error.
                        switch (result) {
                            case 1:
                                Toast.makeText(MyInfoActivity.this, getString(StringRes.email_update_success), Toast.LENGTH_SHORT).show();
                                emailItem.setEmailItem(MyInfoCache.getInstance().getEmail2(),MyInfoCache.getInstance().getEmailStatus2(),null);

                                break;
                            case 0:
                                Toast.makeText(MyInfoActivity.this, getString(StringRes.email_exist), Toast.LENGTH_SHORT).show();

                                break;
                            default:
                                Toast.makeText(
                                        MyInfoActivity.this,
                                        getString(StringRes.online_gallery_cerror),
                                        0).show();
                                break;
                        }
                    }

                    @Override
                    public Integer runTask(Object... params) {
                        String email =(String) params[0];
                        String responseStr = null;
                        // Sends the email with methodId "1" and a "uinfo" header taken from
                        // preferences. The response is read as JSON, and the integer at data.value
                        // becomes the result.
                        String url = RestClient.keyS+"/a/hipf/update/email";
                        Map<String,String> map = new HashMap<>();
                        map.put("email", email);
                        map.put("methodId", "1");
                        try {
                            HttpRequest request = HttpRequest.create().addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext())).url(url).params(map).build();
                            HttpClient2.getInstance().execute(request);
                            responseStr = request.getResult();
                            AppLog.logMessage("Profilesef","update email result:" + responseStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int result =-1;
                        if(responseStr != null){
                            try {
                                JSONObject object = new JSONObject(responseStr);
                                result = object.getJSONObject("data").getInt("value");
                                // The cache is reloaded only after data.value was parsed, so
                                // onResult can show the new address and status right away.
                                MyInfoCache.getInstance().reloadMyInfo();
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }

                        return result;
                    }

                },email);
    }

    /**
     * Password verification (mode 9) comes before the email update. On success the dialog's result
     * object, turned into a string, is treated as the new address. On failure the whole activity
     * finishes.
     */
    private void showEmailInputDialog(){

                new PasswordVerifyDialog(context, new PasswordVerifyDialog.ResultListener() {
                    @Override
                    public void onFailure(Object o) {
                        finish();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        updateEmail(o.toString());
                    }
                }, 9, getString(ResourceIds.StringRes.update_email), getString(ResourceIds.StringRes.main_confirm)).show();
    }


    /**
     * Builds a themed dialog around an editor prefilled with text, using the given line count, at
     * most 3 visible lines and a length cap. The confirm and cancel buttons hand the editor to the
     * callback. The dialog is already shown when it is returned.
     */
    private AlertDialog showEditDialog(final Context context, int lines, int maxlength, String text,
                                       int titleRid, int messageRid, int positiveStringRid, int negativeStringRid,
                                       final EditTextCallback callback) {
        final ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(context);
        builder.setTitleRes(titleRid);

        View view = DialogViews.createEditorContent(builder.getContext(), 0,
                text);
        final EditTextView editText = (EditTextView) view.findViewById(IdRes.editorText_et);
        editText.setLines(lines);
        editText.setMaxLines(3);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
        builder.setView(view);


        builder.positiveButtonRes(positiveStringRid,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositive(editText);
                    }
                });

        builder.negativeButtonRes(negativeStringRid,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegative(editText);
                    }
                });

        return builder.show2();
    }

    /**
     * Copies the picture loaded from ContactInfoCache into the shared avatar file, then reloads it
     * through BitmapLoader and shows the cached icon. Unlike reloadHeader, this starts no upload.
     * Nothing happens when no picture is loaded.
     */
    private void saveHeaderPicture() {
        Bitmap bitmap = ContactInfoCache.getInstance().loadTattooPhoto(this.getApplicationContext());
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                out = this.getApplicationContext().openFileOutput("hc_account_picture.png", MODE_PRIVATE);
                if (out != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
                    AppUtils.setCurrentBitmap(BitmapLoader
                            .load(AppPrefs.appVersionTag, 3));
                    headerView.setHeaderImage(AppUtils.getCachedIcon());
                }
            } catch (Exception e) {
                AppLog.logMessage("", e.toString());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        AppLog.logMessage("", e.toString());
                    }
                }
            }
        }
    }

    /**
     * Without camera permission it only requests the permission and returns, so the user must
     * choose the camera option again. With hasAndroidClass true, the photo goes to imagePath
     * through a content URI after the parent folder is created if missing. Otherwise the same
     * fixed extras that startGallery uses are attached. The result arrives under requestCamera.
     */
    private void takePhoto() {
        String[] permissions = {Manifest.permission.CAMERA};
        PermissionHelper permissionHelper = new PermissionHelper(MmsApp.getAppContext());
        if (!permissionHelper.hasAllPermissions(permissions)) {
            permissionHelper.requestPermissions(this, permissions);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (AppUtils.hasAndroidClass()) {
            File file = new File(imagePath);
            if (!file.exists()) {
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    // When the folder cannot be created, the camera is never started and the
                    // failure is only logged.
                    if (!parentDir.mkdirs()) {
                        AppLog.logEverywhere("", "select images mkdirs for " + parentDir.getPath() + " failed!");
                        return;
                    }
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getContentFileUri(Uri.fromFile(new File(imagePath))));
        } else {
            intent.putExtra(hcautz.getInstance().convertString("50F60A3133F5AC2C"), hcautz.getInstance().convertString("D091DAEB70CEAD7F"));
            intent.putExtra(hcautz.getInstance().convertString("E6DF8D980DC75185"), 1);
            intent.putExtra(hcautz.getInstance().convertString("523D3DB6C966678C"), 1);
            intent.putExtra(hcautz.getInstance().convertString("DC6C6C125C2E5DE2"), 96);
            intent.putExtra(hcautz.getInstance().convertString("A8C1829089425EC1"), 96);
            intent.putExtra(hcautz.getInstance().convertString("8001E7A657341E5C510D6AA84BBFB7F7"), true);
        }
        this.startActivityForResult(intent, requestCamera);
    }

    /**
     * The fourth "owner" option appears only when the special app check passes and one of the two
     * API checks holds. The activity is passed as the item listener, and the caller must show the
     * returned dialog.
     */
    private AlertDialog showAvatarChoiceDialog() {
        final String[] phattooItems = AppUtils.isSpecialAppInstalled(getApplicationContext()) && (AppUtils.hasOptionalApiClass() || AppUtils.hasAndroidClass()) ? new String[]{getString(StringRes.account_select_image_none),
                getString(StringRes.account_select_image_choice_pictures), getString(StringRes.account_select_image_choice_camera),
                getString(StringRes.account_select_image_choice_owner)} : new String[]{getString(StringRes.account_select_image_none),
                getString(StringRes.account_select_image_choice_pictures), getString(StringRes.account_select_image_choice_camera)};
        final ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(this);

        builder.setTitleRes(StringRes.account_select_image_dialog_title);
        builder.setItems(phattooItems, this);

        return builder.build();
    }

    /**
     * Clears the cached avatar, deletes it and drops the current bitmap, then shows whatever
     * avatar the cache returns afterwards. No server request goes through ActionCallback on this
     * path.
     */
    private void deleteHeaderImage() {

        MyInfoCache.getInstance().clearAvatarCache();
        MyInfoCache.getInstance().deleteAvatar();
        AppUtils.setCurrentBitmap(null);
        headerView.setHeaderImage(MyInfoCache.getInstance().getAvatarBitmap());
        onHeaderChanged();

    }

    /**
     * Dates at or beyond the fixed threshold show the "forever" text. Earlier dates are formatted
     * with the app's date format, and both results are wrapped in the service_out string.
     */
    private String getServiceDateText() {
        long serviceDate = MyInfoCache.getInstance().getServerDate2();

        if (serviceDate >= 2145945600000L) {
            // 永久
            return this.context.getString(ResourceIds.StringRes.service_out,
                    MyInfoActivity.this
                            .getString(ResourceIds.StringRes.date_forever));
        } else {
            return this.context.getString(ResourceIds.StringRes.service_out, AppUtils.getDateFormat(this.context)
                    .format(new Date(serviceDate)));
        }

    }

    /**
     * Order matters: setupBottomItems creates vipItem before refreshAccountStatus writes to it,
     * and refreshAccountStatus(true) also starts the VIP sync.
     */
    private void refreshAll() {

        MyInfoCache cache = MyInfoCache.getInstance();

        // header
        nameText.setText(cache.getNickname2());
        accountIdText.setText(getString(StringRes.account_s,
                cache.getUserName()));

        headerView.setHeaderImage(cache.getAvatarBitmap());

        // 基本资料
        setupInfoItems();

        // 账户、个性签名
        setupBottomItems();

        // 状态、有效期
        refreshAccountStatus(true);

    }

    /**
     * Drops the cached avatar and reloads it from the stored file. Only a loaded bitmap updates
     * the header. A signed-in user then uploads it through action 0, while a signed-out user only
     * stores it locally with setAvatar2.
     */
    private void reloadHeader() {
        MyInfoCache.getInstance().clearAvatarCache();
        Bitmap bitmap = BitmapLoader.load(AppPrefs.appVersionTag, 3);
        if (bitmap != null) {
            AppUtils.setCurrentBitmap(bitmap);
            headerView.setHeaderImage(MyInfoCache.getInstance().getAvatarBitmap());
        }
        onHeaderChanged();
        if (hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            TaskLoader.getInstance()
                    .executeDefault(this, new ActionCallback(
                            ActionCallback.ACTION_HEADER));
        } else {
            MyInfoCache.getInstance().setAvatar2();
        }
    }

    /**
     * On the target ROM it opens a GET_CONTENT picker with a fixed type and extras (values 1, 1,
     * 96, 96 and true), so the result may come back as an inline bitmap. Other ROMs use
     * MessageUtils.pickImage. Both report back under requestGallery.
     */
    private void startGallery(){
        if (AppUtils.isTargetRom(this.getApplicationContext())) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.setType(hcautz.getInstance().convertString("99F93016EA4FE6E2"));
            intent.putExtra(hcautz.getInstance().convertString("50F60A3133F5AC2C"), hcautz.getInstance().convertString("D091DAEB70CEAD7F"));
            intent.putExtra(hcautz.getInstance().convertString("E6DF8D980DC75185"), 1);
            intent.putExtra(hcautz.getInstance().convertString("523D3DB6C966678C"), 1);
            intent.putExtra(hcautz.getInstance().convertString("DC6C6C125C2E5DE2"), 96);
            intent.putExtra(hcautz.getInstance().convertString("A8C1829089425EC1"), 96);
            intent.putExtra(hcautz.getInstance().convertString("8001E7A657341E5C510D6AA84BBFB7F7"), true);
            startActivityForResult(intent, requestGallery);
        } else {
            MessageUtils.pickImage(this, requestGallery);
        }
    }

    public void registerChangeNumberReceiver() {
        IntentFilter filter = new IntentFilter("action_broadcast_changenumber");
        AppUtils.registerReceiverCompat(this, changeNumberReceiver, filter);
    }

    private interface EditTextCallback {
        void onPositive(EditText text);

        void onNegative(EditText text);
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();

    }


    /**
     * Sent after each successful avatar, nickname or signature change. It carries a GETMYINFO
     * ConnectionEvent under ParcelableBase.EXTRA_NAME, has its package set by setVelrodexPackage
     * and goes out through the application context.
     */
    public void sendMyInfoBroadcast() {
        Intent intent = new Intent(ConnectionEvent.actionConnectEvent);
        intent.putExtra(ParcelableBase.EXTRA_NAME, new ConnectionEvent(
                ConnectionEvent.ConnectionStatus.GETMYINFO));
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Asks the mail endpoint to send a verification mail to the address, showing a loading message
     * meanwhile. The server's success value 1 shows "sent". 0, or any exception during the request
     * or parsing, shows the send failure text. Other values show the generic error.
     */
    public void sendCheckEmail(String email) {
        TaskLoader.getInstance().executeWithMessage(MyInfoActivity.this, getResources()
                .getString(ResourceIds.StringRes.waitingloadinfo), new TaskCallback() {

            @Override
            public void onResult(Integer result) {
                AppLog.logMessage("jdoe", "update email result:" + result);
                switch (result) {
                    case 1:
                        Toast.makeText(MyInfoActivity.this, getString(StringRes.check_email_send_success), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(MyInfoActivity.this, getString(StringRes.forget_sendmail_fail), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(
                                MyInfoActivity.this,
                                getString(StringRes.online_gallery_cerror),
                                0).show();
                        break;
                }
            }

            @Override
            public Integer runTask(Object... params) {
                // The email goes into the query string URL-encoded, and the device's current language
                // is appended.
                String url = RestClient.hostThree + "/mail?rt=3&key=" +
                        Uri.encode(params[0].toString()) + "&l=" + Locale.getDefault().getLanguage();
                try {
                    String result = RestClient.get(url).trim();
                    JSONObject object = new JSONObject(result);
                    // "res" is read as text and parsed again. This works whether the server sends
                    // a nested object or a JSON string, because getString returns the text either
                    // way.
                    JSONObject suclist = new JSONObject(object.getString("res"));
                    return   suclist.getInt("success");
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        }, email);
    }

}
