/*
 * Static helpers behind an in-app campaign: they gate its web page on a configured time window and
 * WebView version, open its pages, and show results of code conversions. They also build a
 * filtered share dialog and keep invite data in the default SharedPreferences. uploadInviteInfo
 * reads the stored invite value and, when that value is "-", falls back to the Play install
 * referrer from getInstallReferrer. It posts the invite to the config endpoint and clears the
 * stored value only when the server answers status 0. Several methods reach for MmsApp's
 * application instance or context directly, so they can only run once the app is initialised.
 */
package com.velrodex.sms.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup.ServiceFragment;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.invitation.InvitationCode;
import com.velrodex.sms.pair.AppFilterBuilder;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.velrodex.sms.res.R;
import com.velrodex.sms.adapter2.ShareFriendAdapter;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.convert.ConvertActivity;
import com.velrodex.sms.convert.ConvertRecordActivity;
import com.velrodex.sms.convert.WebActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Stateless apart from the lazily filled WebView check; every method is static and every
 * preference key below lives in the default preferences from CommonUtils.
 */
public class ActivityUtil2 {
    final public static boolean IS_ACTIVITY_ENABLED = true;
    public static final boolean IS_INVITE_ENABLED = true;
    /**
     * Null until isWebViewSupported first runs, then holds its answer for the rest of the process.
     */
    private static Boolean webViewSupportCache;
    /**
     * Built once at class load from RestClient.hostTwo, so a later change to that host does not
     * reach this value.
     */
    public static String ACTIVITY_URL = RestClient.hostTwo + "/page/activity/index.html";

    public static String REDEEM_URL = "https://my.smsapp.example/activity/src/redeem/index.html";
    /**
     * Stores the "start|expire" string that isNeverShowCurrent compares against the current
     * campaign window.
     */
    private static final String PREF_MAIN_NEVER_SHOW = "hc_activity_main_never_show";
    public static final String PREF_BIND_PHONE_NUMBER = "pref_exercise_bind_phonenumber";
    public static String TAG = "WebActivityUtil";
    public static String STATIC_BASE_URL = "http://www.smsapp.example/static/activity/1/";
    public static final String PREF_PLANNING_INVITE_INFO = "pref_activity_planning_invite_info";

    /**
     * Each entry is packageName + ">" + activityName, the same form showShareDialog and
     * shareToTarget build from a ResolveInfo; shareToTarget picks a stats event by index, so
     * reordering entries changes which event is recorded.
     */
    public static String[] SHARE_TARGETS = {
            //PACK_NAME+">"+ACTIVITY_NAME
            "com.whatsapp>com.whatsapp.ContactPicker",
            "com.facebook.katana>com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias",
            "com.facebook.katana>com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAliasCustomization",
            "com.google.android.apps.docs>com.google.android.apps.docs.drive.clipboard.SendTextToClipboardActivity",
            "com.twitter.android>com.twitter.composer.ComposerActivity",
            "com.twitter.android>com.twitter.app.dm.DMActivity",
            "com.tumblr>com.tumblr.messenger.ChooseParticipantsActivity",
            "com.tumblr>com.tumblr.creation.receiver.ShareActivity",
            "com.facebook.orca>com.facebook.messenger.intents.ShareIntentHandler",
            "com.android.mms>com.android.mms.ui.ComposeMessageActivity",
            "com.google.android.gm>com.google.android.gm.ComposeActivityGmailExternal",
            "com.velrodex.app.nextsms>com.velrodex.sms.ui.conversation.ShareIntentActivity"
    };


    /**
     * On API 24 and above the answer is always true; below that, it depends on the installed
     * WebView package's major version.
     */
    private static boolean isWebViewSupported() {
        if (webViewSupportCache == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                PackageManager pm = MmsApp.getInstance().getPackageManager();
                try {
                    PackageInfo info = pm.getPackageInfo("com.google.android.webview", 0);
                    String version = info.versionName;
                    // For example, versionName "70.0.3538.110" splits into "70", "0", ... and 70
                    // passes the check below, while "62.0.1" fails it.
                    String[] parts = version.split("\\.");
                    int majorVersion = Integer.valueOf(parts[0]);
                    if (majorVersion >= 63) {
                        webViewSupportCache = true;
                    } else {
                        webViewSupportCache = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    webViewSupportCache = false;
                }
            } else {
                webViewSupportCache = true;
            }
        }
        return webViewSupportCache;

    }

    /**
     * Both bounds are strict and compared in seconds: with start 1000 and expire 2000, a current
     * time of 1000 or 2000 is outside the window and 1500 is inside.
     */
    public static boolean isActivityActive() {

        return IS_ACTIVITY_ENABLED && isWebViewSupported() && System.currentTimeMillis() / 1000 >
                AdConfigManage.getConfig().getActivity_start_time()
                && System.currentTimeMillis() / 1000 <
                AdConfigManage.getConfig().getActivity_expire_time();
    }

    /**
     * The key is start and expire joined by "|", for example "1000|2000"; with nothing stored the
     * default "" can never match, because the key always contains "|".
     */
    public static boolean isNeverShowCurrent() {
        String current = AdConfigManage.getConfig().getActivity_start_time() +
                "|" +
                AdConfigManage.getConfig().getActivity_expire_time();
        String storeValue = getNeverShowValue();

        return current.equals(storeValue);
    }

    /**
     * Returns the written path, or "" when opening or writing the file throws an IOException.
     */
    public static String saveBitmap(Bitmap bitmap, String basePath, String fileName, String ext) {
        String filePath = "";

        try {
            // No separator is added, so basePath must end with one: "/sdcard/pic/" + "a" + "png"
            // gives "/sdcard/pic/a.png".
            String file = buildFilePath(basePath, fileName, ext);
            File targetFile = new File(file);
            if (!targetFile.exists()) {
                targetFile.getParentFile().mkdirs();
                targetFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(targetFile);
            // Only "png", "jpg" and "jpeg" write image data; any other extension leaves an empty
            // file whose path is still returned.
            switch (ext) {
                case "png":
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    break;
                case "jpg":
                case "jpeg":
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    break;
            }

            fos.flush();
            fos.close();
            if (targetFile.exists()) {
                filePath = file;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Looks up the file's row in the external images table by its DATA path and falls back to
     * inserting a new row, so the result is null only when the file is neither indexed nor present
     * on disk.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        Uri uri;
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            uri = null;
        }
        return uri;
    }

    private static String buildFilePath(String basePath, String fileName, String ext) {
        return basePath + fileName + '.' + ext;
    }


    /**
     * Blocks the calling thread for up to 10 seconds. The result is the referrer string with the
     * click and install-begin timestamps appended, for example "utm_source=x" becomes
     * "utm_source=x&referrerClickTimestampSeconds=100&installBeginTimestampSeconds=200". It is ""
     * when the store is missing or too old, the connection fails, or nothing arrives before the
     * timeout.
     */
    public static String getInstallReferrer() {

        StringBuilder stringBuilder = new StringBuilder();

        //        先检测gp版本，过低则放弃获取
        if (getPlayStoreVersionCode(MmsApp.getInstance()) < 80837300) {
            // getPlayStoreVersionCode returns -1 when the store package is absent, which also
            // falls below the threshold and ends here.
            return "";
        }

        // A count of one lets either the worker thread or the disconnect callback release the
        // waiting caller.
        final CountDownLatch latch = new CountDownLatch(1);  //设置wait计数器

        try {

            InstallReferrerClient client;
            // Built from the application context, so the client does not hold an Activity.
            client = InstallReferrerClient.newBuilder(MmsApp.getAppContext()).build();

            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(final int responseCode) {

                    // Reading the referrer happens on a new thread so the callback returns at
                    // once; the StringBuilder is filled there and read by the caller only after
                    // the latch releases or times out.
                    new Thread(new Runnable() {
                        public void run() {

                            switch (responseCode) {
                                case 0:
                                    AppLog.e(ActivityUtil2.TAG, "Google Play Connect Success");
                                    ReferrerDetails response = null;
                                    try {
                                        response = client.getInstallReferrer();
                                        String referrerUrl = response.getInstallReferrer();
                                        // Both timestamps are appended in a fixed order, after
                                        // whatever query string the store supplied.
                                        String clickTime = referrerUrl + "&referrerClickTimestampSeconds=" + response.getReferrerClickTimestampSeconds();
                                        String appInstalTime = clickTime + "&installBeginTimestampSeconds=" + response.getInstallBeginTimestampSeconds();
                                        stringBuilder.append(appInstalTime);


                                    } catch (RemoteException e) {
                                        e.printStackTrace();

                                    } finally {

                                        // The connection is ended only on the success path, in
                                        // finally, so a RemoteException still closes it.
                                        client.endConnection();
                                    }
                                    break;
                                case 2:
                                    AppLog.e(ActivityUtil2.TAG, "API not available on the current Play Store app");
                                    break;
                                case 1:
                                    AppLog.e(ActivityUtil2.TAG, "InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE");
                                    break;

                            }

                            // Runs after every response code, so any setup result releases the
                            // caller.
                            latch.countDown();


                        }
                    }).start();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    AppLog.e(ActivityUtil2.TAG, "onInstallReferrerServiceDisconnected()");
                    // A disconnect before any setup result also frees the caller, which then
                    // returns an empty string.
                    latch.countDown();
                }
            });


            // Blocks the caller until the worker thread below has handled a setup response, or
            // until the service disconnects, for at most 10 seconds. Every
            // response code, including unknown ones, reaches countDown, so a finished setup always
            // releases this wait.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * Reports the store's versionCode, or -1 when the package cannot be found or read.
     */
    public static int getPlayStoreVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo("com.android.vending", 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Negative statuses show an error and zero or positive statuses show the success dialog; -11
     * alone gets a dialog that can lead to the settings screen.
     */
    @SuppressLint("StringFormatInvalid")
    public static void showConvertResult(Context context, int status) {
        String msg = "";
        if (status == -3) {
            msg = context.getString(R.string.keycode_conver_error3);
        } else if (status == -4) {
            msg = context.getString(R.string.keycode_conver_error4);
        } else if (status == -5) {
            msg = context.getString(R.string.keycode_conver_error5);
        } else if (status == -10) {
            msg = context.getString(R.string.keycode_conver_error10);
        } else if (status == -11) {
            msg = context.getString(R.string.keycode_conver_error11);
        }

        // -11 is handled here rather than by the toast below, so its message string above is set
        // but not used for the toast.
        if (status == -11) {
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            builder.setMessage(context.getString(R.string.keycode_conver_error11));
            builder.setTitleRes(R.string.global_string_tips);
            builder.positiveButtonRes(R.string.tip_go_convert, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = Router.getInstance().buildSettingsIntent(context, 0);
                    context.startActivity(i);
                }
            });
            builder.negativeButtonRes(R.string.no, null);
            builder.show2();
        } else if (status < 0) {
            Toast.makeText(context, TextUtils.isEmpty(msg) ?
                            context.getString(R.string.convert_fail) + "," + status : msg
                    , Toast.LENGTH_SHORT).show();

        } else {
            // Reached for status 0 and any positive status; the success text and the extra tip are
            // joined by a newline.
            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
            String tip = "" + context.getString(R.string.convert_success);
            tip += "\n";
            tip += context.getString(R.string.exercise_conver_tip);

            builder.setMessage(tip);

            builder.setTitleRes(R.string.tip_dialog_title);
            builder.positiveButtonRes(R.string.dilaog_level_change_btn5, null);
            builder.show2();
        }

    }

    /**
     * commit writes synchronously, so getBindPhoneNumber sees the new value as soon as this
     * returns.
     */
    public static void setBindPhoneNumber(Context context, String phone) {
        SharedPreferences preferences = CommonUtils.getDefaultPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_BIND_PHONE_NUMBER, phone);
        editor.commit();
    }

    /**
     * Returns "" when no number has been saved.
     */
    public static String getBindPhoneNumber(Context context) {
        SharedPreferences preferences = CommonUtils.getDefaultPreferences(context);
        return preferences.getString(PREF_BIND_PHONE_NUMBER, "");
    }

    /**
     * The context argument is not used; the application context is read instead, so a caller may
     * pass any context.
     */
    public static void setNeverShowValue(Context context, String value) {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_MAIN_NEVER_SHOW, value);
        editor.commit();

    }

    /**
     * Returns "" when nothing has been saved, which isNeverShowCurrent treats as no match.
     */
    public static String getNeverShowValue() {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return pref.getString(PREF_MAIN_NEVER_SHOW, "");
    }

    /**
     * WebActivity receives the URL and the flag through the "url" and "is_activity" extras.
     */
    public static void openActivityWebPage(Context context) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", ACTIVITY_URL);
        intent.putExtra("is_activity", true);
        context.startActivity(intent);
    }

    /**
     * The code is appended as given, so "ABC" opens REDEEM_URL + "?code=ABC".
     */
    public static void openRedeemPage(Context context, String redeemCode) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", REDEEM_URL + "?code=" + redeemCode);
        intent.putExtra("is_activity", true);
        context.startActivity(intent);
    }

    /**
     * Users who are not logged in get the login dialog instead of the screen; openRedeemHistory
     * follows the same rule.
     */
    public static void openMyActivities(Context context) {
        if (hcautz.getInstance().isLogined(context)) {
            context.startActivity(new Intent(context, ConvertActivity.class));
        } else {
            ServiceFragment.showLoginDialog(context, context.getString(R.string.tip_dialog_title)
                    , context.getString(R.string.permission_refresh_dialog_message));
        }

    }

    public static void openRedeemHistory(Context context) {
        if (hcautz.getInstance().isLogined(context)) {
            context.startActivity(new Intent(context, ConvertRecordActivity.class));
        } else {
            ServiceFragment.showLoginDialog(context, context.getString(R.string.tip_dialog_title)
                    , context.getString(R.string.permission_refresh_dialog_message));

        }
    }

    /**
     * Returns null when nothing is stored, "-" as a marker that uploadInviteInfo resolves through
     * the install referrer, or otherwise the JSON form of an InvitationCode.
     */
    public static String getInviteInfo() {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return pref.getString(PREF_PLANNING_INVITE_INFO, null);
    }

    /**
     * Called after a successful upload so the same invite is not sent again.
     */
    public static void clearInviteInfo() {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PREF_PLANNING_INVITE_INFO);
        editor.commit();
    }

    /**
     * Overwrites any earlier value, including the "-" marker.
     */
    public static void saveInviteInfo(String inviteInfo) {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_PLANNING_INVITE_INFO, inviteInfo);
        editor.commit();
    }

    /**
     * When the intent carries no parseable invite, the stored value is left unchanged.
     */
    public static void saveInviteFromIntent(Intent intent) {
        InvitationCode code = InvitationCode.parseIntent(intent);
        if (code != null) {
            saveInviteInfo(InvitationCode.toJson(code));
        }
    }

    /**
     * Same as saveInviteFromIntent but parses a referrer-style string; a null parse keeps the old
     * value.
     */
    public static void saveInviteFromCode(String codeStr) {
        InvitationCode code = InvitationCode.parseReferrer(codeStr);
        if (code != null) {
            saveInviteInfo(InvitationCode.toJson(code));
        }
    }

    /**
     * Lists only the installed text/plain ACTION_SEND handlers that appear in SHARE_TARGETS, in a
     * three-column grid under an optional HTML message; with none installed the dialog shows only
     * the title and message.
     */
    public static void showShareDialog(final Context context, String dialogTitle, String dialogContent, String shareContent, String shareTitle) {
        //以下为显示对话窗口
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Flags of 0 return all matching activities, so each one can be checked against
        // SHARE_TARGETS by its package and class.
        final List<ResolveInfo> qq = context.getPackageManager().queryIntentActivities(intent, 0);
        List<ResolveInfo> shareTargets = new ArrayList<>();
        // Kept in the order the package manager returns them, not the order of SHARE_TARGETS.
        for (ResolveInfo para : qq) {
            String targetName = para.activityInfo.packageName + ">" + para.activityInfo.name;
            for (String target : SHARE_TARGETS) {
                if (target.equals(targetName)) {
                    shareTargets.add(para);
                }
            }
        }

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(dialogTitle);


        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        if (!TextUtils.isEmpty(dialogContent)) {
            TextView tip = new TextView(context);

            // The content is parsed as HTML, so tags such as <b> are rendered and a bare "<" may
            // be taken as markup.
            tip.setText(Html.fromHtml(dialogContent));
            tip.setPadding(CommonUtils.dpToPx(28), CommonUtils.dpToPx(16), CommonUtils.dpToPx(28), CommonUtils.dpToPx(16));
            linearLayout.addView(tip);
        }

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setPadding(CommonUtils.dpToPx(24), 0, CommonUtils.dpToPx(24), 0);

        recyclerView.setLayoutManager((new GridLayoutManager(context, 3)));
        // The adapter receives the builder along with the targets, share text and title.
        recyclerView.setAdapter(new ShareFriendAdapter(context, builder, shareTargets, shareContent, shareTitle));
        linearLayout.addView(recyclerView);
        builder.setView(linearLayout);


        builder.show2();

    }

    /**
     * Records a stats event for known targets and then sends the text straight to the chosen
     * activity, bypassing the system chooser; a target not in SHARE_TARGETS records no event but
     * is still launched.
     */
    public static void shareToTarget(Context context, String title, String content, ResolveInfo target) {
        String targetName = target.activityInfo.packageName + ">" + target.activityInfo.name;

        if (targetName.equals(SHARE_TARGETS[0])) {
            StatsReporter.recordEvent(361);
        } else if (targetName.equals(SHARE_TARGETS[1])) {
            StatsReporter.recordEvent(362);
        } else if (targetName.equals(SHARE_TARGETS[2])) {
            StatsReporter.recordEvent(363);
        } else if (targetName.equals(SHARE_TARGETS[3])) {
            StatsReporter.recordEvent(364);
        } else if (targetName.equals(SHARE_TARGETS[4])) {
            StatsReporter.recordEvent(365);
        } else if (targetName.equals(SHARE_TARGETS[5])) {
            StatsReporter.recordEvent(366);
        } else if (targetName.equals(SHARE_TARGETS[6])) {
            StatsReporter.recordEvent(367);
        } else if (targetName.equals(SHARE_TARGETS[7])) {
            StatsReporter.recordEvent(368);
        } else if (targetName.equals(SHARE_TARGETS[9])) {
            StatsReporter.recordEvent(370);
        } else if (targetName.equals(SHARE_TARGETS[8])) {
            StatsReporter.recordEvent(369);
        } else if (targetName.equals(SHARE_TARGETS[10])) {
            StatsReporter.recordEvent(371);
        } else if (targetName.equals(SHARE_TARGETS[11])) {
            StatsReporter.recordEvent(372);
        }

        // The explicit component and package make only that one activity receive the intent.
        Intent intent = new Intent();

        intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Only the text is sent; the title parameter is not put into the intent.
        intent.putExtra(Intent.EXTRA_TEXT, content);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDensity = 0;
        options.inTargetDensity = 0;
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        options.inMutable = false;

        intent.setPackage(target.activityInfo.packageName);
        context.startActivity(intent);
    }

    /**
     * Runs network I/O and may wait on getInstallReferrer, so it blocks its caller. The stored
     * invite is cleared only on a server status of 0; every early return and every failure keeps
     * it, so a later call sends it again.
     */
    public static void uploadInviteInfo() {
        AppLog.e(TAG, "uploadInviteInfo");
        Context context = MmsApp.getAppContext();
        String imei = CommonUtils.getImei(context);
        // Without a device identifier there is no uniqueKey for the request, so nothing is sent.
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        boolean blocked = AppFilterBuilder
                .create(context)
                .excludeSystem(true)
                .addPackage("com.velrodex")
                .includeDisabled(true)
                .matches();
        // No upload is made when another com.velrodex app is installed, and any stored invite is
        // kept.
        if (blocked) {
            return;
        }

        // Declared outside the try so the second request below can reuse devInfo and url built
        // here.
        Map<String, String> devInfo;
        Map<String, String> map;
        String url;
        try {
            devInfo = new HashMap<>();
            AppUtils.fillDeviceInfo(context, devInfo);
            url = RestClient.hostThree + "/config";
            AppLog.e(TAG, "url:" + url);
            // A null or empty stored value stops at the emptiness check below, so no request is
            // made.
            String a = ActivityUtil2.getInviteInfo();

            // The "-" marker is swapped for the install referrer; a referrer that parses becomes
            // invite JSON, otherwise the raw referrer string is kept.
            if ("-".equals(a)) {
                a = ActivityUtil2.getInstallReferrer();

                if (!TextUtils.isEmpty(a)) {
                    InvitationCode code = InvitationCode.parseReferrer(a);
                    if (code != null) {
                        a = InvitationCode.toJson(code);
                    }
                }
            }

            // Covers no stored invite, an empty referrer and a timed-out referrer lookup.
            if (TextUtils.isEmpty(a)) {
                return;
            }

            // Sends the inviter code and campaign id twice, inside the devInfo JSON and as
            // top-level form fields.
            if (!"-".equals(a)) {
                InvitationCode code = InvitationCode.fromJson(a);
                devInfo.put("code", code.getCode());//邀请人的imei
                devInfo.put("eid", code.getEid());//活动ID

                map = new HashMap<>();
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                String dev_info_json = gson.toJson(devInfo);

                map.put("devInfo", dev_info_json);
                map.put("methodId", "70");  //邀请码上传接口
                map.put("uniqueKey", imei);   //被邀请人的imei
                map.put("code", code.getCode());  //邀请人的imei
                map.put("eid", code.getEid());//活动ID
                AppLog.e(TAG, "map:" + map.toString());

                // The response must be JSON with an integer "status"; a missing field or non-JSON
                // body throws and lands in the catch below without clearing.
                String resultJson = RestClient.postFormCheckDns(url, map);
                if (resultJson != null && !TextUtils.isEmpty(resultJson)) {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        AppLog.e(TAG, "status:" + status);
                        clearInviteInfo();
                    }

                }
                // Returning here means the second request below runs only when the invite value at
                // the check above is "-".
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Same request as above without code and eid, identifying the device by uniqueKey alone; a
        // status of 0 again clears the stored invite.
        try {
            map = new HashMap<>();
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            String dev_info_json = gson.toJson(devInfo);

            map.put("devInfo", dev_info_json);
            map.put("methodId", "70");  //邀请码上传接口
            map.put("uniqueKey", imei);   //被邀请人的imei

            AppLog.e(TAG, "map:" + map.toString());

            String resultJson = RestClient.postFormCheckDns(url, map);
            if (resultJson != null && !TextUtils.isEmpty(resultJson)) {
                JSONObject jsonObject = new JSONObject(resultJson);
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    AppLog.e(TAG, "status:" + status);
                    clearInviteInfo();

                }
            }
        } catch (Exception e) {
            // Only the message is logged, so a failure here ends the call quietly and the invite
            // stays stored.
            try {
                AppLog.e(TAG, "e:" + e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

}
